/*
 * Screen that only supplies its layout; its view setup and data loading are empty.
 */
package com.zendemex.health.ui.psyc

import com.zendemex.health.R
import com.zendemex.health.base.IActivity

class PsychologicalSearchActivity : IActivity() {

    override fun initView() {

    }

    override fun initLayout(): Int = R.layout.activity_psychological_search

    override fun onRequestData() {

    }

}
