/*
 * Hosts the wallet screen, with a navigation host in R.id.fragment, a back button and a "more"
 * button that opens a popup. That popup has one entry, which starts BillListActivity. Back presses
 * only leave the activity when the visible navigation screen is MyWalletFragment; on any other
 * screen they go up in the navigation graph. The popup is built on the first tap and then reused.
 */
package com.zendemex.ws.ui.wallet

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.zendemex.base.view.CustomPopWindow
import com.ixrorel.basic.utils.UIUtils
import com.zendemex.base.view.ImageButton
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.base.IActivity

class MyWalletActivity: IActivity() {
    companion object{
        fun start(context: Activity) {
            context.startActivity(Intent(context, MyWalletActivity::class.java) )
        }
    }
    /**
     * Stays null until the first tap on the more button, then keeps the same popup for the rest of
     * the activity's life.
     */
    private  var popWindow : CustomPopWindow ?=null

    override fun initLayout() = R.layout.activity_my_wallet
    override fun onRequestData() {

    }

    override fun initView() {
        findViewById<ImageButton>(R.id.iv_more).setOnClickListener {
            showPopWindow()
        }

        findViewById<TopNavigationWidgets>(R.id.top).getBackButton().setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // Reads the primary navigation fragment from the navigation host's child manager. If this
        // is null or is not MyWalletFragment, the press navigates up instead.
        val fragment: Fragment? =
            supportFragmentManager.findFragmentById(R.id.fragment)?.childFragmentManager?.primaryNavigationFragment
        if (fragment is MyWalletFragment) super.onBackPressed() else onSupportNavigateUp()
    }
    override fun onSupportNavigateUp() :Boolean {
        val navController = Navigation.findNavController(this, R.id.fragment)
        return navController.navigateUp()
    }

    // shows the "more" popup aligned to the right edge of the more button
    private fun showPopWindow() {
        if (popWindow == null) {
            popWindow = CustomPopWindow.Builder(this)
                .setLayoutRes(R.layout.pop_wallet_more)
                .setBgDarkAlpha(0.9f)
                .enableBackgroundDark(true)
                .create()
            val contentView = popWindow!!.view
            // Opens the bill list and closes the popup.
            contentView.findViewById<TextView>(R.id.more_1).setOnClickListener {
                BillListActivity.start(this)
                popWindow?.dismiss()
            }
            val windowWidth = popWindow!!.width
            val imgWidth = findViewById<ImageButton>(R.id.iv_more).width
            // For example, with a 300px popup, a 48px button and 7dp equal to 21px, the offset is
            // 231. The popup then starts 231px left of the button, so its right edge sits 21px
            // beyond the button's right edge.
            val screenPx = windowWidth - imgWidth - UIUtils.dp2px(this,7)
            popWindow?.let {
                it.showAsDropDown(findViewById<ImageButton>(R.id.iv_more), -screenPx, 0)
            }
        } else {
            // Recomputes the offset each time the reused popup is shown, because the button's
            // width is read again.
            val windowWidth = popWindow!!.width
            val imgWidth = findViewById<ImageButton>(R.id.iv_more).width
            val screenPx = windowWidth - imgWidth - UIUtils.dp2px(this, 7)
            popWindow?.let {
                it.showAsDropDown(findViewById<ImageButton>(R.id.iv_more), -screenPx, 0)
            }
        }
    }



}
