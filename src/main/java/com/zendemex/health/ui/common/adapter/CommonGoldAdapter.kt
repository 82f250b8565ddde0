/*
 * Binds each item as a single text row whose root view is itself a text view, and makes a tap open
 * the item's scheme through UrlRouter.
 */
package com.zendemex.health.ui.common.adapter

import android.content.Context

import androidx.appcompat.widget.AppCompatTextView

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.CommonCardItemBean

import app.util2.UrlRouter

class CommonGoldAdapter(val context: Context) :
    BaseRecycleAdapter<CommonCardItemBean>(context) {

    override fun getLayoutId(): Int {
        return R.layout.item_music_gold_item
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: CommonCardItemBean, position: Int) {
        // The item layout's root must be an AppCompatTextView, or this cast throws.
        val tvName = holder.itemView as AppCompatTextView
        // Null, empty or literal "null" titles show blank text, which also clears text left over
        // from a reused row.
        if (!(bean.title.isNullOrEmpty() || bean.title == "null")) {
            tvName.text = bean.title
        } else {
            tvName.text = ""
        }
        // The listener is set on every bind but does nothing when the scheme is missing or "null".
        holder.itemView.setOnClickListener {
            if (bean.scheme.isNullOrEmpty() || bean.scheme == "null") return@setOnClickListener
            UrlRouter.getInstance().openUrl(context, bean.scheme)
        }
    }

}
