/*
 * Builds and fills the home screen: a search bar, an auto-playing banner, a headline carousel and
 * several item lists. It also runs a paged article feed under a pull-to-refresh layout.
 * onRequestData sends two requests at once. getAllData loads the sections, which setView then
 * fills in. getArticleData2 loads one feed page, which responseNewsData then shows. Feed paging
 * carries its state across calls in three fields: mCursor is the position sent to the server, page
 * is a count of pages loaded, and allPage is the page total taken from the last response. The
 * placeholder animation started in initView is stopped by whichever request callback returns
 * first.
 */
package com.zendemex.health.ui.home

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.util.SmartUtil.dp2px
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.to.aboomy.pager2banner.ScaleInTransformer
import com.zendemex.base.BaseFragment
import app.http.task.ParsedTask
import app.health.router.ActivityRouter
import app.health.util.StringUtils
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.health.R
import com.zendemex.health.adapter.BannerAdapter
import com.zendemex.health.adapter.DayChoiceAdapter
import com.zendemex.health.adapter.HeadlineAdapter
import com.zendemex.health.adapter.HomeMusicListAdapter
import com.zendemex.health.adapter.SchoolCourseAdapter2
import com.zendemex.health.adapter.UniversityAdapter
import com.zendemex.health.bean.HomeBean
import com.zendemex.health.bean.HomeMusicBean
import com.zendemex.health.bean.UniversityFeedBean
import com.zendemex.health.ui.home.school.SchoolListActivity
import com.zendemex.health.ui.home.widget.StableAreaView
import com.zendemex.health.ui.more.CommonFragmentActivity
import com.zendemex.health.ui.search.FindSearchActivity
import com.zendemex.health.util.AnalyticsTracker
import app.util2.UrlRouter
import com.zendemex.health.util.setupRecyclerView
import com.zendemex.health.util.showIfNotEmpty
import com.zendemex.health.widget.ItemDecoration4
import com.zendemex.health.widget.VerticalDecoration

/**
 * 首页
 */

class HomeFragment2 : BaseFragment(), View.OnClickListener {

    /**
     * Computed in responseNewsData from the server total at 10 items per page; onLoadMore compares
     * page against it to decide whether more exists.
     */
    private var allPage = 0 // 总页数

    /**
     * Set to true when a feed response is applied and reset to false 500 ms later by a posted
     * Handler task.
     */
    private var isRecyclerLoadMore = false

    /**
     * Only counts pages for the allPage check; the request itself is positioned by mCursor, not by
     * this number.
     */
    private var page: Int = 1
    /**
     * Feed position sent as the "cursor" parameter; reset to "0" for a first page and replaced by
     * the cursor in each response.
     */
    private var mCursor = "0"

    private val bannerAdapter: BannerAdapter by lazy { BannerAdapter(mActivity, 146, "") }

    private val newsAdapter2: UniversityAdapter by lazy { UniversityAdapter(showBgImg = false, showReadNum = true) }

    private val headlineAdapter by lazy { HeadlineAdapter(mActivity) }

    private val musicListAdapter by lazy { HomeMusicListAdapter(mActivity) }

    private val dayChoiceAdapter by lazy { DayChoiceAdapter(mActivity) }

    private val schoolAdapter by lazy { SchoolCourseAdapter2(mActivity, itemType = 1) }

    private val stableAreaView by lazy { StableAreaView("") }

    /**
     * A getter, so each access builds a new TextView; the TextSwitcher factory relies on this to
     * get a separate view for each child it creates.
     */
    private val showTextView: View?
        get() = TextView(mActivity).apply {
            setTextColor(-0x7FCCBFAC)
            textSize = 13f
            maxLines =1
            gravity = Gravity.CENTER_VERTICAL
        }

    override fun initLayout(): Int = R.layout.fragment_home2

    override fun initView(rootView: View) {
        rootView.findViewById<TextSwitcher>(R.id.text_switcher).also {
            // The factory must be set before setText, because the switcher needs its child views
            // to hold the text.
            it.setFactory { showTextView}
            it.setText("");
            it.setInAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.text_switcher_in));
            it.setOutAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.text_switcher_out));
        }

        // Opens search with a shared-element transition; the clicked bar is passed as the shared
        // view under the name "shareElement".
        rootView.findViewById<LinearLayout>(R.id.ll_search).setOnClickListener { v: View ->
            Intent(mActivity, FindSearchActivity::class.java).apply {
                putExtra(
                    "hotKey",
                    "")
                putExtra(
                    "type",
                    FindSearchActivity.TYPE_HOME
                )
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    mActivity,
                    v,
                    "shareElement"
                ).also {
                    startActivity(this, it.toBundle())
                }
            }
        }

        // StableAreaView keeps references from this root view; its items come later from setView.
        stableAreaView.initView(mActivity,rootView)



        // Shows the placeholder animation until the first request callback in getAllData or
        // getArticleData2 stops it.
        rootView.findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).startLoading() // 显示占位图加载动画

        // The layout params pin the indicator to the banner's bottom centre with a 20dp margin,
        // then go to the IndicatorView through setParams.
        val indicatorView = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also { it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);it.addRule(RelativeLayout.CENTER_HORIZONTAL);it.bottomMargin = dp2px(20f) }.let {
            IndicatorView(activity)
                .setIndicatorRatio(1f) // 线条模式，height 的倍数
                .setIndicatorRadius(2f) // point 模式，radius 倍数
                .setIndicatorSelectedRatio(1f) // 线条模式，height 的倍数
                .setIndicatorSelectedRadius(3f) // point 模式，radius倍数
                .setIndicatorStyle(0) // 指示器样式： point 、line、drawable
                .setIndicatorColor(Color.GRAY) // 未选中指示器颜色
                .setIndicatorSelectorColor(Color.WHITE) // 选中指示器颜色
                .setIndicatorSpacing(4F) // 指示器间隔
                .setParams(it)
        }

        indicatorView.setPadding(dp2px(4f),dp2px(2f),dp2px(4f),dp2px(2f))
        indicatorView.background = activity?.resources?.getDrawable(R.drawable.shape_black20_6)

        rootView.findViewById<Banner>(R.id.banner).apply {
            setIndicator(indicatorView)               // 设置指示器
            setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)   // 设置方向
            setAutoPlay(true)                   // 设置自动滚动
            setAutoTurningTime(3000)             // 设置滚动间隔时间
            setPagerScrollDuration(800)          // 设置滚动速度
            setAdapter(bannerAdapter)

        }

        // 头条
        rootView.findViewById<Banner>(R.id.banner_headline).apply {
            setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
            setAutoPlay(false)
            setPageMargin(dp2px(15f), dp2px(15f))
            setPageTransformer(ScaleInTransformer())
            setAdapter(headlineAdapter)
        }
        // Refresh reloads everything from page 1; load-more fetches the next feed page only while
        // page is below allPage.
        rootView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: with allPage 3 and page 2, page becomes 3 and a non-first page is
                // requested with the current mCursor.
                if (allPage > page) {
                    page += 1
                    getArticleData2(false)
                } else {
                    rootView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore() // 没有更多数据
                }
                rootView.findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                onRequestData(true)
            }
        })


        // Nested scrolling is turned off on each inner list so that scrolling stays with the outer
        // refresh layout.
        rootView.findViewById<RecyclerView>(R.id.recycler_school).apply {
            layoutManager = GridLayoutManager(mActivity, 2)
            addItemDecoration(VerticalDecoration(UIUtils.dp2px(mActivity, 10)))
            isNestedScrollingEnabled = false
            adapter = schoolAdapter
        }

        // 资讯2
        rootView.findViewById<RecyclerView>(R.id.recycler_news2).apply {
            setupRecyclerView(this,mActivity, newsAdapter2)
        }

        // musicList
        rootView.findViewById<RecyclerView>(R.id.recycler_music).apply {
            layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
            addItemDecoration(ItemDecoration4(UIUtils.dp2px(mActivity, 10), 0, 0, 0))
            isNestedScrollingEnabled = false
            adapter = musicListAdapter
        }

        // 每日精选
        rootView.findViewById<RecyclerView>(R.id.recycler_choice).apply {
            layoutManager = GridLayoutManager(mActivity, 3)
            addItemDecoration(VerticalDecoration(UIUtils.dp2px(mActivity, 10)))
            isNestedScrollingEnabled = false
            adapter = dayChoiceAdapter
        }


        // Items in the headline adapter are cast to UniversityFeedBean.ListBean, and their scheme
        // is handed to UrlRouter for navigation.
        headlineAdapter.setOnItemClickListener { type: Int, view: View?, position: Int ->
            UrlRouter.getInstance().openUrl(activity, (headlineAdapter.getPostionData(position) as UniversityFeedBean.ListBean).scheme)
        }

        newsAdapter2.setOnItemClickListener(rootView.findViewById(R.id.recycler_news2), object : OnItemClickListener {
            override fun onItemClick(itemType: Int, view: View?, adapterPosition: Int) {
                UrlRouter.getInstance().openUrl(activity, newsAdapter2.getPostionData(adapterPosition).scheme)
            }
        })
    }



    /**
     * 首页请求
     */
    private fun getAllData() {
        // The TypeToken keeps the generic ResponseBean<HomeBean> type so the response can be
        // parsed into a HomeBean.
        val task = ParsedTask<HomeBean>("/zendemex/app/HomePageVo", object : TypeToken<ResponseBean<HomeBean>>() {}.type)

        // Both callbacks end the refresh and stop the placeholder; only a non-null bean on success
        // goes on to setView.
        taskRunner.add(HttpTool.start(task, object : Response<HomeBean> {
            override fun onSuccess(bean: HomeBean?) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()

                requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).stopLoading()

                bean?.also { setView(it) }
            }

            override fun onFailure(code: Int, message: String?) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()

                requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).stopLoading()
                UIToast.show(appContext, message.toString())
            }
        }))

    }

    override fun onSetListener(rootView: View) {
        super.onSetListener(rootView)
        // The four "more" buttons send their clicks to onClick in this fragment.
        setClickListeners(rootView, this, R.id.btn_music_more, R.id.btn_news_more, R.id.btn_school_more, R.id.btn_bottom_article_more)
    }

    /**
     * Fills each section from one HomeBean; showIfNotEmpty is given each section's list to decide
     * whether its container is shown.
     */
    private fun setView(bean: HomeBean) {

        // 广告位
        bean.run { if (focus != null) bannerAdapter.setItems(focus) }

        // 资讯
        requireView().findViewById<RelativeLayout>(R.id.rl_father_news).run {
            showIfNotEmpty(this, bean.newList)
            // The first argument true is passed to setItems together with the list, as it is for
            // the course adapter.
            headlineAdapter.setItems(true, bean.newList)
        }

        // 课程
        requireView().findViewById<RelativeLayout>(R.id.rl_fahter_school).run {
            showIfNotEmpty(this, bean.albumNewsVo.list)
            schoolAdapter.setItems(true, bean.albumNewsVo.list)
        }

        // 音乐
        requireView().findViewById<RecyclerView>(R.id.recycler_music).run {
            showIfNotEmpty(this, bean.musicList)

            // The music list holds bean.musicList seven times in a row, so 3 entries become 21
            // adapter items.
            val list = ArrayList<HomeMusicBean>()
            list.addAll(bean.musicList)
            list.addAll(bean.musicList)
            list.addAll(bean.musicList)
            list.addAll(bean.musicList)
            list.addAll(bean.musicList)
            list.addAll(bean.musicList)
            list.addAll(bean.musicList)
            musicListAdapter.setItems(list)
        }

        // 稳定区域
        requireView().findViewById<Banner>(R.id.stable_area).run {
            showIfNotEmpty(this, bean.nav)
            stableAreaView.setItems(bean.nav)
        }

        // 每日精选
        requireView().findViewById<RelativeLayout>(R.id.rl_day_choice).run {
            showIfNotEmpty(this, bean.dailySelectionList)
            dayChoiceAdapter.setItems(bean.dailySelectionList)
        }
    }

    /**
     * isFirst is not used here; both requests start at once, and the feed always starts again from
     * its first page.
     */
    override fun onRequestData(isFirst: Boolean) {
        getAllData()
        getArticleData2(true)
    }

    private fun getArticleData2(isFirstPage: Boolean) {

        // Resetting the cursor makes the request begin the feed from the start; later pages reuse
        // the cursor stored by responseNewsData.
        if (isFirstPage) {
            mCursor = "0"
        }
        ParsedTask<UniversityFeedBean>("/zendemex/app/contentListByPage", object : TypeToken<ResponseBean<UniversityFeedBean>>() {}.type).apply {
            addParams("limit","10")
            addParams("cursor",mCursor)
        }.also { task ->
            taskRunner.add(HttpTool.start(task, object : Response<UniversityFeedBean> {
                override fun onSuccess(bean: UniversityFeedBean?) {
                    // The feed container is hidden only when the response list is empty by
                    // StringUtils.isNotEmpty and the adapter holds nothing; otherwise it is shown.
                    if (!StringUtils.isNotEmpty(bean?.list) && !newsAdapter2.hasItems()) {
                        requireView().findViewById<RelativeLayout>(R.id.rl_news2).visibility = View.GONE
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.rl_news2).visibility = View.VISIBLE
                    }
                    bean?.let { responseNewsData(isFirstPage, it) }
                }

                override fun onFailure(code: Int, message: String?) {
                    requireView().findViewById<RelativeLayout>(R.id.rl_news2).visibility = View.GONE
                }

                // This callback stops the placeholder and closes both the load-more and refresh
                // indicators, so whichever gesture started the request is ended.
                override fun onWillComplete(code: Int) {
                    requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).stopLoading()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                }
            }))
        }
    }

    override fun onClick(v: View?) {

        // Both the news "more" button and the bottom article "more" button open the same list
        // screen.
        if (v?.id == R.id.btn_news_more || v?.id == R.id.btn_bottom_article_more) {
            CommonFragmentActivity.start(mActivity, "informlist")
        } else if (v?.id == R.id.btn_music_more) {
            // An analytics event is sent before the music page is opened through UrlRouter.
            val map = hashMapOf<String, Any>()
            map["business"] = ""
            AnalyticsTracker.sendEvent(mActivity, "", map)
            UrlRouter.getInstance().openUrl(mActivity, "zdhealth://music/index?containerId=20100&pageType=1001&appBusinessId=101")
        } else if (v?.id == R.id.btn_school_more) {
            ActivityRouter.getInstance().startActivity(SchoolListActivity::class.java, false, activity)
        }

    }

    /**
     * Applies one feed page: it stores the next cursor, replaces or appends the items, and
     * recomputes the page total.
     */
    private fun responseNewsData(isFirstPage: Boolean, data: UniversityFeedBean) {
        isRecyclerLoadMore = true
        // The string template turns the response cursor into the text sent on the next request.
        mCursor = "${data.cursor}"
        if (isFirstPage) {
            newsAdapter2.setItems(data.list)
            newsAdapter2.notifyDataSetChanged();
        }else{
            newsAdapter2.addAll(data.list)
            // The start index is the new size minus the added count; with 10 existing and 10 new
            // items, the range is 10 to 19.
            newsAdapter2.notifyItemRangeInserted(newsAdapter2.getItems().size - data.list.size, data.list.size)
        }

        // Handler() uses the looper of the current thread, so the reset runs 500 ms later on that
        // thread.
        Handler().postDelayed({ isRecyclerLoadMore = false }, 500)
        // This rounds up total/10. For example, total 25 gives 3 pages and total 20 gives 2,
        // matching the request limit of 10.
        allPage = if (data.total % 10 == 0) data.total / 10 else data.total / 10 + 1
    }
}
