/*
 * Plays course audio through one MediaPlayer inside a bound service and reports playback events to
 * listeners registered under string keys. startPlay resets the player, picks a cached local path
 * or the network URL, and prepares it asynchronously. When preparation finishes, start begins
 * playback, requests audio focus and starts a main-looper loop that pushes the position every
 * PROGRESS_INTERVAL. The integer mPlayState drives every public method, and each one acts only in
 * the states it checks, so calls in other states are ignored.
 */
package com.zendemex.health.ui.course.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Binder
import android.os.Looper
import com.ixrorel.basic.log.Log
import app.health.util.HealthLog
import com.zendemex.health.handler.GlobalHandler
import app.notification.PlayerManager
import com.zendemex.health.ui.course.OnMediaPlayListener

class CourseMediaPlayService : Service(), MediaPlayer.OnCompletionListener,
    AudioManager.OnAudioFocusChangeListener {
    /**
     * Created on first access, which is onCreate attaching the completion and error listeners, so
     * later calls reuse an already configured player.
     */
    private val mMediaPlayer: MediaPlayer by lazy { MediaPlayer() }


    private var mAudioManager: AudioManager? = null

    /**
     * Stays null until the first registration, so every broadcast before then does nothing through
     * the safe call.
     */
    private var mObserveListener: HashMap<String, OnMediaPlayListener<String>>? = null

    // 播放状态
    private var mPlayState: Int = STATE_IDLE

    // 当前的进度
    private var mCurrentProgress: Int = 0

    // 保存当前的播放地址
    private var mPlayingUrl = ""

    // 是否需要继续播放
    private var mNeedContinue: Int = 0

    /**
     * Each bind returns a new binder, and clients reach this one service instance through
     * getService.
     */
    override fun onBind(intent: Intent?): MyBinder {
        return MyBinder()
    }

    /**
     * 注册监听
     */
    fun registerPlayingListener(observe: String, listener: OnMediaPlayListener<String>) {
        if (mObserveListener == null)
            mObserveListener = HashMap()
        // The first listener registered under a key wins, and registering the same key again keeps
        // the old listener.
        if (!mObserveListener!!.containsKey(observe))
            mObserveListener!![observe] = listener
    }

    /**
     * 移除播放监听器
     */
    fun unRegisterPlayingListener(observe: String) {
        mObserveListener?.remove(observe)
    }

    /**
     * 使用当前的url执行播放
     */
    fun startPlayCurrent() {
        // The literal text "null" is treated like an empty URL, matching the check in startPlay.
        if (mPlayingUrl.isNotEmpty() && mPlayingUrl != "null")
            startPlay(mPlayingUrl)
    }

    /**
     * 开始播放
     */
    fun startPlay(url: String) {
        Log.d("CourseService", "startPlay --- url is $url")
        HealthLog.error("CourseService","mMediaPlayer --- $mMediaPlayer")
        // The URL is stored before validation, so an empty or "null" URL still becomes the current
        // source, which startPlayCurrent then ignores.
        mPlayingUrl = url
        if (url.isNotEmpty() && url != "null") {
            // The progress loop is stopped before reset, so it cannot read the position of a
            // player that is being reset.
            mHandler.removeCallbacks(mPublishRunnable)
            mMediaPlayer.reset()
            val cache = PlayerManager.getInstance().getCache()
            // A cached source needs no network buffering, so listeners are told 100 percent
            // immediately instead of getting buffering callbacks.
            if (cache.isCached(url)) {
                Log.d("CourseService", "isCached --- url is $url")
                mMediaPlayer.setDataSource(cache.getCachedPath(url))
                mObserveListener?.forEach {
                    it.value.onBufferingUpdate(100)
                }
            } else {
                mMediaPlayer.setDataSource(url)
                mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener)
            }
            mMediaPlayer.prepareAsync()
            // The state must be PREPARING for mPreparedListener to start playback, so a stop
            // during preparation makes the prepared callback a no-op.
            mPlayState = STATE_PREPARING
            mMediaPlayer.setOnPreparedListener(mPreparedListener)
        }

    }

    /**
     * State, the progress loop and audio focus change only if the player really reports playing.
     * Listeners get onPrepared whenever afterPre is true, even if start failed.
     */
    private fun start(afterPre: Boolean): Boolean {
        mMediaPlayer.start()
        if (mMediaPlayer.isPlaying) {
            mPlayState = STATE_PLAYING
            mHandler.post(mPublishRunnable)
            mAudioManager?.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }
        if (afterPre && !mObserveListener.isNullOrEmpty()) {
            mObserveListener?.forEach {
                it.value.onPrepared()
            }
        }
        return mMediaPlayer.isPlaying
    }

    /**
     * 播放完成
     */
    fun complete() {
        // Mirrors pause but leaves the state at COMPLETE and fires no listener, because
        // onCompletion notifies listeners itself.
        if (isIdle()) {
            return
        }
        mMediaPlayer.pause()
        mPlayState = STATE_PAUSING
        mHandler.removeCallbacks(mPublishRunnable)
        mAudioManager?.abandonAudioFocus(this)
        mPlayState = STATE_COMPLETE
    }

    inner class MyBinder : Binder() {
        fun getService(): CourseMediaPlayService {
            return this@CourseMediaPlayService
        }
    }

    fun currentPlayingSource(): String {
        return mPlayingUrl
    }

    fun currentState(): Int {
        return mPlayState
    }

    fun getDuration(): Int {
        return mMediaPlayer.duration
    }

    fun getPlayer(): MediaPlayer {
        return mMediaPlayer
    }

    /**
     * Only acts from PLAYING, and abandoning focus here means a later gain of focus depends on a
     * new request in start.
     */
    fun pause() {
        if (!isPlaying()) {
            return
        }
        mMediaPlayer.pause()
        mPlayState = STATE_PAUSING
        mHandler.removeCallbacks(mPublishRunnable)
        mAudioManager?.abandonAudioFocus(this)
        mObserveListener?.forEach {
            it.value.onPlayerPause()
        }
    }

    fun resume() {
        if (!isPausing()) {
            return
        }
        // Passes false so resuming does not fire onPrepared again, and onPlayerResume fires only
        // if playback actually restarted.
        if (start(false)) {
            mObserveListener?.forEach {
                it.value.onPlayerResume()
            }
        }
    }

    /**
     * 播放与暂停
     */
    fun playPause() {
        // PREPARING cancels, PLAYING pauses and PAUSING resumes. IDLE, COMPLETE and ERROR all
        // re-prepare mPlayingUrl from the beginning.
        when {
            isPreparing() -> stop()
            isPlaying() -> pause()
            isPausing() -> resume()
            else -> startPlay(mPlayingUrl)
        }
    }

    fun seekTo(sec: Int) {
        if (isPlaying() || isPausing()) {
            // MediaPlayer.seekTo takes milliseconds, the same unit as the positions the progress
            // loop reports. Seeks in any other state are ignored.
            mMediaPlayer.seekTo(sec)
            mCurrentProgress = sec
            mObserveListener?.forEach {
                it.value.onPlayProgress(sec)
            }
        }
    }

    fun stop() {
        if (isIdle()) return
        // The pause notifies onPlayerPause only when playback was running. The reset means a new
        // startPlay is required before the player can play again.
        pause()
        mMediaPlayer.reset()
        mPlayState = STATE_IDLE
    }

    override fun onCompletion(mp: MediaPlayer?) {
        complete()
        mObserveListener?.forEach {
            it.value.onComplete()
        }
    }

    override fun onCreate() {
        super.onCreate()
        mMediaPlayer.setOnCompletionListener(this)
        mMediaPlayer.setOnErrorListener(object : MediaPlayer.OnErrorListener {
            override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // onCompletion. A later playPause from ERROR re-prepares the source.
                mPlayState = STATE_ERROR
                mObserveListener?.forEach {
                    it.value.onError(what, extra)
                }
                return true
            }

        })
        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            // The flag is set only if playback was running, so regaining focus resumes only what
            // the loss paused. Other focus changes are ignored.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> {
                // 暂停播放
                if (isPlaying()) {
                    mNeedContinue = 1
                }
                pause()
            }
            AudioManager.AUDIOFOCUS_GAIN -> if (mNeedContinue == 1) {
                mNeedContinue = 0
                // With the state PAUSING after the loss, this playPause takes the resume branch.
                playPause()
            }
        }
    }

    override fun onDestroy() {
        // Clears every pending handler task, including the progress loop. The player itself is
        // released only in quit.
        mPlayState = STATE_PAUSING
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()

    }

    fun quit() {
        if (mPlayState != STATE_IDLE) {
            stop()
        }
        // After release, the same player instance remains in the lazy field.
        mMediaPlayer.release()
        stopSelf()
    }

    fun isComplete(): Boolean = mPlayState == STATE_COMPLETE

    fun isIdle(): Boolean = mPlayState == STATE_IDLE

    fun isPausing(): Boolean = mPlayState == STATE_PAUSING

    fun isPlaying(): Boolean = mPlayState == STATE_PLAYING

    fun isPreparing(): Boolean = mPlayState == STATE_PREPARING

    private val mPublishRunnable = object : Runnable {
        override fun run() {
            if (isPlaying()) {
                if (!mObserveListener.isNullOrEmpty()) {
                    // The position is read only while PLAYING and only when someone is listening.
                    mCurrentProgress = mMediaPlayer.currentPosition
                    mObserveListener?.forEach {
                        it.value.onPlayProgress(mCurrentProgress)
                    }
                }
            }
            // The runnable reposts itself every PROGRESS_INTERVAL even when not playing. Only
            // removeCallbacks in pause, complete, startPlay or onDestroy stops the loop.
            mHandler.postDelayed(this, PROGRESS_INTERVAL)

        }

    }

    private val mPreparedListener = object : MediaPlayer.OnPreparedListener {
        override fun onPrepared(player: MediaPlayer?) {
            // Skips the start when a stop or reset has moved the state away from PREPARING.
            if (isPreparing()) {
                start(true)
            }
        }

    }

    /**
     * Attached only for network sources, and it forwards the percent to every listener.
     */
    private val mBufferingUpdateListener = object : MediaPlayer.OnBufferingUpdateListener {
        override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
            HealthLog.error("CourseService", "OnBufferingUpdateListener ---- ${mObserveListener}")
            mObserveListener?.forEach {
                it.value.onBufferingUpdate(percent)
            }
        }

    }

    private val mHandler by lazy { GlobalHandler<CourseMediaPlayService>(Looper.getMainLooper(), this) }

    companion object {
        // 正在准备播放
        const val STATE_PREPARING = 1

        // 播放中
        const val STATE_PLAYING = 2

        // 暂停中
        const val STATE_PAUSING = 3

        // 播放结束
        const val STATE_COMPLETE = 4

        // 错误
        const val STATE_ERROR = 5

        // 空闲
        const val STATE_IDLE = 0

        /**
         * Milliseconds between progress posts: 100 gives about ten updates per second.
         */
        const val PROGRESS_INTERVAL = 100L

    }

}
