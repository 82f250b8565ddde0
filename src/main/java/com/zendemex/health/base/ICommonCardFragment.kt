/*
 * Drives a paged card list that is fetched from a server path and shown in a SmartRefreshLayout.
 * initUi works out the request path and shared query parameters from the fragment arguments.
 * loadData builds a FormTask carrying the cursor and parameters and passes it to the view model.
 * The courseListData observer then updates the cursor and the has-more flag, and calls
 * onLoadDataSuccess or onLoadDataFailure. The refresh observer stops whichever spinner is running.
 * The fields mFirstPage and mLoading are shared by the pull listeners, the load call and the
 * observers. Subclasses must supply mJsonTypeToken, and can set mAdapter and override the open
 * hooks.
 */
package com.zendemex.health.base

import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.lifecycle.Observer
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.view.UIToast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.zendemex.base.BaseApplication
import com.zendemex.base.base.ICommonViewTypeRecycleAdapter
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.bean.CommonPageBean
import app.config.AppConstants
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.network.FormTask
import app.health.util.HealthLog
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.framework.lifecycle.IRefreshViewModel
import com.zendemex.health.framework.ui.IFragment
import com.zendemex.health.handler.GlobalHandler
import com.zendemex.health.ui.common.adapter.ICommonAdapter
import app.util2.UrlRouter
import com.zendemex.health.widget.MusicEmptyView
import kotlinx.android.synthetic.main.fragment_base_common_list.*
import java.io.Reader
import java.lang.reflect.Type

/**
 * VM is the view model that runs the request and publishes results, and T is the list item type
 * passed to onLoadDataSuccess.
 */
open class ICommonCardFragment<VM : IRefreshViewModel<T>, T> : IFragment<VM>() {
    companion object {
        /**
         * The argument key read in initUi as the request path; a non-empty value here takes
         * priority over the containerId lookup.
         */
        const val PATH_KEY = "key_path"
    }

    //刷新框
    private var mRefreshLayout: SmartRefreshLayout? = null

    //加载框
    private var mLoadingView: AutoClearAnimationFrameLayout? = null

    //过滤条件集合
    private var mFilterParamsMap: HashMap<String, String>? = null

    //网络请求的path
    protected var mPath: String? = null

    /**
     * The Gson target type used in createTask to parse each response into a CommonPageBean, so it
     * must match the page JSON before any load is made.
     */
    protected var mJsonTypeToken: Type? = null

    //混合适配器
    protected var mAdapter: ICommonViewTypeRecycleAdapter<T>? = null

    //containerId
    private var mContainerId: String? = null

    //是否正在加载数据
    private var mLoading = false

    //是否是第一页
    private var mFirstPage = true

    //分页cursor
    protected var mCursor: Long? = null

    //原生链接
    private var mOriginScheme: String? = null

    /**
     * Set through setCanLoadMore; when true, each successful first page turns load more back on
     * after a refresh or an earlier end of list.
     */
    private var mOutEnabledLoadMore = false

    /**
     * Kept so the delayed retry in setCanRefresh re-applies the latest requested value rather than
     * a stale one.
     */
    private var mOutEnabledRefresh = false

    //外部决定是否除了刷新和第一次进入加载动效之外还开启加载动效
    private var mOutEnableLoadingAnim = true

    //加载动画是否自己定义位置
    var mDefinePositionLoadingAnim = false

    //是否还有更多
    private var mHasMore = true

    //外部决定是是否有footer
    protected var mOutNeedFooter = true

    //数据集合
    val mData = arrayListOf<T>()

    //外部参数
    private var mCommonParams: Map<String, String>? = null
    /**
     * Extra request parameters added after mCommonParams and before the subclass addParams hook;
     * clearExpandAndCreate returns this same map instance.
     */
    var mExpandParams: HashMap<String, String>? = null
    /**
     * Filled by saveBusinessParams and cleared in onDestroy.
     */
    private val mBusinessParamsMap = hashMapOf<String, Any>()

    //app端事务归属
    private var mAppBusinessId: String? = null

    //主线程handler
    protected val mHandler by lazy { GlobalHandler<ICommonCardFragment<VM, T>>(Looper.getMainLooper(), this) }

    /**
     * initConfig runs here, before any view exists, so overrides must not touch views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initConfig()
    }

    /**
     * Clears the parameter maps, and after the superclass call, detaches the observers registered
     * against this fragment.
     */
    override fun onDestroy() {
        mBusinessParamsMap.clear()
        mFilterParamsMap?.clear()
        mFilterParamsMap = null
        super.onDestroy()
        viewModel.refresh.removeObservers(this)
        viewModel.listData.removeObservers(this)
    }

    /**
     * Removing handler messages drops pending setCanLoadMore or setCanRefresh retries, and
     * disposing view model subscriptions stops results arriving after the views are gone.
     */
    override fun onDestroyView() {
        mHandler.removeCallbacksAndMessages(null)
        viewModel.disposables.dispose()
        mLoadingView?.clearViews()
        mLoadingView = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        mLoadingView?.removeLoading()
    }

    /**
     * Hook for subclass setup that runs from onCreate.
     */
    open fun initConfig() {
    }

    /**
     * Reads the path and the originUrl scheme; query pairs from originUrl become parameters sent
     * with every request.
     */
    override fun initUi() {
        super.initUi()
        arguments?.apply {
            mPath = getString(PATH_KEY)
            mOriginScheme = getString("originUrl")
            // Guards against both an empty value and the literal text "null" coming through the
            // arguments.
            if (!mOriginScheme.isNullOrEmpty() && mOriginScheme != "null") {
                mOriginScheme?.let {
                    val uri = UrlRouter.getInstance().parseUrl(it)
                    val dataMap = UrlRouter.parseQuery(uri)
                    //去掉pageType和originUrl参数
                    val keyMap = dataMap.filterKeys {
                        it != "pageType"
                    }
                    val params = keyMap.filterKeys {
                        it != "originUrl"
                    }
                    // Everything except pageType and originUrl is kept, including appBusinessId
                    // and containerId, so those two are also sent as request parameters.
                    mCommonParams = params
                    //读取appBusinessId和containerId参数
                    for (item in params) {
                        if (item.key == "appBusinessId") {
                            mAppBusinessId = item.value
                        }
                        if (item.key == "containerId") {
                            mContainerId = item.value
                        }
                    }
                }
            }
            // The containerId table is used only when no explicit path was given; an unknown id
            // yields an empty path, which loadData treats as "send no request".
            if (mContainerId != null && (mPath == null || mPath?.isEmpty() == true)) {
                mPath = when(mContainerId ?: ""){
                    "20100"->{
                        "/zendemex/music/home"
                    }
                    "20101"->{
                        "/zendemex/music/musicLibrary"
                    }
                    "20102"->{
                        "/cms/album/getList"
                    }
                    "20103"->{
                        "/zendemex/course/home"
                    }
                    "20107"->{
                        "/zendemex/doctorOrder/myConsultCard"
                    }
                    "20109"->{
                        "/zendemex/consulting/getConsultants"
                    }
                    else->{
                        ""
                    }
                }
            }
        }
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        // Removing before observing keeps repeated calls from stacking duplicate observers on the
        // same LiveData.
        viewModel.refresh.removeObservers(this)
        // Ends the pull-to-refresh spinner for a first page and the load-more spinner otherwise,
        // and clears the loading view.
        viewModel.refresh.observe(this, Observer {
            mLoadingView?.clearViews()
            mLoading = false
            if (mFirstPage) {
                mRefreshLayout?.finishRefresh()
            } else {
                mRefreshLayout?.finishLoadMore()
            }

        })
        viewModel.courseListData.removeObservers(this)
        // Receives each parsed page; mLoading is reset first so the pull listeners accept new
        // requests even when the page is rejected below.
        viewModel.courseListData.observe(this, Observer {
            mLoading = false
            //空-失败
            if (it == null) {
                onLoadDataFailure(-1, "空数据")
                return@Observer
            }
            // onLoadMore reads this flag to stop paging and show the footer once the server
            // reports no more data.
            mHasMore = it.getHasMore()
            if (mFirstPage) {
                //禁用 footer
                mAdapter?.isFooterEnabled = false
                if (mOutEnabledLoadMore) {
                    //加载更多
                    mRefreshLayout?.setEnableLoadMore(true)
                }
                //有头部信息时交给页面展示
                it.headInfo?.apply {
                    // The header is passed on only when the host is an ICommonCardActivity with
                    // mNeedSlideDel set; otherwise headInfo reaches just onLoadDataSuccess.
                    requireActivity().let { hostActivity ->
                        if (hostActivity is ICommonCardActivity<*>) {
                            if (hostActivity.mNeedSlideDel) {
                                hostActivity.setHeader(it.headInfo)
                            }
                        }

                    }
                }
                //空列表
                if (it.data.isNullOrEmpty()) {
                    // An empty first page is treated as failure with code -1, which shows the
                    // retry empty view unless showErrorPage is overridden.
                    onLoadDataFailure(-1, "")
                    return@Observer
                }
                //更新cursor
                mCursor = it.cursor
                // mData is cleared before delivery, so a subclass that adds the new items in
                // onLoadDataSuccess ends up with only the first page.
                mData.clear()
                mAdapter?.setLoading(false)
                onLoadDataSuccess(it.data, it.headInfo)
            } else {
                //数据为空
                if (it.data.isNullOrEmpty()) {
                    // On a later page mFirstPage is false, so onLoadDataFailure changes nothing
                    // visible and the items already shown stay.
                    onLoadDataFailure(-1, "空数据")
                    return@Observer
                }
                //更新cursor
                mCursor = it.cursor
                Log.d("mylog", "secondPage cursor is $mCursor")
                mAdapter?.setLoading(false)
                onLoadDataSuccess(it.data, it.headInfo)
            }
        })
    }

    /**
     * 空视图的文案
     */
    open fun getEmptyContent():String{
        // Example: containerId "20101" with appBusinessId "104" and no logged-in user returns the
        // login prompt; an id missing from either table falls back to the generic text.
        if (mContainerId.isNullOrEmpty() || mContainerId == "null") {
            return "暂无数据"
        }
        return when(mContainerId){
            "20100"->{
                when(mAppBusinessId){
                    "101"->{
                        "暂无音乐\n点击重试"
                    }
                    else->{
                        "暂无数据"
                    }
                }
            }
            "20101"->{
                when(mAppBusinessId){
                    "101"->{
                        "暂无音乐\n点击重试"
                    }
                    "103"->{
                        "暂无热门歌曲"
                    }
                    "104"->{
                        // Login state is read at the moment the empty view is built, so logging in
                        // later changes the text only on the next build.
                        if(CurrentData.getInstance().isLogin){
                            "暂无最近播放"
                        }else{
                            "登录后查看最近播放"
                        }
                    }
                    "102", "105"->{
                        if(CurrentData.getInstance().isLogin){
                            "暂无收藏\n收藏你喜欢的专辑到这里"
                        }else{
                            "登录后查看我的喜欢"
                        }
                    }
                    else->{
                        "暂无数据"
                    }
                }
            }
            "20102"->{
                when(mAppBusinessId){
                    "101"->{
                        "暂无课程\n点击重试"
                    }
                    else->{
                        "暂无数据"
                    }
                }
            }
            else->{
                "暂无数据"
            }
        }
    }

    /**
     * The retry tap reloads the first page with clickOpen true, which shows the loading animation
     * even when mOutEnableLoadingAnim is false.
     */
    fun addEmptyView() {
        val emptyView = MusicEmptyView(requireContext()).setContent(getEmptyContent()) {
            loadData(true,true)
        }
        if (mDefinePositionLoadingAnim) {
            // With a custom position the view is offset by 400 on y; otherwise the loading view
            // shows it in its default place.
            mLoadingView?.showViewWithMargin(emptyView,y = 400)
        } else
            mLoadingView?.showContent(emptyView)
    }

    /**
     * 网络错误处理
     */
    open fun onNetWorkError() {
        //判断adapter是否空--空,展示错误页面,否则吐司
        if (mAdapter?.hasItems() == true) {
            // When items are already listed, a toast keeps them on screen; otherwise the full
            // error view replaces the list and its retry clears the adapter and reloads from page
            // one.
            ToastUtils.show(BaseApplication.mContext,"网络连接失败，请重试")
            return
        }
        anim_view?.clearViews()
        anim_view?.showNetworkError {
            mAdapter?.clear()
            loadData(true,true)
        }
    }

    /**
     * 获取扩展参数集合，不存在则创建
     */
    fun clearExpandAndCreate(clear:Boolean=true):HashMap<String,String>{
        // Creates mExpandParams on first use; passing clear=false keeps earlier entries, so the
        // caller can add to them before the next request.
        var newParams=mExpandParams
        return if(newParams==null){
            newParams= hashMapOf()
            mExpandParams=newParams
            newParams
        }else{
            if(clear){
                newParams.clear()
            }
            newParams
        }
    }

    /**
     * 是否可以使用加载
     */
    fun setCanLoadMore(canLoadMore: Boolean){
        // If createView has not run yet, the call re-posts itself every 2000 ms until the refresh
        // layout exists; onDestroyView cancels pending retries.
        mOutEnabledLoadMore = canLoadMore
        if(mRefreshLayout==null){
            //两秒后重试
            mHandler.postDelayed({setCanLoadMore(mOutEnabledLoadMore)}, 2000)
        }else{
            mRefreshLayout?.setEnableLoadMore(canLoadMore)
        }
    }

    /**
     * 是否可以使用刷新（默认为false）
     */
    fun setCanRefresh(canRefresh:Boolean){
        // Uses the same delayed-retry approach as setCanLoadMore, re-reading mOutEnabledRefresh on
        // each attempt.
        mOutEnabledRefresh = canRefresh
        if(mRefreshLayout==null){
            //两秒后重试
            mHandler.postDelayed({setCanRefresh(mOutEnabledRefresh)}, 2000)
        }else{
            mRefreshLayout?.setEnableRefresh(canRefresh)
        }
    }

    /**
     * 是否开启加载动效
     */
    /** Whether pull to refresh and load more play the list's loading background animation. */
    fun setOutEnableLoadingAnim(enable: Boolean) {
        // When true, the animation shows for any first-page load or clickOpen call; when false,
        // only clickOpen calls such as empty-view retries show it.
        mOutEnableLoadingAnim = enable
    }

    /**
     * Writes the same flag as setOutEnableLoadingAnim.
     */
    fun setLoadingAnimEnable(needLoading: Boolean) {
        mOutEnableLoadingAnim = needLoading
    }

    fun isFirstPage(): Boolean {
        return mFirstPage
    }

    /**
     * Loads page one, then calls doSelfOperate right after loadData returns.
     */
    override fun loadData() {
        loadData(true)
        //做其它的操作
        doSelfOperate()
    }

    /**
     * 获取网络请求对象
     * 网络请求task
     */
    private fun createTask(): FormTask<*> {
        // The anonymous task parses the response reader with mJsonTypeToken and stores the result
        // in responseBean for the view model to read.
        return object : FormTask<CommonPageBean<T>>() {

            override fun getPath(): String {
                // Maps a null path to an empty one; loadData already skips building a task when
                // the path is empty.
                return if(mPath.isNullOrEmpty()){
                    ""
                }else{
                    mPath!!
                }
            }

            override fun onRequestResult(reader: Reader) {
                responseBean = gson.fromJson(reader, mJsonTypeToken)
                HealthLog.error("somao--", "   $responseBean")
            }
        }
    }

    /**
     * 加载数据
     * clickOpen 点击开启
     * 在[isNetWorkConnected]为true是进行
     * 必须写好path[路径]
     */
    protected fun loadData(firstPage: Boolean, clickOpen:Boolean=false) {
        // mFirstPage is set before the network check so the offline branch finishes the correct
        // spinner; the !! calls need createView to have run.
        mFirstPage = firstPage
        if (!isNetWorkConnected()) {
            UIToast.show(MyApplication.getInstance(), "网络连接不可用")
            if (mFirstPage) {
                mRefreshLayout!!.finishRefresh(false)
            } else {
                mRefreshLayout!!.finishLoadMore(false)
            }
            onNetWorkError()
            return
        }
        if (mFirstPage) {
            // Resetting the cursor makes a first-page request go out without a cursor parameter.
            mCursor = null
        }
        mLoading = true
        // Example: mOutEnableLoadingAnim true with loadData(false) shows nothing; loadData(true)
        // shows the animation; with the flag false, only loadData(x, true) shows it.
        if(mOutEnableLoadingAnim){
            if (mFirstPage||clickOpen) {
                //加载动画
                if (mDefinePositionLoadingAnim)
                    mLoadingView?.showLoadingWithMargin(y = 400)
                else
                    mLoadingView?.showLoading()
            }
        }else{
            //加载动画
            if(clickOpen){
                if (mDefinePositionLoadingAnim)
                    mLoadingView?.showLoadingWithMargin(y = 400)
                else
                    mLoadingView?.showLoading()
            }
        }
        // With no path, no request is made and the loading view is only cleared.
        if (mPath.isNullOrEmpty()) {
            mLoadingView?.clearViews()
        } else {
            // The cast restores the page type lost by createTask's return type; request errors are
            // routed to onLoadDataFailure.
            val task = createTask() as FormTask<CommonPageBean<T>>
            addParamsByPage(task)
            (viewModel as IRefreshViewModel<T>).loadCourseData(task) { errorType: Int, msg: String? -> onLoadDataFailure(errorType, msg) }
        }
    }

    /**
     * requestBody参数添加到集合中去
     */
    private fun addParamsByPage(task: FormTask<*>?) {
        // Parameters are added in this order: the cursor as a decimal string (for example 25
        // becomes "25"), the originUrl parameters, the expand parameters, then the subclass
        // addParams hook.
        task?.apply {
            mCursor?.apply {
                task.addParams("cursor", toString())
            }
            //添加参数
            mCommonParams?.apply {
                for (entry in this) {
                    task.addParams(entry.key, entry.value)
                    HealthLog.error("mylog", "params key is ${entry.key}  value is ${entry.value}")
                }
            }
            mExpandParams?.apply {
                for (entry in this) {
                    task.addParams(entry.key, entry.value)
                    HealthLog.error("mylog", "params key is ${entry.key}  value is ${entry.value}")
                }
            }
            //做其它动作
            this@ICommonCardFragment.addParams(this)
        }
    }


    /**
     * 子类可在此追加请求参数
     */
    open fun addParams(task: FormTask<*>?) {
    }

    /**
     * Ignores doIt and reports only the data store's login state.
     */
    override fun isLogin(doIt: Boolean): Boolean {
        return CurrentData.getDataStore().isLogin()
    }

    /**
     * 添加过滤条件
     * value必须是非空string类型
     */
    protected fun addFilterParams(key: String, value: String) {
        // Creates the map lazily; a repeated key overwrites the earlier value, and onDestroy
        // clears the map and sets it back to null.
        if (mFilterParamsMap == null) {
            mFilterParamsMap = hashMapOf()
        }
        mFilterParamsMap?.set(key, value)
    }

    /**
     * 添加业务参数
     */
    protected fun saveBusinessParams(key: String, value: String) {
        // A repeated key replaces the earlier value; the map is cleared in onDestroy.
        mBusinessParamsMap[key] = value
    }

    /**
     * First drops CODE_106 cards, then removes empty ones; for example, a card whose item is an
     * empty list is dropped, a card with a non-null non-collection item is kept, and a card with a
     * null item is kept only if singleItem is set.
     */
    protected fun filterList(data: List<CommonCardBean<Any>>): List<CommonCardBean<Any>> {
        val filterFirst = data.filter {
            it.cardType != AppConstants.EventCodes.CODE_106
        }
        //数据为空的对象剔除
        val filter = filterFirst.filter {
            var result = false
            it.item?.apply {
                when (this) {
                    is List<*> -> {
                        result = this.isNotEmpty()
                    }
                    is Map<*, *> -> {
                        result = this.isNotEmpty()
                    }
                    else -> {
                        //不属于以上类型
                        result = true
                    }
                }
            } ?: run {
                result = (it.singleItem != null)
            }
            result
        }
        return filter
    }


    /**
     * Flattens CODE_999 groups in order; for example, [G(title, group [x, y]), B] becomes [header,
     * x, y, B], where the header is a new CODE_1000 card carrying G's title and button.
     */
    protected fun dealCardGroup(data: List<CommonCardBean<Any>>): List<CommonCardBean<Any>> {
        val sourceList = arrayListOf<CommonCardBean<Any>>()
        for (item in data) {
            when (item.cardType) {
                AppConstants.EventCodes.CODE_999 -> {
                    //有标题或按钮才添加标题
                    if(!item.title.isNullOrEmpty()||item.button!=null){
                        //新建一个标题
                        val head = CommonCardBean<Any>()
                        head.cardType = AppConstants.EventCodes.CODE_1000
                        head.button=item.button
                        head.title=item.title
                        sourceList.add(head)
                    }
                    item.cardGroup?.forEach {
                        sourceList.add(it)
                    }
                }
                else -> {
                    sourceList.add(item)
                }
            }
        }
        return sourceList
    }

    /**
     * 加载失败或数据为空
     */
    open fun onLoadDataFailure(errorType: Int, msg: String?) {
        // Only a first-page failure clears mData; later-page failures leave loaded data in place.
        if (mFirstPage) {
            mData.clear()
        }
        //adapter为空,刷新空页面
        if (mFirstPage && showErrorPage()&&mAdapter!=null&&mAdapter is ICommonAdapter) {
            mAdapter?.apply{
                if(this is ICommonAdapter){
                    clear()
                    isFooterEnabled = false
                    setLoading(true)
                    notifyDataSetChanged()
                }
            }
        } else
        //只有在第一页且是-1的前提下才出现更新空处理，二次刷新空不去
            if (mFirstPage && errorType == -1) {
                val emptyView = MusicEmptyView(requireContext()).setContent("暂无数据，\n点击重试") {
                    loadData(true,true)
                }
                mLoadingView?.showViewWithMargin(emptyView,y = 400)
                mLoadingView?.visibility=View.VISIBLE
            }
    }

    /**
     * 加载成功
     */
    open fun onLoadDataSuccess(data: List<T>, headInfo: CommonHeadInfo?) {
    }

    /**
     * The layout must contain refresh_layout, because the listener is attached with !!; both pull
     * listeners return early while mLoading is true.
     */
    override fun createView(view: View) {
        super.createView(view)
        mRefreshLayout = view.findViewById(R.id.refresh_layout) as SmartRefreshLayout?
        mLoadingView = view.findViewById(R.id.anim_view)
        mRefreshLayout!!.apply {
            this.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    //正在加载数据-搁置
                    if (mLoading) {
                        return
                    }
                    //加载结束
                    if (!mHasMore) {
                        // At the end of the list the spinner stops and load more is disabled; the
                        // footer is shown only when the adapter already has items.
                        refreshLayout.finishLoadMore()
                        refreshLayout.setEnableLoadMore(false)
                        //已经有数据时显示footer
                        mAdapter?.takeIf{ it.hasItems()}?.apply{
                            mAdapter?.isFooterEnabled = true
                            mAdapter?.setLoading(false)
                            mAdapter?.notifyDataSetChanged()
                        }
                        return
                    }
                    loadData(false)
                }

                // A refresh re-enables load more, hides the footer and clears mData, then runs
                // loadSelfTask before requesting page one.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    if (mLoading) {
                        return
                    }
                    //启用加载更多
                    refreshLayout.setEnableLoadMore(true)
                    //禁用footer
                    mAdapter?.isFooterEnabled = false
                    mData.clear()
                    //子类自定义任务
                    loadSelfTask()
                    loadData(true)
                }
            })
        }
    }

    /**
     * Runs only on pull-to-refresh, not on the initial loadData call.
     */
    open fun loadSelfTask(){

    }

    //特色处理
    open fun doSelfOperate() {

    }

    //针对特色--判断是否需要空执行
    open fun showErrorPage(): Boolean {
        // Defaults to false, so onLoadDataFailure normally uses the empty-view branch.
        return false
    }

    /**
     * This layout supplies refresh_layout and anim_view, which createView looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_base_common_list
    }

}
