/*
 * An abstract fragment that loads a list page by page behind a pull-to-refresh layout. The refresh
 * and load-more callbacks set the page number and call loadData(isFirstPage, ignore). That method
 * builds a form task with the page, limit, subclass and extParams values and passes it to the view
 * model. The view model's refresh LiveData ends the spinner. Its listData LiveData routes each
 * response to requestOK or requestError and collects the rows in mData. initConfig runs in
 * onCreate, so pPath and jsonTypeToken must be set there, and createView must run before any load
 * because refreshLayout is used with !!.
 */
package com.zendemex.health.frame.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.zendemex.base.util.ListUtil
import lib.shared.base.util.LogUtil
import com.zendemex.base.network.FormTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.view.UIToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.zendemex.base.base.BaseViewTypeRecycleAdapter
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.health.R
import com.zendemex.health.frame.lifecycle.IRefreshViewModel
import java.io.Reader
import java.lang.reflect.Type

/**
 * 分页请求基础类
 *
 */
abstract class IRefreshFragment<VM : IRefreshViewModel<T>, T> : IFragment<VM>() {


  var refreshLayout: SmartRefreshLayout? = null
  /**
   * Set to true when a request starts and reset by the refresh observer; while it is true,
   * onRefresh and onLoadMore return at once.
   */
  var mLoadingData: Boolean = false
  var pPath: String? = null
  /**
   * Set by loadData(initial) so that the next request starts the loading view; that request clears
   * it again.
   */
  private var isFilter:Boolean=false
  var mAdapter: BaseViewTypeRecycleAdapter<T>? = null
  // token
  var jsonTypeToken: Type? = null
  /**
   * Taken from haveMore on each non-empty response; when it is false, onLoadMore disables
   * load-more instead of making a request.
   */
  private var mHasMore: Boolean = false
  var loadingView: AutoClearAnimationFrameLayout? = null
  /**
   * Tells the observers whether to call finishRefresh or finishLoadMore, and whether to clear
   * mData before adding rows.
   */
  var isFirstPage: Boolean = true
  // 每页条数
  var pageSize: Int = 10
  // 页码
  var page: Int = 1
  /**
   * Extra request parameters, added after page, limit and the addParams values.
   */
  var extParams: HashMap<String, String> = HashMap(7)
  val mData: ArrayList<T> = arrayListOf()


  abstract fun initConfig()
  abstract fun requestOK(list:List<T?>?)
  /**
   * 网络错误
   */
  abstract fun netWorkError()

  fun loadDataBySearch() {
    this.page = 1
    loadData(true, 0)
  }

  /**
   * Goes back to page 1, drops the "title" parameter and starts the loading view on the next
   * request.
   */
  fun loadData(initial: Boolean){
    page = 1
    isFilter = true
    extParams.remove("title")
    loadData(true,0)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    initConfig()
  }

  override fun onDestroy() {
    super.onDestroy()
    viewModel.refresh.removeObservers(this)
    viewModel.listData.removeObservers(this)
  }

  override fun onDestroyView() {
    viewModel.disposables.dispose()
    loadingView?.stop()
    loadingView = null
    super.onDestroyView()
  }

  override fun onPause() {
    super.onPause()
    loadingView?.pause()
  }


  override fun initViewModelAction() {
    super.initViewModelAction()
    viewModel.refresh.observe(this, Observer<Boolean> {
      loadingView?.stop()
      mLoadingData = false
      if (isFirstPage) {
        refreshLayout!!.finishRefresh()
      } else {
        refreshLayout!!.finishLoadMore()
      }
    })
    viewModel.listData.observe(this, Observer {
      // A null or empty list goes to requestError; on page 1 the rows collected so far are
      // cleared.
      if (it == null || ListUtil.isEmpty(it.list)) {
        requestError("空数据")
        if (isFirstPage)  mData.clear()
      } else {
        mHasMore = it.haveMore
        requestOK(it.list)
        if (isFirstPage)  mData.clear()
        mData.addAll(it.list as ArrayList<T>)
      }
    })
  }

 override fun loadData() {
    this.page = 1
    loadData(true, 0)
  }

  abstract fun requestError(msg:String?)

  open fun addParams(builder: FormTask<*>?){}


  private fun addParamsByPage(builder: FormTask<*>?){
    builder?.let {
      it.addParams("page", page.toString())
      // Example: with page 3 and pageSize 10, the request carries page=3 and limit=10.
      it.addParams("limit", pageSize.toString() + "")
      addParams(builder)
    }
  }

  override fun createView(view: View) {
    super.createView(view)

    refreshLayout = view.findViewById(R.id.fragment_refresh_refresh_layout)
    loadingView = view.findViewById(R.id.fragment_load_view)
    refreshLayout!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
      override fun onRefresh(refreshLayout: RefreshLayout) {
        if (mLoadingData) return

        refreshLayout.setEnableLoadMore(true)
        if (mAdapter != null) {
          mAdapter!!.showFooter(false)
        }
        page = 1
        mData.clear()
        doSelfOperate()
        loadData(true, 0)
      }

      override fun onLoadMore(refreshLayout: RefreshLayout) {
        if (mLoadingData) return

        if (!mHasMore) {
          refreshLayout.finishLoadMore()
          refreshLayout.setEnableLoadMore(false)
          if (mAdapter != null && mAdapter!!.isFooterEnabled()) {
            mAdapter?.showFooter(true)
            mAdapter?.notifyDataSetChanged()
          }
          return
        }
        // If the request fails, loadData lowers page again, so a retry asks for the same page: 2
        // becomes 3, then goes back to 2 on failure.
        page++
        loadData(false, 0)
      }
    })
  }

  open fun doSelfOperate(){}

  fun loadData(isFirstPage: Boolean, ignore: Int) {
    this.isFirstPage = isFirstPage
    if (!isNetWorkConnected) {
      // 网络连接不可用
      UIToast.show(activity, "网络连接不可用")
      // For load-more, the page raised in onLoadMore is undone here, because no request was made.
      if (isFirstPage) refreshLayout!!.finishRefresh(false) else {
        refreshLayout!!.finishLoadMore(false)
        page--
      }
      netWorkError()
      return
    }
    mLoadingData = true
    // The loading view starts only for a first-page load when isFirstTimeLoadData is true, or
    // after loadData(initial).
    if (isFirstPage && isFirstTimeLoadData()) {
      loadingView?.start()
    }
    if (isFilter){
      loadingView?.start()
    }
    isFilter = false
    val builder = createTask()
    addParamsByPage(builder)
    if (!extParams.isEmpty()) {
      for ((key, value) in extParams) {
        builder?.addParams(key, value)
      }
    }
    (viewModel as IRefreshViewModel<T>).loadData(builder) {
      if (!isFirstPage) page--
      requestError(it)
    }
  }

  private fun createTask(): FormTask<*>? {
    return object : FormTask<ResponseDataBeanInt<T>>() {
      override fun getPath(): String {
        return pPath!!
      }

      override fun onRequestResult(reader: Reader) {
        val typeToken = jsonTypeToken
        // The response type for parsing comes from jsonTypeToken, which the subclass must set to
        // match the server's response.
        responseBean  = gson.fromJson(reader, typeToken) as ResponseBean<*>
        LogUtil.e("somao--","   "+responseBean)
      }
    }
  }
}
