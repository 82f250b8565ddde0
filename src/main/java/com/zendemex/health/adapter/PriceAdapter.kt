/*
 * Renders a list of strings as rows where only the row whose position equals the stored index gets
 * the highlight colours. The index starts from the constructor value and changes through
 * setSelcet.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.widget.TextView
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R

class PriceAdapter(context: Context, private var index: Int = 0) : BaseRecycleAdapter<String>(context) {

    /**
     * Rebinds every row, so the previously highlighted row is also redrawn with the unselected
     * colours.
     */
    fun setSelcet(selected: Int) {
        index = selected
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: String, position: Int) {
        val view = holder.findView(R.id.tv_txt) as TextView
        view.text = bean

        // An index outside the list's positions highlights no row. The default 0 highlights the
        // first row.
        if (index == position) {
            view.setBackgroundColor(mcontext.resources.getColor(R.color.color_b582ff))
            view.setTextColor(mcontext.resources.getColor(R.color.white))
        } else {
            view.setBackgroundColor(mcontext.resources.getColor(R.color.shimmer_color))
            view.setTextColor(mcontext.resources.getColor(R.color.color_303030))
        }
    }

    override fun getLayoutId(): Int = R.layout.item_select
}
