/*
 * Shows a list of orders, one row per ListBean<DrOrderListBean>, and adds an optional footer row
 * at the end. getItemViewType marks the footer as 0 and every other row as 17, and getLayoutId
 * picks the layout from that value. convertNormal fills each row from bean.ext and chooses its
 * content by the current user's member type. It does not configure action buttons itself: it
 * passes each ButtonVo and its TextView to the callback set through inWaitRoom. Tapping a row
 * opens DrOrderDetailActivity with the row's orderId.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.common.AppConstants
import app.health.util.StringUtils
import app.util2.setTextStyle
import app.util2.toStringPrice
import com.ixrorel.basic.utils.TimeUtils
import com.zendemex.base.R
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.base.BaseViewTypeRecycleAdapter
import com.zendemex.base.bean.ListBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.ws.bean.ButtonVo
import com.zendemex.ws.bean.DrOrderListBean
import com.zendemex.ws.ui.order.DrOrderDetailActivity
import com.zendemex.ws.ui.order.OrderListFragment
import com.zendemex.ws.ui.work.NewConsultWorkFragment

/**
 * 订单管理
 */
class OrderListAdapter(val context: Context) : BaseViewTypeRecycleAdapter<ListBean<DrOrderListBean>>(context) {
    /**
     * Stays null until inWaitRoom is called. While it is null, the action TextViews are still made
     * visible, but nothing sets them up.
     */
    private var mInWaitRoom: ((ButtonVo, TextView) -> Unit)? = null

    // 0 is the footer row, 17 a normal order row
    override fun getItemViewType(position: Int): Int {
        // Only the last position becomes the footer, and only while isFooterEnabled is true. For
        // example, with itemCount 11, position 10 is the footer and positions 0 to 9 are orders.
        return if (isFooterEnabled && position == itemCount - 1) {
            0
        } else {
            17
        }
    }

    /**
     * Register this before rows bind. Rows that were bound earlier are only configured with the
     * callback after they are bound again.
     */
    fun inWaitRoom(inWaitRoom: ((ButtonVo, TextView) -> Unit)) {
        this.mInWaitRoom = inWaitRoom
    }

    override fun getLayoutId(viewType: Int) = when (viewType) {
        0 -> R.layout.item_footer
        else -> R.layout.item_order_list
    }

    override fun convertFooter(holder: BaseRecycleViewHolder?, position: Int) {
        holder?.getView<AppCompatTextView>(R.id.space)?.setBackgroundColor(ResourcesCompat.getColor(mContext.resources, R.color.color_f4f4f4, null))
        holder?.setVisibleOrGone(R.id.tv_load_status, true)
    }

    override fun convertNormal(holder: BaseRecycleViewHolder, bean: ListBean<DrOrderListBean>, postion: Int) = holder.run {
        //头像
        setImageUri(R.id.iv_img, bean.ext.avatar?.m)
        //名字
        setText2(R.id.tv_name, bean.title)
        getView<TextView>(R.id.tv_money).run {
            setTextStyle(mContext)
            setText2(R.id.tv_money, "¥${bean.ext.price.toStringPrice()}")
        }
        setText2(R.id.tv_time, TimeUtils.format(bean.ext.createTime, "yyyy-MM-dd HH:mm"))
        setText2(R.id.tv_od_type, OrderListFragment.getStatusText(bean.ext.orderStatus))
        // The first ButtonVo always drives tv_action_more. When the list is empty, the view is
        // hidden and the callback is not called.
        if (StringUtils.isNotEmpty(bean.ext.buttonVoList)) {
            setVisible(R.id.tv_action_more, true)
            mInWaitRoom?.invoke(bean.ext.buttonVoList[0], getView(R.id.tv_action_more))
        } else {
            setVisible(R.id.tv_action_more, false)
        }

        val member = CurrentData.user().memberBean
        // Members of type AppConstants.STATUS_ZERO see the consult type and the appointment time.
        // All other members see call duration, time used and a second button.
        if (member.type == AppConstants.STATUS_ZERO) {
            setText2(R.id.tv_content, NewConsultWorkFragment.getConsultTypeName(bean.ext.serviceType))
            // When worktime is empty, serviceInfo is used for the appointment text.
            if (StringUtils.isNotEmpty(bean.ext.worktime)) {
                setText2(R.id.tv_content_2, "预约时间:${bean.ext.worktime}")
            } else {
                setText2(R.id.tv_content_2, "预约时间:${bean.ext.serviceInfo}")
            }
        } else {
            // duration is divided by 60000 with Long integer division, so it shows whole minutes.
            // For example, 1,830,000 gives 30.
            setText2(R.id.tv_content, "${bean.ext.duration / 60000}分钟语音倾诉")
            if (bean.ext.overDuration == 0L) {
                // The empty text clears a value that a recycled row may still show from an earlier
                // order.
                setText2(R.id.tv_content_2, "")
            } else {
                var intl = bean.ext.overDuration / 60000
                setText2(R.id.tv_content_2, "已用时长:${intl}分钟")
            }

            val tvBack = getView<TextView>(R.id.tv_money_back)
            if (bean.ext.buttonVoList.size > 1) {
                tvBack.visibility = View.VISIBLE
                // The extra query parameters are added only when the scheme already contains "?"
                // and has no imageUrl. Because the ButtonVo is changed in place, this check stops
                // the parameters from being added again when the row is bound again.
                if (bean.ext.buttonVoList[1].scheme.contains("?") && !bean.ext.buttonVoList[1].scheme.contains("imageUrl")) {
                    bean.ext.buttonVoList[1].scheme = bean.ext.buttonVoList[1].scheme + "&imageUrl=${bean.ext.avatar?.m}"
                    bean.ext.buttonVoList[1].scheme = bean.ext.buttonVoList[1].scheme + "&name=${bean.ext.nickName}"
                    bean.ext.buttonVoList[1].scheme = bean.ext.buttonVoList[1].scheme + "&content=${(bean.ext.duration / 60000)}分钟语音倾诉"
                    bean.ext.buttonVoList[1].scheme = bean.ext.buttonVoList[1].scheme + "&price=¥${bean.ext.price}"
                }
                mInWaitRoom?.invoke(bean.ext.buttonVoList[1], getView<TextView>(R.id.tv_money_back))
            } else {
                tvBack.visibility = View.GONE
            }
        }
        // The listener is replaced on every bind, so a recycled row opens the order it currently
        // shows.
        getItemView().setOnClickListener {
            DrOrderDetailActivity.start(mContext, bean.ext.orderId)
        }

    }

    fun test() {}

}
