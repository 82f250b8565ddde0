/*
 * Base for fragments that show a server-paged list. requestData builds a form task for mPath, adds
 * cursor and limit plus any subclass parameters, then parses the JSON reply with mJsonTypeToken. A
 * non-empty page goes to requestOK; failures and empty pages go to requestError. Pull-to-refresh
 * resets the cursor and asks for the first page, while load-more asks for the next page only while
 * the server reports more. The mLoading flag stops the refresh layout from starting a second
 * request while one is in flight.
 */
package com.zendemex.health.base

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.zendemex.base.BaseFragment
import com.zendemex.base.base.ICommonViewTypeRecycleAdapter
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.common.CommonNormalFragment

import com.zendemex.base.net.NetworkUtil2
import com.zendemex.base.network.FormTask
import com.zendemex.base.util.Loger

import java.io.Reader
import java.lang.reflect.Type

abstract class ICommonFragment<T> : BaseFragment() {

    companion object {
        const val PATH_KEY = "key_path"

        /**
         * Stores the path in the arguments under PATH_KEY and always returns the concrete
         * CommonNormalFragment.
         */
        fun createFragment(path: String): CommonNormalFragment {
            val fragment = CommonNormalFragment()
            fragment.arguments = Bundle().apply {
                putString(PATH_KEY, path)
            }
            return fragment
        }
    }

    /**
     * Type handed to gson for the whole reply, so it must describe the
     * ResponseBean<ResponseDataBeanInt<T>> wrapper that the cast in onRequestResult assumes.
     */
    protected var mJsonTypeToken: Type? = null

    protected var mAdapter: ICommonViewTypeRecycleAdapter<T>? = null

    protected lateinit var mLoadingView: AutoClearAnimationFrameLayout
    private lateinit var mRefreshLayout: SmartRefreshLayout
    protected lateinit var mRecyclerView: RecyclerView

    /**
     * Cursor sent with each request; onRefresh sets it back to 0, and each non-empty success
     * replaces it with data.cursor.
     */
    protected var mCursor: Long = 0
    private var mLoading = false
    /**
     * Starts false, so a load-more before any successful page goes to the "no more" branch and
     * disables load-more.
     */
    private var mHasMore = false
    private var mFirstPage = true
    private var mPageSize = 10
    protected var mPath: String = ""
    /**
     * Ensures the full-screen loading animation appears only for the first first-page request.
     */
    private var mFirstTimeOpen = true
    /**
     * Set when onLoadMore turns load-more off, so the next refresh can turn it back on.
     */
    private var mLoadMoreEndDisabled = false

    protected val mBusinessParamsMap = HashMap<String, Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so subclass configuration is in place before the base
        // fragment's own creation work.
        initConfig()
        super.onCreate(savedInstanceState)
    }

    abstract fun initConfig()

    abstract fun netWorkError()

    override fun onDestroy() {
        mBusinessParamsMap.clear()
        super.onDestroy()
    }

    override fun onRequestData(initial: Boolean) {
        // The initial flag is not used; each call requests with firstPage true.
        requestData(true)
    }

    override fun initLayout(): Int = R.layout.fragment_base_common_list

    fun setCanRefresh(canRefresh: Boolean) {
        mRefreshLayout.setEnableRefresh(canRefresh)
    }

    fun setCanLoadMore(canLoadMore: Boolean) {
        mRefreshLayout.setEnableLoadMore(canLoadMore)
    }

    private fun createTask(): FormTask<ResponseDataBeanInt<T>> {
        return object : FormTask<ResponseDataBeanInt<T>>() {

            override fun getPath(): String {
                return mPath
            }

            @Throws(Exception::class)
            override fun onRequestResult(reader: Reader) {
                // The unchecked cast trusts mJsonTypeToken to match the reply shape.
                responseBean = gson.fromJson(reader, mJsonTypeToken) as ResponseBean<ResponseDataBeanInt<T>>?
                Loger.e("alex--", "   $responseBean" )
            }
        }
    }

    /**
     * 分页加载全局统一做，项目中不用考虑分页
     */
    private fun addParamsByPage(task: FormTask<ResponseDataBeanInt<T>>?) {
        // The cursor and page size go in first, then the subclass hook adds its own fields; a
        // first page sends cursor=0 and limit=10.
        task?.apply {
            addParams("cursor", mCursor.toString())
            addParams("limit", mPageSize.toString())
            addParams(this)
        }

    }

    /**
     * 子类在这里添加额外的请求参数
     */
    open fun addParams(formTask: FormTask<*>) {

    }

    /**
     * 防止过快操作，refresh中已经做
     */
    protected fun requestData(firstPage: Boolean) {
        // 无网络连接
        if (NetworkUtil2.getNetworkState(MyApplication.getInstance()) == 0) {
            // Returns before mLoading is set, so a failed connectivity check never blocks later
            // refresh or load-more attempts.
            UIToast.show(context.applicationContext, "网络连接异常")
            mRefreshLayout.finishRefresh()
            mRefreshLayout.finishLoadMore()
            return
        }
        mFirstPage = firstPage
        mLoading = true
        // The firstPage flag alone does not show the loading view; after the first time, later
        // refreshes rely on the refresh layout's own indicator.
        if (firstPage && mFirstTimeOpen) {
            mLoadingView.showLoading()
            mFirstTimeOpen = false
        }

        val mTask = createTask()?.apply {
            addParamsByPage(this)
        }
        doHttpTaskByPage(mTask)
    }

    open fun doHttpTaskByPage(task: FormTask<ResponseDataBeanInt<T>>?) {
        disposables.add(HttpTool.start(task, object : Response<ResponseDataBeanInt<T>> {
            override fun onWillComplete(code: Int) {
                // Clears the loading view and stops both indicators, because the same callback
                // serves refresh and load-more requests.
                mLoadingView.clearViews()
                mRefreshLayout.finishRefresh()
                mRefreshLayout.finishLoadMore()
            }

            override fun onFailure(code: Int, msg: String) {
                mLoading = false
                requestError(msg)
            }

            override fun onSuccess(data: ResponseDataBeanInt<T>?) {
                mLoading = false
                // An empty or missing list is reported as an error and leaves mCursor and mHasMore
                // at their previous values.
                if (data == null || data.list == null || data.list.isEmpty()) {
                    requestError("空数据")
                    return
                }
                // If a reply has cursor 20 and haveMore true, the next load-more sends cursor=20
                // and limit=10.
                mCursor = data.cursor
                mHasMore = data.haveMore
                requestOK(data.list)
            }
        }))
    }

    abstract fun requestOK(list: List<T?>)

    abstract fun requestError(msg: String?)

    override fun initView(v: View) {

        mRefreshLayout = v.findViewById(R.id.refresh_layout)!!
        mLoadingView = v.findViewById(R.id.anim_view)!!
        mRecyclerView = v.findViewById(R.id.recycle_list)!!

        // 刷新逻辑处理
        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Ignores a pull while a request is in flight, because mLoading is cleared only in
                // onSuccess or onFailure.
                if (mLoading) return
                mCursor = 0
                if (mLoadMoreEndDisabled) {
                    refreshLayout.setEnableLoadMore(true)
                    mLoadMoreEndDisabled = false
                }
                requestData(true)

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (mLoading) return
                if (mHasMore) {
                    requestData(false)
                } else {
                    // No further pages exist, so this stops the spinner, disables load-more until
                    // the next refresh, and shows the adapter footer when the list already has
                    // items.
                    refreshLayout.finishLoadMore()
                    refreshLayout.setEnableLoadMore(false)
                    mLoadMoreEndDisabled = true
                    mAdapter?.run {
                        if (hasItems()) {
                            setFooterEnabled(true)
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        })
    }

    abstract fun saveBusinessParams(key: String, value: Any)

}
