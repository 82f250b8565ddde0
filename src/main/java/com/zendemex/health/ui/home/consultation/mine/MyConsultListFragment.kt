package com.zendemex.health.ui.home.consultation.mine

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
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
}
