/*
 * Binds each EntryParser to one row of item_bill_detail, putting its title and text into two text
 * views.
 */
package com.zendemex.ws.adapter

import android.content.Context

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.ws.bean.EntryParser

class BillDetailAdapter(val mContext: Context) : BaseRecycleAdapter<EntryParser>(mContext) {

    override fun getLayoutId(): Int {
        return R.layout.item_bill_detail
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: EntryParser, postion: Int) {
        holder.setText(R.id.tv_title,bean.title)
        // tv_content is resolved from the base module's R class, while tv_title and the layout
        // come from the app's R class.
        holder.setText(com.zendemex.base.R.id.tv_content,bean.text)
    }
}
