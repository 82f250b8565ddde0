/*
 * Shows a tabbed list of consultants with a search bar and a province, city and district filter.
 * Page data loaded by the base activity arrives in onLoadDataSuccess, which reads the hot key and
 * turns each tab card into title indicators plus one ConsultantListFragment per usable tab, held
 * in a ViewPager. Typing, picking a hot keyword or pressing Enter goes through doSearch, which
 * sends the trimmed key to every fragment; cancel and delete reload every fragment instead. The
 * province list is fetched in onInitData and feeds the location dialog, whose selection becomes
 * filter params on every fragment. mFragments is the shared state: search, filter and reset reach
 * only the fragments built by the latest addTab.
 */
package com.zendemex.health.ui.home.consultation.list

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextSwitcher
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.config.AppConstants
import app.http.task.ParsedTask
import app.health.util.AppDirectories
import app.home.function.CategoryTitleAdapter
import app.dialog.ProvinceSelectDialog
import dialog.helper.DialogHelper
import app.util2.DisplayUtils
import app.util2.GsonUtils
import app.util2.EventTracker
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.utils.InputMethodUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.base.view.Button
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.base.ITabCardNoTopActivity
import com.zendemex.health.bean.CourseTabBean
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.ui.common.adapter.ICommonAdapter
import com.zendemex.health.ui.home.consultation.widget.ConsultantSearchView
import com.zendemex.ws.bean.ProvinceCityDistrictParse
import com.zendemex.ws.bean.ProvinceParser
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Card list screen whose cards carry untyped items; tab cards are re-parsed into CourseTabBean
 * lists in addTab.
 */
class ConsultantListActivity : ITabCardNoTopActivity<CommonCardBean<Any>>() {
    private var mTitle: String? = null
    private var mConsultantSearchView: ConsultantSearchView? = null //咨询师搜索框

    private var mFromType = 0
    private var mSearchView: TextSwitcher? = null
    /**
     * Measured height of the search bar, used as the top margin of the search overlay; stays 0
     * until the posted measurement has run.
     */
    private var mSearchHeight = 0
    private var mHotKey: String? = null
    private var mProvinceDialog: ProvinceSelectDialog? = null
    /**
     * Ids of the selected location levels; null means that level is not filtered. Set together by
     * setProvinceView.
     */
    private var mProvinceId: Int? = null
    private var mCityId: Int? = null
    private var mDistrictId: Int? = null
    /**
     * Rebuilt on each addTab; every search, reset and filter loop walks this list, so it must
     * match the pager's pages.
     */
    private var mFragments: ArrayList<ConsultantListFragment> = ArrayList()
    /**
     * Current location selection; the same list instance is handed to the dialog and replaced in
     * place on each callback.
     */
    private var mSelectList: MutableList<ProvinceCityDistrictParse> = ArrayList()
    /**
     * Stays null until loadProvinces succeeds; the location dialog refuses to open until then.
     */
    private var mLocationItems: List<ProvinceParser>? = null
    /**
     * The activity's content FrameLayout, looked up once; the search overlay is added to it.
     */
    private val mRootViewDelegate = lazy {
        findViewById<FrameLayout>(android.R.id.content)
    }

    /**
     * Fills inherited fields with the response type token and the card adapter.
     */
    override fun initConfig() {
        mJsonTypeToken = CommonPageListType().type
        mAdapter = ICommonAdapter(this)
    }

    /**
     * Keeps the base result unchanged. Provinces are fetched only while none are held, so a failed
     * fetch is retried on the next call and a successful one is not repeated.
     */
    override fun onInitData(): Boolean {
        val result = super.onInitData()
        if (mLocationItems.isNullOrEmpty()) {
            loadProvinces()
        }
        return result
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initPresenter() {
        super.initPresenter()

        mTitle = intent.getStringExtra("title")

        findViewById<LinearLayout>(R.id.ll_search_component).visibility = View.VISIBLE
        // Height is read in a posted runnable because before layout it is still 0.
        findViewById<LinearLayout>(R.id.ll_search_component).post {
            mSearchHeight = findViewById<LinearLayout>(R.id.ll_search_component).height
        }

        val statusHeight: Int
        val status = AppDirectories.getInstance().statusBarHeight
        // A status bar height of 0 falls back to the page top padding dimension.
        if (status == 0) {
            statusHeight = resources.getDimensionPixelSize(R.dimen.page_padding_top)
        } else {
            statusHeight = status
        }

        // The toolbar is hidden below, so the search bar itself takes the status bar height as
        // extra top padding.
        findViewById<LinearLayout>(R.id.ll_search_component).setPadding(
            DisplayUtils.dpToPx(this, 12F),
            DisplayUtils.dpToPx(this, 4F) + statusHeight,
            DisplayUtils.dpToPx(this, 18F),
            DisplayUtils.dpToPx(this, 12F)
        )
        findViewById<TopNavigationWidgets>(R.id.toolbar).visibility = View.GONE
        findViewById<View>(R.id.v_tab_divider).visibility = View.GONE

        findViewById<AppCompatImageView>(R.id.iv_self_back).setOnClickListener {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.tv_loc).setOnClickListener {
            showLocationDialog()
        }

        // 头部搜索框
        findViewById<AppCompatEditText>(R.id.edit_input)
            .setOnTouchListener { v: View, me: MotionEvent? ->
                val tvCityVisibility = findViewById<AppCompatTextView>(R.id.tv_loc).visibility
                // Runs for every touch event on the input, not just the first: the location label
                // is hidden, cancel is shown and the hot keyword overlay appears. Returning false
                // lets the EditText still handle the touch for focus and cursor.
                if (tvCityVisibility != View.GONE) {
                    findViewById<AppCompatTextView>(R.id.tv_loc).visibility = View.GONE
                }

                val btnCancelVisibility =
                    findViewById<Button>(R.id.btn_cancel).visibility
                if (btnCancelVisibility != View.VISIBLE) {
                    findViewById<Button>(R.id.btn_cancel).visibility = View.VISIBLE
                }
                // 显示热门搜索
                createOrShowSearchWidget()
                false
            }
        // 搜手框右边取消
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            // 取消搜索，并隐藏搜索热词页面，显示其他tab内容
            isLastPage()
            // Clearing the text and reloading every fragment drops any active keyword results.
            findViewById<AppCompatEditText>(R.id.edit_input).setText("")
            mFragments.forEach { it.loadData() } //隐藏搜索框加载全部页面

            mConsultantSearchView?.visibility = View.GONE
            val btnCancelVisibility =
                findViewById<Button>(R.id.btn_cancel).visibility
            if (btnCancelVisibility != View.GONE) {
                findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
            }
            val tvCityVisibility = findViewById<AppCompatTextView>(R.id.tv_loc).visibility
            if (tvCityVisibility != View.VISIBLE) {
                findViewById<AppCompatTextView>(R.id.tv_loc).visibility = View.VISIBLE
            }
        }
        // Enter sends both a down and an up event; only ACTION_UP acts, so one press searches
        // once. Returning false keeps the default key handling.
        findViewById<AppCompatEditText>(R.id.edit_input).setOnKeyListener { v: View, keyCode: Int, event: KeyEvent ->
            if (KeyEvent.KEYCODE_ENTER == keyCode) // 修改回车键功能
            {
                // 隐藏软键盘
                if (KeyEvent.ACTION_UP == event.action) {
                    val searchKey =
                        findViewById<AppCompatEditText>(R.id.edit_input)
                    if (searchKey.length() == 0) {
                        searchKey.setSelection(0)
                    }
                    InputMethodUtil().hideSoftInput(v)
                    doSearch(findViewById<AppCompatEditText>(R.id.edit_input).text.toString())
                    // The tracking event is sent even for blank input, which doSearch ignores.
                    addSearchEvent()
                }
            }
            false
        }
        // Resets the list like cancel but keeps the search mode: cancel stays visible and the
        // input regains focus.
        findViewById<AppCompatImageView>(R.id.iv_delete).setOnClickListener {
            findViewById<AppCompatEditText>(R.id.edit_input).setText("")
            mFragments.forEach { it.loadData() } //隐藏搜索框加载全部页面
            focusOnInput()
        }
    }

    private fun addSearchEvent() {
        // LinkedHashMap keeps the properties in insertion order.
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["current_page"] = "咨询师列表"
        EventTracker.track("SearchClick", map)
    }


    /**
     * The overlay is built once and added full size to the content root, offset down by
     * mSearchHeight. Later calls only make it visible again, so the margin stays at the height
     * measured at first creation.
     */
    private fun createOrShowSearchWidget() {
        if (null == mConsultantSearchView) {
            // Picking a keyword fills the input, moves the cursor to its end and searches;
            // doSearch then hides the overlay.
            mConsultantSearchView = ConsultantSearchView(this).setOnKeywordClickListener { text ->
                // 显示热词
                findViewById<AppCompatEditText>(R.id.edit_input).setText(text)
                findViewById<AppCompatEditText>(R.id.edit_input).setSelection(
                    findViewById<AppCompatEditText>(R.id.edit_input).text!!.length
                )
                doSearch(findViewById<AppCompatEditText>(R.id.edit_input).text!!.toString())
            }
            getRootView().addView(
                mConsultantSearchView,
                FrameLayout.LayoutParams(-1, -1).apply {
                    topMargin = mSearchHeight
                }
            )
        } else {
            mConsultantSearchView?.visibility = View.VISIBLE
        }
    }


    /**
     * Makes the input focusable before requesting focus, then empties it with the cursor at 0.
     */
    private fun focusOnInput() {
        findViewById<AppCompatEditText>(R.id.edit_input).run {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
            // 清空该输入框
            setText("")
            setSelection(0)
        }
    }


    /**
     * Hides the soft keyboard using the decor view's window token.
     */
    private fun isLastPage() {
        val immanager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        immanager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    /**
     * Async fetch of the province tree. Success stores whatever arrives, even null; failure leaves
     * the field untouched, so onInitData will try again.
     */
    private fun loadProvinces() {
        HttpTool.start(
            ParsedTask<List<ProvinceParser>>(
                "/zendemex/consulting/getProvincesFilter",
                ProvinceListType().type
            ),
            object : Response<List<ProvinceParser>> {
                override fun onSuccess(t: List<ProvinceParser>?) {
                    mLocationItems = t
                }

                override fun onFailure(resultCode: Int, message: String?) {

                }
            })

    }

    /**
     * The dialog is dismissed before the activity window is destroyed.
     */
    override fun onDestroy() {
        mProvinceDialog?.dismiss()
        mProvinceDialog = null
        super.onDestroy()
    }


    /**
     * Reloads the first page after a login event when isLoginSuccess accepts the state, and
     * separately when the state equals 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginStateEvent: LoginStateEvent) {
        if (LoginStateEvent.isLoginSuccess(loginStateEvent.state)) {
            requestData(true)
        }
        if (1 == loginStateEvent.state) {
            requestData(true)
        }
    }

    /**
     * The dialog is created once from the loaded provinces and the current selection. Later calls
     * reshow that instance, which keeps its own state.
     */
    private fun showLocationDialog() {
        if (mLocationItems.isNullOrEmpty()) {
            return
        }
        if (null == mProvinceDialog) {
            mProvinceDialog = DialogHelper.showProvinceDistrictDialog(
                this,
                false,
                mLocationItems!!,
                mSelectList
            ) { list: List<ProvinceCityDistrictParse> ->
                setProvinceView(list)
            }
        } else {
            mProvinceDialog?.show()
        }
    }


    /**
     * Copies the selection, then derives ids by depth. Example: [Guangdong, Shenzhen] gives
     * mProvinceId from entry 0's provinceId and mCityId from entry 1's cityId, clears mDistrictId,
     * and shows "Shenzhen". Lists longer than three use only the first three. An empty list resets
     * the label but leaves the ids and fragment filters unchanged.
     */
    private fun setProvinceView(list: List<ProvinceCityDistrictParse>) {
        mSelectList.clear()
        mSelectList.addAll(list)
        if (mSelectList.isEmpty()) {
            setLocationAddress("地址")
        } else {
            when (mSelectList.size) {
                1 -> {
                    setLocationAddress(list[0].name)
                    mProvinceId = mSelectList[0].provinceId
                    mCityId = null
                    mDistrictId = null
                }
                2 -> {
                    mProvinceId = mSelectList[0].provinceId
                    mCityId = mSelectList[1].cityId
                    mDistrictId = null
                    setLocationAddress(list[1].name)
                }
                else -> {
                    mProvinceId = mSelectList[0].provinceId
                    mCityId = mSelectList[1].cityId
                    mDistrictId = mSelectList[2].districtId
                    setLocationAddress(list[2].name)
                }
            }
            // Only levels with an id become params, keyed province, city and district, as strings.
            val map = HashMap<String, String>()
            mProvinceId?.let {
                map["province"] = it.toString()
            }
            mCityId?.let {
                map["city"] = it.toString()
            }
            mDistrictId?.let {
                map["district"] = it.toString()
            }
            // Every fragment receives the same map instance.
            if (map.isNotEmpty()) {
                for (fragment in mFragments) {
                    fragment.addFilterParams(map)
                }
            }
        }
    }

    /**
     * Any failure in parsing or wiring is caught at the end and only logged, leaving the previous
     * tabs in place.
     */
    private fun addTab(data: CommonCardBean<Any>) {
        try {
            // The tab card's item is re-parsed as a list of tab beans. Tabs with an empty title
            // or without a usable scheme are dropped from the title bar.
            val tabList: List<CourseTabBean>? = GsonUtils.parseWithType(data.item, CourseTabListType().type)
            if (tabList.isNullOrEmpty()) {
                return
            }
            // A blank title, or a scheme that is empty or the literal "null", drops the tab.
            val showList = tabList.filter { !it.title.isNullOrEmpty() && !it.scheme.isNullOrEmpty() && it.scheme != "null" }
            if (showList.isEmpty()) {
                return
            }
            // Titles are kept in showList order, so a title's index is also its page index.
            val tabArrayList = ArrayList<String>(showList.size)
            showList.forEach {
                tabArrayList.add(it.title!!)
            }

            // 标题选择器
            val categoryTitleAdapter = CategoryTitleAdapter(
                ContextCompat.getColor(
                    this,
                    R.color.black88
                ), ContextCompat.getColor(this, R.color.black66),
                18f,
                16f
            )
            val commonNavigator = CommonNavigator(this)
            categoryTitleAdapter.setUnderlined(true)//是否启用下划线功能.
            categoryTitleAdapter.padding = 36//设置底部划线左右间距.
            categoryTitleAdapter.lineWidthDp = 12//底部划线的宽度.

            // Adjust mode is off, so titles keep their own widths instead of being spread across
            // the bar.
            commonNavigator.isAdjustMode = false
            findViewById<MagicIndicator>(R.id.magic_indicator).setNavigator(commonNavigator)
            commonNavigator.setLineTopMargin(4f)
            commonNavigator.adapter = categoryTitleAdapter
            categoryTitleAdapter.clearTitles()
            categoryTitleAdapter.addTitles(tabArrayList)
            categoryTitleAdapter.notifyDataSetChanged()
            // The scheme check repeats the filter above, so every shown tab yields exactly one
            // fragment and indices stay aligned with the titles.
            mFragments.clear()
            showList.forEach {
                it.scheme?.run {
                    if (this.isNotEmpty() && this != "null") {
                        mFragments.add(ConsultantListFragment.newInstance("", this))
                    }
                }
            }

            mFragments.forEach {
                it.setCanRefresh(true)
                //数据底部自动加载
                it.setCanLoadMore(true)
                //开启 下拉上拉刷新数据的背景动画
                it.setOutEnableLoadingAnim(true)
                //开启 列表项目加载更多动画
                it.setLoadingAnimEnable(true)
            }
            // Detaching the adapter first makes the pager drop its old pages before the new list
            // is attached.
            findViewById<ViewPager>(R.id.view_pager).adapter = null
            findViewById<ViewPager>(R.id.view_pager).adapter =
                MyFragmentPagerAdapter(supportFragmentManager, mFragments)
            ViewPagerHelper.bind(
                findViewById<MagicIndicator>(R.id.magic_indicator),
                findViewById<ViewPager>(R.id.view_pager)
            )
            //事件
            categoryTitleAdapter.setListener { position ->
                findViewById<ViewPager>(R.id.view_pager).currentItem = position
            }
            // The last tab whose title equals the intent title wins; with no match the first tab
            // is shown. Example: titles A, B, A with title A select index 2.
            var findPos = 0
            mTitle?.let {
                if (it.isNotEmpty() && it != "null") {
                    tabArrayList.forEachIndexed { index, title ->
                        if (title == it) {
                            findPos = index
                        }
                    }
                }
            }
            findViewById<ViewPager>(R.id.view_pager).setCurrentItem(findPos)
            findViewById<ViewPager>(R.id.view_pager).adapter?.notifyDataSetChanged()
        } catch (e: Throwable) {
            // The throwable is logged as JSON.
            Log.d("mylog", "解析咨询师列表tab出错了 --- " + Gson().toJson(e))
        }
    }

    /**
     * Only the visible fragment is resumed; the others are held at started.
     */
    class MyFragmentPagerAdapter(
        fm: FragmentManager,
        val fragments: List<ConsultantListFragment>
    ) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * FragmentPagerAdapter tags fragments by item id. Identity hashes give a rebuilt list
         * fresh ids, so fragments from an earlier tab list at the same position are not reused.
         */
        override fun getItemId(position: Int): Long {
            return System.identityHashCode(fragments[position]).toLong()
        }
    }


    /**
     * Blank or whitespace-only text does nothing. Otherwise the trimmed key is saved to the
     * overlay's history, the overlay and keyboard are hidden, and every fragment searches.
     */
    private fun doSearch(text: String) {
        if (text.trim().isNotEmpty()) {
            mConsultantSearchView?.saveKeyword(text.trim())
            mConsultantSearchView?.visibility = View.GONE

            isLastPage()

            for (fragment in mFragments) {
                fragment.searchByKey(text.trim())
            }
        }
    }

    /**
     * The text is always set, but the purple color and icon are applied only to a real address;
     * nothing resets them later.
     */
    private fun setLocationAddress(address: String?) {
        findViewById<AppCompatTextView>(R.id.tv_loc)?.text = address
        if (address.isNullOrEmpty() || address == "null") {
            return
        }
        findViewById<AppCompatTextView>(R.id.tv_loc)?.setTextColor(
            ResourcesCompat.getColor(
                resources, R.color.color_b582ff, null
            )
        )
        ResourcesCompat.getDrawable(
            resources,
            R.drawable.app_icon_location_purple,
            null
        )?.run {
            findViewById<AppCompatTextView>(R.id.tv_loc)?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                this,
                null,
                null,
                null
            )
        }
    }

    /**
     * Head cards go to addExpandWidget; tab cards are handled after
     * dealCardGroup(filterList(data)). If several tab cards arrive, each rebuilds the tabs and the
     * last one wins.
     */
    override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, info: CommonHeadInfo?) {
        data.forEach {
            if (it.cardType == AppConstants.EventCodes.CARD_TYPE_HEAD) {
                addExpandWidget(it)
            }
        }
        // Reads the inherited mHeadInfo, not the info parameter. A blank hot key or the literal
        // "null" is not shown.
        mHeadInfo?.run {
            mHotKey = hotKey
            if (!mHotKey.isNullOrEmpty() && mHotKey != "null") {
                mSearchView?.setText(mHotKey)
            }
        }
        dealCardGroup(filterList(data)).forEach {
            when (it.cardType) {
                AppConstants.EventCodes.CARD_TYPE_TAB -> {
                    addTab(it)
                }
            }
        }
    }

    /**
     * Subclassing TypeToken captures the full generic type for Gson; the two tokens below work the
     * same way.
     */
    class CourseTabListType : TypeToken<List<CourseTabBean>>()

    class ProvinceListType : TypeToken<ResponseBean<List<ProvinceParser>>>()

    class CommonPageListType : TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any>>>>()

    /**
     * The lazy delegate looks up the content root once and reuses it afterwards.
     */
    private fun getRootView(): FrameLayout {
        return mRootViewDelegate.value
    }
}
