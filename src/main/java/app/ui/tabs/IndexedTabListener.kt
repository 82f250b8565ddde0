package app.ui.tabs

/** 带默认tab监听 */
interface IndexedTabListener<D>: TabLayout.TabChangeListener<D> {

    /** 设置默认tab信息 */
    fun setTabInfo(data: D)

    /** 选择index */
    fun onTabIndex(index: Int)
}
