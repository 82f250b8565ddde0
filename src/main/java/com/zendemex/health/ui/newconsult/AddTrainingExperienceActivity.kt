/*
 * Activity that only supplies the activity_add_training_experience layout to BaseActivity, with
 * empty view setup and data request.
 */
package com.zendemex.health.ui.newconsult

import com.zendemex.base.BaseActivity
import com.zendemex.health.R

/**
 * 添加培训经历
 */
class AddTrainingExperienceActivity : BaseActivity() {


    override fun initLayout() = R.layout.activity_add_training_experience

    override fun initView() {

    }

    override fun onRequestData() {

    }
}
