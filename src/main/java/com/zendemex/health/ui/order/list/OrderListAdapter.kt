/*
 * Replaces the adapter's items with a new list and lets DiffUtil dispatch only the changes, with
 * MessageSystemDiffCallback comparing the old and new items.
 */
package com.zendemex.health.ui.order.list

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import com.zendemex.health.health_ui.common.HealthAdapter
import com.zendemex.health.ui.message.MessageSystemDiffCallback

class OrderListAdapter(context: Context) : HealthAdapter(context) {

    fun updateList(newData: List<HealthDataItem<*, out RecyclerView.ViewHolder>>) {
        val callback = MessageSystemDiffCallback(
                dataSets,
                newData
        )
        // The diff is computed against dataSets before it is cleared, and updates are dispatched
        // only after the new items are in place.
        val diffResult = DiffUtil.calculateDiff(callback)
        dataSets.clear()
        dataSets.addAll(newData)
        diffResult.dispatchUpdatesTo(this)
    }
}
