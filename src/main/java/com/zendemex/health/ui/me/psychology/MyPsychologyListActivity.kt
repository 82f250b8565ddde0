package com.zendemex.health.ui.me.psychology

import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.base.IActivity

/**
 * The caller's tests ("我的测评"): the list of every test taken or bought, opened from the tests pages.
 */
class MyPsychologyListActivity : IActivity() {

    override fun initLayout(): Int = R.layout.activity_searchlist_layout

    override fun initView() {
        findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle("我的测评")
        supportFragmentManager.beginTransaction()
            .add(R.id.formBody, MyPsychologyListFragment.newInstance("", 0, null))
            .commit()
    }

    override fun onRequestData() {
    }
}
