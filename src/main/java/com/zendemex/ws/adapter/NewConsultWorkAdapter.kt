/*
 * Feeds a RecyclerView list of consultation time slots and picks one of two row layouts from each
 * item's servicesTimeStatus: statuses 2 and 3 get the detailed row, and every other status gets
 * the plain time row. convert works out the view type for the position again, then passes the
 * item, the position and the shared OnChildClickListener to the matching holder's bindData. Each
 * detailed row owns a CountDownTimer that updates its countdown text once a second. Every rebind
 * cancels the old timer before it starts a new one, and onViewRecycled cancels and drops it.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import app.util2.TimeUtil

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.view.Button
import com.zendemex.health.R
import com.zendemex.ws.bean.ConsultWorkParse

class NewConsultWorkAdapter(val mContext: Context) : BaseRecycleAdapter<ConsultWorkParse>(mContext) {

    /**
     * Passed into every bindData call. It stays null until setOnChildClickListener runs, and while
     * it is null the safe calls skip all callbacks.
     */
    private var mOnChildClickListener: OnChildClickListener? = null

    companion object {
        const val VIEW_TYPE_1 = 1
        const val VIEW_TYPE_2 = 2
    }

    /**
     * Example: status 3 maps to VIEW_TYPE_2, while status 0 or 1 maps to VIEW_TYPE_1.
     * onCreateViewHolder and convert both rely on this mapping.
     */
    override fun getItemViewType(position: Int): Int {
        val bean = items[position]
        return when (bean.servicesTimeStatus) {
            2, 3 -> VIEW_TYPE_2
            else -> VIEW_TYPE_1
        }
    }

    /**
     * Stops a detailed row's pending ticks before its views are reused. Otherwise an old item's
     * countdown could still write into the new item's text or reach onFinish and call refresh.
     */
    override fun onViewRecycled(holder: BaseRecycleViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ViewHolder2) {
            holder.mCountDownTimer?.cancel()
            holder.mCountDownTimer = null
        }
    }

    /**
     * Any view type other than VIEW_TYPE_1 gets the detailed layout and ViewHolder2.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleViewHolder {
        return when (viewType) {
            VIEW_TYPE_1 -> {
                val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_new_consult_work_1, parent, false)
                ViewHolder1(mContext, view)
            }
            else -> {
                val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_new_consult_work_2, parent, false)
                ViewHolder2(mContext, view)
            }
        }
    }

    /**
     * The casts hold because the holder was created for the same view type that getItemViewType
     * returns for this position.
     */
    override fun convert(holder: BaseRecycleViewHolder, bean: ConsultWorkParse, position: Int) {
        return when (getItemViewType(position)) {
            VIEW_TYPE_1 -> (holder as ViewHolder1).bindData(bean, position, mOnChildClickListener)
            else -> (holder as ViewHolder2).bindData(bean, position, mOnChildClickListener)
        }
    }

    /**
     * Returns the plain row layout. onCreateViewHolder here inflates its own layout for each view
     * type.
     */
    override fun getLayoutId(): Int = R.layout.item_new_consult_work_1

    class ViewHolder1(mContext: Context, view: View) : BaseRecycleViewHolder(view, mContext) {

        val tvTime: AppCompatTextView = getView<AppCompatTextView>(R.id.tvtime)!!

        /**
         * Every branch sets the colour, the background and a click listener because the reused
         * holder may still carry another status's settings. The empty listeners in the status-1
         * and other branches replace a status-0 listener left over from an earlier bind.
         */
        fun bindData(bean: ConsultWorkParse, position: Int, mOnChildClickListener: OnChildClickListener?) {
            tvTime.text = bean.timeRange
            when (bean.servicesTimeStatus) {
                0 -> {
                    tvTime.setTextColor(ContextCompat.getColor(context, com.zendemex.base.R.color.color_333333))
                    tvTime.background = ContextCompat.getDrawable(context, R.drawable.shape_ffffff_r4)
                    tvTime.setOnClickListener {
                        // The position and timeId are captured when the row is bound, not when it
                        // is clicked.
                        mOnChildClickListener?.onTimeClick(position, tvTime, bean.timeId)
                    }
                }
                1 -> {
                    tvTime.setTextColor(ContextCompat.getColor(context, com.zendemex.base.R.color.color_b582ff))
                    tvTime.background = ContextCompat.getDrawable(context, R.drawable.shape_ffffff_r4)
                    tvTime.setOnClickListener {
                    }
                }
                else -> {
                    tvTime.setTextColor(ContextCompat.getColor(context, com.zendemex.base.R.color.color_C9C9C9))
                    tvTime.background = ContextCompat.getDrawable(context, R.drawable.shape_ffffff_r4)
                    tvTime.setOnClickListener {
                    }
                }
            }
        }
    }

    class ViewHolder2(mContext: Context, view: View) : BaseRecycleViewHolder(view, mContext) {
        /**
         * Owned by this holder. A bind that starts a countdown replaces it, and the adapter
         * cancels it when the row is recycled.
         */
        var mCountDownTimer: CountDownTimer? = null

        val llRootBg: LinearLayout = getView<LinearLayout>(R.id.ll_root_bg)!!
        val tvTime: AppCompatTextView = getView<AppCompatTextView>(R.id.tvtime)!!
        val btnSave: Button = getView<Button>(R.id.btn_save)!!
        val tvCountDown: AppCompatTextView = getView<AppCompatTextView>(R.id.tv_count_down)!!
        val tvConsultType: AppCompatTextView = getView<AppCompatTextView>(R.id.tv_consult_type)!!
        val tvNikeName: AppCompatTextView = getView<AppCompatTextView>(R.id.tv_username)!!
        val tvConsultSort: AppCompatTextView = getView<AppCompatTextView>(R.id.tv_consult_sort)!!

        /**
         * Counts down to one hour before startTime. Example: a start 3 hours away gives a 2-hour
         * timer. If that moment is less than a second away or already past, the countdown is
         * hidden instead. When the timer finishes, it hides the text and asks the listener to
         * refresh.
         */
        private fun countDownLess24(startTime: Long, onChildClickListener: OnChildClickListener?) {
            tvCountDown.visibility = View.VISIBLE
            val endTimeMills: Long = 3600000L
            // 3600000 ms is one hour, so the target moment lies one hour before startTime.
            val time = startTime - System.currentTimeMillis() - endTimeMills
            if (time >= 1000) {
                mCountDownTimer?.cancel() // 先取消之前的计时器
                mCountDownTimer = null
                // Ticks every 1000 ms. onTick passes the remaining whole seconds to
                // TimeUtil.formatElapsed.
                mCountDownTimer = object : CountDownTimer(time, 1000) {
                    override fun onFinish() {
                        tvCountDown.visibility = View.GONE
                        onChildClickListener?.refresh()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        tvCountDown.text = "剩${TimeUtil.formatElapsed(millisUntilFinished / 1000)}"
                    }
                }
                mCountDownTimer?.start()
            } else {
                tvCountDown.visibility = View.GONE
                mCountDownTimer?.cancel()
            }
        }

        /**
         * Counts down the 24 hours that follow payTime. Example: a payment made 10 hours ago gives
         * a diff of 36,000,000 ms and a 14-hour timer. A payment made 30 hours ago falls to the
         * last branch and hides the countdown. A payTime of 0 starts no countdown.
         */
        private fun countDown24(payTime: Long, onChildClickListener: OnChildClickListener?) {
            if (payTime == 0L) {
                mCountDownTimer?.cancel()
                tvCountDown.visibility = View.GONE
                return
            }
            val diff = System.currentTimeMillis() - payTime
            // 24 * 60 * 60 * 1000 is 86,400,000 ms, which is one day.
            if (diff <= 24 * 60 * 60 * 1000) {
                tvCountDown.visibility = View.VISIBLE
                val time = 24 * 60 * 60 * 1000 - diff
                if (time >= 1000) {
                    mCountDownTimer?.cancel() // 先取消之前的计时器
                    mCountDownTimer = null
                    mCountDownTimer = object : CountDownTimer(time, 1000) {
                        override fun onFinish() {
                            tvCountDown.visibility = View.GONE
                            onChildClickListener?.refresh()
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            tvCountDown.text = "剩${TimeUtil.formatElapsed(millisUntilFinished / 1000)}"
                        }
                    }
                    mCountDownTimer?.start()
                } else {
                    tvCountDown.visibility = View.GONE
                    mCountDownTimer?.cancel()
                }
            } else {
                mCountDownTimer?.cancel()
                tvCountDown.visibility = View.GONE
            }
        }

        /**
         * Fills the shared text fields first. The status branch then decides the background, the
         * button label and which countdown runs.
         */
        fun bindData(bean: ConsultWorkParse, position: Int, onChildClickListener: OnChildClickListener?) {
            // 服务时间日期
            tvTime.text = bean.timeRange
            tvNikeName.text = bean.nikeName
            tvConsultSort.text = bean.tags
            // Only service types 1 to 3 write a label.
            when (bean.serviceType) {
                1 -> tvConsultType.text = "语音咨询"
                2 -> tvConsultType.text = "视频咨询"
                3 -> tvConsultType.text = "面对面咨询"
            }
            when (bean.servicesTimeStatus) {
                // Status 2 counts down to startTime itself, and the button's background follows
                // how close the start is.
                2 -> {
                    llRootBg.background = ContextCompat.getDrawable(context, R.drawable.shape_ffffff_r4)
                    btnSave.text = "开始咨询"
                    btnSave.isClickable = false
                    btnSave.background = ContextCompat.getDrawable(context, R.drawable.shape_e9d9ff_r25)
                    // The scheme is read at click time, so a null scheme makes the click do
                    // nothing.
                    btnSave.setOnClickListener {
                        // 开始咨询
                        bean.scheme?.let {
                            onChildClickListener?.onStartConsult(it)
                        }
                    }
                    // A startTime of 0 skips the countdown and hides its text.
                    if (bean.startTime != 0L) {
                        tvCountDown.visibility = View.VISIBLE
                        val time = bean.startTime - System.currentTimeMillis()
                        if (time >= 1000) {
                            mCountDownTimer?.cancel() // 先取消之前的计时器
                            mCountDownTimer = null
                            mCountDownTimer = object : CountDownTimer(time, 1000) {
                                override fun onFinish() {
                                    // Unlike the status-3 timers, finishing here shows a zero text
                                    // and does not call refresh.
                                    tvCountDown.text = "剩00小时00分"
                                }

                                override fun onTick(millisUntilFinished: Long) {
                                    tvCountDown.text = "剩${TimeUtil.formatElapsed(millisUntilFinished / 1000)}"
                                    // 距开始15分钟内才可点击
                                    if (millisUntilFinished <= 900000L) {
                                        btnSave.background = ContextCompat.getDrawable(context, R.drawable.shape_b582ff_r25)
                                        btnSave.isClickable = true
                                    } else {
                                        btnSave.background = ContextCompat.getDrawable(context, R.drawable.shape_e9d9ff_r25)
                                        btnSave.isClickable = false
                                    }
                                }
                            }
                            mCountDownTimer?.start()
                        } else {
                            // The start time is already reached or less than a second away. No
                            // timer runs, and the button switches to its active background and
                            // clickable state at once.
                            mCountDownTimer?.cancel()
                            tvCountDown.visibility = View.GONE
                            btnSave.isClickable = true
                            btnSave.background = ContextCompat.getDrawable(context, R.drawable.shape_b582ff_r25)
                        }
                    } else {
                        mCountDownTimer?.cancel()
                        tvCountDown.visibility = View.GONE
                    }
                }
                // Status 3 gives the row and the button the alert drawables, and a click confirms
                // the order by orderId.
                3 -> {
                    llRootBg.background = ContextCompat.getDrawable(context, R.drawable.shape_ff4444_ffffff_r4)
                    btnSave.text = "去确认"
                    btnSave.background = ContextCompat.getDrawable(context, R.drawable.shape_ff4444_r25)
                    btnSave.setOnClickListener {
                        // 去确认
                        onChildClickListener?.onConfirmOrder(bean.orderId)
                    }
                    // Chooses the deadline. With no startTime, or with a start more than a day
                    // after payment, the 24-hour payment window applies. Otherwise the countdown
                    // ends an hour before the start. Example: paying at T and starting at T+30h
                    // uses the 24-hour window, while starting at T+5h counts down to T+4h.
                    if (bean.startTime == 0L) {
                        countDown24(bean.payTime, onChildClickListener)
                    } else {
                        if (bean.startTime - bean.payTime > 24 * 60 * 60 * 1000) {
                            countDown24(bean.payTime, onChildClickListener)
                        } else {
                            countDownLess24(bean.startTime, onChildClickListener)
                        }
                    }
                }
            }
        }
    }

    /**
     * Callbacks from rows to the hosting screen. onTimeClick comes from plain rows with status 0,
     * onStartConsult and onConfirmOrder come from detailed rows, and refresh fires when a status-3
     * countdown finishes.
     */
    interface OnChildClickListener {

        fun onTimeClick(position: Int, view: AppCompatTextView, timeId: Long)

        fun onStartConsult(scheme: String)

        fun onConfirmOrder(orderId: String)

        fun refresh()
    }

    /**
     * Replaces any earlier listener. Rows that are already bound keep the listener they captured
     * until they are bound again.
     */
    fun setOnChildClickListener(click: OnChildClickListener) {
        mOnChildClickListener = click
    }
}
