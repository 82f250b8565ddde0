/*
 * Shows the result screen after an evaluation is submitted, using the doctor id and type passed
 * through start. initView reads both extras, then a when on type sets the text and click target of
 * the "again" button. A second button opens the evaluation list for the same doctor and type. Each
 * click handler launches its target and then finishes this screen.
 */
package com.zendemex.health.ui.home.pay

import android.content.Context
import android.content.Intent
import com.zendemex.base.view.Button
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.ui.home.chattalk.ChatTalkHomeActivity
import com.zendemex.health.ui.home.consultation.ConsultantHomeActivity
import com.zendemex.health.ui.home.consultation.EvaluationListActivity
import com.zendemex.health.ui.more.CommonFragmentActivity
import app.health.router.ActivityRouter

/**
 * Description: 评价成功
 */
class EvaluationSuccessActivity : IActivity() {

    companion object {
        fun start(context: Context, doctorId: String, type: String) {
            val intent = Intent(context, EvaluationSuccessActivity::class.java)
            intent.putExtra("doctorId", doctorId)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
    /**
     * Both stay as empty strings when their extras are missing; an empty type takes the else
     * branch below.
     */
    private var type = ""
    private var mDoctorId= ""
    override fun initLayout(): Int {
        return R.layout.activity_evaluation_success
    }


    override fun initView() {
        if (intent.getStringExtra("type") != null) {
            type = intent.getStringExtra("type")!!
        }
        if (intent.getStringExtra("doctorId") != null) {
            mDoctorId = intent.getStringExtra("doctorId")!!
        }
        // Type "1" and any unmatched value get the same label and route to ConsultantHomeActivity.
        // "2" routes to ChatTalkHomeActivity with only the doctor id. "3" opens
        // CommonFragmentActivity with "psychologicalfg" and passes no doctor id.
        when(type){
            "1"->{
                val button = findViewById<Button>(R.id.btn_again)
                button.text = "再次预约咨询师"
                button.setOnClickListener {
                    // Passes this class's fully qualified name under "simpleName" along with the
                    // doctor id. The call is made with false and the button's context.
                    ActivityRouter.create().put("doctorId", mDoctorId)
                        .put("simpleName", "com.zendemex.health.ui.home.pay.EvaluationSuccessActivity")
                        .open(ConsultantHomeActivity::class.java, false, button.context)
                    finish()
                }
            }
            "2"->{
                val button = findViewById<Button>(R.id.btn_again)
                button.text = "再次预约倾听师"
                button.setOnClickListener {
                    ActivityRouter.create().put("doctorId", mDoctorId)
                        .open(ChatTalkHomeActivity::class.java, false, button.context)
                    finish()
                }
            }
            "3"->{
                val button = findViewById<Button>(R.id.btn_again)
                button.text = "再次测试"
                button.setOnClickListener {
                    CommonFragmentActivity.start(this@EvaluationSuccessActivity, "psychologicalfg")
                    finish()
                }
            }
            else->{
                val button = findViewById<Button>(R.id.btn_again)
                button.text = "再次预约咨询师"
                button.setOnClickListener {
                    ActivityRouter.create().put("doctorId", mDoctorId)
                        .put("simpleName", "com.zendemex.health.ui.home.pay.EvaluationSuccessActivity")
                        .open(ConsultantHomeActivity::class.java, false, button.context)
                    finish()
                }
            }
        }

        // Opens the evaluation list for the same doctor id and type, then finishes so this screen
        // is not kept behind it.
        findViewById<Button>(R.id.btn_see_evaluation).setOnClickListener {
            EvaluationListActivity.start(this, mDoctorId, type)
            finish()
        }
    }

    override fun onRequestData() {
    }
}
