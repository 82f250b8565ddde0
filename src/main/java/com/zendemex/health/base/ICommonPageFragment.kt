/*
 * Shows a paged list that is fed by pull-to-refresh and load-more gestures. Each gesture calls
 * loadData, which builds a form task carrying the page, the limit and any extra parameters and
 * passes it to the view model. The view model's listData results are merged into the shared data
 * list: page 1 replaces its contents and later pages append to it. The view model's refresh signal
 * ends the spinner and clears loadingData, which blocks overlapping requests. The path comes from
 * the arguments in onCreate, and responses are parsed with jsonTypeToken as their generic type.
 */
package com.zendemex.health.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.internal.InternalTask
import com.ixrorel.basic.view.UIToast
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.zendemex.base.base.BaseViewTypeRecycleAdapter
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.network.FormTask
import lib.shared.base.util.LogUtil
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.health.R
import com.zendemex.health.framework.lifecycle.IRefreshViewModel
import com.zendemex.health.framework.ui.IFragment
import kotlinx.android.synthetic.main.fragment_base_common_list.*
import java.io.Reader
import java.lang.reflect.Type

open class ICommonPageFragment<VM : IRefreshViewModel<T>, T> : IFragment<VM>() {

    /**
     * Builds a new task for each request. The task reads the fragment's path when the request is
     * made, so path must be non-null by then, and it stores the parsed result in responseBean.
     */
    private fun createTask(): FormTask<ResponseDataBeanInt<T>> {
        return object : FormTask<ResponseDataBeanInt<T>>() {
            fun gson(): Gson {
                return InternalTask.gson
            }

            override fun getPath(): String {
                return this@ICommonPageFragment.path!!
            }

            override fun onRequestResult(reader: Reader) {
                // Parses the whole response body as a ResponseBean that wraps one page of results,
                // using jsonTypeToken as the full generic type.
                var rdbi = gson().fromJson<ResponseBean<ResponseDataBeanInt<T>>>(reader, jsonTypeToken)
                responseBean = rdbi
                LogUtil.e("devlog--", "   $responseBean")
            }
        }
    }


    companion object {
        const val KEY_PATH = "key_path"
        /**
         * Creates a plain instance with the path stored under KEY_PATH; onCreate copies it into
         * path unless a path was already assigned.
         */
        fun <VM : IRefreshViewModel<T>, T> newInstance(path: String): ICommonPageFragment<VM, T> {
            val fragment: ICommonPageFragment<VM, T> = ICommonPageFragment()
            val bundle = Bundle()
            bundle.putString(KEY_PATH, path)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var refreshLayout: SmartRefreshLayout? = null
    protected var loadingData = false
    protected var adapter: BaseViewTypeRecycleAdapter<T>? = null
    protected var path: String? = null
    protected var jsonTypeToken: Type? = null
    private var hasMore = false
    var loadingView: AutoClearAnimationFrameLayout? = null
    /**
     * Created on the first addFilterParams call and dropped in onDestroy; businessParams, by
     * contrast, are sent with every page request.
     */
    protected var filterParamsMap: HashMap<String, String>? = null
    /**
     * True when the latest request was for page 1. The observers use it to choose finishRefresh or
     * finishLoadMore, and to replace data rather than append to it.
     */
    private var firstPage = true
    protected var pageSize = 10
    protected var page = 1
    val data: ArrayList<T> = ArrayList()
    private val businessParams: HashMap<String, Any> = HashMap()
    /**
     * Keeps the caller's setting so initView can apply it, and so onRefresh can restore load-more
     * after the end of data disabled it.
     */
    private var outEnabledLoadMore = true
    private var outEnabledRefresh = true

    open fun initConfig() {}
    open fun onMessage(message: String?) {}
    open fun requestOK(data: List<T>?) {}
    open fun initViewModel() {}
    override fun initViewModelAction() {}

    override fun getLayoutId(): Int = R.layout.fragment_base_common_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A path set before onCreate wins over the argument; initConfig runs afterwards, so it
        // already sees the path.
        path = path ?: arguments?.getString(KEY_PATH)
        initConfig()
    }

    override fun onDestroy() {
        businessParams.clear()
        filterParamsMap?.clear()
        filterParamsMap = null
        super.onDestroy()
        viewModel.refresh.removeObservers(this)
        viewModel.listData.removeObservers(this)
    }

    override fun onDestroyView() {
        // Disposes the view model's subscriptions when the view is torn down.
        viewModel.disposables.dispose()
        loadingView?.clearViews()
        loadingView = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        loadingView?.removeLoading()
    }

    override fun initListener() {
        super.initListener()
        // Fires at the end of a request whether or not data arrived; it hides the loading overlay
        // and lets gestures start new requests again.
        viewModel.refresh.observe(this, Observer {
            loadingView?.clearViews()
            loadingData = false
            if (firstPage) {
                refreshLayout!!.finishRefresh()
            } else {
                refreshLayout!!.finishLoadMore()
            }
        })
        // A null or empty page sets hasMore to false, so the next load-more disables itself, and
        // it clears the old rows only on page 1. Otherwise requestOK sees the new page before it
        // is appended; for example, a second page of 10 items grows data from 10 to 20.
        viewModel.listData.observe(this, Observer<ResponseDataBeanInt<T>> { rdbi ->
            if (rdbi == null || rdbi.list.isNullOrEmpty()) {
                onMessage("空数据")
                hasMore = false
                if (firstPage) {
                    data.clear()
                }
            } else {
                hasMore = rdbi.haveMore
                requestOK(rdbi.list)
                if (firstPage) {
                    data.clear()
                }
                @Suppress("UNCHECKED_CAST")
                data.addAll(rdbi.list as ArrayList<T>)
            }
        })
    }

    /**
     * The default load always restarts from page 1.
     */
    override fun loadData() {
        page = 1
        loadData(true)
    }

    override fun initView(view: View) {
        super.initView(view)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        loadingView = view.findViewById(R.id.autoclearanimation)
        refreshLayout!!.setEnableLoadMore(outEnabledLoadMore)
        refreshLayout!!.setEnableRefresh(outEnabledRefresh)
        refreshLayout!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout1: RefreshLayout) {
                if (loadingData) {
                    return
                }
                // At the end of the data, stops the spinner, turns off load-more, and shows the
                // adapter footer only when rows exist.
                if (!hasMore) {
                    refreshLayout1.finishLoadMore()
                    refreshLayout1.setEnableLoadMore(false)
                    if (adapter != null && adapter!!.hasItems()) {
                        adapter?.isFooterEnabled = true
                        adapter?.notifyDataSetChanged()
                    }
                    return
                }
                // The page is advanced before the request; loadData steps it back if the device is
                // offline.
                page++
                loadData(false)
            }

            override fun onRefresh(refreshLayout1: RefreshLayout) {
                if (loadingData) {
                    return
                }
                // Restores load-more to the caller's setting, hides the footer, empties data and
                // lets the subclass reset the view model before requesting page 1.
                refreshLayout1.setEnableLoadMore(outEnabledLoadMore)
                if (adapter != null) {
                    adapter!!.isFooterEnabled = false
                }
                page = 1
                data.clear()
                initViewModel()
                loadData(true)
            }
        })
    }

    protected fun addFilterParams(key: String, value: String) {
        if (filterParamsMap == null) {
            filterParamsMap = HashMap()
        }
        filterParamsMap!![key] = value
    }

    protected fun addBusinessParams(key: String, value: String) {
        businessParams[key] = value
    }

    override fun isLogin(isNeedOpenLoginActivity: Boolean): Boolean {
        return CurrentData.getDataStore().isLogin()
    }

    /**
     * Applies the setting at once if the layout view exists; otherwise initView applies it.
     */
    fun setCanLoadMore(canLoadMore: Boolean) {
        outEnabledLoadMore = canLoadMore
        refresh_layout?.setEnableLoadMore(outEnabledLoadMore)
    }

    fun setCanRefresh(canRefresh: Boolean) {
        outEnabledRefresh = canRefresh
        refresh_layout?.setEnableRefresh(outEnabledRefresh)
    }

    /**
     * 刷新第一页
     */
    protected fun reloadFirstPage() {
        page = 1;
        loadData(true)
    }


    protected fun loadData(isFirstPage: Boolean) {
        firstPage = isFirstPage
        // When offline, fails the matching spinner and undoes onLoadMore's increment, for example
        // page 3 back to 2. Page 1 requests are not decremented.
        if (!isNetWorkConnected()) {
            UIToast.show(activity, "网络连接不可用")
            if (isFirstPage) {
                refreshLayout!!.finishRefresh(false)
            } else {
                page--
                refreshLayout!!.finishLoadMore(false)
            }
            initViewModelAction()
            return
        }
        loadingData = true
        // The full-screen loading view is shown only for a first-page request while firstLoad
        // holds.
        if (isFirstPage && firstLoad) {
            loadingView?.showLoading()
        }
        val task = createTask()
        addParamsByPage(task)
        // Errors reported by the view model go to onMessage.
        viewModel.loadData(task) { message -> onMessage(message) }
    }

    /**
     * Adds page and limit (for example page=2, limit=10), then each business parameter as a
     * string, and finally the addParams hook, so subclasses add their parameters last.
     */
    private fun addParamsByPage(task: FormTask<ResponseDataBeanInt<T>>?) {
        if (task != null) {
            task.addParams("page", page.toString());
            task.addParams("limit", "" + pageSize.toString());
            businessParams.forEach { (key, value) -> task.addParams(key, value.toString()) }
            addParams(task)
        }
    }

    /**
     * Subclass hook for extra request parameters; it does nothing by default.
     */
    open fun addParams(task: FormTask<*>?) {
    }

}
