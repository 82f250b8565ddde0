/*
 * Shows report items as a check list that allows only one selection. Clicking a row clears every
 * item's select flag, marks the clicked bean and redraws the list. getSelect then reads the code
 * of the marked item.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.ReportItemBean

class ReportAdapter(context: Context) : BaseRecycleAdapter<ReportItemBean>(context) {
    override fun getLayoutId(): Int {
        return R.layout.item_report
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: ReportItemBean?, position: Int) {
        val tv = holder.findView(R.id.tv_txt) as AppCompatTextView
        val rl = holder.findView<View>(R.id.root)

        // A null bean leaves the text null and is drawn as unchecked.
        tv.text = bean?.value

        if (bean != null && bean.select) {
            holder.setImageRes(R.id.iv_check, R.drawable.check_y)
            tv.setTextColor(ContextCompat.getColor(mcontext,R.color.color_b582ff))
        } else {
            holder.setImageRes(R.id.iv_check, R.drawable.check_n)
            tv.setTextColor(ContextCompat.getColor(mcontext,R.color.color_4f4f4f))
        }

        // Clearing every item before marking this one keeps at most one item selected.
        rl.setOnClickListener{
            for (item: ReportItemBean in items) {
                item.select = false
            }

            bean?.select = true

            notifyDataSetChanged()
        }
    }

    /**
     * Returns the code of the first item with select set. If nothing is selected, it returns "-1".
     */
    fun getSelect() : String?{
        for (item: ReportItemBean in items) {
            if(item.select){
                return item.code
            }
        }
        return "-1"
    }
}
