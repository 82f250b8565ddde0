/*
 * Shows a centered, full-width dialog with an avatar loaded from imgUrl, the title text and a
 * button that runs an optional caller callback before dismissing. Callers chain
 * setCloseOrderListener after construction. The callback is read at click time, so setting it any
 * time before the click works.
 */
package com.zendemex.health.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixrorel.basic.utils.DeviceUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.BaseDialog
import com.zendemex.base.view.Button
import com.zendemex.health.R

class ConsultOrderDialog(mContext: Context, private var imgUrl: String, private var title: String) : BaseDialog(mContext, R.style.BaseDialog) {

    private var closeOrderListener: (() -> Unit)? = null

    /**
     * Returns this so the setter can be chained onto the constructor call before show().
     */
    fun setCloseOrderListener(closeOrderListener: () -> Unit): ConsultOrderDialog {
        this.closeOrderListener = closeOrderListener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_consult_order)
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
        // imgUrl and title are read only here, when the dialog is created.
        findViewById<SimpleDraweeView>(R.id.iv_avatar).setImageURI(imgUrl)
        findViewById<TextView>(R.id.tv_name).text = title
        // With no listener set, the button only dismisses the dialog.
        findViewById<Button>(R.id.btn_go_order).setOnClickListener {
            closeOrderListener?.invoke()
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
