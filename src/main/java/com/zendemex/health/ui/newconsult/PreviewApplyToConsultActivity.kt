/*
 * Activity that only supplies the activity_preview_apply_consult layout to BaseActivity, with
 * empty view setup and data request.
 */
package com.zendemex.health.ui.newconsult

import com.zendemex.base.BaseActivity
import com.zendemex.health.R

/**
 * 预览认证申请
 */
class PreviewApplyToConsultActivity : BaseActivity() {

    override fun initLayout() = R.layout.activity_preview_apply_consult

    override fun initView() {

    }

    override fun onRequestData() {
    }
}
