/*
 * Binds a training record to a list row, using one of two layouts chosen by the mType string
 * passed at construction. Both modes share the title and date-range handling: a blank or
 * dash-containing start becomes 0L, and a missing end shows "至今". When mType equals
 * ADD_TRAINING_TEXT, the row shows the album name and a status badge. Any other mType shows the
 * service duration type and an hour count instead, and the two views are toggled so that each mode
 * shows only one of them.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import app.util2.TimeUtil

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.ws.bean.TrainingExperienceParser

import com.zendemex.health.R

class TrainServiceTImeAdapter(val mContext: Context, val mType: String) : BaseRecycleAdapter<TrainingExperienceParser>(mContext) {
    override fun getLayoutId() = com.zendemex.health.R.layout.item_train_service_time

    /**
     * mType is compared only with ADD_TRAINING_TEXT, so any other value, not just
     * ADD_SERVICE_DURATION_TEXT, gets the service-duration layout.
     */
    companion object {
        const val ADD_TRAINING_TEXT = "添加培训经历"
        const val ADD_SERVICE_DURATION_TEXT = "添加服务时长"
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: TrainingExperienceParser, position: Int) {
        holder.setText(R.id.tv_title, bean.organizationName)
        val tvStatus = holder.findView<AppCompatTextView>(com.zendemex.health.R.id.tv_status)
        val tvTotal = holder.findView<AppCompatTextView>(com.zendemex.health.R.id.tv_finish_total)
        val startTime = if (bean.startTime.isNullOrBlank() || bean.startTime.contains("-")) 0L else {
            bean.startTime.toLong()
        }
        // A missing or unparsable end time means the experience is still ongoing
        val endTime = if (bean.endTime.isNullOrBlank() || bean.endTime.contains("-")) TimeUtil.MAX_TIMESTAMP else {
            bean.endTime.toLongOrNull() ?: TimeUtil.MAX_TIMESTAMP
        }
        holder.setText(com.zendemex.health.R.id.tv_duration, "${TimeUtil.formatTime(startTime, 11)} - ${if (endTime == TimeUtil.MAX_TIMESTAMP) "至今" else TimeUtil.formatTime(endTime, 11)}")
        // Both branches set the visibility of tv_status and tv_finish_total, so a reused holder
        // never keeps the other mode's views shown.
        if (mType == ADD_TRAINING_TEXT) {
            holder.setText(com.zendemex.base.R.id.tv_content, bean.albumName)
            tvStatus.visibility = View.VISIBLE
            tvTotal.visibility = View.GONE
            // Only the exact status "1" marks the training as completed; every other value shows
            // the in-progress badge colours.
            if (bean.status == "1") {
                tvStatus.text = "已完成"
                tvStatus.setTextColor(ResourcesCompat.getColor(mContext.resources, com.zendemex.base.R.color.color_606061, null))
                tvStatus.background = ContextCompat.getDrawable(mContext, com.zendemex.health.R.drawable.shape_f2f1f4_r2)
            } else {
                tvStatus.text = "进行中"
                tvStatus.setTextColor(ResourcesCompat.getColor(mContext.resources, com.zendemex.base.R.color.color_b582ff, null))
                tvStatus.background = ContextCompat.getDrawable(mContext, com.zendemex.health.R.drawable.shape_a10_b582ff_r2)
            }
        } else {
            holder.setText(com.zendemex.base.R.id.tv_content, bean.serviceDurationType)
            tvStatus.visibility = View.GONE
            tvTotal.visibility = View.VISIBLE
            // The hour count gets an "h" suffix, so a countHours of 12 is shown as "12h".
            tvTotal.text = "${bean.countHours}h"
        }

    }

}
