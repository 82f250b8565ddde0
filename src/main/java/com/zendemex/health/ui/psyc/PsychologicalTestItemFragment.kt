/*
 * Shows one category page of a paged psychological test list fetched from "/scale/getList", with
 * sort tabs, professional and non-professional toggles and a full filter screen. Every sort or
 * filter choice is kept as a key/value pair in the inherited extParams: a click first removes the
 * competing keys, then writes its own and calls loadDataBySearch. The answers come back through
 * requestOK and requestError, which merge the test items with banners copied from the host
 * activity. The selection flags mirror which tabs are highlighted, and setSortType, setLightPro
 * and setLightUnPro repaint the tabs from them. Item clicks record type, position and scaleId so
 * that loadData2 can later refresh just that row through the view model's scaleBean.
 */
package com.zendemex.health.ui.psyc

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.health.util.HealthLog
import app.psyc.filter.RecommendFilterView
import app.login.LoginGuard
import app.util2.UrlRouter
import app.util2.init
import app.util2.initPsycList
import com.google.gson.Gson
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R
import com.zendemex.health.adapter.PsycListAdapter
import com.zendemex.health.bean.BannerSchoolBean
import com.zendemex.health.bean.PsycFilterBean
import com.zendemex.health.bean.TestListBean
import com.zendemex.health.framework.ui.IRefreshFragment
import com.zendemex.health.ui.me.psychology.MyPsychologyListActivity
import kotlinx.android.synthetic.main.fragment_psychological_test_item.*

/**
 * 测试列表
 */
class PsychologicalTestItemFragment : IRefreshFragment<PsycFilterViewModel<TestListBean>, TestListBean>() {
    // Read once, on first use, from the arguments that newInstance always sets; requireArguments
    // throws if the fragment was built without them. Defaults to 0, and searchByKey checks it
    // against 0.
    private val fromTypeLazy by lazy {
        requireArguments().getInt(KEY_FROM_TYPE, 0)
    }
    // The index this page was created with; searchByKey compares it with the searched index to
    // decide whether this page runs the search itself.
    private val currentPosLazy by lazy {
        requireArguments().getInt(KEY_CURRENT_POS, 0)
    }

    // Drops the keyword and its "title" parameter without starting a load, unlike
    // clearSearchResult, which reloads at once.
    fun createTask() {
        keyWord = ""
        extParams.remove("title")
    }

    // Set from the arguments in initArguments; setDefineFilter falls back to it when the filter
    // screen returns "-1" or "null" for the category.
    private var categoryId = ""
    /** 分类 */
    private var selectOriValue = "-1"
    /** 专业的*/
    private var selectTypeValue = "-1"
    /** 价格 */
    private var selectPriceValue = "-1--1"
    // "-1" stands for an unset bound; both are handed to the filter screen and stored again from
    // its result.
    private var startPrice = "-1"
    private var endPrice = "-1"
    // 1 means professional only, 2 means non-professional only, 0 means neither after a toggle is
    // switched off (the "isMajor" key is then removed), and -1 means unset by the filter screen.
    private var isMajor = -1

    // These flags mirror the highlighted tabs, so refreshFilterViews can repaint a recreated view
    // from them; the professional pair is kept so that at most one of the two is true.
    private var isProSelected: Boolean = false
    private var isUnProSelected: Boolean = false
    private var isAllSortSelected: Boolean = false
    private var isPriceSortSelected: Boolean = false
    private var isPersonSortSelected: Boolean = false
    private var isFilterSelected: Boolean = false
    // 价格排序切换 默认为降序 - 升序
    private var priceOrderType: Int = 0

    // Built once per view in initUi and cleared in onDestroyView, so a recreated view gets a new
    // popup anchored to its own views.
    private var popupHelper: RecommendFilterView? = null
    // Kept even while logged out, so the real count can appear once loadData or updateTestNum runs
    // again after login.
    private var testNum = 0
    // Sent as the "title" parameter; the literal text "null" is treated like an empty keyword in
    // initConfig.
    private var keyWord = ""

    /**筛选条件参数*/
    private val filterParams = arrayListOf("categoryId", "isMajor", "price", "startPrice", "endPrice")
    /**排序条件参数*/
    private val sortParams = arrayListOf("recommendSort", "peopleNumberSort", "priceDescSort", "priceAscSort")

    // Holds the items of the latest first page; requestOK replaces its contents rather than
    // appending to them.
    private var testList = ArrayList<TestListBean>()
    // A copy of the host's banners, taken in initUi, so later host changes do not alter this page
    // until the view is built again.
    private val bannerData = arrayListOf<BannerSchoolBean>()
    // Supplies the sort values and the filter screen's JSON; while it is null the sort getters use
    // their defaults and the filter screen does not open.
    private var psycFilterBean: PsycFilterBean? = null
    // Created in initConfig; any use before initConfig runs throws
    // UninitializedPropertyAccessException.
    private lateinit var listAdapter: PsycListAdapter
    // 点击的 item type
    private var operateType = -1
    // 操作的位置
    private var operatePosition = -1
    // 操作的 scaleId
    private var operateScaleId = "-1"

    override fun getLayoutId(): Int {
        return R.layout.fragment_psychological_test_item
    }


    /**
     * 清除所有的排序条件参数
     */
    private fun clearAllSortParams(){
        // Removing every sort key keeps exactly one sort active: for example, a price click drops
        // "recommendSort" before it writes "priceDescSort".
        sortParams.forEach {
            extParams.remove(it)
        }
    }

    /**
     * 清楚所有的筛选条件参数
     */
    private fun clearAllFilterParams(){
        // This list includes "categoryId", so any caller must write the category back afterwards,
        // as setDefineFilter does.
        filterParams.forEach {
            extParams.remove(it)
        }
    }

    /**
     * 清除 key 以外的筛选条件参数
     */
    private fun clearOtherFilterParams(key: String) {
        // For example, key "price" removes "categoryId", "isMajor", "startPrice" and "endPrice",
        // but keeps "price".
        filterParams.forEach {
            if (it != key) extParams.remove(it)
        }
    }

    /**
     * 仅将筛选条件参数与 keys 逐一比较，不移除参数
     */
    private fun clearOtherFilterParams(keys: List<String>) {
        filterParams.forEach { param ->
            keys.forEach { it == param }
        }
    }

    /**
     * 清除 key 以外的排序条件参数
     */
    private fun clearOtherSortParams(key: String) {
        // For example, key "peopleNumberSort" removes the recommend and both price sort keys, but
        // keeps "peopleNumberSort".
        sortParams.forEach {
            if (it != key) extParams.remove(it)
        }
    }

    // Clears every selection flag and dims both professional buttons; setSortType(-1) matches none
    // of its branches, so the sort tab colours are left as they are.
    private fun reSetStatus() {
        isProSelected = false
        isUnProSelected = false
        isAllSortSelected = false
        isPriceSortSelected = false
        isPersonSortSelected = false
        isFilterSelected = false

        setLightPro(false)
        setLightUnPro(false)
        setSortType(-1)
    }

    // Clears the keyword both here and in the host activity; requireActivity is cast, so the host
    // must be PsychologicalTestListActivity or this throws ClassCastException.
    override fun doSelfOperate() {
        super.doSelfOperate()
        keyWord = ""
        (requireActivity() as PsychologicalTestListActivity).clearKeyWord()
        extParams.remove("title")
        if (activity != null) {
            (activity as PsychologicalTestListActivity).updateSearchState(true)
        }
    }

    // Sets the request defaults before the first load: "recommendSort" is "1", the title is added
    // only for a real keyword, the page size is 10 and the parse type is ResponseTypeToken.
    override fun initConfig() {
        // 默认都是按照综合排序
        extParams["recommendSort"] = "1"
        if (keyWord.isNotEmpty() && keyWord != "null") {
            extParams["title"] = keyWord
        }
        pPath = "/scale/getList"
        listAdapter = PsycListAdapter(requireContext())
        pageSize = 10
        // The TypeToken keeps the full generic type at runtime, so Gson can parse each page into
        // TestListBean items instead of untyped maps.
        jsonTypeToken = ResponseTypeToken().type
        // Each of the three callbacks records the item's type, position and scaleId before opening
        // its url with REQUEST_CODE_RESULT; only starting a test and viewing a report also require
        // LoginGuard.isLoggedIn to return true.
        listAdapter.setOnPsycListItemClickListener(object : PsycListAdapter.OnPsycListItemClickListener {
            override fun onItemClick(url: String?, position: Int, scaleId: String, fromType: Int) {
                operateType = fromType
                operatePosition = position
                operateScaleId = scaleId
                UrlRouter.getInstance().openSchemeForResult(requireActivity(), url, PsychologicalTestListActivity.REQUEST_CODE_RESULT)
            }

            override fun onStartTest(url: String?, position: Int, scaleId: String, fromType: Int) {
                if (LoginGuard.isLoggedIn(requireActivity(), 0)) {
                    operateType = fromType
                    operatePosition = position
                    operateScaleId = scaleId
                    UrlRouter.getInstance().openSchemeForResult(requireActivity(), url, PsychologicalTestListActivity.REQUEST_CODE_RESULT)
                }
            }

            override fun onViewReport(url: String?, position: Int, scaleId: String, fromType: Int) {
                if (LoginGuard.isLoggedIn(requireActivity(), 0)) {
                    operateType = fromType
                    operatePosition = position
                    operateScaleId = scaleId
                    UrlRouter.getInstance().openSchemeForResult(requireActivity(), url, PsychologicalTestListActivity.REQUEST_CODE_RESULT)
                }
            }
        })
        // Runs after the defaults above, so the category from the arguments is already in
        // extParams when the first request is built.
        initArguments()
    }

    // ViewModelProvider(this) scopes the view model to this fragment; the cast to the generic type
    // is unchecked because the type argument is erased at runtime.
    override fun createSelfViewModel() {
        super.createSelfViewModel()
        viewCreated = true
        viewModel = ViewModelProvider(this).get(PsycFilterViewModel::class.java) as PsycFilterViewModel<TestListBean>
    }

    override fun initViewModelAction() {
        // The list's answers reach requestOK/requestError through the observers the base registers.
        super.initViewModelAction()
        // Replaces any loading state with a network error view; its retry clears the adapter and
        // reloads with the current parameters.
        loadingView?.clearViews()
        loadingView?.showNetworkError { v ->
            listAdapter.clear()
            listAdapter.notifyDataSetChanged()
            loadDataBySearch()
        }
    }

    // 1001 is the request code used when the filter tab opens DefineFilterActivity; only a
    // RESULT_OK answer is applied, through setDefineFilter, which rebuilds the filter keys and
    // reloads.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            data?.let {
                val dataOriValue = it.getStringExtra("select_ori")!!
                val dataTypeValue = it.getStringExtra("select_type")!!
                val dataPriceValue = it.getStringExtra("select_price")!!
                val dataStartValue = it.getStringExtra("price_start")!!
                val dataEndValue = it.getStringExtra("price_end")!!
                val priceDefine = it.getBooleanExtra("price_define", false)
                setDefineFilter(dataOriValue, dataTypeValue, dataPriceValue, dataStartValue, dataEndValue, priceDefine)
            }
        }
    }

    // Releasing the popup here lets initUi build a new one for the next view, instead of keeping
    // one bound to the old view.
    override fun onDestroyView() {
        popupHelper = null
        super.onDestroyView()
    }

    // On the first load the comprehensive tab is highlighted and no banners are passed to the
    // adapter; on a rebuilt view the banners and the kept mData are shown again.
    override fun initUi() {
        super.initUi()
        if (firstLoad) {
            setSortType(0)
        }
        recy_list.initPsycList(requireActivity(), listAdapter)
        psycFilterBean = (requireActivity() as PsychologicalTestListActivity).getFilterData()
        bannerData.clear()
        // getListBanner is called twice, so the second call must still return the list the first
        // call found to be non-empty.
        if ((requireActivity() as PsychologicalTestListActivity).getListBanner()?.isNotEmpty() == true) {
            bannerData.addAll((requireActivity() as PsychologicalTestListActivity).getListBanner()!!)
        }
        // The list stays visible if it has either items or banners; for example, a rebuilt view
        // with no items and no banners shows the empty view, while the first load skips it.
        if (!mData.isNullOrEmpty() || bannerData.isNullOrEmpty().not()) {
            recy_list.visibility = View.VISIBLE
        } else {
            recy_list.visibility = View.GONE
            if (!firstLoad) loadingView?.showContent(createEmptyView())
        }

        listAdapter.updateValue(true, mData, if (firstLoad) ArrayList() else bannerData, 5)
        refreshFilterViews()

        initOnClickListener()
        updateTestNum(testNum)
        // The popup's initial value is "1" on the first load, which matches the default
        // "recommendSort"; otherwise it keeps the value the popup already holds.
        if (popupHelper == null) {
            popupHelper = RecommendFilterView()
            popupHelper?.show(requireActivity(), requireView().findViewById(R.id.line), this, pScreenWidth, if (firstLoad) "1" else popupHelper!!.selectValue)
        }
    }

    override fun initListener() {
        super.initListener()
        // The observer updates one adapter row in place, and only when fromType, pos and scheme
        // are all non-null; otherwise the answer is ignored.
        viewModel.scaleBean.observe(this, Observer {
            if (it?.fromType != null && it.pos != null && it.scheme != null) {
                listAdapter.updateSingleValue(it.fromType!!, it.pos!!, it.scaleId, it.status, it.scheme)
            }
        })
    }

    // Asks for the status of the item recorded by the last click; the answer arrives through the
    // scaleBean observer set up in initListener.
    fun loadData2() {
        viewModel.getStatus(operateScaleId, operateType, operatePosition)
    }

    // KEY_CATEGORY_ID is the same text as the "categoryId" filter key, so clearAllFilterParams
    // also removes the value stored here.
    private fun initArguments() {
        arguments?.let {
            categoryId = it.getString(KEY_CATEGORY_ID)!!
            extParams[KEY_CATEGORY_ID] = categoryId
            testNum = it.getInt(KEY_TEST_NUM, 0)
        }
    }

    /**
     * 刷新筛选条件tab显示View
     */
    private fun refreshFilterViews() {
        // Later checks win: when several flags are set, the filter tab (3) beats price (2), price
        // beats popular (1), and popular beats comprehensive (0); with no flag set the tabs are
        // not touched.
        setLightPro(isProSelected)
        setLightUnPro(isUnProSelected)
        var sortType = -1
        if (isAllSortSelected) sortType = 0
        if (isPersonSortSelected) sortType = 1
        if (isPriceSortSelected) sortType = 2
        if (isFilterSelected) sortType = 3
        if (sortType == -1) {
            return
        }
        setSortType(sortType)
    }

    /**
     * 点击事件
     */
    private fun initOnClickListener() {
        // 价格筛选
        requireView().findViewById<LinearLayout>(R.id.ll_sort_price).setOnClickListener {
            // The order toggles: -1 or 0 gives 1 (ascending) and 1 gives 0 (descending). From the
            // initial 0, the first click therefore sends "priceAscSort" and the second sends
            // "priceDescSort".
            priceOrderType = when (priceOrderType) {
                -1,0 -> 1
                else -> 0
            }
            if (priceOrderType == 0) {
                // 降序
                clearAllSortParams()
                extParams["priceDescSort"] = getPriceDescSortValue()
            } else {
                // 升序
                clearAllSortParams()
                extParams["priceAscSort"] = getPriceAscSortValue()
            }
            // The request starts before the tab is repainted; setSortType(2) then picks the arrow
            // icon from the new priceOrderType.
            loadDataBySearch()
            setSortType(2)
        }
        // 热门筛选
        requireView().findViewById<LinearLayout>(R.id.ll_sort_person).setOnClickListener {
            // Clearing first makes the popular sort the only sort key, then a new search is
            // loaded.
            clearAllSortParams()
            extParams["peopleNumberSort"] = getPeopleNumberSortValue()
            loadDataBySearch()
            setSortType(1)
        }
        // 综合排序筛选
        requireView().findViewById<LinearLayout>(R.id.ll_sort_all).setOnClickListener {
            // Only opens the popup with the options; no request is made here, and nothing opens
            // while the filter data or its options are missing.
            psycFilterBean?.let { bean ->
                if (!bean.recommendSortArray.isNullOrEmpty()) {
                    popupHelper?.showOptions(bean.recommendSortArray)
                }
            }

        }
        // 专业
        requireView().findViewById<AppCompatButton>(R.id.bt_professional).setOnClickListener {
            // Selecting professional switches off non-professional; switching it off sets isMajor
            // to 0, because the two flags are never both set, and 0 removes the "isMajor" key.
            isProSelected = !isProSelected
            if (isProSelected) {
                isMajor = 1
                isUnProSelected = false
                setLightPro(true)
            } else {
                setLightPro(false)
                isMajor = if (isUnProSelected) 2 else 0
            }
            if (isMajor == 0) extParams.remove("isMajor") else extParams["isMajor"] = isMajor.toString()
            // Passed to the filter screen, so it opens showing the same professional choice as the
            // buttons.
            selectTypeValue = isMajor.toString()
            loadDataBySearch()
        }
        // 非专业
        requireView().findViewById<AppCompatButton>(R.id.bt_un_professional).setOnClickListener {
            // This mirrors the professional toggle: selecting sets isMajor to 2 and clears the
            // professional flag.
            isUnProSelected = !isUnProSelected
            if (isUnProSelected) {
                isMajor = 2
                isProSelected = false
                setLightUnPro(true)
            } else {
                setLightUnPro(false)
                isMajor = if (isProSelected) 1 else 0
            }
            if (isMajor == 0) extParams.remove("isMajor") else extParams["isMajor"] = isMajor.toString()
            selectTypeValue = isMajor.toString()
            loadDataBySearch()
        }
        // 自定义筛选条件
        requireView().findViewById<LinearLayout>(R.id.ll_sort_filter)
            .setOnClickListener {
                // Passes the current choices so the filter screen opens with them; "show_ori"
                // false hides its category section, and the filter tab is highlighted even when
                // psycFilterBean is null and nothing opens.
                psycFilterBean?.let {
                    val intent = Intent(requireActivity(), DefineFilterActivity::class.java)
                    intent.putExtra("select_ori", selectOriValue)
                    intent.putExtra("select_type", selectTypeValue)
                    intent.putExtra("select_price", selectPriceValue)
                    intent.putExtra("price_end", endPrice)
                    intent.putExtra("price_start", startPrice)
                    intent.putExtra("show_ori", false)
                    intent.putExtra("data", Gson().toJson(psycFilterBean).toString())
                    startActivityForResult(intent, 1001)
                }
                setSortType(3)
            }

        // Opens the user's own test list, but only when LoginGuard.isLoggedIn returns true.
        requireView().findViewById<LinearLayout>(R.id.ll_num_wrapper).setOnClickListener {
            if (LoginGuard.isLoggedIn(requireActivity(), 0)) {
                startActivity(Intent(requireActivity(), MyPsychologyListActivity::class.java))
            }
        }
    }

    // 0, 1 and 2 highlight comprehensive, popular or price in purple and grey the others; 1 and 2
    // also reset the comprehensive label and clear the popup's choice. Any other value changes
    // nothing.
    private fun setSortType(sortType: Int) {
        when (sortType) {
            0 -> {
                isAllSortSelected = true
                isPersonSortSelected = false
                isPriceSortSelected = false
                requireView().findViewById<AppCompatTextView>(R.id.tv_sort_all).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_b582ff))
                requireView().findViewById<AppCompatImageView>(R.id.iv_sort_all).setImageResource(R.drawable.arr_down_yellow)
                requireView().findViewById<AppCompatTextView>(R.id.tv_sort_person).setTextColor(ContextCompat.getColor(requireContext(), R.color.black99))
                requireView().findViewById<AppCompatImageView>(R.id.iv_sort_person).setImageResource(R.drawable.arr_down_gray)
                requireView().findViewById<AppCompatTextView>(R.id.tv_sort_price).setTextColor(ContextCompat.getColor(requireContext(), R.color.black99))
                requireView().findViewById<AppCompatImageView>(R.id.iv_sort_price).setImageResource(R.drawable.iv_price_null)
                requireView().findViewById<AppCompatTextView>(R.id.tv_sort_filter).setTextColor(ContextCompat.getColor(requireContext(), R.color.black99))
                requireView().findViewById<AppCompatImageView>(R.id.iv_sort_filter).setImageResource(R.drawable.icon_select_gray)
            }
            1 -> {
                isAllSortSelected = false
                isPersonSortSelected = true
                isPriceSortSelected = false

                requireView().findViewById<AppCompatTextView>(R.id.tv_sort_person).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_b582ff))
                requireView().findViewById<AppCompatImageView>(R.id.iv_sort_person).setImageResource(R.drawable.arr_down_yellow)
                requireView().findViewById<AppCompatTextView>(R.id.tv_sort_all).apply {
                    setText("综合排序")
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_sort_all).setTextColor(ContextCompat.getColor(requireContext(), R.color.black99))
                requireView().findViewById<AppCompatImageView>(R.id.iv_sort_all).setImageResource(R.drawable.arr_down_gray)
                requireView().findViewById<AppCompatTextView>(R.id.tv_sort_price).setTextColor(ContextCompat.getColor(requireContext(), R.color.black99))
                requireView().findViewById<AppCompatImageView>(R.id.iv_sort_price).setImageResource(R.drawable.iv_price_null)
                requireView().findViewById<AppCompatImageView>(R.id.iv_sort_filter).setImageResource(R.drawable.icon_select_gray)
                requireView().findViewById<AppCompatTextView>(R.id.tv_sort_filter).setTextColor(ContextCompat.getColor(requireContext(), R.color.black99))
                popupHelper?.clearSelectValue()
            }
            2 -> {
                isAllSortSelected = false
                isPersonSortSelected = false
                isPriceSortSelected = true
                requireView().findViewById<AppCompatTextView>(R.id.tv_sort_price).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_b582ff))
                // Ascending (1) or unset (-1) shows the up icon; descending (0) shows the down
                // icon.
                if (priceOrderType == -1 || priceOrderType == 1) {
                    requireView().findViewById<AppCompatImageView>(R.id.iv_sort_price).setImageResource(R.drawable.iv_price_shang)
                } else {
                    requireView().findViewById<AppCompatImageView>(R.id.iv_sort_price).setImageResource(R.drawable.iv_price_xia)
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_sort_person).setTextColor(ContextCompat.getColor(requireContext(), R.color.black99))
                requireView().findViewById<AppCompatImageView>(R.id.iv_sort_person).setImageResource(R.drawable.arr_down_gray)
                requireView().findViewById<AppCompatTextView>(R.id.tv_sort_all).apply {
                    setText("综合排序")
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_sort_all).setTextColor(ContextCompat.getColor(requireContext(), R.color.black99))
                requireView().findViewById<AppCompatImageView>(R.id.iv_sort_all).setImageResource(R.drawable.arr_down_gray)
                requireView().findViewById<AppCompatImageView>(R.id.iv_sort_filter).setImageResource(R.drawable.icon_select_gray)
                requireView().findViewById<AppCompatTextView>(R.id.tv_sort_filter).setTextColor(ContextCompat.getColor(requireContext(), R.color.black99))
                popupHelper?.clearSelectValue()
            }
        }
    }

    /**
     * 价格 升序的排序参数
     */
    private fun getPriceAscSortValue() : String {
        // Uses the value of the first entry in priceAscSortArray; when the bean or the array is
        // null or empty, it falls back to "4".
        return psycFilterBean?.priceAscSortArray?.let {
             if (it.isNullOrEmpty().not()){
                 psycFilterBean!!.priceAscSortArray[0].value
            } else "4"
        } ?: "4"
    }

    /**
     * 价格 降序的排序参数
     */
    private fun getPriceDescSortValue() : String {
        // Same pattern as the ascending getter, with "3" as the fallback.
        return psycFilterBean?.priceDescSortArray?.let {
            if (it.isNullOrEmpty().not()){
                psycFilterBean!!.priceDescSortArray[0].value
            } else "3"
        } ?: "3"
    }
    /**
     * 热门排序 的 参数
     */
    private fun getPeopleNumberSortValue() : String {
        // Same pattern, with "2" as the fallback.
        return psycFilterBean?.peopleNumberSortArray?.let {
            if (it.isNullOrEmpty().not()){
                psycFilterBean!!.peopleNumberSortArray[0].value
            } else "2"
        } ?: "2"
    }
    // Highlighting professional also dims non-professional, so the two never show as selected
    // together; false only dims professional.
    private fun setLightPro(lightPro: Boolean) {
        if (lightPro) {
            requireView().findViewById<Button>(R.id.bt_un_professional).setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shape_psyc_normal))
            requireView().findViewById<AppCompatButton>(R.id.bt_un_professional).setTextColor(ContextCompat.getColor(requireContext(), R.color.black99))
            requireView().findViewById<Button>(R.id.bt_professional).setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shape_psyc_select))
            requireView().findViewById<AppCompatButton>(R.id.bt_professional).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_b582ff))
        } else {
            requireView().findViewById<Button>(R.id.bt_professional).setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shape_psyc_normal))
            requireView().findViewById<AppCompatButton>(R.id.bt_professional).setTextColor(ContextCompat.getColor(requireContext(), R.color.black99))
        }
    }

    // This mirrors setLightPro: highlighting non-professional also dims professional.
    private fun setLightUnPro(lightUnPro: Boolean) {
        if (lightUnPro) {
            requireView().findViewById<Button>(R.id.bt_professional).setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shape_psyc_normal))
            requireView().findViewById<AppCompatButton>(R.id.bt_professional).setTextColor(ContextCompat.getColor(requireContext(), R.color.black99))
            requireView().findViewById<Button>(R.id.bt_un_professional).setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shape_psyc_select))
            requireView().findViewById<AppCompatButton>(R.id.bt_un_professional).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_b582ff))
        } else {
            requireView().findViewById<Button>(R.id.bt_un_professional).setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shape_psyc_normal))
            requireView().findViewById<AppCompatButton>(R.id.bt_un_professional).setTextColor(ContextCompat.getColor(requireContext(), R.color.black99))
        }
    }

    // The count is shown only to a logged-in user, and "0" otherwise; the view is looked up
    // nullably, so nothing happens without a view.
    override fun loadData() {
        super.loadData()
        if (CurrentData.getInstance().isLogin) {
            view?.findViewById<AppCompatTextView>(R.id.tv_test_num)?.setText("$testNum")
        } else {
            view?.findViewById<AppCompatTextView>(R.id.tv_test_num)?.setText("0")
        }
    }


    // The answer depends only on the current login state; showMessage is not used.
    override fun isLogin(showMessage: Boolean): Boolean {
        return CurrentData.getInstance().isLogin
    }

    // A first page replaces testList and is shown with the banners. A later page replaces testList
    // when the adapter holds no banners; otherwise an empty page is handled as an error and a
    // non-empty one is passed alone, without banners.
    override fun requestOK(listData: List<TestListBean?>?) {
        loadingView?.clearViews()
        if (isFirstPage) {
            testList.clear()
            testList.addAll(listData as ArrayList<TestListBean>)
            recy_list.visibility = View.VISIBLE
            listAdapter.updateValue(isFirstPage, testList, bannerData, 5)
        } else {
            if (!listAdapter.hasBannerData()) {
                testList.clear()
                testList.addAll(listData as ArrayList<TestListBean>)
                listAdapter.updateValue(isFirstPage, testList, bannerData, 5)
            } else {
                if (listData.isNullOrEmpty()) {
                    requestError(null)
                } else {
                    recy_list.visibility = View.VISIBLE
                    listAdapter.updateValue(isFirstPage, listData as ArrayList<TestListBean>, arrayListOf(), 5)
                }
            }
        }
    }

    /** No network: shown as an empty answer, banners kept. */
    override fun netWorkError() = requestError(null)

    // With banners in the adapter, the banners stay visible and a failing first page clears mData.
    // Without them, the empty view appears only when the adapter ends up with no rows; for
    // example, a failing page 2 after a full page 1 keeps page 1's items.
    override fun requestError(msg: String?) {
        loadingView?.clearViews()
        if (listAdapter.hasBannerData()) {
            if (isFirstPage) {
                mData.clear()
            }
            recy_list.visibility = View.VISIBLE
            listAdapter.updateValue(isFirstPage, arrayListOf(), bannerData, 5)
        } else {
            if (bannerData.isNullOrEmpty()) {
                if (isFirstPage) listAdapter.clear()
                if (listAdapter.itemCount == 0) {
                    loadingView?.showContent(createEmptyView())
                    recy_list.visibility = View.GONE
                }
            } else {
                listAdapter.updateValue(isFirstPage, arrayListOf(), bannerData, 5)
            }
        }
    }

    // Inflated with no parent, so the root layout params of layout_line_empty are not applied.
    private fun createEmptyView(): View {
        return LayoutInflater.from(requireContext()).inflate(R.layout.layout_line_empty, null)
    }

    // Value "1" labels the tab 综合排序 and any other value labels it 发布时间. With refresh true the sort
    // is always applied; with false it is applied only when "recommendSort" is absent, for example
    // after a price sort replaced it.
    fun setRecFilter(refresh: Boolean, value: String) {
        setSortType(0)
        if (value == "1") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_sort_all).apply {
                setText("综合排序")
            }
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_sort_all).apply {
                setText("发布时间")
            }
        }
        if (refresh){
            setRecommendSort(value)
        }else {
            if (!extParams.containsKey("recommendSort")) {
                setRecommendSort(value)
            }
        }
    }

    // This is the only place "recommendSort" changes after initConfig, apart from searchByKey,
    // which clears all parameters.
    private fun setRecommendSort(sortType: String) {
        // 清除其他排序方式，只留recommendSort
        clearAllSortParams()
        extParams["recommendSort"] = sortType
        loadDataBySearch()
    }

    // Keeps the raw answers so the next filter screen opens with them, clears every filter key,
    // and writes back only meaningful ones. For example, priceDefine true with start "10" and end
    // "-1" adds only startPrice=10 and no "price".
    private fun setDefineFilter(dataOri: String, dataType: String, dataPrice: String, priceStart: String, priceEnd: String, priceDefine: Boolean) {
        selectOriValue = dataOri
        selectPriceValue = dataPrice
        selectTypeValue = dataType
        startPrice = priceStart
        endPrice = priceEnd
        HealthLog.error("mylog", "selectOriValue is $selectOriValue -- selectPriceValue is $selectPriceValue " +
                "-- selectTypeValue is $selectTypeValue -- startPrice is $startPrice --endPrice is $endPrice " +
                "-- priceDefine is $priceDefine")
        // 筛选之前先清空 筛选条件 参数
        clearAllFilterParams()
        if (priceDefine) {
            if (priceStart.isNullOrEmpty() || priceStart == "null" || priceStart == "-1") {
            } else extParams["startPrice"] = priceStart
            if (priceEnd.isNullOrEmpty() || priceEnd == "null" || priceEnd == "-1") {
            } else extParams["endPrice"] = priceEnd
        } else {
            // "-1--1" is the unset price; the literal "startPrice-endPrice" is also skipped.
            if (dataPrice.isNullOrEmpty() || dataPrice == "null" || dataPrice == "-1--1" || dataPrice == "startPrice-endPrice") {
            } else extParams["price"] = dataPrice
        }
        if (dataOri == "-1" || dataOri == "null") {
            // The filter screen opens without its category section (show_ori false): the page keeps its own.
            extParams["categoryId"] = categoryId
        } else extParams["categoryId"] = dataOri
        // "-1" or "null" dims both buttons and sends no "isMajor"; otherwise the text is parsed as
        // an Int, so non-numeric text throws NumberFormatException, and values other than 1 or 2
        // leave the buttons as they were.
        if (dataType == "-1" || dataType == "null") {
            isMajor = -1
            isProSelected = false
            isUnProSelected = false
            setLightUnPro(isUnProSelected)
            setLightPro(isProSelected)
        } else {
            extParams["isMajor"] = dataType
            isMajor = Integer.parseInt(dataType)
            if (isMajor == 1) {
                isProSelected = true
                isUnProSelected = false
                setLightUnPro(isUnProSelected)
                setLightPro(isProSelected)
            }
            if (isMajor == 2) {
                isProSelected = false
                isUnProSelected = true
                setLightUnPro(isUnProSelected)
                setLightPro(isProSelected)
            }
        }
        loadDataBySearch()
    }

    // Animates the window's alpha from from to to over 100 ms, writing the attributes back on each
    // frame so the change takes effect.
    private fun dimBackground(from: Float, to: Float) {
        val window = requireActivity().window
        val valueAnimator = ValueAnimator.ofFloat(from, to)
        valueAnimator.duration = 100
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val params = window.attributes
                params.alpha = animation!!.animatedValue as Float
                window.attributes = params
            }
        })
        valueAnimator.start()
    }

    // Stores the count first, so loadData can show it later even if the view is missing now.
    fun updateTestNum(testNum: Int) {
        this.testNum = testNum
        if (CurrentData.getInstance().isLogin) {
            view?.findViewById<AppCompatTextView>(R.id.tv_test_num)?.setText("$testNum")
        } else {
            view?.findViewById<AppCompatTextView>(R.id.tv_test_num)?.setText("0")
        }
    }

    companion object {
        const val KEY_FROM_TYPE = "fromType"
        const val KEY_CURRENT_POS = "currentPos"
        const val KEY_CATEGORY_ID = "categoryId"
        const val KEY_TEST_NUM = "testNum"

        /**
         * fromType defaults to 0; all four values are read from the arguments later, categoryId in
         * initArguments and the others lazily.
         */
        fun newInstance(categoryId: String, testNum: Int, currentPos: Int, fromType: Int = 0): PsychologicalTestItemFragment {
            val fragment = PsychologicalTestItemFragment()
            val args = Bundle()
            args.putString(KEY_CATEGORY_ID, categoryId)
            args.putInt(KEY_TEST_NUM, testNum)
            args.putInt(KEY_FROM_TYPE, fromType)
            args.putInt(KEY_CURRENT_POS, currentPos)
            fragment.arguments = args
            return fragment
        }
    }
    /** The host cleared its search: the page lists without the keyword again. */
    fun clearSearchResult() {
        keyWord = ""
        extParams.remove("title")
        loadDataBySearch()
    }

    // Clears every parameter, including the sort keys, before writing the title and category. Only
    // the page whose index matches resets its tabs and reloads. Other pages keep the cleared
    // parameters without loading, and with fromType 0 they also drop the title, so their next load
    // lists without the keyword.
    fun searchByKey(key: String, currentPos: Int) {
        keyWord = key
        extParams.clear()
        extParams["title"] = keyWord
        extParams["categoryId"] = categoryId

        if (getCurrentPos() == currentPos) {
            reSetStatus()
            loadDataBySearch()
        } else {
            if (getFromType() == 0) {
                extParams.remove("title")
            }
        }
    }
    private fun getCurrentPos(): Int {
        return currentPosLazy
    }
    private fun getFromType(): Int {
        return fromTypeLazy
    }
}
