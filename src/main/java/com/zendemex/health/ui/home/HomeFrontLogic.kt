/*
 * Sets up the home fragment's RecyclerView and turns card beans into list items for it, then adds
 * floating views over a root layout. Data flows from refreshUi through CardDataFactory and padding
 * rules to the provider's item list and adapter. Scroll events feed reportVisibleItems and the
 * host activity's bottom bar. Two pieces of state outlive a single refresh: courseHidden, set by a
 * Card138Item delete action and read by later refreshUi calls, and appointmentRemembered with
 * orderIds, set by closing a reminder and read by later addAppointmentView calls. Construction
 * already runs initRecyclerView, so the provider must supply its list, adapter and item list by
 * then.
 */
package com.zendemex.health.ui.home

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.bean.HomeOrderNotice
import com.zendemex.health.bean.HomeSearchData
import com.zendemex.health.data.bean.HomeGoldBannerBean
import com.zendemex.health.data.item.Card136DataItem
import com.zendemex.health.data.item.Card139DataItem
import com.zendemex.health.data.item.Card140DataItem
import com.zendemex.health.data.item.Card143DataItem
import com.zendemex.health.data.item.HomeGoldBannerDataItem
import com.zendemex.health.ui.MainActivity
import com.zendemex.health.ui.home.widget.AppointmentView
import com.zendemex.health.ui.home.widget.AssistantView
import com.zendemex.health.ui.home.widget.HomeHolderView
import com.zendemex.health.ui.home.widget.HomeSearchView
import com.zendemex.base.util.StatusBarUtils
import com.zendemex.base.net.NetworkUtil2
import app.util2.CardDataFactory
import app.util2.EventTracker
import app.util3.ScreenUtils2
import app.health.card.Card101DataItem
import app.health.card.Card108DataItem
import com.zendemex.health.data.item.Card127DataItem as Card127Item
import app.health.card.Card138Item
import app.health.card.Card141Item
import app.health.card.Card142VideoItem
import app.health.card.Card144Item
import app.health.card.Card148Item
import app.util2.UrlRouter
import app.health.item.HealthDataItem

/**
 * Places the home list, the search bar above it and the floating views (assistant, appointment
 * reminder, holder) over the home fragment's root. Each of these views stays null until its add
 * method runs, so the show, hide and update calls do nothing before that.
 */
class HomeFrontLogic(val provider:HomeFrontFragment,
                     val view: View) {

    /**
     * Built once by addAssistant and reused afterwards; showView, hideView, closeView and
     * updateView only forward to it.
     */
    private var assistantView:AssistantView?=null
    /**
     * Built once by addSearchView; addSearchBackground and clearSearchBackground toggle its
     * background and flag together.
     */
    private var searchView:HomeSearchView?=null
    /**
     * Set back to null whenever the reminder is removed from the root, so the next
     * addAppointmentView builds a fresh one.
     */
    private var appointmentView:AppointmentView?=null

    // Card138Item 类卡片是否已被删除
    private var courseHidden = false
    // 预约提醒是否已被关闭
    private var appointmentRemembered = false

    /**
     * Created and attached at most once; stopVideo forwards to it.
     */
    private var holderView:HomeHolderView?=null

    /**
     * Order ids whose reminder the user closed, appended on each close. They are read only while
     * appointmentRemembered is true.
     */
    private val orderIds=ArrayList<String>(1)


    init {
        // Runs at construction, so the provider's getRecyclerView, getHomeAdapter and getItemList
        // must already work here.
        initRecyclerView()
    }

    /**
     * Collects the positions whose views are at least partly on screen and hands them to the
     * adapter's onItemsVisible. It returns at once when there is no RecyclerView.
     */
    fun reportVisibleItems(){
        if (provider.getRecyclerView()==null){
            return
        }
        // Positions are read when the posted block runs, 16 ms later, not at call time, so the
        // RecyclerView is looked up again inside the block.
        provider.handler.postDelayed(
            {
                val linearLayoutManager=provider.getRecyclerView()!!.layoutManager
                // Only a LinearLayoutManager is handled (initRecyclerView installs one); with any
                // other manager nothing is reported.
                if (linearLayoutManager is LinearLayoutManager){
                    val firstPosition = linearLayoutManager.findFirstVisibleItemPosition()
                    val lastPosition = linearLayoutManager.findLastVisibleItemPosition()
                    // 屏幕可见项的索引集合
                    val visibleItemPositions = ArrayList<Int>()
                    // Walks the range the layout manager reports as visible. Views it can't find
                    // for a position are skipped.
                    for (index in firstPosition..lastPosition) {
                        val childView = linearLayoutManager.findViewByPosition(index)
                        if (childView != null) {
                            // 使用 getGlobalVisibleRect 判断是否在屏幕可见区域内
                            val rect = Rect()
                            // getGlobalVisibleRect is false when the view is fully clipped, so
                            // only views with some on-screen area are kept.
                            if (childView.getGlobalVisibleRect(rect)) {
                                // 该项在可见区域内，记录下来
                                visibleItemPositions.add(index)
                            }
                        }
                    }
                    // The adapter receives the positions in ascending order, possibly an empty
                    // list.
                    provider.getHomeAdapter().onItemsVisible(visibleItemPositions)
                }
            },16)
    }

    /**
     * Does nothing without a RecyclerView. Otherwise it makes the list visible, attaches a new
     * LinearLayoutManager and the provider's adapter, and loads the provider's current item list
     * into it.
     */
    private fun initRecyclerView(){
        val recyclerView=provider.getRecyclerView()
        if (recyclerView!=null){
            recyclerView.visibility=View.VISIBLE
            val layoutManager=LinearLayoutManager(view.context)
            recyclerView.layoutManager=layoutManager
            recyclerView.adapter=provider.getHomeAdapter()
            provider.getHomeAdapter().replaceAll(provider.getItemList(),true)
            recyclerView.addOnScrollListener(object :RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // All checks run only once scrolling settles. A list too short to scroll both
                    // ways fails both canScrollVertically checks, so it triggers both the bottom
                    // and the top hook.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // 屏幕停止滚动时，处理可见 item
                        reportVisibleItems()
                        if (!recyclerView.canScrollVertically(1)) {
                            onScrollToBottom()
                        }
                        if (!recyclerView.canScrollVertically(-1)) {
                            onScrollToTop()
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Positive dy (content moving up) hides the host's bottom bar, and negative dy
                    // shows it. dy of zero does nothing.
                    if (dy > 0) {
                        onScrollDown(dy)
                    } else if (dy < 0) {
                        onScrollUp(dy)
                    }
                }
            })
        }
    }

    /**
     * 显示悬浮视图
     */
    fun showView(){
        // Shows the assistant and makes the reminder visible again after hideView.
        assistantView?.showView()
        appointmentView?.visibility=View.VISIBLE
    }

    fun closeView(){
        assistantView?.closeView()
    }

    fun stopVideo(){
        holderView?.stop()
    }

    /**
     * Undoes addSearchBackground: drops the drawable and clears the view's background flag.
     */
    fun clearSearchBackground(){
        searchView?.background=null
        searchView?.setHasBackground(false)
    }

    fun updateView(){
        assistantView?.updateView()
    }

    /**
     * 隐藏悬浮视图
     */
    fun hideView(){
        assistantView?.hideView()
        appointmentView?.visibility=View.GONE
    }

    fun addSearchEvent(){
        // Tagged with the same page label that refreshUi passes to CardDataFactory.
        val map = LinkedHashMap<String, Any>()
        map["current_page"] = "首页"
        EventTracker.track("SearchClick", map)
    }

    fun addHomeBrowseEvent(){
        val map = LinkedHashMap<String, Any>()
        map["current_page"] = "首页"
        EventTracker.track("HomeBrowse", map)
    }

    private fun onScrollUp(dy: Int) {
        val activity = provider.activity
        // Only a MainActivity host reacts; dy arrives negative here and is passed on unchanged.
        if (activity is MainActivity) {
            activity.showBottom(dy)
        }
    }

    private fun onScrollDown(dy: Int) {
        val activity = provider.activity
        if (activity is MainActivity) {
            activity.hideBottom(dy)
        }
    }

    private fun onScrollToBottom(){
    }

    private fun onScrollToTop(){
    }

    /**
     * 刷新UI
     * @param refresh 是否是刷新
     */
    fun refreshUi(list:List<CommonCardBean<Any>>,refresh:Boolean,cursor:Long?,loadArticle:Boolean=false) {
        // Beans with neither item nor singleItem are dropped before conversion.
        val cardList = arrayListOf<CommonCardBean<Any>>()
        list.forEach {
            if (it.item!=null || it.singleItem!=null){
                cardList.add(it)
            }
        }
        val mergeItemList =
            CardDataFactory.createCardItems(cardList,"首页")
        // Once any Card138Item was deleted, every later refresh or page load leaves Card138Items
        // out for the lifetime of this object.
        if (courseHidden){
            val removeList= arrayListOf<HealthDataItem<*, *>>()
            mergeItemList.forEach {
                if (it is Card138Item){
                    removeList.add(it)
                }
            }
            mergeItemList.removeAll(removeList)
        }
        // Every item gets the same background colour. Card148Item clicks open the URL in the
        // provider's activity, and each Card138Item gets paddings, the adapter and a delete
        // action.
        mergeItemList.forEach {
            it.setBackgroundColor(R.color.color_FEFEFF)
            if (it is Card148Item) {
                it.setClickAction { url -> UrlRouter.getDefault().openUrl(provider.requireActivity(), url) }
            }
            if (it is Card138Item){
                it.setItemBottomPadding(14f)
                it.setItemTopPadding(6f)
                it.setAdapter(provider.getHomeAdapter())
                // Deleting marks courseHidden and strips every Card138Item from the provider's
                // item list. The adapter itself was handed to the item through setAdapter.
                it.addDelAction {
                    courseHidden = true
                    val removeData=ArrayList<HealthDataItem<*, *>>()
                    provider.getItemList().forEach {each->
                        if(each is Card138Item){
                            removeData.add(each)
                        }
                    }
                    provider.getItemList().removeAll(removeData)
                }
            }
        }
        if (mergeItemList.isNotEmpty()){
            // Merging needs more than two items. For example, [Card101, Card136, X] becomes [gold
            // banner(101 bean, 136 bean), X], while a list of exactly [Card101, Card136] stays
            // unmerged.
            if (mergeItemList.size>2){
                if (mergeItemList[0] is Card101DataItem && mergeItemList[1] is Card136DataItem){
                    val goldItem=HomeGoldBannerDataItem(HomeGoldBannerBean(
                        mergeItemList[0].data as CommonCardBean<Any>,
                        mergeItemList[1].data as CommonCardBean<Any>),"首页")
                    // Removing index 0 twice drops both source items, because the second shifts
                    // into slot 0 after the first removal.
                    mergeItemList.removeAt(0)
                    mergeItemList.removeAt(0)
                    mergeItemList.add(0,goldItem)
                }
                // Any Card101 still in the list after the merge gets a 22 bottom padding. Lists of
                // two or fewer items skip this.
                mergeItemList.forEach {
                    if (it is Card101DataItem){
                        it.setViewBottomPadding(22f)
                    }
                }
            }
            // Paddings depend on neighbours, and later items can overwrite what earlier ones set.
            // With [Card127, Card108, Card139], the Card127 gives the Card108 10/22, then the
            // Card139 resets it to 8/18.
            mergeItemList.forEachIndexed { index, item ->
                when(item){
                    is Card108DataItem->{
                    }
                    is Card139DataItem->{
                        // A Card108 on either side of a Card139 gets 8 top and 18 bottom. The
                        // Card139's own top is 2 before a Card101 and 10 otherwise.
                        if (index-1>=0 && mergeItemList[index-1] is Card108DataItem){
                            mergeItemList[index-1].setViewTopPadding(8f)
                            mergeItemList[index-1].setViewBottomPadding(18f)
                        }
                        if (index+1<mergeItemList.size
                            && mergeItemList[index+1] is Card108DataItem){
                            mergeItemList[index+1].setViewTopPadding(8f)
                            mergeItemList[index+1].setViewBottomPadding(18f)
                        }
                        item.setViewBottomPadding(0f)
                        if (index+1<mergeItemList.size && mergeItemList[index+1] is Card101DataItem){
                            item.setViewTopPadding(2f)
                        }else{
                            item.setViewTopPadding(10f)
                        }
                    }
                    is Card127Item->{
                        // Only a Card108 following the Card127 is adjusted; the Card127's bottom
                        // padding is left as is.
                        if (index+1<mergeItemList.size && mergeItemList[index+1] is Card108DataItem){
                            mergeItemList[index+1].setViewTopPadding(10f)
                            mergeItemList[index+1].setViewBottomPadding(22f)
                        }
                        item.setViewTopPadding(22f)
                    }
                    is Card140DataItem ->{
                        item.setViewBottomPadding(10f)
                        item.setViewTopPadding(22f)
                    }
                    is Card141Item->{
                        // The branches are exclusive. A Card141 after any other type only gets
                        // bottom 2. A first item, or one after another Card141, gets top 16 before
                        // a Card108 and top 6 before a Card101; e.g. [Card141, Card108] gives the
                        // Card141 top 16.
                        if (index-1>=0 && mergeItemList[index-1] !is Card141Item){
                            item.setViewBottomPadding(2f)
                        }else if (index+1<mergeItemList.size
                            && mergeItemList[index+1] is Card108DataItem){
                            item.setViewTopPadding(16f)
                        }else if (index+1<mergeItemList.size
                            && mergeItemList[index+1] is Card101DataItem){
                            item.setViewTopPadding(6f)
                        }
                    }
                    is Card142VideoItem->{
                        item.setViewBottomPadding(0f)
                        item.setViewTopPadding(10f)
                    }
                    is Card143DataItem->{
                        // A Card108 directly before a Card143 gets 7 top and 10 bottom.
                        if (index-1>=0 && mergeItemList[index-1] is Card108DataItem){
                            mergeItemList[index-1].setViewTopPadding(7f)
                            mergeItemList[index-1].setViewBottomPadding(10f)
                        }
                        item.setViewBottomPadding(0f)
                        item.setViewTopPadding(10f)
                    }
                    is Card144Item -> {
                        // Only the preceding Card108 changes (1 top, 10 bottom); the Card144
                        // itself keeps its paddings.
                        if (index-1>=0 && mergeItemList[index-1] is Card108DataItem){
                            mergeItemList[index-1].setViewTopPadding(1f)
                            mergeItemList[index-1].setViewBottomPadding(10f)
                        }
                    }
                }
            }
            // Reached only when a Card136 leads the list, i.e. no merge consumed it. It is then
            // given the status bar height.
            if (mergeItemList[0] is Card136DataItem){
                (mergeItemList[0] as Card136DataItem).setStatusBarHeight(
                    StatusBarUtils.getStatusBarHeight(view.context))
            }
        }
        // An empty result leaves the item list and the adapter untouched and also skips the
        // article request, even with loadArticle set.
        if (mergeItemList.isEmpty()){
            return
        }
        // A refresh replaces the provider's list, while a page load appends to it. In both
        // branches the adapter receives only this batch, and the third argument true is passed
        // only on refresh.
        if (refresh){
            provider.getItemList().clear()
            provider.getItemList().addAll(mergeItemList)
            provider.getHomeAdapter().replaceAll(mergeItemList,true,true)
        }else{
            provider.getItemList().addAll(mergeItemList)
            provider.getHomeAdapter().replaceAll(mergeItemList,true)
        }
        // Runs after the list update; cursor is passed through as given and may be null.
        if (loadArticle){
            provider.viewModel.getHomeArticle(cursor)
        }
    }

    /**
     * 添加助手视图
     */
    fun addAssistant(rootView: FrameLayout?,block:()->Unit){
        // The click action and its block are captured on first creation, so blocks passed to later
        // calls are never used. A network state of 0 shows a toast instead of running the block.
        if (assistantView==null){
            assistantView=AssistantView(view.context).apply {
                addAction("首页") {
                    if(NetworkUtil2.getNetworkState(view.context)==0){
                        UIToast.show(MyApplication.getInstance(), "网络连接失败，请检查您的网络设置")
                        return@addAction
                    }
                    block()
                }
            }
        }
        // Attaches only when detached and a root is given, at the bottom end with 160dp bottom and
        // 10dp right margins. A null root leaves the view built but detached until a later call
        // supplies one.
        if (assistantView!!.parent==null){
            if (rootView!=null){
                val layoutParams= FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.gravity= Gravity.END or Gravity.BOTTOM
                layoutParams.bottomMargin= ScreenUtils2.dp2px(160f)
                layoutParams.rightMargin=ScreenUtils2.dp2px(10f)
                rootView.addView(assistantView,layoutParams)
            }
        }
    }

    /**
     * 添加搜索视图
     */
    fun addSearchView(rootView: ViewGroup?,homeSearch:List<HomeSearchData>?,block:(text: CharSequence)->Unit){
        // homeSearch and block are applied only when the view is first built; later values are
        // ignored.
        if (searchView==null){
            searchView=HomeSearchView(view.context).apply {
                setData(homeSearch) { text ->
                    block(text)
                }
            }
        }
        if (searchView!!.parent==null){
            if (rootView!=null){
                val layoutParams= FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.gravity= Gravity.TOP
                // Top padding equals the status bar height, so the bar's content sits below the
                // status bar while the view is pinned to the root's top.
                searchView!!.setPadding(0,StatusBarUtils.getStatusBarHeight(view.context),0,0)
                rootView.addView(searchView,layoutParams)
            }
        }
    }

    /**
     * 添加预约视图
     */
    fun addAppointmentView(rootView: FrameLayout?,data: HomeOrderNotice?, block:(HomeOrderNotice)->Unit){
        // With null data and a root holding the reminder, the reminder is removed and reset. With
        // a null root nothing is removed, since the parent check cannot match.
        if (data==null || rootView==null) {
            if (appointmentView != null){
                if (appointmentView!!.parent!=null&&appointmentView!!.parent==rootView){
                    rootView?.removeView(appointmentView)
                    appointmentView=null
                }
            }
            return
        }
        // Milliseconds until the service starts. A start 10 minutes ahead gives 600000, above the
        // 300000 (5 minute) threshold.
        val timeLimitation=(data.serviceStartTime-System.currentTimeMillis())
        // A closed order stays hidden only while more than 5 minutes remain. If order A was closed
        // and starts in 3 minutes, 180000 fails the check, so it shows again and can't be closed.
        if (appointmentRemembered){
            val index=orderIds.indexOf(data.orderId)
            if (timeLimitation>1000*60*5&&index>=0){
                return
            }
        }
        // An existing reminder is bound again, so its tap and close act on this notice.
        val newAppointmentView=appointmentView?:AppointmentView(view.context)
        appointmentView=newAppointmentView
        // The reminder is closable only while more than 5 minutes remain before the start.
        newAppointmentView.setClosable(timeLimitation>5*60*1000)
            .setData(data,block) {
                // The close acts only if this reminder is still attached to this root. It then
                // detaches the reminder, remembers the close and records the order id.
                if (appointmentView!=null&&appointmentView!!.parent!=null&&appointmentView!!.parent==rootView){
                    rootView.removeView(appointmentView)
                    appointmentView=null
                    appointmentRemembered=true
                    orderIds.add(data.orderId)
                }
            }
        // Attaches only a new or detached reminder, at the bottom with 10dp side margins and an
        // 87dp bottom margin.
        if (appointmentView!!.parent==null){
            val layoutParams= FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.gravity= Gravity.BOTTOM
            layoutParams.leftMargin=ScreenUtils2.dp2px(10f)
            layoutParams.rightMargin=ScreenUtils2.dp2px(10f)
            layoutParams.bottomMargin=ScreenUtils2.dp2px(87f)
            rootView.addView(appointmentView,layoutParams)
        }
    }

    fun addSearchBackground(id:Int){
        // id is a drawable resource, loaded without a theme.
        searchView?.background= ResourcesCompat.getDrawable(view.resources, id, null)
        searchView?.setHasBackground(true)
    }

    /**
     * Does nothing for a null root. The holder is added only on first creation with FrameLayout's
     * default layout params, and is never re-added once it exists.
     */
    fun addHolderView(rootView:FrameLayout?){
        if (rootView==null){
            return
        }
        if (holderView==null){
            holderView= HomeHolderView(view.context)
            rootView.addView(holderView)
        }
    }
}
