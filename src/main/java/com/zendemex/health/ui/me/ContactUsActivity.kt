/*
 * Shows a contact screen whose copy button puts QQ_NUMBER on the system clipboard as plain text
 * labelled "qq", then confirms with a toast.
 */
package com.zendemex.health.ui.me

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.BaseActivity
import com.zendemex.base.view.Button
import com.zendemex.health.R

class ContactUsActivity : BaseActivity(), View.OnClickListener {

    companion object {
        const val QQ_NUMBER = "100200300"
    }

    override fun initLayout(): Int {
        return R.layout.activity_contact_us
    }

    override fun onRequestData() {
        TODO("Not yet implemented")
    }

    override fun initView() {
        findViewById<Button>(R.id.btn_copy).setOnClickListener {
            // The nullable cast means a missing clipboard service silently skips the copy, but the
            // success toast still appears.
            val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?
            val mClipData =
                    ClipData.newPlainText("qq", QQ_NUMBER)
            // 将ClipData内容放到系统剪贴板里。
            clipboardManager?.setPrimaryClip(mClipData)
            UIToast.show(this, "复制成功")
        }
    }
}
