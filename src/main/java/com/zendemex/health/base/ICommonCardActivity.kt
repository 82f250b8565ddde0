/*
 * Loads server card lists page by page into a SmartRefreshLayout screen, as a base for subclasses
 * that supply the adapter, the answer Type and the handling of each page. onCreate picks the
 * request path from the "containerId" extra and keeps the originUrl query as request parameters,
 * then runs the subclass hooks before super.onCreate. Pull-to-refresh and onRequestData ask for
 * the first page and load-more asks for the next one; requestData builds a task from createTask
 * and addParamsByPage, and doHttpTaskByPage sends each answer to onLoadDataSuccess or
 * onLoadDataFailure. The refresh listener and the HTTP callbacks share mLoading, mFirstPage,
 * mHasMore and mCursor to keep requests from overlapping and to page by cursor. A first page's
 * head info sets the title and which gestures are enabled, and addExpandWidget turns card data
 * into toolbar icons.
 */
package com.zendemex.health.base

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalTask
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.zendemex.base.BaseApplication
import com.zendemex.base.base.ICommonViewTypeRecycleAdapter
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.bean.CommonPageBean
import app.config.AppConstants
import com.zendemex.base.dao.CurrentData
import app.health.util.HealthLog
import com.zendemex.base.net.NetworkUtil2
import app.http.task.BaseTask
import app.share.ui.SharePlatformDialog
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.bean.FunItem
import app.handler.WeakHandler
import app.listener2.ImageLoadLogger
import app.util2.GsonUtils
import app.util2.UrlRouter
import com.zendemex.health.widget.MusicEmptyView
import java.io.Reader
import java.lang.reflect.Type

/**
 * 通用的卡片页面封装
 */
abstract class ICommonCardActivity<T>() : IActivity() {

    /**
     * Intent extra and query keys. PAGE_TYPE_KEY and ORIGIN_URL_KEY are removed from the originUrl
     * query before it is sent with requests; APP_BUSINESS_ID_KEY also overrides the business id
     * extra.
     */
    companion object {
        const val ORIGIN_URL_KEY = "originUrl"
        const val APP_BUSINESS_ID_KEY = "appBusinessId"
        const val PAGE_TYPE_KEY = "pageType"
    }

    /**
     * Read for hasItems, footer state and clear(); while it is null those steps are skipped and
     * onNetWorkError treats the page as having no data.
     */
    protected var mAdapter: ICommonViewTypeRecycleAdapter<T>? = null

    protected var mToolBar: TopNavigationWidgets? = null

    /**
     * Raw "containerId" extra; it selects both mPath in onCreate and the texts in getEmptyContent.
     */
    private var mContainerId: String? = null

    /**
     * Set by setHeader from a first page's headInfo; the share button and ShareClickListener read
     * its shareInfo when they are used.
     */
    protected var mHeadInfo: CommonHeadInfo? = null

    //正在加载中
    private var mLoading: Boolean = false

    //第一次进入页面
    private var mFirstTimeOpen = true
    //第一页
    private var mFirstPage = true

    //游标
    protected var mCursor: Long? = null

    //外部控制是否可以滑动到底部刷新
    private var mOutEnabledLoadMore = false
    //外部控制是否可以下拉刷新
    private var mOutEnabledRefresh = false

    /**
     * Copied from every successful answer's hasMore; once it is false, the next load-more gesture
     * turns load-more off instead of requesting.
     */
    private var mHasMore = true

    private var mNeedFragmentSetHeader = false

    //跳转进入该页面的原始Url
    private var mOriginScheme: String? = null
    /**
     * Starts from the intent extra and is replaced by an appBusinessId in the originUrl query, so
     * the query value wins.
     */
    protected var mAppBusinessId: String? = null
    //跳转进来该页面时携带的参数
    protected var mCommonParams: Map<String, String>? = null
    //没有更多数据时是否显示底部
    protected var mOutNeedFooter: Boolean = true
    //是否需要处理删除事件
    var mNeedSlideDel: Boolean = false

    /**
     * Created on first use and bound to the main looper; it carries the 2000 ms retries of
     * setCanLoadMore and updateRefreshEnable, and onDestroy drops whatever is still pending.
     */
    protected val mHandler: WeakHandler<ICommonCardActivity<T>> by lazy {
        WeakHandler(mainLooper, this)
    }


    /**
     * Handed to Gson in createTask's onRequestResult, so it describes the whole page answer that
     * becomes responseBean, not a single item.
     */
    protected var mJsonTypeToken: Type? = null

    /**
     * Request path chosen in onCreate; while it is empty, requestData clears the state views and
     * returns without sending anything.
     */
    protected var mPath = ""

    /**
     * 在 super.onCreate 之前调用
     */
    open fun initLayoutConfig() {}

    override fun getLayoutId(): Int {
        return R.layout.activity_base_common_list
    }

    /**
     * Finds the toolbar and attaches one listener that routes both gestures through requestData,
     * guarded by mLoading and mHasMore.
     */
    override fun initPresenter() {
        mToolBar = findViewById(com.zendemex.health.health_ui.R.id.toolbar)

        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // A request is already running, so the load-more indicator is closed at once
                // rather than starting a second, overlapping page request.
                if (mLoading) {
                    refreshLayout.finishLoadMore()
                } else {
                    if (mHasMore) {
                        requestData(false)
                    } else {
                        // There are no more pages: the indicator stops, load-more is disabled, and
                        // the footer is shown only when the adapter has items and mOutNeedFooter
                        // allows it.
                        refreshLayout.finishLoadMore()
                        refreshLayout.setEnableLoadMore(false)

                        mAdapter?.apply {
                            if (hasItems() && mOutNeedFooter) {
                                setFooterEnabled(true)
                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // While loading, this returns without calling finishRefresh; the refresh header is
                // finished by the running request's onWillComplete only when that request is a
                // first page.
                if (mLoading) {
                    Log.d("mylog", "onRefresh ---  mLoading is --- $mLoading")
                    return
                } else {
                    requestData(true)
                }
            }
        })
    }

    /**
     * Extras are read and initLayoutConfig runs before super.onCreate, as its contract
     * requires.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mContainerId = intent.getStringExtra("containerId")
        // Unknown or missing ids give "", which makes every later requestData stop before building
        // a task.
        mPath = when (mContainerId) {
            "20100" -> {//音乐首页
                "/zendemex/music/home"
            }
            "20101" -> {//音乐库列表
                "/zendemex/music/musicLibrary"
            }
            "20102" -> {//固定专辑
                "/cms/album/getList"
            }
            "20103" -> {
                //课程首页
                "/zendemex/course/home"
            }
            "20104" -> {
                "/coupon/getCouponProducts"
            }
            "20105" -> {//评论列表
                "/interaction/score/getScoreCommentReceiverListCard"
            }
            else -> ""
        }


        mOriginScheme = intent.getStringExtra(ORIGIN_URL_KEY)
        mAppBusinessId = intent.getStringExtra(APP_BUSINESS_ID_KEY)

        mOriginScheme?.apply {
            // The literal "null" is skipped like an empty string. For an originUrl whose query is
            // pageType=2&appBusinessId=103&x=1, mCommonParams becomes {appBusinessId=103, x=1} and
            // mAppBusinessId becomes "103".
            if (isNotEmpty() && "null" != this) {
                val queryMap =
                    UrlRouter.parseQuery(UrlRouter.getInstance().parseUrl(this))
                val filterQueryMap = queryMap.filterNot { it.key == PAGE_TYPE_KEY }
                    .filterNot { it.key == ORIGIN_URL_KEY }
                //把参数存起来，用于分页请求
                mCommonParams = filterQueryMap

                for ((key, value) in filterQueryMap) {
                    //更新业务id
                    if (key == APP_BUSINESS_ID_KEY) {
                        mAppBusinessId = value
                    }
                    HealthLog.error("mylog", "params key is $key  value is $value")
                }
            }
        }

        initLayoutConfig()
        // The adapter and the answer type, once, before the views that take them are set up.
        initConfig()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Cancels pending handler retries so they cannot look up views of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Initial load; because mFirstTimeOpen is still true, this first call also shows the loading
     * view.
     */
    override fun onRequestData() {
        requestData(true)
    }

    /**
     * 结果数据回调接口(参数非null)
     */
    abstract fun onLoadDataSuccess(
        data: List<T>,
        headInfo: CommonHeadInfo?
    )

    /**
     * 网络请求失败
     */
    open fun onLoadDataFailure(status: Int, message: String?) {
        //非第一页 只提示
        if (mFirstPage && status == -1) {
            // A first page with status -1 (null answer or empty data) shows a retry view, unless
            // isEmptyState says the subclass owns the empty state. The retry tap passes clickOpen
            // so the loading view appears again.
            if (!isEmptyState()) {

                val emptyView = MusicEmptyView(this).setContent("服务器离家出走了，\n点击重试") {
                    //重新尝试
                    requestData(true, true)
                }
                findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.showContent(emptyView)
            }
        } else {
            Log.d("mylog", "失败------------- $message")
            // Only a real message is toasted; empty and "null" messages fall through to the retry
            // view below instead. For example, an empty later page reports -1 with "空数据", and that
            // text is shown as a toast.
            if (message.isNullOrEmpty() || message == "null") {

            } else {
                ToastUtils.show(BaseApplication.mContext, message)
            }

            if (message.isNullOrEmpty() || message == "null") {
                Log.d("mylog", "失败--------null-----  ${isEmptyState()}")
                //没有状态
                if (!isEmptyState()) {
                    Log.d("mylog", "失败--------添加view")
                    val emptyView = MusicEmptyView(this).setContent("服务器离家出走了，\n点击重试") {
                        //重新尝试
                        requestData(true, true)
                    }
                    findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.showContent(
                        emptyView
                    )
                }
            }
        }
    }

    /**
     * Hook run once in onCreate, after initLayoutConfig and before super.onCreate.
     */
    open fun initConfig() {}


    /**
     * Hook called last in addParamsByPage, so its parameters are added after the cursor and the
     * originUrl query values on every page.
     */
    open fun addParams(formTask: BaseTask<*>) {}

    /**
     * The anonymous task reads mPath when getPath is called, not when it is created, and parses
     * the reader with mJsonTypeToken into responseBean.
     */
    private fun createTask(): BaseTask<*> {
        return object : BaseTask<CommonPageBean<T>>() {
            override fun getPath(): String {
                return mPath
            }

            /**
             * 按 mJsonTypeToken 解析返回数据
             */
            override fun onRequestResult(reader: Reader) {
                responseBean = InternalTask.gson.fromJson(reader, mJsonTypeToken)
                HealthLog.error("somao--", "   $responseBean")
            }
        }
    }

    /**
     * 是否没有更多了
     */
    private fun isNoMore(): Boolean {
        return !mHasMore
    }

    /**
     * 设置是否可以加载更多
     */
    fun setCanLoadMore(canLoad: Boolean) {
        // Stores the wish first, so a retry applies the latest value. If the layout is not found
        // yet, the call repeats every 2000 ms until it is. onSuccess reads the same flag to turn
        // load-more back on at each first page.
        mOutEnabledLoadMore = canLoad
        val layout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        if (layout == null) {
            mHandler.postDelayed({
                setCanLoadMore(mOutEnabledLoadMore)
            }, 2000)
        } else {
            layout.setEnableLoadMore(mOutEnabledLoadMore)
        }
    }

    /**
     * Same retry scheme as setCanLoadMore, for the pull-to-refresh gesture.
     */
    private fun updateRefreshEnable(enable: Boolean) {
        mOutEnabledRefresh = enable
        val layout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        if (layout == null) {
            mHandler.postDelayed({
                updateRefreshEnable(mOutEnabledRefresh)
            }, 2000)
        } else {
            layout.setEnableRefresh(mOutEnabledRefresh)
        }
    }


    /**
     * 显示空视图 控制在Activity内
     */
    fun showEmptyView() {
        // Skipped when isEmptyState is true. A tap on the view reloads the first page with
        // clickOpen so the loading view is shown.
        if (!isEmptyState()) {
            val emptyView = MusicEmptyView(this).setContent(getEmptyContent()) {
                //重新尝试
                requestData(firstPage = true, clickOpen = true)
            }
            val layout = findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)
            layout?.showContent(emptyView)
        }
    }

    /**
     * 空视图展示的内容
     */
    open fun getEmptyContent(): String {
        // Picks the text from the container id and then the business id; any pair not matched
        // keeps "暂无数据". For example, container "20101" with business "104" and no logged-in user
        // gives "登录后查看最近播放".
        var emptyResult = "暂无数据"
        if (!mContainerId.isNullOrEmpty() && "null" != mContainerId) {
            when (mContainerId) {
                "20100" -> {//音乐首页
                    emptyResult = when (mAppBusinessId) {
                        "101" -> {
                            "暂无音乐\n点击重试"
                        }
                        else -> {
                            "暂无数据"
                        }
                    }
                }
                "20101" -> {//音乐库列表
                    emptyResult = when (mAppBusinessId) {
                        "101" -> {
                            "暂无音乐\n点击重试"
                        }
                        "103" -> {
                            "暂无热门歌曲"
                        }
                        "104" -> {
                            // Login state is read each time the text is built, so it follows the
                            // current session.
                            if (CurrentData.getStoreInstance().isLoggedIn) {
                                "暂无最近播放"
                            } else {
                                "登录后查看最近播放"
                            }
                        }
                        "102", "105" -> {
                            if (CurrentData.getStoreInstance().isLoggedIn) {
                                "暂无收藏\n收藏你喜欢的专辑到这里"
                            } else {
                                "登录后查看我的喜欢"
                            }
                        }
                        else -> {
                            "暂无数据"
                        }
                    }
                }
                "20102" -> {//固定专辑
                    emptyResult = when (mAppBusinessId) {
                        "101" -> {
                            "暂无课程\n点击重试"
                        }
                        else -> {
                            "暂无数据"
                        }
                    }
                }
                "20105" -> {//评分
                    emptyResult = when (mAppBusinessId) {
                        "60704" -> {
                            "暂无评价\n快点学习课程抢占沙发吧"
                        }
                        else -> {
                            "暂无数据"
                        }
                    }
                }
            }
        }
        return emptyResult
    }


    /**
     * 判断当前activity的处理状态
     *
     */
    open fun isEmptyState(): Boolean {
        // Returning true makes onLoadDataFailure and showEmptyView skip adding their retry views.
        return false
    }

    fun needFragmentHeader(): Boolean {
        return mNeedFragmentSetHeader
    }

    fun setLocalTitle(title: String?) {
        // Empty and "null" titles are ignored, so the toolbar keeps its previous title.
        if (title.isNullOrEmpty() || "null" == title) {
            return
        }
        findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle(title, true)
    }

    fun hideDivider() {
        findViewById<View>(R.id.divider).visibility = View.GONE
    }

    fun removeButtonView() {
        findViewById<TopNavigationWidgets>(R.id.toolbar)
            .removeView(findViewById<LinearLayout>(R.id.ll_tool_wrapper))
    }

    /**
     * 第一页数据
     */
    fun isFirstPage(): Boolean {
        return mFirstPage
    }

    /**
     * 过滤掉指定类型和内容为空的卡片
     */
    protected fun filterList(data: List<CommonCardBean<Any>>): List<CommonCardBean<Any>> {
        // First removes CODE_106 cards, then cards without content. A List or Map item that is
        // empty is removed; an item of any other type is kept. When item is null, the card is kept
        // only if singleItem is set. For example, item = emptyList() is dropped, while item = null
        // with a singleItem present is kept.
        return data.filterNot { it.cardType == AppConstants.EventCodes.CODE_106 }
            .filterNot {
                if (it.item != null) {
                    when (it.item) {
                        is List<*> -> (it.item as List<*>).isNullOrEmpty()
                        is Map<*, *> -> (it.item as Map<*, *>).isNullOrEmpty()
                        else -> it.item == null
                    }
                } else {
                    it.singleItem == null
                }
            }
    }

    /**
     * 展开cardGroup
     */
    protected fun dealCardGroup(originList: List<CommonCardBean<Any>>): List<CommonCardBean<Any>> {
        // Flattens CODE_999 group cards in place and keeps the order. A group titled "A" with two
        // children becomes a CODE_1000 header carrying title "A" and its button, then the two
        // children. A group with no title and no button contributes only its children, and a null
        // cardGroup contributes only the header, if any.
        val newList = mutableListOf<CommonCardBean<Any>>()
        for (cardBean in originList) {
            if (cardBean.cardType == AppConstants.EventCodes.CODE_999) {
                //有组标题
                if (!cardBean.title.isNullOrEmpty() || cardBean.button != null) {
                    val groupStyleBean = CommonCardBean<Any>().apply {
                        cardType = AppConstants.EventCodes.CODE_1000
                        button = cardBean.button
                        title = cardBean.title
                    }
                    newList.add(groupStyleBean)
                }
                cardBean.cardGroup?.apply {
                    for (item in this) {
                        newList.add(item)
                    }
                }
            } else {
                newList.add(cardBean)
            }
        }
        return newList
    }

    /**
     * 请求数据
     */
    protected fun requestData(firstPage: Boolean, clickOpen: Boolean = false) {
        //无网络时直接提示
        val status: Int = NetworkUtil2.getNetworkType(MyApplication.getInstance())
        // A network type of 0 is handled as no connection. The indicator for the gesture that
        // started the request is closed, and onNetWorkError decides between a toast and the error
        // view.
        if (status == 0) {
            UIToast.show(applicationContext, "网络连接异常")
            if (firstPage) {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            } else {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            }
            onNetWorkError()
            return
        }

        // A first page clears the cursor so no cursor parameter is sent.
        mFirstPage = firstPage

        // doSelfTaskOnRefresh runs on every first-page load, including gestures, retry taps and
        // the initial load.
        if (mFirstPage) {
            mCursor = null
            doSelfTaskOnRefresh()
        }

        // Set before the path check; the empty-path branch below clears it again so the gestures
        // are not blocked.
        mLoading = true

        // This reads as (first page and first open) or clickOpen: the full loading view appears
        // only on the initial load or after a retry tap, while pull-to-refresh relies on the
        // refresh header.
        if (mFirstPage && mFirstTimeOpen || clickOpen) {//在页面初始化时显示loading
            findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.showLoading()
            mFirstTimeOpen = false
        }

        if (mPath.isEmpty()) {
            findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.clearViews()
            mLoading = false
            if (mFirstPage) {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            } else {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            }
            Log.d("mylog", "path is null")
            return
        }

        // createTask is typed with a star projection, so the task is cast back to the page type
        // that doHttpTaskByPage expects.
        val task = createTask()
        addParamsByPage(task)
        doHttpTaskByPage(task as BaseTask<CommonPageBean<T>>)
    }

    /** A subclass's own request, sent again each time the first page loads. */
    open fun doSelfTaskOnRefresh() {}

    /**
     * When the adapter already holds items, only a toast is shown so the list stays visible.
     * Otherwise an error view replaces the content, and its tap clears the adapter and reloads the
     * first page with the loading view.
     */
    open fun onNetWorkError() {
        if (mAdapter != null) {
            if (mAdapter!!.hasItems()) {
                //当前页面已经有数据了
                ToastUtils.show(BaseApplication.mContext, "网络连接失败，请重试")
            } else {
                //没有数据
                findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.clearViews()
                findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)
                    ?.showNetworkError(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            mAdapter?.clear()
                            requestData(true, true)
                        }
                    })
            }
        } else {
            //没有数据
            findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.clearViews()
            findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)
                ?.showNetworkError(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        mAdapter?.clear()

                        requestData(true, true)
                    }
                })
        }
    }

    /**
     * 分页请求的参数
     */
    private fun addParamsByPage(task: BaseTask<*>?) {
        // Parameters are added in this order: cursor, the originUrl query values, then the
        // subclass hook. A cursor of 1234 is sent as "cursor"="1234"; a first page has no cursor
        // because requestData cleared it.
        task?.apply {
            mCursor?.apply {
                addParams("cursor", toString())
            }

            //原始跳转路径的参数
            mCommonParams?.apply {
                for ((key, value) in mCommonParams!!) {
                    addParams(key, value)
                }
            }

            addParams(this)
        }
    }

    /**
     * Reads a parameter that came from the originUrl query; a null or empty map gives null.
     */
    fun getValueFromCacheMap(key: String): String? {
        return if (mCommonParams.isNullOrEmpty()) {
            null
        } else {
            mCommonParams?.get(key)
        }
    }

    /**
     * The request is added to disposables. Success and failure both clear mLoading before handing
     * off, and onWillComplete closes the indicator for the kind of page being loaded.
     */
    open fun doHttpTaskByPage(task: BaseTask<CommonPageBean<T>>) {
        disposables.add(HttpTool.start(task,
            object :
                Response<CommonPageBean<T>> {
                override fun onSuccess(data: CommonPageBean<T>?) {
                    mLoading = false
                    Log.d("mylog", "onSuccess-------------------")
                    // A null answer is reported as a failure with -1, which shows the retry view
                    // on a first page and only a toast on later pages.
                    if (data == null) {
                        onLoadDataFailure(-1, "空数据")
                        return
                    }

                    // Recorded before the data is checked, so an empty first page also updates
                    // whether load-more may request again.
                    mHasMore = data.getHasMore()

                    // A first page hides the footer, turns load-more back on if allowed, and
                    // applies the header before the data is checked. An empty list goes to the
                    // failure hook and then to showEmptyView, and the cursor is not saved.
                    if (mFirstPage) {
                        mAdapter?.setFooterEnabled(false)
                        if (mOutEnabledLoadMore) {
                            findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(
                                true
                            )
                        }

                        data.headInfo?.apply {
                            setHeader(this)
                        }

                        if (data.data.isNullOrEmpty()) {
                            //空数据反馈
                            onLoadDataFailure(-1, "")
                            showEmptyView()
                            return
                        }
                        //游标的保存
                        mCursor = data.cursor
                        //业务回调
                        onLoadDataSuccess(data = data.data!!, headInfo = data.headInfo)
                    } else {//加载更多的时候
                        // An empty later page is reported as "空数据" with -1, which is toasted
                        // because this is not a first page; mCursor keeps its old value.
                        if (data.data.isNullOrEmpty() || data.data!!.isEmpty()) {
                            //没有更多数据
                            onLoadDataFailure(-1, "空数据")
                        } else {
                            mCursor = data.cursor
                            Log.d("mylog", "secondPage cursor is $mCursor")
                            onLoadDataSuccess(data = data.data!!, headInfo = data.headInfo)
                        }
                    }
                }

                // mLoading is cleared before the hook runs, so a retry started from the failure
                // view is not blocked.
                override fun onFailure(status: Int, message: String) {
                    Log.d("mylog", "onFailure-------------------")
                    mLoading = false
                    onLoadDataFailure(status, message)
                }

                // Uses mFirstPage as it is when the request completes. A first page also clears
                // the state overlay, which removes the loading view shown by requestData.
                override fun onWillComplete(status: Int) {
                    if (mFirstPage) {
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                        findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.clearViews()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                    }
                }
            }))
    }

    /**
     * 设置头部
     */
    fun setHeader(headerInfo: CommonHeadInfo) {
        // loadType 1 to 4 sets the two gestures as the branch comments say; any other value leaves
        // both unchanged. setCanLoadMore also updates the flag that onSuccess reads on the next
        // first page.
        mHeadInfo = headerInfo
        setLocalTitle(headerInfo.titleTop)
        when (mHeadInfo!!.loadType) {
            1 -> {//支持刷新不支持加载更多
                updateRefreshEnable(true)
                setCanLoadMore(false)
            }
            2 -> {//支持加载更多不支持刷新
                updateRefreshEnable(false)
                setCanLoadMore(true)
            }
            3 -> {//支持刷新支持加载更多
                updateRefreshEnable(true)
                setCanLoadMore(true)
            }
            4 -> {//不支持刷新不支持加载更多
                updateRefreshEnable(false)
                setCanLoadMore(false)
            }
        }
    }

    /**
     * Parses data.item into a FunItem list and rebuilds the toolbar wrapper. Items without a
     * funcType or scheme are skipped. funcType 0 adds a share icon only when the header has
     * shareInfo, 1 adds a plain link icon, and other values add nothing. Any exception is caught
     * and logged, and icons added before it stay.
     */
    fun addExpandWidget(data: CommonCardBean<Any>) {
        if (data.item == null) {
            return
        }

        try {
            //把info 转化
            findViewById<LinearLayout>(R.id.ll_tool_wrapper).removeAllViews()
            //data - data[] - cover []
            val frontItemList = GsonUtils.parseWithType(
                data.item!!,
                FunItemListTypeToken().type
            ) as List<FunItem>

            frontItemList.forEachIndexed { index, _FunItem ->
                val item = _FunItem
                item.funcType?.let { type ->
                    val funcType = type.toInt()
                    item.scheme?.apply {
                        when (funcType) {
                            0 -> {//点击分享
                                if (!mHeadInfo?.shareInfo.isNullOrEmpty()) {//数据不为空
                                    createFunView(item, index, frontItemList.size).apply {
                                        setOnClickListener(
                                            ShareClickListener(
                                                item,
                                                index,
                                                this@ICommonCardActivity,
                                                frontItemList
                                            )
                                        )
                                        this@ICommonCardActivity.findViewById<LinearLayout>(R.id.ll_tool_wrapper).addView(
                                            this
                                        )
                                    }
                                }
                            }
                            1 -> {//正常的跳转
                                findViewById<LinearLayout>(R.id.ll_tool_wrapper).addView(
                                    createFunView(item, index, frontItemList.size)
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            HealthLog.error("mylog", "功能栏 data 解析失败 $e")
        }
    }

    /**
     * The click opens the share dialog with the activity's current header shareInfo, read at click
     * time rather than when the listener was built.
     */
    class ShareClickListener(
        private val item: FunItem,
        private val index: Int,
        private val activity: ICommonCardActivity<*>,
        private val list: List<Any>
    ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            SharePlatformDialog(
                activity,
                activity,
                R.style.DialogBottom,
                activity.mHeadInfo!!.shareInfo,
                "2",
                "音乐首页",
                "",
                ""
            ).show()
        }
    }

    /**
     * Builds a 20dp square icon that shows a placeholder until the first cover image loads. A tap
     * opens the item's scheme through UrlRouter unless it is empty or "null".
     */
    private fun createFunView(funItem: FunItem, i: Int, listSize: Int): View {
        return SimpleDraweeView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                SmartUtil.dp2px(20f),
                SmartUtil.dp2px(20f)
            ).apply {
                // Only the last icon gets no right margin: with 3 items, indices 0 and 1 get 10dp
                // and index 2 gets none.
                if (i != listSize - 1) {
                    rightMargin = SmartUtil.dp2px(10f)
                }
            }

            hierarchy = GenericDraweeHierarchyBuilder(resources)
                .setPlaceholderImage(R.drawable.icon_function_default)
                .build()
            if (!funItem.cover.isNullOrEmpty()) {
                //有功能的图片
                val controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(ImageLoadLogger(true))
                    .setUri(funItem.cover!![0].image)
                    .build()
                this.controller = controller
            }
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    funItem.scheme?.apply {
                        if (this.isNotEmpty() && "null" != this) {
                            UrlRouter.getInstance().openUrl(
                                this@ICommonCardActivity,
                                this
                            )
                        }
                    }
                }
            })
        }
    }

    /**
     * A TypeToken subclass keeps the List<FunItem> element type at runtime, so GsonUtils can build
     * FunItem objects instead of generic maps.
     */
    class FunItemListTypeToken : TypeToken<List<FunItem>>()

}
