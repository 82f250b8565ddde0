/*
 * Drives the login screen by wiring the views found through the provider to three login paths:
 * WeChat authorization, QQ login, and phone number plus SMS code. All three go through
 * dispatchLogin, which checks the agreement box first. During construction it picks either a
 * looping muted local video or a fallback background. The hosting activity forwards startPlay,
 * onResume, onStop and onDestroy, which release the player and the thread pool. check() reads
 * LoginConfig to show or hide the QQ and WeChat icons and then re-lays them out, and a valid phone
 * login ends in the activity's view model.
 */
package app.login

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.aliyun.player.IPlayer
import com.aliyun.player.alivcplayerexpand.widget.AliyunAdvPlayerView
import com.aliyun.player.source.UrlSource
import com.ixrorel.basic.view.UIToast
import com.ixrorel.module.share.Constants
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zendemex.health.R
import com.zendemex.health.ui.login.HealthLoginActivity
import app.course.subject.view.ActivityProvider
import app.health.util.DeviceUtils
import app.util2.ClickProxy
import app.util2.QqLoginHelper
import app.util3.ResourceUtils
import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The context is both the Activity that closeView finishes and the owner of mViewModel, which
 * phone login calls.
 */
class LoginLogic(provider: ActivityProvider, val context: HealthLoginActivity) {
    companion object {
        const val encodedBlob = "dbJ24nwmAZTiJrXvdfa53jN8GOHMT8+U3f5O7ya4KDmYLJ/SgtmMzeIZhvWYVd007UCOVOE9npSFjOegCk8AEiiCfuzDh+WsqA5l7hCEjm/ZMbfXCveDjE3HJdwbKpJywDYZmuFUcKU4Prqy6IVuX1stuFIg7w0mE24tXtSWMJknS+uPZ88BhgUIMa0CLJ0Y8C1MWSeJAM2p5hHa/i1Wy+W+AyKsem5IdssLOg+zTpbIq7aRR2MNdY5tDo1Qkdl/FkiJKMOaTg2wmsmDhqpq6KGVEXRAY6Rq"
        const val carrierCmcc = "CMCC"
        const val carrierCtcc = "CTCC"
        const val carrierCucc = "CUCC"
    }

    /**
     * This view is visible only when the local video file is absent; fallbackLoader plays into it.
     */
    private val fallbackView: FrameLayout = provider.findViewById(R.id.fl_bg)
    private val wxLoginView: AppCompatImageView = provider.findViewById(R.id.iv_wx_login)
    private val qqLoginView: AppCompatImageView = provider.findViewById(R.id.iv_qq_login)

    private val codeButton: AppCompatTextView = provider.findViewById(R.id.tv_sms_code)
    private val agreeCheckBox: CheckBox = provider.findViewById(R.id.cb_agree)
    private val agreeContainer: FrameLayout = provider.findViewById(R.id.fl_agree_container)
    private val phoneInput: AppCompatEditText = provider.findViewById(R.id.et_phone_number)
    private val codeInput: AppCompatEditText = provider.findViewById(R.id.et_code)
    private val videoView: AliyunAdvPlayerView = provider.findViewById(R.id.livePlayView)
    /**
     * This is true only when initVideo found the local file, and every lifecycle method checks it
     * before touching the player.
     */
    private var videoPlaying = false
    private var backgroundAdapter: FileCacheManager = FileCacheManager(context)
    /**
     * Core and maximum size both equal the processor count, and the queue holds 10 tasks. On 8
     * cores, 8 tasks run and 10 wait, so a 19th task runs on the submitting thread under
     * CallerRunsPolicy instead of being rejected. onDestroy shuts this pool down.
     */
    private val threadExecutor: ExecutorService = ThreadPoolExecutor(
            Runtime.getRuntime().availableProcessors(),
            Runtime.getRuntime().availableProcessors(),
            0L,
            TimeUnit.SECONDS,
            ArrayBlockingQueue(10),
            ThreadPoolExecutor.CallerRunsPolicy()
    )
    private var videoLoader: LoginVideoLoader = LoginVideoLoader(backgroundAdapter, threadExecutor, context, "videoPath", "video/consult_login.mp4")
    /**
     * This is non-null only after initVideo takes the fallback branch, so startPlay's safe call
     * does nothing otherwise.
     */
    private var fallbackLoader: LoginVideoLoader? = null
    // QQ登录
    var mQqLoginUtils: QqLoginHelper? = null

    // 微信登录
    private var wxApi: IWXAPI? = null

    // 是否支持QQ登录
    private var qqAvailable = false

    // 是否支持微信登录
    private var wxAvailable = false

    /**
     * initVideo runs first so that videoPlaying and fallbackLoader are settled before any
     * lifecycle callback reads them.
     */
    init {
        initVideo()
        // The type codes 1 for WeChat, 2 for QQ and 0 for phone match the branches in
        // dispatchLogin.
        wxLoginView.setOnClickListener(ClickProxy {
            dispatchLogin(1)
        })
        qqLoginView.setOnClickListener(ClickProxy {
            dispatchLogin(2)
        })
        // The format is checked here through DeviceUtils, and dispatchLogin(0) then repeats
        // emptiness and length checks through phoneAvailable, so a number must pass both.
        provider.findViewById<View>(R.id.tv_login).setOnClickListener {
            if (!DeviceUtils.isPhoneNumberOrMasked(phoneInput.text.toString().replace(" ", ""))) {
                UIToast.show(context, "请输入正确手机号")
                return@setOnClickListener
            }
            if (!DeviceUtils.isSixDigitCode(codeInput.text.toString().replace(" ", ""))) {
                UIToast.show(context, "请输入正确验证码")
                return@setOnClickListener
            }
            dispatchLogin(0)
        }
        agreeContainer.setOnClickListener {
            agreeCheckBox.isChecked = !agreeCheckBox.isChecked
        }
        phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The SMS button is enabled only while the phone field holds non-whitespace text. For
            // example, "   " disables it and greys the text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.isNullOrEmpty() && !s.isNullOrBlank()) {
                    codeButton.isEnabled = true
                    codeButton.setTextColor(ResourceUtils.getColor(com.zendemex.base.R.color.color_654EA3))
                } else {
                    codeButton.isEnabled = false
                    codeButton.setTextColor(ResourceUtils.getColor(com.zendemex.base.R.color.color_999999))
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Icons move only when exactly one service is available: a lone WeChat icon is centred, and a
     * lone QQ icon moves to the start. With both or neither available, the layout stays as it is.
     */
    private fun adjustIconLayout() {
        if (!qqAvailable && !wxAvailable) {
            return
        }
        // 根据QQ和微信可用都情况来动态调整第三方登录布局
        val qqLayoutParams = qqLoginView.layoutParams as FrameLayout.LayoutParams
        val wxLayoutParams = wxLoginView.layoutParams as FrameLayout.LayoutParams
        if (!wxAvailable || !qqAvailable) {
            if (wxAvailable) {
                wxLayoutParams.gravity = Gravity.CENTER
            }
            if (qqAvailable) {
                qqLayoutParams.gravity = Gravity.START
            }
        }
    }

    private fun closeView() {
        context.finish()
    }

    /**
     * Video plays only if consult_login.mp4 already exists in the app's external "login"
     * directory. Otherwise the static fallback view is shown and a loader is prepared for
     * startPlay.
     */
    private fun initVideo() {
        val dir = context.getExternalFilesDir("login")
        val videoPath = "${dir?.absolutePath}/consult_login.mp4"
        if (File(videoPath).exists()) {
            videoView.visibility = View.VISIBLE
            fallbackView.visibility = View.GONE
            videoPlaying = true
            videoView.setScaleMode(IPlayer.ScaleMode.SCALE_TO_FILL)
            videoView.setOperatorPlay(true)
            videoView.setMute(true)
            val source = UrlSource()
            source.uri = videoPath
            videoView.setLocalSource(source)
            videoView.setAutoPlay(true)
            // Replaying on completion makes the muted background video loop for as long as the
            // screen is open.
            videoView.setOnCompletionListener {
                videoView.rePlay()
            }
        } else {
            videoView.visibility = View.GONE
            fallbackView.visibility = View.VISIBLE
            fallbackLoader = LoginVideoLoader(backgroundAdapter, threadExecutor, context, "videoPath", "video/consult_login.mp4")
        }
    }

    /**
     * The QQ helper is created once and reused, so repeated taps call login on the same instance.
     */
    private fun initLoginTask() {
        if (mQqLoginUtils == null) {
            mQqLoginUtils = QqLoginHelper()
                    .init(context)
        }
        mQqLoginUtils?.login()
    }

    /**
     * The WeChat API is created and registered once, then reused. The request stops with a toast
     * if WeChat is not installed or reports a supported API below the SDK minimum. Appending the
     * current time gives each request a distinct state value.
     */
    private fun wxLogin() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context.applicationContext, Constants.WE_CHAT_APP_ID)
            wxApi!!.registerApp(Constants.WE_CHAT_APP_ID)
        }
        if (!wxApi!!.isWXAppInstalled) {
            UIToast.show(context.applicationContext, "未安装微信")
            return
        }
        if (wxApi!!.wxAppSupportAPI < com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT) {
            UIToast.show(context.applicationContext, "微信版本太低")
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "authreq" + System.currentTimeMillis()
        wxApi!!.sendReq(req)
    }


    /**
     * The agreement gate runs before any login type. When checkAgreement is false, the method
     * ticks the box and calls itself again; the second pass sees the box checked and proceeds. The
     * callers shown here use the default true, so they only show the toast.
     */
    private fun dispatchLogin(type: Int, checkAgreement: Boolean = true) {
        if (!agreeCheckBox.isChecked) {
            if (checkAgreement) {
                UIToast.show(context.applicationContext, "请先阅读并同意晴川健康 用户注册协议 和 用户隐私协议")
            } else {
                agreeCheckBox.isChecked = true
                dispatchLogin(type, checkAgreement)
            }
            return
        }
        when (type) {
            1 -> {
                wxLogin()
            }
            2 -> {
                initLoginTask()
            }
            0 -> {
                if (phoneAvailable()) {
                    // 校验验证码
                    if (codeInput.text.isNullOrEmpty() || codeInput.text.isNullOrBlank()) {
                        UIToast.show(context.applicationContext, "请输入验证码")
                        return
                    }
                    // Phone and code are passed with spaces removed, matching the validation.
                    context.mViewModel.login(phoneInput.text.toString().replace(" ", ""), codeInput.text.toString().replace(" ", ""))
                }
            }
        }
    }

    /**
     * This is public and shows its own toast on failure, so each call can put a message on screen.
     */
    fun phoneAvailable(): Boolean {
        if (phoneInput.text.isNullOrEmpty() || phoneInput.text.isNullOrBlank()) {
            UIToast.show(context.applicationContext, "请输入手机号码")
            return false
        }
        // Requires a leading "1" and exactly 11 characters after removing spaces, e.g.
        // "12345678901" passes and "1234567890" fails.
        if (!phoneInput.text.toString().replace(" ", "").startsWith("1") || phoneInput.text.toString().replace(" ", "").length != 11) {
            UIToast.show(context.applicationContext, "请输入正确的手机号码")
            return false
        }
        return true
    }

    /**
     * It sets up LoginConfig if needed and copies its availability flags. adjustIconLayout runs
     * last because it reads the flags just stored.
     */
    fun check() {
        // 检查QQ，微信是否存在
        val config = LoginConfig.getInstance()
        if (!config.hasInit) {
            config.setUpLoginType()
        }
        qqAvailable = config.qqAvailable
        wxAvailable = config.weChatAvailable
        if (qqAvailable) {
            qqLoginView.visibility = View.VISIBLE
        } else {
            qqLoginView.visibility = View.GONE
        }
        if (wxAvailable) {
            wxLoginView.visibility = View.VISIBLE
        } else {
            wxLoginView.visibility = View.GONE
        }

        // 判断QQ/微信是否都可以用

        adjustIconLayout()
    }

    /**
     * When the local video is playing, the fallback loader does not exist and this returns early.
     * Otherwise the loader plays into fallbackView.
     */
    fun startPlay() {
        if (videoPlaying) {
            return
        }
        fallbackLoader?.startPlay(fallbackView, "#000000")
    }
    
    /**
     * The player is destroyed only if it was set up. Shutting the pool down lets tasks already
     * queued finish but stops it accepting new ones.
     */
    fun onDestroy() {
        if (videoPlaying) {
            videoView.onDestroy()
        }
        threadExecutor.shutdown()
    }

    /**
     * Resume is forwarded only to a player that initVideo actually configured.
     */
    fun onResume() {
        if (videoPlaying) {
            videoView.onResume()
        }
    }

    /**
     * Stop is forwarded only when the local video is in use, matching onResume.
     */
    fun onStop() {
        if (videoPlaying) {
            videoView.onStop()
        }
    }
}
