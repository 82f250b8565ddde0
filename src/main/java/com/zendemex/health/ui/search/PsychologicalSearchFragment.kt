/*
 * Lists psychological test results for a search keyword, using the same paged home-search path as
 * the article search but with type "4". Tapping a test stores its scaleId and opens its scheme for
 * a result. refreshSingleItem later re-fetches that one test's status and hands it to the adapter.
 * Every cast to ChoiceTestAdapter relies on the adapter that initConfig creates.
 */
package com.zendemex.health.ui.search

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.zendemex.base.network.FormTask
import com.zendemex.health.R
import com.zendemex.health.adapter.ChoiceTestAdapter
import com.zendemex.health.bean.TestListBean
import com.zendemex.health.bean.TestStatusBean

import app.listener2.InfoCallback
import app.request.TestStatusRequest
import app.util2.UrlRouter

import kotlinx.android.synthetic.main.fragment_base_list.*

class PsychologicalSearchFragment() : BaseSearchRefreshFragment<TestListBean>() {

    // Holds the scaleId of the last tapped test. It is empty until the first tap, and
    // refreshSingleItem sends it as it is.
    private var mScaleId: String = ""

    constructor(keyWord: String) : this() {
        keyword = keyWord
    }

    override fun initLayout(): Int = R.layout.fragment_base_list

    override fun onSetListener(v: View) {
        super.onSetListener(v)
    }

    override fun initConfig() {
        path = "/zendemex/app/homeSearch"
        // This must stay a ChoiceTestAdapter, or the casts in initView and getTestStatus fail at
        // runtime.
        mAdapter = ChoiceTestAdapter(mActivity, 0)
        pageSize = 10
        pagedMode = true
        totalMode = false
        responseType = PsychologicalSearchResultType().type
    }

    override fun netWorkError() {
        // The list is hidden here, so the retry path relies on requestOK to make it visible again.
        recy_list.visibility = View.GONE
        autoclearanimation.clearViews()
        autoclearanimation.showNetworkError(View.OnClickListener {
            mAdapter.clear()
            onRequestData(true)
        })
    }

    override fun addParamsByPage(formTask: FormTask<*>?) {
        super.addParamsByPage(formTask)
        // The value "4" selects psychological tests. The article search sends "2".
        formTask?.addParams("homeSearchType", "4")
    }

    override fun initView(v: View) {
        super.initView(v)
        recy_list.setBackgroundResource(R.drawable.bg_new_shadow_r8_white)
        recy_list.layoutManager = LinearLayoutManager(mActivity)
        recy_list.adapter = mAdapter
        (mAdapter as ChoiceTestAdapter).setOnTestItemClickListener(object : InfoCallback {
            override fun onInfoReady(scaleId: String, scheme: String?, extra1: String?, extra2: String?) {
                mScaleId = scaleId
                UrlRouter.getInstance()
                    .openSchemeForResult(requireActivity(), scheme, FindSearchActivity.REQUEST_PSYCHOLOGICAL)
            }
        })
        autoclearanimation.showLoading()
    }

    /**
     * 刷新上次点击的测评条目状态
     * */
    fun refreshSingleItem() {
        // If no test was tapped yet, this requests status for an empty scaleId.
        getTestStatus(mScaleId)
    }

    private fun getTestStatus(scaleId: String?) {
        val task = TestStatusRequest().apply {
            addParams("scaleId", scaleId)
        }
        disposables.add(
            HttpTool.start(task, object :
                Response<TestStatusBean?> {
                // Only a non-null bean reaches refreshItem. Nulls and failures leave the row as it
                // is.
                override fun onSuccess(bean: TestStatusBean?) {
                    if (bean != null) {
                        (mAdapter as ChoiceTestAdapter).refreshItem(bean)
                    }
                }

                override fun onFailure(error: Int, msg: String?) {
                }
            })
        )
    }


    override fun requestOK(list: MutableList<TestListBean>?) {
        recy_list.visibility = View.VISIBLE
        autoclearanimation.clearViews()
        // setOrAppendItems takes the refreshing flag, so it decides itself whether to replace the
        // list or append to it.
        mAdapter.setOrAppendItems(refreshing, list)
    }

    override fun requestError(msg: String?) {
        autoclearanimation.clearViews()
        val items = mAdapter.getItems()
        // The empty view only appears when there are no items, null included, so a failed next
        // page keeps the loaded rows.
        if (items == null || items.isEmpty()) {
            recy_list.visibility = View.GONE
            autoclearanimation.showEmptyContent("未搜索到相关内容")
        }
    }
}
