/*
 * Shows counselor check-in instructions. It fills txt_address with the remote config's scan_url
 * when that value is non-empty. The scan button opens ScanActivity and closes this screen.
 */
package com.zendemex.health.ui.me

import android.content.Intent
import android.widget.TextView
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.Button
import com.zendemex.base.view.ImageButton
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import app.health.util.StringUtils

class  CounselorCheckInActivity : IActivity() {

    override fun onRequestData() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_counselor_checkin_layout
    }

    override fun initView() {
        // Any exception while reading the remote config is swallowed, so the address keeps the
        // text from the layout.
        try {
            val config = CurrentData.remoteConfig().get()
            if (StringUtils.isNotEmpty(config.basic.scan_url)) {
                findViewById<TextView>(R.id.txt_address).text = CurrentData.remoteConfig().get().basic.scan_url + ""
            }
        } catch (ignored: Exception) {
        }
        findViewById<ImageButton>(R.id.btv_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_scan).setOnClickListener {
            activity.startActivity(Intent(activity, ScanActivity::class.java))
            // Finishing after the start means going back from ScanActivity skips this screen.
            finish()
        }
    }
}
