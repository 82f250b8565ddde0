/*
 * Loads a paginated card feed for one container id and hands each page's items to a subclass.
 * onCreate reads the container id, originUrl and appBusinessId extras, chooses the request path,
 * and parses the origin URL's query into pass-through params before initConfig and super.onCreate
 * run. requestData builds a FormTask from mPath and mJsonTypeToken, adds the cursor, pass-through
 * params and subclass params, and starts it through HttpTool. The response callbacks update
 * mHasMore and mCursor, show empty or error views, and pass non-empty lists to onLoadDataSuccess.
 * mLoading and mFirstPage carry the state shared between requestData and those callbacks.
 */
package com.zendemex.health.base

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.zendemex.base.BaseApplication
import com.zendemex.base.base.ICommonViewTypeRecycleAdapter
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.bean.CommonPageBean
import app.config.AppConstants
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.net.NetworkUtil2
import com.zendemex.base.network.FormTask
import app.share.ui.SharePlatformDialog
import app.health.util.HealthLog
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.bean.CoversBean
import com.zendemex.health.bean.FunItem
import com.zendemex.health.handler.GlobalHandler
import app.listener2.ImageLoadLogger
import app.util2.GsonUtils
import app.util2.UrlRouter
import com.zendemex.health.widget.MusicEmptyView
import com.zendemex.health.widget.card.BannerCardView
import com.zendemex.health.widget.card.HotNewsCardView
import java.io.Reader
import java.lang.reflect.Type

/**
 * 音乐-卡片流 模板界面 不带顶部导航栏
 */
abstract class ITabCardNoTopActivity<T> : IActivity() {

    /**
     * RecyclerView 的 Adapter
     */
    protected var mAdapter: ICommonViewTypeRecycleAdapter<T>? = null

    /**
     * toolbar
     */
    protected var mToolBar: TopNavigationWidgets? = null
    /**
     * Set from the "containerId" extra in onCreate. It selects mPath and, together with
     * mAppBusinessId, the empty-state text; the literal text "null" is handled like a missing id.
     */
    private var mContainerId: String? = null   // 场景id
    protected var mHeadInfo: CommonHeadInfo? = null

    // 是否加载中
    private var mLoading = false

    /**
     * Cursor returned by the last non-empty response. It is null for the first page, so
     * addParamsByPage sends no "cursor" param then; requestData(true) resets it.
     */
    protected var mCursor: Long? = null

    /**
     * 顶部导航栏不可见 ,使用 fragment header
     */
    private var mNeedFragmentSetHeader = false

    /**
     * 是否需要滑动侧滑删除
     */
    protected var mNeedSlideDel = false

    /**
     * 上一级 入口 带参数跳转传递过来的 url
     * 产生 区分逻辑 并且 透传下去
     */
    private var mOriginScheme: String? = null

    /**
     * 部分页面需要 通过 适应参数
     */
    private var mAppBusinessId: String? = null

    /**
     * 带参数跳转传递过来的 url parse 成 部分参数
     */
    private var mCommonParams: Map<String, String>? = null

    /**
     * 外部扩展 是否开启上提加载更多
     */
    private var mOutEnabledLoadMore = false

    /**
     * 外部扩展 是否需要 footer
     */
    protected var mOutNeedFooter = true

    /**
     * 通用请求 地址
     */
    protected var mPath: String = ""

    /**
     * 反序列化 type
     */
    protected var mJsonTypeToken: Type? = null

    /**
     * 是否为首次 打开 loading 界面展示
     */
    private var mFirstTimeOpen = true

    /**
     * 默认 第一页
     * 用户是否第一页 用于处理对应逻辑
     */
    private var mFirstPage = true

    /**
     * 服务端是否还有更多数据
     */
    private var mHasMore = true

    /**
     * 外部扩展 是否开启下拉刷新
     */
    private var mOutEnabledRefresh = false

    /**
     * Created on first access on the main looper; onDestroy removes all of its callbacks and
     * messages.
     */
    protected val mHandler: GlobalHandler<ITabCardNoTopActivity<T>> by lazy {
        GlobalHandler(this.mainLooper, this)
    }

    /**
     * Returns null when no path is configured. The anonymous task deserializes the whole body with
     * mJsonTypeToken, which is expected to describe CommonPageBean<T> because doHttpTaskByPage
     * handles the result as that type.
     */
    private fun createTask(): FormTask<*>? {

        if (mPath.isEmpty()) {
            return null
        }
        return object : FormTask<CommonPageBean<T>>() {

            override fun getPath(): String {
                return mPath
            }

            override fun onRequestResult(reader: Reader) {
                // The parsed object is kept in responseBean for the task's own result handling.
                responseBean = gson.fromJson(reader, mJsonTypeToken)

                HealthLog.error("somao--", "   $responseBean")
            }
        }
    }

    /**
     * 子类 必须传递 布局id
     *
     * @return Int  layout id
     */
    override fun initLayout(): Int {
        // addExpandWidget, removeButtonView, setLocalTitle and requestData look up the toolbar,
        // ll_tool_wrapper and anim_view ids in this layout.
        return R.layout.activity_tab_card_list_no_top
    }

    /**
     * 子类 必须初始化配置
     */
    abstract fun initConfig()


    /**
     * ============== 部分逻辑空判断提取为全局的方法 方便重载 =====================
     */

    /**
     * 是否最后一页
     * @return Boolean 最后一页返回true,否则返回false
     */
    private fun isLastPage(): Boolean {
        // mHasMore is copied from getHasMore of each successful, non-null response.
        return !mHasMore
    }

    /**
     * 获取当前页面空数据提示内容
     * @return String
     */
    open fun getEmptyContent(): String {
        // Returned for a missing container id and for any container and business id pair not
        // matched below. Example: containerId "20101" with appBusinessId "104" gives "暂无最近播放" when
        // logged in and "登录后查看最近播放" otherwise.
        var emptyContent = "暂无数据"

        when {
            mContainerId.isNullOrEmpty() || mContainerId == "null" -> {
                return emptyContent
            }
            // 音乐 - 首页 组件 推荐
            mContainerId.equals("20100") -> {

                emptyContent = when {
                    // For "20100", only appBusinessId "101" changes the text.
                    mAppBusinessId == "101" -> when {
                        else -> "暂无音乐\n点击重试"
                    }
                    else -> emptyContent
                }
            }
            // 音乐 - 音乐库 组件 推荐
            mContainerId.equals("20101") -> {
                emptyContent = when {
                    mAppBusinessId == "103" -> {
                        "暂无热门歌曲"
                    }
                    mAppBusinessId == "101" -> {
                        "暂无音乐\n点击重试"
                    }
                    // Business ids "105" and "102" share one text, which depends on the current
                    // login state.
                    mAppBusinessId == "105" || mAppBusinessId == "102" -> {
                        if (CurrentData.getStoreInstance().isLogin()) "暂无收藏\n收藏你喜欢的专辑到这里"
                        else "登录后查看我的喜欢"
                    }
                    mAppBusinessId == "104" -> {
                        if (CurrentData.getStoreInstance().isLogin()) "暂无最近播放"
                        else "登录后查看最近播放"
                    }
                    else -> emptyContent
                }

            }
            // 音乐 - 课程 组件 推荐
            mContainerId.equals("20102") -> {
                emptyContent = when {
                    mAppBusinessId == "101" -> {
                        "暂无课程\n点击重试"
                    }
                    else -> emptyContent
                }
            }
        }
        return emptyContent
    }

    /**
     * 显示空 view
     */
    fun addEmptyView() {
        // Retry reloads the first page with clickOpen true, so the loading animation shows again
        // even after the first open.
        MusicEmptyView(this)
            .setContent(getEmptyContent()) {
                // 重新加载数据
                requestData(true, true)
            }
    }

    /**
     * 移除 toolbar 上的功能按钮容器
     */
    fun removeButtonView() {
        // Takes ll_tool_wrapper, with any icons added by addExpandWidget, out of the toolbar.
        findViewById<TopNavigationWidgets>(R.id.toolbar)
            .removeView(
                findViewById<LinearLayout>(R.id.ll_tool_wrapper)
            )
    }

    /**
     * Looks up the toolbar through the health_ui R class, while the other methods use this
     * module's R.id.toolbar.
     */
    override fun initPresenter() {
        // 初始化 toolbar
        mToolBar = findViewById(com.zendemex.health.health_ui.R.id.toolbar)
    }

    /**
     * The intent values are read first so that initConfig can see them or override mPath and
     * mJsonTypeToken. initConfig runs before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // common 添加
        mContainerId = intent.getStringExtra("containerId")

        // Example: "20103" maps to "/zendemex/course/home". Any unlisted id gives "", and
        // requestData then only clears the loading view unless initConfig sets a path.
        mPath = when (mContainerId) {
            "20100" -> {
                // 音乐界面专用接口
                "/zendemex/music/home"
            }
            "20101" -> {
                // 音乐库界面专用接口
                "/zendemex/music/musicLibrary"
            }
            "20102" -> {
                // 课程-基础信息
                "/cms/album/getList"
            }
            "20103" -> {
                // 课程-视频课程
                "/zendemex/course/home"
            }
            "20106" -> {
                "/zendemex/doctorOrder/myConsultTab"
            }
            "20107" -> {
                "/zendemex/doctorOrder/myConsultCard"
            }
            "20108" -> {
                "/zendemex/consulting/getAreaFilter"
            }
            "20110" -> {
                // 咨询师视频 tab
                "/cms/video/getVideoTab"
            }
            else -> {
                // 正常的 扩展 接口
                ""
            }
        }

        // The originUrl extra is the scheme URL passed from the previous screen; its query
        // supplies the pass-through params.
        mOriginScheme = intent.getStringExtra("originUrl")
        mAppBusinessId = intent.getStringExtra("appBusinessId")

        // 存在透传参数
        if (!mOriginScheme.isNullOrEmpty() && mOriginScheme != "null") {
            // The origin URL is parsed first and its query is then split into a key-value map.
            val params =
                UrlRouter.parseQuery(UrlRouter.getInstance().parseUrl(mOriginScheme))

            // 容错 防止 page_type 参数
            mCommonParams = params.filterNot { it.key == PAGE_TYPE_KEY }
                .filterNot { it.key == ORIGIN_URL_KEY }

            // An appBusinessId in the query wins over the extra. Example: an extra of "101" and a
            // query of appBusinessId=104 give "104".
            mCommonParams?.forEach { (key, value) ->
                if (key == APP_BUSINESS_ID_KEY) {
                    mAppBusinessId = value
                }
            }
        }

        initConfig()
        super.onCreate(savedInstanceState)

    }

    override fun onDestroy() {
        // 清除 handler 消息
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()

    }

    /**
     * loadSelfTask starts right after the first-page request is sent; it does not wait for the
     * response.
     */
    override fun onRequestData() {
        // 自动刷新 第一页
        requestData(true)
        // 子类 自定义 请求
        loadSelfTask()
    }

    /**
     * 子类 额外 请求 扩展
     */
    open fun loadSelfTask() {}


    /**
     *
     * 添加默认 参数 ： cursor 与 透传参数
     *
     * @param formTask FormTask<*>?
     */
    private fun addParamsByPage(
        formTask: FormTask<*>?
    ) {
        // A null task is ignored, so nothing is added.
        if (formTask == null) {
            return
        }
        // The cursor is sent only for later pages, because requestData(true) clears it.
        mCursor?.let {
            formTask.addParams("cursor", "$it")
        }

        // Pass-through params follow the cursor. Each one is logged as it is added.
        mCommonParams?.forEach { (key, value) ->
            formTask.addParams(key, value)
            HealthLog.error("mylog", "params key is $key  value is $value")
        }

        // 每个子类 独特 param 或 header 扩展
        addParams(formTask)
    }

    /**
     * Subclass hook, called last in addParamsByPage, so its params are added after the cursor and
     * pass-through values.
     */
    open fun addParams(formTask: FormTask<*>) {


    }

    fun setLocalTitle(title: String?) {
        // Null, empty and "null" titles leave the current toolbar title unchanged.
        if (!title.isNullOrEmpty() && title != "null") {
            findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle(title, true)
        }
    }

    /**
     * 专用网络请求
     *
     * @param task FormTask<CommonPageBean<T>?>
     */
    open fun doHttpTaskByPage(task: FormTask<CommonPageBean<T>?>) {
        // The request's disposable is added to disposables.
        disposables.add(
            HttpTool.start(task, object : Response<CommonPageBean<T>?> {
                override fun onSuccess(data: CommonPageBean<T>?) {

                    // mLoading is cleared on success and on failure, which lets requestData send
                    // the next page again.
                    mLoading = false
                    // A null body is reported with code -1. onLoadDataFailure never shows the
                    // full-screen error for -1; it only toasts "空数据".
                    if (data == null) {
                        onLoadDataFailure(-1, "空数据")
                        return
                    }

                    mHasMore = data.getHasMore()
                    if (mFirstPage) {

                        // The footer is switched off on every first-page response, empty or not.
                        mAdapter?.setFooterEnabled(false)

                        // The header is applied before the emptiness check, so the title and share
                        // info are set even when the list is empty.
                        if (data.headInfo != null) {
                            setHeader(data.headInfo)
                        }
                        val itemList = data.data
                        // Trace for an empty first page: code -1 skips the error view and the
                        // empty message skips the toast. addEmptyView then shows the
                        // container-specific empty text.
                        if (itemList == null || itemList.isEmpty()) {
                            onLoadDataFailure(-1, "")
                            addEmptyView()
                            return
                        }

                        // The cursor advances only when the page has items.
                        mCursor = data.cursor
                        Log.d("mylog", "first page cursor is $mCursor")
                        // 重写 能够 让 子类 获得 最新 初始 数据
                        onLoadDataSuccess(data.data, data.headInfo)
                    } else {

                        // On a later page, an empty list leaves mCursor unchanged and toasts
                        // "空数据".
                        val itemList = data.data
                        if (itemList == null || itemList.isEmpty()) {
                            onLoadDataFailure(-1, "空数据")
                            return
                        }
                        // NOTE 统一 所有 走 分页逻辑界面 处理
                        mCursor = data.cursor
                        Log.d("mylog", "secondPage cursor is $mCursor")

                        onLoadDataSuccess(data.data, data.headInfo)
                    }
                }

                override fun onFailure(code: Int, msg: String) {
                    mLoading = false

                    // HttpTool's code and message are passed on unchanged. Unless the code is -1,
                    // a first-page failure shows the retry view.
                    onLoadDataFailure(code, msg)
                }

                override fun onWillComplete(code: Int) {
                    // Clears the loading animation in anim_view, whatever the outcome of the
                    // request.
                    findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.clearViews()
                }

            }))
    }

    /**
     * 每个请求成功 且 有数据 时 触发 ， 在这里 正确添加数据
     *
     * @param data List<T> 返回的数据
     * @param headInfo CommonHeadInfo? 头数据
     */
    abstract fun onLoadDataSuccess(data: List<T>, headInfo: CommonHeadInfo?)

    /**
     * 添加 热门资讯 view
     */
    fun addHotNewsView(data: CommonCardBean<Any>): View? {
        // Returns the view produced by bindData for the card, which may be null.
        val widget = HotNewsCardView(this)
        return widget.bindData(data)
    }

    /**
     * 添加类似 首页 banner 的 view
     */
    fun addBannerView(data: CommonCardBean<Any>): View? {
        val widget = BannerCardView(this)
        return widget.bindData(data)
    }


    /**
     * 从保存 通用参数里拿 key
     * @param key String
     * @return String?
     */
    fun getParameter(key: String): String? {
        // Returns null when no origin URL was passed or the key is absent. pageType and originUrl
        // are never found because onCreate removes them.
        return mCommonParams?.get(key)
    }

    /**
     * 过滤集合
     */
    protected fun filterList(itemList: List<CommonCardBean<Any>>): List<CommonCardBean<Any>> {
        // The first pass removes cards whose type is CODE_106 and keeps the order of the rest.
        val dataList = mutableListOf<CommonCardBean<Any>>()

        // 过滤 指定类型 卡片
        itemList.filter {
            it.cardType != AppConstants.EventCodes.CODE_106
        }.onEach {
            dataList.add(it)
        }

        val listTemp =
            mutableListOf<CommonCardBean<Any>>()
        // filter on lists and maps
        for (model in dataList) {
            // A non-null item is kept unless it is an empty List or Map; a null item is kept only
            // when singleItem is set. Example: [A(item=[]), B(item=null, singleItem=x),
            // C(item="s")] gives [B, C].
            if (model.item != null) {
                when {
                    model.item is List<*> -> {
                        if ((model.item as List<*>).isEmpty()) {
                        } else {
                            listTemp.add(model)
                        }
                    }
                    model.item is Map<*, *> -> {
                        if ((model.item as Map<*, *>).isEmpty()) {
                        } else {
                            listTemp.add(model)
                        }
                    }
                    else -> {
                        listTemp.add(model)
                    }
                }
            } else {
                if (model.singleItem == null) {
                } else {
                    listTemp.add(model)
                }
            }
        }
        return listTemp

    }

    /**
     * 卡片流 处理 特殊卡片
     * @param itemList List<CommonCardBean<Any>>
     * @return List<CommonCardBean<Any>>
     */
    protected fun dealCardGroup(itemList: List<CommonCardBean<Any>>): List<CommonCardBean<Any>> {
        // Non-CODE_999 cards are copied in order. Each CODE_999 card is replaced by its cardGroup
        // children, with a synthetic CODE_1000 header in front when it has a non-empty title or a
        // button. Example: [X, G(title "T", group [a, b])] gives [X, H("T"), a, b].
        val newData: MutableList<CommonCardBean<Any>> = mutableListOf()
        for (card in itemList) {
            if (card.cardType != AppConstants.EventCodes.CODE_999) {
                newData.add(card)
            } else {
                val title = card.title
                val button = card.button
                if (!title.isNullOrEmpty() || (button != null)) {
                    val headerCard: CommonCardBean<Any> = CommonCardBean()
                    headerCard.cardType = AppConstants.EventCodes.CODE_1000
                    headerCard.button = card.button
                    headerCard.title = card.title
                    newData.add(headerCard)
                }
                // A null cardGroup adds no children, so only the header, if any, stays.
                card.cardGroup?.forEach {
                    newData.add(it)
                }


            }
        }
        return newData
    }

    /**
     * 如果是第一页 则使用全局 加载失败 占位空数据
     * 否则 吐司
     */
    open fun onLoadDataFailure(code: Int, msg: String?) {
        //双保险 防止 code = -1 的时机
        if (isFirstPage() && code != -1) {
            // The full-screen retry view appears only on the first page with a real error code; -1
            // marks null or empty responses handled elsewhere. Otherwise the message is toasted
            // when it is non-empty and not "null".
            MusicEmptyView(this)
                .setContent("服务器离家出走了，\n点击重试") {
                    // 重新加载数据
                    requestData(true, true)
                }
        } else if (!msg.isNullOrEmpty() && msg != "null") {
            ToastUtils.show(BaseApplication.mContext, msg)
        }
    }


    /**
     * 网络错误 处理
     */
    open fun onNetWorkError() {
        // The toast appears only when the adapter exists and has items. requestData has already
        // shown a UIToast before calling this.
        mAdapter?.let {
            if (it.hasItems()) {
                ToastUtils.show(
                    BaseApplication.mContext,
                    "网络连接失败，请重试"
                )
            }
        }
    }

    /**
     * 设置 头 内容
     */
    fun setHeader(headerInfo: CommonHeadInfo) {
        // addExpandWidget and ShareDialogClickListener later read shareInfo from mHeadInfo.
        mHeadInfo = headerInfo
        setLocalTitle(headerInfo.titleTop)

    }

    /**
     * 是否需要 fragment 设置 header
     */
    fun needFragmentHeader(): Boolean {
        return mNeedFragmentSetHeader
    }

    /**
     * 动态 生成 功能View
     *
     * @param item FunItem
     * @param index Int 位置
     * @param count Int 总个数
     */
    private fun createFunView(item: FunItem, index: Int, count: Int): View {
        // Builds a 20dp square icon that shows a placeholder until the cover loads. Every index
        // except count - 1 gets a 10dp right margin; with count 3, indices 0 and 1 get the margin
        // and index 2 does not.
        val functionImg = SimpleDraweeView(this)

        val lp = LinearLayout.LayoutParams(
            SmartUtil.dp2px(20f),
            SmartUtil.dp2px(20f)
        )

        // NOTE 非最后一个 添加 右侧外间距
        if (index != (count - 1)) {
            lp.rightMargin = SmartUtil.dp2px(10F);
        }

        functionImg.layoutParams = lp
        // 配置 预览图
        functionImg.hierarchy = GenericDraweeHierarchyBuilder(resources)
            .setPlaceholderImage(R.drawable.icon_function_default).build()

        val covers = item.cover
        // Only the first cover's image is loaded. With no covers, the placeholder stays.
        if (!covers.isNullOrEmpty()) {
            val coverBean: CoversBean = covers[0]
            // 需要加载网络图片
            var controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(ImageLoadLogger(true))
                .setUri(coverBean.image)
                .build()
            functionImg.controller = controller
        }

        // 配置 点击事件
        functionImg.setOnClickListener {
            // The click opens the scheme through UrlRouter unless it is empty or "null". Share
            // icons replace this listener.
            item.scheme?.let {
                if (it.isNotEmpty() && it != "null") {
                    UrlRouter.getInstance().openUrl(this, it)
                }

            }
        }
        return functionImg
    }

    /**
     * 添加 功能控件至 toolWrapper
     *
     * @param data CommonCardBean<Any>
     */
    fun addExpandWidget(data: CommonCardBean<Any>) {

        // try catch 防止解析数据异常
        if (data.item != null) {

            // Parsing and conversion errors land in the catch below. Because the wrapper is
            // emptied first, a failure partway through leaves only the icons added before it.
            try {
                // Old icons are removed so that repeated calls do not duplicate them.
                findViewById<LinearLayout>(R.id.ll_tool_wrapper).removeAllViews()

                val type = object : TypeToken<List<FunItem>>() {}.type
                val dataList: List<FunItem> = GsonUtils.parseWithType(data.item, type)

                dataList.forEachIndexed { index, _funItem ->

                    val funcType = _funItem.funcType?.toInt()
                    // Items without a funcType or a scheme add no icon.
                    if (funcType != null) {

                        // 处理 点击事件 必须 具备 scheme 与 按钮类型 进行匹配
                        if (_funItem.scheme != null) {
                            // Type 1 adds an icon that opens its scheme. Type 0 adds a share icon
                            // only when a header with non-empty shareInfo has been set. Other
                            // values add nothing.
                            when (funcType) {
                                // type = 1 功能按钮
                                1 -> {
                                    findViewById<LinearLayout>(R.id.ll_tool_wrapper)
                                        .addView(
                                            createFunView(
                                                _funItem,
                                                index,
                                                dataList.size
                                            )
                                        )
                                }
                                // 分享的时候取 页面顶层 headInfo 的 shareInfo
                                0 -> {
                                    // shareInfo comes from the latest setHeader, so setHeader has
                                    // to run before this call for the share icon to appear.
                                    if (!mHeadInfo?.shareInfo.isNullOrEmpty()) {
                                        val functionImg =
                                            createFunView(
                                                _funItem,
                                                index,
                                                dataList.size
                                            )

                                        // 配置 点击事件
                                        functionImg.setOnClickListener(
                                            ShareDialogClickListener(
                                                _funItem, index, this, dataList
                                            )
                                        )
                                        findViewById<LinearLayout>(R.id.ll_tool_wrapper).addView(
                                            functionImg
                                        )
                                    }
                                }

                                else -> {
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                HealthLog.error("mylog", "功能栏 data 解析失败 $e")
            }
        }
    }

    /**
     * Opens the bottom share dialog with the activity's current header share info.
     */
    private class ShareDialogClickListener(
        private val item: FunItem,
        private val index: Int,

        private val activity: ITabCardNoTopActivity<*>,
        private val list: List<*>
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // mHeadInfo is read when the icon is clicked, not when the listener is created, so a
            // later setHeader changes what is shared.
            val dialog = SharePlatformDialog(
                activity, activity,
                R.style.DialogBottom, (activity.mHeadInfo!!.shareInfo), "2",
                "音乐首页", "", ""
            )
            dialog.show()
        }
    }

    /**
     * 请求数据
     * @param firstPage Boolean 首页为 true 否则为 false, 进行区分 cursor 的传递赋值
     * @param clickOpen Boolean  点击 加载失败按钮后 loading 填充
     */
    protected fun requestData(firstPage: Boolean, clickOpen: Boolean = false) {
        // A later page is not requested while another request is still pending.
        if (!firstPage && mLoading) {
            // A first-page request passes this check even while another request is pending.
            return
        }
        // When getNetworkType returns 0, a toast appears, onNetWorkError runs, and nothing is
        // sent; mFirstPage and mCursor keep their previous values.
        if (NetworkUtil2.getNetworkType(MyApplication.getInstance()) == 0) {
            UIToast.show(applicationContext, "网络连接异常")
            onNetWorkError()
            return
        }

        // The success callback reads mFirstPage to decide between first-page and later-page
        // handling.
        mFirstPage = firstPage
        if (firstPage) {
            mCursor = null
        }
        mLoading = true
        // Loading shows on the first first-page request of this activity and on any retry with
        // clickOpen. A later refresh with firstPage true and no clickOpen shows no loading.
        if ((mFirstPage && mFirstTimeOpen) || clickOpen) {
            // 第一次打开
            findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.showLoading()
            mFirstTimeOpen = false
        }


        // With no path configured, the loading view is cleared and no request is made.
        if (mPath.isEmpty()) {
            findViewById<AutoClearAnimationFrameLayout>(R.id.anim_view)?.clearViews()
            return
        }
        // mPath is non-empty at this point, so createTask returns a task.
        val task = createTask() as FormTask<CommonPageBean<T>?>

        addParamsByPage(task)


        doHttpTaskByPage(task)

    }
    /**
     * 当前列表是否是第一页
     *
     * @return Boolean 第一页 返回 true,否则返回 false
     */
    fun isFirstPage(): Boolean {
        return mFirstPage
    }

    companion object {
        /**
         * Query key dropped from the pass-through params in onCreate.
         */
        const val ORIGIN_URL_KEY = "originUrl"
        /**
         * Query key whose value overrides the appBusinessId extra.
         */
        const val APP_BUSINESS_ID_KEY = "appBusinessId"
        /**
         * Query key dropped so it is never sent with requests.
         */
        const val PAGE_TYPE_KEY = "pageType"
    }

}
