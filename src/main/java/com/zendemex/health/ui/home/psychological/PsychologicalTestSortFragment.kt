/*
 * Shows a paged, refreshable list of tests for one category on top of BaseRefreshFragment.
 * initConfig sets the endpoint, adapter, page size and response type. The category id read from
 * the arguments is added to every page request. Results replace or extend the list depending on
 * refreshing, and failures switch the frame to an empty or network-error view.
 */
package com.zendemex.health.ui.home.psychological

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zendemex.base.network.FormTask
import app.util2.init

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseRefreshFragment
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.health.R
import com.zendemex.health.adapter.ChoiceTestAdapter
import com.zendemex.health.bean.TestListBean

/**
 * Description     :展示标签列表分类下列表页
 */
class PsychologicalTestSortFragment : BaseRefreshFragment<TestListBean>() {
    /**
     * Placeholder that initView overwrites from the arguments.
     */
    private var mCategoryId: String = "1"
    override fun initConfig() {
        path = "/scale/getClassList"
        mAdapter = ChoiceTestAdapter(mActivity, 0)
        pageSize = 10
        // Parsed as ResponseBean wrapping ResponseDataBeanInt of TestListBean items.
        responseType = object : TypeToken<ResponseBean<ResponseDataBeanInt<TestListBean>>>() {}.type
    }


    companion object {
        /**
         * Keeps the id in the arguments so a recreated fragment still knows its category.
         */
        fun newInstance(categoryId: String): PsychologicalTestSortFragment {
            val fragment = PsychologicalTestSortFragment()
            val bundle = Bundle()
            bundle.putString("categoryId", categoryId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun netWorkError() {
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).clearViews()
        // Retry empties the adapter first, then requests again with true, so stale rows are not
        // mixed with fresh ones.
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showNetworkError {
            mAdapter.clear()
            mAdapter.notifyDataSetChanged()
            onRequestData(true)
        }
    }

    override fun initView(v: View) {
        super.initView(v)
        // The !! throws if the fragment was created without newInstance.
        mCategoryId = arguments?.getString("categoryId")!!
        requireView().findViewById<RecyclerView>(R.id.recy_list).setBackgroundResource(R.drawable.bg_new_shadow_r8_white)
        requireView().findViewById<RecyclerView>(R.id.recy_list).init(mActivity, mAdapter)
    }

    override fun addParamsByPage(formTask: FormTask<*>?) {
        super.addParamsByPage(formTask)
        formTask?.addParams("categoryId", mCategoryId)
    }

    override fun requestOK(list: MutableList<TestListBean>?) {
        // A refresh replaces the items, and a later page appends to them.
        mAdapter.setOrAppendItems(refreshing, list)
    }

    override fun requestError(msg: String?) {
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).clearViews()
        // The empty placeholder appears only when nothing is shown, so a failed later page keeps
        // the loaded rows visible.
        if (mAdapter.itemCount == 0) {
            requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showEmptyWithIcon("暂时没有数据～", R.drawable.icon_default_nodata)
        }
    }

    override fun initLayout(): Int {
        return R.layout.fragment_base_list
    }
}
