/*
 * Shows consultation details by putting a MyConsultDetailFragment, built from contentId, into the
 * content area and setting the title.
 */
package com.zendemex.health.ui.consult

import com.zendemex.health.base.IFragmentReplaceActivity

class MyConsultDetailActivity : IFragmentReplaceActivity() {
    override fun initView() {
        replaceContent()
        setTitle2("咨询详情")
    }

    override fun createFragment(): MyConsultDetailFragment {
        return MyConsultDetailFragment.newInstance(contentId!!)
    }
}
