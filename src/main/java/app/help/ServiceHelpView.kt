/*
 * Drives a help panel inside a supplied root view, and initView must run first. It binds the views
 * and the activity, picks the avatar and caption from the session tab type, and wires the click
 * handlers. Clicks then go through onClick: the close control sets a shared closed flag and posts
 * a closeConnect event on the EventBus. The avatar checks connectivity and login before it opens
 * ChatActivity. The play area is shown and hidden on its own through showPlayLayout and
 * hidePlayLayout.
 */
package app.help

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.config.AppConstants.SessionState
import com.zendemex.base.net.NetworkUtil2
import app.health.util.AppDirectories
import app.health.util.HealthLog
import app.login.LoginGuard
import com.ixrorel.basic.http.net.ConfigConstant
import com.ixrorel.basic.view.UIToast
import com.zendemex.health.MyApplication
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.EventBusTypes
import com.zendemex.health.health_ui.R
import com.zendemex.im.ui.ChatActivity
import org.greenrobot.eventbus.EventBus

class ServiceHelpView(private val tag: String) : View.OnClickListener {
    companion object {
        const val homeLabel = "首页"
        const val consultHomeLabel = "咨询首页"
        const val consultListLabel = "咨询详情列表（带筛选页面）"
    }


    /**
     * All views and the activity are lateinit, so calling any other method before initView throws.
     */
    private lateinit var rootView: View
    private lateinit var iv_close_view: ImageView
    private lateinit var tv_content: TextView
    private lateinit var rl_help_close: RelativeLayout
    private lateinit var rl_play: RelativeLayout
    private lateinit var iv_img: ImageView
    private lateinit var activity: Activity


    /**
     * Visibility is written only when it differs, so repeated calls change nothing.
     */
    fun hidePlayLayout() {
        if (rl_play.visibility != View.GONE) {
            rl_play.visibility = View.GONE
        }

    }

    fun showPlayLayout() {
        if (rl_play.visibility != View.VISIBLE) {
            rl_play.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_help_close -> {
                HealthLog.error("somao--", "   关闭页面")
                // The helpClosed flag is shared through AppDirectories, so after a close every later
                // initView hides the close button.
                AppDirectories.getInstance().helpClosed = true
                EventBus.getDefault().post(EventBusBean(EventBusTypes.closeConnect))
            }
            R.id.iv_img -> {
                // A network type of 0 shows a toast and returns before the login check, so no chat
                // opens.
                if (NetworkUtil2.getNetworkType(activity) == 0) {
                    UIToast.show(
                        MyApplication.getInstance(),
                        "网络连接失败" + "，" + "请检查您的网络设置"
                    )
                    return
                }

                // The chat opens only when isLoggedIn returns true; otherwise nothing further
                // happens here.
                if (LoginGuard
                        .isLoggedIn(activity, 0)
                ) {
                    val intent = Intent(activity, ChatActivity::class.java)
                    // Tab type 1 sends start 6 to ChatActivity, and any other tab type sends 1.
                    val start = if (SessionState.getTabType() == 1) 6 else 1
                    intent.putExtra("start", start)
                    activity?.startActivity(intent)
                }

            }
            R.id.rl_play -> {
                HealthLog.error("somao--", "   ")
            }
        }
    }

    fun initView(rootView: View, activity: Activity, onClickListener: (() -> Unit)? = null) {
        this.rootView = rootView
        this.activity = activity
        iv_img = rootView.findViewById(R.id.iv_img)
        iv_close_view = rootView.findViewById(com.zendemex.health.R.id.iv_close_view)
        tv_content = rootView.findViewById(com.zendemex.base.R.id.tv_content)
        rl_help_close = rootView.findViewById(R.id.rl_help_close)
        rl_play = rootView.findViewById(R.id.rl_play)

        // This is the same tab-type test as the chat start value, so the robot avatar and
        // AI-assistant text go with start 6.
        if (SessionState.getTabType() == 1) {
            iv_img.setImageResource(com.zendemex.health.R.drawable.robot_header)
            tv_content.text = "联系AI助手\n帮您了解更好的自己"

        } else {
            iv_img.setImageResource(com.zendemex.health.R.drawable.kefu_header)
            tv_content.text = "联系咨询顾问\n帮您推荐咨询师"
        }

        // A supplied callback replaces this listener on the avatar, so the iv_img branch of
        // onClick never runs for that view.
        if (onClickListener != null) {//Unit自定义的回调
            iv_img.setOnClickListener { onClickListener() }
        } else {
            iv_img.setOnClickListener(this)
        }
        // On this host the long-press is consumed and triggers nothing else.
        if (ConfigConstant.HOST == "test.api.service.example") {
            iv_img.setOnLongClickListener { true }
        }
        rl_help_close.setOnClickListener(this)
        // Once any close has set the flag, every later panel starts without the close control.
        if (AppDirectories.getInstance().helpClosed) {
            hideCloseLayout()
        }


    }

    fun hideCloseLayout(){
        rl_help_close.visibility = View.GONE
    }

}
