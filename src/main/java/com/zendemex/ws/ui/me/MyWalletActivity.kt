/*
 * Screen that hands the wallet layout id to IActivity; its view-setup and data-request hooks do
 * nothing.
 */
package com.zendemex.ws.ui.me

import com.zendemex.health.R
import com.zendemex.health.base.IActivity

class MyWalletActivity : IActivity() {

    override fun initLayout(): Int = R.layout.activity_mywallet_layout

    override fun initView() {

    }

    override fun onRequestData() {

    }
}
