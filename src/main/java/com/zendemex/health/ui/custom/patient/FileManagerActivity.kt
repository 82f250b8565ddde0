/*
 * Hosts the archive-management list: createFragment returns the list fragment, and initView sets
 * the title before calling replaceContent.
 */
package com.zendemex.health.ui.custom.patient

import androidx.fragment.app.Fragment
import com.zendemex.health.base.IFragmentReplaceActivity
import com.zendemex.health.ui.custom.patient.list.FileManagerListFragment

/**
 * 档案管理页面
 */
class FileManagerActivity : IFragmentReplaceActivity() {

    override fun createFragment(): Fragment = FileManagerListFragment.newInstance()

    override fun initView() {
        setTitle2("档案管理")
        replaceContent()
    }
}
