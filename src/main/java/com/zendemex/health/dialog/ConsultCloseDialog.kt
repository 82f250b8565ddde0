/*
 * Shows a centered, full-width dialog with a close icon and two buttons. Every control only
 * dismisses the dialog, and the two buttons first show a short toast. All wiring happens in
 * onCreate, so the BaseDialog init hooks are left empty.
 */
package com.zendemex.health.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.ixrorel.basic.utils.DeviceUtil
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.BaseDialog
import com.zendemex.base.view.Button
import com.zendemex.health.R

class ConsultCloseDialog(mContext: Context) : BaseDialog(mContext, R.style.BaseDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_consult_close)
        // The width is set to the screen width in pixels and the y offset is reset; the attributes
        // are assigned back so the window applies them.
        window?.let {
            val wlp = it.attributes
            wlp.y = 0
            wlp.width = DeviceUtil.getScreenSize(context).widthPixels
            it.setGravity(Gravity.CENTER)
            it.attributes = wlp
        }
        findViewById<ImageView>(R.id.iv_img_close).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.btn_close).setOnClickListener {
            UIToast.show(mContext, "暂时关闭")
            dismiss()
        }
        findViewById<Button>(R.id.btn_finish).setOnClickListener {
            UIToast.show(mContext, "结束咨询")
            dismiss()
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
