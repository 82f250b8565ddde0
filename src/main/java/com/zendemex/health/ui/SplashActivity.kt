/*
 * Runs the launch screen. It gets privacy consent and storage and phone permissions, starts
 * app-wide initialization, and fetches the remote config. Then it either shows a cached advert or
 * routes to a deep link or to the main screen that fits the user's role. Control flows from
 * initView to showPrivacyDialog or checkPermission, then through the permission result to
 * afterDialogRequest and requestRemoteConfig. The config's success, its failure or a 500 ms
 * timeout then leads to goToMain, or on success possibly to showAdvert. Those three outcomes share
 * isWaitingConfig so that only the first one navigates, and mHandler holds the delayed timeout and
 * exit callbacks until onDestroy drops them.
 */
package com.zendemex.health.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import com.ixrorel.basic.bean.DeviceBean
import com.ixrorel.basic.cache.SystemDefaults
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.RemoteEntity
import com.zendemex.base.event.EventBusHelper
import com.zendemex.base.net.NetworkUtil2
import app.config.AppConstants
import com.zendemex.base.dao.CurrentData
import app.health.util.AppDirectories
import app.health.util.HealthLog
import app.health.util.PermissionUtils
import app.health.util.ScaleManager
import com.zendemex.base.util.StatusBarUtils
import app.health.util.StringUtils
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import app.dialog.RegisterPrivacyDialog
import dialog.helper.DialogHelper
import com.zendemex.health.handler.GlobalHandler
import app.request.ConfigRequest
import app.util2.UrlRouter
import com.zendemex.health.service.HealthLogService
import com.zendemex.health.service.LoginVideoCopyService
import com.zendemex.health.service.VideoLogService
import app.im.socket.SocketManager
import com.zendemex.health.task.LoginViewModel
import com.zendemex.health.ui.adv.AdvActivity
import com.zendemex.health.ui.adv.AdvService
import app.web.bridge.PushInitializer
import app.adv.AdvConfig
import com.zendemex.ws.ui.DrMainActivity
import java.io.UnsupportedEncodingException
import kotlin.system.exitProcess

class SplashActivity : IActivity() {

    /**
     * Created in initView; stays null until then, so the safe call in afterDialogRequest skips the
     * device report if it runs earlier.
     */
    private var loginViewModel: LoginViewModel? = null
    /**
     * Built once on the first showPrivacyDialog call and reused afterwards, so repeated calls
     * never stack dialogs.
     */
    private var privacyDialog: RegisterPrivacyDialog? = null

    /**
     * Keeps checkPermission's flag across the system permission request, because
     * onRequestPermissionsResult has no other way to know whether consent-time initialization is
     * still due.
     */
    private var needInit = false

    companion object {
        /**
         * Matched in onRequestPermissionsResult so that results for other request codes are
         * ignored.
         */
        const val REQUEST_CODE = 1001
    }

    /**
     * Starts true and is cleared by whichever of config success, config failure or the 500 ms
     * timeout comes first; the later ones see false and do not navigate again.
     */
    private var isWaitingConfig = true
    /**
     * Lazily bound to the main looper; every delayed exit or timeout callback goes through it, so
     * onDestroy can cancel them all in one call.
     */
    private val mHandler by lazy { GlobalHandler<SplashActivity>(mainLooper, this) }

    /**
     * Always finishes the splash screen, whether a deep link was routed, a main screen was
     * started, or neither.
     */
    private fun goToMain() {
        // 走协议跳转逻辑
        val isNeedGoNext = handleSchemeIntent()
        if (!isNeedGoNext) {
            // Stored role type, read with a default of 0 when unset.
            val roleType =
                UserDefaults.getInstance().getValue("roletype", 0)
            // Forwards the launch intent's extra_info, treating an empty string the same as
            // absent.
            val extraInfo = if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("extra_info"))) {
                intent.getStringExtra("extra_info")
            } else {
                null
            }
            var openLogin = false
            // The config may not have arrived (timeout or failure path), so every step here is
            // null-safe and openLogin stays false in that case.
            val remoteEntity = CurrentData.remoteConfig().get()
            val map = remoteEntity?.channelOperation
            // openLogin becomes true only when the channelOperation entry "openToLogin" lists this
            // device's channel and the user is not logged in; duplicate channel entries just set
            // it true again.
            if (map != null && map.isNotEmpty()) {
                val data = map["openToLogin"]
                if (data != null && data.isNotEmpty()) {
                    for (str in data) {
                        if (str == DeviceBean.getInstance().channel) {
                            if (!CurrentData.getStoreInstance().isLoggedIn) {
                                openLogin = true
                            }
                        }
                    }
                }
            }
            // Roles 1 and 2 go to DrMainActivity only while logged in; a logged-out user with role
            // 1 falls through to MainActivity.
            if ((roleType == 1 || roleType == 2) && CurrentData.user().isLogin()) {//当前是医生身份
                val intent = Intent(this, DrMainActivity::class.java)
                if (!TextUtils.isEmpty(extraInfo)) {
                    intent.putExtra("extra_info", extraInfo)
                }
                intent.putExtra("openLogin", openLogin)
                startActivity(intent)
            } else {
                val intent = Intent(this, MainActivity::class.java)
                if (!TextUtils.isEmpty(extraInfo)) {
                    intent.putExtra("extra_info", extraInfo)
                }
                intent.putExtra("openLogin", openLogin)
                startActivity(intent)
            }
        }
        finish()
    }

    /**
     * The request is added to disposables so it is tied to this screen's subscriptions.
     */
    private fun requestRemoteConfig() {
        val request = ConfigRequest()
        disposables.add(HttpTool.start(request, object : Response<RemoteEntity> {
            override fun onSuccess(data: RemoteEntity) {
                // A response that arrives after the timeout or a failure has already navigated
                // does not store the new data; it only clears imShowWorkTimeMsg on the cached
                // config and returns.
                if (!isWaitingConfig) {
                    CurrentData.remoteConfig().get().imShowWorkTimeMsg = null
                    return
                }
                isWaitingConfig = false
                val cache = CurrentData.remoteConfig()
                // Caches the fresh config before showAdvert and goToMain, which both read it, the
                // latter through CurrentData.remoteConfig().
                cache.set(data)
                if (CurrentData.user().isLogin()) {
                    SocketManager.getInstance().ensureConnected()
                }
                // When an advert is started, goToAdv finishes this screen itself, so goToMain must
                // be skipped.
                if (showAdvert(data)) {
                    return
                }
                goToMain()
            }

            override fun onFailure(code: Int, errorMessage: String) {
                val cache = CurrentData.remoteConfig()
                // Clears imShowWorkTimeMsg on every failure, even one that arrives after the
                // timeout has already navigated.
                cache.get().imShowWorkTimeMsg = null
                if (isWaitingConfig) {
                    isWaitingConfig = false
                    goToMain()
                }
            }
        }))
    }

    // 通过外部链接唤起时，交给路由处理
    private fun handleSchemeIntent(): Boolean {
        // Handles only VIEW intents whose data string contains "zendemex"; it returns true after
        // handing the link to UrlRouter, and false otherwise, so goToMain falls back to the
        // role-based screen.
        if (intent != null && Intent.ACTION_VIEW == intent.action) {
            if (intent.dataString != null && intent.dataString!!.contains(
                    "zendemex"
                )
            ) {
                try {
                    val index = intent.dataString!!.indexOf("?")

                    val link = intent.dataString?.substring(index + 1)

                    if (link!!.contains("zdhealth:")) {
                        UrlRouter.getInstance().openUrl(this, link)
                    } else {
                        UrlRouter.getInstance().openUrl(this, "zdhealth:/$link")
                    }
                    return true
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
        }
        return false
    }

    private fun showPrivacyDialog() {
        if (privacyDialog == null) {
            privacyDialog = DialogHelper.showRegisterPrivacyDialog(
                this, {
                    // 用户协议
                    WebActivity.start(
                        this,
                        AppConstants.SessionState.PROTOCOL_URL,
                        "用户注册协议",
                        true
                    )
                }, {
                    // 隐私协议
                    WebActivity.start(
                        this,
                        AppConstants.SessionState.PRIVACY_URL,
                        "用户隐私协议",
                        true
                    )
                }, {
                    // 同意并继续
                    UserDefaults.getInstance().setValue("privateNotice", 1)
                    // Consent leads to checkPermission(true), so the SDK initialization in
                    // afterDialogRequest runs on this path.
                    checkPermission(true)
                }, {
                    // 不同意并退出
                    mHandler.postDelayed(
                        {
                            // Declining exits the process after 500 ms; this callback is cancelled
                            // if the activity is destroyed first.
                            exitProcess(0)
                        }, 500
                    )
                }
            )
        }
        if (privacyDialog != null && !privacyDialog!!.isShowing) {
            privacyDialog!!.show()
        }
    }

    /**
     * 在弹窗操作或权限请求后的统一处理
     */
    private fun afterDialogRequest(needInit: Boolean) {
        if (needInit) {
            ScaleManager.getInstance().loadScale()
            // True when the "system_has_initialization" flag is unset or false.
            var firstInstall =
                !SystemDefaults.getInstance().getValue("system_has_initialization", false)

            MyApplication.getInstance().initRequest(firstInstall)

            EventBusHelper.getInstance().init(MyApplication.getInstance())
            PushInitializer.getInstance().initDeviceConfig(MyApplication.getInstance())
            PushInitializer.getInstance().initWebViewCache(MyApplication.getInstance())
            PushInitializer.getInstance().initImageLoader(MyApplication.getInstance())
            PushInitializer.getInstance().initAliPush(MyApplication.getInstance())
            PushInitializer.getInstance().initSensorsData(MyApplication.getInstance())
            PushInitializer.getInstance().initCrashReport(MyApplication.getInstance())
            PushInitializer.getInstance().initDebugTools(MyApplication.getInstance())
        }

        // The log upload services start only when NetworkUtil2.getNetworkType returns 1.
        if (NetworkUtil2.getNetworkType(this) == 1) {
            HealthLogService.start(this)
            VideoLogService.start(this)
        }

        // The config request and the 500 ms timeout race; isWaitingConfig lets only the first
        // outcome call goToMain.
        requestRemoteConfig()
        mHandler.postDelayed(
            {
                if (isWaitingConfig) {
                    Log.d("mylog", "config没返回结果")
                    goToMain()
                    isWaitingConfig = false
                }
            }, 500
        )
        // Reports device status 0 on every pass through here, whether or not initialization ran.
        loginViewModel?.reportDeviceStatus(0)
    }

    @SuppressLint("NewApi")
    private fun checkPermission(boolean: Boolean) {
        // Below API 23 permissions are not requested at runtime, so control goes straight to
        // afterDialogRequest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permission =
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
                )
            if (PermissionUtils.lacksPermissions(this, permission)) {
                // Saved before requesting because the answer arrives later in
                // onRequestPermissionsResult.
                this.needInit = boolean
                this.requestPermissions(permission, REQUEST_CODE)
                return
            }
        }
        afterDialogRequest(boolean)
    }

    /**
     * 获取0-max之间的随机数
     */
    private fun getRandomIndex(max: Int): Int {
        // The range is inclusive, so max 2 yields 0, 1 or 2.
        return (0..max).random()
    }

    override fun initLayout(): Int {
        StatusBarUtils.setStatusBar(mActivity, false)
        return R.layout.activity_splash
    }

    override fun initView() {

        // This service starts on every launch, before consent is checked.
        LoginVideoCopyService.start(this)
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        AppDirectories.getInstance().screenWidth = mActivity.windowManager.defaultDisplay.width
        // A logged-in user whose member record has no mobile number is logged out before any
        // routing, so later isLogin checks see false.
        if (CurrentData.user().isLogin()) {
            val member = CurrentData.user().memberBean
            if (StringUtils.isEmpty(member.mobile)) {
                HealthLog.error("userEvent", "SplashActivity退出登录")
                CurrentData.user().logout()
            }
        }
        // A privateNotice value of 0 (unset) means consent has not been given; the dialog sets it
        // to 1 on agreement.
        if (UserDefaults.getInstance()
                .getValue("privateNotice", 0) == 0
        ) {
            showPrivacyDialog()
        } else {
            checkPermission(false)
        }
    }

    override fun onRequestData() {

    }

    override fun onDestroy() {
        // Drops the pending config timeout and exit callbacks so none of them runs against a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array is ignored, so nothing proceeds and the screen stays as it
        // is.
        if (requestCode == REQUEST_CODE && grantResults.isNotEmpty()) {
            // Rechecks all three permissions rather than reading grantResults; if any is still
            // missing, the process exits after 500 ms.
            if (PermissionUtils.lacksPermissions(
                    this, arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                    )
                )
            ) {
                mHandler.postDelayed(
                    {
                        exitProcess(0)
                    }, 500
                )
            } else {
                afterDialogRequest(needInit)
            }
        }
    }

    private fun showAdvert(remoteEntity: RemoteEntity): Boolean {
        // With an external link goToMain hands it to the router, so no advert is shown.
        // Uncached adverts are only downloaded, and false is returned.
        if (Intent.ACTION_VIEW == intent?.action && intent.dataString?.contains("zendemex") == true) {
            AdvConfig.instance.downloadUnCachedAdv(this, remoteEntity)
        } else {
            // Runs only when appAdvertListArray is non-null and non-empty; otherwise false is
            // returned and goToMain follows.
            remoteEntity.appAdvert?.appAdvertListArray?.let {
                if (it.isNotEmpty()) {//有广告，显示广告，不走下面的逻辑
                    val cachedData = ArrayList<RemoteEntity.AdvertDetailEntity>()
                    val uncachedVideo = ArrayList<String>()
                    val unCachedPic = ArrayList<String>()

                    remoteEntity.appAdvert?.appAdvertListArray?.forEach { item ->
                        if (item.type == 1) {
                            item.videoUrl?.let {
                                if (it.isNotEmpty()) {
                                    if (AdvConfig.instance.isCached(
                                            this, it, AdvConfig.advVideoDir
                                        )
                                    ) {
                                        cachedData.add(item)
                                    } else {
                                        uncachedVideo.add(it)
                                    }
                                }
                            }
                        } else {
                            item.imageUrl?.let {
                                if (it.isNotEmpty()) {
                                    // Returns the image URLs not yet in advPicDir, so an empty
                                    // result means every image of this item is cached and the item
                                    // can be shown.
                                    val url = AdvConfig.instance.filterUncachedUrlsIn(
                                        this, it, AdvConfig.advPicDir
                                    )
                                    if (url.isEmpty()) {
                                        cachedData.add(item)
                                        Log.d("mylog", "资源都被缓存了")
                                    } else {
                                        unCachedPic.addAll(url)
                                    }
                                }
                            }
                        }
                    }

                    // An advert can be shown only from cached items; with none cached, the
                    // downloads are queued and false sends the user on to main.
                    if (cachedData.isEmpty()) {
                        if (unCachedPic.isNotEmpty() || uncachedVideo.isNotEmpty()) {//如果有未缓存的资源，则添加下载任务
                            AdvService.enqueue(this, unCachedPic, uncachedVideo)
                        }
                        return false
                    }

                    // Missing media is queued even when an advert is shown now, so it can be used
                    // on later launches.
                    if (unCachedPic.isNotEmpty() || uncachedVideo.isNotEmpty()) {//如果有未缓存的资源，则添加下载任务
                        AdvService.enqueue(this, unCachedPic, uncachedVideo)
                    }

                    //当前时间 - 最近一次展示时间 < advert_time：网络请求、跳转主页
                    val lastShowAdvTime =
                        UserDefaults.getInstance().getValue(AdvConfig.advLastShowTimeKey, 0L)
                    // A stored time of 0 means no advert has been shown yet, so one is shown now.
                    if (lastShowAdvTime == 0L) {
                        chooseAdvert(cachedData)
                        return true
                    }

                    // appAdvertTime is in seconds: with 600 it is compared to 600000 ms, so an
                    // advert shows again only after more than ten minutes since the last one.
                    if (System.currentTimeMillis() - lastShowAdvTime > remoteEntity.appAdvert!!.appAdvertTime * 1000) {
                        chooseAdvert(cachedData)
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * 从缓存好的资源中随机选取一项
     * @param advItem List<RemoteEntity.AdvertDetailEntity>
     */
    private fun chooseAdvert(advItem: List<RemoteEntity.AdvertDetailEntity>) {
        // With one item it is used directly; with three, getRandomIndex(2) picks index 0, 1 or 2.
        if (advItem.size == 1) {
            goToAdv(advItem[0])
        } else {
            val index = getRandomIndex(advItem.size - 1)
            Log.d("mylog", "index is $index --- max is ${advItem.size - 1}")
            goToAdv(advItem[index])
        }
    }

    private fun goToAdv(data: RemoteEntity.AdvertDetailEntity) {
        val extraInfo = if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("extra_info"))) {
            intent.getStringExtra("extra_info")
        } else {
            null
        }

        // A video advert passes its local video path with null pictures; an image advert passes
        // its local picture paths with a null video path.
        if (data.type == 1) {//视频广告
            val videoUrl = data.videoUrl
            AdvActivity.start(
                this,
                null,
                AdvConfig.instance.getLocalPath(
                    this, videoUrl, AdvConfig.advVideoDir
                ),
                data.type,
                data.skip,
                data.downloadUrl,
                data.duration,
                extraInfo
            )
        } else {
            val pics = data.imageUrl
            AdvActivity.start(
                this,
                AdvConfig.instance.getLocalPaths(
                    this, pics, AdvConfig.advPicDir
                ),
                null,
                data.type,
                data.skip,
                data.downloadUrl,
                data.duration,
                extraInfo
            )
        }
        // The stored show time feeds the interval check in showAdvert on later launches.
        UserDefaults.getInstance().setValue(
            AdvConfig.advLastShowTimeKey, System.currentTimeMillis()
        )
        // This screen finishes here, so the caller returns true and goToMain is not called.
        finish()
    }
}
