/*
 * Shows a DoctorRegisterListFragment as this screen's content, hiding the title bar in initView
 * before replaceContent runs.
 */
package com.zendemex.health.ui.custom.register

import com.zendemex.health.base.IFragmentReplaceActivity

class DoctorRegisterListActivity : IFragmentReplaceActivity() {

    override fun initView() {
        hideTitleBar()
        replaceContent()
    }

    override fun createFragment(): DoctorRegisterListFragment {
        return DoctorRegisterListFragment()
    }
}
