/*
 * Hosts a FindDoctorListFragment built from the ORIGIN_URL_KEY extra, hands back presses to it,
 * and passes clearDept on to it.
 */
package com.zendemex.health.ui.custom.doctor.list

import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.base.ICardFragmentActivity

/**
 * @describe 找医生列表
 */
class FindDoctorListActivity : ICardFragmentActivity<CommonCardBean<Any>>() {

    override fun createFragment(): FindDoctorListFragment {
        // The route's URL (its containerId and filters); none is passed as an empty string.
        return FindDoctorListFragment.newInstance(intent.getStringExtra(ORIGIN_URL_KEY) ?: "")
    }

    /**
     * Returns true only when no fragment exists; otherwise the fragment handles the back press and
     * false is returned.
     */
    override fun doSelfOperate(): Boolean {
        if (getMFragment() == null) {
            return true
        }
        (getMFragment()!! as FindDoctorListFragment).onBackPress()
        return false
    }

    fun clearDept() {
        // The type check skips any fragment that is not a FindDoctorListFragment.
        if (getMFragment() != null && getMFragment() is FindDoctorListFragment) {
            (getMFragment() as FindDoctorListFragment).clearDept()
        }
    }
}
