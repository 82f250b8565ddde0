package com.zendemex.health.adapter

import android.content.Context
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultOrPourOrderEnttiy

/**
 * The detail lines of a consultation or talk order, each its title and its text.
 */
class ConsultOrPourOrderAdapter(context: Context) : BaseRecycleAdapter<ConsultOrPourOrderEnttiy.Entry>(context) {

    /** Shows the given lines in place of the old ones; null or none leaves the old ones. */
    override fun setData(entries: List<ConsultOrPourOrderEnttiy.Entry>?) {
        setItems(entries?.toMutableList() ?: mutableListOf())
    }

    override fun convert(holder: BaseRecycleViewHolder, entry: ConsultOrPourOrderEnttiy.Entry, position: Int) {
        holder.setText(R.id.tv_entry_title, entry.title)
        holder.setText(R.id.tv_entry_text, entry.text)
    }

    override fun getLayoutId(): Int = R.layout.item_consult_or_pour_order_entry
}
