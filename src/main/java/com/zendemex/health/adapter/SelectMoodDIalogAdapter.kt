/*
 * Shows mood options and colours each option's text by its hadSelect flag. The selection state
 * lives in the beans, so callers change hadSelect and refresh the adapter to move the highlight.
 */
package com.zendemex.health.adapter

import android.content.Context
import com.zendemex.base.R
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.bean.SelectMoodDialogBean

/**
 * 情绪选择弹窗adapter
 */
class SelectMoodDIalogAdapter(mContext: Context) :
    BaseRecycleAdapter<SelectMoodDialogBean>(mContext) {
    override fun getLayoutId(): Int {
        return com.zendemex.health.R.layout.item_select_mood_dialog_list
    }

    override fun convert(
        viewHolder: BaseRecycleViewHolder,
        bean: SelectMoodDialogBean,
        position: Int
    ) {
        viewHolder.setText2(
            R.id.tv_content,
            bean.name
        )
        // Each branch sets a colour explicitly so that a recycled row does not keep the selected
        // colour of an earlier item.
        if (bean.hadSelect) {
            viewHolder.setTextColorString(
                R.id.tv_content,
                "#b582ff"
            )
        }else{
            viewHolder.setTextColorString(
                R.id.tv_content,
                "#101010"
            )
        }

    }

}
