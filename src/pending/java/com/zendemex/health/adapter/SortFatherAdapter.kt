/*
 * Binds each TagParser to a row with its name and an always-visible arrow button. The isSelect
 * flag drives the selected state of the background and the name, and picks between two arrow
 * icons.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.View

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.view.ImageButton
import com.zendemex.health.R
import com.zendemex.ws.bean.TagParser

class SortFatherAdapter (context:Context):BaseRecycleAdapter<TagParser>(context){
    val mContext = context

    override fun getLayoutId(): Int {
        return R.layout.item_sort_father
    }
    override fun convert(holder: BaseRecycleViewHolder, bean: TagParser, position: Int) {
        holder.setText(R.id.tv_sort_name,bean.name)
        (holder.findView(R.id.btn_sort_delete)as ImageButton).visibility = View.VISIBLE
            // Each branch sets all three properties, so a recycled row never keeps the selection
            // look of the tag it showed before.
            if (bean.isSelect){
                holder.findView(R.id.ll_bg).isSelected = true
                holder.findView(R.id.tv_sort_name).isSelected = true
                (holder.findView(R.id.btn_sort_delete)as ImageButton).setImageResource(R.drawable.ic_b582ff_right)

            }else{
                holder.findView(R.id.ll_bg).isSelected = false
                holder.findView(R.id.tv_sort_name).isSelected = false
                (holder.findView(R.id.btn_sort_delete)as ImageButton).setImageResource(R.drawable.ic_333333_right)

            }


    }
}
