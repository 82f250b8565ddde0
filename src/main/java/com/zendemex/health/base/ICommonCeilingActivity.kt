/*
 * Abstract base screen for a list shown in fragments, built on the activity_common_ceiling layout.
 * Setup runs through initConfig, and subclasses receive request results through requestOK,
 * requestError and netWorkError. The refresh and load-more switches act only on the fragment held
 * in mFragment.
 */
package com.zendemex.health.base

import com.zendemex.health.R
import app.home.function.CategoryTitleAdapter
import kotlinx.android.synthetic.main.activity_common_ceiling.*

abstract class ICommonCeilingActivity <T> : IActivity() {

    protected var mHasTable = false
    protected var mFragment: ICommonFragment<T>? = null
    protected var mFragmentList: ArrayList<ICommonFragment<T>> = arrayListOf()

    /**tab栏适配器*/
    protected val mIndicatorAdapter by lazy {
        CategoryTitleAdapter()
    }

    protected var mPath = ""

    override fun initView() {
        // initView only calls initConfig, so subclasses must do all setup there; initTab and
        // addSelfCeilingView are never called from this class.
        initConfig()
    }

    override fun initLayout(): Int = R.layout.activity_common_ceiling

    abstract fun initConfig()
    open fun initTab(){}
    open fun addSelfCeilingView(){}
    abstract fun netWorkError()
    abstract fun requestOK(list: List<T?>)
    abstract fun requestError(msg : String?)

    fun setCanLoadMore(canLoadMore: Boolean) {
        // This does nothing while mFragment is null, so assign the current fragment before
        // toggling paging.
        mFragment?.setCanLoadMore(canLoadMore)
    }

    /** Shows the title unless it is empty or the literal text "null". */
    fun setLocalTitle(title : String?){
        if(!title.isNullOrEmpty() && title != "null"){
            toolbar.setTitle(title)
        }
    }
    fun setCanRefresh(canRefresh: Boolean) {
        mFragment?.setCanRefresh(canRefresh)
    }
}
