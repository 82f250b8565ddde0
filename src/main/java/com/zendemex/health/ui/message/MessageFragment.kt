package com.zendemex.health.ui.message

import android.view.View
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R

/**
 * The Messages tab: MainActivity's tab (HomeTabLogic, from = 1) and DrMainActivity's (from = 0).
 * Shows the message groups of [MessageActivity]; as a tab it has no back button.
 */
class MessageFragment(val from: Int = 0) : MessageActivity() {

    override fun onFindView(rootView: View) {
        super.onFindView(rootView)
        rootView.findViewById<TopNavigationWidgets>(R.id.top_nav_widget)?.setBackVisible(false)
    }
}
