/*
 * createFragment builds a MessageSystemFragment from the account's role and phone, and initView
 * hides the title bar before calling replaceContent.
 */
package com.zendemex.health.ui.message.list

import androidx.fragment.app.Fragment

import com.zendemex.health.account.AccountManager

import com.zendemex.health.base.IFragmentReplaceActivity

class MessageActivity: IFragmentReplaceActivity() {

    companion object {
        const val FRAGMENT_SYSTEM_KEY = "fragment_system"

        const val DOCTOR_ID_KEY = "doctor_id"

    }

    override fun createFragment(): Fragment {
        val userRole = AccountManager.getInstance().getRole()
        val phone = AccountManager.getInstance().getPhone()
        // Only roles 1 and 2 hand the account's id to the fragment
        var doctorId: String? = if (userRole == 1 || userRole == 2)
            phone
        else
            null
        // The phone number is passed as the doctor id, so every other role gives the fragment a
        // null id.
        return MessageSystemFragment.newInstance(doctorId)
    }

    override fun initView() {
        hideTitleBar()
        replaceContent()
    }

}
