/*
 * Lets the signed-in member set or change the account password with an SMS verification code sent
 * to the stored mobile number. initView wires the clicks, shows the number highlighted, attaches
 * watchers to the two inputs and requests a code right away. A successful request starts a
 * 60-second countdown that keeps the send button disabled. Submitting checks both inputs and posts
 * them to the modify-password endpoint. On success it marks the member as having a password, posts
 * an event and closes the activity, and every Rx subscription goes into the inherited disposables
 * collection.
 */
package com.zendemex.health.ui.me

import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseFragment
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.EditTextWithClear
import app.http.task.ParsedTask
import com.zendemex.health.R
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.WxTransBean
import app.request.SendSmsRequest

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

import org.greenrobot.eventbus.EventBus

import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 *  手机号修改密码
 */
class PwPhoneFragment : BaseFragment(), View.OnClickListener {
    override fun initView(v: View) {
        v.findViewById<TextView>(R.id.tv_send_sms).setOnClickListener(this)
        v.findViewById<TextView>(R.id.tv_use_pw).setOnClickListener(this)
        v.findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)

        // A haspw of 0 switches the heading to the set-password wording; a successful submit later
        // sets haspw to 1.
        if (CurrentData.user().memberBean.haspw == 0) {
            v.findViewById<TextView>(R.id.tvNotice).setText("设置密码");
        }
        initPhoneText()
        setTextWatch(v.findViewById<EditTextWithClear>(R.id.edit_input_phone));
        setTextWatch(v.findViewById<EditTextWithClear>(R.id.edit_input_pw));

        // Disabled before the automatic send so it cannot be tapped while the first request is in
        // flight; that request's onWillComplete enables it again.
        v.findViewById<TextView>(R.id.tv_send_sms).isEnabled = false
        sendSms()
    }

    override fun initLayout(): Int {
        return R.layout.fragment_pw_phone
    }

    override fun onRequestData(initial: Boolean) {
    }

    /**
     * Both inputs get the same watcher, and each watcher re-reads both fields rather than only the
     * one that was edited.
     */
    fun setTextWatch(edittext: EditText) {
        edittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(c: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // Submit is marked selected only when both fields are non-empty; this test does
                // not trim, while onClick does, so whitespace-only text selects the button but is
                // rejected on tap.
                view!!.findViewById<TextView>(R.id.tv_submit).isSelected = !TextUtils.isEmpty(view!!.findViewById<EditTextWithClear>(R.id.edit_input_phone).text.toString()) && !TextUtils.isEmpty(view!!.findViewById<EditTextWithClear>(R.id.edit_input_pw).text.toString())
            }
        })
    }

    private fun startCountdown() {
        requireView().findViewById<TextView>(R.id.tv_send_sms).isEnabled = false
        requireView().findViewById<TextView>(R.id.tv_send_sms)
            .setTextColor(Color.parseColor("#4D334054"))
        // Emits 0 to 59 one second apart with no initial delay, then completes, so the label
        // counts 60s down to 1s (t=0 shows 60s, t=59 shows 1s).
        disposables.add(Observable.intervalRange(0, 60, 0L, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(object : Consumer<Long> {
                override fun accept(t: Long) {
                    requireView().findViewById<TextView>(R.id.tv_send_sms).text =
                        String.format(Locale.CHINA, "%ds", 60 - t) + "后重新发送"
                }
            }).doOnComplete(object : Action {
                // Runs once after the last tick and restores the button with the retry text and
                // the accent colour.
                override fun run() {
                    requireView().findViewById<TextView>(R.id.tv_send_sms).isEnabled = true
                    requireView().findViewById<TextView>(R.id.tv_send_sms).text = "重新获取"
                    requireView().findViewById<TextView>(R.id.tv_send_sms).setTextColor(Color.parseColor("#FFBB41"))
                }
            }).subscribe())
    }

    fun initPhoneText() {
        try {
            val phone = String.format(
                "请输入手机号%s收到的验证码", CurrentData.user().memberBean.mobile
            )
            val spannableString = SpannableString(
                phone
            )
            val colorSpan = ForegroundColorSpan(Color.parseColor("#ffb582ff"))
            // The fixed prefix 请输入手机号 and the suffix 收到的验证码 are 6 characters each, so indices 6 to
            // length-6 cover exactly the inserted mobile; for example, an 11-digit number gives a
            // 23-character string and a span of 6 to 17.
            spannableString.setSpan(colorSpan, 6, spannableString.length - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            requireView().findViewById<TextView>(R.id.tvPhone).setText(spannableString)

        } catch (e: java.lang.Exception) {
            // Formatting or view lookup failures are only logged, so the rest of initView still
            // runs.
            e.printStackTrace()
        }
    }

    fun sendSms() {
        val code = SendSmsRequest()
        // The stored mobile and the fixed type "4" are sent; the user types nothing for this
        // request.
        code.addSmsParams(CurrentData.user().memberBean.mobile, "4")
        disposables.add(HttpTool.start(code, object : Response<WxTransBean> {
            override fun onSuccess(data: WxTransBean) {
                UIToast.show(requireActivity(), "发送成功")
                startCountdown()
            }

            override fun onFailure(i: Int, msg: String?) {
                UIToast.show(requireActivity(), msg);
            }

            // Re-enables the send button when the request ends, so a failed send can be tried
            // again.
            override fun onWillComplete(i: Int) {
                requireView().findViewById<TextView>(R.id.tv_send_sms).isEnabled = true
            }
        }))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_send_sms -> {
                sendSms()
            }
            // Casts the host to PwActivity, so this fragment must be hosted there, and asks it to
            // show fragment index 0.
            R.id.tv_use_pw -> {
                (requireActivity() as PwActivity).addFragment(0)
            }
            R.id.tv_submit -> {
                // The field with id edit_input_phone holds the SMS code, as its prompt and the
                // "code" parameter in submmit show; both fields are checked after trimming.
                if (TextUtils.isEmpty(view!!.findViewById<EditTextWithClear>(R.id.edit_input_phone).text.toString().trim())) {
                    UIToast.show(requireActivity(), "请输入验证码")
                    return
                }
                if (TextUtils.isEmpty(view!!.findViewById<EditTextWithClear>(R.id.edit_input_pw).text.toString().trim())) {
                    UIToast.show(requireActivity(), "请输入密码")
                    return
                }

                submmit()
            }
        }
    }

    fun submmit() {
        // Paired with dismissLoading in onWillComplete, which ends the loading state once the
        // request finishes.
        showLoading()
        val internalTask = ParsedTask<Any>(
            "/user/secure/modifyPassword",
            object : TypeToken<ResponseBean<Any>>() {}.type
        )
        // Values are trimmed the same way as in the onClick checks, so the text that passed those
        // checks is exactly what is sent.
        internalTask.addSParams(
            "code",
            view!!.findViewById<EditTextWithClear>(R.id.edit_input_phone).text.toString().trim()
        )
        internalTask.addSParams(
            "pw",
            view!!.findViewById<EditTextWithClear>(R.id.edit_input_pw).text.toString().trim()
        )
        disposables.add(HttpTool.start(internalTask, object : Response<Any> {
            override fun onFailure(i: Int, message: String?) {
                UIToast.show(requireActivity(), message)
            }

            override fun onSuccess(data: Any) {
                UIToast.show(requireActivity(), "保存成功")
                // Updates the cached member so later screens see that a password exists, then
                // posts event 10007 to EventBus subscribers before the activity finishes.
                CurrentData.user().memberBean.haspw = 1
                EventBus.getDefault().post(EventBusBean(10007))
                requireActivity().finish()
            }

            override fun onWillComplete(i: Int) {
                dismissLoading()
            }
        }))
    }
}
