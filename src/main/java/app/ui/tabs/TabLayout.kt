/*
 * Tab strip contract over data items: fill it, pick a default, find a tab by its data, and report
 * changes with the index and the old and new data.
 */
package app.ui.tabs

import android.view.ViewGroup

/** Tabs */
interface TabLayout<Tab: ViewGroup, D> {

    /** 填充信息 */
    fun inflateInfo(list: List<D>)

    /** 添加监听 */
    fun addOnTabSelectedListener(listener: TabChangeListener<D>)

    /**
     * 默认值更换
     *
     * @param data 数据
     */
    fun defaultSelected(data: D)
    fun findTab(data: D): Tab?

    /** tab选中监听 */
    interface TabChangeListener<D> {
        fun onTabChanged(index: Int, oldData: D, newData: D)
    }
}
