/*
 * Puts one list fragment into the shared layout's fl_fragment container when the view is set up. A
 * subclass must assign mFragment before initView runs, or nothing is attached. The refresh and
 * load-more toggles go straight to that fragment and do nothing while it is null.
 */
package com.zendemex.health.base

import com.zendemex.health.R
import kotlinx.android.synthetic.main.activity_base_common_fragment_list.*

abstract class ICommonReplaceFragmentActivity<T>:IActivity() {
  protected var mPath = ""
  protected var mFragment: ICommonFragment<T>? = null

  override fun initLayout(): Int = R.layout.activity_base_common_fragment_list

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
    // A null or empty title, or the literal text "null", is skipped, so the toolbar keeps its
    // current title.
    if (!title.isNullOrEmpty() && title != "null") toolbar.setTitle(title)
  }

  override fun initView() {
    mFragment?.let {
      // The synchronous commit means the fragment is attached before initView returns, and the
      // state-loss variant does not throw if state was already saved.
      supportFragmentManager.beginTransaction()
        .replace(R.id.fl_fragment, it)
        .commitNowAllowingStateLoss()
    }
  }

}
