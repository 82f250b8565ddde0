/*
 * Holds a list footer view and looks up its no-more-content text and its divider once, at
 * construction. bindData then gives the text a light grey background and makes the divider
 * visible.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

import com.zendemex.base.R
import com.zendemex.base.base.BaseRecycleViewHolder

class FooterViewHolder(mContext: Context, view: View) : BaseRecycleViewHolder(view, mContext) {

    /**
     * The non-null assertions make construction throw if the layout lacks either view.
     */
    val tvFooter: AppCompatTextView = findView<AppCompatTextView>(R.id.tv_no_more)!!
    val viewDivider: View = findView(R.id.divider_view)!!

    fun bindData() {
        tvFooter.setBackgroundColor(ResourcesCompat.getColor(mContext.resources, R.color.color_f4f4f4, null))
        viewDivider.visibility = View.VISIBLE
    }
}
