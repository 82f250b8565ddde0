/*
 * Shows payment method rows with an icon and a name. The row whose isDefault is "1" shows the
 * selected marker, and the others show the unselected one. getPayCode returns the payCode of the
 * first item marked "1", or "" when no item is marked.
 */
package com.zendemex.ws.adapter

import android.content.Context
import app.health.util.StringUtils
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.PaymentEntityListBean

class PayTypeAdapter(val mContext: Context, val type: String) : BaseRecycleAdapter<PaymentEntityListBean>(mContext) {

    override fun getLayoutId(): Int = R.layout.item_pickpay_type_layout

    override fun convert(holder: BaseRecycleViewHolder, bean: PaymentEntityListBean, position: Int) {
        holder.setImageUri(R.id.iv_pay_zfb, bean.cover)
        holder.setText2(R.id.txt_zfb, bean.payName)
        // The last row hides its divider line, and every other row shows it.
        if (position == data.size - 1) {
            holder.setVisibleOrGone(com.zendemex.health.health_ui.R.id.view_line, false)
        } else {
            holder.setVisibleOrGone(com.zendemex.health.health_ui.R.id.view_line, true)
        }
        if (StringUtils.isEqual("1", bean.isDefault)) {
            holder.setImageRes(R.id.iv_zfb_select, R.drawable.select_point_y)
        } else {
            holder.setImageRes(R.id.iv_zfb_select, R.drawable.select_point_n)
        }
    }

    /**
     * Returns at the first match, so when several items are marked "1", the earliest one wins.
     */
    fun getPayCode(): String {
        items.forEach {
            if (it.isDefault == "1") {
                return it.payCode
            }
        }
        return ""
    }

    companion object {
        const val TYPE_1 = "支付"
        const val TYPE_2 = "提现"

    }
}
