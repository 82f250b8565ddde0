package com.zendemex.health.ui.message

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.zendemex.health.account.AccountManager
import com.zendemex.health.ui.message.list.MessageSystemFragment
import com.zendemex.health.ui.message.vm.MessageViewModel

/**
 * The Messages tab: MainActivity's tab (HomeTabLogic, from = 1) and DrMainActivity's (from = 0).
 * The message list of [MessageSystemFragment] (the message groups and the conversations), with the
 * account as list/MessageActivity hands it on; as a tab its head has no back button.
 */
class MessageFragment(val from: Int = 0) : MessageSystemFragment() {

    init {
        val role = AccountManager.getInstance().getRole()
        arguments = Bundle().apply {
            putString("doctor_id", if (role == 1 || role == 2) AccountManager.getInstance().getPhone() else null)
            putBoolean(KEY_FROM_DOCTOR, true)
        }
    }

    override fun createSelfViewModel() {
        viewCreated = true
        viewModel = ViewModelProvider(this)[MessageViewModel::class.java]
    }
}
