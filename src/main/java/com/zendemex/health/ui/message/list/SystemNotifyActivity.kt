/*
 * Shows an AppMessageFragment for one notification category, which an int intent extra selects.
 * mMsgType starts as MSG_TYPE_SYSTEM and only onInitData changes it, so onInitData must run before
 * initView and createFragment for the other types to take effect. The same type sets the title and
 * goes to the fragment.
 */
package com.zendemex.health.ui.message.list

import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.zendemex.health.account.AccountManager

import com.zendemex.health.R
import com.zendemex.health.base.IFragmentReplaceActivity
import com.zendemex.health.health_util.bus.RainDataBus

class SystemNotifyActivity: IFragmentReplaceActivity() {

    companion object {

        const val NOTIFY_KEY_EXTRA = "notify_key"

        const val NOTIFY_MSG_TYPE_EXTRA = "notify_msg_type"


        const val MSG_TYPE_SYSTEM = 1

        const val MSG_TYPE_ACCOUNT = 11

        const val MSG_TYPE_ORDER = 12

        const val MSG_TYPE_ACTIVITY = 13

    }

    private var mMsgType = MSG_TYPE_SYSTEM

    val mRootView: FrameLayout by lazy { findViewById<FrameLayout>(android.R.id.content) }



    override fun createFragment(): Fragment {
        val userRole = AccountManager.getInstance().getRole()
        val phone = AccountManager.getInstance().getPhone(false)
        // Only roles 1 and 2 hand the account's id to the fragment
        return AppMessageFragment.newInstance(mMsgType, if (userRole == 1 || userRole == 2) phone else null)
    }

    override fun doSelfOperate(): Boolean {
        // When the fragment is an AppMessageFragment, its own doSelfOperate result decides; the
        // bus post and the super call run only when no such fragment is present.
        val isHandle = if (mReplaceFragment != null && mReplaceFragment is AppMessageFragment) {
            (mReplaceFragment as AppMessageFragment).doSelfOperate()
        } else {
            RainDataBus.with<String>("clear_message_type").post(mMsgType.toString())
            super.doSelfOperate()
        }
        return isHandle
    }

    override fun onInitData(): Boolean {
        // Example: an intent whose notify_key is 12 selects MSG_TYPE_ORDER and the order title,
        // and a missing extra falls back to 1, the system type.
        mMsgType = this.intent.getIntExtra(NOTIFY_KEY_EXTRA,  MSG_TYPE_SYSTEM)
        return super.onInitData()
    }


    override fun initView() {
        // A value outside the four constants sets no title here, but the fragment is still loaded.
        when (mMsgType) {
           MSG_TYPE_SYSTEM -> {
               setTitle(getString(R.string.str_notify_system))
           }
            MSG_TYPE_ACCOUNT -> {
                setTitle(getString(R.string.str_notify_account))
            }
            MSG_TYPE_ORDER -> {
                setTitle(getString(R.string.str_notify_order))
            }
            MSG_TYPE_ACTIVITY -> {
                setTitle(getString(R.string.str_notify_activity))
            }
        }
        replaceContent()
    }

}
