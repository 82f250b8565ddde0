/*
 * Tells DiffUtil how the message list changed between two item lists. An item keeps its identity
 * through its class and data. Its contents count as unchanged only when the very same item object
 * is in both lists.
 */
package com.zendemex.health.ui.message

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem

/**
 * Diffs the message list's items: rows of the same class holding the same data are the same row.
 */
class MessageSystemDiffCallback(
    private val oldList: List<HealthDataItem<*, out RecyclerView.ViewHolder>>,
    private val newList: List<HealthDataItem<*, out RecyclerView.ViewHolder>>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        return oldItem.javaClass == newItem.javaClass && oldItem.data == newItem.data
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // This is a reference check, not equals, so a rebuilt item with equal data is matched as
        // the same row but still redrawn.
        return oldList[oldItemPosition] === newList[newItemPosition]
    }
}
