/*
 * Builds a course home screen that shows an auto-scrolling banner, a two-column grid of subject
 * albums and a paged list of recommended albums, each filled by its own HTTP request. initView
 * wires the views, adapters and pull-to-refresh listener first. onRequestData then calls loadData,
 * which fires all three requests together. The page and pageCount fields are shared by the
 * load-more listener, loadRecommendList and showRecommendList to decide whether another page
 * exists. Every request is added to disposables, so its callbacks are tied to the activity's
 * subscriptions.
 */
package com.zendemex.health.ui.home.school

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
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
import com.ixrorel.basic.bean.ResponseDataBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalTask
import com.ixrorel.basic.utils.UIUtils
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.zendemex.base.view.Button
import com.zendemex.health.R
import com.zendemex.health.adapter.BannerAdapter
import com.zendemex.health.adapter.SchoolCourseAdapter2
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.BannerSchoolBean
import com.zendemex.health.bean.CmsAlbumBean
import com.zendemex.health.ui.search.FindSearchActivity
import app.http.task.ParsedTask
import app.health.util.StringUtils
import com.ixrorel.basic.recycler.GridSpacesDecoration
import app.util2.setVisibility

class SchoolListActivity : IActivity() {

    /**
     * Hides the banner when the list is empty or the request fails. setData still receives an
     * empty list, so the adapter is cleared rather than left with stale pages.
     */
    private fun loadBanner() {
        val internalTask: InternalTask<List<BannerSchoolBean>> = ParsedTask<List<BannerSchoolBean>>("/cms/app/getAlbumFocusVo", BannerTypeToken().type)
        disposables.add(HttpTool.start(internalTask, object : Response<List<BannerSchoolBean>> {
            override fun onSuccess(data: List<BannerSchoolBean>) {
                if (StringUtils.isEmpty(data)) {
                    findViewById<Banner>(R.id.banner1).visibility = View.GONE
                }else{
                    findViewById<Banner>(R.id.banner1).visibility = View.VISIBLE
                }
                bannerAdapter.setData(data)
            }

            override fun onFailure(code: Int, msg: String?) {
                findViewById<Banner>(R.id.banner1).visibility = View.GONE
            }

        }))
    }

    /**
     * A null list on success changes nothing, so the section keeps whatever visibility it had. On
     * failure, both the header and the grid are hidden. btn_reset calls this again to retry.
     */
    private fun loadSubjects() {
        val internalTask: InternalTask<List<CmsAlbumBean>> = ParsedTask<List<CmsAlbumBean>>("/zendemex/mind/getAlbumNewsVo", NewsTypeToken().type)
        disposables.add(HttpTool.start(internalTask, object : Response<List<CmsAlbumBean>> {
            override fun onSuccess(list: List<CmsAlbumBean>?) {
                if (list != null) {
                    subjectAdapter.setData(true, list)
                    findViewById<RelativeLayout>(R.id.rl_subject).setVisibility(list, false)
                    findViewById<RecyclerView>(R.id.recycler_subject).visibility = View.VISIBLE
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                findViewById<RelativeLayout>(R.id.rl_subject).visibility = View.GONE
                findViewById<RecyclerView>(R.id.recycler_subject).visibility = View.GONE
            }

        }))
    }

    /**
     * Creates the views the TextSwitcher swaps between, all styled the same so the in and out
     * animations look alike.
     */
    private fun getShowTextView(): View {
        val tv = TextView(this)
        tv.setTextColor(-0x7fccbfac)
        tv.textSize = 13f
        tv.maxLines = 1
        tv.gravity = Gravity.CENTER_VERTICAL
        return tv
    }

    override fun initView() {
        // The factory has to be set before setText, because setText writes into the switcher's
        // next child view and that view only exists once the factory has built it.
        findViewById<TextSwitcher>(R.id.text_switcher).setFactory { getShowTextView() }
        findViewById<TextSwitcher>(R.id.text_switcher).setText("搜索")
        findViewById<TextSwitcher>(R.id.text_switcher).inAnimation = AnimationUtils.loadAnimation(this, R.anim.text_switcher_in)
        findViewById<TextSwitcher>(R.id.text_switcher).outAnimation = AnimationUtils.loadAnimation(this, R.anim.text_switcher_out)
        findViewById<LinearLayout>(R.id.ll_search).setOnClickListener(View.OnClickListener { v ->
            val searchIntent = Intent(this@SchoolListActivity,FindSearchActivity::class.java)
            searchIntent.putExtra("hotKey","搜索")
            searchIntent.putExtra("type",FindSearchActivity.TYPE_COURSE)
            // The scene transition only animates if the target activity gives its own view the
            // same transition name.
            val optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this@SchoolListActivity, v, "shareElement")
            startActivity(searchIntent,optionsCompat.toBundle())
        })
        findViewById<Button>(R.id.btn_reset).setOnClickListener {
            // Reloads only the subject grid. The banner and the recommend list are not requested
            // again.
            loadSubjects()
        }

        // Places the indicator at the bottom centre of the banner, 20dp above the bottom edge.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.bottomMargin = SmartUtil.dp2px(20f)
        val indicatorView = IndicatorView(this)
                .setIndicatorRatio(1f)
                .setIndicatorRadius(2f)
                .setIndicatorSelectedRatio(1f)
                .setIndicatorSelectedRadius(3f)
                .setIndicatorStyle(0)
                .setIndicatorColor(Color.GRAY)
                .setIndicatorSelectorColor(Color.WHITE)
                .setIndicatorSpacing(4f)
                .setParams(params)
        indicatorView.setPadding(SmartUtil.dp2px(4f), SmartUtil.dp2px(2f), SmartUtil.dp2px(4f), SmartUtil.dp2px(2f))
        indicatorView.background = resources?.getDrawable(R.drawable.shape_black20_6)
        findViewById<Banner>(R.id.banner1).setIndicator(indicatorView)
                .setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
                .setAutoPlay(true)
                .setAutoTurningTime(3000)
                .setPagerScrollDuration(800)
                .setAdapter(bannerAdapter)
        // The decoration's span count of 2 must match the GridLayoutManager's span count, or the
        // spacing is computed for the wrong columns.
        findViewById<RecyclerView>(R.id.recycler_subject).addItemDecoration(GridSpacesDecoration(2, UIUtils.dp2px(this, 10), UIUtils.dp2px(this, 10)))
        findViewById<RecyclerView>(R.id.recycler_subject).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.recycler_subject).adapter = subjectAdapter
        findViewById<RecyclerView>(R.id.recycler_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_list).adapter = recommendAdapter
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageCount is 0 until the first successful response, so load-more just closes
                // itself before then. With pageCount 3, being on page 2 loads page 3, while being
                // on page 3 stops.
                if (pageCount > page) {
                    // The page number is incremented before the request. If the request fails,
                    // onFailure decrements it again so the next attempt retries the same page.
                    ++page
                    loadRecommendList(false)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resets paging and empties the list first, then reloads all three sections with
                // isRefresh true so new results replace the old ones.
                page = 1
                recommendAdapter.clear()
                loadData(true)
            }

        })
    }

    override fun onRequestData() {
        loadData(true)
    }

    /**
     * Each adapter is created on first use, which happens in initView before any request can call
     * setData.
     */
    private val bannerAdapter by lazy {
        BannerAdapter(this,148,"课程首页")
    }

    private val subjectAdapter by lazy {
        SchoolCourseAdapter2(this,1)
    }

    private val recommendAdapter by lazy {
        SchoolCourseAdapter2(this,0)
    }
    private var page = 1
    private var pageCount = 0

    private fun loadRecommendList(isRefresh: Boolean) {
        val internalTask: InternalTask<ResponseDataBean<CmsAlbumBean>> = ParsedTask<ResponseDataBean<CmsAlbumBean>>("/cms/app/getAlbumRecomVo", RecommendTypeToken().type)
        // This page size must match the divisor 10 in showRecommendList, or pageCount will be
        // wrong.
        val limit = "10"
        internalTask.addParams("limit", limit)
        val page = page.toString()
        internalTask.addParams("page", page)
        disposables.add(HttpTool.start(internalTask, object : Response<ResponseDataBean<CmsAlbumBean>> {
            override fun onSuccess(bean: ResponseDataBean<CmsAlbumBean>?) {
                if (bean != null) {
                    showRecommendList(isRefresh,bean)
                }
            }

            // Closes both the refresh and the load-more indicators without checking isRefresh, so
            // whichever one started the request stops spinning.
            override fun onWillComplete(code: Int) {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            }

            override fun onFailure(code: Int, msg: String?) {
                // A refresh always starts again from page 1, so only a load-more rolls the page
                // back.
                if (!isRefresh) {
                    this@SchoolListActivity.page--
                }
            }
        }))
    }

    /**
     * The three requests run at the same time and can finish in any order. Each one updates only
     * its own section.
     */
    fun loadData(isRefresh: Boolean) {
        loadBanner()
        loadSubjects()
        loadRecommendList(isRefresh)
    }

    private fun showRecommendList(isRefresh: Boolean, bean: ResponseDataBean<CmsAlbumBean>) {
        // isRefresh tells the adapter whether to replace its items or append to them.
        recommendAdapter.setData(isRefresh,bean.list)
        // 10 items per page, rounded up
        pageCount = if (bean.total % 10 == 0) {
            bean.total / 10
        } else {
            bean.total / 10 + 1
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_school_list
    }

    /**
     * Each token describes the full ResponseBean envelope around the payload type that its
     * matching callback receives.
     */
    private class BannerTypeToken : TypeToken<ResponseBean<List<BannerSchoolBean>>>()
    private class NewsTypeToken : TypeToken<ResponseBean<List<CmsAlbumBean>>>()
    private class RecommendTypeToken : TypeToken<ResponseBean<ResponseDataBean<CmsAlbumBean>>>()
}
