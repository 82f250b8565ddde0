/*
 * Shows a list of GoodAtArrayBean labels with one highlighted row, whose position is held in
 * index. setSelect changes index and rebinds every row. By default the first row is highlighted,
 * and an index outside the list highlights none.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.widget.TextView
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.GoodAtArrayBean

class SelectAdapter constructor(
    mContext: Context,
    private var index:Int =0
) : BaseRecycleAdapter<GoodAtArrayBean>(mContext) {

    override fun convert(holder: BaseRecycleViewHolder, bean: GoodAtArrayBean, position: Int) {
        val item = holder.getView(R.id.tv_select) as TextView
        item.text=bean.text
        // Both branches set the background and text colour, so a recycled row never keeps the
        // highlight from a previous position.
        if (index==position){
            item.setBackgroundResource(R.drawable.shape_color_b582ff_r18)
            item.setTextColor(context.resources.getColor(R.color.white))
        }else{
            item.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
            item.setTextColor(context.resources.getColor(R.color.color_303030))

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_select
    }

    fun setSelect(position:Int){
        this.index=position
        // The whole list is refreshed because both the old and the new selected rows must be
        // redrawn.
        notifyDataSetChanged()
    }
}
