/*
 * Voice call panel that inflates the same widget_voice_layout but toggles its mute and speaker
 * buttons only in the UI, without calling any call engine. Accept, end and phone taps go to the
 * shared singleton listeners. Both avatar views are loaded from one fixed image address in the
 * constructor. The muted and handsFree flags flip on every tap and choose the icon and label shown
 * next.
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

import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.view.FrescoDraweeView
import com.zendemex.health.R

class VoiceWidget : FrameLayout {

    private var contentView: View
    /**
     * Holds the id last passed to setUserId; null until then.
     */
    private var userId: String? = null
    private var handsFree = false
    private var muted = false
    private var currVolume = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        contentView = LayoutInflater.from(context).inflate(R.layout.widget_voice_layout, null)
        addView(contentView)

        // Both drawee views get the same hard-coded image, so every instance starts with that
        // avatar until something replaces it.
        findViewById<FrescoDraweeView>(R.id.frescoDraw)
            .setImageUrl("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1600319452347&di=15f19dc224eefff9f890ba9aabd5cf43&imgtype=0&src=http%3A%2F%2Fattachments.gfan.com%2Fforum%2Fattachments2%2Fday_110320%2F11032021067b907d3ed754dd93.jpg")
        findViewById<SimpleDraweeView>(R.id.simpleHead)
            .setImageURI("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1600319452347&di=15f19dc224eefff9f890ba9aabd5cf43&imgtype=0&src=http%3A%2F%2Fattachments.gfan.com%2Fforum%2Fattachments2%2Fday_110320%2F11032021067b907d3ed754dd93.jpg")

        setupListeners()
    }


    /**
     * Reveals control_panel and hides linear_jd; unlike VoiceSwWidget.setShowLinkCall it leaves
     * the timer views untouched.
     */
    fun setShowLinekCall() {
        val control_panel: LinearLayout = findViewById(R.id.control_panel)
        control_panel.visibility = View.VISIBLE

        val linear_jd: LinearLayout = findViewById(R.id.linear_jd)
        linear_jd.visibility = View.GONE
    }

    fun setUserId(callUserId: String) {
        this.userId = callUserId
    }

    private fun setupListeners() {
        val rlReceive: RelativeLayout = findViewById(R.id.rl_receive)
        // Each button gets a shared object instance, so all VoiceWidget instances use one listener
        // per button.
        rlReceive.setOnClickListener(ReceiveClickListener)

        val rlEnd: RelativeLayout = findViewById(R.id.rl_end)
        rlEnd.setOnClickListener(EndClickListener)

        val rlPhone: RelativeLayout = findViewById(R.id.rl_phone)
        rlPhone.setOnClickListener(PhoneClickListener)

        val rlJy: RelativeLayout = findViewById(R.id.rl_jy)
        rlJy.setOnClickListener {
            // The flag is read before the flip: false switches to the close-mic icon and true back
            // to the open one; since no engine call can fail here, every tap flips muted.
            if (!muted) {
                findViewById<ImageView>(R.id.iv_change_mk).setImageResource(R.drawable.icon_close_mk)
                val txtMk: TextView = findViewById(R.id.txt_mk)
                txtMk.text = "关闭静音"
            } else {
                findViewById<ImageView>(R.id.iv_change_mk).setImageResource(R.drawable.icon_open_mk)
                val txtMk: TextView = findViewById(R.id.txt_mk)
                txtMk.text = "静音"
            }
            muted = !muted
        }
        val rlMt: RelativeLayout = findViewById(R.id.rl_mt)
        rlMt.setOnClickListener {
            // Same toggle for the speaker: the icon and label follow handsFree's value before it
            // is flipped, and every tap flips it.
            if (!handsFree) {
                findViewById<ImageView>(R.id.iv_mt).setImageResource(R.drawable.icon_mt_close)
                val txtMt: TextView = findViewById(R.id.txt_mt)
                txtMt.text = "取消免提"
            } else {
                findViewById<ImageView>(R.id.iv_mt).setImageResource(R.drawable.icon_mt_open)
                val txtMt: TextView = findViewById(R.id.txt_mt)
                txtMt.text = "免提"
            }
            handsFree = !handsFree
        }
    }



    fun setCallState(state: Int) {
    }

}
