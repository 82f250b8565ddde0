/*
 * Collects a star rating and a written review for an order and submits them in two requests, one
 * after the other. initView copies the doctor id, order id and type from the intent, keeps
 * selectNumber and its label in step with the rating bar, and wires the submit button to commit.
 * commit sends the comment and logs a tracking event. Only when the comment succeeds does
 * getOrderStatus send the order-status update. When that also succeeds, an event goes out on the
 * default EventBus, the success screen opens and this screen finishes.
 */
package com.zendemex.health.ui.home.pay

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.view.SubmitButton
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.widget.MyRatingBar
import app.listener2.ProgressListener
import app.request.CreateCommentTask
import app.http.task.ParsedTask
import app.util2.UrlTracker
import org.greenrobot.eventbus.EventBus

/**
 * Description: 评价
 */
class EvaluationActivity : IActivity() {

    companion object {
        /**
         * The contentId argument is stored under the "orderId" extra, which initView reads into
         * mOrderId.
         */
        fun start(context: Context, doctorId: String, contentId: String, type: String) {
            val intent = Intent(context, EvaluationActivity::class.java)
            intent.putExtra("doctorId", doctorId)
            intent.putExtra("orderId", contentId)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * Flipped by each tap on the anonymous row, where it picks which check icon is shown.
     */
    private var isCheck = false
    private var mDoctorId = ""
    private var mOrderId = ""
    private var type = ""
    /**
     * Starts at 5, so a submit without touching the bar sends a score of 5; the rating listener
     * overwrites it with the bar's progress.
     */
    private var selectNumber = 5f
    override fun initLayout(): Int {
        return R.layout.activity_evaluation
    }

    /**
     * Shows the button's loading state, then builds the comment request from the trimmed input.
     * The tracking event is logged before the request is sent, so it fires whether the request
     * succeeds or fails. On failure the loading state stops and the server message is shown in a
     * toast. On success the input is cleared and getOrderStatus runs.
     */
    private fun commit() {
        val input = findViewById<EditText>(R.id.edit_input).text.toString().trim()
        val submitButton = findViewById<SubmitButton>(R.id.btn_submit)
        submitButton.showLoading()
        val task = CreateCommentTask()

        // Any type other than "1", "2" or "3" falls back to the same businessId as "1". This
        // includes the empty default left when no type extra was given.
        when (type) {
            "1" -> task.addParams("businessId", "60701")
            "2" -> task.addParams("businessId", "60702")
            "3" -> task.addParams("businessId", "60703")
            else -> task.addParams("businessId", "60701")
        }
        task.addParams("parentId", mDoctorId)
        task.addParams("contentId", mOrderId)//评论的实体id（预约id,针对的评论实体）
        // toInt truncates toward zero, so a progress of 4.5 is sent as "4".
        task.addParams("score", selectNumber.toInt().toString())//评分
        task.addParams("msg", input)//评论内容
        addEvaluationEvent(input, selectNumber.toInt())

        disposables.add(HttpTool.start(task, object : Response<Any> {
            override fun onSuccess(wrapData: Any?) {
                findViewById<EditText>(R.id.edit_input).setText("")
                getOrderStatus()
            }

            override fun onFailure(errorCode: Int, errorMessage: String?) {
                findViewById<SubmitButton>(R.id.btn_submit).stopLoading()
                UIToast.show(this@EvaluationActivity,errorMessage)
            }
        }))
    }

    /**
     * Second step, run only after the comment request succeeds; it sends just the order id.
     */
    private fun getOrderStatus() {
        val task = ParsedTask<Any>(
            "/zendemex/consultOrder/commentUpdateStatus",
            object : TypeToken<ResponseBean<Any>>() {}.type
        )
        task.addParams("orderId", mOrderId)//订单id

        disposables.add(HttpTool.start(task, object : Response<Any> {
            override fun onFailure(errorCode: Int, errorMessage: String?) {
                findViewById<SubmitButton>(R.id.btn_submit).clearAnimation()
                UIToast.show(this@EvaluationActivity,errorMessage)
            }

            override fun onSuccess(wrapData: Any?) {
                findViewById<SubmitButton>(R.id.btn_submit).clearAnimation()
                // Posts code 10014 with the type to any EventBus subscriber. It then opens the
                // success screen with the same doctor id and type and finishes, so Back does not
                // return to this form.
                EventBus.getDefault().post(EventBusBean(10014, type))
                EvaluationSuccessActivity.start(this@EvaluationActivity, mDoctorId, type)//进入评价成功页面
                finish()
            }

        }))
    }

    override fun initView() {
        // Each extra is copied only when present; a missing one leaves its field as the empty
        // string.
        if (intent.getStringExtra("doctorId") != null) {
            mDoctorId = intent.getStringExtra("doctorId")!!
        }
        if (intent.getStringExtra("orderId") != null) {
            mOrderId = intent.getStringExtra("orderId")!!
        }
        if (intent.getStringExtra("type") != null) {
            type = intent.getStringExtra("type")!!
        }

        findViewById<LinearLayout>(R.id.ll_anonymous).setOnClickListener {
            //匿名
            if (!isCheck) {
                findViewById<ImageView>(R.id.iv_anonymous).setImageResource(R.drawable.check_y)
            } else {
                findViewById<ImageView>(R.id.iv_anonymous).setImageResource(R.drawable.check_n)
            }
            isCheck = !isCheck
        }

        findViewById<MyRatingBar>(R.id.ratingbar).setOnRatingChangedListener(object : ProgressListener {
            override fun onProgress(progress: Float) {
                selectNumber = progress
                val label = findViewById<TextView>(R.id.tv_result)
                // The float comparison is exact, so only the whole values 1 to 5 get their own
                // label. Any other value, such as 3.5, falls to the else branch and shows the same
                // text as 5.
                label.text = when (selectNumber) {
                    1f -> "非常不满意"
                    2f -> "不满意"
                    3f -> "一般"
                    4f -> "满意"
                    5f -> "非常满意"
                    else -> "非常满意"
                }
            }
        })
        findViewById<SubmitButton>(R.id.btn_submit).setOnClickListener {
            commit()
        }
    }

    override fun onRequestData() {
    }

    /**
     * 上报评价埋点事件
     */
    private fun addEvaluationEvent(content: String?, score: Int) {
        val property = HashMap<String, Any>()
        property["counselor_id"] = mDoctorId
        // Content is added only when it is non-empty and not the literal text "null"; the
        // counselor id and score are always included.
        if (content != null && content.isNotEmpty() && content != "null") {
            property["evaluation_content"] = content
        }
        property["evaluation_score"] = score
        UrlTracker.trackEvent("ConsultEvaluation", property)
    }
}
