/*
 * Hosts a paged list of psychological tests, one pager page per category, with a search bar whose
 * input drives history, keyword suggestions and per-page searches. Loading is a chain of requests.
 * The filter request comes first. For logged-in users the test count is fetched next. Then the
 * banner loads, and finally the category titles, unless they arrived in the intent.
 * setViewPageData turns the titles into fragments that share mFragments with the pager adapter,
 * and search, login and result events are pushed to every fragment in that list. mFromType
 * switches between an opening that goes straight into search and one that shows the plain list.
 */
package com.zendemex.health.ui.psyc

import android.animation.Animator
import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ActivityCompat
import androidx.core.app.SharedElementCallback
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixrorel.basic.anim.AnimUtil
import com.ixrorel.basic.anim.AnimatorListener
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.recycler.LinearLayoutManager
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.recycler.PaddingDecoration
import com.ixrorel.basic.recycler.SpacesDecoration
import com.ixrorel.basic.utils.InputMethodUtil
import com.ixrorel.basic.utils.UIUtils
import com.google.gson.reflect.TypeToken
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.comm.LiveDataHelper
import app.http.task.ParsedTask
import app.health.util.AppDirectories
import com.zendemex.health.R
import com.zendemex.health.adapter.ClassIndicatorAdapter
import com.zendemex.health.adapter.SearchAssociateAdapter
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.BannerSchoolBean
import com.zendemex.health.bean.PsyTestBean
import com.zendemex.health.bean.PsycFilterBean
import com.zendemex.health.bean.TestNumBean
import com.zendemex.health.bean.TitleListData
import com.zendemex.health.bean.event.LoginStateEvent
import app.request.PsyBannerTask
import app.request.PsyTestNumTask
import app.request.PsycFilterTask
import app.request.ScaleTipsRequest
import app.util2.UrlTracker
import com.zendemex.health.widget.SearchHistoryWidget
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_psychological_test_list.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PsychologicalTestListActivity : IActivity() {

    /**
     * Test count fetched by getTestNum; it is given to each new fragment in setViewPageData and
     * pushed to existing ones by updateTestNum.
     */
    private var mTestNum: Int = 0
    /**
     * Stays null until a banner response with data succeeds; fragments can read it through
     * getListBanner.
     */
    private var listBanner: List<BannerSchoolBean>? = null
    /**
     * Stays null until the filter request succeeds; read through getFilterData.
     */
    private var psycFilterBean: PsycFilterBean? = null
    private var mListAdapter: SearchAssociateAdapter? = null
    /**
     * True once the search history panel has been opened; while true, touching the input no longer
     * resets the history widget's business type.
     */
    private var isSearch: Boolean = false
    /**
     * One-shot flag: the cancel button sets it just before clearing the input, so the text watcher
     * skips reopening the history panel for that one empty text and then resets it.
     */
    private var isHistoryDataAdd: Boolean = false

    /**
     * Kept apart from disposables so each new keyword can cancel the previous suggestion request.
     */
    private var mAssociateDisposable: Disposable? = null

    /**
     * This same list instance is handed to PsycPageAdapter, so clearing and refilling it in
     * setViewPageData changes what the pager shows.
     */
    private val mFragments: MutableList<PsychologicalTestItemFragment> = ArrayList()
    /**
     * Set by a submitted search and reset when suggestions are requested; onResume uses it to keep
     * the suggestion list hidden after a search.
     */
    private var mIsCancelClicked = false
    /**
     * Category titles, either from the intent extras or from getTitleSortData; while it is empty,
     * the banner callback has to fetch the titles.
     */
    private var titleList = mutableListOf<TitleListData>()
    private val indicatorAdapter by lazy { ClassIndicatorAdapter() }
    /**
     * Page to select once the pager is filled; it comes from categoryId minus one or from the
     * index_page extra.
     */
    private var mIndex: Int? = 0

    private var categoryId = ""
    private val categoryIds = arrayListOf<String>()
    /**
     * Read once from the intent. With 1, the page opens straight into search and cancel closes it.
     * With 0, the plain list shows and cancel only leaves search mode.
     */
    private val mFromType by lazy {
        intent.getIntExtra("fromType", 0)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun addListener() {
        bt_back.setOnClickListener(View.OnClickListener {
            finish()
        })
        // In list mode, cancel leaves search: it hides the keyboard, history, suggestions and the
        // cancel and delete buttons, then resets every fragment's search.
        btn_cancel.setOnClickListener(View.OnClickListener {
            if (mFromType == 1) {
                finish()
            } else {
                closeKey()
                widget_search_history.visibility = View.INVISIBLE
                list_tags.visibility = View.INVISIBLE
                btn_cancel.visibility = View.GONE
                iv_delete.visibility = View.GONE
                // This must be set before setText("") below, because setText runs afterTextChanged
                // synchronously and would otherwise show the history panel again.
                isHistoryDataAdd = true
                //清空搜索关键字
                edit_input.setText("")
                if (mFragments.isNotEmpty()) {
                    for (i in mFragments) {
                        // Each fragment gets an empty key together with the current pager index.
                        i.searchByKey("", view_pager.currentItem)
                    }
                }
            }
        })
        edit_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Empty text shows history again, except right after cancel in list mode, where
                // the flag suppresses it once. Any non-empty text requests suggestions for it.
                if (s == null || s.isEmpty()) {  //清空
                    if (mFromType == 1) {
                        widget_search_history.visibility = View.VISIBLE
                        iv_delete.visibility = View.GONE
                    } else {
                        if (!isHistoryDataAdd) {
                            widget_search_history.visibility = View.VISIBLE
                            iv_delete.visibility = View.GONE
                        }
                        isHistoryDataAdd = false
                    }
                } else {
                    widget_search_history.visibility = View.INVISIBLE
                    associate(s.toString())
                    iv_delete.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Returning false lets the EditText still handle the touch itself (focus, cursor) after
        // the search UI is revealed.
        edit_input.setOnTouchListener { _, _ ->
            if (btn_cancel.visibility != View.VISIBLE) {
                btn_cancel.visibility = View.VISIBLE
            }
            widget_search_history.visibility = View.VISIBLE
            if (!isSearch) {
                widget_search_history.setBusinessType(3)
            }
            isSearch = true
            false
        }
        //点击对应的键盘的按钮，都是响应这个事件
        edit_input.setOnKeyListener { view, keyCode, event ->
            if (KeyEvent.KEYCODE_ENTER == keyCode) {
                // Enter arrives as both ACTION_DOWN and ACTION_UP; acting only on UP runs one
                // search per key press.
                if (event.action == KeyEvent.ACTION_UP) {
                    if (edit_input.length() == 0) {
                        edit_input.setSelection(0)
                    }
                    //hide IM
                    InputMethodUtil().hideSoftInput(view)
                    // A blank keyword makes doSearch do nothing, but the SearchClick event below
                    // is still tracked.
                    doSearch(edit_input.text.toString())
                    addSearchEvent()
                }
            }
            return@setOnKeyListener false
        }
        iv_delete.setOnClickListener {
            //清空输入框
            edit_input.setText("")
            // Only in list mode are the fragments' search results cleared; the input is then
            // refocused and emptied again.
            if (mFromType == 0) {
                //清空列表的搜索结果
                mFragments.forEach {
                    it.clearSearchResult()
                }
            }
            //清空关键字
            focusOnInput()

        }
        widget_search_history.setOnQuicklySearchListener(object : SearchHistoryWidget.OnQuicklySearchListener {
            override fun onKeywordSelected(key: String) {
                // setText first fires the watcher, which requests suggestions and shows list_tags;
                // doSearch then hides that list and runs the search.
                edit_input.setText(key)
                edit_input.setSelection(edit_input.text!!.length)
                doSearch(edit_input.text!!.toString())
            }

        })
        //关键字列表点击
        mListAdapter!!.setOnItemClickListener(list_tags, object : OnItemClickListener {
            override fun onItemClick(itemType: Int, itemView: View?, position: Int) {
                // Picking a suggestion fills the input with it, puts the cursor at the end and
                // searches with it, the same way as a history keyword.
                edit_input.setText(mListAdapter!!.getItem(position))
                edit_input.setSelection(edit_input.text!!.length)
                doSearch(edit_input.text.toString())
            }
        })
    }

    companion object {
        const val REQUEST_CODE_ITEM = 1001
        const val REQUEST_CODE_RESULT = 1012

        /**
         * Code that doSearch sets on the LiveDataHelper event it creates.
         */
        const val SEARCH_RESULT_TYPE = 292
    }

    /**
     * Tracks the Enter-key search with a fixed page label; the overload taking a keyword tracks
     * the actual search word.
     */
    private fun addSearchEvent() {
        val dataSource: MutableMap<String, Any> = LinkedHashMap()
        dataSource["current_page"] = "测评列表"
        UrlTracker.trackEvent("SearchClick", dataSource)
    }

    /**
     * 隐藏键盘
     */
    private fun closeKey() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The decor view's token is used, so the keyboard hides whichever view currently has
        // focus.
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    /**
     * 适配状态栏高度
     */
    private fun fitStatusBar() {
        // Falls back to a dimension when the status bar height is 0. For example, a height of 60
        // becomes a top padding of 74, with 36 right and 14 bottom.
        var state = AppDirectories.getInstance().statusBarHeight
        if (state == 0) {
            state = resources.getDimensionPixelSize(R.dimen.page_padding_top)
        }
        state += 14
        layout_head.setPadding(0, state, 36, 14)
    }

    /**
     * 清除关键字
     */
    private fun focusOnInput() {
        edit_input.isFocusable = true
        edit_input.isFocusableInTouchMode = true
        edit_input.requestFocus()
        edit_input.setText("")
        edit_input.setSelection(0)
    }

    /**
     * Third step of the load chain; the banner result itself only fills listBanner.
     */
    private fun getBanner() {
        val task = PsyBannerTask()
        task.addParams("type", "2")
        disposables.add(
            HttpTool.start(task, object : Response<PsyTestBean> {
                override fun onFailure(code: Int, msg: String?) {
                }

                override fun onSuccess(data: PsyTestBean?) {
                    if (data != null) {
                        listBanner = data.listBanner
                    }
                }

                // Runs after success or failure alike, so the pager is always built. Titles from
                // the intent skip the category request.
                override fun onComplete(code: Int) {
                    if (titleList.isEmpty()) getTitleSortData() else setViewPageData()
                }
            })
        )
    }

    /**
     * 获取帅选条件
     */
    private fun getFilter() {
        // First step of the load chain. Success and failure continue the same way; only success
        // stores the filter.
        val task = PsycFilterTask()
        disposables.add(
            HttpTool.start(task, object : Response<PsycFilterBean> {
                override fun onFailure(code: Int, msg: String) {
                    // Logged-in users get the count before the tabs; otherwise setUpTab is called
                    // directly.
                    if (CurrentData.dataStore.isLogin()) {
                        getTestNum(false)
                    } else {
                        setUpTab()
                    }
                }

                override fun onSuccess(data: PsycFilterBean) {
                    psycFilterBean = data
                    if (CurrentData.dataStore.isLogin()) {
                        getTestNum(false)
                    } else {
                        setUpTab()
                    }
                }
            })
        )
    }

    /**
     * Returns null until the filter request has succeeded.
     */
    fun getFilterData(): PsycFilterBean? {
        return psycFilterBean
    }

    fun getListBanner(): List<BannerSchoolBean>? {
        return listBanner
    }

    fun clearKeyWord() {}

    /** Whether the page is in search mode (the history panel was opened). */
    fun updateSearchState(search: Boolean) {
        // Setting false makes the next touch on the input reset the history widget's business type
        // again.
        isSearch = search
    }

    private fun getTitleSortData() {
        // The category list is parsed as a ResponseBean wrapping a list of TitleListData. A null
        // result or a failure leaves the pager unbuilt.
        val task: ParsedTask<List<TitleListData>> = ParsedTask("/scale/getCategory", object : TypeToken<ResponseBean<List<TitleListData>>>() {}.type)
        disposables.add(
            HttpTool.start(task, object : Response<List<TitleListData>> {
                override fun onFailure(code: Int, msg: String?) {
                }

                override fun onSuccess(data: List<TitleListData>?) {
                    data?.let {
                        titleList.clear()
                        titleList.addAll(it)
                        setViewPageData()
                    }

                }
            })
        )
    }

    /**
     * 初始化启动动画
     */
    private fun setUpHistory() {
        //  设置过渡效果
        ActivityCompat.setEnterSharedElementCallback(this, object : SharedElementCallback() {
            override fun onMapSharedElements(names: List<String>,
                                             sharedElements: MutableMap<String, View>) {
                // The enter transition maps the name "shareElement" onto the search input only,
                // replacing any default mapping.
                sharedElements.clear()
                sharedElements["shareElement"] = edit_input
            }
        })
        // The history panel animates its alpha to 1 and its translationY to 0 together. The
        // animation starts after 250 ms, and the panel becomes visible when it begins.
        val group: AnimatorSet = AnimatorSet()
        group.playTogether(
            AnimUtil.alpha(widget_search_history, 0L,
                *floatArrayOf(1F)),
            AnimUtil.translationY(widget_search_history, 200L,
                *floatArrayOf(0F)))
        group.addListener(object : AnimatorListener() {
            override fun onAnimationStart(animation: Animator) {
                widget_search_history.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
            }

        })
        group.duration = 1000L
        group.startDelay = 250
        group.start()
        // The keyboard is shown 500 ms later on the main thread; the timer goes into disposables
        // like the requests.
        disposables.add(
            Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                Consumer<Long> { InputMethodUtil().showSoftInput(edit_input) },
                Consumer<Throwable> { }
            )
        )
        // Search mode is entered here, so a later touch on the input does not reset the business
        // type again.
        widget_search_history.setBusinessType(3)
        isSearch = true
    }

    /**
     * Every path to the tabs goes through the banner request first.
     */
    private fun setUpTab() {
        getBanner()
    }

    private fun setViewPageData(){
        val titles = mutableListOf<String>()
        categoryIds.clear()
        // Fragments are rebuilt from scratch each call, so earlier fragments and their search
        // state are dropped.
        mFragments.clear()
        for (i in titleList.indices) {
            titles.add(titleList[i].title)
            categoryIds.add(titleList[i].categoryId)
            // Each fragment gets its category id, the current test count, its position and
            // mFromType.
            mFragments.add(PsychologicalTestItemFragment.newInstance(titleList[i].categoryId, mTestNum, i, mFromType))
        }
       indicatorAdapter.apply {
           clearTitles()
           addTitles(titles)
           notifyDataChanged()
           // Ties indicator scrolling to the pager, and a tapped title switches the pager to that
           // index.
           ViewPagerHelper.bind(magic_indicator, view_pager)
           setListener(object : ClassIndicatorAdapter.OnTitleClickListener {
               override fun onItemClick(index: Int) {
                   view_pager.currentItem = index
               }
           })
       }
        // Needed because the adapter's backing list was changed in place.
        view_pager.adapter?.notifyDataSetChanged()
        // Switches without animation. With categoryId "3", mIndex is 2, the third tab.
        view_pager.setCurrentItem(mIndex!!, false)
        view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {})
    }

    private fun updateTestNum(){
        // Pushes the latest count to the fragments that already exist; fragments built later get
        // it through newInstance.
        mFragments.forEach {
            it.updateTestNum(mTestNum)
        }
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed; the others stop
     * at STARTED.
     */
    class PsycPageAdapter(fm: FragmentManager, val fragment: List<PsychologicalTestItemFragment>) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            return fragment.size
        }

        override fun getItem(position: Int): PsychologicalTestItemFragment {
            return fragment[position]
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginState(event: LoginStateEvent) {
        // State 1 only pushes the count already held. Any other state refetches it, which does
        // nothing unless logged in. Every fragment then reloads either way.
        if (event.state == 1) {
            updateTestNum()
        } else {
            getTestNum(true)
        }
        for (i in mFragments) {
            i.loadDataBySearch()
        }
    }

    /**
     * Starts the load chain with the filter request.
     */
    override fun onRequestData() {
        //获取条件筛选
        getFilter()
    }

    override fun onResume() {
        super.onResume()
        // Keeps the history panel hidden when returning with text still in the input.
        if (edit_input.length() > 0) {
            widget_search_history.visibility = View.INVISIBLE
        }
        if (mIsCancelClicked) {
            list_tags.visibility = View.INVISIBLE
        }
    }

    /**
     * 搜索埋点
     * @param keyword
     */
    private fun addSearchEvent(keyword: String) {
        // Tracks the untrimmed keyword as typed.
        val dataSource = HashMap<String, Any>()
        dataSource["search_word"] = keyword
        UrlTracker.trackEvent("SearchResult", dataSource)
    }

    /**
     * 搜索
     */
    private fun doSearch(keyword: String) {
        // Whitespace-only input is ignored. Otherwise the trimmed keyword is saved to history, the
        // search UI is hidden and every fragment searches with the current pager index.
        if (keyword.trim().isNotEmpty()) {
            fl_container.visibility = View.VISIBLE
            widget_search_history.addHistory(keyword.trim())
            val item = LiveDataHelper.get().createEvent()
            item.setCode(SEARCH_RESULT_TYPE)
            item.setPayload(keyword.trim())
            item.setKind(view_pager.currentItem)
            // Tells onResume to keep the suggestion list hidden until new text is typed.
            mIsCancelClicked = true
            if (list_tags.visibility == View.VISIBLE) list_tags.visibility = View.INVISIBLE
            if (widget_search_history.visibility == View.VISIBLE) widget_search_history.visibility = View.GONE
            closeKey()
            addSearchEvent(keyword)
            for (each in mFragments){
                each.searchByKey(keyword.trim(), view_pager.currentItem)
            }
        }
    }

    private fun associate(keyword: String) {
        // Cancels the previous suggestion request, so a late reply for an older keyword cannot add
        // entries to the list.
        mAssociateDisposable?.dispose()
        mListAdapter!!.clear()
        mListAdapter!!.notifyDataSetChanged()
        if (list_tags.visibility != View.VISIBLE) list_tags.visibility = View.VISIBLE
        mListAdapter!!.setKeyword(keyword)
        mIsCancelClicked = false
        val request = ScaleTipsRequest()
        request.addParams("keyword", keyword)
        mAssociateDisposable = HttpTool.start(request, object : Response<List<String>> {
            override fun onSuccess(data: List<String>?) {
                // A null reply leaves the cleared list empty; there is no failure handling here.
                if (data == null) {
                    return
                }
                mListAdapter!!.addAll(data)
                mListAdapter!!.notifyDataSetChanged()
            }
        })
    }

    /**
     * Does nothing when not logged in. numOnly true only refreshes fragment counts. False
     * continues the load chain, even on failure, then pushes the count.
     */
    fun getTestNum(numOnly: Boolean) {
        if (CurrentData.dataStore.isLogin()) {
            val task = PsyTestNumTask()
            disposables.add(
                HttpTool.start(task, object : Response<TestNumBean> {
                    override fun onSuccess(data: TestNumBean?) {
                        data?.data?.let {
                            mTestNum = it.toInt()
                        }
                        if (numOnly) {
                            updateTestNum()
                        } else {
                            setUpTab()
                            // setUpTab only starts the banner request, so this reaches the
                            // fragments that exist now; new ones receive mTestNum when they are
                            // built.
                            updateTestNum()
                        }
                    }

                    override fun onFailure(code: Int, msg: String?) {
                        if (!numOnly) {
                            setUpTab()
                        }
                    }
                })
            )
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_psychological_test_list
    }

    override fun initView() {
        fitStatusBar()
        // Search mode opens with the cancel button shown and the history panel animated in. List
        // mode makes the wrapper focusable and hides the suggestions.
        if (mFromType == 1) {
            btn_cancel.visibility = View.VISIBLE
            setUpHistory()
        } else {
            rl_wrapper.isFocusable = true
            rl_wrapper.isFocusableInTouchMode = true
            list_tags.visibility = View.GONE
        }
        if (intent.getStringExtra("categoryId") != null) {
            categoryId = intent.getStringExtra("categoryId")!!
            // A categoryId extra takes precedence; the page index is its numeric value minus one,
            // and titles from the extras are not read.
            mIndex = categoryId.toInt() - 1
        } else {
            mIndex = intent.getIntExtra("index_page", 0)
            val bundle = intent.extras
            // Titles passed in the extras let getBanner skip the category request.
            if (bundle?.getSerializable("psychological_list") != null) {
                titleList = bundle.getSerializable("psychological_list") as MutableList<TitleListData>
            }
        }
        //指示器设置
        val commonNavigator = CommonNavigator(this).apply {
            adapter = indicatorAdapter
        }
        indicatorAdapter.padding = 36
        indicatorAdapter.lineWidthDp = 12
        commonNavigator.isAdjustMode = false
        magic_indicator.navigator = commonNavigator
        //ViewPager 基本设置
        view_pager.offscreenPageLimit = 1
        // The adapter shares mFragments, so it has no pages until setViewPageData fills that list.
        view_pager.adapter = PsycPageAdapter(supportFragmentManager, mFragments)
        mListAdapter = SearchAssociateAdapter()
        list_tags.layoutManager = LinearLayoutManager(this)
        // The suggestion list uses a 14 dp space decoration and a 14 dp padding decoration.
        list_tags.addItemDecoration(SpacesDecoration(1, UIUtils.dp2px(this, 14)))
        list_tags.addItemDecoration(PaddingDecoration(1, UIUtils.dp2px(this, 14), 0))
        list_tags.adapter = mListAdapter
        addListener()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return for REQUEST_CODE_RESULT reloads the visible page's fragment and
        // refreshes the test count.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_RESULT) {
            if (mFragments.isNotEmpty()) {
                mFragments[view_pager.currentItem].loadData2()
                getTestNum(true)
            }
        }
    }
}
