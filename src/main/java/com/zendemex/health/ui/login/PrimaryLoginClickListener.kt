/*
 * On click, starts otherLogin with type 1 only after the agreement is accepted; otherwise it shows
 * a reminder toast.
 */
package com.zendemex.health.ui.login

import android.view.View
import android.widget.CheckBox
import com.ixrorel.basic.view.UIToast

class PrimaryLoginClickListener(private val delegate: LoginInterceptor.AuthViewDelegate, private val checkBox: CheckBox) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        // The flag picks which checkbox counts: when true, the interceptor's checkBoxFastView,
        // where a null checkbox counts as unchecked; when false, the checkBox passed in.
        if (delegate.interceptor.isWeChatAvailable) {
            if (delegate.interceptor.checkBoxFastView?.isChecked == true)
                delegate.interceptor.otherLogin(1, delegate.context)
            else
            // 再次提示文字
                UIToast.show(delegate.context.applicationContext, "请同意服务条款")
        } else {
            //  先判断复选框的选中状态
            if (checkBox.isChecked)
                delegate.interceptor.otherLogin(1, delegate.context)
            else
            // 再次提示文字
                UIToast.show(delegate.context.applicationContext, "请同意服务条款")
        }
    }

}
