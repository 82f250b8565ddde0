/*
 * Plays course audio through a CourseMediaPlayService and keeps a seek bar, a play button and two
 * skip buttons in step with it. initService creates the service, binds the views and builds the
 * listener that receives player callbacks; playMedia then registers that listener and starts a
 * URL. Positions asked for before the player is prepared are kept in mProgressAfterPrepare and
 * applied once in onPrepared. The seek bar counts seconds while the service uses milliseconds,
 * hence the ×1000 and /1000 conversions. Subclasses react through open hooks such as onProgress,
 * onCompletion, onPlayError and playEmptyUrl.
 */
package com.zendemex.health.ui.course

import android.os.Looper
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import app.handler.WeakHandler
import app.health.util.HealthLog
import com.ixrorel.basic.log.Log
import com.zendemex.health.R
import com.zendemex.health.base.MusicObserverActivity
import com.zendemex.health.ui.course.service.CourseMediaPlayService
import com.zendemex.health.widget.IndicatorSeekBar

/**
 * @Description: 包含声音播放的  [MusicObserverActivity]
 *
 */

abstract class BaseMediaCourseActivity : MusicObserverActivity() {
    companion object {
        const val LEVEL_ONE = 1
        const val LEVEL_TWO = 2
    }

    private var mSeekBar: IndicatorSeekBar? = null
    private var mPlayView: AppCompatImageView? = null
    private var mMoveView: AppCompatImageView? = null
    private var mBackView: AppCompatImageView? = null
    protected var mMaxProgress = 0
    private var mMediaPlayingListener: OnMediaPlayListener<String>? = null
    private var mHandler: WeakHandler<BaseMediaCourseActivity>? = null    // 服务未就绪时延迟重试播放

    private var mMediaPlayService: CourseMediaPlayService? = null// 播放服务
    private var mPlayingUrl = ""                // 当前正在播放的url
    private var mSubjectId = ""                 // 当前正在播放音视频所属专题id
    /**
     * Millisecond position picked by dragging after playback finished; a replay click passes it to
     * playMedia, and -1 means none.
     */
    private var mProgressOnComplete = -1        // 播放完成时保存
    /**
     * Millisecond position to seek to once the player reports prepared; onPrepared applies it once
     * and resets it to -1.
     */
    private var mProgressAfterPrepare = -1      // 播放未准备完成时保存
    /**
     * Read only in onPrepared, which always resumes first and then pauses again when this is
     * false.
     */
    var mCanPlay = true                         // 是否播放，即当声音加载成功后是播放还是暂停

    /**
     * 初始化服务,确保激活   [needInitService]
     */
    fun initService() {
        // An existing service is kept, but views, click listeners and the playing listener are
        // bound again on every call.
        if (mMediaPlayService == null) {
            mMediaPlayService = CourseMediaPlayService()
        }
        mSeekBar = findViewById(R.id.in_seek)
        mPlayView = findViewById(R.id.iv_course_play)
        mMoveView = findViewById(R.id.iv_course_move)
        mBackView = findViewById(R.id.iv_course_back)
        bindClickListeners()

        // needInitService tests this field, so initService counts as done once it is set.
        mMediaPlayingListener = object : OnMediaPlayListener<String> {
            override fun onPlayerPause() {
                Log.d("CourseService", "media ---- onPlayerPause")
                mPlayView?.setImageResource(R.drawable.app_course_voice_pause)
            }

            override fun onComplete() {
                HealthLog.error("CourseService", "media ---- onComplete")
                mProgressOnComplete = -1
                mPlayView?.setImageResource(R.drawable.app_course_voice_replay)
                // Reports the full duration so subclasses see progress at the end.
                onProgress(mMediaPlayService!!.getDuration())
                onCompletion()
            }

            override fun onPrepared() {
                onMediaPrepared()
                HealthLog.error("CourseService", "getDuration ---- ${mMediaPlayService!!.getDuration()}")
                mPlayView?.setImageResource(R.drawable.app_course_voice_play)
                // Duration in ms becomes seek bar seconds, e.g. 185000 becomes 185.
                initSeekBar(mMediaPlayService!!.getDuration() / 1000)
                resumeMedia()

                // 如果需要重播放，则执行，否者，一直暂停
                if (!mCanPlay) {
                    pauseMedia()
                }

                // The > 0 test skips both the -1 marker and position 0.
                if (mProgressAfterPrepare > 0) {
                    mMediaPlayService!!.seekTo(mProgressAfterPrepare)
                    mProgressAfterPrepare = -1
                    // A restored position equal to the seek bar maximum is handed to the service's
                    // onCompletion at once.
                    if (Math.abs(mSeekBar!!.progress - mSeekBar!!.max) <= 0) {
                        mMediaPlayService!!.onCompletion(mMediaPlayService!!.getPlayer())
                    }
                }
            }

            override fun onPlayProgress(progress: Int) {
                // Milliseconds to seconds for the bar, e.g. 61500 shows 61, while onProgress still
                // gets milliseconds.
                mSeekBar?.setProgressAndUpdateText(progress / 1000)
                onProgress(progress)
            }

            override fun onBufferingUpdate(progress: Int) {
                HealthLog.error("CourseService", "onBufferingUpdate ---- $progress")
            }

            override fun onPlayerResume() {
                HealthLog.error("CourseService", "media ---- onPlayerResume")
                mPlayView?.setImageResource(R.drawable.app_course_voice_play)
            }

            override fun onError(code: Int, extra: Int) {
                stopMedia()
                mPlayView?.setImageResource(R.drawable.app_course_voice_pause)
               // Keeps the bar position in ms so the next prepare seeks back to it, e.g. 42
               // becomes 42000.
               mSeekBar?.let {
                   mProgressAfterPrepare = it.progress * 1000
               }
                HealthLog.error("CourseService", "onPlayError ---- code is $code  extra is $extra ---- mProgressAfterPrepare is $mProgressAfterPrepare")
                onPlayError()
            }

            override fun onData(data: String) {}
        }
        mSeekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags seek the player; progress set from code falls to the else
                // branch.
                if (fromUser) {
                    mMediaPlayService?.let {
                        Log.d("CourseService", "可能是播放完成了修改状态 ---- current state is ${it.currentState()} --- progress --- $progress")
                        // After completion the target is remembered so a replay click starts
                        // there.
                        if (it.isComplete()) {
                            mPlayView?.setImageResource(R.drawable.app_course_voice_pause)
                            mProgressOnComplete = progress * 1000
                        }
                        // An idle player cannot seek yet, so the target waits for onPrepared.
                        if (it.isIdle()) {
                            mProgressAfterPrepare = progress * 1000
                            mSeekBar?.setProgressAndUpdateText(progress)
                        }
                        it.seekTo(progress * 1000)
                        // Within 2 s of the end counts as finished: duration 180000 and a drag to
                        // 179 give a gap of 1000, so completion runs.
                        if (kotlin.math.abs(progress * 1000 - it.getDuration()) < 2000) {
                            it.onCompletion(it.getPlayer())
                        }
                    }
                    mSeekBar!!.setProgressAndUpdateText(progress)
                } else {
                    // 拿到滑动条最大时置为初始
                    mMediaPlayService?.also {
                        // Progress set from code reaching max ends playback, but only if the
                        // service is not already complete.
                        if (Math.abs(mSeekBar!!.progress - mSeekBar!!.max) <= 0) {
                            if (!it.isComplete()) it.onCompletion(mMediaPlayService!!.getPlayer())
                        }
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

        })
    }

    /**
     * 是否需要初始化服务   [initService]
     */
    fun needInitService(): Boolean {
        return mMediaPlayingListener == null
    }



    private fun bindClickListeners() {
        findViewById<View>(R.id.iv_course_move).setOnClickListener {
            // Moves 30 seconds ahead in seek bar units before seeking the player to the same spot
            // in ms.
            mSeekBar!!.setProgressAndUpdateText(mSeekBar!!.progress + 30)

            if (mMediaPlayService != null && mMediaPlayService!!.isIdle()) {
                mProgressAfterPrepare = mSeekBar!!.progress * 1000
            }

            mMediaPlayService?.seekTo(mSeekBar!!.progress * 1000)

            Log.d("CourseService", "点击图标快进----${mSeekBar!!.progress - mSeekBar!!.max}")

            // Within 2 seconds of max the bar snaps to max and playback is completed, e.g. max 200
            // and progress 199.
            if (Math.abs(mSeekBar!!.progress - mSeekBar!!.max) <= 2) {
                mSeekBar!!.setProgressAndUpdateText(mSeekBar!!.max)
                if (mMediaPlayService != null) {
                    mMediaPlayService?.onCompletion(mMediaPlayService!!.getPlayer())
                }
            }
        }
        findViewById<View>(R.id.iv_course_back).setOnClickListener {
            mSeekBar!!.setProgressAndUpdateText(mSeekBar!!.progress - 30)

            mMediaPlayService?.seekTo(mSeekBar!!.progress * 1000)
        }
        mPlayView?.setOnClickListener {
            mMediaPlayService?.let {
                // An empty URL, initially or after deletePlayingUrl, goes to the playEmptyUrl hook
                // instead of the player.
                if (mPlayingUrl.isEmpty()) {
                    playEmptyUrl()
                } else {
                    Log.d("CourseService", " ---- current state is ${it.currentState()}")
                    // Playing pauses, pausing resumes, complete replays from mProgressOnComplete,
                    // and idle or any other state reloads with no new start position.
                    when {
                        it.isPlaying() -> it.pause()
                        it.isIdle() -> {
                            // The loading dialog is shown only if mLoginOutDialog exists and is
                            // not already showing; onMediaPrepared dismisses it.
                            if (mLoginOutDialog != null && !mLoginOutDialog.isShowing) {
                                showMessageDialog("加载中...", false)
                            }
                            playMedia(mPlayingUrl, null)
                        }
                        it.isPausing() -> it.resume()
                        it.isComplete() -> {
                            if (mLoginOutDialog != null && !mLoginOutDialog.isShowing) {
                                showMessageDialog("加载中...", false)
                            }
                            playMedia(mPlayingUrl, mProgressOnComplete)
                        }
                        else -> {
                            if (mLoginOutDialog != null && !mLoginOutDialog.isShowing) {
                                showMessageDialog("加载中...", false)
                            }
                            playMedia(mPlayingUrl, null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Hook for a play click when no URL is set; does nothing by default.
     */
    open fun playEmptyUrl() {

    }

    /**
     * 播放出错   [onPlayError]
     */
    open fun onPlayError() {

    }

    /**
     * 播放准备完成   [onPlayError]
     */
    /** The audio played to its end. */
    open fun onCompletion() {
    }

    /**
     * Dismisses the loading dialog opened by the play button; overrides that skip super leave it
     * showing.
     */
    open fun onMediaPrepared() {
        dismissDialog()
    }


    /**
     * 继续播放   [pauseMedia]
     */
    fun resumeMedia() {
        mMediaPlayService?.resume()
    }

    /**
     * 暂停播放   [resumeMedia]
     */
    fun pauseMedia() {
        mMediaPlayService?.pause()
    }

    /**
     * 停止播放   [resumeMedia]
     */
    fun stopMedia() {
        mMediaPlayService?.stop()
    }

    /**
     * 播放音频   [playMedia]
     * @param url   需要播放的链接
     * @param lastPos   开始播放时的位置，即继续播放
     * @param subjectId 所属专题id，与当前专题不同时重置保存的进度
     */
    fun playMedia(url: String?, lastPos: Int?,subjectId:String? = null) {
        Log.d("CourseService", "url ---- $url \n  mPlayingUrl is ${mPlayingUrl} \n---- mProgressAfterPrepare is $mProgressAfterPrepare --- \nlastPos is $lastPos")
        // Null or empty URL only closes the loading dialog.
        if (url == null || url.isEmpty()) {
            dismissDialog()
            return
        }
        // A new subject id, ignoring blank and the text "null", clears both saved positions so one
        // subject's position is not applied to another; omitting it keeps them.
        if(subjectId!=null&&subjectId.isNotEmpty()&&subjectId!="null"&&subjectId!=mSubjectId){
            mProgressAfterPrepare  = -1
            mProgressOnComplete = -1
            mSubjectId = subjectId
        }
        mPlayingUrl = url
        // Without a service the call retries every 500 ms on the main looper; the retry passes
        // only url and lastPos.
        if (mMediaPlayService == null) {
            if (mHandler == null) {
                mHandler = WeakHandler(Looper.getMainLooper(), this)
            }
            mHandler?.postDelayed({
                                      playMedia(url, lastPos)
                                  }, 500)
            return
        }
        // Once the service exists, any pending retry is dropped.
        mHandler?.removeCallbacksAndMessages(null)

        if (mMediaPlayService!!.isPlaying()) {
            dismissDialog()
            mMediaPlayService!!.pause()
        }

        // The listener is keyed by the class simple name, the same key onDestroy unregisters; a
        // null listener throws here, so initService must run first.
        mMediaPlayService!!.registerPlayingListener(javaClass.simpleName, mMediaPlayingListener!!)
        mMediaPlayService!!.startPlay(url)

        // Stored after startPlay and applied in onPrepared; null keeps any position saved earlier.
        if (lastPos != null) {
            mProgressAfterPrepare = lastPos
        }
    }

    /**
     * maxProgress is in seconds, as initSeekBar receives duration / 1000.
     */
    fun initSeekBar(maxProgress: Int) {
        mMaxProgress = maxProgress
        mSeekBar?.setMaxProgress(maxProgress)

    }

    override fun onDialogCancel() {
        super.onDialogCancel()
    }

    /**
     * The listener is removed before the service quits, so no callback reaches this activity
     * during teardown.
     */
    override fun onDestroy() {
        if (mMediaPlayService != null) mMediaPlayService!!.unRegisterPlayingListener(javaClass.simpleName)
        if (mMediaPlayService != null) mMediaPlayService!!.quit()
        super.onDestroy()
    }

    /**
     * Null when no service exists.
     */
    fun isPlaying(): Boolean? {
        return mMediaPlayService?.isPlaying()
    }

    /**
     * Position in milliseconds, passed straight to the service.
     */
    fun seekTo(position: Int) {
        mMediaPlayService?.seekTo(position)
    }

    /**
     * 播放进度回调，单位是毫秒
     */
    open fun onProgress(progress:Int){
        
    }

    /**
     * 获取播放进度   [onProgress]
     */
    fun getCurrentProgress(): Int? {
        // Seek bar position in seconds, null without a seek bar.
        return mSeekBar?.progress
    }

    /**
     * 获取最大播放进度，单位是毫秒
     */
    fun getMaxProgress():Int{
        // Seconds turned to ms, e.g. max 185 gives 185000; 0 when there is no seek bar.
        return (mSeekBar?:return 0).max*1000
    }

    /**
     * 获取正在播放的专题id
     */
    fun getPlayingSubject():String{
        return mSubjectId
    }

    fun deletePlayingUrl(){
        // The next play click will call playEmptyUrl.
        mPlayingUrl = ""
    }
}
