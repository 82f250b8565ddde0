/*
 * Activity that only supplies the activity_add_certificate layout to BaseActivity, with empty view
 * setup and data request.
 */
package com.zendemex.health.ui.newconsult

import com.zendemex.base.BaseActivity
import com.zendemex.health.R

/**
 * 添加资格证书
 */
class AddCertificateActivity : BaseActivity() {


    override fun initLayout() = R.layout.activity_add_certificate

    override fun initView() {

    }

    override fun onRequestData() {

    }
}
