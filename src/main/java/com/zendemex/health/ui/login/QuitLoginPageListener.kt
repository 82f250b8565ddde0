/*
 * Calls quitLoginPage on the interceptor's authHelper when clicked, and throws if authHelper is
 * null.
 */
package com.zendemex.health.ui.login

import android.view.View

class QuitLoginPageListener(private val delegate: LoginInterceptor.AuthViewDelegate) : View.OnClickListener {

    override fun onClick(v: View?) {
        delegate.interceptor.authHelper!!.quitLoginPage()
    }

}
