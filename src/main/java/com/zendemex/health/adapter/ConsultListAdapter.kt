/*
 * Binds consult order rows for a RecyclerView list, with an optional footer row, and builds each
 * row's action buttons from data sent with the order. The host sets the deleteOrder and inWaitRoom
 * callbacks, which receive clicks on buttons whose scheme routes to deleting an order or entering
 * a room. For each row, convertNormal fills the shared fields and then calls setData, which picks
 * one of two layouts of text by the start value and then calls setButtonStyle. The RxTimer passed
 * in is read by row index to show a countdown for status 1 when start is not 1.
 */
package com.zendemex.health.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.ixrorel.basic.utils.TimeUtils
import com.ixrorel.basic.utils.UIUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.base.BaseViewTypeRecycleAdapter
import com.zendemex.base.view.Button
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultListEntity
import com.zendemex.health.ui.me.consultorpour.ConsultOrPourOrderActivity
import com.zendemex.health.utils.RxTimer
import app.util2.UrlRouter
import app.util2.setTextStyle
import app.util2.toStringPrice
import app.web.bridge.ButtonStyler
import com.zendemex.im.entity.ChatCommentBean
import kotlin.math.ceil

/**
 * start is fixed for the adapter's life and selects which branch setData uses; it is also passed,
 * as a string, to the order detail screen.
 */
class ConsultListAdapter(
    context: Context,
    val start: Int,
    var rxTimer: RxTimer
) : BaseViewTypeRecycleAdapter<ConsultListEntity>(context) {
    /**
     * Receives the order id and the adapter index that the row had when it was bound; when null, a
     * delete button only records the click.
     */
    private var deleteOrder: ((String, Int) -> Unit?)? = null
    /**
     * Receives the button's scheme and a ChatCommentBean.UserBean built from the row; when null,
     * the room scheme is opened through UrlRouter instead.
     */
    private var inWaitRoom: ((String, obj: Any?) -> Unit)? = null

    /**
     * Replaces any earlier callback; passing null turns delete handling off.
     */
    fun deleteOrder(deleteOrder: ((String, Int) -> Unit?)?) {
        this.deleteOrder = deleteOrder
    }

    /**
     * Replaces any earlier callback; passing null makes room buttons fall back to
     * UrlRouter.openScheme.
     */
    fun inWaitRoom(inWaitRoom: ((String, obj: Any?) -> Unit)?) {
        this.inWaitRoom = inWaitRoom
    }

    /**
     * Only the last position is the footer, and only while isFooterEnabled is true. Type 0 maps to
     * the footer layout in getLayoutId, and any other value such as 0x11 maps to the item layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isFooterEnabled && position == itemCount - 1) {
            0
        } else {
            0x11
        }

    }

    @SuppressLint("ResourceAsColor")
    override fun convertNormal(
        viewHolder: BaseRecycleViewHolder, item: ConsultListEntity?, index: Int
    ) {
        // Any exception while binding is printed and the rest of this row's binding is
        // skipped.
        try {
            // A null createTime passes null to setText2 rather than a formatted time.
            viewHolder.setText2(R.id.txt_create_time, item?.ext?.createTime?.let {
                TimeUtils.format(
                    it,
                    "yyyy-MM-dd HH:mm:ss"
                )
            })
            // Uses the s field of the first cover's images; an empty or null covers list gives a
            // null uri.
            viewHolder.setImageUri(R.id.img_portrait, item?.ext?.covers?.getOrNull(0)?.images?.s)
            // Runs before the click listener is set, so an exception in setData also leaves this
            // row's click listener unset.
            setData(item, viewHolder, index)
            viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Only rows with a consultOrderId open the detail screen. mContext is cast to
                    // Activity, so the adapter must be built with an Activity context for this
                    // click to work.
                    item?.ext?.consultOrderId?.apply {
                        ConsultOrPourOrderActivity.start(
                            mContext as Activity,
                            start.toString(),
                            this
                        )
                    }
                    // The click is recorded whether or not the detail screen was opened.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @SuppressLint("ResourceAsColor")
    private fun setData(
        item: ConsultListEntity?, viewHolder: BaseRecycleViewHolder, index: Int
    ) {
        // Both branches set the status text by orderStatus. The start == 1 branch also sets bold,
        // shows consult_type for every status but 6, and shows the appointment time. The other
        // branch shows consult_type only for status 1, shows time used, and shows the online
        // label. A null orderStatus, or one outside 0 to 7, matches no case and leaves the status
        // views as they were.
        if (start == 1) {
            when (item?.ext?.orderStatus) {
                0 -> {
                    viewHolder.setText2(R.id.txt_stat, "待支付")
                    viewHolder.setTextColorString(R.id.txt_stat, "#FF467F")
                    viewHolder.setBold(R.id.txt_stat, false)
                    viewHolder.setVisibleOrGone(R.id.consult_type, true)
                }

                1 -> {
                    viewHolder.setText2(R.id.txt_stat, "待咨询")
                    viewHolder.setTextColor(
                        R.id.txt_stat,
                        ContextCompat.getColor(mContext, R.color.color_303030)
                    )
                    // In this branch only status 1 is drawn in bold.
                    viewHolder.setBold(R.id.txt_stat, true)
                    viewHolder.setVisibleOrGone(R.id.consult_type, true)

                }

                2 -> {
                    viewHolder.setText2(R.id.txt_stat, "待评价")
                    viewHolder.setTextColor(
                        R.id.txt_stat,
                        ContextCompat.getColor(mContext, R.color.color_303030)
                    )
                    viewHolder.setBold(R.id.txt_stat, false)
                    viewHolder.setVisibleOrGone(R.id.consult_type, true)

                }

                3 -> {
                    viewHolder.setText2(R.id.txt_stat, "已完成")
                    viewHolder.setTextColor(
                        R.id.txt_stat, ContextCompat.getColor(mContext, R.color.color_303030_50)
                    )
                    viewHolder.setBold(R.id.txt_stat, false)
                    viewHolder.setVisibleOrGone(R.id.consult_type, true)
                }

                // Statuses 4 and 7 get the same label and style.
                4, 7 -> {
                    viewHolder.setText2(R.id.txt_stat, "已退款")
                    viewHolder.setTextColor(
                        R.id.txt_stat, ContextCompat.getColor(mContext, R.color.color_303030_50)
                    )
                    viewHolder.setBold(R.id.txt_stat, false)
                    viewHolder.setVisibleOrGone(R.id.consult_type, true)

                }

                5 -> {
                    viewHolder.setText2(R.id.txt_stat, "待完善信息")
                    viewHolder.setTextColorString(R.id.txt_stat, "#FF467F")
                    viewHolder.setBold(R.id.txt_stat, false)
                    viewHolder.setVisibleOrGone(R.id.consult_type, true)
                }

                6 -> {
                    // Cancelled orders hide consult_type here, unlike the other statuses in this
                    // branch.
                    viewHolder.setVisibleOrGone(R.id.consult_type, false)
                    viewHolder.setText2(R.id.txt_stat, "已取消")
                    viewHolder.setTextColor(
                        R.id.txt_stat, ContextCompat.getColor(mContext, R.color.color_303030_50)
                    )
                    viewHolder.setBold(R.id.txt_stat, false)
                }
            }
            viewHolder.setText2(R.id.txt_ask_type, item?.ext?.serviceName)
            viewHolder.setText2(R.id.txt_title, item?.title)
            // When the price is null, the price label is left empty.
            viewHolder.setText2(R.id.txt_what_price, item?.ext?.price?.let { "¥" + toStringPrice(it) } ?: "")
            (viewHolder.findView(R.id.txt_what_price) as TextView).setTextStyle(mContext)
            // appointmentTime is placed into the text as it is, with no formatting.
            viewHolder.setText2(R.id.txt_yu_time, "预约时间：${item?.ext?.appointmentTime}")
            // Buttons are rebuilt only when consultOrderId is present. Otherwise the group is
            // cleared.
            item?.ext?.consultOrderId?.let {
                item?.let { it1 -> setButtonStyle(viewHolder, it1, index, it) }
            } ?: (viewHolder.findView(R.id.ll_bottom_btn_group) as LinearLayout).removeAllViews()

        } else {
            // Unlike the other branch, this branch never calls setBold, so bold set on a recycled
            // holder is not reset here.
            when (item?.ext?.orderStatus) {
                0 -> {
                    viewHolder.setText2(R.id.txt_stat, "待支付")
                    viewHolder.setTextColorString(R.id.txt_stat, "#FF467F")
                    viewHolder.setVisibleOrGone(R.id.consult_type, false)
                }

                1 -> {
                    viewHolder.setText2(R.id.txt_stat, "待倾诉")
                    viewHolder.setTextColor(
                        R.id.txt_stat,
                        ContextCompat.getColor(mContext, R.color.color_303030)
                    )
                    viewHolder.setVisibleOrGone(R.id.consult_type, true)
                    // The countdown is written only when the timer has a real timestamp for this
                    // index, meaning getTimestamp does not return Long.MAX_VALUE. Because the text
                    // is read at bind time, it changes only when the row is bound again.
                    if (rxTimer.getTimestamp(index) != Long.MAX_VALUE) {
                        viewHolder.setText2(R.id.consult_type, "${rxTimer.formatDetailed(index)}后失效")
                    }
                }

                2 -> {
                    viewHolder.setText2(R.id.txt_stat, "待评价")
                    viewHolder.setTextColor(
                        R.id.txt_stat,
                        ContextCompat.getColor(mContext, R.color.color_303030)
                    )

                    viewHolder.setVisibleOrGone(R.id.consult_type, false)

                }

                3 -> {
                    viewHolder.setText2(R.id.txt_stat, "已完成")
                    viewHolder.setTextColor(
                        R.id.txt_stat,
                        ContextCompat.getColor(mContext, R.color.color_303030_50)
                    )
                    viewHolder.setVisibleOrGone(R.id.consult_type, false)
                }

                4, 7 -> {
                    viewHolder.setText2(R.id.txt_stat, "已退款")
                    viewHolder.setTextColor(
                        R.id.txt_stat,
                        ContextCompat.getColor(mContext, R.color.color_303030_50)
                    )

                    viewHolder.setVisibleOrGone(R.id.consult_type, false)
                }

                5 -> {
                    viewHolder.setText2(R.id.txt_stat, "待完善信息")
                    viewHolder.setTextColorString(R.id.txt_stat, "#FF467F")

                    viewHolder.setVisibleOrGone(R.id.consult_type, false)
                }

                6 -> {
                    viewHolder.setVisibleOrGone(R.id.consult_type, false)
                    viewHolder.setText2(R.id.txt_stat, "已取消")
                    viewHolder.setTextColor(
                        R.id.txt_stat,
                        ContextCompat.getColor(mContext, R.color.color_303030_50)
                    )
                }
            }

            viewHolder.setText2(R.id.txt_ask_type, item?.ext?.serviceName)
            viewHolder.setText2(R.id.txt_title, item?.title)
            // Same price format as the start == 1 branch; a null price leaves the label empty.
            viewHolder.setText2(R.id.txt_what_price, item?.ext?.price?.let { "¥${toStringPrice(it)}" } ?: "")
            // usedTime is in milliseconds and is rounded up to whole minutes. For example, 60000
            // gives 1 and 61000 gives 2. A null usedTime hides the row as 0L does.
            if ((item?.ext?.usedTime ?: 0L) == 0L) {
                viewHolder.setVisibleOrGone(R.id.txt_yu_time, false)
            }
            else{
                viewHolder.setVisibleOrGone(R.id.txt_yu_time, true)
                viewHolder.setText2(R.id.txt_yu_time, "已用时长：${item?.ext?.usedTime?.let { ceil(it.toDouble() / 60000).toInt() }}分钟")
            }
            // Same rule as in the other branch: buttons are rebuilt only when consultOrderId is
            // present, and otherwise the button group is emptied.
            item?.ext?.consultOrderId?.let {
                item?.let { it1 -> setButtonStyle(viewHolder, it1, index, it) }
            } ?: (viewHolder.findView(R.id.ll_bottom_btn_group) as LinearLayout).removeAllViews()
            // 密导标签样式
            viewHolder.setVisibleOrGone(R.id.txt_icon, true) // 总是显示
            val tvStatus = viewHolder.findView(R.id.txt_icon) as TextView
            // onLine picks text color, background and label for 1, 0 and 2. Any other value leaves
            // the label as it was bound before.
            when (item?.ext?.onLine) {
                1 -> {
                    tvStatus.setTextColor(
                        ResourcesCompat.getColor(
                            mContext.resources, R.color.color_b582ff, null
                        )
                    )
                    tvStatus.setBackgroundResource(R.drawable.shape_a10_b582ff_r1)
                    tvStatus.text = "在线"
                }

                0 -> {
                    tvStatus.setTextColor(
                        mContext.resources.getColor(R.color.color_333333)
                    )
                    tvStatus.setBackgroundResource(R.drawable.shape_a10_333333_r1)
                    tvStatus.text = "离线"
                }

                2 -> {
                    tvStatus.setTextColor(
                        mContext.resources.getColor(R.color.color_ff4444)
                    )
                    tvStatus.setBackgroundResource(R.drawable.shape_a10_ff4444_r1)
                    tvStatus.text = "通话中"
                }
            }

        }
    }

    /**
     * Clears the group and adds one Button per buttonVoList entry, in list order. Each button is
     * 82dp by 30dp, and every button after the first gets a 20dp left margin. For example, three
     * buttons take 3 × 82 + 2 × 20 = 286dp. orderId and index are captured by each click listener
     * when the row is bound.
     */
    private fun setButtonStyle(
        viewHolder: BaseRecycleViewHolder,
        bean: ConsultListEntity?,
        index: Int,
        orderId: String
    ) {
        val ll_bottom_btn_group = viewHolder.findView(R.id.ll_bottom_btn_group) as LinearLayout
        ll_bottom_btn_group.removeAllViews()
        // A null buttonVoList adds no buttons.
        for ((internalIndex, data) in bean?.ext?.buttonVoList.orEmpty().withIndex()) {
            val button = Button(mContext)
            button.gravity = Gravity.CENTER
            button.setOnClickListener(object:View.OnClickListener {
                override fun onClick(view: View?) {
                    // A scheme that UrlRouter cannot resolve makes the button only record the
                    // click.
                    if (UrlRouter.getInstance()
                            .parseUrl(data.scheme) == null
                    ) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        return
                    }

                    // The scheme is parsed again on each check. Its path chooses the action:
                    // "/delete/order" goes to deleteOrder, "/consult/order_into_room" goes to
                    // inWaitRoom or openScheme, and any other path goes to openScheme.
                    if ((UrlRouter.getInstance()
                            .parseUrl(data.scheme).path == "/delete/order")
                    ) {
                        // Nothing else happens here; the callback is expected to do the deletion
                        // and any list update.
                        deleteOrder?.invoke(orderId, index)
                    } else {
                        if (UrlRouter.getInstance()
                                .parseUrl(data.scheme).path == "/consult/order_into_room"
                        ) {
                            if (inWaitRoom != null) {
                                // This runs at click time, outside convertNormal's try/catch. A
                                // null or empty covers list gives a null portrait.
                                inWaitRoom?.invoke(
                                    data.scheme,
                                    ChatCommentBean.UserBean(
                                        bean!!.ext!!.userId,
                                        bean.ext!!.nickName,
                                        bean.ext!!.covers?.getOrNull(0)?.images?.s
                                    )
                                )
                            } else {
                                UrlRouter.getInstance().openScheme(
                                    mContext,
                                    data.scheme,
                                    ChatCommentBean.UserBean(
                                        bean!!.ext!!.userId,
                                        bean.ext!!.nickName,
                                        bean.ext!!.covers?.getOrNull(0)?.images?.s
                                    ), true
                                )
                            }

                        } else {
                            // Every path other than the two above opens the scheme directly, with
                            // the same user bean built from the row.
                            UrlRouter.getInstance().openScheme(
                                mContext, data.scheme, ChatCommentBean.UserBean(
                                    bean!!.ext!!.userId, bean.ext!!.nickName, bean.ext!!.covers?.getOrNull(0)?.images?.s
                                ), true
                            )
                        }

                    }

                    // Reached after every routed action, so each button click is recorded once.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }

            })
            // Styling is applied from the button data before the button is added to the group.
            ButtonStyler.applyButtonStyle(button, data, 6f)
            val layoutParams = LinearLayout.LayoutParams(
                UIUtils.dp2px(mContext, 82), UIUtils.dp2px(mContext, 30)
            )
            // The margin is based on the position within buttonVoList, so the first button stays
            // flush with the start of the group.
            if (internalIndex != 0) {
                layoutParams.leftMargin = UIUtils.dp2px(mContext, 20)
            }
            ll_bottom_btn_group.addView(button, layoutParams)
        }
    }

    /**
     * viewType comes from getItemViewType, so only 0 gets the footer layout.
     */
    override fun getLayoutId(viewType: Int): Int {
        return if (viewType == 0) {
            R.layout.item_footer
        } else {
            R.layout.item_consult_list_layout
        }
    }

    /**
     * The footer layout is shown as inflated, with no data bound to it.
     */
    override fun convertFooter(holder: BaseRecycleViewHolder?, position: Int) {
    }
}
