package com.zendemex.health.ui.home.consultation.mine

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.health.R
import com.zendemex.health.base.ICommonCardFragment
import com.zendemex.health.framework.lifecycle.IRefreshViewModel
import com.zendemex.health.ui.common.adapter.ICommonAdapter

/**
 * One tab of My consultations: the order cards that its tab's scheme (originUrl) lists, shown by
 * the common card adapter, with refresh and paging from ICommonCardFragment.
 */
class MyConsultListFragment : ICommonCardFragment<IRefreshViewModel<CommonCardBean<Any>>, CommonCardBean<Any>>() {

    companion object {
        fun newInstance(path: String, originUrl: String): MyConsultListFragment {
            val fragment = MyConsultListFragment()
            fragment.arguments = Bundle().apply {
                putString(PATH_KEY, path)
                putString("originUrl", originUrl)
            }
            return fragment
        }
    }

    override fun initConfig() {
        mJsonTypeToken = object : TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any>>>>() {}.type
        mAdapter = ICommonAdapter(requireContext())
    }

    override fun initDelegate() {
        super.initDelegate()
        viewCreated = true
        // made here: its constructor takes the Application, which ViewModelProvider's default factory hands only to an
        // AndroidViewModel, and the reflective lookup can't read the generic type argument
        viewModel = IRefreshViewModel(requireActivity().application)
    }

    override fun initUi() {
        super.initUi()
        requireView().findViewById<RecyclerView>(R.id.recycle_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = mAdapter
        }
    }

    override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, headInfo: CommonHeadInfo?) {
        mAdapter?.setOrAppendItems(isFirstPage(), dealCardGroup(filterList(data)))
    }
}
