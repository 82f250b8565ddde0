/*
 * Loads a cursor-paged list over HTTP into a pull-to-refresh layout and passes each page to
 * subclass callbacks. initConfig runs before super.onCreate, and mPath, mJsonTypeToken and
 * mAdapter are read at request and response time. A pull-down resets mCursor to 0 and calls
 * requestData(true); a pull-up calls requestData(false) only while mHasMore is set. requestData
 * builds a task carrying cursor, limit and subclass parameters, and doHttpTaskByPage updates
 * mCursor, mHasMore, the footer and the spinners before handing items to requestOK or a message to
 * requestError. mLoading is checked only in the two listeners, where it drops gestures while a
 * request is pending.
 */
package com.zendemex.health.base

import android.os.Bundle
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.view.UIToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.zendemex.base.base.ICommonViewTypeRecycleAdapter
import com.zendemex.base.bean.ResponseDataBeanInt
import lib.shared.base.util.LogUtil
import com.zendemex.base.network.FormTask
import com.zendemex.base.net.NetworkUtil2
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import java.io.Reader
import java.lang.reflect.Type

abstract class ICommonActivity<T> : IActivity() {
    var mAdapter: ICommonViewTypeRecycleAdapter<T>? = null

    private var mToolBar: TopNavigationWidgets? = null
    /**
     * 是否正在加载
     */
    private var mLoading = false

    /**
     * Taken from the server's haveMore on each non-empty page and cleared by an empty one; while
     * false, a pull-up ends paging instead of requesting.
     */
    private var mHasMore = false

    /**
     * 光标位置
     */
    var mCursor: Long = 0

    private var mFirstPage = true//第一页

    /**
     * Sent as "limit" with every request; this class never changes it.
     */
    private var mPageSize = 10 //下一页数据个数

    var mPath: String = "" //请求地址

    /**
     * 是否是第一次页面加载
     */
    private var mFirstTimeOpen = true

    /**
     * Written by setCanLoadMore; each successful first page turns load-more back on only if this
     * is true.
     */
    private var mOutEnabledLoadMore = true

    private var mOutEnabledRefresh = true
    /**
     * Type handed to gson for the whole response body, so it must describe ResponseDataBeanInt<T>.
     */
    var mJsonTypeToken: Type? = null

    //region 网络访问
    private fun createTask(): FormTask<*> {
        // mPath and mJsonTypeToken are read when the request runs, not when the task is built.
        return object : FormTask<ResponseDataBeanInt<T>>() {
            override fun getPath(): String {
                return mPath
            }

            override fun onRequestResult(reader: Reader) {
                responseBean = gson.fromJson(reader, mJsonTypeToken)
                LogUtil.e("somao--", "   $responseBean")
            }
        }
    }

    /**
     * Hook run after cursor and limit are added, so a subclass can append its own parameters; the
     * default adds none.
     */
    open fun addParams(formTask: FormTask<*>) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 在super.onCreate()之前初始化配置
        initConfig()
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        //分页加载
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (mLoading)
                    return
                // At the end of the list this stops the pull-up animation, disables load-more
                // until the next first page succeeds, and shows the footer if items exist.
                if (mHasMore.not()) {
                    refreshLayout.finishLoadMore()
                    refreshLayout.setEnableLoadMore(false) // 不再上拉加载
                    mAdapter?.run {
                        if (hasItems()) {
                            Log.d("mylog", "control show footer")
                            setFooterEnabled(true)
                            notifyDataSetChanged()
                        }
                    }
                } else
                    requestData(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (mLoading)
                    return
                // The cursor is reset before requestData, whose addParamsByPage reads it.
                mCursor = 0L
                requestData(true)
            }
        })


    }

    private fun addParamsByPage(formTask: FormTask<*>?) {
        formTask?.run {
            addParams("cursor", mCursor.toString())
            addParams("limit", mPageSize.toString())
            addParams(this)
        }
    }

    open fun doHttpTaskByPage(task: FormTask<ResponseDataBeanInt<T>>?) {
        disposables.add(HttpTool.start(task, object : Response<ResponseDataBeanInt<T>> {
            override fun onSuccess(data: ResponseDataBeanInt<T>?) {
                mLoading = false
                // A first page hides the footer and may re-enable load-more that an earlier end of
                // list turned off.
                if (mFirstPage) {
                    mAdapter?.setFooterEnabled(false)
                    if (mOutEnabledLoadMore) {
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(true) //第一页，才需要刷新footer隐藏或展示
                    }
                }
                data?.run {
                    // A null or empty list leaves mCursor as it was and requestOK is not called; it
                    // ends paging, and on a first page clears the items shown before.
                    if (!data.list.isNullOrEmpty()) {
                        // For example, a page returning cursor 57 with haveMore true makes the
                        // next pull-up send cursor=57.
                        mCursor = data.cursor
                        mHasMore = data.haveMore
                        requestOK(data.list)
                    } else {
                        mHasMore = false
                        if (mFirstPage) mAdapter?.clear()
                    }
                }
            }

            override fun onFailure(code: Int, msg: String) {
                // mCursor and mHasMore stay unchanged, so a retry asks for the same page.
                mLoading = false
                requestError(msg)
            }

            // Stops whichever spinner matches mFirstPage; the first successful-or-not first load
            // also clears the views shown by requestData.
            override fun onWillComplete(code: Int) {
                if (mFirstPage) {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    if (mFirstTimeOpen) {
                        findViewById<AutoClearAnimationFrameLayout?>(R.id.anim_view)?.clearViews()
                        mFirstTimeOpen = false
                    }
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                }
            }
        }))
    }

    /**
     * Stores the flag so later first-page successes respect it, then applies it now.
     */
    fun setCanLoadMore(canLoadMore: Boolean) {
        mOutEnabledLoadMore = canLoadMore
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(canLoadMore)
    }

    fun setCanRefresh(canRefresh: Boolean) {
        mOutEnabledRefresh = canRefresh
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(canRefresh)
    }

    abstract fun initConfig()
    abstract fun netWorkError()
    abstract fun requestOK(list: List<T?>)
    abstract fun requestError(msg: String?)

    override fun initLayout(): Int {
        return R.layout.activity_base_common_list
    }

    fun setTitle(title: String?) {
        // Skips empty titles and the literal text "null".
        if (!title.isNullOrEmpty() && "null" != title)
            findViewById<TopNavigationWidgets>(R.id.toolbar)
                .setTitle(title, true)
    }

    fun requestData(firstPage: Boolean) {
        // 判断网络是否正常
        if (NetworkUtil2.getNetworkType(MyApplication.getInstance()) == 0) {
            UIToast.show(applicationContext, "网络连接异常")
            if (firstPage) {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            } else {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            }
            return
        }
        // Set before the task starts because every response callback reads it.
        this.mFirstPage = firstPage
        mLoading = true
        // The loading animation only appears on the very first load of the screen.
        if (firstPage && mFirstTimeOpen) {
            findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.showLoading()
        }
        val task = createTask()
        addParamsByPage(task)
        // createTask builds a FormTask<ResponseDataBeanInt<T>> but returns it as a star type,
        // hence the cast.
        @Suppress("UNCHECKED_CAST")
        doHttpTaskByPage(task as FormTask<ResponseDataBeanInt<T>>)
    }

    //endregion

}
