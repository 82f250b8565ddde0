/*
 * Shows each education entry as a school name, a start-to-end period and a line with the degree
 * and major.
 */
package com.zendemex.ws.adapter

import android.content.Context

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.ws.bean.EducationsParser

import app.util2.TimeUtil

import com.zendemex.health.R

class EducateAdapter constructor(val mContext: Context, val mType: String) : BaseRecycleAdapter<EducationsParser>(mContext) {

    override fun convert(holder: BaseRecycleViewHolder, bean: EducationsParser, position: Int) {
        holder.setText(R.id.tv_title, bean.schoolName)
        // A blank start time, or one containing a dash, is not parsed and becomes 0. Any other
        // value must be numeric, or toLong throws.
        val startLong: Long = if (bean.startTime.isNullOrBlank() || bean.startTime.contains("-")) 0L else bean.startTime.toLong()
        // A missing or dashed end time becomes MAX_TIMESTAMP, which the next line shows as the
        // open-ended label instead of a date.
        val endLong: Long = if (bean.endTime.isNullOrBlank() || bean.endTime.contains("-")) TimeUtil.MAX_TIMESTAMP else bean.endTime.toLong()
        // The if-expression covers only the end part: the start is always formatted, then the
        // separator is added, then either the label or the formatted end date.
        holder.setText(com.zendemex.health.R.id.tv_duration, TimeUtil.formatTime(startLong, 11) + " - " + if (endLong == TimeUtil.MAX_TIMESTAMP) "至今" else TimeUtil.formatTime(endLong, 11))
        holder.setText(com.zendemex.base.R.id.tv_content, "${bean.degree} - ${bean.majorName}")
    }

    override fun getLayoutId(): Int {
        return com.zendemex.health.R.layout.item_dr_edu
    }

    companion object {
        const val ADD_EDUCATION_LABEL = "添加教育经历"
    }
}
