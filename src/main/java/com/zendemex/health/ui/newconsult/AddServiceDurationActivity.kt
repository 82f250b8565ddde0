/*
 * Activity that only supplies the activity_add_service_duration layout to BaseActivity, with empty
 * view setup and data request.
 */
package com.zendemex.health.ui.newconsult

import com.zendemex.base.BaseActivity
import com.zendemex.health.R

/**
 * 添加服务时长
 */
class AddServiceDurationActivity : BaseActivity() {


    override fun initLayout() = R.layout.activity_add_service_duration

    override fun initView() {

    }

    override fun onRequestData() {

    }
}
