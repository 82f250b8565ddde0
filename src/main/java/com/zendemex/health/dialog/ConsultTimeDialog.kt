/*
 * Shows a centered, full-width dialog whose title warns that five minutes remain, with the wording
 * picked by type, and one button that dismisses it.
 */
package com.zendemex.health.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.ixrorel.basic.utils.DeviceUtil
import com.zendemex.base.BaseDialog
import com.zendemex.base.view.Button
import com.zendemex.health.R

class ConsultTimeDialog(mContext: Context, var type: Int) : BaseDialog(mContext, R.style.BaseDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_consult_time)
        window?.let {
            val wlp = it.attributes
            wlp.y = 0
            wlp.width = DeviceUtil.getScreenSize(context).widthPixels
            it.setGravity(Gravity.CENTER)
            it.attributes = wlp
        }
        // The button does nothing beyond closing; no result reaches the caller.
        findViewById<Button>(R.id.btn_now).setOnClickListener {
            dismiss()
        }
        // A type of 0 selects the listening-time message and 1 the consultation-time message; any
        // other value leaves the layout's default title text unchanged.
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.tv_title).text = "倾听时间只剩5分钟了"
            }
            1 -> {
                findViewById<TextView>(R.id.tv_title).text = "咨询时间只剩5分钟了"
            }
        }
    }

    override fun initView() {

    }

    override fun initListener() {

    }

    override fun initData() {

    }

    override fun onClick(v: View) {

    }
}
