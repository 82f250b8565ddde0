/*
 * Builds a psychological test home screen with a search bar, an auto-playing banner, a daily
 * recommendation grid, a category grid and a paged test list inside a pull-to-refresh layout.
 * initView wires the views, listeners and lazily created adapters once. onRequestData and
 * onRequestData2 then start three independent HTTP requests whose callbacks fill those adapters
 * and show or hide sections. The paging state in cursor and hasMore is shared between the refresh
 * listener and getListData: a refresh resets cursor to 0, and each list response stores the next
 * cursor and whether more pages exist. The banner response also rebuilds titleList, which the
 * category click handler hands to the sort activity.
 */
package com.zendemex.health.ui.home.psychological

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.zendemex.base.BaseFragment
import com.zendemex.base.bean.ResponseDataBeanInt
import app.http.task.ParsedTask as BaseFormTask
import app.health.util.StringUtils
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.base.view.Button
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.adapter.BannerAdapter
import com.zendemex.health.adapter.ChoiceTestAdapter
import com.zendemex.health.adapter.EveryRecommendAdapter
import com.zendemex.health.adapter.SortPsychologAdapter
import com.zendemex.health.bean.ClassDataBean
import com.zendemex.health.bean.PsychologicalBean
import com.zendemex.health.bean.PsychologicalEveryRecommendBean
import com.zendemex.health.bean.TestListBean
import com.zendemex.health.bean.TitleListData
import com.zendemex.health.ui.more.CommonFragmentActivity
import com.zendemex.health.ui.search.FindSearchActivity
import app.util2.init
import com.ixrorel.basic.recycler.GridSpacesDecoration

import java.io.Serializable

/**
 * A base-class fragment whose layout comes from initLayout; initView and onRequestData are its
 * hooks, and every request is added to disposables.
 */
class PsychologicalTestFragment:BaseFragment() {

    override fun initView(v: View) {
        // The back button appears only when the host is CommonFragmentActivity; otherwise it is
        // hidden and the search bar gets explicit layout params to fill the toolbar instead.
        if(mActivity is CommonFragmentActivity ){
            requireView().findViewById<TopNavigationWidgets>(R.id.toolbar).leftBtn().visibility = View.VISIBLE
            requireView().findViewById<TopNavigationWidgets>(R.id.toolbar).leftBtn().setOnClickListener {
                mActivity.finish()
            }
        }else{
            requireView().findViewById<TopNavigationWidgets>(R.id.toolbar).leftBtn().visibility = View.GONE
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the wrap height is then replaced by a
            // fixed 34dp, with 14dp side margins.
            val params = FrameLayout.LayoutParams(-1, -2)
            params.leftMargin = UIUtils.dp2px(requireActivity(), 14)
            params.rightMargin = UIUtils.dp2px(requireActivity(), 14)
            params.gravity = Gravity.CENTER_VERTICAL
            params.height = UIUtils.dp2px(requireActivity(), 34)
            requireView().findViewById<LinearLayout>(R.id.ll_search).layoutParams = params
        }

        // The factory must be set before setText, and the switcher calls it for each of its two
        // children, so the getter supplies a fresh TextView each time.
        requireView().findViewById<TextSwitcher>(R.id.text_switcher).setFactory { showTextView }
        requireView().findViewById<TextSwitcher>(R.id.text_switcher).setText("搜索")
        requireView().findViewById<TextSwitcher>(R.id.text_switcher).inAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.text_switcher_in)
        requireView().findViewById<TextSwitcher>(R.id.text_switcher).outAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.text_switcher_out)

        requireView().findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            val intent = Intent(mActivity, FindSearchActivity::class.java)
            intent.putExtra("hotKey", "搜索")
            intent.putExtra("type", FindSearchActivity.S_PsychologicalSearchFragment)
            // The clicked search bar is the shared element under the name "shareElement", so the
            // search activity needs a view with the same transition name for the animation to line
            // up.
            val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, it, "shareElement")
            startActivity(intent, compat.toBundle())
        }

        // Places the indicator at the bottom centre of the banner with a 20dp bottom margin.
        val params2 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params2.bottomMargin = SmartUtil.dp2px(20f)
        // Unselected dots have radius 2 and the selected dot radius 3, with ratio 1 keeping both
        // round.
        val indicator: IndicatorView = IndicatorView(mActivity)
                .setIndicatorRatio(1f)
                .setIndicatorRadius(2f)
                .setIndicatorSelectedRatio(1f)
                .setIndicatorSelectedRadius(3f)
                .setIndicatorStyle(IndicatorView.IndicatorStyle.INDICATOR_CIRCLE)
                .setIndicatorColor(Color.GRAY)
                .setIndicatorSelectorColor(Color.WHITE)
                .setIndicatorSpacing(4f)
                .setParams(params2)

        indicator.setPadding(SmartUtil.dp2px(4f), SmartUtil.dp2px(2f), SmartUtil.dp2px(4f), SmartUtil.dp2px(2f))
        indicator.background = resources.getDrawable(R.drawable.shape_black20_6)

        // Pages turn automatically every 3000 ms with an 800 ms scroll; the adapter stays empty
        // until getBannerData sets its list.
        requireView().findViewById<Banner>(R.id.banner1).apply {
            setIndicator(indicator)
            setOrientation(RecyclerView.HORIZONTAL)
            setAutoPlay(true)
            setAutoTurningTime(3000)
            setPagerScrollDuration(800)
            setAdapter(bannerAdapter)
        }

        // Load-more returns at once when hasMore is false, which is also its state before the
        // first list response. Otherwise it reloads the banner and recommendations too and
        // requests the next page from the stored cursor.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (!hasMore) {
                    refreshLayout.finishLoadMore()
                    return
                }
                onRequestData2(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting the cursor makes the refresh ask for the first page again.
                cursor = 0L
                onRequestData2(true)
            }
        })


        requireView().findViewById<RecyclerView>(R.id.recycler_every_recommed).apply {
            // The span count given to the decoration matches the grid's three columns, with 10dp
            // spacing both ways.
            addItemDecoration(GridSpacesDecoration(3, UIUtils.dp2px(mActivity, 10), UIUtils.dp2px(mActivity, 10)))
            layoutManager = GridLayoutManager(mActivity, 3)
            adapter = everyRecommendAdapter
            isNestedScrollingEnabled = false
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_sort).apply {
            addItemDecoration(GridSpacesDecoration(5, UIUtils.dp2px(mActivity, 10), UIUtils.dp2px(mActivity, 10)))
            layoutManager = GridLayoutManager(mActivity, 5)
            adapter = sortPsychologAdapter
            isNestedScrollingEnabled = false
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_list).init(mActivity, mAdapter, RecyclerView.VERTICAL, false)

        // The click position works as an index into titleList because both lists are built from
        // classDataList in the same order, and the grid shows only the first 10 of them. titleList
        // is always the ArrayList created with the field, so the Serializable cast holds.
        sortPsychologAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(id: Int, view: View?, position: Int) {
                val intent = Intent(mActivity,PsychologicalTestSortActivity::class.java)
                val bundle = Bundle()
                bundle.putInt("index_page",position)
                bundle.putSerializable("psychological_list",titleList as Serializable)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        })

        // The reset button refetches only the daily recommendations.
        requireView().findViewById<Button>(R.id.btn_reset).setOnClickListener {
            getEveryDayRecommendData()
        }
    }

    override fun initLayout(): Int {
        return R.layout.fragment_psychological_test
    }

    /**
     * A getter rather than a stored view, so each access builds a new TextView. 0x80334054 is
     * beyond Int range and so a Long literal; toInt keeps its 32 bits as an ARGB colour with half
     * alpha.
     */
    private val showTextView:View
        get(){
            val textView = TextView(mActivity)
            textView.setTextColor(0x80334054.toInt())
            textView.textSize = 13f
            textView.maxLines = 1
            textView.gravity = Gravity.CENTER_VERTICAL
            return textView
        }


    /**
     * Paging position sent to the server; 0 asks for the first page.
     */
    private var cursor = 0L
    private var hasMore = false
    /**
     * The base-class load always passes true, so the list is treated as a first page.
     */
    override fun onRequestData(initial: Boolean) {
        getBannerData()
        getEveryDayRecommendData()
        getListData(true)
    }

    /**
     * Called from the refresh listener: true on refresh and false on load-more.
     */
    fun onRequestData2(isFirst:Boolean) {
        getBannerData()
        getEveryDayRecommendData()
        getListData(isFirst)
    }


    /**
     * /scale/home
     * 获取Banner广告页
     */

    private fun getBannerData(){
        // The task's type parameter is Any, while the TypeToken carries the full ResponseBean type
        // used to parse the body.
        val task = BaseFormTask<Any>("/scale/home",object : TypeToken<ResponseBean<PsychologicalBean>>(){}.type)
        disposables.add(HttpTool.start(task,object :Response<PsychologicalBean>(){
            override fun onSuccess(data: PsychologicalBean?) {
                // A null body leaves the banner, the grid and titleList unchanged.
                if(data!=null){
                    // The banner and the view1 divider are hidden together when there are no focus
                    // items.
                    if (StringUtils.listIsEmpty(data.focusDataList)){
                        requireView().findViewById<Banner>(R.id.banner1).visibility = View.GONE
                        requireView().findViewById<View>(R.id.view1).visibility = View.GONE
                    }else{
                        requireView().findViewById<Banner>(R.id.banner1).visibility = View.VISIBLE
                        requireView().findViewById<View>(R.id.view1).visibility = View.VISIBLE
                    }
                    bannerAdapter.list = data.focusDataList
                    //心理测评主页，分类最多显示10个
                    val newList = ArrayList<ClassDataBean>()
                    // Keeps only the first 10 categories for the grid; with 14 categories, indices
                    // 0 to 9 are kept and 10 to 13 are skipped.
                    if(data.classDataList.size>10){
                        for (i in 0 until data.classDataList.size){
                            if (i<10){
                                newList.add(data.classDataList[i])
                            }
                        }
                    }else{
                        newList.addAll(data.classDataList)
                    }
                    sortPsychologAdapter.list = newList
                    //二级导航页
                    mClassDataList = data.classDataList as ArrayList<ClassDataBean>
                    //二级页获取数据
                    titleList.clear()
                    // titleList holds every category, not just the first 10, and is cleared first
                    // so that repeated refreshes do not duplicate entries.
                    for (class1 in data.classDataList){
                        titleList.add(TitleListData(class1.title,class1.categoryId))
                    }
                }
            }

            // On failure only the banner is hidden; view1 and the category data keep their
            // previous state.
            override fun onFailure(code: Int, msg: String?) {
                UIToast.show(context, msg)
                requireView().findViewById<Banner>(R.id.banner1).visibility = View.GONE
            }
        }))
    }
    private var mClassDataList:List<ClassDataBean> = ArrayList()
    /**
     * Filled by getBannerData and read by the category click handler, so it is empty until the
     * banner request succeeds.
     */
    private var titleList:MutableList<TitleListData> = ArrayList()
    /**
     * /scale/everydayRecommend
     * 每日推荐
     */
    private fun getEveryDayRecommendData(){
        // The parse type is a list of beans, but the callback is typed Any, so the data is cast
        // back on success.
        val task = BaseFormTask<Any>("/scale/everydayRecommend",object : TypeToken<ResponseBean<List<PsychologicalEveryRecommendBean>>>(){}.type)
        disposables.add(HttpTool.start(task,object :Response<Any>(){
            override fun onSuccess(data: Any?) {
                val list = data as List<PsychologicalEveryRecommendBean>?
                if (StringUtils.listIsEmpty(list)){
                    requireView().findViewById<RelativeLayout>(R.id.rl_recommend).visibility = View.GONE
                }else{
                    requireView().findViewById<RelativeLayout>(R.id.rl_recommend).visibility = View.VISIBLE
                }
                // A null list hides the section and keeps the adapter's old items.
                if(list!=null){
                    everyRecommendAdapter.list = list as MutableList<PsychologicalEveryRecommendBean>
                }
            }

            // A failure shows the server message and hides the recommendation section.
            override fun onFailure(code: Int, msg: String?) {
                UIToast.show(context, msg)
                requireView().findViewById<RelativeLayout>(R.id.rl_recommend).visibility = View.GONE
            }
        }))
    }

    /**
     * Each adapter is created on first access, which happens in initView when it is attached to
     * its view, so mActivity must be set by then.
     */
    private val bannerAdapter by lazy {
        BannerAdapter(mActivity)
    }

    private val everyRecommendAdapter by lazy {
        EveryRecommendAdapter(mActivity)
    }

    private val sortPsychologAdapter by lazy {
        SortPsychologAdapter(mActivity)
    }

    private val mAdapter by lazy {
        ChoiceTestAdapter(mActivity,0)
    }

    /**
     * /scale/getListPage
     * 获取测评列表
     */
    private fun getListData(isFirst:Boolean){
        // Sends the stored cursor with a page size of 10, both as strings. A response cursor
        // becomes the next request's cursor, and haveMore decides whether load-more fires again.
        val task = BaseFormTask<Any>("/scale/getListPage",object : TypeToken<ResponseBean<ResponseDataBeanInt<TestListBean>>>(){}.type)
        task.addParams("cursor",(cursor).toString())
        task.addParams("limit","10")
        disposables.add(HttpTool.start(task,object :Response<ResponseDataBeanInt<TestListBean>>(){
            override fun onSuccess(data: ResponseDataBeanInt<TestListBean>?) {
                if(data!=null){
                    // isFirst tells the adapter whether this page came from a first load or from
                    // load-more.
                    mAdapter.setList(isFirst,data.list)
                    cursor = data.cursor
                    hasMore = data.haveMore
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                // The server message is shown with a fixed suffix appended.
                UIToast.show(context, "$msg测评")
            }

            // Clears the loading animation and ends both refresh and load-more, so whichever
            // gesture started the request stops spinning.
            override fun onWillComplete(type: Int) {
                requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).clearLoadingAnim()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            }
        }))
    }


}
