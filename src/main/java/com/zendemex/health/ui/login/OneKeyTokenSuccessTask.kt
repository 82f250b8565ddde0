/*
 * Handles a one-key login token result: it parses the JSON into a TokenRet, then routes on its
 * code. Codes in the listed set keep the user on the one-key page. Of those, only 600000 goes on:
 * it removes the auth listener and logs in with the token, but only if the agreement box is
 * checked. Any other code switches to the regular login through toRealLogin.
 */
package com.zendemex.health.ui.login

import app.health.util.HealthLog
import com.alibaba.fastjson.JSON
import com.ixrorel.basic.view.UIToast
import com.mobile.auth.gatewayauth.model.TokenRet

class OneKeyTokenSuccessTask(
    private val listener: LoginInterceptor.OneKeyListener,
    private val retJson: String
) {
    fun run() {
        var tokenRet: TokenRet?
        try {
            tokenRet = retJson.let {
                JSON.parseObject(it, TokenRet::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A parse failure leaves tokenRet null, so nothing else happens for this result.
            tokenRet = null
        }

        if (tokenRet != null) {
            HealthLog.error("LoginLog", " 一键登录的 code  ${tokenRet.code}")
            // 以下返回码留在一键登录页，其余返回码转到普通登录
            if ("600000" == tokenRet.code ||
                "600001" == tokenRet.code ||
                "600024" == tokenRet.code ||
                "700002" == tokenRet.code ||
                "700003" == tokenRet.code ||
                "700004" == tokenRet.code
            ) {
                // The other listed codes fall through here and do nothing.
                if ("600000" == tokenRet.code) {
                    // 移除授权回调
                    listener.interceptor.authHelper?.setAuthListener(null)
                    // 需勾选服务条款
                    if (listener.interceptor.checkBoxFastView?.isChecked == true) {
                        val token = tokenRet.token
                        // 登录
                        listener.interceptor.loginOnce(token)
                    } else {
                        UIToast.show(listener.context, "请同意服务条款")
                    }
                }
            } else {
                HealthLog.error("LoginLog", "onTokenSuccess----转到普通登录");
                listener.interceptor.toRealLogin()
            }
        }
    }

}
