/*
 * Binds experience entries as a vertical list, each with a title, a date range and two connector
 * views, view1 above and view2 below, which are hidden at the ends of the list. The date branch,
 * the empty-date branch and the catch each restyle tv_time_hint, because holders are recycled
 * between rows that use different styles.
 */
package com.zendemex.health.adapter

import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.health.util.StringUtils
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.ExperienceBean

class ExperienceAdapter(mContext: Activity) : BaseRecycleAdapter<ExperienceBean>(mContext) {


    override fun getLayoutId(): Int {
        return R.layout.item_experience
    }

    override fun convert(holder: BaseRecycleViewHolder, item: ExperienceBean, position: Int) {
        val vT = holder.findView(R.id.view1)
        val vB = holder.findView(R.id.view2)
        try {
            holder.setText(R.id.tv_title, item.name)
            // When both dates are empty, the name is shown in tv_time_hint at 16sp instead of the
            // title. dateTime needs at least two entries; otherwise the catch below shows the title
            // with an empty hint.
            if (StringUtils.isEmpty(item.dateTime[0]) && StringUtils.isEmpty(item.dateTime[1])) {
                holder.setInvisible(R.id.tv_title, false)
                holder.setText(R.id.tv_time_hint, item.name)
                val tvTimeHint = holder.findView(R.id.tv_time_hint) as TextView
                tvTimeHint.textSize = 16f
                tvTimeHint.setTextColor(ContextCompat.getColor(mcontext,R.color.color_303030))
            } else {
                // Restores the visibility, the 13sp size and the dimmer colour that a recycled
                // holder may have lost in the empty-date branch, then shows the range, so a
                // dateTime of [a, b] becomes "a~b".
                holder.setVisibleOrGone(R.id.tv_time_hint, true)
                holder.setVisibleOrGone(R.id.tv_title, true)
                val tvTimeHint = holder.findView(R.id.tv_time_hint) as TextView
                tvTimeHint.textSize = 13f
                tvTimeHint.setTextColor(ContextCompat.getColor(mcontext,R.color.color_303030_50))
                holder.setText(R.id.tv_time_hint, item.dateTime[0] + "~" + item.dateTime[1])
            }
        } catch (e: Exception) {
            // Logs the failure with its position and falls back to the dated styling, clearing the
            // hint so the row does not keep a recycled holder's text.
            Log.w("ExperienceAdapter", "Failed to bind item at $position", e)
            holder.setVisibleOrGone(R.id.tv_time_hint, true)
            holder.setVisibleOrGone(R.id.tv_title, true)
            val tvTimeHint = holder.findView(R.id.tv_time_hint) as TextView
            tvTimeHint.textSize = 13f
            tvTimeHint.setTextColor(ContextCompat.getColor(mcontext,R.color.color_303030_50))
            holder.setText(R.id.tv_time_hint, "")
        }
        // A lone item hides both connectors, the first row hides view1, the last row hides view2,
        // and middle rows show both. For example, with three items, position 2 shows view1 and
        // hides view2.
        if (items.size == 1) {
            vT.visibility = View.INVISIBLE
            vB.visibility = View.INVISIBLE
        } else if (position == 0) {
            vT.visibility = View.INVISIBLE
            vB.visibility = View.VISIBLE
        } else if (position == items.size - 1) {
            vB.visibility = View.INVISIBLE
            vT.visibility = View.VISIBLE
        } else {
            vT.visibility = View.VISIBLE
            vB.visibility = View.VISIBLE
        }
    }
}
