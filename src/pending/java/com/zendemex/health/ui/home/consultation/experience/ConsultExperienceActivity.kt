/*
 * Hosts one fragment below a toolbar stretched under the status bar. initView adds the status bar
 * height to the toolbar's height and top padding. It then places the fragment tagged
 * ConsultExperienceFragment into fragment_container and commits at once.
 */
package com.zendemex.health.ui.home.consultation.experience

import app.util2.DisplayUtils
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import kotlinx.android.synthetic.main.activity_consult_ecperience.*

class ConsultExperienceActivity : IActivity() {
    override fun initView() {
        val topBarParams = toolbar.layoutParams
        val statusBarHeight = DisplayUtils.getStatusBarHeight(this)
        // For example, a 56-pixel toolbar with a 24-pixel status bar becomes 80, and that total is
        // passed to a new fragment.
        topBarParams.height = topBarParams.height + statusBarHeight
        toolbar.setPadding(0,statusBarHeight,0,0)

        // An existing fragment with this tag is reused as it is, so only a newly created one
        // receives the current height.
        var userFragment = supportFragmentManager.findFragmentByTag("ConsultExperienceFragment")
        if (userFragment == null) {
            userFragment = ConsultExperienceFragment.newInstance(topBarParams.height)
        }
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.fragment_container, userFragment, "ConsultExperienceFragment")
        ft.commitNowAllowingStateLoss()
    }

    override fun loadData() {
        super.loadData()
    }

    override fun initLayout(): Int = R.layout.activity_consult_ecperience
}
