/*
 * Styles tag names in a sort-selection dialog using one of two colour schemes, chosen by the type
 * string given to the constructor. In the first-level scheme a selected tag gets a white
 * background against light grey rows. Any other type marks a selected tag with a light tint
 * against white. In both schemes selected text uses the accent colour and unselected text uses
 * dark grey.
 */
package com.zendemex.ws.adapter

import android.content.Context

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.ws.bean.TagParser

class DialogServiceSortAdapter constructor(val mContext: Context, val type: String) : BaseRecycleAdapter<TagParser>(mContext) {

    override fun convert(holder: BaseRecycleViewHolder, bean: TagParser, position: Int) {
        val tvSortName = holder.findView(R.id.tv_tag_name) as AppCompatTextView
        tvSortName.text = bean.name
        // Only an exact match with LEVEL_ONE_SORT gets the first-level colours; LEVEL_TWO_SORT and
        // any unrecognised string fall through to the second-level scheme.
        if (type == LEVEL_ONE_SORT) {
            // Each branch sets both the background and the text colour, so a recycled view never
            // keeps the previous item's selection look.
            if (bean.isSelect) {
                tvSortName.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
                tvSortName.setTextColor(ContextCompat.getColor(mContext, R.color.color_b582ff))
            } else {
                tvSortName.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f5f5f5))
                tvSortName.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
            }
        } else {
            if (bean.isSelect) {
                tvSortName.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f9f4ff))
                tvSortName.setTextColor(ContextCompat.getColor(mContext, R.color.color_b582ff))
            } else {
                tvSortName.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
                tvSortName.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_dialog_service_sort
    }

    /**
     * These type values are display strings compared by equality, so callers must pass these exact
     * constants.
     */
    companion object {
        const val LEVEL_ONE_SORT = "一级分类"
        const val LEVEL_TWO_SORT = "二级分类"
    }
}
