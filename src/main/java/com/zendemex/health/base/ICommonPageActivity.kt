/*
 * Drives a paged list screen: the launching intent picks a request path and extra query
 * parameters, and each page request is then built, sent and handed to subclasses. onCreate reads
 * the intent and calls initConfig before the base setup. onRequestData and the refresh or
 * load-more gestures go through loadData, which resets or keeps the cursor, adds the parameters
 * and calls requestPage. requestPage stops the indicators, stores hasMore and cursor, and passes
 * the list to onLoadDataSuccess, or shows an empty or error view. The loading, firstPage, cursor
 * and hasMore fields carry this paging state from one request to the next.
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
import com.google.gson.Gson
import com.google.gson.GsonBuilder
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
import lib.shared.base.util.LogUtil
import com.zendemex.base.network.FormTask
import app.share.ui.SharePlatformDialog as ShareDialog
import com.ixrorel.basic.utils.NetworkUtil
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.base.widgets.TopNavigationWidgets
import app.listener2.ImageLoadLogger
import app.util2.UrlRouter
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.bean.FunItem
import com.zendemex.health.widget.MusicEmptyView
import java.io.Reader
import java.lang.reflect.Type

/**
 * Base for list screens whose item type is T. A subclass must implement initConfig and
 * onLoadDataSuccess, and its jsonTypeToken must describe CommonPageBean<T>, because responses are
 * parsed with it.
 */
abstract class ICommonPageActivity<T> : IActivity() {
    /**
     * Replaced only when a first-page response carries a headInfo. It supplies the title, the load
     * type and the shareInfo read by the share button.
     */
    var headInfo: CommonHeadInfo? = null
    //加载判重
    var loading: Boolean = false
    //第一次打开
    var firstTimeOpen: Boolean = true
    /**
     * Kind of the request in flight: true for a refresh or first load, false for load-more. The
     * response callbacks read it to pick which indicator to stop and whether to handle the
     * first-page extras.
     */
    var firstPage: Boolean = true
    /**
     * Paging token from the last non-empty response. It is cleared for a first-page request, and
     * it is sent as "cursor" only while it is non-null.
     */
    var cursor: Long? = null

    //是否可以加载更多
    var loadMoreEnabled: Boolean = false
    //是否可以刷新
    private var refreshEnabled: Boolean = false
    //是否还有更多
    var hasMore: Boolean = true

    var needSlideDel: Boolean = false //是否需要侧滑删除

    /**
     * Route URL from the intent. Its query, minus pageType and originUrl, becomes commonParams.
     */
    var originUrl: String? = null
    //业务类型
    var appBusinessId: String? = null
    /**
     * Sent with every page request. It is null when the intent has no usable originUrl.
     */
    var commonParams: Map<String, String>? = null
    /**
     * When false, the footer is never shown after the last page is reached.
     */
    var outNeedFooter: Boolean = true
    /**
     * Passed to Gson in onRequestResult. It must be set, usually in initConfig, before the first
     * request.
     */
    var jsonTypeToken: Type? = null
    var adapter: ICommonViewTypeRecycleAdapter<T>? = null
    var toolBar: TopNavigationWidgets? = null
    var containerId: String? = null
    /**
     * Chosen from containerId in onCreate and read by every task through getPath.
     */
    protected var path: String = ""

    /**
     * Each call builds a new task, because loadData makes one per request. The response body is
     * parsed straight into responseBean using jsonTypeToken.
     */
    private fun createTask(): FormTask<CommonPageBean<T>> {
        return object : FormTask<CommonPageBean<T>>() {
            override fun getPath(): String {
                return this@ICommonPageActivity.path
            }

            @Throws(Exception::class)
            override fun onRequestResult(reader: Reader) {
                responseBean = InternalTask.gson.fromJson(reader, jsonTypeToken)
                LogUtil.e("somao--","   $responseBean")
            }
        }
    }
    private val isNoMore: Boolean
        get() = !hasMore

    /**
     * Maps headInfo.loadType to gesture switches: 1 allows refresh only, 2 load-more only, 3 both,
     * 4 neither. Any other value leaves both switches as they were. Callers must make sure
     * headInfo is non-null.
     */
    private fun applyLoadType() {
        setLocalTitle(headInfo!!.titleTop)
        when (headInfo!!.loadType) {
            1 -> {
                setRefreshEnabled(true)
                applyLoadMoreEnabled(false)
            }
            2 -> {
                setRefreshEnabled(false)
                applyLoadMoreEnabled(true)
            }
            3 -> {
                setRefreshEnabled(true)
                applyLoadMoreEnabled(true)
            }
            4 -> {
                setRefreshEnabled(false)
                applyLoadMoreEnabled(false)
            }
        }
    }

    /**
     * Picks the empty-list text from containerId and then appBusinessId. Unknown pairs, and a
     * null, empty or "null" containerId, fall back to "暂无数据". For 102, 104 and 105 under "20101",
     * the text depends on whether the user is logged in, e.g. a logged-out user sees "登录后查看最近播放"
     * for 104.
     */
    open fun getEmptyContent(): String {
        var tip = "暂无数据"

        if (containerId.isNullOrEmpty() || containerId == "null") {
            return tip
        }
        when (containerId) {
            "20100" -> { //首页-音乐页面
                when (appBusinessId) {
                    "101" -> {//音乐
                        tip = "暂无音乐\n点击重试"
                    }
                    else -> return tip
                }
            }
            "20101" -> { //首页-我的页面
                when (appBusinessId) {
                    "101" -> {//音乐
                        tip = "暂无音乐\n点击重试"
                    }
                    "102" -> {//我的喜欢
                        tip = if (CurrentData.getInstance().isLogin()) {
                            "暂无收藏\n收藏你喜欢的专辑到这里"
                        } else {
                            "登录后查看我的喜欢"
                        }

                    }
                    "103" -> {//热门歌曲

                        tip = "暂无热门歌曲"

                    }
                    "104" -> {//最近播放
                        tip = if (CurrentData.getInstance().isLogin()) {
                            "暂无最近播放"
                        } else {
                            "登录后查看最近播放"
                        }

                    }
                    "105" -> {//我的喜欢
                        tip = if (CurrentData.getInstance().isLogin()) {
                            "暂无收藏\n收藏你喜欢的专辑到这里"
                        } else {
                            "登录后查看我的喜欢"
                        }

                    }
                    else -> return tip
                }
            }

            "20102" -> { //首页-课程
                when (appBusinessId) {
                    "101" -> {//音乐
                        tip = "暂无课程\n点击重试"
                    }
                    else -> return tip
                }
            }
            else -> {
                return tip
            }
        }
        return tip
    }

    fun isFirstPage(): Boolean  = firstPage

    /**
     * With nothing on screen, it shows a full-page error whose retry clears the adapter and forces
     * a first-page load with the loading animation. When items are already shown, only a toast
     * appears, so the list stays visible.
     */
    open fun onNetWorkError() {
        val adapter = adapter
        val animView = findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)
        if (adapter == null || !adapter.hasItems()) {
            animView?.clearViews()
            animView?.showError(View.OnClickListener {
                this@ICommonPageActivity.adapter?.clear()
                loadData(true, true)
            })
        } else {
            ToastUtils.show(BaseApplication.mContext, "网络连接失败，请重试")
        }
    }

    override fun initView() {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // Both callbacks return early while a request is in flight, so a gesture never starts a
        // second overlapping request.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (loading)
                    return
                // When no pages remain, it stops the spinner, turns load-more off and shows the
                // footer. Load-more is turned back on by the next successful first page if
                // loadMoreEnabled is set.
                if (isNoMore) {
                    refreshLayout.finishLoadMore()
                    refreshLayout.setEnableLoadMore(false)
                    adapter?.let {
                        if (it.hasItems() && outNeedFooter) {
                            it.setFooterEnabled(true)
                            it.notifyDataSetChanged()
                        }
                    }
                    return
                }
                loadData(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (loading)
                    return
                loadData(true)
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // containerId must be read here, before initConfig and super.onCreate, because path and
        // getEmptyContent depend on it. Any other value leaves path empty.
        containerId = intent.getStringExtra("containerId")

        when (containerId) {
            "20100" -> {
                path = "/zendemex/music/home"
            }
            "20101" -> {
                path = "/zendemex/music/musicLibrary"
            }
            "20102" -> {
                path = "/cms/album/getList"
            }
            else -> {
                path = ""
            }
        }
        originUrl = intent.getStringExtra("originUrl")

        //app业务类型
        appBusinessId = intent.getStringExtra("appBusinessId")
        originUrl?.let {
            // Skips a route value that is empty or the literal "null". Otherwise its query string
            // becomes the request parameters.
            if (it.isNullOrEmpty() || it == "null")
                return@let
            var prams: Map<String, String> = UrlRouter.parseQuery(UrlRouter.getInstance().parseUrl(it))
            var filterBusinessId: Map<String, String> =
                prams.filterNot { it.key == "pageType" }
            var filterOriginUrl: Map<String, String> =
                filterBusinessId.filterNot { it.key == "originUrl" }
            commonParams = filterOriginUrl
            // An appBusinessId in the route query overrides the one from the intent extra, so
            // getEmptyContent uses the route's value.
            for (mutableEntry in filterOriginUrl) {
                if(mutableEntry.key == "appBusinessId")
                    appBusinessId = mutableEntry.value
            }

        }
        // Called before super.onCreate, so the subclass sees containerId, path, appBusinessId and
        // commonParams already filled in.
        initConfig()
        super.onCreate(savedInstanceState)
    }

    abstract fun initConfig()

    override fun onRequestData() {
        loadData(true)
    }

    open fun onPrepareTask(formTask: FormTask<*>) {

    }

    fun loadData(isFirstPage:Boolean, forceLoad: Boolean = false) {
        // A network state of 0 aborts the request before loading is set. No request is then left
        // marked as running, and the gestures stay usable.
        if (NetworkUtil.getNetworkState(MyApplication.getInstance()) == 0) {
            UIToast.show(applicationContext, "网络连接异常")
            // firstPage is assigned only after this check, so the indicator to stop is chosen from
            // the kind of request being made now.
            if (isFirstPage) {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            } else {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
            }
            onNetWorkError()
            return
        }
        // A first-page request drops the cursor, so the server returns the list from the start.
        this.firstPage = isFirstPage
        if (isFirstPage) {
            cursor = null
        }
        loading = true

        // The full-screen loading view appears only on the first load of this screen, or when a
        // retry forces it. For example, the first onRequestData shows it, a later pull-to-refresh
        // does not, and the empty-view retry, loadData(true, true), shows it again.
        if ((firstPage && firstTimeOpen) || forceLoad) {
            findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.showLoading()
            firstTimeOpen = false
        }
        // 执行请求
        val task = createTask()

        addParams(task)
        requestPage(task)
    }

    /**
     * Parameter order is cursor, then commonParams, then the subclass hook. onPrepareTask runs
     * last, so a subclass can add to or change what was set before it.
     */
    private fun addParams(task: FormTask<*>?) {
        if (task == null) return
        cursor?.let {
            task.addParams("cursor", it.toString())
        }
        if (commonParams != null) {
            for ((key, value) in commonParams!!) {
                task.addParams(key, value)
                LogUtil.e("mylog", "params key is $key  value is $value")
            }
        }
        onPrepareTask(task)
    }

    /**
     * Flattens group cards. A card with type CODE_999 is replaced by a CODE_1000 header carrying
     * its title and button, but only if it has either, followed by its cardGroup members. For
     * example, [A, G(title "x", group [p, q]), B] becomes [A, header "x", p, q, B]. A group with
     * no title, no button and a null cardGroup produces nothing.
     */
    fun dealCardGroup(data: List<CommonCardBean<Any>>): List<CommonCardBean<Any>> {
        var itemList = mutableListOf<CommonCardBean<Any>>()
        for (card in data) {
            if (card.cardType == AppConstants.EventCodes.CODE_999) {
                // 分组卡片有标题或按钮时，先插入一张分组头卡片
                if (!card.title.isNullOrEmpty() || card.button != null) {
                    var mcard = CommonCardBean<Any>()
                    mcard.cardType = AppConstants.EventCodes.CODE_1000
                    mcard.button = card.button
                    mcard.title = card.title
                    itemList.add(mcard)
                }
                var cardGroup = card.cardGroup
                if (cardGroup != null) {
                    for (koi in cardGroup) {
                        itemList.add(koi)
                    }
                }
            } else {
                itemList.add(card)
            }
        }
        return itemList
    }

    /**
     * 设置Loading是否开启
     */
    private fun applyLoadMoreEnabled(enabled: Boolean) {

        // The field stores the value the page layout wants. After onLoadMore turns load-more off
        // at the end of a list, onSuccess uses this field to turn it back on for a new first page.
        loadMoreEnabled = enabled
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(
            loadMoreEnabled
        )

    }

    abstract fun  onLoadDataSuccess(data: List<T>, headInfo:CommonHeadInfo?)

    /**
     * Code -1 is what requestPage passes for null or empty data. It never shows the server-error
     * page and only toasts a real message. So an empty first page, sent as (-1, ""), shows nothing
     * here and relies on showEmptyView. An empty later page, sent as (-1, "空数据"), shows that
     * toast.
     */
    open fun  onLoadDataFailure(code:Int,msg:String?){

        if(isFirstPage() && code != -1) {
            findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.showContent(
                MusicEmptyView(this).setContent("服务器离家出走了，\n点击重试") {
                    loadData(true, true)
                })
        }else{
            if(!msg.isNullOrEmpty() && msg != "null") {
                ToastUtils.show(BaseApplication.mContext, msg)
            }
        }
    }
    fun setLocalTitle(title:String?){
        // A blank or "null" title leaves the toolbar title unchanged.
        if(!title.isNullOrEmpty() && title != "null") {
            val titleNamge = findViewById<TopNavigationWidgets>(R.id.toolbar)
            titleNamge.setTitle(title, true)
        }
    }

    private fun setRefreshEnabled(enabled: Boolean) {
        refreshEnabled = enabled
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(
            refreshEnabled
        )
    }
    open fun requestPage(task: FormTask<CommonPageBean<T>>) {

        // The request is added to disposables.
        disposables.add(HttpTool.start(task, object : Response<CommonPageBean<T>> {
            // Runs for success and failure alike, so spinners always stop. On a first page it also
            // clears the loading or error view before the new content or empty view is shown.
            override fun onWillComplete(statusCode: Int) {
                if (isFirstPage()) {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.clearViews()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
                }
            }


            override fun onSuccess(data: CommonPageBean<T>?) {
                loading = false
                if (data == null) {
                    onLoadDataFailure(-1,"空数据")
                    return
                }
                // hasMore is stored before any empty-data check. onLoadMore then shows the footer
                // instead of requesting once a response says there are no more pages.
                hasMore = data.getHasMore()
                if(firstPage) {
                    adapter?.setFooterEnabled(false)
                    // This uses the previous loadMoreEnabled. applyLoadType, run just after when
                    // headInfo is present, may change both switches again.
                    if(loadMoreEnabled) {
                        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(
                            true
                        )
                    }

                    if(data.headInfo != null) {
                        headInfo = data.headInfo
                        applyLoadType()
                    }
                    // An empty first page keeps the old cursor and shows the empty view instead of
                    // calling onLoadDataSuccess.
                    if (data.data.isNullOrEmpty()){
                        onLoadDataFailure(-1,"")
                        showEmptyView()
                        return
                    }

                   cursor =  data.cursor
                    Log.d("mylog", "first page cursor is $cursor")
                    onLoadDataSuccess(data.data,data.headInfo)
                } else {
                    // An empty later page does not advance the cursor, so the next load-more sends
                    // the same cursor again.
                    if (data.data.isNullOrEmpty()){
                        onLoadDataFailure(-1,"空数据")
                        return
                    }
                    cursor =  data.cursor
                    Log.d("mylog", "secondPage cursor is $cursor")
                    onLoadDataSuccess(data.data,data.headInfo)
                }
            }
            override fun onFailure(statusCode: Int, failureMessage: String) {
                loading = false
                onLoadDataFailure(statusCode,failureMessage)
            }
        }))
    }

    /**
     * Opens the share dialog for the current headInfo.shareInfo. addExpandWidget attaches it only
     * when that shareInfo is non-empty.
     */
    class ShareClickListener(
        val funItem: FunItem,
        val index: Int,
        val activity: ICommonPageActivity<*>,
        val items: List<*>
    ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            ShareDialog(
                activity,
                activity,
                R.style.DialogBottom,
                activity.headInfo!!.shareInfo,
                "2",
                "冥想睡眠首页",
                "",
                ""
            ).show()
        }

    }
    fun addExpandWidget(data: CommonCardBean<Any>){
        val item = data.item
        // A null item or an empty collection leaves the tool bar as it was, without clearing it.
        if(item == null || (item as? Collection<*>)?.isEmpty() == true){
            return
        }
        // The old icons are removed first. A parse failure is only logged and leaves the bar
        // empty.
        try {
            findViewById<LinearLayout>(R.id.ll_tool_wrapper).removeAllViews()
            val TYPE = object : TypeToken<List<FunItem>>() {}.type
            val gson: Gson = GsonBuilder().create()
            // Round-trips the untyped item through JSON to get it as a list of FunItem.
            val  conversion: MutableList<FunItem> = gson.fromJson(gson.toJson(data.item),TYPE)


            // Items without a scheme, or with a funcType other than 0 or 1, are skipped. Type 0 is
            // shown only when headInfo has shareInfo, and its click opens the share dialog instead
            // of the scheme.
            for ((index, funItem) in conversion.withIndex()) {
                val funcType = funItem.funcType
                funcType?.let {
                    if (funItem.scheme == null) {
                        return@let
                    }
                    if (funcType.toInt() == 0) {
                        if(headInfo?.shareInfo.isNullOrEmpty())
                            return@let
                        val simpleView = createFunView(funItem, index, conversion.size)
                        simpleView.setOnClickListener(ShareClickListener(funItem, index, this@ICommonPageActivity, conversion))
                        findViewById<LinearLayout>(R.id.ll_tool_wrapper).addView(simpleView)
                    } else if (funcType.toInt() == 1) {
                        findViewById<LinearLayout>(R.id.ll_tool_wrapper).addView(createFunView(funItem, index, conversion.size))

                    }
                }
            }
        }catch (e:Exception){
            LogUtil.e("mylog","功能栏 data 解析失败 $e")
        }
    }

    /**
     * Builds a 20dp square icon. Every icon except the one at the last index gets a 10dp right
     * margin, e.g. with 3 items the icons at 0 and 1 are spaced and the icon at 2 is not.
     */
    private fun createFunView(funItem: FunItem, index: Int, conversionSize: Int): View {
        val simpleView = SimpleDraweeView(this)
        val layoutParams = LinearLayout.LayoutParams(SmartUtil.dp2px(20F) , SmartUtil.dp2px(20F))
        if (index != conversionSize - 1) {
            layoutParams.rightMargin = SmartUtil.dp2px(10F)
        }
        simpleView.layoutParams = layoutParams

        val hierarchy = GenericDraweeHierarchyBuilder(resources)
            .setPlaceholderImage(R.drawable.icon_function_default)
            .build()
        simpleView.hierarchy = hierarchy

        // Only the first cover entry is loaded. Without covers, the placeholder drawable stays.
        if (!funItem.cover.isNullOrEmpty()) {
            var aBoolean = true
            val controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(ImageLoadLogger(aBoolean))
                .setUri(funItem.cover.get(0).image)
                .build()
            simpleView.controller = controller
        }

         // Opens the item's scheme through UrlRouter, ignoring an empty or "null" value. For share
         // items, addExpandWidget replaces this listener.
         simpleView.setOnClickListener(View.OnClickListener {
             funItem.scheme?.let {
                 if (funItem.scheme.isNullOrEmpty() || funItem.scheme == "null")
                     return@let
                 UrlRouter.getInstance().openUrl(this@ICommonPageActivity, funItem.scheme)
             }
         })
        return simpleView
    }

    /**
     * The retry forces a first-page load, so the loading animation is shown again.
     */
    fun showEmptyView() {
        val view = MusicEmptyView(this).setContent(getEmptyContent()) {
            loadData(true, true)
        }
        findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.showContent(view)
    }

    /**
     * This layout must provide the refresh_layout, anim_view, toolbar and ll_tool_wrapper ids that
     * the methods above look up.
     */
    override fun initLayout(): Int {
        return R.layout.activity_base_common_list
    }

}
