/*
 * Reads a container id and an optional origin URL from the fragment arguments, keeping the URL's
 * query (minus pageType and originUrl) as common request parameters. loadCardData merges those
 * with optional filter parameters and calls the view-model loader picked by the container id.
 * Results come back through the pageData observer into onLoadDataSuccess. There, function-bar
 * cards fill the toolbar icon row, and the other cards are filtered, card groups are flattened,
 * and tab, hot-news and banner views are built. A login event reloads everything, and subclasses
 * hook in through addTab and loadSelfTask.
 */
package com.zendemex.health.base

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.config.AppConstants
import app.share.ui.SharePlatformDialog as ShareDialog
import com.ixrorel.basic.utils.NetworkUtil
import lib.shared.base.util.LogUtil
import app.listener2.ImageLoadLogger
import app.util2.GsonUtils
import com.zendemex.health.utils.ClickDebounceListener
import app.util2.UrlRouter
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.base.vm.CardNoTopViewModel
import com.zendemex.health.bean.FunItem
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.framework.ui.IFragment
import com.zendemex.health.widget.card.BannerCardView
import com.zendemex.health.widget.card.HotNewsCardView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.reflect.Type

/**
 * 基础卡片页面
 */
abstract class ITabCardFragment : IFragment<CardNoTopViewModel>() {


    companion object {
        const val KEY_ORIGIN_URL = "originUrl"
        const val KEY_PAGE_TYPE = "pageType"

        //应用的业务id
        const val KEY_APP_BUSINESS_ID = "appBusinessId"

        //是否显示返回按钮（系统），字符串标识
        const val KEY_SHOW_BACK = "showBack"
    }

    protected var mPath: String = ""

    private var mOriginScheme: String? = null

    //容器id
    private var mContainerId: String? = null

    //应用的业务id
    private var mAppBusinessId: String? = null

    //通用参数（内部使用）
    private var mCommonParams: Map<String, String>? = null

    protected var mOutNeedFooter: Boolean = true

    //判断是否显示返回键（系统）
    var mShowBack: Boolean = true

    protected var mNeedSlideDel: Boolean = false

    //接口返回head 头
    protected var mHeadInfo: CommonHeadInfo? = null

    //获取分页数据的游标
    protected var mCursor: Long? = null

    private var mFirstPage: Boolean = true

    private var mFirstTimeOpen: Boolean = true

    // 自身请求参数   保存此次请求的
    private val mRequestParams = hashMapOf<String, String>()


    // 是否能够使用下拉刷新
    private var mRefreshState = false

    /**
     * Only stores the flag; nothing shown here reads it, and createSelfViewModel sets it to true.
     */
    fun setRefreshState(state: Boolean) {
        mRefreshState = state
    }

    override fun createSelfViewModel() {
        super.createSelfViewModel()
        setRefreshState(true)//设置能够使用下拉刷新
        viewModel = ViewModelProvider(this).get(CardNoTopViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tab_card
    }

    /**
     * Looks the divider up on every call, so it must run after the view exists.
     */
    fun showLine(show: Boolean) {
        if (show) {
            requireView().findViewById<View>(R.id.divider).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.divider).visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let { bundle ->
            mContainerId = bundle.getString("containerId", "")

            // Only these six ids get a path; any other id, including the ids loadCardData handles
            // such as 20108, leaves mPath empty.
            mPath = when (mContainerId) {
                "20100" -> "/demoapp/music/home"
                "20101" -> "/demoapp/music/musicLibrary"
                "20102" -> "/cms/album/getList"
                "20103" -> "/demoapp/course/home"
                "20106" -> "/demoapp/doctorOrder/myConsultServiceTab"
                "20107" -> "/demoapp/doctorOrder/myConsultCard"

                else -> ""
            }
            mOriginScheme = bundle.getString(KEY_ORIGIN_URL, "")
            mAppBusinessId = bundle.getString("appBusinessId", "")
            mShowBack = bundle.getBoolean(KEY_SHOW_BACK, true)
        }

        val originScheme = mOriginScheme
        // The literal text "null" is treated like a missing URL.
        if (!originScheme.isNullOrEmpty() && originScheme != "null") {
            val params = UrlRouter.parseQuery(UrlRouter.getInstance().parseUrl(originScheme))
            //去掉 pageType 与 originUrl 参数
            val params1 = LinkedHashMap<String, String>()
            // Two passes drop pageType and then originUrl while LinkedHashMap keeps the query
            // order, e.g. a=1&pageType=x&originUrl=y&b=2 becomes {a=1, b=2}.
            params.entries.forEach { (key, values) ->
                if (key != KEY_PAGE_TYPE) {
                    params1[key] = values
                }
            }
            val params2 = LinkedHashMap<String, String>()
            params1.entries.forEach { (key, values) ->
                if (key != KEY_ORIGIN_URL) {
                    params2[key] = values
                }
            }
            mCommonParams = params2
            //获取 appBusinessId
            mCommonParams?.forEach { (key, value) ->
                if (key == KEY_APP_BUSINESS_ID) {
                    // An appBusinessId in the URL query overrides the one from the arguments.
                    mAppBusinessId = value
                }
            }
        }
        // The flag is assigned before super.onCreate runs, so the base class sees it already set
        // to true.
        registerEventBus = true
        super.onCreate(savedInstanceState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginStateEvent: LoginStateEvent) {
        // A state accepted by isLoginSuccess, or state 1, reloads both the cards and the subclass
        // task.
        if (LoginStateEvent.isLoginSuccess(loginStateEvent.state)) { // 登录刷新页面
            loadData()
        }
        if (1 == loginStateEvent.state) {
            loadData()
        }
    }

    override fun initUi() {
        super.initUi()
        // The back button follows the showBack argument, defaulting to visible.
        requireView().findViewById<TopNavigationWidgets>(R.id.toolbar).setBackVisible(mShowBack)
        requireView().findViewById<TopNavigationWidgets>(R.id.toolbar).getBackButton().setOnClickListener(
            ClickDebounceListener(
                View.OnClickListener {
                    // Back closes the whole hosting activity, with the click debounced.
                    requireActivity().finish()
                }
            )
        )
    }

    override fun initViewModelAction() {
        viewModel.emptyState.observe(this, Observer { })
        viewModel.loadingState.observe(this, Observer { })


        // Null page data is ignored; otherwise the cards and head info go to onLoadDataSuccess,
        // which subclasses may override.
        viewModel.pageData.observe(this, Observer {
            it?.let { allData ->
                onLoadDataSuccess(allData.data, allData.headInfo)
            }
        })
    }


    override fun loadData() {
        loadCardData(true)
        loadSelfTask()
    }


    open fun loadSelfTask() {

    }

    open fun addTab(it: CommonCardBean<Any>) {
    }

    /**
     * Detaches the whole icon row from the toolbar, so later addExpandWidget calls would fail to
     * find ll_tool_wrapper and end in the catch block.
     */
    fun removeButtonView() {
        requireView().findViewById<TopNavigationWidgets>(R.id.toolbar).removeView(
            requireView().findViewById<LinearLayout>(
                R.id.ll_tool_wrapper
            )
        )
    }


    fun addBannerView(data: CommonCardBean<Any>): View? {
        return BannerCardView(requireContext()).bindData(data)
    }

    fun addHotNewsView(data: CommonCardBean<Any>): View? {
        return HotNewsCardView(requireContext()).bindData(data)
    }

    fun addExpandWidget(data: CommonCardBean<Any>) {
        // A null item returns before clearing, so icons from an earlier load stay.
        if (data.item == null) return
        try {
            //展开的widget
            requireView().findViewById<LinearLayout>(R.id.ll_tool_wrapper).removeAllViews()

            // A TypeToken keeps the List<FunItem> element type that Gson would otherwise lose to
            // erasure.
            val type = object : TypeToken<List<FunItem>>() {}.type
            val itemList: List<FunItem> = GsonUtils.parseWithType(data.item, type)
            // Items lacking funcType or scheme are skipped but still count toward index and size
            // in createFunView.
            itemList.forEachIndexed outside@{ index, it ->
                if (it.funcType == null) return@outside
                if (it.scheme == null) return@outside
                // A non-numeric funcType throws here, and the catch below then drops every
                // remaining item.
                when (it.funcType!!.toInt()) {
                    0 -> {
                        // isNullOrEmpty on a null chain yields null, so only non-empty share info
                        // compares equal to false and shows the share icon.
                        val findInList = mHeadInfo?.shareInfo?.isNullOrEmpty()
                        if (findInList == false) {
                            val funView = createFunView(it, index, itemList.size)
                            funView.setOnClickListener {
                                ShareDialog(
                                    requireContext(),
                                    requireActivity(),
                                    R.style.DialogBottom,
                                    mHeadInfo!!.shareInfo, "2", "音乐首页", "", ""
                                ).show()
                            }
                            requireView().findViewById<LinearLayout>(R.id.ll_tool_wrapper)
                                .addView(funView)
                        }
                    }
                    // Type 1 adds a plain icon whose click opens its scheme; any other type adds
                    // nothing.
                    1 -> {
                        val funView = createFunView(it, index, itemList.size)
                        requireView().findViewById<LinearLayout>(R.id.ll_tool_wrapper)
                            .addView(funView)
                    }
                }
            }
        } catch (parseException: Exception) {
            LogUtil.e("mylog", "功能栏 data 解析失败 $parseException")
        }
    }

    private fun createFunView(data: FunItem, index: Int, count: Int): View {
        val view = SimpleDraweeView(requireContext())
        val layoutParams =
            LinearLayout.LayoutParams(
                SmartUtil.dp2px(20f),
                SmartUtil.dp2px(20f)
            )
        // Every icon but the one at the last index gets a 10dp gap. With three items where the
        // third is skipped, the second icon still keeps its margin.
        if (index != count - 1) {
            layoutParams.rightMargin = SmartUtil.dp2px(10f)
        }
        view.layoutParams = layoutParams
        view.hierarchy = GenericDraweeHierarchyBuilder(resources).setPlaceholderImage(R.drawable.icon_function_default).build()
        if (!data.cover.isNullOrEmpty()) {
            // Only the first cover image is loaded; without covers the placeholder stays.
            val request = Fresco.newDraweeControllerBuilder().setControllerListener(ImageLoadLogger(true)).setUri(data.cover!![0].image).build()
            view.controller = request
        }
        view.setOnClickListener {
            if (!data.scheme.isNullOrEmpty() && data.scheme != "null") {
                UrlRouter.getInstance().openUrl(requireContext(), data.scheme!!)
            }
        }
        return view
    }

    /**
     * @param refresh 是否刷新
     * @param addFilterParams 過濾參數
     *
     */
    fun loadCardData(
        refresh: Boolean,
        clickOpen: Boolean = false,
        addFilterParams: Map<String, String>? = null,
    ) {
        // When offline, it only clears the loading state and returns, leaving mLoading and the
        // previous request parameters untouched.
        if (NetworkUtil.isNetworkConnected(MyApplication.getInstance()) == 0) {
            viewModel.loadingState.postValue(false)
            return
        }
        viewModel.loadingState.postValue(true)
        mLoading = true
        // Records whether this call is a refresh.
        mFirstTimeOpen = refresh

        // Cleared so that parameters from the previous call do not leak into this one.
        mRequestParams.clear()
        mRequestParams.forEach { (key, value) ->
        }
        // Common URL parameters go in first, so filter parameters with the same key override them.
        mCommonParams?.forEach { (key, value) ->
            mRequestParams[key] = value
        }
        //是否有上将参数传入
        if (addFilterParams != null) {
            if (addFilterParams.isNotEmpty()) {
                addFilterParams.forEach { (key, value) ->
                    mRequestParams[key] = value

                    // transferType "-1" is removed right after each filter entry is put. E.g.
                    // {transferType=-1, page=2} sends only page=2; a "-1" coming only from the URL
                    // is removed just when some filter map is non-empty.
                    if (mRequestParams.containsKey("transferType") && mRequestParams["transferType"] == "-1") {
                        mRequestParams.remove("transferType")
                    }
                }
            }
        }

        mRequestParams.forEach { (key, value) ->
            LogUtil.e("zdlog--", "mRequestParams  222  key $key vale $value")
        }

        // Only 20103, 20108, 20110, 20111 and 20112 start a request; other ids send nothing, even
        // though loadingState was already posted true.
        when (mContainerId) {
            "20100" -> {

            }
            "20101" -> {

            }
            "20102" -> {

            }
            "20103" -> {
                viewModel.loadCourseHome(mRequestParams)
            }
            "20106" -> {

            }
            "20107" -> {

            }
            "20108" -> {
                viewModel.loadVideo(mRequestParams)
            }
            "20110" -> {
                viewModel.loadVideoDetails(mRequestParams)
            }
            "20111" -> {
                viewModel.loadItemBlock(mRequestParams)
            }
            "20112" -> {
                viewModel.loadVideoIdeal(mRequestParams)
            }
        }
    }

    /**
     * A hook for subclasses; nothing in this class sets or reads it.
     */
    protected var mJsonTypeToken: Type? = null

    // 去掉功能栏卡片和没有内容的卡片
    protected fun filterList(data: List<CommonCardBean<Any>>): List<CommonCardBean<Any>> {
        return data.filter {
            it.cardType != AppConstants.EventCodes.CODE_106
        }.filter {
            if (it.item != null) {
                when {
                    it.item is List<*> -> {
                        if (!(it.item as List<*>).isNullOrEmpty()) true
                        else false
                    }
                    it.item is Map<*, *> -> {
                        if (!(it.item as Map<*, *>).isNullOrEmpty()) true
                        else false
                    }
                    else -> {
                        true
                    }
                }
            } else {
                it.singleItem != null
            }
        }

    }

    private var mLoading: Boolean = false

    open fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, headInfo: CommonHeadInfo?) {
        // Stored before the widgets are built, so the share check in addExpandWidget sees this
        // response's head info.
        mHeadInfo = headInfo

        // 功能栏
        data.forEach {
            if (it.cardType == AppConstants.EventCodes.CODE_106) {
                addExpandWidget(it)
            }
        }

        // The cards are cleared on each load so that a refresh replaces them instead of appending.
        requireView().findViewById<LinearLayout>(R.id.container_view).removeAllViews()

        // Filtering runs before flattening, so cards inside a group are added unfiltered. Only
        // tab, hot-news and banner cards are rendered; the CODE_1000 title cards from
        // dealCardGroup add nothing here.
        dealCardGroup(filterList(data)).forEach {
            when (it.cardType) {
                AppConstants.EventCodes.CODE_118 -> {
                    addTab(it)
                }
                AppConstants.EventCodes.CODE_117 -> {
                    val addView = addHotNewsView(it)
                    if (addView != null) {
                        requireView().findViewById<LinearLayout>(R.id.container_view)
                            .addView(addView)
                    }
                }
                AppConstants.EventCodes.CODE_101 -> {
                    val addView = addBannerView(it)
                    if (addView != null) {
                        requireView().findViewById<LinearLayout>(R.id.container_view)
                            .addView(addView)
                    }
                }
            }
        }
    }

    fun setLocalTitle(title: String?) {
        // Empty, null or the text "null" leave the current toolbar title unchanged.
        if (!title.isNullOrEmpty() && title != "null") {
            requireView().findViewById<TopNavigationWidgets>(R.id.toolbar)
                .setTitle(title, true)
        }
    }

    // 展开卡片组：有标题或按钮时先加一张标题卡片，再加组内卡片
    protected fun dealCardGroup(data: List<CommonCardBean<Any>>): List<CommonCardBean<Any>> {
        val newList = arrayListOf<CommonCardBean<Any>>()
        data.forEach {
            // E.g. a group titled "A" holding c1 and c2 becomes [title card, c1, c2]; with no
            // title and no button it becomes just [c1, c2], and a null cardGroup adds only the
            // title card, if any.
            if (it.cardType == AppConstants.EventCodes.CODE_999) {
                if (!it.title.isNullOrEmpty() || it.button != null) {
                    val cardGroupTitle = CommonCardBean<Any>()
                    cardGroupTitle.cardType = AppConstants.EventCodes.CODE_1000
                    cardGroupTitle.button = it.button
                    cardGroupTitle.title = it.title
                    newList.add(cardGroupTitle)
                }
                if (it.cardGroup != null) {
                    it.cardGroup!!.forEach { item ->
                        newList.add(item)
                    }
                }
            } else {
                newList.add(it)
            }
        }
        return newList
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
