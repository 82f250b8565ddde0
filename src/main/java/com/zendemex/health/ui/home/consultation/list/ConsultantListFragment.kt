/*
 * Shows a paged list of consultant cards under a top filter bar, with a floating filter panel, and
 * keeps every query condition in the parameter map returned by clearExpandAndCreate before calling
 * loadData. Filter options are requested through the view model only while filterBean is null;
 * initListener stores them and passes them to the top bar, and showFilterView does nothing until
 * they exist. Top bar callbacks, panel selections, searchByKey, addFilterParams and
 * outComplexRefreshList each edit keys such as priceAsc, identity, keyWord, sortType or the area
 * keys and then reload. Loaded pages pass through filterList and dealCardGroup before reaching
 * mData and the adapter.
 */
package com.zendemex.health.ui.home.consultation.list

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.util2.DisplayUtils
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.recycler.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.health.R
import com.zendemex.health.base.ICommonCardFragment
import com.zendemex.health.bean.ConsultantFilterBean
import com.zendemex.health.ui.common.adapter.ICommonAdapter
import com.zendemex.health.ui.home.consultation.vm.ConsultantListViewModel
import com.zendemex.health.ui.home.consultation.widget.ConsultantFilterView
import com.zendemex.health.ui.home.consultation.widget.ConsultantTopFilterView

class ConsultantListFragment : ICommonCardFragment<ConsultantListViewModel<CommonCardBean<Any>>, CommonCardBean<Any>>() {
    fun isAdapterEmptyEnabled(): Boolean {
        return true
    }
    companion object Factory{
        //需传参初始化数据
        fun newInstance(path: String, originUrl: String): ConsultantListFragment {
            val fragment = ConsultantListFragment()
            val bundle = Bundle()
            // Arguments are stored under key_path and originUrl, so anything reading them must use
            // these exact strings.
            bundle.putString("key_path", path)
            bundle.putString("originUrl", originUrl)
            fragment.arguments = bundle
            return fragment

        }
    }

    /**
     * Stays null until the view model delivers filter items; it gates both the reload in
     * doSelfOperate and opening the panel.
     */
    private var filterBean : ConsultantFilterBean? = null

    private var topFilterView: ConsultantTopFilterView? = null
    //筛选面板
    private var filterView : ConsultantFilterView? = null

    private var rootView: FrameLayout? = null

    /**
     * Holds -1 until the top bar reports a price order.
     */
    private var priceAsc = -1

    /**
     * Changed by outComplexRefreshList only when the value is non-empty and not the literal string
     * "null".
     */
    var complexValue = "default"

    private var keyWord : String = ""


    override fun initConfig() {
        super.initConfig()
        // The full nested generic type is kept here so the page response can be parsed into card
        // beans despite type erasure.
        mJsonTypeToken = object : TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any>>>>() {}.type
        mAdapter = ICommonAdapter(requireContext(), "20109")
        mAdapter!!.replaceItems(mData)
    }

    override fun doSelfOperate() {
        //加载加载筛选项
        if (null == filterBean)viewModel.loadFilterItems()
    }

    fun clearSearch() {
        keyWord = ""
        // Only removes the keyword from the parameters; no reload happens here.
        if (clearExpandAndCreate(false).containsKey("keyWord"))clearExpandAndCreate(false).remove("keyWord")
    }

    override fun initUi() {
        super.initUi()
        context?.let {context ->
            requireView().findViewById<FrameLayout>(R.id.fl_expand).removeAllViews()
            // The three callbacks handle price order, opening the panel and the identity toggle;
            // identity is sent only for value 1, and any other value drops the key.
            topFilterView = ConsultantTopFilterView(context).bindFilterActions({
                priceAsc = it
                clearExpandAndCreate(false)["priceAsc"] = it.toString()
                loadData()
            }, {
                showFilterView()
            }, {
                if (it == 1){
                    clearExpandAndCreate(false)["identity"] = it.toString()
                    loadData()
                }else{
                    clearExpandAndCreate(false).remove("identity")
                    loadData()
                }
            })
            topFilterView?.setFragment(this@ConsultantListFragment)
            requireView().findViewById<FrameLayout>(R.id.fl_expand).addView(topFilterView!!)
            val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            val params = refresh.layoutParams
            if (params != null && params is FrameLayout.LayoutParams) {
                // 44dp pushes the refresh layout below the top bar added to fl_expand; other
                // layout param types are left unchanged.
                params.topMargin = DisplayUtils.dpToPx(context, 44f)
            }
        }
        val manager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycle_list).apply {
            layoutManager = manager
            adapter = mAdapter
        }
    }

    override fun initListener() {
        super.initListener()
        viewModel.filterItems.observe(this){
            filterBean = it
            topFilterView?.setFilterBean(filterBean)
        }
    }



    override fun initDelegate() {
        super.initDelegate()
        // searchByKey and addFilterParams check this flag, so before it is set they only record
        // parameters without loading.
        viewCreated = true
        // made here: the default factory passes the Application only to an AndroidViewModel
        viewModel = ConsultantListViewModel(requireActivity().application)
    }

    /**
     * For example, parameters {city=X, sortType=2, identity=1} become {city=X, keyWord=key} before
     * loading.
     */
    fun searchByKey(key : String){
        keyWord = key
        //搜索时需要清空筛选条件
        clearExpandAndSortExceptCity()
        clearExpandAndCreate(false)["keyWord"] = keyWord
        if (viewCreated){
            loadData()
        }
    }

    /**
     * Keys absent from params keep their previous values, so this merges rather than replaces.
     */
    private fun applyFilterMap(params: Map<String, String>){
        for ((key, value) in params){
            clearExpandAndCreate(false)[key] = value
        }
        //筛选触发更新
        loadData()
    }


    private fun clearExpandAndSortExceptCity(){
        val kept : MutableMap<String, String> = HashMap()
        for (key in clearExpandAndCreate(false).keys){
            if (key == "province" || key == "city" || key == "district"){
                clearExpandAndCreate(false)[key]?.let { kept.put(key, it) }
            }
        }
        // The entries to keep must be copied into kept before this call, because the parameter
        // map is rebuilt after it.
        clearExpandAndCreate(true)
        for (key in kept.keys){
            clearExpandAndCreate(false)[key] = kept[key].toString()
        }
    }

    /**
     * Keeps only the two sort keys, so area keys are dropped too; {priceAsc=1, city=X, identity=1}
     * becomes {priceAsc=1}.
     */
    private fun clearExpandExceptSort(){
        val kept : MutableMap<String, String> = HashMap()
        for (key in clearExpandAndCreate(false).keys){
            if (key == "priceAsc" || key == "sortType"){
                clearExpandAndCreate(false)[key]?.let { kept.put(key, it) }
            }
        }
        clearExpandAndCreate(true)
        for (key in kept.keys){
            clearExpandAndCreate(false)[key] = kept[key].toString()
        }
    }


    override fun initView(view: View) {
        super.initView(view)
        if (rootView == null){
            // The panel is attached to the activity content view, so it overlays the whole screen
            // rather than just this fragment.
            rootView = activity?.findViewById(android.R.id.content)
        }
    }



    private fun showFilterView() {
        if (activity == null)return
        if (filterBean == null)return
        // The panel is built and given setData only once; later calls just make the same view
        // visible again.
        if (filterView == null){
            filterView = ConsultantFilterView(requireActivity())
            filterView!!.setData(filterBean!!)
                .addFilterAction {
                    //设置筛选条件参数
                    if (it.isNotEmpty()){
                        applyFilterMap(it)
                    }else{
                        clearExpandExceptSort()
                        //触发刷新数据
                        loadData()
                    }
            }.addOutClickAction {
                // Hides instead of removing, so the next showFilterView reuses this view.
                filterView!!.visibility = View.GONE
            }

            rootView?.addView(filterView)
        }else{
            filterView?.visibility = View.VISIBLE
        }
    }

    override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, info: CommonHeadInfo?) {
        super.onLoadDataSuccess(data, info)
        // Cards are appended to mData, while the adapter replaces its items on the first page and
        // appends otherwise.
        val cards = dealCardGroup(filterList(data))
        mData.addAll(cards)
        mAdapter?.setOrAppendItems(isFirstPage(), cards)
    }


    override fun onDestroyView() {
        // The panel lives in the activity's view tree, so it must be removed here and the
        // reference cleared for the next view to build a fresh one.
        filterView?.let { rootView?.removeView(it) }
        filterView = null
        super.onDestroyView()
    }

    /**
     * With refresh true the sort key is always overwritten and data reloaded; with false it is set
     * and loaded only when no sortType exists yet.
     */
    fun outComplexRefreshList(refresh : Boolean, complexKey: String, complexValue: String?) {
        if (!complexValue.isNullOrEmpty() && complexValue != "null")
            this.complexValue = complexValue
        if (refresh){
            clearExpandAndCreate()["sortType"] = complexKey
            loadData()
        }else{
            if (!clearExpandAndCreate(false).containsKey("sortType")){
                clearExpandAndCreate()["sortType"] = complexKey
                loadData()
            }
        }
    }

    fun addFilterParams(params: Map<String, String>) {
        // A new area replaces the old one, so a city or district it lacks is not kept.
        if (params.containsKey("province")) listOf("city", "district").forEach { clearExpandAndCreate(false).remove(it) }
        // params[key] cannot be null here because the key comes from params itself; for example
        // {province=A} over {city=B} leaves only province=A.
        for (key in params.keys.toList()){
            clearExpandAndCreate(false)[key] = params[key]!!
        }
        if (viewCreated){
            loadData()
        }
    }
}
