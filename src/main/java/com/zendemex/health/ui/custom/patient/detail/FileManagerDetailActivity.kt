/*
 * Shows the patient detail screen: the fragment is built from getUrl(), or from an empty string
 * when that is null. initView sets the title and adds a delete button before calling
 * replaceContent.
 */
package com.zendemex.health.ui.custom.patient.detail

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.zendemex.health.R
import com.zendemex.health.base.IFragmentReplaceActivity
import com.zendemex.health.utils.ClickDebounceListener

/**
 * 档案管理详情页面
 */
class FileManagerDetailActivity : IFragmentReplaceActivity() {

    override fun createFragment(): Fragment {
        return FileManagerDetailFragment.newInstance(getUrl() ?: "")
    }

    override fun initView() {
        setTitle2("就诊人详情")
        addDeleteButton()
        replaceContent()
    }

    private fun addDeleteButton() {
        val deleteButton = AppCompatImageView(this)
        deleteButton.setOnClickListener(ClickDebounceListener {
            val fragment = mReplaceFragment
            // The click reaches deletePatient only while the shown fragment is a
            // FileManagerDetailFragment.
            if (fragment is FileManagerDetailFragment) {
                fragment.deletePatient()
            }
        })
        deleteButton.setImageResource(R.drawable.app_icon_del_light)
        addRightView(deleteButton)
    }
}
