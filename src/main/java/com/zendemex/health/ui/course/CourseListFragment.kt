/*
 * Shows course cards in a vertical RecyclerView on top of the shared card-fragment base.
 * initConfig sets the response type and a fresh adapter, then refills it from mData. Because of
 * this, cards kept in mData reappear after the view is rebuilt. Each successful load filters and
 * groups the new cards, then adds them to mData and the adapter.
 */
package com.zendemex.health.ui.course

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.recycler.LinearLayoutManager
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.health.R
import com.zendemex.health.base.ICommonCardFragment
import com.zendemex.health.ui.common.adapter.ICommonAdapter
import com.zendemex.health.ui.course.vm.CourseListViewModel

class CourseListFragment :ICommonCardFragment<CourseListViewModel<CommonCardBean<Any>>,CommonCardBean<Any>>(){
    companion object{
        /**
         * Stores the path and origin URL in the fragment arguments under the keys shown.
         */
        fun newInstance(path:String,originUrl:String): CourseListFragment {
            val args = Bundle()
            args.putString("key_path",path)
            args.putString("originUrl",originUrl)
            val fragment = CourseListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initConfig() {
        super.initConfig()
        // Tells the base class how to parse the paged card response.
        mJsonTypeToken = CourseListResponseType().type
        mAdapter = ICommonAdapter(requireContext())
        // Puts the cards already in mData back into the adapter, and throws if mAdapter is
        // null.
        mAdapter!!.replaceItems(mData)
    }

    override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, headInfo: CommonHeadInfo?) {
        super.onLoadDataSuccess(data, headInfo)
        // Raw data is filtered first and then grouped, and only the result is kept.
        val cardList=dealCardGroup(filterList(data))
        mData.addAll(cardList)
        // On the first page the adapter gets isFirstPage() as true, otherwise false, while mData
        // always grows.
        mAdapter?.setOrAppendItems(isFirstPage(), cardList)
    }

    override fun createSelfViewModel() {
        super.createSelfViewModel()
        viewCreated = true
        // The cast is unchecked, since the class literal carries no type argument.
        viewModel = ViewModelProvider(this)[CourseListViewModel::class.java] as CourseListViewModel<CommonCardBean<Any>>
    }

    override fun initUi() {
        super.initUi()
        val manager= LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycle_list).apply {
            layoutManager=manager
        }
        requireView().findViewById<RecyclerView>(R.id.recycle_list).adapter = mAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
