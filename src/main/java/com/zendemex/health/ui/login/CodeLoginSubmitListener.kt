/*
 * Checks the code-login form on click and then submits it. The checks run in order: agreement
 * checkbox first, then the phone number through the interceptor, then the verification code. The
 * first failed check shows a toast, and login is called with the phone and code text only when all
 * three pass.
 */
package com.zendemex.health.ui.login

import android.view.View
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatEditText
import com.ixrorel.basic.view.UIToast

class CodeLoginSubmitListener(
    private val delegate: LoginInterceptor.AuthViewDelegate,
    private val checkBox: CheckBox,
    private val phoneEditText: AppCompatEditText,
    private val editCode: AppCompatEditText
) : View.OnClickListener {

    override fun onClick(v: View?) {
        //  先判断复选框的选中状态
        if (checkBox.isChecked) {
            if (delegate.interceptor.phoneAvailable(phoneEditText, delegate.context)) {
                if (!editCode.text.isNullOrEmpty()) {
                    // Catches whitespace-only input, which passed the empty check above; for
                    // example "  " shows a toast instead of logging in.
                    if (editCode.text.isNullOrBlank()) {
                        UIToast.show(delegate.context.applicationContext, "请输入验证码")
                    } else {
                        delegate.interceptor.login(phoneEditText.text.toString(), editCode.text.toString())
                    }
                } else {
                    // 验证码为空
                    UIToast.show(delegate.context.applicationContext, "请输入验证码")
                }
            }
        } else {
            // 再次提示文字
            UIToast.show(delegate.context.applicationContext, "请同意服务条款")
        }
    }

}
