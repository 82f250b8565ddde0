/*
 * Shows a refund-request screen by hosting an OrderRefundFragment built from this activity's URL.
 */
package com.zendemex.health.ui.order.refund

import androidx.fragment.app.Fragment
import com.zendemex.health.base.IFragmentReplaceActivity

class OrderRefundActivity : IFragmentReplaceActivity() {

    override fun initView() {
        setTitle2("退款申请")
        replaceContent()
    }

    /**
     * A null URL is passed on as an empty string.
     */
    override fun createFragment(): Fragment = OrderRefundFragment.newInstance(getUrl() ?: "")
}
