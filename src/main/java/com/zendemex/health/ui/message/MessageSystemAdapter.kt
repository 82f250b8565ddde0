/*
 * Replaces the adapter's rows with a new list and animates only the rows that changed.
 */
package com.zendemex.health.ui.message

import android.content.Context

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.zendemex.health.health_ui.common.HealthAdapter
import app.health.item.HealthDataItem

class MessageSystemAdapter(context: Context): HealthAdapter(context) {


    fun updateList(newData: List<HealthDataItem<*, out RecyclerView.ViewHolder>>) {
        // calculateDiff finishes comparing here, before dataSets is cleared, so the result
        // describes the old rows against the new ones.
        val diffResult = DiffUtil.calculateDiff(MessageSystemDiffCallback(dataSets, newData))
        dataSets.clear()
        dataSets.addAll(newData)
        diffResult.dispatchUpdatesTo(this)
    }
}
