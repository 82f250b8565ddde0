/*
 * Hosts one view-model-backed page fragment in the shared fl_fragment container, but never
 * attaches it by itself. A subclass sets mFragment and then calls replaceFragment, typically once
 * its configuration is ready. Until then the refresh and load-more toggles do nothing. The title
 * filter drops null, empty and literal "null" titles.
 */
package com.zendemex.health.base

import com.zendemex.base.BaseActivity
import com.zendemex.health.R
import com.zendemex.health.framework.lifecycle.IRefreshViewModel
import kotlinx.android.synthetic.main.activity_base_common_fragment_list.*

abstract class ICommonReplacePageFragmentActivity<VM:IRefreshViewModel<T>, T>: BaseActivity() {
  protected var mPath = ""
  protected var mFragment: ICommonPageFragment<VM, T>? = null

  override fun initLayout(): Int = R.layout.activity_base_common_fragment_list

  // Left empty, so view setup attaches nothing; attaching is left to replaceFragment.
  override fun initView() {}


  abstract fun initConfig()
  abstract fun netWorkError()
  abstract fun requestOK(list: List<T?>)
  abstract fun requestError(msg: String?)

  fun setCanLoadMore(canLoadMore: Boolean) {
    mFragment?.setCanLoadMore(canLoadMore)
  }
  fun setCanRefresh(canRefresh: Boolean) {
    mFragment?.setCanRefresh(canRefresh)
  }

  fun setLocalTitle(title: String?) {
    if (!title.isNullOrEmpty() && title != "null") toolbar.setTitle(title)
  }

  // Does nothing while mFragment is null, and commits synchronously so the fragment is in place
  // when this returns.
  protected fun replaceFragment() {
    mFragment?.let {
      supportFragmentManager.beginTransaction()
        .replace(R.id.fl_fragment, it)
        .commitNowAllowingStateLoss()
    }
  }

}
