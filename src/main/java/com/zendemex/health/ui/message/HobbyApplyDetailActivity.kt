/*
 * Shows one group invitation taken from the launching intent and lets the user ignore or agree to
 * it with one request. onInitData reads the parcelable into hobbyApplyWrapperBean. initView then
 * fills the views from it and force-unwraps it, so the bean must be set before initView runs. The
 * type field is shared state: initView copies it from the bean, showApplyState reads it, and a
 * successful request overwrites it with the chosen status. After a successful request, an EventBus
 * event with code 10000 is posted carrying the groupId and the new status.
 */
package com.zendemex.health.ui.message

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.http.task.ParsedTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.utils.TimeUtils
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.zendemex.base.view.SubmitButton
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.HobbyApplyWrapperBean
import com.zendemex.health.ui.circle.AdultActivity
import org.greenrobot.eventbus.EventBus

/**
 * 圈子详情
 */
class HobbyApplyDetailActivity : IActivity() {

    /**
     * Stays null until onInitData reads the "HobbyApplyWrapperBean" extra. Later reads use !! and
     * would throw if it is still null.
     */
    private var hobbyApplyWrapperBean: HobbyApplyWrapperBean? = null
    /**
     * Invitation state read by showApplyState: 0 means ignored, 2 means agreed, and any other
     * value leaves the invitation open.
     */
    private var type = 0
    override fun initLayout(): Int {
        return R.layout.activity_hobby_apply_detail
    }

    override fun initView() {
        //圈子详情数据填充
        type = hobbyApplyWrapperBean?.type!!
        findViewById<SimpleDraweeView>(R.id.iv_avatar).setImageURI(hobbyApplyWrapperBean?.avatar?.m)
        findViewById<TextView>(R.id.tv_author_name).text = hobbyApplyWrapperBean?.nickName
        findViewById<TextView>(R.id.tv_time).text = TimeUtils.format(hobbyApplyWrapperBean!!.inviteTime, "MM-dd HH:mm")
        findViewById<TextView>(R.id.tv_circle_name).text = hobbyApplyWrapperBean?.groupName
        findViewById<TextView>(R.id.tv_circle_content).text = hobbyApplyWrapperBean?.inviteContent ?: null
        // Must run after type is assigned above, since it reads only that field.
        showApplyState()
        val btnRefuse = findViewById<SubmitButton>(R.id.btn_refuse)
        btnRefuse.setOnClickListener {
            // Refusing sends 0, which showApplyState shows as ignored.
            handleApply(btnRefuse, 0)
        }
        val btnAgree = findViewById<SubmitButton>(R.id.btn_agree)
        btnAgree.setOnClickListener {
            // Agreeing sends 2, which showApplyState shows as agreed.
            handleApply(btnAgree, 2)
        }
    }

    /**
     * 显示申请状态
     */
    fun showApplyState() {
        // 显示status
        if (type == 0 || type == 2) {
            // A handled invitation (0 or 2) shows its status tag and hides the bottom bar, so it
            // can't be answered again.
            val tvTag: TextView = findViewById(R.id.tv_tag)
            if (type == 0) {
                tvTag.text = "已忽略"
            } else {
                tvTag.text = "已同意"
            }
            tvTag.visibility = View.VISIBLE
            val llBottom: LinearLayout = findViewById(R.id.ll_bottom)
            llBottom.visibility = View.GONE
        } else {
            // Any other type hides the tag and shows the bottom bar with the refuse and agree
            // buttons.
            val tvTag: TextView = findViewById(R.id.tv_tag)
            tvTag.visibility = View.GONE
            val llBottom: LinearLayout = findViewById(R.id.ll_bottom)
            llBottom.visibility = View.VISIBLE
        }
    }

    override fun onRequestData() {
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v) {
            // Tapping the avatar opens AdultActivity for the inviting user's userId.
            findViewById<SimpleDraweeView>(R.id.iv_avatar) -> hobbyApplyWrapperBean?.let {
                startActivity(Intent(activity, AdultActivity::class.java).apply {
                    putExtra("userId", it.userId)
                })
            }
        }
    }

    override fun onInitData(): Boolean {
        hobbyApplyWrapperBean = intent.getParcelableExtra<HobbyApplyWrapperBean>("HobbyApplyWrapperBean")
        // Returns false when the intent carries no bean.
        return hobbyApplyWrapperBean != null
    }

    /**
     * 处理邀请申请
     */
    private fun handleApply(btn: SubmitButton, inviteStatus: Int) { // 0 表示忽略 2 表示同意
        // The dialog opened here is closed in onComplete.
        showLoadingDialog()
        val task = ParsedTask<Any?>(
            "/group/invite/passGroupInvite",
            object : TypeToken<ResponseBean<Any?>?>() {}.type
        )
        task.addParams("groupInviteId", hobbyApplyWrapperBean?.id)
        // The status goes as a string: "0" for ignore, "2" for agree.
        task.addParams("inviteStatus", inviteStatus.toString())
        task.addParams("groupId", hobbyApplyWrapperBean?.groupId)
        task.addParams("childId", hobbyApplyWrapperBean?.userId)
        disposables.add(
            HttpTool.start(
                task, object : Response<Any?> {
                    override fun onComplete(code: Int) {
                        // Resets the pressed button and closes the loading dialog opened at the
                        // start.
                        btn.reset()
                        dismissDialog()
                    }

                    override fun onSuccess(data: Any?) {
                        // Only a non-null response counts as applied. With null data, type and the
                        // views stay as they were.
                        if (data != null) {
                            type = inviteStatus
                            showApplyState()
                            val eventBusBean = EventBusBean(10000)
                            // The payload is the groupId followed by the new status. For example,
                            // agreeing posts [groupId, 2] under code 10000.
                            eventBusBean.objects = arrayOf(hobbyApplyWrapperBean!!.groupId, type)
                            EventBus.getDefault().post(eventBusBean)
                        }
                    }

                    override fun onFailure(code: Int, message: String?) {
                        // Shows the server message. Type is left unchanged, so the buttons stay
                        // visible for another try.
                        UIToast.show(this@HobbyApplyDetailActivity, message)
                    }
                }
            )
        )
    }

}
