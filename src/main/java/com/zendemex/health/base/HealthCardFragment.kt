/*
 * Builds a paged list of cards for a container chosen by the query of the URL the fragment was
 * opened with, and leaves showing the cards to subclasses. initData reads that URL into shared
 * common params, a container id and a default path. loadCardData merges the paging cursor, the
 * common params and any filter params into one request map and calls the view-model loader that
 * matches the container id. The view model's LiveData then calls onSelfDealData, which either
 * shows an empty state or hands the cards to onLoadDataSuccess and stores the next cursor and
 * hasMore. mLoading is shared by the request and the refresh and load-more listeners, so a gesture
 * made during a request does not start a second one.
 */
package com.zendemex.health.base

import android.os.Looper
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.config.AppConstants
import app.util3.AppContextHolder
import app.health.util.HealthLog
import com.ixrorel.basic.utils.NetworkUtil
import app.util2.UrlRouter
import com.ixrorel.basic.view.UIToast
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.base.vm.CardNoTopViewModel
import com.zendemex.health.handler.GlobalHandler
import com.zendemex.health.health_ui.base.HealthRefreshFragment
import com.zendemex.health.widget.DoubleMsgEmptyView

/**
 * Subclasses receive cards through onLoadDataSuccess and may add work through loadSelfTask or
 * replace the empty states in onLoadDataFailure.
 */
open class HealthCardFragment : HealthRefreshFragment<CardNoTopViewModel>() {
    // 接口数据path
    protected var mPath: String? = null
    // 来自的url
    private var mOriginScheme: String? = null
    /**
     * Taken from the appBusinessId query parameter of the origin URL.
     */
    private var mAppBusinessId: String? = null
    /**
     * Set true just before a request is sent and false only when cardListData delivers, so it also
     * stays true after a request that never answers.
     */
    private var mLoading: Boolean = false
    private var mOutEnableLoadingAnim = true
    /**
     * Read by onLoadDataFailure, where false skips every empty view.
     */
    private var mOutEnableEmptyView = true
    /**
     * Stored before the layout is touched, so a delayed retry applies whatever value was set last.
     */
    private var mOutEnabledLoadMore = false
    private var mOutEnabledRefresh = false
    var mDefinePositionLoadingAnim = false
    protected var mOutNeedFooter = true
    /**
     * Query parameters of the origin URL without pageType and originUrl; every request gets a
     * copy, and loadData(refresh, params, removeKeys) can shrink it for good.
     */
    protected var mCommonParams: Map<String, String>? = null
    private var mFirstPage: Boolean = true
    /**
     * Picks both the default path in initData and the loader and empty view in loadCardData and
     * onLoadDataFailure.
     */
    private var mContainerId: String? = null
    /**
     * Cleared and rebuilt on every loadCardData call; the same map instance is passed to the
     * view-model loader.
     */
    protected val mRequestParams = hashMapOf<String, String>()
    /**
     * Created on first use and bound to the main looper; it runs the delayed retries of
     * setCanLoadMore and setCanRefresh.
     */
    protected val mHandler: GlobalHandler<HealthCardFragment> by lazy {
        GlobalHandler(Looper.getMainLooper(), this)
    }

    /**
     * Example: origin query containerId=20104&pageType=list gives mCommonParams
     * {containerId=20104}, mContainerId "20104" and, when no path argument was given, mPath
     * "/coupon/getCouponProducts".
     */
    override fun initData() {
        if (arguments != null) {
            mPath = arguments?.getString(KEY_PATH)
            mOriginScheme = arguments?.getString(ORIGIN_URL)
            // The literal text "null" is treated like a missing URL.
            if (!mOriginScheme.isNullOrEmpty() && mOriginScheme != "null") {
                val query = UrlRouter.getInstance().parseUrl(mOriginScheme)
                // pageType and originUrl are dropped here so they are never sent as request
                // params.
                mCommonParams = UrlRouter.parseQuery(query).toList()
                    .filter { it.first != "pageType" && it.first != "originUrl" }.toMap()
                for ((key, value) in mCommonParams!!) {
                    if (key == "appBusinessId")
                        mAppBusinessId = value
                    if (key == "containerId")
                        mContainerId = value
                }
            }

            // A default path is set only when the arguments gave none; any container id not in the
            // list gets an empty path.
            if (mContainerId != null && mPath.isNullOrEmpty()) {
                mPath = mContainerId.let {
                    when (it) {
                        "20100" -> "/appsvc/music/home"
                        "20101" -> "/appsvc/music/musicLibrary"
                        "20102" -> "/cms/album/getList"
                        "20103" -> "/appsvc/course/home"
                        "20104" -> "/coupon/getCouponProducts"
                        "20107" -> "/appsvc/doctorOrder/myConsultCard"
                        "20109" -> "/appsvc/consulting/getConsultants"
                        "20112" -> "/pay/account/getAccountDetailMoneyList"
                        else -> ""
                    }
                }
            }
        }
    }

    override fun initViewModelAction() {
        viewModel.cardListData().observe(this, object : Observer<CommonPageBean<CommonCardBean<Any>>?> {
            override fun onChanged(data: CommonPageBean<CommonCardBean<Any>>?) {
                mLoading = false
                // Whether to replace the list is decided from the cursor before setCursor
                // replaces it.
                onSelfDealData(data, data?.headInfo, getCursor() == null)
            }
        })
        viewModel.statusData().observe(this, Observer<Boolean> { })
        viewModel.loadingData().observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                // When loading ends, both the load-more and the refresh spinner are closed,
                // whichever was running.
                if (!t!!) {
                    getRefreshLayout()?.finishLoadMore()
                    getRefreshLayout()?.finishRefresh()
                }
            }
        })
        viewModel.networkData().observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                // true clears any status view; false shows the network error, whose click runs
                // loadData again.
                if (t!!) {
                    getStatusLayout()?.clearViews()
                } else {
                    getStatusLayout()?.showNetworkError(View.OnClickListener { loadData() })
                }
            }
        })
    }

    /**
     * openLogin is ignored; the answer comes only from the stored login state.
     */
    override fun isLogin(openLogin: Boolean): Boolean {
        return CurrentData.getDataStore().isLogin()
    }

    override fun loadData() {
        loadCardData(true)
        loadSelfTask()
    }

    /** false while a card request is in flight. */
    fun canLoad(): Boolean = !mLoading

    /**
     * Reloads with these filter params; the keys in removeKeys leave the query params of the
     * page's URL for good. A refresh starts from the first page.
     */
    fun loadData(refresh: Boolean, params: Map<String, String>, removeKeys: List<String>) {
        // minus on a null map keeps it null; example: {a=1, b=2} minus [b] leaves {a=1} for this
        // and all later requests.
        mCommonParams = mCommonParams?.minus(removeKeys)
        // A null cursor makes the request start at page one and makes the delivered data replace
        // the list.
        if (refresh) setCursor(null)
        loadCardData(refresh, false, params)
    }

    open fun loadSelfTask() {
        //Custom
    }

    /**
     * 设置是否可以上拉
     * @param canLoadMore Boolean
     */
    fun setCanLoadMore(canLoadMore: Boolean) {
        // While the refresh layout is not yet available, the call repeats every 2000 ms until it
        // is.
        mOutEnabledLoadMore = canLoadMore
        if (getRefreshLayout() == null) {
            //绑定时机问题
            mHandler.postDelayed(object : Runnable {
                override fun run() {
                    setCanLoadMore(mOutEnabledLoadMore)
                }
            }, 2000)
            return
        }
        getRefreshLayout()?.setEnableLoadMore(mOutEnabledLoadMore)
    }

    /**
     * 设置是否可以下拉
     * @param canRefresh Boolean
     */
    fun setCanRefresh(canRefresh: Boolean) {
        mOutEnabledRefresh = canRefresh
        if (getRefreshLayout() == null) {
            //绑定时机问题
            mHandler.postDelayed(object : Runnable {
                override fun run() {
                    setCanRefresh(mOutEnabledRefresh)
                }
            }, 2000)
            return
        }
        getRefreshLayout()?.setEnableRefresh(mOutEnabledRefresh)
    }

    fun setLoadingAnimEnable(needLoading: Boolean) {
        mOutEnableLoadingAnim = needLoading
    }

    fun setOutNeedFooter(needFooter: Boolean) {
        mOutNeedFooter = needFooter
    }

    /** false: an empty or failed first page leaves the list as it is, with no empty view. */
    fun setEmptyViewEnable(enable: Boolean) {
        mOutEnableEmptyView = enable
    }

    /**
     * 过滤卡片数组的cardType及空数据
     * @param data List<CommonCardBean<Any>>
     * @return List<CommonCardBean<Any>>
     */
    protected fun filterList(data: List<CommonCardBean<Any>>): List<CommonCardBean<Any>> {
        val cardList = mutableListOf<CommonCardBean<Any>>()
        data.forEach {
            if (it.cardType == AppConstants.EventCodes.CODE_106) {
                // return@forEach skips only this card and goes on with the next one.
                return@forEach
            } else {
                cardList.add(it)
            }
        }
        val iterator = cardList.iterator()
        while (iterator.hasNext()) {
            val next: CommonCardBean<Any> = iterator.next()
            val item = next.item
            if (item == null) {
                if (next.singleItem == null) {
                    iterator.remove()
                }
            } else {
                // Only an empty List or Map counts as empty; any other item type is kept.
                val removeItem = when (item) {
                    is List<*> -> item.isEmpty()
                    is Map<*, *> -> item.isEmpty()
                    else -> false
                }
                if (removeItem) {
                    iterator.remove()
                }
            }
        }
        return cardList
    }

    /**
     * The viewModel set by super is replaced with a CardNoTopViewModel scoped to this fragment.
     */
    override fun createSelfViewModel() {
        super.createSelfViewModel()
        setCustomViewModel(true)
        val viewModel = ViewModelProvider(this).get(CardNoTopViewModel::class.java)
        this.viewModel = viewModel
    }

    override fun createView(v: View) {
        getRefreshLayout()?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // While a request is running, the pull only closes its spinner through the loading
                // observer.
                if (mLoading) {
                    viewModel.loadingData().postValue(false)
                    return
                }
                // Load-more is turned back on because reaching the end of the list or an empty
                // first page turns it off.
                setCursor(null)
                refreshLayout.setEnableLoadMore(true)
                loadCardData(true)
            }

        })
        getRefreshLayout()?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (mLoading) {
                    viewModel.loadingData().postValue(false)
                    return
                }
                // hasMore is the value stored from the last delivered page by setHasMore.
                if (hasMore()) {
                    loadCardData(false)
                } else {
                    refreshLayout.finishLoadMore()
                    // The toast is shown and load-more turned off only when the application
                    // context can be obtained.
                    AppContextHolder.getApplication()?.applicationContext?.let {
                        UIToast.show(it, "没有更多数据了")
                        refreshLayout.setEnableLoadMore(false)
                    }
                }
            }
        })
    }

    /**
     * Later sources override earlier ones: the cursor first, then the common params, then
     * addFilterParams. A network type of 0 posts no-network and loading-ended and returns before
     * mLoading or the cursor change.
     */
    fun loadCardData(
        refresh: Boolean,
        clickOpen: Boolean = false,
        addFilterParams: Map<String, String>? = null
    ) {
        HealthLog.error("zdlog--", "loadCardData ------------------------- ")
        val networkType = NetworkUtil.getNetworkType(MyApplication.getInstance())
        if (networkType == 0) {
            viewModel.networkData().postValue(false)
            viewModel.loadingData().postValue(false)
            return
        } else {
            viewModel.networkData().postValue(true)
            mLoading = true
            // Records whether this request is for the first page.
            mFirstPage = refresh
            mRequestParams.clear()
            getCursor()?.let {
                mRequestParams["cursor"] = it.toLong().toString()
            }
            mRequestParams.forEach {
                HealthLog.error("zdlog--", "mRequestParams  111  key ${it.key} vale ${it.value}")
            }
            mCommonParams?.forEach {
                HealthLog.error("zdlog--", "mCommonParams  key ${it.key} vale ${it.value}")
                mRequestParams[it.key] = it.value
            }
            if (!addFilterParams.isNullOrEmpty()) {
                addFilterParams.forEach {
                    mRequestParams[it.key] = it.value
                    // A transferType of "-1" means no filter: the key is removed, even one that
                    // came from the common params. Example: filter {transferType=-1} sends no
                    // transferType.
                    if (mRequestParams.containsKey("transferType") &&
                        mRequestParams["transferType"] == "-1"
                    ) {
                        mRequestParams.remove("transferType")
                    }
                }
            }
            mRequestParams.forEach {
                HealthLog.error("zdlog--", "mRequestParams  222  key ${it.key} vale ${it.value}")
            }
            // Only containers 20104, 20108, 20110, 20111, 20112 and 20115 send a request; the other listed ids
            // and any unlisted id send nothing.
            when (mContainerId) {
                "20100" -> {
                }
                "20101" -> {
                }
                "20102" -> {
                }
                "20103" -> {
                }
                "20106" -> {
                }
                "20107" -> {
                }
                "20104" -> {
                    viewModel.loadCouponCards(mRequestParams)
                }
                "20108" -> {
                    viewModel.loadAppointmentCards(mRequestParams)
                }
                "20110" -> {
                    viewModel.loadPointCards(mRequestParams)
                }
                "20111" -> {
                    viewModel.loadTaskCards(mRequestParams)
                }
                "20112" -> {
                    viewModel.loadBillCards(mRequestParams)
                }
                "20115" -> {
                    viewModel.loadDoctorCards(mRequestParams)
                }
            }
        }
    }

    /**
     * Container 20111 shows a text with retry, 20112 a two-line view without retry, the other
     * listed ids show nothing, and any unlisted id gets the default empty view with retry.
     */
    open fun onLoadDataFailure(code: Int, msg: String?) {
        if (!mOutEnableEmptyView) return
        when (mContainerId) {
            "20100" -> {
            }
            "20101" -> {
            }
            "20102" -> {
            }
            "20103" -> {
            }
            "20106" -> {
            }
            "20107" -> {
            }
            "20108" -> {
            }
            "20110" -> {
            }
            "20111" -> {
                getStatusLayout()?.showEmptyWithAction("暂无视频",
                    R.drawable.icon_chat_no_internet,
                    View.OnClickListener { loadData() })
            }
            "20112" -> {
                val view = DoubleMsgEmptyView(requireContext())
                    .setContent(
                        "没有账单变动明细",
                        "只显示最近1年的明细",
                        R.drawable.list_not
                    )
                getStatusLayout()?.showContent(view)
            }
            else -> {
                getStatusLayout()?.showEmptyWithAction("暂无数据",
                    R.drawable.icon_chat_no_internet,
                    View.OnClickListener { loadData() })
            }
        }
    }

    /**
     * Handles a page of cards: an empty response only shows the empty view on the first page
     * (refreshList); an empty later page leaves the current list untouched.
     */
    open fun onSelfDealData(
        data: CommonPageBean<CommonCardBean<Any>>?,
        headInfo: CommonHeadInfo?,
        refreshList: Boolean
    ) {
        if (data == null || data.data.isNullOrEmpty()) {
            // 没有数据了
            if (refreshList) {
                // On an empty first page, load-more is turned off so nothing further is asked for.
                getRefreshLayout()?.setEnableLoadMore(false)
                onLoadDataFailure(-2, "")
            }
        } else {
            // The cards are handed over before setCursor, so the refreshList value taken from the
            // old cursor still holds; the next loadCardData sends the new cursor.
            getStatusLayout()?.clearViews()
            onLoadDataSuccess(data.data!!, headInfo, refreshList)
            setCursor(data.cursor)
            setHasMore(data.getHasMore())
        }
    }

    /**
     * Empty in this class; refreshList true means the cards replace the list, false means they
     * follow the cards already shown.
     */
    open fun onLoadDataSuccess(
        data: List<CommonCardBean<Any>>,
        headInfo: CommonHeadInfo?,
        refreshList: Boolean
    ) {
    }

    /**
     * 处理卡片组信息
     * @param data List<CommonCardBean<Any>>
     * @return List<CommonCardBean<Any>>
     */
    protected fun dealCardGroup(data: List<CommonCardBean<Any>>): List<CommonCardBean<Any>> {
        val dataList = mutableListOf<CommonCardBean<Any>>()
        data.forEach {
            if (it.cardType == AppConstants.EventCodes.CODE_999) {
                if (!it.title.isNullOrEmpty() || it.button != null) {
                    val cardBean = CommonCardBean<Any>()
                    cardBean.cardType = AppConstants.EventCodes.CODE_1000
                    cardBean.button = it.button
                    cardBean.title = it.title
                    dataList.add(cardBean)
                }
                it.cardGroup?.forEach { dataCard ->
                    dataList.add(dataCard)
                }
            } else {
                dataList.add(it)
            }
        }
        return dataList
    }

    companion object {
        /**
         * Argument key for an explicit path; it takes priority over the path derived from the
         * container id.
         */
        const val KEY_PATH = "key_path"
        /**
         * Argument key for the URL whose query supplies the common params.
         */
        const val ORIGIN_URL = "originUrl"
    }
}
