/*
 * Hosts the evaluation list: start packs a doctor id and a type into the intent, and initView
 * reads them back and places a new EvaluationFragment in the container.
 */
package com.zendemex.health.ui.home.consultation

import android.content.Context
import android.content.Intent
import com.zendemex.health.R
import com.zendemex.health.base.IActivity

class EvaluationListActivity : IActivity() {
    private var mDoctorId: String = ""
    private var type: String = ""
    companion object {
        fun start(context: Context, doctorId: String, type: String) {
            val intent = Intent(context, EvaluationListActivity::class.java)
            intent.putExtra("doctorId", doctorId)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        // A missing extra leaves the empty-string default, so the fragment never gets null even
        // when the activity is opened without start.
        if (intent.getStringExtra("doctorId") != null) {
            mDoctorId = intent.getStringExtra("doctorId")!!;
        }
        if (intent.getStringExtra("type") != null) {
            type = intent.getStringExtra("type")!!;
        }
        // commitNow adds the fragment synchronously. The doctor id becomes the fragment's
        // parentId.
        supportFragmentManager.beginTransaction()
            .replace(R.id.layout_container, EvaluationFragment.newInstance(mDoctorId, type))
            .commitNow()
    }

    /**
     * Left empty because the fragment does its own loading.
     */
    override fun onRequestData() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_evaluation_list
    }
}
