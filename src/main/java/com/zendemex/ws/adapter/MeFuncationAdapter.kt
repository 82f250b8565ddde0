/*
 * Binds each MyFuncationEntity to a row from item_myfuncation_layout, filling the icon and title
 * and hiding the divider on the last row only.
 */
package com.zendemex.ws.adapter

import android.content.Context

import com.zendemex.base.base.BaseListAdapter
import com.zendemex.base.base.BaseListViewHolder
import com.zendemex.health.R
import com.zendemex.ws.bean.MyFuncationEntity

/**
 * 我的功能列表适配器
 */
class MeFuncationAdapter(context: Context) : BaseListAdapter<MyFuncationEntity>(context) {

    override fun convert(viewHolder: BaseListViewHolder?, bean: MyFuncationEntity?, position: Int) {
        // A null bean, res or title skips that setter, so the view keeps whatever it already
        // showed.
        bean?.res?.let {
            viewHolder?.setImageResource(R.id.img_icon, it)
        }
        bean?.title?.let {
            viewHolder?.setText(R.id.txt_title, it)
        }

        // 最后一项不显示分割线
        if(position == data.size -1){
            viewHolder?.setViewVisbility(R.id.ll_line, false)
        }else{
            // With data.size 3, positions 0 and 1 show the divider.
            viewHolder?.setViewVisbility(R.id.ll_line, true)
        }

    }

    override fun getLayoutId(): Int = R.layout.item_myfuncation_layout

}
