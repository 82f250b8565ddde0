/*
 * Wraps a video player view inflated from a layout and drives it from outside. startPlay sets the
 * player to muted banner playback from a fixed URL, makes it visible and attaches gesture, tip and
 * network listeners. stop pauses the same player. Each call looks the player up again by
 * R.id.play_view, so nothing is cached between calls.
 */
package com.zendemex.health.ui.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.aliyun.player.alivcplayerexpand.view.tipsview.TipsView
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView
import com.aliyun.player.source.UrlSource
import com.zendemex.health.R

class HomeHolderView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = -1) : FrameLayout(context, attributeSet, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_home_video_holder, this)
    }

    fun startPlay() {
        // operatorPlay, watchScreen, mute and banner mode are all set before setLocalSource
        // attaches the source below.
        findViewById<AliyunVodPlayerView>(R.id.play_view).operatorPlay = true
        findViewById<AliyunVodPlayerView>(R.id.play_view)!!.watchScreen = false
        findViewById<AliyunVodPlayerView>(R.id.play_view).setMute(true)
        findViewById<AliyunVodPlayerView>(R.id.play_view)!!.setBannerPlay()
        val mPlayUrl = "https://i1.vendor.example/common/0/800/0/562323399511244800.mp4"
        // The fixed URL is wrapped in a UrlSource and passed to setLocalSource with true.
        val urlSoure = UrlSource()
        urlSoure.setUri(mPlayUrl)
        findViewById<AliyunVodPlayerView>(R.id.play_view)!!.setLocalSource(urlSoure, true)
        findViewById<AliyunVodPlayerView>(R.id.play_view)!!.visibility = View.VISIBLE
        // Each startPlay call creates new GestureListener and TipClickListener instances, while
        // NetViewShowListener is a single shared object.
        findViewById<AliyunVodPlayerView>(R.id.play_view)!!.setOnSelfGestureListener(GestureListener())
        findViewById<AliyunVodPlayerView>(R.id.play_view)!!.setOnTipClickListener(TipClickListener())
        findViewById<AliyunVodPlayerView>(R.id.play_view)!!.setOnNetViewShowListener(NetViewShowListener)
    }

    //手势监听
    class GestureListener : AliyunVodPlayerView.OnSelfGestureListener {
        override fun doubleTap() {
        }

        override fun singleTap() {
        }
    }

    //提示框监听
    class TipClickListener : TipsView.OnTipClickListener {
        /**
         * Every tip callback is empty, so tip actions change nothing here.
         */
        override fun onContinuePlay() {
        }

        override fun onRetryPlay(playerErrorCode: Int) {
        }

        override fun onRefreshSts() {
        }

        override fun onStopPlay() {
        }

        override fun onReplay() {
        }

        override fun onExit() {
        }

        override fun onWait() {
        }
    }

    //NetViewShowListener
    object NetViewShowListener : AliyunVodPlayerView.OnNetViewShowListener {
        override fun show() {
        }
    }

    fun stop() {
        // The ?. call skips pause when no play_view is found, so stop does nothing in that case.
        findViewById<AliyunVodPlayerView>(R.id.play_view)?.pause()
    }
}
