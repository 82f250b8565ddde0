/*
 * Opens order confirmation: the fragment is built from the Intent's origin URL, and initView sets
 * the title before calling replaceContent.
 */
package com.zendemex.health.ui.custom.medicine

import androidx.fragment.app.Fragment
import com.zendemex.health.base.IFragmentReplaceActivity
import com.zendemex.base.common.constant.ArgKeys

class MedicineOrderConfirmActivity : IFragmentReplaceActivity() {

    /**
     * The !! throws if the Intent carries no ORIGIN_URL extra.
     */
    override fun createFragment(): Fragment = MedicineOrderConfirmFragment.createInstance(intent.getStringExtra(ArgKeys.ORIGIN_URL)!!)

    override fun initView() {
        setConfirmTitle()
        replaceContent()
    }

    private fun setConfirmTitle() {
        setTitle2("确认订单")
    }
}
