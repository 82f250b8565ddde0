/*
 * Closes the login page through the interceptor's authHelper on each click, and throws if
 * authHelper is null.
 */
package com.zendemex.health.ui.login

import android.view.View

class CancelLoginPageListener(private val delegate: LoginInterceptor.AuthViewDelegate) : View.OnClickListener {

    override fun onClick(v: View?) {
        delegate.interceptor.authHelper!!.quitLoginPage()
    }

}
