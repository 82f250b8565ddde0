/*
 * Links an account to the current user through SMS verification. The screen shows the masked phone
 * number and the consultant nickname. The send button requests a code for the user's phone and
 * runs a 60-second resend countdown on itself. The bind button then submits the nickname, entered
 * account, phone and code in one request; on success it posts an EventBus event and closes. The
 * countdown timer is shared state: it is started by the send button, reset by a failed SMS send
 * and cancelled in onDestroy.
 */
package com.zendemex.health.ui.me

import android.annotation.SuppressLint
import android.os.CountDownTimer
import androidx.core.content.ContextCompat
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.dao.CurrentData
import app.health.util.AppDirectories
import com.zendemex.base.util.SmsCodeWatcher
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.WxTransBean
import app.request.BindOpenAlipayRequest
import app.request.SendSmsRetryRequest
import app.util2.checkBlank
import kotlinx.android.synthetic.main.activity_bindzbf.*
import org.greenrobot.eventbus.EventBus

class BindZbfActivity : IActivity() {

    private var countDownTimer: CountDownTimer? = null

    private fun startCountDown() {
        // Ticks every second for 60 seconds; each tick shows whole seconds left, e.g. 59999 ms /
        // 1000 = 59 gives "(59s)". The button stays disabled and grey until onFinish restores it.
        countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                btn_send_code.text = "重新发送(" + millisUntilFinished / 1000 + "s)"
                btn_send_code.isEnabled = false
                btn_send_code.isClickable = false
                btn_send_code.setTextColor(
                    ContextCompat.getColor(
                        this@BindZbfActivity,
                        R.color.color_999999
                    )
                )
            }

            override fun onFinish() {
                btn_send_code.text = "重新发送"
                btn_send_code.isEnabled = true
                btn_send_code.isClickable = true
                btn_send_code.setTextColor(
                    ContextCompat.getColor(
                        this@BindZbfActivity,
                        R.color.color_654EA3
                    )
                )
            }
        }.apply {
            start()
        }
    }

    private fun sendSms(mobile: String) {
        val request = SendSmsRetryRequest().apply {
            addSmsParams(mobile, "6")
        }
        disposables.add(
            HttpTool.start(request, object : Response<WxTransBean?> {
                // Nothing to do here, because the countdown is already running from the button
                // tap.
                override fun onSuccess(bean: WxTransBean?) {
                }

                override fun onFailure(code: Int, msg: String?) {
                    // Every failure is shown to the user, and the countdown is reset so the code
                    // can be requested again.
                    UIToast.show(this@BindZbfActivity, msg)
                    countDownTimer?.cancel()
                    // cancel alone does not call onFinish, so it is invoked directly to re-enable
                    // the button at once.
                    countDownTimer?.onFinish()
                }
            })
        )
    }

    override fun initPresenter() {
        val currentUser: MemberBean? = CurrentData.user().member
        val phone: String? = currentUser?.mobile
        val drName = AppDirectories.getInstance().consultantNickname
        // Only 11-character numbers are masked, keeping the first three and last four, e.g.
        // 13812345678 becomes 138****5678; any other value leaves tv_phone_number unchanged.
        if (!phone.isNullOrBlank() && phone.length == 11) {
            // 手机号中间四位打码
            val sPhone = phone.substring(0, 3) + "****" + phone.substring(7, 11)
            tv_phone_number.text = sPhone
        }
        tv_name.text = drName
        btn_send_code.setOnClickListener {
            if (!phone.isNullOrBlank()){
                sendSms(phone)
            }
            // Runs on every tap, right after the send request is queued.
            startCountDown()
        }
        SmsCodeWatcher(
            btn_bind,
            ed_code,
            "验证码位数"
        ).attach()
        btn_bind.setOnClickListener {
            val account = ed_zfb_account.checkBlank(this,"请输入支付宝账号")
            val code = ed_code.checkBlank(this, "请输入短信验证码")
            // The bind proceeds only when both checks return non-null values.
            if (account == null || code == null) return@setOnClickListener
            // Phone is passed through as a nullable value.
            requestBind(drName, account, phone, code)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks so the timer no longer updates the button after the screen is
        // destroyed.
        countDownTimer?.cancel()
    }

    private fun requestBind(drName: String, account: String?, phone: String?, code: String?) {
        val task = BindOpenAlipayRequest().apply {
            // The nickname goes out as realName and the entered account as bankNo.
            addParams("realName", drName)
            addParams("bankNo", account)
            addParams("mobile", phone)
            addParams("smsCode", code)
        }
        disposables.add(
            HttpTool.start(task, object : Response<Any?> {
                override fun onSuccess(t: Any?) {
                    // Posted before finish so subscribers hear of the bind while this screen
                    // closes.
                    EventBus.getDefault().post(EventBusBean(10007))
                    finish()
                }

                override fun onFailure(code: Int, msg: String?) {
                    UIToast.show(this@BindZbfActivity, msg)
                }


            })
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_bindzbf
}
