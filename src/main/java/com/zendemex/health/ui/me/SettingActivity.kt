/*
 * Drives the settings screen. initView binds each row to its screen or action, and onRequestData
 * asks whether QQ is bound and shows the state. The QQ row starts a login whose answer comes back
 * through onActivityResult. thirdPartyLogin then binds that account to the signed-in user. Logout
 * clears the local session and closes the screen once its request completes.
 */
package com.zendemex.health.ui.me

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.request.BindInfoRequest
import app.request.BindOpenRequest
import app.request.LogoutRequest
import app.util2.QqLoginHelper
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.bean.CoverBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.event.LoginStateEvent
import org.greenrobot.eventbus.EventBus

/**
 * 设置：修改密码、QQ 绑定、支付宝绑定、联系我们、注销账号、退出登录
 */
class SettingActivity : IActivity() {

    /**
     * Null until the first QQ tap, then kept, so onActivityResult hands the login result to the
     * same helper that started it.
     */
    private var qqLoginHelper: QqLoginHelper? = null

    override fun initLayout(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        findViewById<TopNavigationWidgets>(R.id.toolbar).backButton.setOnClickListener { finish() }
        findViewById<View>(R.id.tv_change_pw).setOnClickListener {
            startActivity(Intent(this, PwActivity::class.java))
        }
        findViewById<View>(R.id.tv_bind_qq).setOnClickListener {
            if (qqLoginHelper == null) {
                qqLoginHelper = QqLoginHelper().init(this)
            }
            qqLoginHelper?.login()
        }
        findViewById<View>(R.id.tv_bind_alipay).setOnClickListener {
            startActivity(Intent(this, BindZbfActivity::class.java))
        }
        findViewById<View>(R.id.tv_contact_us).setOnClickListener {
            startActivity(Intent(this, ContactUsActivity::class.java))
        }
        findViewById<View>(R.id.tv_cancel_account).setOnClickListener {
            startActivity(Intent(this, CancelAccountActivity::class.java))
        }
        findViewById<View>(R.id.btn_logout).setOnClickListener { logout() }
    }

    override fun onRequestData() {
        // 查询 QQ（type 2）的绑定状态
        val task = BindInfoRequest()
        task.addParams("type", "2")
        // Any success, even with null data, is shown as bound, and any failure as not bound, so a
        // network error also reads 未绑定.
        disposables.add(HttpTool.start(task, object : Response<Map<String, String>> {
            override fun onSuccess(data: Map<String, String>?) {
                showQqBound(true)
            }

            override fun onFailure(code: Int, msg: String?) {
                showQqBound(false)
            }
        }))
    }

    private fun showQqBound(bound: Boolean) {
        findViewById<TextView>(R.id.tv_qq_state).text = if (bound) "已绑定" else "未绑定"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on, whatever its request code. Before the first QQ tap the helper
        // is null and nothing is passed.
        qqLoginHelper?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * QQ 授权返回后绑定到当前账号
     */
    fun thirdPartyLogin(unionId: String, sex: Int, accessToken: String, openId: String, mobile: String, cover: CoverBean?, userName: String?, type: String) {
        val task = BindOpenRequest()
        task.addParams("type", type)
        task.addParams("openId", openId)
        task.addParams("accessToken", accessToken)
        task.addParams("unionId", unionId)
        disposables.add(HttpTool.start(task, object : Response<Any> {
            override fun onSuccess(data: Any?) {
                UIToast.show(this@SettingActivity, "绑定成功")
                showQqBound(true)
            }

            override fun onFailure(code: Int, msg: String?) {
                // Shows the server's message, and the row keeps the state it had.
                UIToast.show(this@SettingActivity, msg)
            }
        }))
    }

    private fun logout() {
        disposables.add(HttpTool.start(LogoutRequest(), object : Response<Int> {
            // Only onComplete is overridden, so success and failure of the request take this same
            // path.
            override fun onComplete(requestType: Int) {
                // 无论服务端是否成功，本地都退出登录
                CurrentData.getDataStore().logout()
                EventBus.getDefault().post(LoginStateEvent(1))
                finish()
            }
        }))
    }
}
