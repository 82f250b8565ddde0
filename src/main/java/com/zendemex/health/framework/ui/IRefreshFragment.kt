/*
 * Runs a paged list screen on a SmartRefreshLayout. Pull-to-refresh and load-more set the page
 * counter, then loadData builds a FormTask carrying page, limit, subclass parameters and
 * extParams, and passes it to the view model. The view model's listData LiveData delivers each
 * parsed page: it replaces mData on the first page and is appended otherwise. Its refresh LiveData
 * stops the spinner and clears mLoadingData. mHasMore, read from each response, decides whether
 * the next load-more asks for another page or turns loading more off and shows the adapter footer.
 * initConfig runs in onCreate, and the task's getPath dereferences pPath with !!, so pPath must be
 * set before any request.
 */
package com.zendemex.health.framework.ui

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.ixrorel.basic.http.internal.InternalTask
import com.ixrorel.basic.view.UIToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.zendemex.base.base.BaseViewTypeRecycleAdapter
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.health.framework.lifecycle.IRefreshViewModel

import app.health.util.HealthLog
import app.health.util.StringUtils
import com.zendemex.base.network.FormTask

import java.io.Reader
import java.lang.reflect.Type

/**
 * 加载分页列表数据
 */
abstract class IRefreshFragment<VM : IRefreshViewModel<T>, T> : IFragment<VM>() {

    protected var refreshLayout: SmartRefreshLayout? = null

    // 加载数据
    protected var mLoadingData: Boolean = false

    /**
     * 请求地址
     */
    protected var pPath : String? = null

    private var isFilter = false

    // 适配器
    protected var mAdapter: BaseViewTypeRecycleAdapter<T>? = null

    // 数据类型
    protected var jsonTypeToken: Type? = null

    private var mHasMore = false

    var loadingView: AutoClearAnimationFrameLayout? = null

    abstract fun requestError(msg: String?)

    /**
     * 初始化配置
     */
    abstract fun initConfig()

    /**
     * Each request gets a new task. Its path is read from pPath, and its body is parsed into
     * jsonTypeToken.
     */
    private fun createTask(): FormTask<ResponseDataBeanInt<T>>? {
        return object : FormTask<ResponseDataBeanInt<T>>() {

            override fun getPath(): String {
               HealthLog.error("mylog","path is " + pPath)
               return pPath!!
            }

            override fun onRequestResult(reader: Reader) {
                // The whole body is parsed by the shared Gson with jsonTypeToken, so that Type has
                // to describe ResponseDataBeanInt<T> with its concrete T.
                responseBean = InternalTask.gson.fromJson(reader, jsonTypeToken)
                HealthLog.error("somao--", "   " + responseBean)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initConfig()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the two observers registered in initViewModelAction with this fragment as
        // owner.
        viewModel.refresh.removeObservers(this)
        viewModel.listData.removeObservers(this)
    }

    open fun doSelfOperate() {

    }

    override fun onDestroyView() {
        // The view model's disposables are ended together with the view, before the loading view
        // is released.
        viewModel.disposables.dispose()
        loadingView?.clearViews()
        loadingView = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        loadingView?.removeLoading()
    }

    /**
     * 网络不可用时调用
     */
    abstract fun netWorkError()

    override fun initViewModelAction() {
        super.initViewModelAction()
        // isFirstPage records which gesture started the load, and this decides whether the refresh
        // or the load-more indicator is finished. Clearing mLoadingData lets the next gesture
        // start a request.
        viewModel.refresh.observe(this, Observer {
            loadingView?.clearViews()
            mLoadingData = false
            if (isFirstPage)
                refreshLayout!!.finishRefresh()
            else {
                refreshLayout!!.finishLoadMore()
            }
        })
        viewModel.listData.observe(this, Observer { rdbi ->
            if (rdbi == null || StringUtils.isEmpty(rdbi.list)) {
                // A null or empty page clears mData only for the first page, so a load-more that
                // returns nothing keeps the rows already loaded.
                if (isFirstPage) {
                    mData.clear()
                }
                requestError("空数据")
            } else {
                // 设置是否还有下一页
                mHasMore = rdbi.getHaveMore()
                // requestOK runs before mData changes, so during that call mData still holds the
                // previous contents.
                requestOK(rdbi.list)
                if (isFirstPage) {
                    mData.clear()
                }
                // Pages are appended in arrival order. With pageSize 10, mData holds 20 items
                // after pages 1 and 2.
                mData.addAll(rdbi.list as java.util.ArrayList<T>)
            }
        })
    }

    abstract fun requestOK(list: List<T?>?)

    /**
     * 数据列表的数据
     */
    val mData = java.util.ArrayList<T>()

    /**
     * 重新加载数据
     */
    fun loadDataBySearch() {
        page = 1

        loadData(true, 0)
    }

    override fun loadData() {
        page = 1
        loadData(true, 0)
    }


    fun loadData(initial: Boolean) {
        page = 1
        // The next loadData call shows the loading view even when it is not the first load, and
        // then resets this flag.
        isFilter = true

        // Removes the "title" entry so the reload is sent without that extra parameter.
        extParams.remove("title")
        loadData(true, 0)
    }

    /**
     * 分页基本参数
     */
    protected var page = 1
    protected var pageSize = 10

    protected var isFirstPage = true

    private fun addParamsByPage(formTask: FormTask<*>?) {
        formTask?.apply {
            // For example, page 3 with pageSize 10 adds page=3 and limit=10 as strings. The
            // subclass addParams hook runs after that.
            addParams("page", "" + this@IRefreshFragment.page)
            addParams("limit", "" + this@IRefreshFragment.pageSize)
            this@IRefreshFragment.addParams(this)
        }
    }

    /**
     * 添加参数
     */
    open fun addParams(formTask: FormTask<*>?) {

    }

    /**
     * 隐藏参数
     * key           value
     */
    var extParams = HashMap<String, String>(7)

    override fun createView(view: View) {
        super.createView(view)

        refreshLayout = view.findViewById(com.zendemex.health.R.id.refresh_layout)
        loadingView = view.findViewById(com.zendemex.health.health_ui.R.id.autoclearanimation)

        refreshLayout!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {

                // While a request is running, further gestures are ignored.
                if (mLoadingData) {
                    return
                }
                // When the server reports no further pages, the indicator is finished and
                // load-more is switched off. The footer appears only if the adapter already has
                // rows.
                if (!mHasMore) {
                    refreshLayout.finishLoadMore()
                    refreshLayout.setEnableLoadMore(false)

                    if (mAdapter != null && mAdapter!!.hasItems()) {
                        mAdapter?.setFooterEnabled(true)
                        mAdapter?.notifyDataSetChanged()
                    }

                    return
                }

                // The page number is advanced before the request. A failure moves it back, so the
                // same page is asked for again.
                page++
                loadData(false, 0)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (mLoadingData) {
                    return
                }
                // A refresh turns load-more back on, hides the footer and clears mData before the
                // doSelfOperate hook and the page 1 request.
                refreshLayout.setEnableLoadMore(true)
                mAdapter?.setFooterEnabled(false)

                page = 1
                mData.clear()
                doSelfOperate()
                loadData(true, 0)
            }
        })
    }

    protected fun loadData(isFirstPage: Boolean, ignore: Int) {
        // This value is stored for the observers, which use it to pick the indicator to finish.
        this.isFirstPage = isFirstPage
        //判断网络
        if (!isNetWorkConnected()) {
            UIToast.show(activity, "网络连接不可用")
            // Without a network, the indicator finishes as failed. A load-more then steps back one
            // page, for example from 3 to 2, so nothing is skipped.
            if (isFirstPage)
                refreshLayout!!.finishRefresh(false)
            else {
                refreshLayout!!.finishLoadMore(false)
                // Nothing was loaded, so step back to the page before this load-more.
                if (page > 1) page--
            }
            netWorkError()
            return
        }
        //防重复
        mLoadingData = true

        //实现： 在首页才使用 空白出显示
        if (isFirstPage && firstLoad) {
            loadingView?.showLoading()
        }

        if (isFilter) {
            loadingView?.showLoading()
        }
        // The loading flag set by loadData(Boolean) is used once.
        isFilter = false

        val task = createTask()
        addParamsByPage(task)
        //添加外部参数
        if (extParams.isNotEmpty()) {
            // extParams entries are added after the paging and subclass parameters on every
            // request.
            for (entry in extParams.entries) {
                task?.addParams(entry.key, entry.value)
            }
        }
        //由VM去实现查询
        viewModel.loadData(task) {
            // A failed load-more steps back, so the next one asks for the same page again.
            if (!isFirstPage && page > 1) page--
            requestError(it)
        }
    }

}
