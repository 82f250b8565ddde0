/*
 * Base class for one row of a RecyclerView list driven by HealthAdapter, holding the row's data,
 * styling values and an optional adapter link. Subclasses must bind data to their view holder and
 * may override layout, span size, view creation and view lifecycle hooks. Change, attach and
 * detach requests go to the linked adapter and do nothing until one is set.
 */
package app.health.item

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util3.ResourceUtils
import app.util3.ScreenUtils2
import com.zendemex.health.health_ui.common.HealthAdapter

abstract class HealthDataItem<DATA, VH : RecyclerView.ViewHolder>(data: DATA) {
    
    var data: DATA = data
    /**
     * Null until setAdapter, bindAdapter or buildItem runs; all three store the same reference.
     */
    private var adapter: HealthAdapter? = null
    var bgColor = 0
    var bottomPadding = 0f
    var topPadding = 0f
    /**
     * Defaults of -1 here, 0 for span size and a null view from getItemView apply unless a
     * subclass overrides them.
     */
    open fun getItemLayoutRes(): Int = -1
    open val spanSize: Int
        get() = 0
    abstract fun onBindData(holder: VH, position: Int)
    open fun onViewAttachedToWindow(holder: VH) {}
    open fun onViewDetachedFromWindow(holder: VH) {}
    open fun onViewRecycled(holder: VH) {}
    open fun getItemView(parent: ViewGroup): View? {
        return null
    }
    open fun onItemsVisible(visibleRange: MutableList<Int>) {}
    fun setAdapter(adapter: HealthAdapter) {
        this.adapter = adapter
    }

    /** The same as setAdapter, for the lists that call it so. */
    fun bindAdapter(adapter: HealthAdapter) = setAdapter(adapter)

    fun buildItem(adapter: HealthAdapter) = setAdapter(adapter)

    fun data(): DATA? = data

    /** Redraws this item's row after its data changed. */
    fun notifyChanged() {
        adapter?.notifyItem(this)
    }

    fun notifyItemChanged() = notifyChanged()
    
    fun attachToAdapter() {
        if (adapter != null) {
            adapter!!.attachItem(this)
        }
    }
    
    /** Takes this item out of its adapter's list. */
    fun remove() = detachFromAdapter()

    fun detachFromAdapter() {
        if (adapter != null) {
            adapter!!.detachItem(this)
        }
    }
    
    fun setBackgroundColor(bgColor: Int) {
        this.bgColor = bgColor
    }
    
    fun setViewBottomPadding(bottomPadding: Float) {
        this.bottomPadding = bottomPadding
    }
    
    fun setViewTopPadding(topPadding: Float) {
        this.topPadding = topPadding
    }
    
    fun getPxSize(dip: Float): Int {
        return ScreenUtils2.dp2px(dip)
    }
    
    fun dipToPx(dip: Float): Int = ScreenUtils2.dp2px(dip)

    /**
     * The JVM name keeps this extension from clashing with dipToPx(Float), since both would
     * otherwise compile to the same signature.
     */
    @JvmName("dipToPxOf")
    fun Float.dipToPx(): Int = ScreenUtils2.dp2px(this)

    fun getColor(color: Int): Int {
        return ResourceUtils.getColor(color)
    }
    
    companion object {
        const val TAG = "HealthDataItem"
    }
}
