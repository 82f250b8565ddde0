package com.zendemex.health.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.zendemex.base.BaseDialog
import com.zendemex.health.R
import com.zendemex.health.bean.DoctorDetailBean

/**
 * The doctor's full introduction (the doctor page's description tapped).
 */
class DoctorDetailDialog(context: Context, private val bean: DoctorDetailBean) : BaseDialog(context, R.style.DialogBottom) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_doctor_detail)
        window?.setGravity(Gravity.BOTTOM)
        findViewById<AppCompatTextView>(R.id.tv_name).text = bean.name
        findViewById<AppCompatTextView>(R.id.tv_desc).text = bean.areasMessage
        findViewById<AppCompatTextView>(R.id.btn_close).setOnClickListener { dismiss() }
    }

    override fun initView() {}

    override fun initData() {}

    override fun initListener() {}
}
