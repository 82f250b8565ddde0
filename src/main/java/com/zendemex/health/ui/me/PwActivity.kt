/*
 * Shows a password-change screen that puts one of two fragments in fl_container: PwOldFragment,
 * where the old password is entered, or PwPhoneFragment. initView picks one from the current
 * user's haspw flag, and PwOldFragment switches to the phone fragment through addFragment.
 */
package com.zendemex.health.ui.me

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.zendemex.base.BaseActivity
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R

class PwActivity : BaseActivity() {

    companion object {
        const val TYPE_OLD = 0
        const val TYPE_PHONE = 1
        fun start(context: Context) {
            context.startActivity(Intent(context, PwActivity::class.java))
        }
    }

    var fragment: Fragment? = null
    /**
     * Any type other than TYPE_OLD gives the phone fragment; the previous fragment is removed in
     * the same transaction, and commitAllowingStateLoss lets the swap run even after state has
     * been saved.
     */
    fun addFragment(type: Int) {

        val transaction = supportFragmentManager.beginTransaction()

        fragment?.let {
            transaction.remove(it)
        }

        if (type == TYPE_OLD) {
            fragment = PwOldFragment()
        } else {
            fragment = PwPhoneFragment()
        }
        transaction.replace(R.id.fl_container, fragment!!)
        transaction.commitAllowingStateLoss()
    }

    override fun onRequestData() {
    }

    override fun initView() {
        // Users who already have a password change it with the old one; others go through the phone
        val bean = CurrentData.user().memberBean
        if (bean.haspw == 1) {
            addFragment(TYPE_OLD)
        } else {
            addFragment(TYPE_PHONE)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_change_pw
    }


}
