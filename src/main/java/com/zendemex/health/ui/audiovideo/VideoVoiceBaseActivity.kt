/*
 * Base screen for audio/video sessions that, when ending, either closes or shows an evaluation
 * dialog. Subclasses fill in lastTime, targetId, orderId and type, which the no-argument
 * finishOrShowEvaluate forwards. Submitting the dialog posts a comment; only if that succeeds does
 * updateOrderStatus mark the order, and only then is the success view shown. Any failure dismisses
 * the dialog and finishes. The dialog is kept in mEvaluateDialog so the request callbacks can
 * reach it and onDestroy can dismiss it.
 */
package com.zendemex.health.ui.audiovideo

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.google.gson.reflect.TypeToken
import app.http.task.ParsedTask
import com.zendemex.health.base.IActivity
import com.zendemex.health.dialog.EvaluateDialog
import com.zendemex.health.dialog.helper.DialogHelper
import app.request.CreateCommentTask
import com.zendemex.health.ui.me.consultorpour.ConsultOrPourOrderActivity
import app.util2.UrlRouter
import com.zendemex.im.entity.ChatCommentBean

abstract class VideoVoiceBaseActivity : IActivity() {

    /**
     * Set only when the dialog is shown, so later calls return early instead of opening a second
     * dialog.
     */
    private var isFinished = false
    var mEvaluateDialog: EvaluateDialog? = null
    var lastTime = 0L
    /**
     * Compared only against "2"; any other value takes the non-"2" branches for business id,
     * routing and order screen.
     */
    var type = "1"
    var orderId = ""
    var targetId = ""

    fun finishOrShowEvaluate() {
        finishOrShowEvaluate(lastTime, targetId, orderId)
    }

    /**
     * Shows the evaluation dialog once for users with role type 0; otherwise closes the screen.
     */
    protected fun finishOrShowEvaluate(time: Long, targetId: String, orderId: String) {
        // A repeat call after the dialog was shown does nothing, not even finish().
        if (isFinished) {
            return
        }
        if (UserDefaults.getInstance().getValue("roletype", 0) == 0) {
            // Integer division: a time of 59 gives 0 and shows the dialog, while 60 or 120 give 1
            // or 2 and just finish.
            if (time / 60 > 0) {
                finish()
                return
            }
            isFinished = true
            mEvaluateDialog = DialogHelper.showEvaluateDialog(
                this,
                { score, content ->
                    var businessId = "60701"
                    if (type == "2") {
                        businessId = "60702"
                    }
                    val task = CreateCommentTask()
                    task.addParams("parentId", targetId)
                    task.addParams("contentId", orderId)
                    task.addParams("score", score)
                    task.addParams("msg", content)
                    task.addParams("businessId", businessId)
                    // Adding to disposables ties the request to this screen's lifetime.
                    disposables.add(
                        HttpTool.start(
                            task,
                            object : Response<Any> {
                                // mEvaluateDialog is set by the time this runs, since the request
                                // starts from inside the dialog's callback.
                                override fun onFailure(code: Int, msg: String) {
                                    mEvaluateDialog!!.dismiss()
                                    finish()
                                }

                                override fun onSuccess(data: Any?) {
                                    // The order status is updated only after the comment succeeds;
                                    // the dialog stays open until that second call answers.
                                    updateOrderStatus(orderId)
                                }
                            }
                        )
                    )
                },
                {
                    mEvaluateDialog!!.dismiss()
                    finish()
                }, {
                    if (type == "2") {
                        UrlRouter.getInstance().openScheme(
                            this,
                            "zdhealth://room/into?targetId=$targetId",
                            ChatCommentBean.UserBean(targetId, "", ""),
                            true
                        )
                    } else {
                        UrlRouter.getInstance().openUrl(this, "zdhealth://doctor/consult_detail?doctorId=$targetId")
                    }
                    mEvaluateDialog!!.dismiss()
                    finish()
                }, {
                    if (type == "2") {
                        ConsultOrPourOrderActivity.start(this, "2", orderId)
                    } else {
                        ConsultOrPourOrderActivity.start(this, "1", orderId)
                    }
                    mEvaluateDialog!!.dismiss()
                    finish()
                }
            )
        } else {
            finish()
        }
    }

    private fun updateOrderStatus(orderId: String) {
        val task = ParsedTask<Any>(
            "/zendemex/consultOrder/commentUpdateStatus",
            object : TypeToken<ResponseBean<Any>>() {}.type
        )
        task.addParams("orderId", orderId)
        disposables.add(
            HttpTool.start(
                task,
                object : Response<Any> {
                    override fun onFailure(code: Int, msg: String) {
                        mEvaluateDialog!!.dismiss()
                        finish()
                    }

                    override fun onSuccess(data: Any?) {
                        // Sets the success view's label by type.
                        var string = if (type == "2") "再次去倾诉" else "再次预约咨询师"
                        mEvaluateDialog!!.showEvaluateSuccessView(string)
                    }
                }
            )
        )

    }

    override fun onDestroy() {
        // Dismissing before super.onDestroy keeps a still-open dialog from outliving the screen.
        if (mEvaluateDialog != null && mEvaluateDialog!!.isShowing) {
            mEvaluateDialog!!.dismiss()
        }
        super.onDestroy()
    }
}
