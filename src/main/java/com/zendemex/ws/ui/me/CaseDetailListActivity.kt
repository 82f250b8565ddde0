/*
 * Hosts a CaseDetailListFragment for one user. start() passes the user id as an intent extra, and
 * initView() reads it back to build the fragment.
 */
package com.zendemex.ws.ui.me

import android.content.Context
import android.content.Intent
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.ws.ui.order.CaseDetailListFragment

class CaseDetailListActivity:IActivity() {
    companion object {
        fun start(context: Context, name: String, userId: String) {
            val intent = Intent(context, CaseDetailListActivity::class.java)
            intent.putExtra("userId", userId)
            context.startActivity(intent)
        }
    }
    override fun initView() {
        // If the "userId" extra is missing, the fragment gets "0". commitAllowingStateLoss lets
        // the replace go through even after state has been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, CaseDetailListFragment.newInstance(getIntentExtra("userId","0") as String))
            .commitAllowingStateLoss()
    }

    override fun initLayout(): Int {
        return R.layout.activity_case_detail_list
    }

    override fun onRequestData() {

    }

}
