/*
 * Renders a withdrawal's progress as a vertical timeline, with one WithdrawalStatusParser per row
 * of item_bill_progress. A row's connector lines depend on its position in the adapter's items
 * list. Its point drawable depends on isSelect, and its title is picked from the numeric status.
 * Date and time text are cleared when missing. Both connector lines and the point background are
 * set on every bind, so a recycled row keeps none of them from an earlier item.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.view.PlanView
import com.zendemex.health.R
import com.zendemex.ws.bean.WithdrawalStatusParser

class BillProgressAdapter(val mContext: Context) : BaseRecycleAdapter<WithdrawalStatusParser>(mContext) {

    override fun getLayoutId(): Int {
        return R.layout.item_bill_progress
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: WithdrawalStatusParser, position: Int) {
        val point = holder.findView<AppCompatImageView>(R.id.iv_point)
        val line1 = holder.findView<PlanView>(R.id.line1)
        val line2 = holder.findView<PlanView>(R.id.line2)
        // The first row hides the upper line and the last row hides the lower one, so the timeline
        // starts and ends at a point. With a single item, position 0 matches first, leaving line1
        // hidden and line2 visible.
        if (position == 0) {
            line1.visibility = View.INVISIBLE
            line2.visibility = View.VISIBLE
        } else if (position == items.size - 1) {
            line1.visibility = View.VISIBLE
            line2.visibility = View.INVISIBLE
        } else {
            line1.visibility = View.VISIBLE
            line2.visibility = View.VISIBLE
        }
        // isSelect equal to 1 draws the ring drawable; any other value, including 0, draws the
        // small dot.
        if (bean.isSelect == 1) {
            point.background = ContextCompat.getDrawable(mContext, R.drawable.shape_b582ff_size18_ring)
        } else {
            point.background = ContextCompat.getDrawable(mContext, R.drawable.shape_b582ff_size5)
        }
        // Status codes 0 to 7 each map to a fixed Chinese label; a value outside that range sets
        // no title on this bind.
        when (bean.status) {
            0 -> {
                holder.setText(R.id.tv_title, "发起提现")
            }
            1 -> {
                holder.setText(R.id.tv_title, "客服待审核")
            }
            2 -> {
                holder.setText(R.id.tv_title, "待打款")
            }
            3 -> {
                holder.setText(R.id.tv_title, "成功")
            }
            4 -> {
                holder.setText(R.id.tv_title, "客服已拒绝")
            }
            5 -> {
                holder.setText(R.id.tv_title, "财务已拒绝")
            }
            6 -> {
                holder.setText(R.id.tv_title, "已审核")
            }
            7 -> {
                holder.setText(R.id.tv_title, "打款失败")
            }
        }
        // A date that is null, empty or the literal text "null" is shown as blank; otherwise its
        // string form is shown.
        if (!bean.date.isNullOrEmpty()) {
            if (bean.date != "null") {
                holder.setText(R.id.tv_date, bean.date.toString())
            }
        }
        if (bean.date.isNullOrEmpty() || bean.date == "null") {
            holder.setText(R.id.tv_date, "")
        }
        // Time follows the same rule as date: null, empty or "null" gives blank text.
        if (!bean.time.isNullOrEmpty()) {
            if (bean.time != "null") {
                holder.setText(R.id.tv_time, bean.time.toString())
            }
        }
        if (bean.time.isNullOrEmpty() || bean.time == "null") {
            holder.setText(R.id.tv_time, "")
        }
    }
}
