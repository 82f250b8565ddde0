/*
 * Builds the psychological-test home screen: a search entry, top and middle banners, a two-tab
 * "hot"/"new" test list, a category indicator, a marquee of recent completions, a test counter,
 * and a one-page ViewPager that hosts a PsychologicalTestHomeListFragment.
 * PsychologicalHomeViewModel does all loading. onInitArgs registers one observer per LiveData, and
 * each observer pushes its result into an adapter or view. onLazyLoad, pull-to-refresh and login
 * events start the loads. The field scaleId remembers the last opened test, so that
 * refreshFromDetail can fetch its status and patch the matching row in both the hot list and the
 * child list.
 */
package com.zendemex.health.ui.home.psychological

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixrorel.basic.utils.UIUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.to.aboomy.pager2banner.Banner
import com.zendemex.base.BaseFragment
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.adapter.BannerAdapter
import com.zendemex.health.adapter.ChoiceTestAdapter
import com.zendemex.health.bean.PopularAndNewsBean
import com.zendemex.health.bean.PsyMarqueeBean
import com.zendemex.health.bean.TestListBean
import com.zendemex.health.bean.TitleListData
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.ui.me.psychology.MyPsychologyListActivity
import com.zendemex.health.ui.more.CommonFragmentActivity
import com.zendemex.health.ui.psyc.PsychologicalTestListActivity
import com.zendemex.health.widget.marqueeview.MarqueeView
import app.util2.UrlRouter
import app.util2.UrlTracker
import app.util2.init
import com.zendemex.health.utils.setListVisibility
import app.home.function.CategoryTitleAdapter
import app.consult.route.ConsultRouter
import app.login.LoginGuard
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable
import java.util.HashMap

class PsychologicalTestHomeFragment : BaseFragment() {

    companion object {
        const val KEY_FIX = "key_fix"


        /**
         * Stores index under KEY_FIX. It is read back lazily through mFixValue and passed to the
         * child list fragment when the pager first builds it.
         */
        fun newInstance(index: Int = 0): PsychologicalTestHomeFragment {
            return PsychologicalTestHomeFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_FIX, index)
                }
            }
        }
    }


    /**
     * requireArguments throws if the fragment was created without a bundle. A bundle that lacks
     * KEY_FIX falls back to 0.
     */
    private val mFixDelegate = lazy {
        requireArguments().getInt(KEY_FIX, 0)
    }

    /**
     * The adapters are built lazily on first access, not at construction, because they need
     * mActivity or requireContext, which only exist once the fragment is attached. The
     * by-delegated properties near the end of the class read these objects.
     */
    private val topBannerAdapterDelegate = lazy {
        BannerAdapter(mActivity, 126, "测评首页")
    }
    private val middleBannerAdapterDelegate = lazy {
        BannerAdapter(mActivity, 96, "测评首页-中间运营位")
    }
    private val hotAdapterDelegate = lazy {
        ChoiceTestAdapter(mActivity, 0)
    }

    /**
     * Both title adapters take the same two colours but different text sizes: 18f/16f for the
     * fixed hot tabs and 16f/14f for the server-driven category row.
     */
    private val indicatorAdapterHotDelegate = lazy {
        CategoryTitleAdapter(
            ContextCompat.getColor(requireContext(), R.color.color_333333),
            ContextCompat.getColor(requireContext(), R.color.color_999999),
            18f,
            16f
        )
    }
    private val categoryIndicatorAdapterDelegate = lazy {
        CategoryTitleAdapter(
            ContextCompat.getColor(requireContext(), R.color.color_333333),
            ContextCompat.getColor(requireContext(), R.color.color_999999),
            16f,
            14f
        )
    }

    /**
     * Created on demand by the pager's getItem and then reused. It stays null until the pager
     * first asks for its page, so every call on it is null-safe.
     */
    private var listFragment: PsychologicalTestHomeListFragment? = null

    /**
     * Id of the last test opened from either list. It is set by the hot-list click and by the
     * child fragment's setBack callback, and read by refreshFromDetail and the status observer.
     */
    private var scaleId: String? = null
    /**
     * Selected hot tab: 0 shows popularList, and any other value shows newsList (see
     * setHotDataToView).
     */
    private var tempHotPosition: Int = 0

    private lateinit var viewModel: PsychologicalHomeViewModel

    /**
     * Mirrors the category titles in server order, so a clicked indicator position can be looked
     * up for tracking.
     */
    private var titleList: MutableList<String> = arrayListOf();

    /** 热门标签，固定2个 */
    private val hotTabs = listOf("热门测试", "新发测试")

    override fun onCreate(savedInstanceState: Bundle?) {

        // The ViewModel is assigned before super.onCreate, so it is ready before anything the base
        // class runs during creation.
        viewModel = ViewModelProvider(this).get(PsychologicalHomeViewModel::class.java)
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy, so login events reach onLoginState for the whole
        // fragment lifetime, including while the view is destroyed. Inside the handler, view is
        // null-safe for that reason.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginState(event: LoginStateEvent) {
        // For state 1 the counter is reset to "0" straight away, before the reload below replaces
        // it with the server value.
        if (event.state == 1) {
            view?.findViewById<AppCompatTextView>(R.id.tv_test_num)?.text = "0"
        }
        onRequestData2(true)
    }

    /**
     * This refresh entry only reloads the child list. Banners, marquee, hot tests and counter are
     * left as they are.
     */
    override fun onRequestData(initial: Boolean) {
        listFragment?.onRequestData2(true)
    }

    override fun onStart() {
        super.onStart()
        // Flipping is started only when it is not already running and the marquee has items. An
        // empty list stays idle until the next onStart after data arrives.
        if (!requireView().findViewById<MarqueeView<*>>(R.id.marqueeView).isFlipping
            && marqueeList.size != 0
        ) {
            requireView().findViewById<MarqueeView<*>>(R.id.marqueeView).startFlipping()
        }
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<MarqueeView<*>>(R.id.marqueeView).stopFlipping()
    }

    /**
     * The result arrives in the getTestStatusBean observer, which uses the same scaleId field to
     * find the row to update.
     */
    fun refreshFromDetail() {
        viewModel.getTestStatus(scaleId)
    }

    override fun onInitArgs() {
        super.onInitArgs()

        // A false value means loading has ended, so the pull-to-refresh header is closed. True
        // values are ignored.
        viewModel.refreshState().observe(this, Observer {
            if (!it) {
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            }
        })
        viewModel.getBannerBean().observe(this, Observer {
            if (it != null) {
                topBannerAdapter.setOrAppendItems(true, it.topHomeBanner)
                // The middle banner's visibility follows its item list before the list is loaded
                // into the adapter. Both banners replace their contents, because true is passed as
                // the first argument.
                requireView().findViewById<Banner>(R.id.banner_middle).setListVisibility(it.middleHomeBanner)
                middleBannerAdapter.setOrAppendItems(true, it.middleHomeBanner)
            }
        })

        viewModel.marqueeData().observe(this, MarqueeDataObserver(this))
        viewModel.popularAndNewsData().observe(this, Observer {
            if (it != null) {
                // The list for the tab currently selected is shown first. The bean is then cached,
                // so later tab clicks can switch lists without another request.
                setHotDataToView(tempHotPosition, it)
                popularAndNewsBean = it
            }
        })

        viewModel.titleListData().observe(this, TitleListObserver(this))
        viewModel.getTestNumBean().observe(this, Observer {
            if (it != null) {
                if (it.data != null) {
                    // Converted to Int before display. A null bean or null data leaves the
                    // previous counter text unchanged.
                    val data = it.data?.toInt()
                    requireView().findViewById<AppCompatTextView>(R.id.tv_test_num).text = data.toString()

                }
            }
        })
        viewModel.getTestStatusBean().observe(this, Observer { // 刷新对应测评的状态
            // The scan stops at the first row whose ext.scaleId equals scaleId, copies status,
            // scheme and reportScheme into that row, and redraws only that position. If the
            // emitted bean is null, those three fields are set to null.
            for (i in 0 until hotAdapter.items.size) {
                if ((hotAdapter.items[i] as TestListBean).ext.scaleId == scaleId) {
                    (hotAdapter.items[i] as TestListBean).ext.status = it?.status
                    (hotAdapter.items[i] as TestListBean).scheme = it?.scheme
                    (hotAdapter.items[i] as TestListBean).ext.reportScheme = it?.reportScheme
                    hotAdapter.notifyItemChanged(i)
                    break
                }
            }
            // The same patch is applied to the child fragment's adapter, since the same test can
            // appear in both lists.
            if (listFragment != null) {
                for (i in 0 until listFragment!!.mAdapter.items.size) {
                    if ((listFragment!!.mAdapter.items[i] as TestListBean).ext.scaleId == scaleId) {
                        (listFragment!!.mAdapter.items[i] as TestListBean).ext.status = it?.status
                        (listFragment!!.mAdapter.items[i] as TestListBean).scheme = it?.scheme
                        (listFragment!!.mAdapter.items[i] as TestListBean).ext.reportScheme = it?.reportScheme
                        listFragment!!.mAdapter.notifyItemChanged(i)
                        break
                    }
                }
            }
        })
    }

    /**
     * The first load requests everything. Banner type "0" is passed as the banner request
     * argument.
     */
    override fun onLazyLoad() {
        viewModel.getPsychologicalBanner("0")
        viewModel.loadMarquee()
        viewModel.loadPopularAndNews()
        viewModel.loadTitleList()
        viewModel.getTestNumberData()
        listFragment?.onRequestData2(true)
    }


    /**
     * Used by pull-to-refresh and login changes. It reloads only hot/new tests, the counter and
     * the child list; banners, marquee and category titles keep their first-load data.
     */
    fun onRequestData2(isFirst: Boolean) {
        viewModel.loadPopularAndNews()
        viewModel.getTestNumberData()
        listFragment?.onRequestData2(isFirst)
    }

    override fun getLayoutId(): Int = R.layout.fragment_psychological_test_home

    override fun onBindView(view: View) {
        // Inside CommonFragmentActivity the page is a stand-alone screen with a back button that
        // closes it. Otherwise the back button is hidden and the search bar gets 14dp side margins
        // and a 34dp height.
        if (mActivity is CommonFragmentActivity) {
            requireView().findViewById<TopNavigationWidgets>(R.id.toolbar).backButton.visibility = View.VISIBLE
            requireView().findViewById<TopNavigationWidgets>(R.id.toolbar).backButton.setOnClickListener { mActivity.finish() }
        } else {
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.leftMargin = UIUtils.dp2px(activity, 14)
            layoutParams.rightMargin = UIUtils.dp2px(activity, 14)
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            layoutParams.height = UIUtils.dp2px(activity, 34)
            requireView().findViewById<LinearLayout>(R.id.ll_search).layoutParams = layoutParams
            requireView().findViewById<TopNavigationWidgets>(R.id.toolbar).backButton.visibility = View.GONE
        }

        // The factory creates the switcher's child views through createShowTextView. Both
        // animations are loaded from resources.
        requireView().findViewById<TextSwitcher>(R.id.text_switcher).setFactory { createShowTextView() }
        requireView().findViewById<TextSwitcher>(R.id.text_switcher).setText("搜索")
        requireView().findViewById<TextSwitcher>(R.id.text_switcher).inAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.text_switcher_in)
        requireView().findViewById<TextSwitcher>(R.id.text_switcher).outAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.text_switcher_out)

        requireView().findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            val intent = Intent(mActivity, PsychologicalTestListActivity::class.java)
            intent.putExtra("hotKey", "搜索")
            intent.putExtra("fromType", 1)
            // The clicked search bar is shared with the list screen under the name "shareElement"
            // for the transition. The search click is tracked after the activity starts.
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, it, "shareElement")
            startActivity(intent, options.toBundle())
            trackSearchClick()
        }

        // Top Banner
        requireView().findViewById<Banner>(R.id.banner_top).apply {
            init(mActivity, topBannerAdapter, true, 10f)
        }
        // Hot tabs indicator
        requireView().findViewById<MagicIndicator>(R.id.magic_indicator_hot).apply {
            val commonNavigator = CommonNavigator(mActivity)
            navigator = commonNavigator.apply {
                adapter = indicatorAdapterHot
                indicatorAdapterHot.padding = 36
                indicatorAdapterHot.lineWidthDp = 12
                isAdjustMode = false
            }
        }
        // The fixed titles are cleared before they are added, so the two tabs never repeat if the
        // view is bound again.
        indicatorAdapterHot.apply {
            clearTitles()
            addTitles(hotTabs)
            notifyDataSetChanged()
            setListener {
                // With no cached data, a click only requests the data and does not change
                // tempHotPosition, so the reply still shows the previously selected tab.
                if (popularAndNewsBean != null) {
                    tempHotPosition = it
                    setHotDataToView(tempHotPosition, popularAndNewsBean!!)
                    requireView().findViewById<MagicIndicator>(R.id.magic_indicator_hot).onPageSelected(it)
                    notifyDataSetChanged()
                } else {
                    viewModel.loadPopularAndNews()
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_list_hot).apply {
            init(mActivity, hotAdapter, 12, false)
        }
        hotAdapter.apply {
            setOnTestItemClickListener { scaleId, openScheme, experienceScheme, reportScheme ->
                this@PsychologicalTestHomeFragment.scaleId = scaleId
                // The clicked id is saved first so that refreshFromDetail can later update that
                // row. The scheme is opened with request code 1013.
                UrlRouter.getInstance().openSchemeForResult(requireActivity(), openScheme, 1013)
            }
        }
        requireView().findViewById<Banner>(R.id.banner_middle).apply {
            init(mActivity, middleBannerAdapter, false, 10f)
        }
        requireView().findViewById<MagicIndicator>(R.id.magic_indicator2).apply {
            val commonNavigator = CommonNavigator(mActivity)
            navigator = commonNavigator.apply {
                adapter = categoryIndicatorAdapter
                categoryIndicatorAdapter.padding = 36
                categoryIndicatorAdapter.lineWidthDp = 12
                isAdjustMode = false
            }
        }

        requireView().findViewById<ViewPager>(R.id.view_pager).apply {
            offscreenPageLimit = 1
            // The adapter always reports one page, and getItem returns the single cached
            // listFragment for it.
            adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
                override fun getItem(position: Int): Fragment {
                    // The fragment is built with mFixValue on first request. Its callback hands
                    // back the id of a test clicked inside it, which is stored in scaleId.
                    if (listFragment == null) {
                        listFragment = PsychologicalTestHomeListFragment.newInstance(mFixValue)
                        listFragment!!.setBack {
                            this@PsychologicalTestHomeFragment.scaleId = it
                        }
                    }
                    return listFragment!!
                }

                override fun getCount(): Int = 1
            }
            //绑定
            ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.magic_indicator2), this)
            adapter?.notifyDataSetChanged()
            currentItem = 0
        }
        requireView().findViewById<LinearLayout>(R.id.ll_num_wrapper).setOnClickListener {
            // The number area opens the user's own test list only when LoginGuard.isLoggedIn
            // returns true.
            if (LoginGuard.isLoggedIn(requireActivity(), 0)) {
                startActivity(
                    Intent(
                        requireActivity(),
                        MyPsychologyListActivity::class.java
                    )
                )
            }
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {
            // Load-more is switched off. A pull runs onRequestData2(true), and the header is
            // closed by the refreshState observer.
            setEnableLoadMore(false)
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    onRequestData2(true)
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {

                }
            })
        }
        // This does nothing while listFragment is still null. Once it exists, it points the
        // callback at scaleId, the same as getItem does.
        listFragment?.setBack {
            scaleId = it
        }
    }

    private fun trackSearchClick() {
        // Sends a single "SearchClick" event with current_page set to the home test page name.
        val properties: MutableMap<String, Any> = LinkedHashMap()
        properties["current_page"] = "首页测评"
        UrlTracker.trackEvent("SearchClick", properties)
    }

    /** 热门测试 缓存 */
    private var popularAndNewsBean: PopularAndNewsBean? = null

    private fun setHotDataToView(position: Int, it: PopularAndNewsBean) {
        // true asks the adapter to replace its items. For example, position 1 swaps the hot list
        // for newsList.
        if (position == 0) {
            hotAdapter.setOrAppendItems(true, it.popularList)
        } else {
            hotAdapter.setOrAppendItems(true, it.newsList)
        }
    }

    /**
     * Called by the TextSwitcher factory for each child it holds. Each view is a single-line,
     * 13sp, vertically centred TextView.
     */
    private fun createShowTextView(): View {
        val textView = TextView(mActivity)
        textView.setTextColor(0x80334054.toInt())
        textView.textSize = 13f
        textView.maxLines = 1
        textView.gravity = Gravity.CENTER_VERTICAL
        return textView
    }

    //---------------------------------------- 运营位 ----------------------------------------
    private val topBannerAdapter: BannerAdapter by topBannerAdapterDelegate

    //---------------------------------------- 热门 ----------------------------------------
    private val hotAdapter: ChoiceTestAdapter by hotAdapterDelegate

    //---------------------------------------- 指示器 热门 ----------------------------------------
    private val indicatorAdapterHot: CategoryTitleAdapter by indicatorAdapterHotDelegate

    //---------------------------------------- 指示器 2 ----------------------------------------
    private val categoryIndicatorAdapter: CategoryTitleAdapter by categoryIndicatorAdapterDelegate

    //---------------------------------------- 运营位 2 ----------------------------------------
    private val mFixValue: Int by mFixDelegate
    /**
     * The bottom properties read through the lazy delegates declared at the top, so each adapter
     * or value is created once, on first access.
     */
    private val middleBannerAdapter: BannerAdapter by middleBannerAdapterDelegate

    //---------------------------------------- 跑马灯 ----------------------------------------
    private var marqueeList: MutableList<CharSequence> = arrayListOf()

    /**
     * Holds the fragment explicitly, and rebuilds the marquee texts and click handling from each
     * non-null emission.
     */
    class MarqueeDataObserver(val fragment: PsychologicalTestHomeFragment) : Observer<List<PsyMarqueeBean>?> {
        override fun onChanged(marquees: List<PsyMarqueeBean>?) {
            if (marquees != null) {
                // The shared list is cleared and rebuilt, so onStart sees the current size when it
                // decides whether to start flipping.
                fragment.marqueeList.clear()
                for (marquee in marquees) {
                    val text = SpannableString(marquee.nickName + ",刚刚完成了" + marquee.title)
                    val index: Int = marquee.nickName.toString().length
                    // ",刚刚完成了" is six characters counted from the comma after the name, so index + 6
                    // is where the title starts, even when the name holds a comma. For example,
                    // nickName "ab" gives index 2 and a span from 8 to the end, colouring only the title.
                    text.setSpan(ForegroundColorSpan(fragment.resources.getColor(R.color.color_b582ff)), index + 6, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    fragment.marqueeList.add(text)
                }
                // The whole rebuilt list is handed to the view. The listener is then replaced so
                // that its bean list matches the new texts.
                fragment.requireView().findViewById<MarqueeView<CharSequence>>(R.id.marqueeView).apply {
                    data = fragment.marqueeList
                }
                fragment.requireView().findViewById<MarqueeView<CharSequence>>(R.id.marqueeView).apply {
                    // The listener keeps marquees, whose order matches the texts, so a clicked
                    // position indexes the matching bean's scheme.
                    setOnItemClickListener(MarqueeItemClickListener(marquees, this@MarqueeDataObserver))
                }
            }

        }

    }

    /**
     * Opens the scheme of the bean at the clicked position through ConsultRouter, using the
     * fragment's activity.
     */
    class MarqueeItemClickListener(private val list: List<PsyMarqueeBean>, private val observer: MarqueeDataObserver) : MarqueeView.OnItemClickListener2 {
        override fun onItemClick(position: Int, textView: TextView?) {
            ConsultRouter.openUrl(observer.fragment.mActivity, list[position].scheme)
        }
    }

    //---------------------------------------- title列表 ----------------------------------------
    class TitleListObserver(val fragment: PsychologicalTestHomeFragment) : Observer<List<TitleListData>?> {
        /**
         * Rebuilds titleList from the categories, hands the titles to the category indicator, and
         * attaches a click listener that holds the same category list.
         */
        override fun onChanged(categories: List<TitleListData>?) {
            if (categories != null) {
                fragment.titleList.clear()
                for (category in categories) {
                    fragment.titleList.add(category.title)
                }
                // Titles are added and redrawn, and a new listener replaces the old one with the
                // latest categories.
                fragment.categoryIndicatorAdapter.apply {
                    addTitles(fragment.titleList)
                    notifyDataSetChanged()
                    setListener(HotItemClickListener(categories, this@TitleListObserver))
                }
            }
        }

    }

    /**
     * The position indexes both titleList and list, which share the same order because titleList
     * is filled from list.
     */
    class HotItemClickListener(private val list: List<TitleListData>, private val observer: TitleListObserver) : CategoryTitleAdapter.OnTitleClickListener {
        override fun onItemClick(position: Int) {
            val properties: MutableMap<String, Any> = HashMap()
            // The tracked "forward_button" value is the title at the clicked position.
            properties["forward_button"] = observer.fragment.titleList[position]
            UrlTracker.trackEvent("EvaluateListBrowse", properties)

            val intent = Intent(observer.fragment.mActivity, PsychologicalTestListActivity::class.java)
            val bundle = Bundle()
            // The list screen receives the clicked index and the whole category list. The list is
            // cast to Serializable to fit into the bundle.
            bundle.putInt("index_page", position)
            bundle.putSerializable("psychological_list", list as Serializable)
            intent.putExtras(bundle)
            observer.fragment.startActivity(intent)
        }

    }
}
