/*
 * Uses the same agreement check as the type 1 listener but starts otherLogin with type 2. When
 * isWeChatAvailable is true, the interceptor's checkBoxFastView must be checked; otherwise the
 * checkBox passed in must be. A failed check shows a toast.
 */
package com.zendemex.health.ui.login

import android.view.View
import android.widget.CheckBox
import com.ixrorel.basic.view.UIToast

class SecondaryLoginClickListener(private val delegate: LoginInterceptor.AuthViewDelegate, private val checkBox: CheckBox) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (delegate.interceptor.isWeChatAvailable) {
            if (delegate.interceptor.checkBoxFastView?.isChecked == true)
                delegate.interceptor.otherLogin(2, delegate.context)
            else
                UIToast.show(delegate.context.applicationContext, "请同意服务条款")
        } else {
            if (checkBox.isChecked)
                delegate.interceptor.otherLogin(2, delegate.context)
            else
                UIToast.show(delegate.context.applicationContext, "请同意服务条款")
        }
    }

}
