/*
 * Loads and shows a paged list of consultants from a fixed path, filtered by values from the
 * fragment arguments and from setFilter. The base refresh fragment drives paging. addParamsByPage
 * and addSelfParams add type "0", areas and an optional key/value pair. doFinalRequest then adds
 * page and limit and passes the map to the view model. Results return through the LiveData
 * observers in initViewModelAction and end in requestOK or requestError, while scroll state from
 * ns_view is rebroadcast on EventBus as AssistantEvent.
 */
package com.zendemex.health.ui.home.consultation

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.bean.ResponseDataBean
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseRefreshFragment
import com.zendemex.base.bean.ResponsePageBean
import com.zendemex.base.network.FormTask
import app.health.util.StringUtils
import com.zendemex.health.R
import com.zendemex.health.adapter.ConsultationAdapter
import com.zendemex.health.bean.AssistantEvent
import com.zendemex.health.bean.ConsultationListBean
import com.zendemex.health.ui.home.consultation.vm.ConsultantPageViewModel
import app.util2.init
import kotlinx.android.synthetic.main.fragment_base_list.*
import org.greenrobot.eventbus.EventBus

/**
 * 咨询列表页
 */
class ConsultationFragment : BaseRefreshFragment<ConsultationListBean>() {

    private lateinit var mViewModel: ConsultantPageViewModel
    private var areas: String? = null
    private var mKey: String? = null
    private var mValue: String? = null

    companion object {
        /**
         * Stores the three values under the keys that initView reads back, and a null value is
         * stored as null.
         */
        fun newInstance(paramKey: String?, paramValue: String?, areas: String?): ConsultationFragment =
            ConsultationFragment().also {
                it.arguments = Bundle().also { bundle ->
                    bundle.putString("mKey", paramKey)
                    bundle.putString("mValue", paramValue)
                    bundle.putString("areas", areas)
                }
            }
    }

    override fun initConfig() {
        path = "/zendemex/consulting/getConsultantList"
        mAdapter = ConsultationAdapter(mActivity, "咨询首页")
        pageSize = 10
        pagedMode = true
        // Gives the generic type of the expected response, ResponseBean wrapping ResponseDataBean
        // of ConsultationListBean items.
        responseType = object : TypeToken<ResponseBean<ResponseDataBean<ConsultationListBean>>>() {}.type

    }

    override fun netWorkError() {
        autoclearanimation.clearViews()
        autoclearanimation.showNetworkError(View.OnClickListener {
            mAdapter.clear()
            mAdapter.notifyDataSetChanged()
            getData(true)
        })
    }

    /**
     * Entries are merged into mParamsMap, overwriting equal keys and never removing earlier ones.
     * Without an attached activity the values are only stored and used by the next load.
     */
    fun setFilter(paramsMap: HashMap<String, String>) {
        paramsMap.forEach {
            mParamsMap[it.key] = it.value
        }
        mActivity ?: return
        getData(true)
    }

    override fun addParamsByPage(formTask: FormTask<*>) {
        super.addParamsByPage(formTask)
        formTask.addParams("type", "0")
        formTask.addParams("areas", areas)
        // The pair is added only when both parts are non-empty, so a key without a value sends
        // nothing.
        if (StringUtils.isNotEmpty(mKey) && StringUtils.isNotEmpty(mValue)) {
            formTask.addParams(mKey!!, mValue)
        }
        // Entries with empty values are skipped, so setting a filter to "" leaves it out of the
        // request.
        mParamsMap.forEach {
            if (StringUtils.isNotEmpty(it.value)) formTask.addParams(
                it.key,
                it.value
            )
        }
    }

    override fun initLayout(): Int = R.layout.fragment_base_list

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both are assigned before super.onCreate, so they are already set while the base class
        // creates itself.
        cursorMode = true
        mViewModel = ViewModelProvider(this).get(ConsultantPageViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView(v: View) {
        super.initView(v)
        recy_list.init(mActivity, mAdapter, 1)
        recy_list.setBackgroundColor(mActivity.resources.getColor(R.color.color_black_10))

        // Arguments are read here, so areas, mKey and mValue stay null until the view is built.
        arguments?.run {
            areas = getString("areas")
            mKey = getString("mKey")
            mValue = getString("mValue")
        }

        ns_view.setOnStateChange {
            // 适配器刷新中时不分发滑动状态
            if ((mAdapter as ConsultationAdapter).isRefresh()) return@setOnStateChange

            // A state of 1 posts AssistantEvent(1), and any other state posts AssistantEvent(2).
            if (it == 1) {
                EventBus.getDefault().post(AssistantEvent(1))
            } else {
                EventBus.getDefault().post(AssistantEvent(2))
            }
        }
    }

    override fun initViewModelAction() {
        mViewModel.consultantListData.observe(this, Observer<ResponsePageBean<ConsultationListBean>> {
            loading = false
            if (it == null) {
                // A null result counts as a failure. During load-more the page number is stepped
                // back, so the same page is asked for again.
                if (!refreshing) page--
                requestError(null)
                return@Observer
            }
            // An empty list goes to requestError without changing page.
            if (it.list == null || it.list!!.isEmpty()) {
                requestError(null)
                return@Observer
            }
            updateTotal(it.total)
            requestOK(it.list)
        })

        mViewModel.run {
            loadingLiveData().observe(this@ConsultationFragment, Observer {
                if (!it) {
                    autoClearLayout.clearViews()
                }
            })
            refreshingLiveData().observe(this@ConsultationFragment, Observer {
                if (!it) {
                    refreshLayout.finishLoadMore()
                    refreshLayout.finishRefresh()
                }
            })
        }
    }


    /**
     * page and limit overwrite any same keys. For example, page 3 with pageSize 10 sends page "3"
     * and limit "10".
     */
    override fun doFinalRequest(params: java.util.HashMap<String, String>) {
        params["page"] = page.toString()
        params["limit"] = pageSize.toString()
        mViewModel.getPageConsultantList(params)
    }

    override fun addSelfParams(extParams: java.util.HashMap<String, String>) {
        val currentStrArea = areas
        extParams["type"] = "0"
        // The literal string "null" is skipped here as well as null or empty.
        if (!currentStrArea.isNullOrEmpty() && currentStrArea != "null") {
            extParams["areas"] = currentStrArea
        }
        val key: String? = mKey
        val value: String? = mValue
        if (!key.isNullOrEmpty() && !value.isNullOrEmpty()) {
            extParams[key] = value
        }
    }

    override fun requestOK(list: MutableList<ConsultationListBean>?) {
        autoclearanimation.clearViews()
        // A refresh replaces the adapter items and a load-more appends to them.
        mAdapter.setOrAppendItems(refreshing, list)
    }

    override fun requestError(msg: String?) {
        // A refresh error clears the list. The empty-state icon appears only when no items remain,
        // so a failed load-more keeps the rows already shown.
        if (refreshing) mAdapter.clear()
        if (!mAdapter.hasItems()) {
            autoclearanimation.showEmptyWithIcon("暂时没有数据～", R.drawable.list_not)
        }
    }
}
