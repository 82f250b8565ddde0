/*
 * Shows a paged list of doctors below a search bar and a top filter bar, with a department popup
 * and a full-screen filter panel. Every control writes its choice into shared state and then calls
 * loadCardData. Search and top-bar choices go into complexMap, while panel and department choices
 * go into sortMap. composeRequest merges the two, and blank or literal "null" values are dropped
 * before the request is sent. Results come back through onSelfDealData. The panel and the popup
 * stay inert until the view model has delivered doctorFilterBean, because both return early while
 * it is null.
 */
package com.zendemex.health.ui.custom.doctor.list

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.bean.CommonPageBean
import app.util2.DisplayUtils
import com.zendemex.health.R
import com.zendemex.health.base.HealthCardFragment
import com.zendemex.health.bean.DoctorFilterBean
import app.util3.ResourceUtils as ColorUtils
import app.shared.core.support.context.AppHolder
import com.zendemex.health.ui.custom.vm.DoctorViewModel
import com.zendemex.health.ui.custom.widget.DeptFilterView
import com.zendemex.health.ui.custom.widget.DoctorFilterView
import com.zendemex.health.ui.custom.widget.DoctorListTopFilterView
import com.zendemex.health.utils.ListUtils
import com.zendemex.health.widget.HealthSearchWidget

class FindDoctorListFragment : HealthCardFragment() {

    private var doctorViewModel: DoctorViewModel? = null

    private var doctorFilterBean: DoctorFilterBean? = null

    private var doctorFilterView: DoctorFilterView? = null
    //  顶部分类 + 全科
    private var doctorListTopFilterView: DoctorListTopFilterView? = null
    private var rootView: FrameLayout? = null
    private var deptFilterPopup: DeptFilterView? = null


    private var deptKey: String? = null
    private var deptValue: String? = null
    private var deptId: String? = null

    private var filterMap: HashMap<String, String>? = null // 原始的筛选参数
    /**
     * Holds the last filter-panel result together with department picks. composeRequest copies it
     * after complexMap, so it wins on a shared key: complexMap {keyword=a} plus sortMap
     * {keyword=b} sends keyword=b.
     */
    private var sortMap: HashMap<String, String>? = null // 最后拼接的筛选参数

    private var showHistory = false

    private var searchWidget: HealthSearchWidget? = null

    private var searchWidgetHeight: Int = 0


    private var topFilterHeight: Int = 0
    ///复合筛选参数
    var complexMap = HashMap<String,String>()

    var originData: ArrayList<CommonCardBean<Any>> = arrayListOf()

    companion object {
        fun newInstance(originUrl: String): FindDoctorListFragment {
            val fragment = FindDoctorListFragment()
            val args = Bundle()
            args.putString("originUrl", originUrl)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The guard keeps one view model instance for this fragment, even if onAttach runs again.
        if (doctorViewModel == null) {
            doctorViewModel = ViewModelProvider(this).get(DoctorViewModel::class.java)
        }
        setLazyLoad(true)
    }

    override fun onSelfDealData(
        bean: CommonPageBean<CommonCardBean<Any>>?,
        info: CommonHeadInfo?,
        refreshList: Boolean
    ) {
        super.onSelfDealData(bean, info, refreshList)
        // An empty page clears the list and shows the empty state only on a refresh. An empty
        // later page leaves the list, the cursor and hasMore unchanged.
        if (bean == null || bean.data.isNullOrEmpty()) {
            if (refreshList) {
                getDataList().clear()
                getListAdapter().update(getDataList(), true, true)
                getStatusLayout()?.showEmptyContent("暂无医生")
            }
        } else {
            bean.data.let {

                // originData keeps the cards as converted, before ListUtils.toItems; the adapter
                // list holds the transformed result. A refresh rebuilds both. A later page
                // transforms only its own cards and hands just those to updateData with false.
                val s = dealCardGroup(filterList(it))
                if (refreshList) {
                    getDataList().clear()
                    originData.clear()
                    originData.addAll(s)
                    getDataList().addAll(ListUtils.toItems(s, "医生列表"))
                    getListAdapter().update(getDataList(), true, true)
                } else {
                    val d = ListUtils.toItems(s, "医生列表")
                    getDataList().addAll(d)
                    originData.addAll(s)
                    getListAdapter().update(d, true, false)
                }
                // The cursor from the response is stored so the next load-more call continues
                // after this page; a refresh resets it to null first.
                setCursor(bean.cursor)
                setHasMore(bean.getHasMore())
            }
        }
    }


    // 记录搜索栏高度
    private val searchGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // Records the height once, at the first layout where it is still 0, and keeps that value
        // afterwards.
        if (searchWidgetHeight == 0 && searchWidget != null) {
            searchWidgetHeight = searchWidget!!.measuredHeight
        }
    }
    private val topFilterGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (topFilterHeight == 0 && doctorListTopFilterView != null) {
            topFilterHeight = doctorListTopFilterView!!.measuredHeight
        }
    }

    /**
     * Returns without adding anything when there is no header layout. The top filter view is built
     * once, and its three callbacks open the filter panel, toggle the department popup and handle
     * a category pick.
     */
    private fun addTopView() {
        val group = getHeaderLayout() ?: return
        addSearchWidget(group)

        if (doctorListTopFilterView == null) {
            doctorListTopFilterView = DoctorListTopFilterView(requireContext())
            doctorListTopFilterView!!.setDeptName(deptValue)
            doctorListTopFilterView!!.addAction({
                addFilterView()
            }, {
                showDeptPopup()
            }) { key, value, selected: Boolean ->
                if (selected && canLoad()) {
                    setCursor(null)
                    //创建复合筛选参数
                    complexMap.clear()
                    if (value.isNotEmpty()) {
                        complexMap.put(key, value)
                    }
                    // Load-more may have been switched off when an earlier list ran out, so it is
                    // enabled again for the new result set.
                    getRefreshLayout()?.setEnableLoadMore(true)
                    loadCardData(true, false, composeRequest()
                        .filterValues { value -> value.isNotEmpty() }
                        .filterValues { value -> !(value == "null") })
                }
            }
            doctorListTopFilterView!!.viewTreeObserver.addOnGlobalLayoutListener(
                topFilterGlobalLayoutListener
            )

        }
        (doctorListTopFilterView!!.parent as? ViewGroup)?.removeView(doctorListTopFilterView)
        group.addView(doctorListTopFilterView)
    }

    private fun addSearchWidget(root: ViewGroup) {
        if (searchWidget == null) {
            // The widget is built once, padded below the status bar. A search sends only the
            // keyword, but it also stores the keyword in complexMap so later refreshes and
            // load-more keep it. It resets the department to general, clears sortMap, and resets
            // the panel and the top bar. Clearing the field does nothing.
            searchWidget = HealthSearchWidget(requireContext())
                .setTopPadding(DisplayUtils.getStatusBarHeight(requireContext()))
                .setAction(
                    "", "搜索医生/病因", true,
                    showHistory, 5,
                    back = {
                        requireActivity().finish()
                    },
                    search = {

                        val hashMap = HashMap<String,String>(1)
                        hashMap.put("keyword",it)
                        setCursor(null)
                        complexMap.clear()
                        complexMap.put("keyword", it)
                        clearDept()
                        if(doctorFilterView != null){
                            doctorFilterView?.reset()
                        }
                        doctorListTopFilterView?.clearComplexAndFilter()

                        loadCardData(true, false, hashMap)
                    },
                    clear = {

                    })
            searchWidget!!.viewTreeObserver.addOnGlobalLayoutListener(searchGlobalLayoutListener)

        }
        // A view that already has a parent cannot be added again, so the widget is first detached
        // from any earlier layout.
        searchWidget?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            root.addView(it)
        }
    }


    /**
     * Requests the filter options; the result arrives through the observer set in
     * initViewModelAction.
     */
    override fun loadSelfTask() {
        super.loadSelfTask()
        doctorViewModel?.loadDoctorFilter()
    }

    override fun createView(v: View) {
        super.createView(v)
        // The activity's content frame is looked up once, so the filter panel is added over the
        // whole screen, header included.
        if (rootView == null) {
            rootView =
                activity?.findViewById<FrameLayout>(android.R.id.content)

        }

        addTopView()
        initRecyclerView()
    }

    /**
     * 拼接筛选参数
     */
    private fun composeRequest(): Map<String, String> {
        // The result is not filtered here; each caller drops empty and "null" values itself.
        val hashMap = HashMap<String,String>()
        complexMap.forEach {
            hashMap.put(it.key,it.value)
        }
        sortMap?.forEach{
            hashMap.put(it.key,it.value)
        }

        return hashMap
    }

    private fun addFilterView() {
        if (activity == null) {
            return
        }
        if (doctorFilterBean == null) {
            return
        }
        // The panel can open only after filter data has arrived and the root frame is known.
        val root = rootView ?: return
        if (doctorFilterView == null) {
            doctorFilterView = DoctorFilterView(requireContext())
            // The callback gets the panel's mutable map of choices. The department is read from it
            // under deptKey. For example, deptKey "dept" with {dept=12} sets deptId to "12", and
            // the top bar shows the text of the entry whose value is "12". A missing key sets both
            // deptValue and deptId to null, and the bar's name is cleared.
            doctorFilterView!!.setData(doctorFilterBean!!,deptId) {
                deptValue = if (!deptKey.isNullOrEmpty() && it.containsKey(deptKey)) {
                    it[deptKey]
                } else null

                deptId = deptValue
                if (!deptId.isNullOrEmpty() && deptId != "null") {
                    doctorFilterBean?.dept?.forEach { bean ->
                        if (bean.value == deptId) {
                            doctorListTopFilterView?.setDeptName(bean.text)
                        }
                    }
                }
                if (deptId.isNullOrEmpty() || deptId == "null") {
                    doctorListTopFilterView?.setDeptName(null)
                }

                // Entries from filterMap overwrite the panel's values for the same keys.
                filterMap?.let { filterMap ->
                    for ((k, v) in filterMap) {
                        it[k] = v
                    }
                }
                // 兼容多种筛选条件
                sortMap = it
                loadCardData(true, false, composeRequest()
                    .filterValues { value -> value.isNotEmpty() }
                    .filterValues { value -> !(value == "null") })
            }
            root.addView(doctorFilterView)
        } else {
            // When the panel is reused, it is handed the current deptId, so a popup pick made
            // meanwhile shows in it, and then it is made visible again.
            Log.d("mylog", "update mDeptId is " + deptId)
            doctorFilterView?.setDeptId(deptId)
            doctorFilterView?.setVisibility(View.VISIBLE)
        }
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        doctorViewModel?.apply {
            // Besides storing the bean, this takes deptKey from the first department entry. It
            // also sets the bar's name from the entry whose value equals deptId; with no match,
            // deptValue stays as it was.
            getDoctorFilter()?.observe(this@FindDoctorListFragment, Observer {
                doctorFilterBean = it
                doctorListTopFilterView?.setFilterBean(it)
                if (it != null && !it.dept.isNullOrEmpty()) {
                    deptKey = it.dept[0].key
                    it.dept.forEach { bean ->
                        if (bean.value == deptId) {
                            deptValue = bean.text
                            doctorListTopFilterView?.setDeptName(deptValue)
                        }
                    }
                }
            })
        }
    }

    override fun getSelfArguments() {
        super.getSelfArguments()
        // Only the string "true", in any letter case, turns history on. deptId may come back as
        // "", which later checks treat as no department.
        showHistory = getArgument("showHistory", false).toString().toBoolean()
        deptId = getArgument("deptId", "").toString()
    }

    private fun initRecyclerView() {
        getRefreshLayout()?.setBackgroundColor(
            ResourcesCompat.getColor(
                resources,
                R.color.color_f5f5f5,
                null
            )
        )
        getRecyclerView()?.apply {
            setBackgroundColor(
                ColorUtils.getColor(
                    R.color.white
                )
            )
            layoutManager = LinearLayoutManager(requireContext())
            itemAnimator = null
            adapter = getListAdapter()
        }

        // A pull-to-refresh restarts from the first page with the current merged filters and
        // enables load-more again.
        getRefreshLayout()?.setOnRefreshListener {
            if (canLoad()) {
                setCursor(null)
                getRefreshLayout()?.setEnableLoadMore(true)
                loadCardData(true, false, composeRequest()
                    .filterValues { value -> value.isNotEmpty() }
                    .filterValues { value -> !(value == "null") })
            }
        }
        getRefreshLayout()?.setOnLoadMoreListener {
            if (canLoad()) {
                // When the end has been reached, the spinner stops, a toast says so, and load-more
                // stays off until a refresh or a category pick enables it again.
                if (hasMore()) {
                    loadCardData(false, false, composeRequest()
                        .filterValues { value -> value.isNotEmpty() }
                        .filterValues { value -> !(value == "null") })
                } else {
                    it.finishLoadMore()
                    UIToast.show(AppHolder.getContext(), "没有更多数据了")
                    it.setEnableLoadMore(false)
                }
            }
        }
    }

    private fun showDeptPopup() {
        if (activity == null || doctorFilterBean == null) {
            return
        }
        // The popup needs a department list to show and the top bar to display its result.
        if (doctorFilterBean!!.dept.isNullOrEmpty() || doctorListTopFilterView == null) {
            return
        }
        if (deptFilterPopup == null) {
            deptFilterPopup = DeptFilterView()
            // The popup is created and anchored under v_top_divider only once.
            deptFilterPopup!!.attach(requireActivity(), requireView().findViewById(R.id.v_top_divider))
        }
        // A second tap while the popup is open closes it without reloading.
        if (deptFilterPopup!!.isShowing()) {
            deptFilterPopup!!.dismiss()
            return
        }
        // deptId and deptValue both take the chosen value, but a reload happens only when the
        // entry has a key. tempMap starts as a copy of filterMap. An empty value removes that key
        // and lists it in candidates; otherwise key=value is set. tempMap then replaces an empty
        // sortMap or is merged into it, and the merged request goes to loadData together with
        // candidates.
        deptFilterPopup!!.show(doctorFilterBean!!.dept, deptId) {
            deptValue = it.value
            deptId = it.value
            if (!it.key.isNullOrEmpty()) {
                val tempMap = HashMap<String, String>()
                filterMap?.let { filterMap ->
                    for ((k, v) in filterMap) {
                        tempMap[k] = v
                    }
                }
                val candidates = ArrayList<String>()
                if (it.value.isNullOrEmpty()) {
                    tempMap.remove(it.key)
                    filterMap?.remove(it.key)

                    candidates.add(it.key)
                }else{
                    tempMap[it.key] = it.value
                }
                doctorListTopFilterView?.setDeptName(it.text)
                if (sortMap.isNullOrEmpty()) {
                    sortMap = tempMap
                } else {
                    for ((k, v) in tempMap) {
                        sortMap?.put(k,v)
                    }
                }
                val data = composeRequest()
                    .filterValues { value -> value.isNotEmpty() }
                    .filterValues { value -> !(value == "null") }
                loadData(true,data,candidates)
            }


        }
    }

    fun clearDept(){
        // "0" with the name 全科 marks the general department. Clearing sortMap also drops every
        // panel and popup filter.
        deptId = "0"
        deptValue = "全科"
        sortMap?.clear()
        doctorListTopFilterView?.setDeptName(deptValue)
    }

    /**
     * The first back press hides a visible filter panel; otherwise, or when no panel exists, the
     * activity finishes.
     */
    fun onBackPress() {
        ///需要回退
        if (doctorFilterView != null && doctorFilterView?.getVisibility() != View.GONE) {
            doctorFilterView?.setVisibility(View.GONE)
        } else {
            requireActivity().finish()
        }
    }

    override fun onDestroyView() {
        // Removes the layout listeners that were added when these views were first built.
        searchWidget?.viewTreeObserver?.removeOnGlobalLayoutListener(searchGlobalLayoutListener)
        doctorListTopFilterView?.viewTreeObserver?.removeOnGlobalLayoutListener(
            topFilterGlobalLayoutListener
        )
        super.onDestroyView()
    }
}
