/*
 * Shows each week entry as a row with its date label, and marks the row's content view as selected
 * when the entry is checked.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.View
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.MoodStaticWeekBean

class MoodStaticsWeekListAdapter (mContext: Context) : BaseRecycleAdapter<MoodStaticWeekBean>(mContext) {


    override fun getLayoutId(): Int {
        return R.layout.item_mood_static_pic_list
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: MoodStaticWeekBean, postion: Int) {
        holder.setText(R.id.tv_month,bean.date)
        // The selected state is set on every bind, so a recycled row drops the state left from its
        // previous entry.
        holder.getView<View>(R.id.rl_content).isSelected=bean.checked
    }
}
