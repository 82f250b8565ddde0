/*
 * Voice call panel that inflates widget_voice_layout into itself and is driven through public
 * setters for the timer, hint, avatar, name and which buttons are visible. Taps are wired once in
 * the constructor. Accept and hang-up taps post an EventBusBean with code 10008 carrying a
 * VoiceEvent, and hang-up first leaves the RTC channel. The mute and speaker buttons call
 * RtcVoiceEngine directly. The muted and handsFree flags hold the last state the engine accepted
 * and decide which request the next tap makes.
 */
package com.zendemex.health.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.view.FrescoDraweeView
import com.zendemex.health.R
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.event.VoiceEvent
import com.zendemex.health.ui.audiovideo.VoiceChatSwActivity

import app.health.util.DeviceUtils
import app.video.agora.RtcVoiceEngine

import org.greenrobot.eventbus.EventBus

class VoiceSwWidget : FrameLayout {
    /**
     * Inflated layout added as the only child, so every findViewById below searches it.
     */
    private lateinit var contentView: View
    /**
     * True once the engine has accepted turning the speakerphone on; starts false, so the first
     * tap on rl_mt asks to enable it.
     */
    private var handsFree = false
    /**
     * True once the engine has accepted muting the local mic; starts false, so the first tap on
     * rl_jy asks to mute.
     */
    private var muted = false
    

    /**
     * Only constructor is the XML-style two-argument form; listeners are attached after addView so
     * their lookups can reach the inflated children.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        contentView = LayoutInflater.from(context).inflate(R.layout.widget_voice_layout, null)
        addView(contentView)
        
        setupListeners()
    }

    
    // 获取计时器
    fun getAscTimer(): String {
        // tv_timer is looked up as AppCompatTextView, so the layout's view must be that type or a
        // subclass, or the assignment throws ClassCastException.
        val txtTime: AppCompatTextView = findViewById(R.id.tv_timer)
        return txtTime.text.toString()
    }

    // 计时器
    fun setAscTimer(timer: String) {
        // Writes the same tv_timer read by getAscTimer; it is visible only after
        // setShowLinkCall(true).
        val txtTime: TextView = findViewById(R.id.tv_timer)
        txtTime.text = timer
    }

    //提示文案
    fun setHint(text: String) {
        // Only the text is set; the visibility of tv_hint is left as the layout or earlier code
        // made it.
        val tvHint = findViewById<AppCompatTextView>(R.id.tv_hint)
        tvHint.text = text
    }

    // 显示控制面板，并在计时器与通话时长之间切换
    fun setShowLinkCall(showTimer: Boolean) {
        // control_panel is shown and linear_jd hidden whatever showTimer is; only the two time
        // views depend on the flag.
        val controlPanel: LinearLayout = findViewById(R.id.control_panel)
        controlPanel.visibility = View.VISIBLE

        val linearJd: LinearLayout = findViewById(R.id.linear_jd)
        linearJd.visibility = View.GONE
        // Exactly one time view stays visible: true shows tv_timer (written by setAscTimer), false
        // shows txt_voice_time (written by setTime).
        if (showTimer) {
            val txtTime: TextView = findViewById(R.id.txt_voice_time)
            txtTime.visibility = GONE
            val tvTimer: AppCompatTextView = findViewById(R.id.tv_timer)
            tvTimer.visibility = VISIBLE
        } else {
            val txtTime: TextView = findViewById(R.id.txt_voice_time)
            txtTime.visibility = VISIBLE
            val tvTimer: AppCompatTextView = findViewById(R.id.tv_timer)
            tvTimer.visibility = GONE
        }
    }

    /**
     * Updates txt_voice_time, the view shown after setShowLinkCall(false); the string is displayed
     * as given, with no formatting.
     */
    fun setTime(timer: String) {
        val txtTime: TextView = findViewById(R.id.txt_voice_time)
        txtTime.text = timer
    }


    /**
     * A null cover or name becomes an empty string, so both image views get the same source and
     * the name view is cleared rather than keeping earlier text.
     */
    fun setUserData(cover: String?, name: String?) {
        val iv: FrescoDraweeView = findViewById(R.id.frescoDraw)
        iv.setImageUrl(cover ?: "")
        val simpleHead: SimpleDraweeView = findViewById(R.id.simpleHead)
        simpleHead.setImageURI(cover ?: "")

        val txtName: TextView = findViewById(R.id.txt_name)
        txtName.text = name ?: ""
    }

    /**
     * Runs once from the constructor; each lambda looks its views up again on every tap.
     */
    private fun setupListeners() {
        val ivSf: ImageView = findViewById(R.id.iv_sf)
        ivSf.setOnClickListener {
            // The widget's context is cast to VoiceChatSwActivity, so this button works only when
            // the widget sits directly in that activity; any other context makes the tap throw
            // ClassCastException.
            context.run {
             (this as VoiceChatSwActivity).startWindowService()
            }
         
        }
        val rlReceive: RelativeLayout = findViewById(R.id.rl_receive)
        rlReceive.setOnClickListener {
            acceptCall()
        }

        val rlEnd: RelativeLayout = findViewById(R.id.rl_end)
        rlEnd.setOnClickListener {
            endCall()
        }

        // rl_phone shares endCall with rl_end, so either button leaves the channel and posts the
        // same event.
        val rlPhone: RelativeLayout = findViewById(R.id.rl_phone)
        rlPhone.setOnClickListener {
            endCall()
        }

        val rlJy: RelativeLayout = findViewById(R.id.rl_jy)
        rlJy.setOnClickListener {
            // A tap rejected by the double-click guard returns before touching the engine or the
            // flag.
            if (!DeviceUtils.isNotDoubleClick()) {
                return@setOnClickListener
            }
            if (!muted) {
                // Icon, label and muted change only when the engine returns true; on false nothing
                // changes, so the next tap repeats the same request.
                val accepted = RtcVoiceEngine.getInstance().muteLocalAudio(true)
                if (!accepted) return@setOnClickListener
                val ivChangeMk: ImageView = findViewById(R.id.iv_change_mk)
                ivChangeMk.setImageResource(R.drawable.icon_close_mk)
                val txtMk: TextView = findViewById(R.id.txt_mk)
                txtMk.text = "关闭静音"
                muted = !muted
                return@setOnClickListener
            }
            // Reached only when muted is true: asks the engine to unmute and, on success, restores
            // the open-mic icon and label.
            val accepted = RtcVoiceEngine.getInstance().muteLocalAudio(false)
            if (!accepted) return@setOnClickListener
            val ivChangeMk: ImageView = findViewById(R.id.iv_change_mk)
            ivChangeMk.setImageResource(R.drawable.icon_open_mk)
            val txtMk: TextView = findViewById(R.id.txt_mk)
            txtMk.text = "静音"
            muted = !muted
        }
        
        val rlMt: RelativeLayout = findViewById(R.id.rl_mt)
        rlMt.setOnClickListener {
            // Same pattern as the mute toggle: double-tap guard, engine call first, then icon,
            // label and handsFree only on success.
            if (!DeviceUtils.isNotDoubleClick()) {
                return@setOnClickListener
            }
            if (!handsFree) {
                val accepted = RtcVoiceEngine.getInstance().setSpeakerphone(true)
                if (!accepted) return@setOnClickListener
                val ivMt: ImageView = findViewById(R.id.iv_mt)
                ivMt.setImageResource(R.drawable.icon_mt_close)
                val txtMt: TextView = findViewById(R.id.txt_mt)
                txtMt.text = "取消免提"
                handsFree = !handsFree
                return@setOnClickListener
            }
            val accepted = RtcVoiceEngine.getInstance().setSpeakerphone(false)
            if (!accepted) return@setOnClickListener
            val ivMt: ImageView = findViewById(R.id.iv_mt)
            ivMt.setImageResource(R.drawable.icon_mt_open)
            val txtMt: TextView = findViewById(R.id.txt_mt)
            txtMt.text = "免提"
            handsFree = !handsFree
        }
    }

    // 通过 EventBus 发送语音事件（类型 5）
    private fun acceptCall() {
        // None of the widget's own views change on accept; any panel switch has to come from calls
        // such as setShowLinkCall or setCallState.
        val bean = EventBusBean(10008)
        bean.`object` = VoiceEvent(5)
        EventBus.getDefault().post(bean)
    }

    // 离开频道后通过 EventBus 发送语音事件（类型 1）
    private fun endCall() {
        // muted and handsFree are not reset here, so later taps on this instance continue from
        // their last values.
        RtcVoiceEngine.getInstance().leaveChannel()
        val bean = EventBusBean(10008)
        bean.`object` = VoiceEvent(1)
        EventBus.getDefault().post(bean)
    }

    /**
     * 1 shows both rl_receive and rl_end, 0 hides rl_receive and keeps rl_end, and any other value
     * leaves both as they are.
     */
    fun setCallState(state: Int) {
        when (state) {
            1 -> {
                val rlReceive: RelativeLayout = findViewById(R.id.rl_receive)
                rlReceive.visibility = View.VISIBLE
                val rlEnd: RelativeLayout = findViewById(R.id.rl_end)
                rlEnd.visibility = View.VISIBLE
            }
            0 -> {
                val rlReceive: RelativeLayout = findViewById(R.id.rl_receive)
                rlReceive.visibility = View.GONE
                val rlEnd: RelativeLayout = findViewById(R.id.rl_end)
                rlEnd.visibility = View.VISIBLE
            }
        }
    }


}
