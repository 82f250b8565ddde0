/*
 * Shows an order detail screen by putting an OrderDetailFragment, built from the activity's URL or
 * an empty string when getUrl returns null, into the content area and hiding the top toolbar.
 */
package com.zendemex.health.ui.order.detail

import android.view.View
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.base.IFragmentReplaceActivity

class OrderDetailActivity : IFragmentReplaceActivity() {

    override fun initView() {
        replaceContent()
        findViewById<TopNavigationWidgets>(R.id.top_toolbar).visibility = View.GONE
    }

    override fun createFragment(): OrderDetailFragment {
        return OrderDetailFragment.create(getUrl() ?: "")
    }
}
