/*
 * Binds a list of consultation orders into a RecyclerView, with an optional footer row at the end.
 * onCreateViewHolder uses a footer holder for view type 0 and ViewHolder2 for every other type.
 * onBindViewHolder passes each order and the two callbacks registered through inWaitRoom and
 * setRefresh to ViewHolder2.bindData. Each ViewHolder2 keeps one CountDownTimer reference, used to
 * show the time left for statuses 1 and 8. That timer is cancelled at the start of every bind and
 * again in onViewRecycled, so a reused row does not keep ticking for its previous order.
 */
package com.zendemex.ws.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.util2.TimeUtil
import app.util2.UrlRouter
import app.util2.setTextStyle
import app.util2.toStringPrice
import com.ixrorel.basic.utils.UIUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.base.BaseViewTypeRecycleAdapter
import com.zendemex.base.view.Button
import com.zendemex.health.R
import com.zendemex.im.ui.ChatActivity
import com.zendemex.ws.bean.ButtonVo
import com.zendemex.ws.bean.NewDrOrderListBean
import com.zendemex.ws.ui.order.DrOrderDetailActivity

class NewOrderListAdapter(val context: Context) : BaseViewTypeRecycleAdapter<NewDrOrderListBean>(context) {

    /**
     * View type 0 is reserved for the footer. Both constants here inflate the same layout into the
     * same holder, so they differ only as values returned by getItemViewType.
     */
    companion object {
        const val TYPE_NORMAL = 1
        const val TYPE_ACTIVE = 2
    }

    /**
     * Callback for the start-consultation button. It is read at each bind and passed into the
     * holder, so rows bound before it is set only receive it when they are bound again.
     */
    private var mInWaitRoom: ((ButtonVo) -> Unit)? = null
    /**
     * Invoked when a status-8 countdown reaches zero. The holder force-unwraps it in onFinish, so
     * it must be set before such a timer can finish.
     */
    private var mRefresh: (() -> Unit)? = null

    override fun onBindViewHolder(holder: BaseRecycleViewHolder, position: Int) {
        // Row content is filled here directly, because convertFooter and convertNormal have empty
        // bodies.
        super.onBindViewHolder(holder, position)
        // Any non-zero type is an order row. Type 0 is returned only for the last position while
        // the footer is enabled.
        if (getItemViewType(position) != 0) {
            val holder2 = holder as ViewHolder2
            val bean = data[position]
            holder2.bindData(bean, mInWaitRoom, mRefresh)
        } else (holder as FooterViewHolder).bindData()
    }

    override fun getItemViewType(position: Int): Int {
        // The last position is tested before data is indexed, so the footer slot is never looked
        // up in data.
        if (isFooterEnabled) {
            if (position == itemCount - 1) {
                return 0
            } else if (data[position].orderStatus == 1 || data[position].orderStatus == 8) {
                return TYPE_ACTIVE
            }
        } else {
            if (data[position].orderStatus == 1 || data[position].orderStatus == 8) {
                return TYPE_ACTIVE
            }
        }
        return TYPE_NORMAL
    }

    /**
     * The callback is only stored here and takes effect on each row's next bind.
     */
    public fun inWaitRoom(inWaitRoom: (ButtonVo) -> Unit) {
        this.mInWaitRoom = inWaitRoom
    }

    /**
     * Type 0 inflates the footer layout. TYPE_NORMAL and TYPE_ACTIVE both inflate
     * item_new_order_list into ViewHolder2.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleViewHolder {
        return if (viewType != 0) {
            ViewHolder2(
                mContext,
                LayoutInflater.from(mContext).inflate(R.layout.item_new_order_list, parent, false)
            )
        } else {
            FooterViewHolder(
                mContext,
                LayoutInflater.from(mContext).inflate(R.layout.item_footer, parent, false)
            )
        }
    }

    public fun setRefresh(refresh: () -> Unit) {
        this.mRefresh = refresh
    }

    override fun onViewRecycled(holder: BaseRecycleViewHolder) {
        super.onViewRecycled(holder)
        // Stopping the timer here keeps a holder sitting in the recycled pool from updating its
        // countdown text. bindData also cancels it, which covers holders that are rebound without
        // being recycled.
        if (holder is ViewHolder2) {
            holder.mCountDownTimer?.cancel()
            holder.mCountDownTimer = null
        }
    }

    /**
     * Mirrors the layout choice in onCreateViewHolder: the footer layout for 0 and the order
     * layout for any other type.
     */
    override fun getLayoutId(viewType: Int): Int {
        return if (viewType == 0) R.layout.item_footer else R.layout.item_new_order_list
    }

    override fun convertFooter(holder: BaseRecycleViewHolder?, position: Int) {
    }

    override fun convertNormal(holder: BaseRecycleViewHolder, bean: NewDrOrderListBean, postion: Int) {
    }

    /**
     * Holds the order row's views, looked up once when the holder is built, plus the row's
     * countdown timer.
     */
    public class ViewHolder2(mContext: Context, view: View) : BaseRecycleViewHolder(view, mContext) {
        val root = getView<View>(R.id.root)
        val llButton = getView<LinearLayout>(R.id.ll_button)
        val tvOrderStatus = getView<AppCompatTextView>(R.id.tv_order_status)
        val tvServiceType = getView<AppCompatTextView>(R.id.tv_service_type)
        val tvCountDown = getView<AppCompatTextView>(R.id.tv_count_down)
        val ivImage = getView<SimpleDraweeView>(R.id.iv_img)
        val tvContent = getView<AppCompatTextView>(R.id.tv_content)
        val tvAppointment = getView<AppCompatTextView>(R.id.tv_appointment)
        val tvName = getView<AppCompatTextView>(R.id.tv_name)
        val tvPrice = getView<AppCompatTextView>(R.id.tv_price)
        val tvLongServiceCount = getView<AppCompatTextView>(R.id.tv_long_service_count)
        /**
         * The same holder can be rebound to another order, so every path that starts a timer
         * cancels the previous one first.
         */
        var mCountDownTimer: CountDownTimer? = null

        /**
         * Sets every view on each call rather than relying on earlier state, because the holder is
         * reused. Visibility is set in both branches, the timer and button row are cleared, and
         * the root click listener is replaced.
         */
        fun bindData(bean: NewDrOrderListBean, mInWaitRoom: ((ButtonVo) -> Unit)?, mRefresh: (() -> Unit)?) {
            if (bean.appointmentTime.isNullOrEmpty()) {
                tvAppointment.visibility = View.GONE
            } else {
                tvAppointment.visibility = View.VISIBLE
                tvAppointment.text = bean.appointmentTime
            }
            // Only the first cover image is shown. Without covers, a fixed placeholder URI is set
            // so the view does not keep the previous order's image.
            if (!bean.covers.isNullOrEmpty()) {
                ivImage.setImageURI(bean.covers[0].image)
            } else {
                ivImage.setImageURI("www")
            }
            tvContent.text = bean.serviceTitle
            //是否倒计时
            var isCountDownVisibilityFlag = false
            // The old timer is dropped before the status switch, so branches that start no timer
            // leave none running from an earlier bind.
            mCountDownTimer?.cancel()
            mCountDownTimer = null
            when (bean.orderStatus) {
                1 -> {
                    tvOrderStatus.text = "进行中"
                    tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff4444))
                    // A start time of 0 shows no countdown, and the flag stays false, which leaves
                    // the start-consultation button disabled.
                    if (bean.startTime == 0L){
                        tvCountDown.visibility = View.GONE
                        mCountDownTimer?.cancel()
                    }else if (bean.startTime - System.currentTimeMillis() <= 15 * 60 * 1000L) {
                        // The flag is set even when less than one second turns out to be left, so
                        // a row whose start time has passed still gets an enabled
                        // start-consultation button.
                        isCountDownVisibilityFlag = true
                        tvCountDown.visibility = View.VISIBLE
                        val millsLeft = bean.startTime - System.currentTimeMillis()
                        // With under one second left, including negative values after start, no
                        // timer is created and the countdown is hidden.
                        if (millsLeft >= 1000){
                            mCountDownTimer?.cancel()
                            mCountDownTimer = null
                            // Ticks every second using TimeUtil.formatTime mode 2. On finish it
                            // shows a zero reading and does not call the refresh callback, unlike
                            // the status-8 timers.
                            mCountDownTimer = object : CountDownTimer(millsLeft, 1000) {
                                @SuppressLint("SetTextI18n")
                                override fun onTick(millisUntilFinished: Long) {
                                    tvCountDown.text = "剩" + TimeUtil.formatTime(
                                        millisUntilFinished / 1000,
                                        2
                                    )
                                }

                                override fun onFinish() {
                                    tvCountDown.text = "剩00分00秒"
                                }
                            }.start()
                        } else {
                            tvCountDown.visibility = View.GONE
                            mCountDownTimer?.cancel()
                        }
                    } else {
                        tvCountDown.visibility = View.GONE
                        mCountDownTimer?.cancel()
                    }
                }
                2 -> {
                    tvOrderStatus.text = "待评价"
                    tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                    tvCountDown.visibility = View.GONE
                }
                3 -> {
                    tvOrderStatus.text = "已完成"
                    tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                    tvCountDown.visibility = View.GONE
                }
                10 -> {
                    tvOrderStatus.text = "已拒绝"
                    tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                    tvCountDown.visibility = View.GONE
                }
                4 -> {
                    tvOrderStatus.text = "已退款"
                    tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                    tvCountDown.visibility = View.GONE
                }
                11 -> {
                    tvOrderStatus.text = "退款中"
                    tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                    //退款中直接隐藏
                    tvCountDown.visibility = View.GONE
                }
                8 -> {
                    tvOrderStatus.text = "待确认"
                    tvOrderStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff4444))
                    // Without a start time, the countdown runs to 24 hours after payment.
                    if (bean.startTime == 0L) {
                        countDown24(bean.payTime, mRefresh)
                    } else {
                        //开始时间距支付超过24小时时按支付后24小时倒计时,否则倒计时至开始前1小时
                        if (bean.startTime - bean.payTime > 24 * 60 * 60 * 1000L) {
                            // Example: paid at T with a start at T+30h, the gap exceeds 24h, so
                            // the countdown ends at T+24h. With a start at T+10h, countDownLess24
                            // counts down to T+9h, one hour before start.
                            countDown24(bean.payTime, mRefresh)
                        } else {
                            countDownLess24(bean.startTime, mRefresh)
                        }
                    }
                }
                else -> {
                    // Unknown statuses clear the label and hide the countdown so the previous
                    // order's values do not remain.
                    tvOrderStatus.text = ""
                    tvCountDown.visibility = View.GONE
                }
            }
            // Service types outside 1 to 3 show an empty label.
            tvServiceType.text = when (bean.serviceType) {
                1 -> "语音咨询"
                2 -> "视频咨询"
                3 -> "面对面咨询"
                else -> ""
            }
            tvName.text = bean.nickName
            tvPrice.setTextStyle(mContext)
            tvPrice.text = "¥"+ toStringPrice(bean.orderPrice)
            tvLongServiceCount.text = "共${bean.longServiceCount}次"
            // Buttons are removed in both branches. Without removeAllViews, a rebound holder would
            // append a second set.
            if (bean.buttonVoList.isNullOrEmpty()) {
                llButton.removeAllViews()
                llButton.visibility = View.GONE
            } else {
                llButton.removeAllViews()
                llButton.visibility = View.VISIBLE
                val size = bean.buttonVoList.size
                for (i in 0 until size) {
                    val buttonVo: ButtonVo = bean.buttonVoList[i]
                    // One button is built per ButtonVo, in list order, each 82 by 30 dp.
                    val button = Button(mContext)
                    button.text = buttonVo.text
                    button.gravity = Gravity.CENTER
                    button.width = UIUtils.dp2px(mContext,82)
                    button.height = UIUtils.dp2px(mContext,30)
                    // Style and action are chosen by the button's displayed text. A label that
                    // matches no case falls to the last branch, which opens the scheme the same
                    // way the confirm buttons do.
                    when (button.text) {
                        "去确认", "确认", "录入个案" -> {
                            button.setTextColor(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.color_white
                                )
                            )
                            button.background = ContextCompat.getDrawable(
                                mContext,
                                R.drawable.shape_b582ff_r25
                            )
                            // Buttons that navigate by scheme do nothing when the scheme is null
                            // or empty.
                            button.setOnClickListener { if(!buttonVo.scheme.isNullOrEmpty()) {UrlRouter.getDefault().openUrl(mContext, buttonVo.scheme) } }
                        }
                        "退款" -> {
                            button.setTextColor(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.color_999999
                                )
                            )
                            button.background = ContextCompat.getDrawable(
                                mContext,
                                R.drawable.shape_cfcfcf_ffffff_r25
                            )
                            button.setOnClickListener { if(!buttonVo.scheme.isNullOrEmpty()) {UrlRouter.getDefault().openUrl(mContext, buttonVo.scheme) } }
                        }
                        "修改时间", "查看详情", "拒绝" -> {
                            button.setTextColor(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.color_b582ff
                                )
                            )
                            button.background = ContextCompat.getDrawable(
                                mContext,
                                R.drawable.shape_b582ff_ffffff_r25
                            )
                            button.setOnClickListener { if(!buttonVo.scheme.isNullOrEmpty()) {UrlRouter.getDefault().openUrl(mContext, buttonVo.scheme) } }
                        }
                        "联系客服" -> {
                            button.setTextColor(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.color_b582ff
                                )
                            )
                            button.background = ContextCompat.getDrawable(
                                mContext,
                                R.drawable.shape_b582ff_ffffff_r25
                            )
                            // This button ignores the ButtonVo's scheme and opens ChatActivity
                            // directly with a fixed start value.
                            button.setOnClickListener {
                                val intent = Intent(mContext, ChatActivity::class.java)
                                intent.putExtra(ChatActivity.KEY_START, 4)
                                mContext.startActivity(intent)
                            }
                        }
                        "开始咨询" -> {
                            button.setTextColor(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.color_white
                                )
                            )
                            // Enabled only when the status-1 branch set the flag, meaning the
                            // start is at most 15 minutes away or already past. A click then
                            // passes this ButtonVo to the inWaitRoom callback.
                            if (isCountDownVisibilityFlag) {
                                button.isClickable = true
                                button.background = ContextCompat.getDrawable(
                                    mContext,
                                    R.drawable.shape_b582ff_r25
                                )
                                button.setOnClickListener(ButtonClickListener(mInWaitRoom, buttonVo))
                            } else {
                                button.isClickable = false
                                button.background = ContextCompat.getDrawable(
                                    mContext,
                                    R.drawable.shape_e9d9ff_r25
                                )
                                // Clicks on the disabled-style button reach a listener that does
                                // nothing, so mInWaitRoom is never called for it.
                                button.setOnClickListener(NoOpClickListener)

                            }
                        }
                        else -> {
                            button.setTextColor(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.color_white
                                )
                            )
                            button.background = ContextCompat.getDrawable(
                                mContext,
                                R.drawable.shape_b582ff_r25
                            )
                            button.setOnClickListener { if(!buttonVo.scheme.isNullOrEmpty()) {UrlRouter.getDefault().openUrl(mContext, buttonVo.scheme) } }
                        }
                    }
                    val params =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    // Every button except the last gets a 4 dp right margin. For example, three
                    // buttons get two 4 dp gaps and no trailing gap.
                    if (i != bean.buttonVoList.size - 1) {
                        params.rightMargin = UIUtils.dp2px(mContext,4)
                    }
                    button.layoutParams = params
                    llButton.addView(button, params)
                }
            }
            // Tapping the whole row opens the order detail for consultOrderId, whatever the
            // status.
            root.setOnClickListener { DrOrderDetailActivity.start(mContext, bean.consultOrderId) }
        }

        /**
         * Counts down to 24 hours after payTime. Example: a payment 20 hours ago leaves 24h − 20h
         * = 14,400,000 ms, shown every second with formatTime mode 3. A payTime of 0, or more than
         * 24 hours elapsed, hides the countdown and starts no timer.
         */
        private fun countDown24(payTime: Long, mRefresh: (() -> Unit)?) {
            if (payTime == 0L){
                tvCountDown.visibility = View.GONE
            }else {
                if (System.currentTimeMillis() - payTime <= 24 * 60 * 60 * 1000L) {
                    tvCountDown.visibility = View.VISIBLE
                    val millisInFuture = 24 * 60 * 60 * 1000L - (System.currentTimeMillis() - payTime)
                    if (millisInFuture >= 1000) {
                        mCountDownTimer?.cancel()
                        mCountDownTimer = null
                        mCountDownTimer = object : CountDownTimer(millisInFuture, 1000) {
                            @SuppressLint("SetTextI18n")
                            override fun onTick(millisUntilFinished: Long) {
                                tvCountDown.text = "剩" + TimeUtil.formatTime(millisUntilFinished / 1000, 3)
                            }

                            override fun onFinish() {
                                // Reaching the deadline invokes the callback registered through
                                // setRefresh. It is force-unwrapped, so setRefresh must have been
                                // called first.
                                mRefresh!!.invoke()
                            }

                        }.start()
                    } else {
                        tvCountDown.visibility = View.GONE
                        mCountDownTimer?.cancel()
                    }
                } else {
                    // Past the 24-hour mark the countdown is hidden, and the timer cleared in
                    // bindData stays null.
                    tvCountDown.visibility = View.GONE
                }
            }
        }

        private fun countDownLess24(startTime: Long, mRefresh: (() -> Unit)?) {
            // Counts down to one hour before startTime. Example: a start 5 hours away gives 5h −
            // 1h = 14,400,000 ms.
            val millisInFuture = startTime - System.currentTimeMillis() - 60 * 60 * 1000L
            // The view is made visible first and hidden again below if less than one second is
            // left, which includes any time after the one-hour mark.
            tvCountDown.visibility = View.VISIBLE
            if (millisInFuture >= 1000) {
                mCountDownTimer?.cancel()
                mCountDownTimer = null
                mCountDownTimer = object : CountDownTimer(millisInFuture, 1000) {
                    @SuppressLint("SetTextI18n")
                    override fun onTick(millisUntilFinished: Long) {
                        tvCountDown.text = "剩" + TimeUtil.formatTime(millisUntilFinished / 1000, 3)
                    }

                    override fun onFinish() {
                        // Like countDown24, finishing invokes the refresh callback, which must
                        // already be set.
                        mRefresh!!.invoke()
                    }

                }.start()
            } else {
                tvCountDown.visibility = View.GONE
                mCountDownTimer?.cancel()
            }
        }

        /**
         * Carries the ButtonVo so the callback receives the button that was tapped. A null
         * callback makes the click do nothing.
         */
        class ButtonClickListener(val callBack:((ButtonVo) -> Unit)?, val buttonVo: ButtonVo): View.OnClickListener {
            override fun onClick(view: View?) {
                     callBack?.invoke(buttonVo)
            }
        }

        /**
         * One shared instance serves every disabled start button, since it holds no state.
         */
        object NoOpClickListener : View.OnClickListener {
            override fun onClick(view: View?) {
                // 什么也不做
            }
        }
    }
}
