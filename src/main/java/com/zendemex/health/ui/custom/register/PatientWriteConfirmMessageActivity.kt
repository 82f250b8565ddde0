/*
 * Hosts either the information-entry fragment or the confirm fragment, chosen from the messageType
 * intent extra.
 */
package com.zendemex.health.ui.custom.register

import androidx.fragment.app.Fragment
import com.zendemex.health.base.IFragmentReplaceActivity

/**
 * <p>
 * 填写或确认信息页面
 * </p>
 */
class PatientWriteConfirmMessageActivity : IFragmentReplaceActivity() {

    override fun createFragment(): Fragment {

        // A missing extra defaults to 0, which selects the entry fragment; any other value selects
        // confirmation. getUrl() must be non-null.
        val type: Int = getIntentValue("messageType", 0)
        return if (type == 0) {
            PatientWriteMessageFragment.newInstance(this.getUrl()!!)
        } else {
            PatientConfirmMessageFragment.newInstance(this.getUrl()!!)
        }
    }

    override fun initView() {
        replaceContent()
    }

}
