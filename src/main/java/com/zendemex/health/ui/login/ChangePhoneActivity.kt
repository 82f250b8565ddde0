/*
 * Verifies the user's current phone number with an SMS code before opening the screen for binding
 * a new number, over a muted background video. initView resolves the number, masks it for display
 * and wires the buttons to LoginViewModel. The observers in initViewModelAction drive what
 * follows: a non-null smsData starts a 60-second resend countdown, and a true bindSuccess opens
 * NewBindPhoneActivity and closes this screen. If the cached video file exists, al_view loops it;
 * otherwise fallbackVideoLoader plays into fl_activity_video on each resume. onDestroy cancels the
 * timer, releases the player and shuts down the thread pool.
 */
package com.zendemex.health.ui.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.aliyun.player.IPlayer
import com.aliyun.player.source.UrlSource
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.base.IActivity

import com.zendemex.base.util.SmsCodeWatcher
import app.course.subject.view.ActivityProvider
import app.login.FileCacheManager
import app.login.LoginVideoLoader
import app.util2.ClickProxy

import kotlinx.android.synthetic.main.activity_change_bind_phone.*

import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ChangePhoneActivity : IActivity(), ActivityProvider {

    private var type = 0
    /**
     * Raw intent extra; initView shadows it with a local value that falls back to the stored
     * member mobile, and the click handlers use that local value.
     */
    private var number: String? = null
    lateinit var viewModel: LoginViewModel
    private var countDownTimer: CountDownTimer? = null

    private lateinit var backgroundAdapter: FileCacheManager
    private lateinit var threadExecutor: ExecutorService
    private lateinit var videoLoader: LoginVideoLoader
    private var fallbackVideoLoader: LoginVideoLoader? = null
    /**
     * True only if the cached file existed when initVideo ran; it gates every al_view lifecycle
     * call and suppresses the fallback loader.
     */
    private var videoAvailable = false

    override fun initLayout(): Int {
        return R.layout.activity_change_bind_phone
    }

    private fun startCountDown() {
        // 60000 ms total with 1000 ms ticks, so at 42000 ms remaining the button reads 42s and
        // stays disabled and grey until onFinish re-enables it in the accent colour.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                btn_send_code.text = "重新发送(${millisUntilFinished / 1000}s)"
                btn_send_code.isEnabled = false
                btn_send_code.isClickable = false
                btn_send_code.setTextColor(ContextCompat.getColor(this@ChangePhoneActivity, R.color.color_999999))
            }

            override fun onFinish() {
                btn_send_code.text = "重新发送"
                btn_send_code.isEnabled = true
                btn_send_code.isClickable = true
                btn_send_code.setTextColor(ContextCompat.getColor(this@ChangePhoneActivity, R.color.color_654EA3))
            }
        }
        countDownTimer?.start()
    }

    private fun initVideo() {

        backgroundAdapter = FileCacheManager(mActivity)
        // 创建线程池，指定等待队列的长度为10
        threadExecutor = ThreadPoolExecutor(
            Runtime.getRuntime().availableProcessors(),
            Runtime.getRuntime().availableProcessors(),
            0L,
            TimeUnit.SECONDS,
            ArrayBlockingQueue<Runnable>(10),
            ThreadPoolExecutor.CallerRunsPolicy()
        )
        videoLoader = LoginVideoLoader(backgroundAdapter, threadExecutor, mActivity, "videoPath", "video/consult_login.mp4")

        // If external storage is unavailable this is null, and the concatenation below yields a
        // path beginning with "null", which does not exist, so the fallback branch is taken.
        val extraFilePath = mActivity.getExternalFilesDir("login")?.absolutePath

        val videoPath = extraFilePath + "/consult_login.mp4"
        val videoFile = File(videoPath)

        if (videoFile.exists()) {
            al_view.visibility = View.VISIBLE
            fl_activity_video.visibility = View.GONE
            videoAvailable = true
            al_view.setScaleMode(IPlayer.ScaleMode.SCALE_TO_FILL)
            al_view.setOperatorPlay(true)
            al_view.setMute(true)

            val urlSource = UrlSource()
            urlSource.uri = videoPath
            al_view.setLocalSource(urlSource)
            al_view.setAutoPlay(true)
            // Restarting on completion makes the muted background video loop indefinitely.
            al_view.setOnCompletionListener {
                al_view.rePlay()
            }
        } else {
            al_view.visibility = View.GONE
            fl_activity_video.visibility = View.VISIBLE
            // Only constructed here; playback starts later from showFallbackVideo during onResume.
            fallbackVideoLoader = LoginVideoLoader(backgroundAdapter, threadExecutor, mActivity, "videoPath", "video/consult_login.mp4")
        }
    }

    private fun releasePlayer() {
        if (videoAvailable) {
            al_view.onDestroy()
        }
    }

    private fun resumePlayer() {
        if (videoAvailable) {
            al_view.onResume()
        }
    }

    private fun stopPlayer() {
        if (videoAvailable) {
            al_view.onStop()
        }
    }

    private fun showFallbackVideo() {
        if (videoAvailable) {
            return
        }

        // Runs on every onResume, so startPlay is called again each time the activity returns to
        // the foreground.
        fallbackVideoLoader?.startPlay(fl_activity_video, "#000000")
    }

    override fun onRequestData() {
    }

    override fun initView() {

        type = intent.getIntExtra("type", 0)
        number = intent.getStringExtra("number")
        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

        // The intent extra wins unless it is empty or the literal text "null"; otherwise the
        // stored member mobile is used.
        val number = if (!number.isNullOrEmpty() && number != "null") {
            number
        } else {
            CurrentData.getDataStore().member.mobile
        }
        if (!number.isNullOrBlank() && number.length == 11) {
            // Masks the middle four digits, e.g. 13812345678 becomes 138****5678; numbers that are
            // not 11 characters long leave the layout's default text.
            val phone = number.substring(0, 3) + "****" + number.substring(7, 11)
            tv_old_number.text = "请输入手机号${phone}收到的验证码"
        }

        btn_send_code.setOnClickListener(ClickProxy(View.OnClickListener {
            //收起键盘
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
            // If both sources were null, an empty number is sent.
            viewModel.sendSms(number ?: "", "4")
        }))
        btn_bind.setOnClickListener(ClickProxy(View.OnClickListener {
            //收起键盘
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
            // The entered code is checked here; the outcome arrives through the bindSuccess
            // observer.
            viewModel.checkMobile(et_code.text.toString(), "4")
        }))

        iv_back.setOnClickListener {
            finish()
        }

        SmsCodeWatcher(btn_bind, et_code, "验证码位数").attach()

        initVideo()
    }

    override fun onDestroy() {
        // Cancelling first stops onTick from updating views after the activity is destroyed.
        countDownTimer?.cancel()
        releasePlayer()
        // The guard avoids an access exception if destruction happens before initVideo assigned
        // the pool; shutdown accepts no new tasks but lets queued ones finish.
        if (::threadExecutor.isInitialized) {
            threadExecutor.shutdown()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Both calls check videoAvailable, so exactly one of the fallback loader or al_view acts.
        showFallbackVideo()
        resumePlayer()
    }

    override fun onStop() {
        super.onStop()
        stopPlayer()
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        viewModel.loading.observe(this) {
            if (it) {
                showLoading()
            } else {
                dismissLoading()
            }
        }
        viewModel.smsData.observe(this) {
            it?.let {
                startCountDown()
            }
        }
        viewModel.bindSuccess.observe(this) {
            if (it) {

                // The extra tag is set to 1, and finish removes this screen so Back from the new
                // screen does not return here.
                val intent = Intent(MyApplication.getInstance(), NewBindPhoneActivity::class.java)
                intent.putExtra("tag", 1)
                startActivity(intent)
                finish()
            }
        }
    }
}
