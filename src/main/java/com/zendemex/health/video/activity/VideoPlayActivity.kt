/*
 * Hosts a video player screen. The companion launch helpers pack playback settings into Intent
 * extras, lazy fields read them back on first use, and initView passes them to a VideoPlayFragment
 * placed in the fl_container layout. When the activity resumes, its window focus changes or its
 * configuration changes, updatePlayerViewMode shows or hides the status bar and resizes the
 * container. It does this only for videos whose orientation value is not 1, and only once the
 * fragment exists. The back icon and the back press both go through finishActivity, which returns
 * the current seek position when the screen was opened with startForResult.
 */
package com.zendemex.health.video.activity

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import app.health.util.AppDirectories
import com.ixrorel.basic.log.Log
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.zendemex.health.R
import com.zendemex.health.base.MusicObserverActivity

class VideoPlayActivity : MusicObserverActivity() {

    companion object {
        // video url
        const val KEY_URL = "video_url"

        // 0-竖屏 1-横屏
        const val KEY_ORIENTATION = "video_orientation"

        // 初始播放进度
        const val KEY_SEEK = "video_seek"

        const val KEY_AUTH = "video_auth"
        const val KEY_VIDEO_ID = "video_id"
        const val KEY_VIDEO_NAME = "video_name"
        const val KEY_FROM = "video_from"
        const val KEY_SUBJECT = "video_subject"

        const val KEY_TEST_LOOK = "video_test_look"
        const val KEY_SINGLE = "video_single"

        /**
         * Only startForResult writes this key, so a screen opened with start reads the default -1
         * and finishes without setting a result.
         */
        const val KEY_REQUEST_CODE = "video_request_code"

        const val KEY_TITLE = "video_title"
        const val KEY_ALBUM_ID = "video_album_id"
        const val KEY_ALBUM_TITLE = "video_album_title"
        const val KEY_ALBUM_PRICE = "video_album_price"

        const val KEY_SCALE = "video_scale"

        const val KEY_CONSULTANT_ID = "consultant_id"
        const val KEY_CONSULTANT_NAME = "consultant_name"

        /**
         * 启动页面
         *
         * @param context 上下文
         * @param url 视频资源地址
         * @param seek 初始播放进度
         * @param orientation 0 竖屏 1 横屏
         * @param auth 鉴权
         * @param videoId 视频ID
         */
        fun start(
            context: Activity, url: String,
            seek: Int = 0, orientation: Int = 0,
            auth: Boolean = false,
            videoId: String = "",
            subjectId: String = "",
            testLook: Boolean = false,
            from: Int = 0,
            videoName: String = "",
            consultantId: String = "",
            consultantName: String = "",
            scale: Int = 0
        ) {
            // An empty url makes the call return silently, and no activity is launched.
            if (url.isEmpty()) {
                return
            }
            val intent = Intent(context, VideoPlayActivity::class.java)
            intent.putExtra(KEY_URL, url)
            intent.putExtra(KEY_ORIENTATION, orientation)
            intent.putExtra(KEY_SEEK, seek)
            intent.putExtra(KEY_AUTH, auth)
            intent.putExtra(KEY_VIDEO_ID, videoId)
            intent.putExtra(KEY_SUBJECT, subjectId)
            intent.putExtra(KEY_TEST_LOOK, testLook)
            intent.putExtra(KEY_VIDEO_NAME, videoName)
            intent.putExtra(KEY_FROM, from)
            intent.putExtra(KEY_CONSULTANT_ID, consultantId)
            intent.putExtra(KEY_CONSULTANT_NAME, consultantName)
            intent.putExtra(KEY_SCALE, scale)
            // No request code is stored here, so finishActivity will not report a seek position
            // back to the caller.
            context.startActivity(intent)
        }

        /**
         * 启动页面
         *
         * @param context 上下文
         * @param url 视频资源地址
         * @param seek 初始播放进度
         * @param orientation 0 竖屏 1 横屏
         * @param auth 鉴权
         * @param videoId 视频ID
         */
        fun startForResult(
            context: Activity,
            url: String,
            seek: Int = 0,
            orientation: Int = 0,
            auth: Boolean = false,
            videoId: String = "",
            subjectId: String = "",
            testLook: Boolean = false,
            from: Int = 0,
            videoName: String = "",
            requestCode: Int,
            consultantId: String = "",
            consultantName: String = "",
            scale: Int = 0
        ) {
            if (url.isEmpty()) {
                return
            }
            val intent = Intent(context, VideoPlayActivity::class.java)
            intent.putExtra(KEY_URL, url)
            intent.putExtra(KEY_ORIENTATION, orientation)
            intent.putExtra(KEY_SEEK, seek)
            intent.putExtra(KEY_AUTH, auth)
            intent.putExtra(KEY_VIDEO_ID, videoId)
            intent.putExtra(KEY_SUBJECT, subjectId)
            intent.putExtra(KEY_TEST_LOOK, testLook)
            intent.putExtra(KEY_REQUEST_CODE, requestCode)
            intent.putExtra(KEY_VIDEO_NAME, videoName)
            intent.putExtra(KEY_FROM, from)
            intent.putExtra(KEY_CONSULTANT_ID, consultantId)
            intent.putExtra(KEY_CONSULTANT_NAME, consultantName)
            intent.putExtra(KEY_SCALE, scale)
            // The same requestCode goes both into the extras and to startActivityForResult, so
            // mRequestCode in the new activity is not -1 unless the caller passes -1.
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * 视频资源地址
     */
    private val mUrl: String by lazy {
        // The non-null assertion expects the extra to be present; start and startForResult always
        // put every string key this activity reads, defaulting to empty strings.
        intent.getStringExtra(KEY_URL)!!
    }

    /**
     * 屏幕方向
     */
    private val mOrientation: Int by lazy {
        // The fallback is 1, not the 0 that the launch helpers default to, so an Intent without
        // this extra makes updatePlayerViewMode do nothing.
        intent.getIntExtra(KEY_ORIENTATION, 1)
    }

    /**
     * 初始播放进度
     */
    private val mSeek: Int by lazy {
        intent.getIntExtra(KEY_SEEK, 0)
    }

    /**
     * 鉴权
     */
    private val mIsAuthPlay: Boolean by lazy {
        intent.getBooleanExtra(KEY_AUTH, false)
    }

    private val mVideoId: String by lazy {
        intent.getStringExtra(KEY_VIDEO_ID)!!
    }

    private val mVideoName: String by lazy {
        intent.getStringExtra(KEY_VIDEO_NAME)!!
    }

    private val mFrom: Int by lazy {
        intent.getIntExtra(KEY_FROM, 0)
    }

    private val mSubjectId: String by lazy {
        intent.getStringExtra(KEY_SUBJECT)!!
    }

    private val mTestLook: Boolean by lazy {
        intent.getBooleanExtra(KEY_TEST_LOOK, false)
    }

    private val mRequestCode: Int by lazy {
        // A value of -1 means no result is expected; finishActivity checks for it.
        intent.getIntExtra(KEY_REQUEST_CODE, -1)
    }

    private val mScale: Int by lazy {
        intent.getIntExtra(KEY_SCALE, 0)
    }

    private val mConsultantName: String by lazy {
        intent.getStringExtra(KEY_CONSULTANT_NAME)!!
    }

    private val mConsultantId: String by lazy {
        intent.getStringExtra(KEY_CONSULTANT_ID)!!
    }


    /**
     * Pads the root layout below the status bar so the back icon is not hidden under it.
     */
    private fun fitStatusBar() {
        // 获取并设置状态栏高度
        var statusBarHeight = AppDirectories.getInstance().statusBarHeight
        // A zero height from AppDirectories falls back to the page_padding_top dimension. For
        // example, a height of 63 px gives a top padding of 63 + 14 = 77 px.
        if (statusBarHeight == 0) {
            statusBarHeight = resources.getDimensionPixelSize(R.dimen.page_padding_top)
        }
        findViewById<FrameLayout>(R.id.fl_root).setPadding(0, statusBarHeight + 14, 0, 0)
    }

    /**
     * Called from onResume, onWindowFocusChanged and onConfigurationChanged, so it must give the
     * same result when it is repeated for the same orientation.
     */
    private fun updatePlayerViewMode() {

        if (mOrientation == 1) {
            // An orientation value of 1 leaves the status bar and the container as the layout
            // defines them.
            return
        }
        // The fragment is created in initView; this guard skips any call made before it is
        // assigned.
        if (mFragment == null) {
            return
        }
        // 获取当前屏幕方向
        val currentOrientation: Int = resources.configuration.orientation
        Log.d("mylog","orientation is $currentOrientation")
        // 切换为竖屏
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)  {
            // On API 30 and above the insets controller shows the status bar; older versions clear
            // FLAG_FULLSCREEN instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window?.insetsController?.show(WindowInsets.Type.statusBars())
            } else {
                window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            // 制播放控件宽高
            findViewById<FrameLayout>(R.id.fl_container).apply {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                // In portrait the player is a 214 dp strip across the full width, leaving room
                // below it.
                layoutParams.height = SmartUtil.dp2px(214f)
            }
        }

        // 切换为横屏
        else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // When isSpecialDevice() returns true, the status bar and system UI are left
            // unchanged, but the container is still resized.
            if (!isSpecialDevice()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window?.insetsController?.hide(WindowInsets.Type.statusBars())
                } else {
                    window?.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                    )
                }
                // 全屏
                mFragment?.setSystemUiVisibility()
            }

            // 制播放控件宽高
            findViewById<FrameLayout>(R.id.fl_container).apply {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = SmartUtil.dp2px(214f)
                // The later assignments win, so in landscape the container ends up MATCH_PARENT in
                // both dimensions.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_video_play
    }

    /**
     * Stays null until initView runs; updatePlayerViewMode, stopWhatYouWant and finishActivity all
     * check it before using it.
     */
    private var mFragment: VideoPlayFragment? = null

    override fun stopWhatYouWant() {
        super.stopWhatYouWant()
        // Stops playback in the fragment as well as doing whatever the base class hook does.
        mFragment?.stopIfPlaying()
    }

    override fun onRequestData() {
    }

    fun finishActivity() {
        // A result is set only for startForResult launches with a fragment present and a non-null
        // seek; otherwise the caller gets the standard default result.
        if (mFragment != null && mRequestCode != -1){
            if (mFragment!!.getVideoSeek() != null) {
                var intent = Intent()
                // The seek goes back under KEY_SEEK, the same key used to pass the starting
                // position in, so the caller can pass it straight back into a later launch.
                intent.putExtra(KEY_SEEK,mFragment!!.getVideoSeek())
                setResult(Activity.RESULT_OK, intent)
            }
        }
        finish()
    }
    /**
     * 初始化页面
     *
     */
    override fun initView() {
        // 状态栏布局问题
        fitStatusBar()


        // The back icon ends the screen the same way as the system back press, so both return the
        // seek position.
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            finishActivity()
        }

        // The extras are read here for the first time, so a missing string extra throws at this
        // point. The positional false and -1 are passed through to the fragment as they stand.
        mFragment = VideoPlayFragment.newInstance(
            mUrl, mSeek, mOrientation, mIsAuthPlay, mVideoId, mSubjectId, mTestLook, false, -1,
            name = mVideoName,
            from = mFrom,
            consultName = mConsultantName, consultId = mConsultantId, scale = mScale
        )
        // The commit runs at once, so the fragment is attached before onResume calls
        // updatePlayerViewMode; state loss is allowed if the state is already saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, mFragment!!)
            .commitNowAllowingStateLoss()
    }

    override fun onBackPressed() {
        // Skips the default back handling so finishActivity can set the result before finishing.
        finishActivity()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Handles rotation in place; the layout is updated here for the new orientation.
        updatePlayerViewMode()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so full-screen state is applied again after returning from another
        // screen.
        updatePlayerViewMode()
        //播放视频关闭音乐
        closeMusic()
    }


    /**
     * Focus can come back after a dialog or system UI has changed the status bar, so the mode is
     * applied again.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        updatePlayerViewMode()
    }

}
