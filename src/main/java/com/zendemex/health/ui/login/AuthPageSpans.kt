package com.zendemex.health.ui.login

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.config.AppConstants
import app.health.util.HealthLog
import com.mobile.auth.gatewayauth.AuthUIControlClickListener
import com.zendemex.health.R
import com.zendemex.health.ui.WebActivity
import app.util3.ResourceUtils

/** The agreement links of the one-key page: the registration agreement opens in the web screen. */
class RegisterAgreementSpan(private val context: Context) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.color = ResourceUtils.instance.getColor(R.color.color_bfa7ff)
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        WebActivity.start(context, AppConstants.SessionState.PROTOCOL_URL, "用户注册协议", true)
    }
}

/** The privacy policy link of the one-key page. */
class PrivacyAgreementSpan(private val context: Context) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.color = ResourceUtils.instance.getColor(R.color.color_bfa7ff)
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        WebActivity.start(context, AppConstants.SessionState.PRIVACY_URL, "用户隐私协议", true)
    }
}

/** Logs the clicks on the one-key page's own controls. */
class AuthClickLogger : AuthUIControlClickListener {
    override fun onClick(code: String, context: Context, jsonString: String) {
        HealthLog.error("LoginLog", "auth page click $code $jsonString")
    }

    companion object {
        val instance = AuthClickLogger()
    }
}
