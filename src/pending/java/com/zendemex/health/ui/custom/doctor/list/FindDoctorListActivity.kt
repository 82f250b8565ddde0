package com.zendemex.health.ui.custom.doctor.list

import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.base.ICardFragmentActivity

/**
 * @describe 找医生列表
 */
class FindDoctorListActivity : ICardFragmentActivity<CommonCardBean<Any>>() {

    override fun createFragment(): FindDoctorListFragment {
        // A null container id is passed as an empty string.
        return FindDoctorListFragment.newInstance(mContainerId ?: "")
    }

    override fun doSelfOperate(): Boolean {
        // Returns true only when there is no fragment to hand the back press to.
        if (mFragment == null) {
            return true
        }
        (mFragment!! as FindDoctorListFragment).onBackPress()
        return false
    }

    fun clearDept() {
        // The type check alone already rules out null.
        if (mFragment != null && mFragment is FindDoctorListFragment) {
            (mFragment as FindDoctorListFragment).clearDept()
        }
    }
}
