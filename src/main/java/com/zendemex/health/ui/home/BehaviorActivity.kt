/*
 * Screen that only supplies its layout, while its view setup and data loading do nothing.
 */
package com.zendemex.health.ui.home

import com.zendemex.health.R
import com.zendemex.health.base.IActivity

class BehaviorActivity : IActivity() {
    override fun initView() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_behavior
    }

    override fun onRequestData() {

    }


}
