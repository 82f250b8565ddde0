/*
 * Shows consultant lists as swipeable tabs under a custom search bar, with a region filter and a
 * keyword search that apply to every tab at once. When the inherited card loading succeeds,
 * onLoadDataSuccess finds the tab card and addTab builds one ConsultantListFragment per usable
 * entry, kept in mFragments in the same order as the indicator titles. A search, a cleared keyword
 * or a region choice is sent to each fragment in mFragments. The region list is fetched in
 * loadSelfTask, and the region dialog opens only after that request has stored a non-empty list.
 * mSelectList holds the current region path and is shared by reference with the region dialog.
 */
package com.zendemex.health.ui.home.consultation.list

import com.zendemex.health.adapter.MyFragmentPagerAdapter
import android.annotation.SuppressLint
import android.view.KeyEvent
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
import androidx.viewpager.widget.ViewPager
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.utils.InputMethodUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.view.Button
import com.zendemex.base.widgets.TopNavigationWidgets
import app.config.AppConstants
import app.http.task.ParsedTask
import app.health.util.AppDirectories
import com.zendemex.health.R
import app.home.function.CategoryTitleAdapter
import com.zendemex.health.base.HealthTabCardNoTopActivity
import com.zendemex.health.bean.CourseTabBean
import com.zendemex.health.bean.event.LoginStateEvent
import app.dialog.ProvinceSelectDialog
import dialog.helper.DialogHelper
import com.zendemex.health.ui.home.consultation.widget.ConsultantSearchView
import app.util2.DisplayUtils
import app.util2.GsonUtils
import app.util2.UrlTracker
import com.zendemex.ws.bean.ProvinceCityDistrictParse
import com.zendemex.ws.bean.ProvinceParser
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 咨询师列表
 */
class ConsultantHomeListActivity : HealthTabCardNoTopActivity() {
    private var mFromType = 0
    private var mSearchView: TextSwitcher? = null
    /**
     * Measured height of the search bar, filled in after layout by initView. It becomes the top
     * margin of the search panel and stays 0 until that post runs.
     */
    private var mSearchHeight = 0
    private var mHotKey: String? = null
    /**
     * Built on the first showLocationDialog call and only shown again afterwards; onDestroy
     * dismisses it and clears the reference.
     */
    private var mProvinceDialog: ProvinceSelectDialog? = null
    /**
     * Region tree from the getProvincesFilter request. It is null until that request succeeds, and
     * showLocationDialog does nothing while it is null or empty.
     */
    private var mLocationItems: List<ProvinceParser>? = null
    /**
     * Ids of the current region selection, rebuilt by setProvinceView; deeper levels go back to
     * null when a shallower path is chosen.
     */
    private var mProvinceId: Int? = null
    private var mCityId: Int? = null
    private var mDistrictId: Int? = null
    /**
     * Value of the "title" parameter; addTab opens on the tab whose title equals it.
     */
    private var mTitle: String? = null
    /**
     * Resolved on first access, which happens when the search panel is first created.
     */
    private val mRootView: FrameLayout by lazy { findViewById(android.R.id.content) }
    /**
     * Null until the search input is first touched, so the safe calls on it elsewhere do nothing
     * before then.
     */
    private var mConsultantSearchView: ConsultantSearchView? = null

    // 搜索结果页集合
    private var mFragments = arrayListOf<ConsultantListFragment>()
    /**
     * Current region path, in province, city, district order. The dialog receives this same list
     * object, so setProvinceView changes its contents in place.
     */
    private var mSelectList = mutableListOf<ProvinceCityDistrictParse>()

    /**
     * Records a click on search with the page name; the overload that takes a keyword records the
     * search result instead.
     */
    private fun addSearchEvent(){
        UrlTracker.trackEvent("SearchClick", mutableMapOf<String, Any>(
            "current_page" to "咨询师列表"
        ))
    }

    /**
     * 隐藏软键盘
     */
    private fun closeKey() {
        val imm: InputMethodManager = this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the decor view's window token, so the keyboard hides no matter which view has
        // focus.
        imm.hideSoftInputFromWindow(this.window.decorView.windowToken, 0)
    }

    /**
     * 新建或者显示搜索面板
     */
    private fun createOrShowSearchWidget() {
        // The panel is added to the content frame only once; later calls make the existing panel
        // visible again.
        if (mConsultantSearchView == null) {
            // A tapped keyword is written into the input with the caret at its end, then searched.
            // At that point the input text equals the keyword.
            mConsultantSearchView = ConsultantSearchView(this).setOnKeywordClickListener {
                findViewById<AppCompatEditText>(R.id.edit_input).apply {
                    setText(it)
                    setSelection(text!!.length)
                }
                doSearch(findViewById<AppCompatEditText>(R.id.edit_input).text!!.toString())
            }.also {
                val panelParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                // Starts the panel below the search bar so the bar stays usable; with a 120 px bar
                // the panel begins 120 px down.
                panelParams.topMargin = mSearchHeight
                mRootView.addView(it, panelParams)
            }
        } else {
            mConsultantSearchView?.visibility = View.VISIBLE
        }
    }

    /**
     * 设置搜索框获取焦点，光标放在初始位置
     */
    private fun focusOnInput() {
        findViewById<AppCompatEditText>(R.id.edit_input).apply {
            isFocusable = true
            isFocusableInTouchMode = true
        }.requestFocus()

        // The text is cleared after focus is requested, and the caret then goes to position 0 of
        // the empty field.
        findViewById<AppCompatEditText>(R.id.edit_input).setText("")
        // 此处将光标设置到最左侧
        findViewById<AppCompatEditText>(R.id.edit_input).setSelection(0)
    }

    /**
     * 获取地区列表
     */
    private fun getLocationItems() {
        // On failure nothing is stored, so mLocationItems stays null and the next loadSelfTask run
        // requests the list again.
        HttpTool.start(ParsedTask<List<ProvinceParser>>(
            "/zendemex/consulting/getProvincesFilter",
            object : TypeToken<ResponseBean<List<ProvinceParser>>>() {}.type
        ), object : Response<List<ProvinceParser>> {
            override fun onSuccess(data: List<ProvinceParser>?) {
                mLocationItems = data
            }

            override fun onFailure(code: Int, msg: String?) {

            }
        })
    }

    /**
     * 显示地区对话框
     */
    private fun showLocationDialog() {
        // Copied to a local so the null check allows a smart cast.
        val items = mLocationItems
        if (items != null && items.isNotEmpty()) {
            if (mProvinceDialog == null) {
                // The dialog gets mSelectList to show the current choice, and its callback passes
                // the new path to setProvinceView.
                mProvinceDialog = DialogHelper.showProvinceDistrictDialog(
                    this,
                    false,
                    items,
                    mSelectList
                ) { list ->
                    setProvinceView(list)
                }
            } else {
                mProvinceDialog?.show()
            }
        }
    }

    override fun loadSelfTask() {
        super.loadSelfTask()

        // The region list is requested only while it is missing or empty.
        if (mLocationItems.isNullOrEmpty()) {
            getLocationItems()
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        super.initView()
        mTitle = getParameter("title")

        // Height is 0 before layout, so it is read in post, after the bar has been measured.
        findViewById<LinearLayout>(R.id.ll_search_component).apply {
            visibility = View.VISIBLE
        }.post {
            mSearchHeight = findViewById<LinearLayout>(R.id.ll_search_component).height
        }
        var state: Int = AppDirectories.getInstance().statusBarHeight
        // Falls back to a dimension resource when the status bar height is reported as 0.
        if (state == 0) {
            state = this.resources.getDimensionPixelSize(R.dimen.page_padding_top)
        }
        findViewById<LinearLayout>(R.id.ll_search_component).apply {
            // Top padding is 4 dp plus the status bar height, which keeps the bar below the status
            // bar area.
            setPadding(
                DisplayUtils.dpToPx(this@ConsultantHomeListActivity, 12F),
                DisplayUtils.dpToPx(this@ConsultantHomeListActivity, 4F) + state,
                DisplayUtils.dpToPx(this@ConsultantHomeListActivity, 18F),
                DisplayUtils.dpToPx(this@ConsultantHomeListActivity, 12F)
            )
        }

        // The search bar, with its own back arrow, takes the place of the toolbar.
        findViewById<TopNavigationWidgets>(R.id.toolbar).apply {
            visibility = View.GONE
        }

        findViewById<View>(R.id.v_tab_divider).visibility = View.GONE

        findViewById<AppCompatImageView>(R.id.iv_self_back).setOnClickListener {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.tv_loc).apply {
            setOnClickListener {
                showLocationDialog()
            }
        }

        // A touch swaps the location label for the cancel button and opens the search panel.
        // Returning false lets the EditText still handle the touch, so it gains focus and shows
        // the keyboard.
        findViewById<AppCompatEditText>(R.id.edit_input).setOnTouchListener { _, _ ->
            if (findViewById<AppCompatTextView>(R.id.tv_loc).visibility != View.GONE) {
                findViewById<AppCompatTextView>(R.id.tv_loc).visibility = View.GONE
            }
            if (findViewById<Button>(R.id.btn_cancel).visibility != View.VISIBLE) {
                findViewById<Button>(R.id.btn_cancel).visibility = View.VISIBLE
            }
            createOrShowSearchWidget()
            false
        }

        // Cancel hides the keyboard, clears the keyword, reloads every tab, hides the panel and
        // restores the location label.
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            closeKey()
            findViewById<AppCompatEditText>(R.id.edit_input).setText("")
            mFragments.forEach {
                it.loadData()
            }
            mConsultantSearchView?.visibility = View.GONE
            if (findViewById<Button>(R.id.btn_cancel).visibility != View.GONE) {
                findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
            }
            if (findViewById<AppCompatTextView>(R.id.tv_loc).visibility != View.VISIBLE) {
                findViewById<AppCompatTextView>(R.id.tv_loc).visibility = View.VISIBLE
            }
        }

        // Only ACTION_UP of Enter triggers a search, so one press does not search on both key down
        // and key up. Returning false leaves the key unconsumed.
        findViewById<AppCompatEditText>(R.id.edit_input).setOnKeyListener { v, keyCode, event ->
            if (KeyEvent.KEYCODE_ENTER == keyCode) {
                if (KeyEvent.ACTION_UP == event.action) {
                    // An empty input just has its caret reset; doSearch ignores blank keywords,
                    // but the click event below is still recorded.
                    if (findViewById<AppCompatEditText>(R.id.edit_input).length() == 0) {
                        findViewById<AppCompatEditText>(R.id.edit_input).setSelection(0)
                    }
                    InputMethodUtil().hideSoftInput(v)
                    val keyword = findViewById<AppCompatEditText>(R.id.edit_input).text.toString()
                    doSearch(keyword)
                    // 上报
                    addSearchEvent()
                }
            }
            false
        }

        // Clearing the keyword reloads every tab and puts focus back in the empty input.
        findViewById<AppCompatImageView>(R.id.iv_delete).setOnClickListener {
            findViewById<AppCompatEditText>(R.id.edit_input).setText("")
            mFragments.forEach {
                it.loadData()
            }
            focusOnInput()
        }
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity window.
        mProvinceDialog?.dismiss()
        mProvinceDialog = null
        super.onDestroy()
    }

    /**
     * Runs on the main thread and reloads the page when the event reports a successful login or a
     * state of 1.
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

    override fun onResume() {
        super.onResume()
        // Recorded on every resume, including a return from another screen.
        UrlTracker.trackEvent("ConsultListBrowse", linkedMapOf())
    }

    /**
     * 设置地区回显
     */
    private fun setProvinceView(list: List<ProvinceCityDistrictParse>) {
        // Replaces the contents rather than the list object, because the dialog holds the same
        // instance.
        mSelectList.clear()
        mSelectList.addAll(list)
        if (mSelectList.isEmpty()) {
            // An empty choice only resets the label; the ids and fragment filters keep their
            // previous values.
            setLocationAddress("地址")
        } else {
            // List size sets the depth, and the label shows the deepest name. For [P, C], the
            // label is C's name, the province id comes from P, the city id from C, and the
            // district id is null.
            when (mSelectList.size) {
                1 -> {
                    setLocationAddress(list[0].name)
                    mProvinceId = mSelectList[0].provinceId
                    mCityId = null
                    mDistrictId = null
                }
                2 -> {
                    setLocationAddress(list[1].name)
                    mProvinceId = mSelectList[0].provinceId
                    mCityId = mSelectList[1].cityId
                    mDistrictId = null
                }
                else -> {
                    setLocationAddress(list[2].name)
                    mProvinceId = mSelectList[0].provinceId
                    mCityId = mSelectList[1].cityId
                    mDistrictId = mSelectList[2].districtId
                }
            }

            // Only non-null ids enter the map, so a province-only choice sends just "province".
            val params = hashMapOf<String, String>()
            mProvinceId?.let {
                params["province"] = it.toString()
            }
            mCityId?.let {
                params["city"] = it.toString()
            }
            mDistrictId?.let {
                params["district"] = it.toString()
            }
            if (params.isNotEmpty()) {
                mFragments.forEach { it.addFilterParams(params) }
            }
        }
    }

    /**
     * 添加tab
     */
    private fun addTab( data: CommonCardBean<Any>) {
        // Any parsing or view error is caught and logged, so a malformed tab card does not crash
        // the screen.
        try {
            val list: List<CourseTabBean>? =
                GsonUtils.parseWithType(data.item, object : TypeToken<List<CourseTabBean>>() {}.type)
            if (list.isNullOrEmpty()) {
                return
            }
            val nameList: MutableList<CourseTabBean> = mutableListOf()
            // Entries without a title or a usable scheme are dropped, so titles, nameList and
            // pages match index for index.
            for (l in list) {
                if (!l.title.isNullOrEmpty() && !l.scheme.isNullOrEmpty() && l.scheme != "null") {
                    nameList.add(l)
                }
            }
            if (nameList.isEmpty()) {
                return
            }

            // Titles are non-null here because of the filter above.
            val titles: List<String> = nameList.map { it.title!! }

            val selectColor = ContextCompat.getColor(this, R.color.black88)
            val unSelectColor = ContextCompat.getColor(this, R.color.black66)
            // 初始化
            val categoryTitleAdapter =
                CategoryTitleAdapter(selectColor, unSelectColor, 18F, 16F)
            val commonNavigator = CommonNavigator(this)
            val newsPagerAdapter = categoryTitleAdapter

            // 设置滚动条
            newsPagerAdapter.setUnderlined(true)
            newsPagerAdapter.padding = 36
            newsPagerAdapter.lineWidthDp = 12
            commonNavigator.isAdjustMode = false // true自动配置tab大小
            findViewById<MagicIndicator>(R.id.magic_indicator).navigator = commonNavigator
            commonNavigator.setLineTopMargin(4F)
            commonNavigator.adapter = newsPagerAdapter
            newsPagerAdapter.clearTitles()
            newsPagerAdapter.addTitles(titles)
            newsPagerAdapter.notifyDataSetChanged()

            // The same scheme check as the filter above yields exactly one fragment per nameList
            // entry, so pager position i matches title i.
            mFragments.clear()
            for (topic in nameList) {
                val scheme = topic.scheme
                if (!scheme.isNullOrEmpty() && scheme != "null") {
                    mFragments.add(ConsultantListFragment.newInstance("", scheme))
                }
            }
            for (fragment in mFragments) {
                fragment.setCanRefresh(true)
                fragment.setCanLoadMore(true)
                fragment.setOutEnableLoadingAnim(true)
                fragment.setLoadingAnimEnable(true)
            }
            // 设置fragment
            findViewById<ViewPager>(R.id.view_pager).adapter = null
            findViewById<ViewPager>(R.id.view_pager).adapter =
                MyFragmentPagerAdapter(
                    supportFragmentManager,
                    mFragments
                )
            // Keeps the indicator in step with swipes; the title click listener below covers the
            // other direction.
            ViewPagerHelper.bind(findViewById(R.id.magic_indicator), findViewById(R.id.view_pager))

            newsPagerAdapter.setListener(object : CategoryTitleAdapter.OnTitleClickListener {
                override fun onItemClick(position: Int) {
                    findViewById<ViewPager>(R.id.view_pager).currentItem = position
                }
            })

            // 落地选中指定条目
            var selectIndex = 0
            // The last matching title wins, and index 0 is used when no title matches or none was
            // passed; for titles [A, B, C] and mTitle "B", the pager opens on index 1.
            if (!mTitle.isNullOrEmpty() && mTitle != "null") {
                for ((index, s) in titles.withIndex()) {
                    if (s == mTitle) {
                        selectIndex = index
                    }
                }
            }
            findViewById<ViewPager>(R.id.view_pager).currentItem = selectIndex
            findViewById<ViewPager>(R.id.view_pager).adapter?.notifyDataSetChanged()
        } catch (ex: Throwable) {
            // The exception is serialized with Gson so its fields appear in the log line.
            Log.d("mylog", "解析咨询师列表tab出错了 --- ${Gson().toJson(ex)}")
        }

    }

    /**
     * 设置地址
     *
     * @param address String?
     */
    private fun setLocationAddress(address: String?) {
        // The text is always set, but the purple color and location icon are applied only to a
        // non-empty, non-"null" address, which includes the "地址" placeholder.
        findViewById<AppCompatTextView>(R.id.tv_loc)?.text = address
        if (!address.isNullOrEmpty() && address != "null") {
            findViewById<AppCompatTextView>(R.id.tv_loc)
                ?.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.color_b582ff,
                        null
                    )
                )
            val location =
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.app_icon_location_purple,
                    null
                )
            if (location != null) {
                findViewById<AppCompatTextView>(R.id.tv_loc)
                    ?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        location,
                        null,
                        null,
                        null
                    )
            }
        }
    }

    /**
     * 搜索埋点
     *
     */
    private fun addSearchEvent(keyWord: String) {
        UrlTracker.trackEvent("SearchResult", hashMapOf<String, Any>(
            "search_word" to keyWord
        ))
    }

    /**
     * 搜索
     *
     */
    private fun doSearch(key: String) {
        // The trimmed keyword is checked, saved to the panel's history and searched, but the event
        // records the key as typed.
        if (key.trim().isNotEmpty()) {
            mConsultantSearchView?.saveKeyword(key.trim())
            mConsultantSearchView?.visibility = View.GONE
            // 隐藏软键盘
            closeKey()
            addSearchEvent(key)
            mFragments.forEach {
                it.searchByKey(key.trim())
            }
        }
    }

    override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, headInfo: CommonHeadInfo?) {
        // Function-bar cards (CODE_106) are taken from the raw list, before filterList and
        // dealCardGroup run.
        var list = data
        for (l in list) {
            if (l.cardType == AppConstants.EventCodes.CODE_106) {
                // 添加功能条
                addExpandWidget(l)
            }
        }

        // 处理搜索热词默认值
        val info = mHeadInfo
        // The hot keyword comes from mHeadInfo and is shown only when it is non-empty and not the
        // text "null".
        if (info != null) {
            mHotKey = info.hotKey
            if (!mHotKey.isNullOrEmpty() && mHotKey != "null") {
                mSearchView?.setText(mHotKey)
            }
        }

        // Tab cards (CODE_125) are looked for only after filtering and grouping, so a tab card
        // dropped there builds no tabs.
        list = dealCardGroup(filterList(list))

        for (old in list) {
            if (old.cardType == AppConstants.EventCodes.CODE_125) {
                // tab
                addTab(old)
            }
        }

    }

}
