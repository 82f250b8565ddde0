/*
 * Wires an already-inflated help panel inside a page's root view: initView looks up its child
 * views and routes taps on the help image and the close area to onClick. A close tap sets a global
 * CommonConfig flag and posts a closeConnect EventBus event. Later initView calls read that flag
 * and hide the close area. A help tap runs the page's own action if one was given, otherwise opens
 * the chat screen for logged-in users. initView must run before any other method, because every
 * view field is lateinit.
 */
package com.zendemex.health.widget

import app.login.LoginGuard
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zendemex.base.BaseActivity
import com.zendemex.base.util.CommonConfig
import com.zendemex.base.util.Loger
import com.zendemex.health.R
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.EventBusTypes
import com.zendemex.im.ui.ChatActivity
import org.greenrobot.eventbus.EventBus

class ConnectHelpView(private val pageName: String? = null) : View.OnClickListener {
    /** Replaces the help image's default (opening the chat) when a page gives its own. */
    private var helpAction: (() -> Unit)? = null
    /**
     * These are assigned only in initView; calling closeView, hideView or showView first throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rl_play: RelativeLayout
    private lateinit var iv_img: ImageView
    private lateinit var iv_close_view: ImageView
    private lateinit var tv_content: TextView
    private lateinit var rl_help_close: RelativeLayout
    private lateinit var rootView: View
    private lateinit var activity: Activity

    fun initView(rootView: View, activity: Activity) {
        this.rootView = rootView;
        this.activity = activity
        iv_img = rootView.findViewById(R.id.iv_img)
        iv_close_view = rootView.findViewById(R.id.iv_close_view)
        tv_content = rootView.findViewById(R.id.tv_content)
        rl_help_close = rootView.findViewById(R.id.rl_help_close)
        rl_play = rootView.findViewById(R.id.rl_play)
        iv_img.setOnClickListener(this)
        rl_help_close.setOnClickListener(this)
        // Only a true flag hides the close area, so once any page records a close, every panel
        // initialised afterwards starts without it.
        if (CommonConfig.getInstance().hadCloseConnect == true) {
            closeView();
        }
    }

    /**
     * helpAction is stored before delegating so that it is already in place when the listeners are
     * attached.
     */
    fun initView(rootView: View, activity: Activity, helpAction: () -> Unit) {
        this.helpAction = helpAction
        initView(rootView, activity)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_help_close -> {
                Loger.e("somao--" , "   关闭页面")
                //设置关闭
                CommonConfig.getInstance().hadCloseConnect = true
                EventBus.getDefault().post(
                    EventBusBean(
                        EventBusTypes.closeConnect
                    )
                )
            }
            R.id.iv_img -> {
                // A page-supplied action replaces the default completely; the early return skips
                // the login check and the chat launch.
                helpAction?.let {
                    it()
                    return
                }
                // The chat screen opens only when LoginGuard reports a logged-in user, with the
                // extra "start" set to 1.
                if (LoginGuard.isLoggedIn(activity, 0)) {
                    val intent = Intent(activity, ChatActivity::class.java)
                    intent.putExtra("start",1)
                    activity.startActivity(intent)
                }
            }

            R.id.rl_play -> {
                Loger.e("somao--" , "   ")

            }
        }
    }

    fun hideCloseLayout() = closeView()

    /**
     * Hides only the close area; rl_play and the help image stay visible.
     */
    fun closeView() {
        rl_help_close.visibility = View.GONE
    }
    /**
     * hideView and showView toggle only rl_play and write the visibility only when it differs.
     */
    fun hideView() {
        if (rl_play.visibility != View.GONE) rl_play.visibility = View.GONE
    }

    fun showView() {
        if (rl_play.visibility != View.VISIBLE) rl_play.visibility = View.VISIBLE
    }

}
