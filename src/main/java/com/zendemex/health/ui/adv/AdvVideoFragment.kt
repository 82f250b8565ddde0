/*
 * Plays a splash ad video with a countdown label and an optional skip, then hands off to
 * AdvActivity.openMainPage. newInstance stores the video URI, the skip flag, the target URL and
 * the duration in arguments. initUi reads these values, picks a timer and label mode, and sets up
 * the player muted and auto-playing. Timer finish, video completion and the skip tap pass an empty
 * scheme to onVideoFinish, while a single or double tap on the player passes the ad's target URL.
 * The lifecycle overrides forward resume, stop and destroy to the player and cancel the timer.
 */
package com.zendemex.health.ui.adv

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.aliyun.player.IPlayer
import com.aliyun.player.alivcplayerexpand.widget.AliyunAdvPlayerView
import com.aliyun.player.source.UrlSource
import com.ixrorel.basic.log.Log
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R
import com.zendemex.health.framework.vm.IViewModel
import com.zendemex.health.framework.ui.IFragment

class AdvVideoFragment : IFragment<IViewModel>() {

    /**
     * Playback starts muted; the fl_voice click flips this flag and swaps the icon to match.
     */
    private var mNoVoice = true
    private var mCountDownTimer: CountDownTimer? = null

    /**
     * Timer used when the ad cannot be skipped: the label shows only the seconds left, and on
     * finish the fragment opens the main page with an empty scheme.
     */
    internal class SkipCountdownTimer(
        private val duration: Int,
        millisInFuture: Long,
        countDownInterval: Long,
        private val fragment: AdvVideoFragment
    ) : CountDownTimer(
        millisInFuture,
        countDownInterval
    ) {
        override fun onFinish() {
            fragment.onVideoFinish("")
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 5300 ms left shows "5".
            fragment.requireView().findViewById<TextView>(R.id.tv_next).text =
                (millisUntilFinished / 1000).toString() + ""
        }
    }

    /**
     * Timer used when the ad can be skipped: it shows the seconds followed by the skip label and
     * finishes the same way.
     */
    internal class SkipLabelTimer(
        private val duration: Int,
        millisInFuture: Long,
        countDownInterval: Long,
        private val fragment: AdvVideoFragment
    ) : CountDownTimer(
        millisInFuture,
        countDownInterval
    ) {
        override fun onFinish() {
            fragment.onVideoFinish("")
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            fragment.requireView().findViewById<TextView>(R.id.tv_next).text =
                (millisUntilFinished / 1000).toString() + " 跳过"
        }
    }

    /**
     * Taps on the player leave with the ad's target URL, which may be null.
     */
    internal class GestureListener(private val url: String?, private val fragment: AdvVideoFragment) : AliyunAdvPlayerView.OnSelfGestureListener {
        override fun singleTap() {
            fragment.onVideoFinish(url)
        }

        override fun doubleTap() {
            fragment.onVideoFinish(url)
        }
    }

    companion object {
        fun newInstance(
            video: String, skip: Int, toUrl: String?, duration: Int?
        ) = AdvVideoFragment().apply {
            arguments = Bundle().apply {
                putString("adv_video", video)
                putInt("adv_skip", skip)
                putString("adv_url", toUrl)
                // A null duration is stored as 10 seconds.
                putInt("adv_duration", duration ?: 10)
            }
        }
    }

    override fun onDestroyView() {
        // The timer is cancelled here because its onTick calls requireView, which would throw once
        // the view is gone.
        view?.findViewById<AliyunAdvPlayerView>(R.id.al_view)?.onDestroy()
        mCountDownTimer?.cancel()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Auto-play is switched on here and off in onStop, so playback follows whether the
        // fragment is visible.
        view?.findViewById<AliyunAdvPlayerView>(R.id.al_view)?.setAutoPlay(true)
        view?.findViewById<AliyunAdvPlayerView>(R.id.al_view)?.onResume()
    }

    override fun onStop() {
        super.onStop()
        view?.findViewById<AliyunAdvPlayerView>(R.id.al_view)?.setAutoPlay(false)
        view?.findViewById<AliyunAdvPlayerView>(R.id.al_view)?.onStop()
    }

    @SuppressLint("SetTextI18n")
    override fun initUi() {
        super.initUi()

        arguments?.let {
            // A missing skip argument defaults to 1, meaning the ad can be skipped.
            val skip = it.getInt("adv_skip", 1)
            val url = it.getString("adv_url")
            val duration = it.getInt("adv_duration", 10)
            val videoUrl = it.getString("adv_video")
            Log.d("mylog","AdvVideoFragment videoUrl is $videoUrl -- duration is $duration  --- skip is $skip  --toUrl is $url")
            // skip 为 0 时不能跳过：点击无效，只显示倒计时
            if (skip == 0) {
                requireView().findViewById<TextView>(R.id.tv_next).visibility = View.GONE
                // The label is hidden only when the duration is 0 or less; otherwise it is shown
                // again right away.
                if (duration > 0) {
                    requireView().findViewById<TextView>(R.id.tv_next).visibility = View.VISIBLE
                    // The empty listener takes the click so that tapping the countdown does
                    // nothing.
                    requireView().findViewById<AppCompatTextView>(R.id.tv_next)
                        .setOnClickListener {  }
                    mCountDownTimer =
                        SkipCountdownTimer(duration, (duration + 1) * 1000L, 1000, this)
                    mCountDownTimer?.start()
                }
            } else {
                requireView().findViewById<TextView>(R.id.tv_next).visibility = View.VISIBLE
                if (duration > 0) {
                    mCountDownTimer =
                        SkipLabelTimer(duration, (duration + 1) * 1000L, 1000, this)
                    mCountDownTimer?.start()
                }else{
                    // With no countdown the label stays as a plain skip text, and no timer is
                    // started.
                    requireView().findViewById<TextView>(R.id.tv_next).text = "跳过"
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_next)
                    .setOnClickListener { onVideoFinish("") }
            }
            val aliyunAdvPlayerView = requireView().findViewById<AliyunAdvPlayerView>(R.id.al_view)
            aliyunAdvPlayerView.scaleMode = IPlayer.ScaleMode.SCALE_TO_FILL
            aliyunAdvPlayerView.setOperatorPlay(true)
            aliyunAdvPlayerView.setMute(mNoVoice)
            aliyunAdvPlayerView.setLocalSource(UrlSource().apply {
                this.uri = videoUrl
            })
            aliyunAdvPlayerView.setAutoPlay(true)
            // If the video completes before the countdown ends, the page opens right away;
            // onVideoFinish cancels the timer so it does not fire a second time.
            aliyunAdvPlayerView.setOnCompletionListener {
                onVideoFinish("")
            }
            aliyunAdvPlayerView.setOnSelfGestureListener(GestureListener(url,this))
            requireView().findViewById<FrameLayout>(R.id.fl_voice).setOnClickListener {
                mNoVoice = !mNoVoice
                view?.findViewById<AliyunAdvPlayerView>(R.id.al_view)?.setMute(mNoVoice)
                if (mNoVoice) {
                    view?.findViewById<AppCompatImageView>(R.id.iv_voice)?.setImageResource(R.drawable.icon_video_voice_no)
                } else {
                    view?.findViewById<AppCompatImageView>(R.id.iv_voice)?.setImageResource(R.drawable.icon_video_voice_yes)

                }
            }
        }
    }

    private fun onVideoFinish(scheme: String?) {
        // Cancelling first keeps a pending timer onFinish from calling openMainPage again. If the
        // host is not an AdvActivity, nothing opens.
        mCountDownTimer?.cancel()
        (activity as? AdvActivity)?.openMainPage(scheme)
    }

    override fun loadData() {

    }

    override fun getLayoutId() = R.layout.fragment_adv_video

    override fun isLogin(doIt: Boolean): Boolean {
        // The doIt argument is ignored; the result is only the data store's login state.
        return CurrentData.getDataStore().isLogin
    }

}
