/*
 * Runs the SMS binding screen. initView reads the extras and wires the two buttons to
 * LoginViewModel. initViewModelAction observes the loading, SMS and bind results. onBound decides
 * where to go once binding succeeds. The 60-second countdown starts only when smsData posts a
 * non-null value. The one timer field is shared by startCountDown and onDestroy, so the countdown
 * stops with the screen.
 */
package com.zendemex.health.ui.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.consult.route.ConsultRouter
import app.health.util.UrlUtils
import app.util2.ClickProxy
import app.util2.UrlRouter
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.view.UIToast
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.MainAcStateEvent
import com.zendemex.health.bean.WxTransBean
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.ws.ui.DrMainActivity
import kotlinx.android.synthetic.main.activity_new_bind_phone.*
import org.greenrobot.eventbus.EventBus

/**
 * Binds a phone number by SMS code. tag 0: a third-party sign-in that still needs a phone (the
 * WeChat/QQ account in wxTransBean); the app then lands where sign-in sends it. tag 1: the new
 * number of a change of phone, after ChangePhoneActivity checked the old one.
 */
class NewBindPhoneActivity : IActivity() {
    private var tag = 0
    /**
     * Only read in onBound: when it is 1 and neither childScheme nor a non-zero role applies,
     * MainAcStateEvent(0) is posted.
     */
    private var type = 0
    /**
     * A URL whose query holds a childScheme parameter; onBound opens that decoded parameter, not
     * this URL itself.
     */
    private var childScheme: String? = null
    private var wxTransBean: WxTransBean? = null
    private lateinit var viewModel: LoginViewModel
    private var countDownTimer: CountDownTimer? = null

    override fun initLayout(): Int = R.layout.activity_new_bind_phone

    override fun initView() {
        tag = intent.getIntExtra("tag", 0)
        type = intent.getIntExtra("type", 0)
        childScheme = intent.getStringExtra("childScheme")
        wxTransBean = intent.getParcelableExtra("wxTransBean")
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        iv_back.setOnClickListener { finish() }
        btn_send_code.setOnClickListener(ClickProxy(View.OnClickListener {
            val phone = et_phone.text.toString().trim()
            // Only the first character and the length are checked. For example, 13800000000
            // passes, while 1380000000 (10 characters) or 23800000000 is rejected.
            if (!phone.startsWith("1") || phone.length != 11) {
                UIToast.show(this, "请输入正确的手机号码")
                return@OnClickListener
            }
            viewModel.sendBindSms(phone, "3", wxTransBean)
        }))
        btn_bind.setOnClickListener(ClickProxy(View.OnClickListener {
            val code = et_code.text.toString().trim()
            if (code.isEmpty()) {
                UIToast.show(this, "请输入验证码")
                return@OnClickListener
            }
            // The phone field is read again at bind time, so the number sent is whatever is typed
            // now, even if the code went to another number.
            viewModel.bindNewMobile(tag, et_phone.text.toString().trim(), code, wxTransBean)
        }))
    }

    override fun initViewModelAction() {
        viewModel.loading.observe(this) {
            if (it) showLoading() else dismissLoading()
        }
        viewModel.smsData.observe(this) {
            // A null SMS answer starts no countdown, so the button stays usable.
            it?.let { startCountDown() }
        }
        viewModel.bindSuccess.observe(this) {
            if (it) onBound()
        }
    }

    private fun onBound() {
        // A change of phone only confirms and closes. Any other tag takes the sign-in path below.
        if (tag == 1) {
            UIToast.show(this, "绑定成功")
        } else {
            EventBus.getDefault().post(LoginStateEvent())
            if (!TextUtils.isEmpty(childScheme)) {
                // The extra is parsed as a URL, and its childScheme query value is URL-decoded and
                // opened.
                val params = UrlRouter.parseQuery(UrlRouter.getInstance().parseUrl(childScheme))
                ConsultRouter.openUrl(this, UrlUtils.decode(params["childScheme"]), null)
            } else if (UserDefaults.getInstance().getValue("roletype", 0) != 0) {
                startActivity(Intent(this, DrMainActivity::class.java))
            } else if (type == 1) {
                EventBus.getDefault().post(MainAcStateEvent(0))
            }
        }
        finish()
    }

    private fun startCountDown() {
        // Cancelling any running timer first keeps a resend from leaving two countdowns writing to
        // the same button.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(60000, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds left, found by integer division, so 59999 ms shows as 59s.
                btn_send_code.text = "重新发送(${millisUntilFinished / 1000}s)"
                btn_send_code.isEnabled = false
                btn_send_code.setTextColor(ContextCompat.getColor(this@NewBindPhoneActivity, R.color.color_999999))
            }

            override fun onFinish() {
                btn_send_code.text = "重新发送"
                btn_send_code.isEnabled = true
                btn_send_code.setTextColor(ContextCompat.getColor(this@NewBindPhoneActivity, R.color.color_654EA3))
            }
        }.start()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }
}
