package com.zendemex.health.health_ui.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem

/**
 * A list of self-binding items: each HealthDataItem gives its view (getItemView, else its
 * itemLayoutRes) and binds its own data; items of one class share a view type.
 */
open class HealthAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val dataSets: MutableList<HealthDataItem<*, out RecyclerView.ViewHolder>> = ArrayList()

    private val viewTypes: MutableList<Class<*>> = ArrayList()

    private class ItemHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = dataSets.size

    override fun getItemViewType(position: Int): Int {
        val type = dataSets[position].javaClass
        var index = viewTypes.indexOf(type)
        if (index < 0) {
            viewTypes.add(type)
            index = viewTypes.size - 1
        }
        return index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = dataSets.first { it.javaClass == viewTypes[viewType] }
        val view = item.getItemView(parent)
            ?: LayoutInflater.from(parent.context).inflate(item.getItemLayoutRes(), parent, false)
        return ItemHolder(view)
    }

    @Suppress("UNCHECKED_CAST")
    private fun itemAt(position: Int): HealthDataItem<*, RecyclerView.ViewHolder> =
        dataSets[position] as HealthDataItem<*, RecyclerView.ViewHolder>

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        itemAt(position).onBindData(holder, position)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val position = holder.bindingAdapterPosition
        if (position in dataSets.indices) {
            itemAt(position).onViewAttachedToWindow(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val position = holder.bindingAdapterPosition
        if (position in dataSets.indices) {
            itemAt(position).onViewDetachedFromWindow(holder)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val position = holder.bindingAdapterPosition
        if (position in dataSets.indices) {
            itemAt(position).onViewRecycled(holder)
        }
    }

    /** Shows these items in place of the current ones. */
    fun setItems(items: List<HealthDataItem<*, out RecyclerView.ViewHolder>>?) {
        dataSets.clear()
        items?.forEach { add(it) }
        notifyDataSetChanged()
    }

    fun update(items: List<HealthDataItem<*, out RecyclerView.ViewHolder>>?) = setItems(items)

    /** Adds the items after the current ones. */
    fun addItems(items: List<HealthDataItem<*, out RecyclerView.ViewHolder>>?) {
        if (items.isNullOrEmpty()) {
            return
        }
        val start = dataSets.size
        items.forEach { add(it) }
        notifyItemRangeInserted(start, items.size)
    }

    /**
     * Adds the items after the current ones, or in their place when clear is true; notify
     * redraws the whole list.
     */
    fun replaceAll(items: List<HealthDataItem<*, out RecyclerView.ViewHolder>>, notify: Boolean, clear: Boolean = false) {
        if (clear) {
            dataSets.clear()
        }
        items.forEach { add(it) }
        if (notify) {
            notifyDataSetChanged()
        }
    }

    private fun add(item: HealthDataItem<*, out RecyclerView.ViewHolder>) {
        item.setAdapter(this)
        dataSets.add(item)
    }

    /** Shows the item at the end unless it is already listed. */
    /** Redraws the row that shows item. */
    fun refreshItem(item: HealthDataItem<*, out RecyclerView.ViewHolder>) {
        val index = dataSets.indexOf(item)
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    fun attachItem(item: HealthDataItem<*, out RecyclerView.ViewHolder>) {
        if (!dataSets.contains(item)) {
            add(item)
            notifyItemInserted(dataSets.size - 1)
        }
    }

    /** Takes the item off the list. */
    fun detachItem(item: HealthDataItem<*, out RecyclerView.ViewHolder>) {
        val index = dataSets.indexOf(item)
        if (index >= 0) {
            dataSets.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /** Tells every item which positions are now on screen. */
    fun onItemsVisible(visiblePositions: MutableList<Int>) {
        dataSets.toList().forEach { it.onItemsVisible(visiblePositions) }
    }

    /** Shows the items in place of the current ones (clear) or after them; notify redraws the list. */
    fun setItems(items: List<HealthDataItem<*, out RecyclerView.ViewHolder>>?, notify: Boolean, clear: Boolean = true) =
        replaceAll(items ?: emptyList(), notify, clear)

    /** Same as setItems with notify and clear. */
    fun update(items: List<HealthDataItem<*, out RecyclerView.ViewHolder>>?, notify: Boolean, clear: Boolean) =
        setItems(items, notify, clear)

    /** Same as setItems with notify and clear. */
    fun updateItems(items: List<HealthDataItem<*, out RecyclerView.ViewHolder>>?, notify: Boolean, clear: Boolean) =
        setItems(items, notify, clear)

    /** Same as setItems with notify and clear. */
    fun setData(items: List<HealthDataItem<*, out RecyclerView.ViewHolder>>?, notify: Boolean, clear: Boolean = true) =
        setItems(items, notify, clear)

    /** Shows the items in place of the current ones. */
    fun bindData(items: List<HealthDataItem<*, out RecyclerView.ViewHolder>>?, notify: Boolean) =
        setItems(items, notify, true)

    /** Adds the items before the current ones (toTop) or after them. */
    fun addItems(items: List<HealthDataItem<*, out RecyclerView.ViewHolder>>?, toTop: Boolean) {
        if (!toTop) return addItems(items)
        if (items.isNullOrEmpty()) return
        items.forEach { it.setAdapter(this) }
        dataSets.addAll(0, items)
        notifyItemRangeInserted(0, items.size)
    }

    fun addData(items: List<HealthDataItem<*, out RecyclerView.ViewHolder>>?, notify: Boolean) = addItems(items)

    fun addDataToTop(items: List<HealthDataItem<*, out RecyclerView.ViewHolder>>?, notify: Boolean) = addItems(items, true)

    /** The items shown. */
    fun getItems(): List<HealthDataItem<*, out RecyclerView.ViewHolder>> = dataSets

    /** Redraws the row of this item. */
    fun notifyItem(item: HealthDataItem<*, out RecyclerView.ViewHolder>) {
        val index = dataSets.indexOf(item)
        if (index >= 0) notifyItemChanged(index)
    }

    /** Shows the items in place of the current ones. */
    fun replaceItems(items: List<HealthDataItem<*, out RecyclerView.ViewHolder>>?, notify: Boolean) =
        setItems(items, notify, true)
}
