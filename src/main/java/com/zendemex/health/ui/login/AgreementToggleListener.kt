/*
 * Flips the interceptor's checkBoxFastView on each click, and throws if that checkbox is null.
 */
package com.zendemex.health.ui.login

import android.view.View

class AgreementToggleListener(private val delegate: LoginInterceptor.AuthViewDelegate) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 切换选择条件的勾选
        delegate.interceptor.checkBoxFastView!!.isChecked = !delegate.interceptor.checkBoxFastView!!.isChecked
    }

}
