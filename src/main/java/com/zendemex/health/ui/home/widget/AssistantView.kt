/*
 * Inflates a help card with an avatar image, a text line, a close bar and a play area, and
 * switches the image and text by the SessionState tab type. addAction refreshes that content. It
 * then gives the avatar click either to a caller block or to a default that checks the network and
 * login before opening ChatActivity, and it wires the close bar to HelpCloseListener. Close state
 * is shared through AppDirectories' helpClosed flag: the listener sets it and posts closeConnect,
 * and later addAction calls read it. showView and hideView only toggle the play area.
 */
package com.zendemex.health.ui.home.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.config.AppConstants.SessionState
import app.health.util.AppDirectories
import app.consult.route.ConsultRouter
import app.login.LoginGuard
import app.util2.AppContext
import app.util2.ClickProxy
import app.util2.NetworkChecker
import com.ixrorel.basic.http.net.ConfigConstant
import com.ixrorel.basic.view.UIToast
import com.zendemex.health.R
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.EventBusTypes
import com.zendemex.im.ui.ChatActivity
import org.greenrobot.eventbus.EventBus

/**
 * 帮助
 */
class AssistantView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = -1) : RelativeLayout(context, attributeSet, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_connect_help, this)
    }

    /**
     * 关闭
     */
    fun closeView() {
        // Only the close bar rl_help_close is hidden; the avatar, text and play area keep their
        // visibility.
        findViewById<RelativeLayout>(R.id.rl_help_close).visibility = View.GONE
    }

    /**
     * 隐藏
     */
    fun hideView() {
        // Touches only rl_play, leaving the close bar and avatar as they are.
        if (findViewById<RelativeLayout>(R.id.rl_play).visibility != View.GONE) {
            findViewById<RelativeLayout>(R.id.rl_play).visibility = View.GONE
        }
    }

    /**
     * 展示
     */
    fun showView() {
        if (findViewById<RelativeLayout>(R.id.rl_play).visibility != View.VISIBLE) {
            findViewById<RelativeLayout>(R.id.rl_play).visibility = View.VISIBLE
        }
    }

    fun updateView() {
        // Tab type 1 selects the AI assistant image and text; every other value selects the
        // consultant variant.
        if (SessionState.getTabType() == 1) {
            findViewById<ImageView>(R.id.iv_img).setImageResource(R.drawable.robot_header)
            findViewById<TextView>(R.id.tv_content).text = "联系AI助手\n帮您了解更好的自己"
        } else {
            findViewById<ImageView>(R.id.iv_img).setImageResource(R.drawable.kefu_header)
            findViewById<TextView>(R.id.tv_content).text = "联系咨询顾问\n帮您推荐咨询师"
        }
    }

    /**
     * 添加操作
     */
    @SuppressLint("SetTextI18n")
    fun addAction(fromPage: String, block: (() -> Unit)? = null) {
        // Runs first so the card matches the tab that is current when the action is added.
        updateView()
        // A caller block replaces the default click entirely, so no network or login check runs
        // for it.
        if (block != null) {
            findViewById<ImageView>(R.id.iv_img).setOnClickListener(ActionClickListener(block))
        } else {
            findViewById<ImageView>(R.id.iv_img).setOnClickListener(ClickProxy(View.OnClickListener {
                if (!NetworkChecker.isConnected()) {
                    // If no application is held, the offline case shows nothing.
                    AppContext.ApplicationHolder.getApplication()?.let { app ->
                        UIToast.show(app, "网络连接失败，请检查您的网络设置")
                    }
                } else {
                    // When LoginGuard reports not logged in, the chat screen is not opened.
                    if (LoginGuard.isLoggedIn(context, 0)) {
                        val intent = Intent(context, ChatActivity::class.java)
                        // The tab is read again at click time, so the "start" extra is 6 for tab
                        // type 1 and 1 otherwise, even if the tab changed after addAction.
                        intent.putExtra("start", if (SessionState.getTabType() == 1) 6 else 1)
                        context.startActivity(intent)
                    }
                }
            }))
        }
        findViewById<RelativeLayout>(R.id.rl_help_close).setOnClickListener(ClickProxy(HelpCloseListener))
        // 测试环境下长按打开课程首页
        if (ConfigConstant.HOST == "test.api.vendor.example") {
            findViewById<ImageView>(R.id.iv_img).setOnLongClickListener {
                ConsultRouter.openUrl(context, "sampleapp://course/home?containerId=20103&pageType=1001&appBusinessId=101")
                // Returning true marks the long press as handled.
                true
            }
        }
        // Once the close button has set the helpClosed flag, every later addAction hides the close
        // bar straight away.
        if (AppDirectories.getInstance().helpClosed) {
            closeView()
        }
    }

    class ActionClickListener(private val block: () -> Unit) : View.OnClickListener {
        override fun onClick(view: View) {
            block()
        }
    }

    /**
     * One shared object serves every AssistantView instance and holds no per-view state.
     */
    object HelpCloseListener : View.OnClickListener {
        override fun onClick(view: View) {
            // This sets the flag read by addAction, then posts closeConnect so subscribers can
            // react. This listener does not hide any view itself.
            AppDirectories.getInstance().helpClosed = true
            EventBus.getDefault().post(EventBusBean(EventBusTypes.closeConnect))
        }
    }
}
