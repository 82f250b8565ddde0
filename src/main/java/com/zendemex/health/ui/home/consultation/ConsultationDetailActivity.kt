/*
 * Shows a consultation list split into pages, one page per category returned by a filter-items
 * request, with a filter bar above the pages and a help button that opens a chat screen. initView
 * reads the intent extras, wires the horizontal tab strip and the ViewPager to each other, and
 * hands the same fragments list to all four filter views. onRequestData calls getData, whose
 * success callback rebuilds that list in place through setViewPageData and stores the option lists
 * that the filter bar later shows. The price entry is different from the other three: it opens
 * nothing and instead flips priceOrderType and pushes the new order to every page.
 */
package com.zendemex.health.ui.home.consultation

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseApplication
import app.config.AppConstants
import app.http.task.ParsedTask
import com.zendemex.base.net.NetworkUtil2
import com.zendemex.health.utils.ListUtils
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.adapter.SelectAdapter
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.CityArrayBean
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.EventBusTypes
import com.zendemex.health.bean.GoodAtArrayBean
import com.zendemex.health.bean.SelectBean
import com.zendemex.health.bean.TagBean
import com.zendemex.health.handler.GlobalHandler
import app.push.config.PushConstants
import com.zendemex.health.widget.ConnectHelpView
import com.zendemex.health.widget.HorizontalDecoration
import com.zendemex.im.ui.ChatActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 问诊详情列表
 */
class ConsultationDetailActivity : IActivity(), View.OnClickListener {
    /**
     * Created on first use; initView gives each of these views the shared fragments list, so
     * anything they apply reaches the current pages.
     */
    private val cityFilterView by lazy { CityFilterView() }
    private val priceFilterView by lazy { PriceFilterView() }
    private val timeFilterView by lazy { TimeFilterView() }
    private val moreFilterView by lazy { MoreFilterView() }
    /**
     * mKey and mValue come from intent extras and are passed to every fragment that
     * setViewPageData creates, so they must be set before the data arrives.
     */
    private var mKey: String? = null
    private var mValue: String? = null
    /**
     * Tab label to open on; getData compares it against each category's text.
     */
    private var mName: String? = null
    private val selectAdapter by lazy { SelectAdapter(this) }
    /**
     * Filled again by setViewPageData with clear() rather than a new list, so the pager adapter
     * and the filter views, which all hold this object, see the new pages.
     */
    private val fragments = ArrayList<ConsultationFragment>()
    /**
     * Index order is city, price, time, more, which matches the pos values that onClick passes to
     * setViewColor.
     */
    private lateinit var arrayTextViewList: MutableList<TextView>
    private lateinit var arrayImageViewList: MutableList<ImageView>
    /**
     * Starts at 0; each price tap turns 0 or -1 into 1 and anything else into 0, and the value is
     * sent as "priceAsc".
     */
    private var priceOrderType = 0
    /**
     * These lists stay empty until getData succeeds, so a filter opened before then receives empty
     * lists.
     */
    private var cityList: List<CityArrayBean> = ArrayList()
    private var workTimeList: List<TagBean> = ArrayList()
    private var typeList: List<TagBean> = ArrayList()
    private var genderList: List<TagBean> = ArrayList()
    private var peopleList: List<TagBean> = ArrayList()

    /**
     * Fetches the filter options once; the tabs and pages are built from goodAtArray and the other
     * lists are kept for the filter views.
     */
    private fun getData() {
        val task = ParsedTask<SelectBean>(
            "/zendemex/consulting/getFilterItems",
            object : TypeToken<ResponseBean<SelectBean>>() {}.type
        )
        disposables.add(HttpTool.start(task, object : Response<SelectBean> {
            override fun onSuccess(bean: SelectBean?) {
                try {
                    if (bean != null) {
                        // Tab labels and pages come from the same list, so tab index and page
                        // index always match.
                        selectAdapter.setItems(bean.goodAtArray)
                        setViewPageData(bean.goodAtArray)
                        // Runs after setViewPageData has reset the pager to page 0. If more than
                        // one item matches, the last one wins. For items [A, B, C] and name "B",
                        // page 1 is shown and tab 1 is highlighted.
                        mName?.let {
                            for ((index, item) in bean.goodAtArray.withIndex()) {
                                if (item.text == it) {
                                    findViewById<ViewPager>(R.id.view_pager).currentItem = index
                                    selectAdapter.setSelect(index)
                                }
                            }
                        }
                        cityList = bean.cityArray
                        typeList = bean.consultationModeArray
                        peopleList = bean.targetingCrowdArray
                        genderList = bean.sexArray
                        // The first entry of each option list is marked as the default choice; an
                        // empty list is left as it is.
                        if (ListUtils.isNotEmpty(typeList))
                            typeList[0].checked = true
                        if (ListUtils.isNotEmpty(peopleList))
                            peopleList[0].checked = true
                        if (ListUtils.isNotEmpty(genderList))
                            genderList[0].checked = true
                        workTimeList = bean.workTimeArray
                        // City selection uses its own flag setter instead of checked.
                        if (ListUtils.isNotEmpty(cityList)) {
                            cityList[0].setHadSelect(true)
                        }
                    }
                } catch (ignore: Exception) {

                }
            }

            // On failure the message from the request is shown as a toast and all lists stay
            // empty.
            override fun onFailure(i: Int, message: String?) {
                UIToast.show(currentActivity, message)
            }
        }))
    }

    override fun initView() {
        // Help button handler. A network state of 0 stops here with a toast.
        connectHelpView.initView(findViewById(R.id.rl_play), mActivity) {
            when (NetworkUtil2.getNetworkState(this)) {
                0 -> {
                    UIToast.show(MyApplication.getInstance(), "网络连接失败，请检查您的网络设置")
                    return@initView
                }
                else -> {}
            }
            if (isUserLogin(0)) {
                // If the push flag is already on, the chat opens at once. Otherwise a loading view
                // is shown, the flag is checked once more after 5000 ms, and the chat opens only
                // if it is on by then.
                if (PushConstants.PushFlags.enabled) {
                    toRobotChatRoom()
                } else {
                    findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showLoading()
                    mHandler.postDelayed({
                        findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).clearViews()
                        if (PushConstants.PushFlags.enabled) {
                            toRobotChatRoom()
                        } else {
                            UIToast.show(BaseApplication.mContext.applicationContext, "网络不稳定，请切换网络重试")
                        }
                    }, 5000)
                }
            }
        }
        // Each extra is copied only when present, so a missing extra leaves the field null.
        intent.getStringExtra("title")?.let {
            findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle(it)
        }
        intent.getStringExtra("key")?.let {
            mKey = it
        }
        intent.getStringExtra("value")?.let {
            mValue = it
        }
        intent.getStringExtra("name")?.let {
            mName = it
        }
        // 城市
        cityFilterView.initView(mActivity, findViewById(R.id.line), fragments)
        // 价格
        priceFilterView.initView(mActivity, findViewById(R.id.line), fragments)
        // 时间
        timeFilterView.initView(mActivity, findViewById(R.id.view_select), fragments)
        // 其他
        moreFilterView.initView(mActivity, findViewById(R.id.view_select), fragments)
        arrayTextViewList = listOf<TextView>(
            findViewById(R.id.tv_city),
            findViewById(R.id.tv_price),
            findViewById(R.id.tv_time),
            findViewById(R.id.tv_select)
        ).toMutableList()
        arrayImageViewList = listOf<ImageView>(
            findViewById(R.id.iv_city),
            findViewById(R.id.iv_price),
            findViewById(R.id.iv_time),
            findViewById(R.id.iv_select)
        ).toMutableList()
        // Before any price choice, the price icon shows the neutral drawable; setViewColor
        // replaces it later.
        arrayImageViewList[1].setImageDrawable(resources.getDrawable(R.drawable.iv_price_null))
        //recycler 横向
        val recyclerHorizontal = findViewById<RecyclerView>(R.id.recycler_horizontal)
        // Horizontal tab strip with 10 dp spacing between items.
        val mManager = LinearLayoutManager(this)
        mManager.orientation = RecyclerView.HORIZONTAL
        val mDecoration = HorizontalDecoration(
            UIUtils.dp2px(
                recyclerHorizontal.context,
                10
            )
        )
        recyclerHorizontal.addItemDecoration(mDecoration)
        recyclerHorizontal.layoutManager = mManager
        recyclerHorizontal.adapter = selectAdapter
        // Tapping a tab only moves the pager; onPageSelected below then moves the highlight, so
        // both paths update the tabs the same way.
        selectAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(group: Int, v: View, position: Int) {
                findViewById<ViewPager>(R.id.view_pager).currentItem = position
            }
        })
        // Pages are read from the shared fragments list on each call, so the count follows
        // setViewPageData. Behavior 0 is FragmentPagerAdapter's user-visible-hint mode.
        val pageAdapter = object : FragmentPagerAdapter(supportFragmentManager, 0) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
        findViewById<ViewPager>(R.id.view_pager).adapter = pageAdapter
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the tab highlight and scroll position in step with swipes.
            override fun onPageSelected(position: Int) {
                selectAdapter.setSelect(position)
                findViewById<RecyclerView>(R.id.recycler_horizontal).scrollToPosition(position)

            }

        })
        findViewById<LinearLayout>(R.id.ll_city).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_price).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_time).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_select).setOnClickListener(this)
    }

    /**
     * City, time and more open their views with the stored lists. Price opens nothing: it toggles
     * the order and applies it straight away. Each branch then highlights its own entry.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.ll_city -> {
                // toMutableList makes a new list object, but the CityArrayBean items in it are the
                // same objects as in cityList.
                cityFilterView.showTopDialog(cityList.toMutableList())
                setViewColor(0)
            }

            R.id.ll_price -> {
                // Example: priceOrderType 0 gives 1 and the map {"priceAsc":"1"}; a second tap
                // gives 0 and {"priceAsc":"0"}.
                priceOrderType = if (priceOrderType == -1 || priceOrderType == 0) {
                    1
                } else {
                    0
                }
                setViewColor(1)
                val map = HashMap<String, String>(1)
                map["priceAsc"] = priceOrderType.toString()
                // The same map goes to every page, including pages that are not on screen.
                fragments.forEach {
                    it.setFilter(map)
                }
            }

            R.id.ll_time -> {
                timeFilterView.showTopDialog(workTimeList)
                setViewColor(2)
            }

            R.id.ll_select -> {
                moreFilterView.showTopDialog(typeList, genderList, peopleList)
                setViewColor(3)
            }

        }

    }

    /**
     * Delivered on the main thread because the handler touches views. Only closeConnect is acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(eventBusBean: EventBusBean) {
        if (eventBusBean.type == EventBusTypes.closeConnect) {
            connectHelpView.hideCloseLayout()
        }
    }

    /**
     * Data loading is triggered from here and nowhere else in the code shown.
     */
    override fun onRequestData() {
        getData()
    }

    /**
     * Colours entry pos purple and the others grey. Index 3 uses the select icon and the rest use
     * arrows. The price icon is then set again from priceOrderType, so it shows the sort direction
     * whichever entry is active.
     */
    private fun setViewColor(pos: Int) {
        for (index in 0 until arrayImageViewList.size) {
            if (index == pos) {
                //切换为选中状态
                arrayTextViewList[index].setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.color_b582ff,
                        null
                    )
                )
                if (index == 3) {
                    arrayImageViewList[index].setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.icon_select_purple,
                            null
                        )
                    )
                } else {
                    arrayImageViewList[index].setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.arr_down_yellow,
                            null
                        )
                    )
                }
            } else {
                arrayTextViewList[index].setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.color_303030,
                        null
                    )
                )
                if (index == 3) {
                    arrayImageViewList[index].setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.icon_select_gray,
                            null
                        )
                    )
                } else {
                    arrayImageViewList[index].setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.arr_down_gray,
                            null
                        )
                    )
                }
            }
        }
        // Overrides the arrow the loop just put at index 1. Example: setViewColor(0) with
        // priceOrderType 1 gives a purple city entry, a grey price label and the iv_price_shang
        // icon.
        when (priceOrderType) {
            -1 -> {
                //都不选
                arrayImageViewList[1].setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.iv_price_null,
                        null
                    )
                )
            }
            0 -> {
                arrayImageViewList[1].setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.iv_price_xia,
                        null
                    )
                )
            }
            else -> {
                arrayImageViewList[1].setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.iv_price_shang,
                        null
                    )
                )
            }
        }
    }

    /**
     * Builds one ConsultationFragment per category, passing mKey, mValue and that category's key,
     * then refreshes the adapter and goes back to page 0.
     */
    private fun setViewPageData(dataList: List<GoodAtArrayBean>) {
        val titleList = ArrayList<String?>()
        fragments.clear()
        var i = 0
        val size: Int = dataList.size
        while (i < size) {
            val bean = dataList[i]
            titleList.add(bean.text)
            val fragment: ConsultationFragment = ConsultationFragment.newInstance(mKey,mValue,bean.key)
            fragments.add(fragment)
            i++
        }
        findViewById<ViewPager>(R.id.view_pager).adapter?.notifyDataSetChanged()
        findViewById<ViewPager>(R.id.view_pager).currentItem = 0
        // A limit equal to the page count keeps every page alive; with 4 categories the limit is
        // 4.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = dataList.size
    }

    /**
     * Built on first use with a fixed label string; initView attaches it to the rl_play view.
     */
    private val connectHelpView by lazy {
        ConnectHelpView("咨询详情列表（带筛选页面）")
    }
    /**
     * Runs on the main looper; used only for the 5000 ms delayed push-flag check.
     */
    private val mHandler by lazy {
        GlobalHandler(mainLooper, this)
    }

    /**
     * Tab type 1 sets isRobotChat to true and passes start 6; any other tab type sets it to false
     * and passes start 1.
     */
    private fun toRobotChatRoom() {

        val intent = Intent(this, ChatActivity::class.java)
        PushConstants.isRobotChat = AppConstants.SessionState.getTabType() == 1
        intent.putExtra(
            "start", if (AppConstants.SessionState.getTabType() == 1) 6
            else 1
        )

        startActivity(intent)
    }

    /**
     * Layout resource for this screen.
     */
    override fun initLayout(): Int {
        return R.layout.activity_consultation_detail
    }
}
