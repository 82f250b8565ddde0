/*
 * Switches the login screen between two layouts on each click, using the interceptor's
 * isWeChatAvailable flag to pick the direction and then flipping it. When the flag is true, it
 * hides each visible sibling of anchorView, records it in hiddenViews, hides bgView and shows
 * loginView. When the flag is false, it reshows the recorded views, shows bgView and hides
 * loginView. The hiddenViews list is the only record of what was hidden, so a restore depends on
 * the previous pass having filled it.
 */
package com.zendemex.health.ui.login

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.ixrorel.basic.log.Log
import com.zendemex.health.R

class LoginModeSwitchListener(
    private val delegate: LoginInterceptor.AuthViewDelegate,
    private val hiddenViews: ArrayList<View>,
    private val anchorView: View,
    private val bgView: FrameLayout,
    private val loginView: ConstraintLayout,
    private val iconView: AppCompatImageView
) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        if (delegate.interceptor.isWeChatAvailable) {
            // Cleared first so that a restore only reshows views hidden by the latest pass;
            // siblings already GONE or INVISIBLE are never recorded, so they stay hidden after a
            // restore.
            hiddenViews.clear()
            val parent = anchorView.parent
            if (parent is ViewGroup) {
                parent.children.forEach {
                    if (it != anchorView) {
                        if (it.visibility != View.GONE && it.visibility != View.INVISIBLE) {
                            it.visibility = View.GONE
                            hiddenViews.add(it)
                        }
                    }
                }
                bgView.visibility = View.GONE
                loginView.visibility = View.VISIBLE
                hiddenViews.forEach {
                    Log.d("LoginLog", "hide view is $it")
                }
            }
            // Runs even when the parent is not a ViewGroup, so the icon and the flag still change
            // although no view was hidden.
            delegate.interceptor.setPhoneIcon(delegate.loginType, iconView)
        } else {
            hiddenViews.forEach {
                it.visibility = View.VISIBLE
            }
            bgView.visibility = View.VISIBLE
            loginView.visibility = View.GONE
            iconView.setImageResource(R.drawable.app_icon_login_code)
        }
        delegate.interceptor.isWeChatAvailable = !delegate.interceptor.isWeChatAvailable
    }
}
