/*
 * Shows a centered, full-width confirmation dialog with a message and two buttons: the left one
 * just closes it, and the right one notifies an optional DialogDismiss callback and then closes.
 * Custom button labels come through the four-argument constructor and are applied in onCreate, so
 * they must be supplied at construction.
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
import com.zendemex.health.listener.DialogDismiss

class DeleteDialog : BaseDialog {

    private var backdata: DialogDismiss? = null
    private val title: String
    /**
     * An empty label means the layout's own button text is kept.
     */
    private var left: String = ""
    private var right: String = ""

    /**
     * Delegates to the two-argument constructor for the message, then overrides both labels.
     */
    constructor(mContext: Context, title: String, leftString: String, rightString: String) : this(mContext, title) {
        this.left = leftString
        this.right = rightString
    }

    /**
     * Read at click time, so it may be set before or after show().
     */
    fun setOnDialogBack(back: DialogDismiss) {
        this.backdata = back
    }

    constructor(mContext: Context, title: String) : super(mContext, R.style.BaseDialog) {
        this.title = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_mood_delete)
        window?.let {
            val wlp = it.attributes
            wlp.y = 0
            wlp.width = DeviceUtil.getScreenSize(context).widthPixels
            it.setGravity(Gravity.CENTER)
            it.attributes = wlp
        }
        findViewById<TextView>(R.id.tv_content).text = title
        if (left.isNotEmpty()) {
            findViewById<Button>(R.id.btn_left).text = left
            findViewById<Button>(R.id.btn_left).text = left
        }
        if (right.isNotEmpty()) {
            findViewById<Button>(R.id.btn_right).text = right
            findViewById<Button>(R.id.btn_right).text = right
        }
        findViewById<Button>(R.id.btn_left).setOnClickListener {
            dismiss()
        }
        // The callback runs before the dialog closes; without one, the button only dismisses.
        findViewById<Button>(R.id.btn_right).setOnClickListener {
            backdata?.dismiss()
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
