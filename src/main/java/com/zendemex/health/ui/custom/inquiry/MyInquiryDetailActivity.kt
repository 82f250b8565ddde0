/*
 * Hosts the inquiry detail screen, built from getUrl().
 */
package com.zendemex.health.ui.custom.inquiry

import com.zendemex.health.base.IFragmentReplaceActivity

/**
 * 问诊详情
 */
class MyInquiryDetailActivity : IFragmentReplaceActivity() {

    override fun initView() {
        replaceContent()
        setTitle2("问诊详情")
    }

    override fun createFragment(): MyInquiryDetailFragment {
        // A missing URL becomes an empty string.
        return MyInquiryDetailFragment.newInstance(getUrl() ?: "")
    }
}
