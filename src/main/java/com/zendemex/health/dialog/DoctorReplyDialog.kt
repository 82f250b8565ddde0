package com.zendemex.health.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.zendemex.base.BaseDialog
import com.zendemex.health.R
import com.zendemex.health.bean.DoctorReplyBean

/**
 * How fast the doctor replies (the doctor page's reply row tapped).
 */
class DoctorReplyDialog(context: Context, private val bean: DoctorReplyBean) : BaseDialog(context, R.style.DialogBottom) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_doctor_reply)
        window?.setGravity(Gravity.BOTTOM)
        findViewById<AppCompatTextView>(R.id.tv_reply).text = bean.reply
        findViewById<AppCompatTextView>(R.id.tv_reply_rate).text = bean.replyRate
        findViewById<AppCompatTextView>(R.id.tv_desc).text = bean.replyDesc
        findViewById<AppCompatTextView>(R.id.btn_close).setOnClickListener { dismiss() }
    }

    override fun initView() {}

    override fun initData() {}

    override fun initListener() {}
}
