/*
 * Binds function-area entries to a list, showing each icon and title and forcing the icon view to
 * a square of the size given at construction.
 */
package com.zendemex.health.adapter

import android.content.Context

import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.base.BaseListAdapter
import com.zendemex.base.base.BaseListViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.MyFuncationEntity

/**
 * 功能区Adapter
 */
class MyFuncationAdapter(context: Context, var size: Int) : BaseListAdapter<MyFuncationEntity>(context) {

    override fun getLayoutId(): Int {
        return R.layout.item_funcation_layout
    }

    override fun convert(viewHolder: BaseListViewHolder?, t: MyFuncationEntity?, postion: Int) {
        t?.iconRes?.let { viewHolder?.setImageResource(R.id.img, it) }
        viewHolder?.setText(R.id.txt_name, t?.title)
        val img = viewHolder?.getView(R.id.img) as SimpleDraweeView?
        var lp = img?.layoutParams

        // size is applied as pixels to both sides; changing the public size affects only rows
        // bound afterwards.
        lp?.width = size
        lp?.height = size
        img?.layoutParams = lp


    }


}
