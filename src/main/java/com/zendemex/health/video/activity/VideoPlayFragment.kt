/*
 * Hosts a video player view, configures it from its fragment arguments, and starts playback either
 * from a plain URL or from a play-auth credential fetched per content id. newInstance packs the
 * arguments into a Bundle, and the lazy fields and initUi read them back; changeVideoPlay rewrites
 * the mutable content id, title, seek and trial flag before getPlayAuth reloads the player.
 * Progress leaves through two channels: eventPlay sends analytics events chosen by the origin
 * code, and uploadVideoProgress posts the position to the server, driven by a five-second
 * CountDownTimer that only exists when videoReport allows it. onResume, onStop and onDestroyView
 * are forwarded to the player view, and onStop reports progress before stopping.
 */
package com.zendemex.health.video.activity

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.aliyun.player.IPlayer
import com.aliyun.player.alivcplayerexpand.bean.AnthologyBean
import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig
import com.aliyun.player.alivcplayerexpand.theme.Theme
import com.aliyun.player.alivcplayerexpand.view.tipsview.OnTipsViewBackClickListener
import com.aliyun.player.alivcplayerexpand.view.tipsview.TipsView
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView
import com.aliyun.player.bean.ErrorCode
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.source.UrlSource
import com.aliyun.player.source.VidAuth
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.zendemex.base.BaseApplication
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R
import com.zendemex.health.audio.play.PlayService
import com.zendemex.health.bean.VideoPlayAuthBean
import com.zendemex.health.framework.vm.IViewModel
import com.zendemex.health.framework.ui.IFragment
import com.zendemex.health.ui.home.school.NewSchoolSubjectActivity
import com.zendemex.base.net.NetworkUtil2
import app.http.task.ParsedTask
import app.notification.PlayerManager
import app.request.AlbumReportTask
import app.request.DigRequest2
import app.request.UpdateDigRequest
import app.util2.Base64Utils
import app.util2.UrlTracker
import org.json.JSONObject
import java.lang.ref.WeakReference

class VideoPlayFragment : IFragment<IViewModel>() {
    companion object {
        /**
         * Each parameter goes under its own Bundle key, and the lazy fields and initUi must read
         * the same keys back. A null albumPrice is stored as 0.0 because putDouble takes a
         * primitive. The default for auth here is true, while mIsAuthPlay falls back to false only
         * when the key is absent entirely. "from" later picks which analytics branch eventPlay
         * uses.
         */
        fun newInstance(
            url: String, seek: Int = 0, orientation: Int = Configuration.ORIENTATION_UNDEFINED,
            auth: Boolean = true, videoId: String = "", subjectId: String = "",
            testLook: Boolean = false, single: Boolean = false, requestCode: Int = -1, title: String = "",
            albumId: String = "", albumTitle: String = "", albumPrice: Double? = 0.0,
            from: Int = 0, name: String = "", scale: Int = 0, consultName: String = "", consultId: String = ""
        ): VideoPlayFragment {
            val videoPlayFragment = VideoPlayFragment()
            val bundle = Bundle()
            bundle.putString("video_url", url)
            bundle.putInt("video_seek", seek)
            bundle.putInt("video_orientation", orientation)
            bundle.putBoolean("video_auth", auth)
            bundle.putString("video_id", videoId)
            bundle.putString("video_subject", subjectId)
            bundle.putBoolean("video_test_look", testLook)
            bundle.putBoolean("video_single", single)
            bundle.putInt("video_request_code", requestCode)
            bundle.putString("video_title", title)
            bundle.putString("video_album_id", albumId)
            bundle.putString("video_album_title", albumTitle)
            bundle.putDouble("video_album_price", albumPrice ?: 0.0)
            bundle.putString("video_name", name)
            bundle.putInt("video_from", from)
            bundle.putInt("video_scale", scale)
            bundle.putString("consultant_id", consultId)
            bundle.putString("consultant_name", consultName)
            videoPlayFragment.arguments = bundle
            return videoPlayFragment
        }
    }

    /**
     * Set from the arguments in initUi and by changeVideoPlay, and reset by clearTestLook.
     */
    private var mIsTestLook = false
    private val mUrl by lazy {
        requireArguments().getString("video_url", "")
    }
    private val mOrientation by lazy {
        requireArguments().getInt("video_orientation", Configuration.ORIENTATION_UNDEFINED)
    }
    private val mFrom by lazy {
        requireArguments().getInt("video_from", 0)
    }
    private val mVideoName by lazy {
        requireArguments().getString("video_name", "")
    }

    /**
     * Chooses between fetching a play-auth credential and playing mUrl directly, and also decides
     * whether a retry from the tips view refetches the credential.
     */
    private val mIsAuthPlay by lazy {
        requireArguments().getBoolean("video_auth", false)
    }

    private val mIsSingle by lazy {
        requireArguments().getBoolean("video_single", false)
    }

    /**
     * Reads the same "video_id" key as mVideoId but is fixed for the fragment's life, whereas
     * mVideoId is overwritten from each auth response; only the origin-1 analytics branch uses
     * this one.
     */
    private val mCountVideoId by lazy {
        requireArguments().getString("video_id", "")
    }

    private val mConsultantName by lazy {
        requireArguments().getString("consultant_name", "")
    }
    private val mConsultantId by lazy {
        requireArguments().getString("consultant_id", "")
    }
    private val mScale by lazy {
        requireArguments().getInt("video_scale", 0)
    }
    /**
     * Holds the player state captured by stop(), just before the player is stopped.
     */
    private var mVideoStatusOnPageStop = 0

    private var mAlbumPrice = 0.0

    /**
     * Acts as the switch for server progress reporting: uploadVideoProgress refuses to send
     * anything while this is null. It is cleared on timer finish, on a completed upload with
     * status 1, and in onDestroyView.
     */
    private var mCountDownTimer: CountDownTimer? = null

    /**
     * Start position handed to seekTo; initUi and each completion listener reset it to 0 so a
     * replay starts from the beginning.
     */
    private var mSeek = 0
    private var mVideoId = ""
    private var mAlbumId = ""
    /**
     * Initialised from the "video_subject" argument and replaced by changeVideoPlay; getPlayAuth
     * and both upload paths send it as the content id.
     */
    private var mContentId = ""
    private var mAnthologyList = ArrayList<AnthologyBean>()
    private var mTitle = ""
    private var mAlbumTitle = ""

    fun clearTestLook() {
        mIsTestLook = false
    }

    fun getCurrentContentId(): String {
        return mContentId
    }

    /**
     * Returns null when the view is not created yet or is already gone; the player's Long position
     * is narrowed to Int.
     */
    fun getVideoSeek(): Int? {
        return view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.currentPosition?.toInt()
    }

    fun hideSoftKeyBoard() {
        val view = activity?.currentFocus
        if (view != null) {
            // Reaching this cast requires a focused view, which can only come from an attached
            // activity.
            val inputMethodManager = (activity?.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                view.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    /**
     * Below API 30 this resets the player view to the visible system UI flag, undoing
     * setUpSystemUi; on API 30 and above it does nothing.
     */
    fun setOrientationSystemUiVisibility() {
        if (Build.VERSION.SDK_INT < 30) {
            view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.systemUiVisibility=(View.SYSTEM_UI_FLAG_VISIBLE)
        }
    }

    /**
     * Reports before stopping so both channels get the position playback actually reached. The
     * rate is 1 only when the position has reached a positive duration, e.g. 120000 of 120000
     * gives 1, while 60000 of 120000 or any position with duration 0 gives 0. Autoplay is turned
     * off here, and onResume turns it back on.
     */
    fun stop() {
        view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.run {
            eventPlay(mContentId, currentPosition, duration, if (currentPosition >= duration && duration > 0) 1 else 0)
            uploadVideoProgress(if (currentPosition >= duration && duration > 0) 1 else 0)
            mVideoStatusOnPageStop = playerState
        }
        view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.setAutoPlay(false)
        view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.onStop()
    }

    /**
     * Unlike stop(), this sends no progress and only acts in the started or prepared states, so an
     * idle or already stopped player is left alone.
     */
    fun stopIfPlaying() {
        view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.run {
            if (playerState == IPlayer.started || playerState == IPlayer.prepared) {
                this@VideoPlayFragment.view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.setAutoPlay(false)
                this@VideoPlayFragment.view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.onStop()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The default quality is chosen from the network type before initUi builds the player; the
        // quality codes are passed through as given.
        if (NetworkUtil2.getNetworkType(BaseApplication.mContext) == 1) {
            GlobalPlayerConfig.PlayConfig.mDefaultQuality = "LD"
        } else {
            GlobalPlayerConfig.PlayConfig.mDefaultQuality = "FD"
        }
    }

    override fun onDestroyView() {
        // 针对自己使用的activity生命周期
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).onDestroy()
        // Cancelling the timer keeps further ticks from calling uploadVideoProgress after the view
        // is gone.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // 针对自己使用的activity生命周期
        view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.setAutoPlay(true)
        view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.onResume()
    }

    override fun onStop() {
        stop()
        super.onStop()
    }

    /**
     * Sent only for a logged-in user; both callbacks ignore the result, and the disposable is kept
     * in the view model's disposables.
     */
    private fun commitPlayCount() {
        if (CurrentData.dataStore.isLogin()) {
            val task = UpdateDigRequest("70009")
            task.addParams("contentId", mContentId)
            viewModel.disposables.add(HttpTool.start(task, object : Response<String> {
                override fun onSuccess(bean: String?) {
                }

                override fun onFailure(code: Int, msg: String) {
                }
            }))
        }
    }

    /**
     * Same pattern as commitPlayCount but with a different request class and code; getPlayAuth
     * fires both after each successful credential fetch.
     */
    private fun commitPlayPersonCount() {
        if (CurrentData.dataStore.isLogin()) {
            val task = DigRequest2("70008")
            task.addParams("contentId", mContentId)
            viewModel.disposables.add(HttpTool.start(task, object : Response<String> {
                override fun onSuccess(bean: String?) {
                }

                override fun onFailure(code: Int, msg: String) {
                }
            }))
        }
    }


    /**
     * Runs for 5 hours (1000 * 60 * 60 * 5 = 18,000,000 ms) with a tick every 5,000 ms, so there
     * are at most 3,600 ticks, each uploading status 0. Callers check for a null timer first so
     * that two timers never run at once.
     */
    private fun createReportCountDown() {
        if (videoReport()) {
            mCountDownTimer = object : CountDownTimer(1000 * 60 * 60 * 5, 1000 * 5) {
                override fun onTick(millisUntilFinished: Long) {
                    uploadVideoProgress(0)
                }

                override fun onFinish() {
                    mCountDownTimer = null
                }
            }.also {
                it.start()
            }
        }
    }

    /**
     * Order matters: the player is configured first, then the arguments fill the mutable fields,
     * then the layout for the orientation is applied, and only then does playback start, because
     * getPlayAuth and seekTo read mContentId and mSeek.
     */
    override fun initUi() {
        // Watch-screen mode is enabled only when no orientation was passed in.
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setWatchScreen(mOrientation == Configuration.ORIENTATION_UNDEFINED)
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setVerHideBackAndTitle(true)
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setTheme(Theme.Blue)
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setNeedCover(false)

        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).keepScreenOn = true
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setAutoPlay(true)

        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).startNetWatch()
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).showTipsErrorBack(true)
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setSoftKeyHideListener(MyOnSoftKeyHideListener(this))
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setOnTipsViewBackClickListener(object : OnTipsViewBackClickListener {
            override fun onBackClick() {
               // Hides the back control on the error tips once it has been used, so it shows only
               // while the error is displayed.
               requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).onControlBackClick()
               requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).showTipsErrorBack(false)
            }
        })
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setOnAnthologyItemClickListener(object : AliyunVodPlayerView.OnAnthologyItemClickListener {
            override fun onAnthologyItemClick(contentId: String) {
                // A tap on the episode already playing is ignored; any other episode is handed to
                // the host activity, but only when that activity is NewSchoolSubjectActivity.
                if (contentId == mContentId) {
                    return
                }

                if (requireActivity() is NewSchoolSubjectActivity) {
                    (requireActivity() as NewSchoolSubjectActivity).updateContentOnly(contentId)
                }
            }
        })

        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setOnScreenBrightness(MyOnScreenBrightnessListener(this))
        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setOnTipClickListener(object : TipsView.OnTipClickListener {
            override fun onWait() {
            }

            override fun onRetryPlay(status: Int) {
                // Only auth playback retries here; URL playback has no retry action.
                if (mIsAuthPlay) {
                    getPlayAuth()
                }
            }

            override fun onContinuePlay() {
            }

            override fun onStopPlay() {
            }

            override fun onRefreshSts() {
            }

            override fun onExit() {
            }

            override fun onReplay() {
                // A completion upload with status 1 cancels the timer, so replaying restarts
                // reporting when no timer is left.
                if (mCountDownTimer == null) {
                    createReportCountDown()
                }
            }

        })

        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setOnTipsViewShowHideListener(object : AliyunVodPlayerView.OnTipsViewShowHideListener {
            override fun show() {
                if (activity != null && activity is NewSchoolSubjectActivity) {
                    (activity as NewSchoolSubjectActivity).hideBack()
                }
            }

            override fun hide() {
                if (activity != null && activity is NewSchoolSubjectActivity) {
                    (activity as NewSchoolSubjectActivity).showBack()
                }
            }

        })

        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setOnViewShowHideListener(object : AliyunVodPlayerView.OnViewShowHideListener {
            override fun onShow() {
                if (activity != null && requireActivity() is NewSchoolSubjectActivity) {
                    (requireActivity() as NewSchoolSubjectActivity).onVideoControlViewShow()
                }
            }

            override fun onHide() {
                if (activity != null && activity is NewSchoolSubjectActivity) {
                    (activity as NewSchoolSubjectActivity).onVideoControlViewHide()
                }
            }
        })

        requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setOutOnVideoPlayerStateChangedListener(object :
                AliyunVodPlayerView.OutOnVideoPlayerStateChangedListener {
            override fun onPlayChangeState(oldState: Int, newState: Int) {
                // When the video starts playing while the audio service is alive and playing, the
                // audio is stopped so the two never play together.
                if ( requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).isPlaying && PlayerManager.getInstance().isServiceAlive) {
                    val playService: PlayService = PlayerManager.getInstance().playService
                    if (playService.isPlaying) {
                        PlayerManager.getInstance().playService.stopPlayback()
                    }
                }
            }
        })


        arguments?.let {
            mVideoId = it.getString("video_id", "")
            mContentId = it.getString("video_subject", "")
            // Read here rather than lazily because changeVideoPlay and clearTestLook change it
            // later.
            mIsTestLook = requireArguments().getBoolean("video_test_look", false)
            mTitle = it.getString("video_title", "")
            mAlbumId = it.getString("video_album_id", "")
            mSeek = it.getInt("video_seek", 0)
            mAlbumTitle = it.getString("video_album_title", "")
            mAlbumPrice = it.getDouble("video_album_price", 0.0)
        }

        // In portrait, scale 1 keeps the view's size and switches to aspect-fit scaling; any other
        // value fixes the height at 214 dp and the width at match_parent. Tapping the v_top or
        // v_bottom area finishes the host activity.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            val layoutParams = requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).layoutParams
            if (mScale == 1) {
                requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT)
            } else {
                layoutParams.height = SmartUtil.dp2px(214f)
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            requireView().findViewById<View>(R.id.v_top).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.v_top).setOnClickListener {
                if (requireActivity() is VideoPlayActivity) {
                    (requireActivity() as VideoPlayActivity).finishActivity()
                } else {
                    requireActivity().finish()
                }
            }
            requireView().findViewById<View>(R.id.v_bottom).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.v_bottom).setOnClickListener {
                if (requireActivity() is VideoPlayActivity) {
                    (requireActivity() as VideoPlayActivity).finishActivity()
                } else {
                    requireActivity().finish()
                }
            }

            requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).hideScreenModeBtn(true)

            // On completion in portrait the replay prompt is shown, and uploading status 1 also
            // ends the report timer when that upload passes its checks.
            requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setOnCompletionListener {
                // 我们使用该字段来记录播放位置
                mSeek = 0
                requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).showReplay(true)
                requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setAutoPlay(true)
                uploadVideoProgress(1)
            }

        } else {
            // Outside portrait, completion unlocks the screen and hides the replay prompt instead
            // of showing it.
            requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setOnCompletionListener {
                // 我们使用该字段来记录播放位置
                mSeek = 0
                requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).let {
                    it.lockScreen(false)
                    it.showReplay(false)
                    it.setAutoPlay(true)
                }
                uploadVideoProgress(1)
            }
        }

        if (mIsAuthPlay) {
            getPlayAuth()
        } else {
            val urlSource = UrlSource()
            urlSource.uri = mUrl
            requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).setLocalSource(urlSource, false)
            // A non-zero saved position seeks instead of calling start, so playback resumes where
            // the caller asked.
            if (mSeek != 0) requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).seekTo(mSeek) else {
                requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).start()
            }
        }

        // Repeated when auth playback succeeds, and the null check keeps a second timer from
        // starting.
        if (mCountDownTimer == null) {
            createReportCountDown()
        }
    }


    /**
     * The credential is Base64-decoded and parsed as JSON to read "Region"; JSONObject throws when
     * the text is not JSON or the key is missing.
     */
    private fun getVidAuth(playAuth: String, videoId: String): VidAuth {
        val vidAuth = VidAuth()
        vidAuth.vid = videoId
        vidAuth.playAuth = playAuth
        val temp = Base64Utils.decodeBase64(playAuth)
        val jsonObject = JSONObject(temp)
        vidAuth.region = jsonObject.getString("Region")
        return vidAuth
    }

    /**
     * Ignores doIt and reports only the stored login state.
     */
    override fun isLogin(doIt: Boolean): Boolean {
        return CurrentData.dataStore.isLogin()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_play
    }

    override fun loadData() {
    }

    /**
     * Copies the data into the fragment's own list, so later changes to the caller's list do not
     * reach the player. An empty list turns episode selection off; without a view only the stored
     * list changes.
     */
    fun setAnthologyList(data: List<AnthologyBean>) {
        mAnthologyList.apply {
            clear()
            addAll(data)
        }
        if (mAnthologyList.isNotEmpty()) {
            view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.setAnthologyItem(mAnthologyList)
            view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.setSupportAnthology(true)
            view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.setCurrentAnthology(mContentId)
        } else {
            view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.setSupportAnthology(false)
        }
    }

    /**
     * Playback switches in three cases: the item is paid, discountStatus is 2, or isTestLook is
     * true. Each sets the content, title and seek position and refetches the credential. Otherwise
     * a toast is shown and nothing switches; for example pay=false, discountStatus=0,
     * isTestLook=false leaves mContentId unchanged but sets mIsTestLook to false.
     */
    fun changeVideoPlay(contentId: String, pay: Boolean, discountStatus: Int, isTestLook: Boolean, title: String, position: Int) {
        if (pay) {
            mIsTestLook = false
            mContentId = contentId
            if (requireActivity() is NewSchoolSubjectActivity) {
                (requireActivity() as NewSchoolSubjectActivity).changTextStatus(mContentId)
            }
            mTitle = title
            mSeek = position
            getPlayAuth()

        } else if (discountStatus == 2) {
            mIsTestLook = false
            mContentId = contentId
            if (requireActivity() is NewSchoolSubjectActivity) {
                (requireActivity() as NewSchoolSubjectActivity).changTextStatus(mContentId)
            }
            mTitle = title
            mSeek = position
            getPlayAuth()
        } else {
            mIsTestLook = isTestLook
            if (isTestLook) {
                mContentId = contentId
                if (requireActivity() is NewSchoolSubjectActivity) {
                    (requireActivity() as NewSchoolSubjectActivity).changTextStatus(mContentId)
                }
                mTitle = title
                mSeek = position
                getPlayAuth()
            } else {
                UIToast.show(requireContext(), "需购买后，才可以播放该课程")
            }
        }
    }

    /**
     * On success the player's current position is reported before the new credential replaces the
     * source, then the seek position and the episode highlight are applied. mVideoId comes from
     * the response, the timer starts if none exists, both counters are sent, and system UI is
     * hidden only in landscape. On failure the player stops, a toast shows the server message, and
     * the error view with its back control appears.
     */
    private fun getPlayAuth() {
        // The TypeToken subclass keeps the full generic wrapper type, so the parser can build
        // ResponseBean<VideoPlayAuthBean>.
        val task = ParsedTask<VideoPlayAuthBean>("/cms/album/getVideoPlayAuth", PlayAuthBeanType().type)
        task.addParams("contentId", mContentId)
        task.addParams("timeOut", "0")
        viewModel.disposables.add(HttpTool.start(task, object : Response<VideoPlayAuthBean> {
            override fun onSuccess(bean: VideoPlayAuthBean?) {
                if (bean == null) {
                    showErrorView()
                } else {
                    view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.run {
                        eventPlay(mContentId, currentPosition, duration, if (currentPosition >= duration && duration > 0) 1 else 0)
                        uploadVideoProgress(if (currentPosition >= duration && duration > 0) 1 else 0)
                        setTitle(mTitle)
                        setAuthInfo(getVidAuth(bean.playAuth, bean.videoMeta.videoId))
                        if (mSeek > 0) {
                            seekTo(mSeek)
                        }
                        setCurrentAnthology(mContentId)
                    }
                    mVideoId = bean.videoMeta.videoId
                    if (mCountDownTimer == null) {
                        createReportCountDown()
                    }
                    commitPlayCount()
                    commitPlayPersonCount()
                    setSystemUiVisibility(true)
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.onStop()
                UIToast.show(requireContext(), "视频加载失败--$msg")
                showErrorView()
                requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).showTipsErrorBack(true)
            }

        }))

    }

    /**
     * mFrom picks the event: 0 sends course fields, 1 sends video fields, 2 sends consultant
     * fields, and any other value sends nothing. Branch 0 skips when the duration is not positive
     * or no album id is set, and divides both values by 1000 with truncation, so 125500 becomes
     * 125. Rate 1 reports the full duration as played.
     */
    fun eventPlay(contentId: String, currentDuration: Long, duration: Long, rate: Int) {
        Log.d("mylog", "from is $mFrom")
        if (mFrom == 0) {
            if (duration <= 0) {
                return
            }
            val params = HashMap<String, Any>()
            if (mAlbumId.isEmpty()) return

            params["course_id"] = mAlbumId
            params["course_name"] = mAlbumTitle
            params["lesson_id"] = contentId
            params["lesson_name"] = mTitle
            params["video_total_duration"] = (duration / 1000).toInt()
            if (rate == 1) {
                params["video_play_duration"] = (duration / 1000).toInt()
            } else {
                params["video_play_duration"] = (currentDuration / 1000).toInt()
            }
            // Play counts as ended at 90% or more: 108000 / 120000 = 0.9 gives true.
            params["is_play_end"] = currentDuration.toDouble() / duration >= 0.9
            params["price"] = mAlbumPrice
            UrlTracker.trackEvent("CourseLook", params)
        } else if (mFrom == 1) {
            val param = HashMap<String, Any?>()

            // The id is left out when empty or when it holds the literal text "null"; branch 1
            // sends the raw undivided position and duration values.
            if (!mCountVideoId.isNullOrEmpty() && mCountVideoId != "null") {
                param["video_id"] = mCountVideoId
            }

            if (!mVideoName.isNullOrEmpty() && mVideoName != "null") {
                param["video_name"] = mVideoName
            }

            param["video_total_duration"] = duration

            param["video_play_duration"] = currentDuration

            param["is_play_end"] = 1f * currentDuration / duration >= 0.9

            UrlTracker.trackEvent("VideoLook", param)

        } else if (mFrom == 2) {
            // Branch 2 sends only the consultant fields and the raw values, with no end flag.
            val param = HashMap<String, Any?>()

            if (!mConsultantId.isNullOrEmpty() && mConsultantId != "null") {
                param["counselor_id"] = mConsultantId
            }

            if (!mConsultantName.isNullOrEmpty() && mConsultantName != "null") {
                param["counselor_name"] = mConsultantName
            }

            param["video_total_duration"] = duration

            param["video_play_duration"] = currentDuration

            UrlTracker.trackEvent("ConsultDetailsVideoPlay", param)
        }
    }

    /**
     * Holds the fragment weakly so the player view's listener does not keep it alive; once the
     * fragment is collected, the callback does nothing.
     */
    class MyOnSoftKeyHideListener(fragment: VideoPlayFragment) : AliyunVodPlayerView.OnSoftKeyHideListener {
        private val fragmentRef = WeakReference<VideoPlayFragment>(fragment)
        override fun softKeyHide() {
            if (fragmentRef.get() != null) {
                fragmentRef.get()?.hideSoftKeyBoard()
            }
        }

        override fun onClickPaint() {
        }

    }

    /**
     * Below API 30 this sets immersive sticky fullscreen with the navigation bar hidden; on API 30
     * and above no flags are set.
     */
    private fun setUpSystemUi() {
        if (Build.VERSION.SDK_INT < 30) {
            view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.systemUiVisibility=(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
        }
    }

    /**
     * Feeds a synthetic error into the player, so a failed fetch shows the same error tips as a
     * playback error.
     */
    private fun showErrorView() {
        val info = ErrorInfo()
        info.code = ErrorCode.ERROR_ARTP_STREAM_NOT_FOUND
        info.msg = "视频加载失败"
        view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.sourceVideoPlayerError(info)
    }


    /**
     * Reporting needs a logged-in user and a host NewSchoolSubjectActivity whose isPay() returns
     * true; it is false in any other host.
     */
    private fun videoReport(): Boolean {
        return CurrentData.dataStore.isLogin() && (activity != null && activity is NewSchoolSubjectActivity) && (activity as NewSchoolSubjectActivity).isPay()
    }

    /**
     * Weak reference for the same reason as MyOnSoftKeyHideListener.
     */
    class MyOnScreenBrightnessListener(fragment: VideoPlayFragment) : AliyunVodPlayerView.OnScreenBrightnessListener {
        private val fragmentRef = WeakReference<VideoPlayFragment>(fragment)
        override fun onScreenBrightness(brightness: Int) {
            if (fragmentRef.get() != null) {
                fragmentRef.get()?.setWindowBrightness(brightness)
            }
        }

    }

    /**
     * Maps a 0–100 value to the window's 0.0–1.0 scale, so 60 becomes 0.6f. The attributes are
     * assigned back so the window applies them, and the player view is told the same value.
     */
    fun setWindowBrightness(brightness: Int) {
        val window = activity?.window
        val lp = window?.attributes
        lp?.let { it.screenBrightness = brightness / 100.0f }
        window?.attributes = lp
        view?.findViewById<AliyunVodPlayerView>(R.id.al_view)?.setScreenBrightness(brightness)
    }

    /**
     * With checkOrientation true the fullscreen flags are applied only in landscape; with false
     * they are always applied.
     */
    fun setSystemUiVisibility(checkOrientation: Boolean = false) {
        if (checkOrientation) {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setUpSystemUi()
            }
        } else {
            setUpSystemUi()
        }
    }


    private fun uploadVideoProgress(status: Int) {
        val playerView = view?.findViewById<AliyunVodPlayerView>(R.id.al_view) ?: return
        // Nothing is uploaded unless the video is playing (or status is 1), a timer exists, an
        // album id is set, the position is non-zero, and videoReport() allows it.
        if (status != 1 && !playerView.isPlaying) {
            return
        }
        if (mCountDownTimer == null) {
            return
        }
        if (mAlbumId.isEmpty()) return
        // A zero position means nothing has played, so nothing is worth saving yet.
        if (requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).currentPosition == 0L) {
            return
        }
        if (!videoReport()) {
            return
        }
        // The position is sent as a string, and EmptyResponse discards the success result.
        val task = AlbumReportTask()
        task.addParams("albumId", mAlbumId)
        task.addParams("contentId", mContentId)
        task.addParams("position",  requireView().findViewById<AliyunVodPlayerView>(R.id.al_view).currentPosition.toString())
        task.addParams("status", status.toString())
        HttpTool.start(task, EmptyResponse())
        // Status 1 marks completion, so the timer is cancelled to stop any further status-0 ticks
        // for this video.
        if (status == 1) {
            mCountDownTimer?.cancel()
            mCountDownTimer = null
        }
    }

    /**
     * Used where only sending the request matters and the success body is not needed.
     */
    internal class EmptyResponse : Response<Any> {
        override fun onSuccess(bean: Any?) {

        }

    }

    /**
     * Used by getPlayAuth to capture the generic response type for parsing.
     */
    internal class PlayAuthBeanType : TypeToken<ResponseBean<VideoPlayAuthBean>>() {

    }
}
