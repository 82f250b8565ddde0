/*
 * Binds one supervisory-experience record to a list row: the title, a date range, a name and
 * mobile line, and a status badge with hours text. For each row, convert turns the start and end
 * strings into longs and formats them with TimeUtil. An end that falls back to
 * TimeUtil.MAX_TIMESTAMP is shown as "至今". The status value then picks the badge text, colour,
 * background and the hours format.
 */
package com.zendemex.ws.adapter

import android.content.Context

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import app.util2.TimeUtil

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.ws.bean.SupervisoryExperienceParser

import com.zendemex.health.R

class SuperviseAdapter(val mContext: Context, val mType: String) : BaseRecycleAdapter<SupervisoryExperienceParser>(mContext) {
    companion object {
        const val ADD_SUPERVISE_TEXT = "添加督导经历"
    }

    override fun getLayoutId() = com.zendemex.health.R.layout.item_supervise
    override fun convert(holder: BaseRecycleViewHolder, bean: SupervisoryExperienceParser, position: Int) {
        holder.setText(R.id.tv_title, bean.orientation)
        val tvStatus = holder.findView<AppCompatTextView>(com.zendemex.health.R.id.tv_status)
        // A blank start time, or one containing "-", becomes 0L, so the row shows whatever
        // TimeUtil.formatTime gives for zero instead of hiding the start.
        val startTime = if (bean.startTime.isNullOrBlank() || bean.startTime.contains("-")) 0L else {
            bean.startTime.toLong()
        }
        // A missing or unparsable end time means the experience is still ongoing
        val endTime = if (bean.endTime.isNullOrBlank() || bean.endTime.contains("-")) TimeUtil.MAX_TIMESTAMP else {
            bean.endTime.toLongOrNull() ?: TimeUtil.MAX_TIMESTAMP
        }
        // The end is compared with the fallback value, so an endTime of "" gives MAX_TIMESTAMP and
        // the row reads "<start> - 至今".
        holder.setText(com.zendemex.health.R.id.tv_duration, "${TimeUtil.formatTime(startTime, 11)} - ${if (endTime == TimeUtil.MAX_TIMESTAMP) "至今" else TimeUtil.formatTime(endTime, 11)}")
        holder.setText(com.zendemex.base.R.id.tv_content, "${bean.name} - ${bean.mobile}")
        // Only the exact string "1" counts as completed; any other status, including null, takes
        // the in-progress branch.
        if (bean.status == "1") {
            tvStatus.text = "已完成"
            tvStatus.setTextColor(ResourcesCompat.getColor(mContext.resources, com.zendemex.base.R.color.color_606061, null))
            tvStatus.background = ContextCompat.getDrawable(mContext, com.zendemex.health.R.drawable.shape_f2f1f4_r2)
            // Completed rows show planned hours alone, while in-progress rows show finished over
            // planned, for example "3/10".
            holder.setText(com.zendemex.health.R.id.tv_finish_total, bean.planHours)
        } else {
            tvStatus.text = "进行中"
            tvStatus.setTextColor(ResourcesCompat.getColor(mContext.resources, com.zendemex.base.R.color.color_b582ff, null))
            tvStatus.background = ContextCompat.getDrawable(mContext, com.zendemex.health.R.drawable.shape_a10_b582ff_r2)
            holder.setText(com.zendemex.health.R.id.tv_finish_total, "${bean.finishHours}/${bean.planHours}")
        }
    }

}
