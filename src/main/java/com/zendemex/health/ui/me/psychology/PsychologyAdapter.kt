/*
 * Replaces the adapter's items with a new list and notifies RecyclerView through DiffUtil, so only
 * changed rows are updated.
 */
package com.zendemex.health.ui.me.psychology

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.zendemex.health.health_ui.common.HealthAdapter
import app.health.item.HealthDataItem

class PsychologyAdapter(context: Context) : HealthAdapter(context) {

    fun updateList(newData: List<HealthDataItem<*, out RecyclerView.ViewHolder>>) {
        val diffResult = DiffUtil.calculateDiff(
            PsychologyDiffCallBack(
                dataSets,
                newData
            )
        )
        // calculateDiff has already compared the old dataSets with newData before this clear, so
        // the result still describes the old-to-new change.
        dataSets.clear()
        dataSets.addAll(newData)
        diffResult.dispatchUpdatesTo(this)
    }
}
