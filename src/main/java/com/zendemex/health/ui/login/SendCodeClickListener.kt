package com.zendemex.health.ui.login

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import com.ixrorel.basic.http.net.ConfigConstant

class SendCodeClickListener(
    private val delegate: LoginInterceptor.AuthViewDelegate,
    private val phoneEditText: AppCompatEditText
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 校验电话号码
        val phoneAvailable = delegate.interceptor.phoneAvailable(phoneEditText, delegate.context)
        if (phoneAvailable) {
            // 隐藏键盘
            val inputMethodManager = delegate.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager
            // Casts context to Activity to reach the window token, so the delegate's context must
            // be an Activity or the cast throws.
            inputMethodManager.hideSoftInputFromWindow((delegate.context as Activity).window.decorView.windowToken, 0)
            // 仅 https 环境发送验证码
            if (ConfigConstant.SCHEME == "https://") {
                delegate.interceptor.sendSms(phoneEditText.text.toString())
                // 开启计时
                delegate.interceptor.startCountDown()
            } else {
                // 开启计时
                delegate.interceptor.startCountDown()
            }
        }
    }

}
