/*
 * Tells DiffUtil how to compare two lists of HealthDataItem for the psychology test list. Two rows
 * count as the same item only when both hold TestListBean data with equal scaleId and status, and
 * the timestamp picked by that status also matches. Two rows with null data also match. Contents
 * are compared with the whole item's equals.
 */
package com.zendemex.health.ui.me.psychology

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zendemex.health.bean.TestListBean
import app.health.item.HealthDataItem

class PsychologyDiffCallBack(
    private val oldData: List<HealthDataItem<*, out RecyclerView.ViewHolder>>,
    private val newData: List<HealthDataItem<*, out RecyclerView.ViewHolder>>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldData.size
    }

    override fun getNewListSize(): Int {
        return newData.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Two rows with no data count as the same item. A row with data never matches one without.
        if (oldData[oldItemPosition].data == null && newData[newItemPosition].data == null) return true
        if (oldData[oldItemPosition].data == null || newData[newItemPosition].data == null) return false
        if (oldData[oldItemPosition].data is TestListBean && newData[newItemPosition].data is TestListBean) {
            val oldBean = oldData[oldItemPosition].data as TestListBean
            val newBean = newData[newItemPosition].data as TestListBean
            if (oldBean.ext.scaleId == newBean.ext.scaleId && oldBean.ext.status == newBean.ext.status) {
                // The status picks which timestamp must match. For example, both at status "2"
                // with equal finishTime are the same item. Any status other than "1", "2" or "3"
                // never matches, so DiffUtil treats the row as removed and re-added.
                return when (oldBean.ext.status) {
                    "1" -> oldBean.ext.interruptTime == newBean.ext.interruptTime
                    "2" -> oldBean.ext.finishTime == newBean.ext.finishTime
                    "3" -> oldBean.ext.createTime == newBean.ext.createTime
                    else -> false
                }
            }
        }
        return false
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // DiffUtil only asks this for pairs already matched by areItemsTheSame. The result depends
        // on how HealthDataItem defines equals.
        return oldData[oldItemPosition] == newData[newItemPosition]
    }

}
