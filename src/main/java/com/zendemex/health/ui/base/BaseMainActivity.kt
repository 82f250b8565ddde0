/*
 * Coordinates the app's main screens: on creation it opens the database, obtains a LoginViewModel
 * and reports a device identifier, then `onRequestData` registers a socket listener under code
 * 10305 that `onDestroy` removes again. Each socket packet is parsed into a ChatCommentBean. Type
 * "20" call-control packets ring, open or hang up call screens and are relayed through LiveDataBus
 * and EventBus; all other packets become ImEvents and unread badges through the abstract
 * `setPoint`. EventBus subscribers handle login changes, foreground and background switches,
 * failure logs and ringtone start or stop. Updates flow from `showVersionDialog` to
 * `startDownLoading` to `installNormal`, and `showUpdateFailureDialog` gives a forced update
 * limited retries before the process exits.
 */
package com.zendemex.health.ui.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider

import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.ixrorel.basic.bean.DeviceBean
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.bean.event.EventAppStatusBean
import com.ixrorel.basic.cache.SystemDefaults
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.gson.GsonUtil
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.OnProgressListener
import com.ixrorel.basic.http.OssDownloadTask
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.Result
import com.ixrorel.basic.http.internal.Sid
import com.ixrorel.basic.http.net.ConfigConstant
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.view.UIToast
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.bean.SimpleDataBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.dao.database.HealthDatabase
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.AnalysisUtil
import com.zendemex.health.bean.CheckVersionBean
import com.zendemex.health.bean.ChatBean
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.MainAcStateEvent
import com.zendemex.health.bean.event.ImEvent
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.bean.event.VoiceEvent
import app.util3.AppContextHolder
import app.util3.ResourceUtils
import app.device.id.DeviceIdHelper
import com.zendemex.health.dialog.ConfirmDialog
import com.zendemex.health.dialog.TipDialog
import com.zendemex.health.dialog.UpdateFailureDialog
import dialog.helper.DialogHelper
import app.im.socket.PacketListener
import com.zendemex.health.im.PacketResponseBean
import app.im.socket.SocketManager
import app.listener2.DismissListener
import app.login.LoginConfig
import app.notification.PlayerManager
import app.player.PlayerListener
import com.google.android.exoplayer2.ExoPlaybackException
import app.consult.route.ConsultRouter
import com.zendemex.health.task.LoginViewModel
import com.zendemex.health.ui.MainActivity
import com.zendemex.health.ui.audiovideo.ConsultWaitActivity
import com.zendemex.health.ui.audiovideo.VideoChatSwActivity
import com.zendemex.health.ui.audiovideo.VoiceChatSwActivity
import app.util2.ActivityTaskManager
import app.util2.LogUtils
import app.util2.NotificationHelper
import app.video.agora.RtcManager
import app.video.agora.RtcVoiceEngine
import com.zendemex.health.video.media.SinglePlayer
import com.zendemex.health.widget.BottomNavigationWidget
import com.zendemex.im.entity.ChatCommentBean
import com.zendemex.im.ui.ChatActivity
import com.zendemex.ws.ui.DrMainActivity

import com.zendemex.base.dialog.SuperDialog
import app.download.DownloadClient
import app.download.callback.RequestCallback
import app.download.listener.DownloadListener
import app.download.request.RequestFactory
import com.zendemex.base.comm.LiveDataBus
import app.model.Item
import app.http.task.ParsedTask
import app.http.task.UpdateTokenTask
import app.health.util.AppDirectories
import app.health.util.HealthLog
import app.health.util.PermissionUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

import java.io.File

/**
 * Subclasses supply only `setPoint`; navigation branches test whether `this` is MainActivity or
 * DrMainActivity, so behaviour differs between those two concrete screens.
 */
abstract class BaseMainActivity : IActivity() {

    /**
     * Assigned in onCreate after super.onCreate; every call goes through `?.`, so reports made
     * before that point are silently skipped.
     */
    private var loginViewModel: LoginViewModel? = null


    /**
     * Kept so the cancel button, the final retry-exit path and onDestroy can all dismiss the same
     * update dialog.
     */
    private var versionDialog: Dialog? = null
    var mShowPermission = false
    private var okButton: AppCompatTextView? = null
    private var messageView: AppCompatTextView? = null
    /**
     * Looked up lazily on the first forced-update click and reused afterwards; it stays null for
     * non-forced updates, so their progress callbacks do nothing.
     */
    private var progressBar: ProgressBar? = null
    private var progressBarParent: RelativeLayout? = null
    /**
     * Created on the first forced-download failure and re-shown on later failures with refreshed
     * text, never rebuilt.
     */
    private var updateFailureDialog: UpdateFailureDialog? = null
    /**
     * Counts retries of a failed forced download; once it reaches 2, the failure dialog switches
     * to its exit wording.
     */
    private var retryCount = 0
    /**
     * Created once by `startCallMp3` and reused; `stopSinglePlayer` only pauses it.
     */
    private var singlePlayer: SinglePlayer? = null
    /**
     * Registered under code 10305 in `onRequestData` and removed under the same code in onDestroy.
     */
    private var messageListener: PacketListener? = null

    /**
     * Stays -1 until `getImei` on API 29+ stores the return value of `fetchDeviceIds`;
     * `delayDealId` accepts asynchronously delivered ids only when it equals 1008614.
     */
    private var oidResult = -1

    override fun onCreate(savedInstanceState: Bundle?) {

        // 提前初始化数据库
        AppContextHolder.getApplication()?.let {
            // Requesting the writable database makes the Room helper open, creating or upgrading
            // the database, here rather than on the first query; nothing happens when no
            // Application is held.
            HealthDatabase.getDatabase(it).openHelper.writableDatabase
        }
        super.onCreate(savedInstanceState)

        // `ViewModelProvider(this)` scopes the view model to this activity, so it survives
        // configuration changes.
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

        // Must run after `loginViewModel` is assigned, because a found identifier is reported
        // immediately through it.
        saveImei()

    }

    /**
     * Prompts at most once per stored flag: "notice" defaults to true and is written false right
     * after the dialog is shown, whatever the user chooses. The prompt also checks channel "2" on
     * API 26+. Example: notifications are enabled app-wide but channel "2" is off, so `channelKey`
     * is false and the dialog appears.
     */
    private fun getNoticeOpenStatus() {
        val notice = UserDefaults.getInstance().getValue(
            "notice", true
        )
        var channelKey = true
        val notificationsEnabled = NotificationHelper.areNotificationsEnabled2(
            MyApplication.getInstance().applicationContext
        )
        if (Build.VERSION.SDK_INT >= 26) {
            channelKey = NotificationHelper.isChannelEnabled(
                MyApplication.getInstance().applicationContext,
                "2"
            )
        }
        if (notice && (!notificationsEnabled || !channelKey)) {
            val confirmDialog = ConfirmDialog(this, "是否开启IM通知？", "不想开", "去开启")
            confirmDialog.show()
            confirmDialog.setOnDismissListener(object : DismissListener {
                override fun dismiss() {
                    // On API 26+ the dismiss action opens the settings page of channel "2"; older
                    // systems open the app notification page using the legacy app_package and
                    // app_uid extras.
                    if (Build.VERSION.SDK_INT >= 26) {
                        val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                        intent.putExtra(
                            Settings.EXTRA_CHANNEL_ID,
                            "2"
                        )
                        startActivity(intent)
                    } else {
                        val intent = Intent()
                        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS;
                        intent.putExtra("app_package", packageName);
                        intent.putExtra("app_uid", applicationInfo.uid);
                        startActivity(intent);
                    }
                }
            })
            UserDefaults.getInstance().setValue("notice", false)
        }

    }

    private fun saveImei() {
        // 获取手机的IMEI
        val imei = getImei(this)
        Log.d("mylog", "imei is $imei")

        if (imei.isNullOrEmpty() || (imei == "null")) return

        // Stores the id on the DeviceBean singleton before reporting status 0, so the report
        // carries it.
        DeviceBean.getInstance().imei = imei
        loginViewModel?.reportDeviceStatus(0)
    }


    /**
     * Pauses the background playback service if it is playing, so the ringtone does not overlap
     * it. On the first call it creates the player and plays once preparation completes. Later
     * calls reuse the existing player and only call play().
     */
    private fun startCallMp3() {
        if ((PlayerManager.getInstance().playService != null) && (PlayerManager.getInstance().playService.isPlaying)) {
            PlayerManager.getInstance().playService.togglePlayPause()
        }
        if (singlePlayer == null) {
            singlePlayer = SinglePlayer(this)
            singlePlayer!!.prepare(this, "rawresource:///2131820545", object :
                PlayerListener {
                override fun onPrepared() {
                    singlePlayer?.play()
                }

                override fun onVideoSizeChanged(width: Int, height: Int, pixelWidthHeightRatio: Float) {}
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
                override fun onPaused() {}
                override fun onCompleted() {}
                override fun onError(error: ExoPlaybackException) {}
            })
        }
        singlePlayer?.play()
    }

    private fun stopSinglePlayer() {
        // Pauses rather than releases, so the next `startCallMp3` can resume the same player
        // without preparing again.
        if ((singlePlayer != null) && (singlePlayer!!.isPlaying)) singlePlayer?.pause()
    }

    /**
     * 跳转到系统设置通知界面
     */
    private fun toNotifyPage() {
        // Tries the app notification settings screen with both the standard and legacy extras. If
        // startActivity throws, for example because no activity handles the action, it falls back
        // to the app details screen built from a package: Uri.
        try {
            val intent = Intent()
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"

            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            intent.putExtra("android.intent.extra.CHANNEL_ID", applicationInfo.uid)

            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)

            startActivity(intent)

        } catch (e: Exception) {
            e.printStackTrace()

            // 出现异常则跳转到应用设置界面
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"

            intent.data = Uri.fromParts("package", packageName, null)
            startActivity(intent)
        }

    }

    /**
     * 上传设备的devicetoken
     */
    open fun startChangeToken() {
        // Sends the deviceToken and deviceTokenType stored in SystemDefaults, sending empty
        // strings when they are absent. The response is ignored. The method runs on login state 0,
        // and subclasses may override it.
        val task = UpdateTokenTask().apply {
            addParams("deviceToken", SystemDefaults.getInstance().getValue("deviceToken", ""))
            addParams("tokenType", SystemDefaults.getInstance().getValue("deviceTokenType", ""))
        }

        HttpTool.start(task, object : Response<Boolean> {
            override fun onWillComplete(code: Int) {}
        })
    }

    fun commitSource() {
        // Only writes the current device id to the log at error level; nothing is uploaded here.
        HealthLog.error("somao--", "did  " + DeviceBean.getInstance().deviceId)
    }

    fun getUnreadMsgCount() {
        // Skips the request when `isUserLogin(-1)` is false. The role type is sent as a string
        // built from the stored "roletype", defaulting to 0.
        if (!isUserLogin(-1)) return
        val task = ParsedTask<SimpleDataBean>(
            "/im/user/queryNewMessage",
            object : TypeToken<ResponseBean<SimpleDataBean>>() {}.type).apply {
            addParams("roleType", "" +UserDefaults.getInstance().getValue("roletype", 0))
        }

        // Added to `disposables` so the request's subscription is tracked with this activity; on
        // success the total count goes to the badge hook as type 0 with refresh, and failures are
        // ignored.
        disposables.add(HttpTool.start(task, object : Response<SimpleDataBean> {

            override fun onWillComplete(requestType: Int) {}

            override fun onSuccess(data: SimpleDataBean) {
                setPoint(data.all, 0, true)
            }

            override fun onFailure(code: Int, message: String?) {
            }
        }))
    }

    open fun notiDialog() {
        // The close icon only dismisses the dialog; the start button opens the notification
        // settings and then dismisses it.
        val dialog = SuperDialog.Builder(this@BaseMainActivity)
            .create(R.layout.dialog_notifiaction_layout, false, true)
        dialog.findViewById<ImageView>(com.zendemex.health.health_ui.R.id.iv_close).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<TextView>(R.id.txt_start_notif).setOnClickListener {
            this@BaseMainActivity.toNotifyPage()
            dialog.dismiss()
        }
        dialog.show()
    }
    fun setCommonEvent() {
        // Registers platform_type and sid as analytics super properties, so they are attached to
        // every later tracked event; a JSONException from `put` is only printed.
        val properties = JSONObject()
        try {
            properties.put("platform_type", "Android")
            properties.put("sid", Sid.getSid())
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Maps BACKGROUND to report code 1 and FOREGROUND to 2; any other status is ignored. Code 0 is
     * the one sent once a device id is known.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppStatusChanged(bean: EventAppStatusBean) {
        if (bean.status == EventAppStatusBean.Status.BACKGROUND) {
            loginViewModel?.reportDeviceStatus(1)
        } else if (bean.status == EventAppStatusBean.Status.FOREGROUND) {
            loginViewModel?.reportDeviceStatus(2)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHealthLogEvent(eventBusBean: ZhaoLogEvent){
        // Turns each failed-request event into a log item saved locally, recording its code, path,
        // params and message along with fixed class, method and tag strings.
        val logItem = LogUtils.instance.createLogItem(
            eventBusBean.code,
            null,
            BaseMainActivity::class.java.simpleName,
            "onHealthLogEvent",
            "467",
            "接口请求失败---" + eventBusBean.message,
            eventBusBean.path,
            eventBusBean.params
        )
        LogUtils.instance.saveToLocal(logItem)
    }

    /**
     * 登录状态改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSate(eventBusBean: LoginStateEvent) {
        // State 0 means logged in and state 1 means logged out; any other state does nothing.
        when (eventBusBean.state) {
            0 -> {
                //上传devicetoken
                startChangeToken()
                // Only an unverified user, meaning authStatus other than 10, on the DrMainActivity
                // variant is sent to MainActivity, and this screen finishes.
                val user: MemberBean = CurrentData.user().memberBean
                if (user.authStatus != 10) {
                    //把dr   界面影藏
                    if (this is  DrMainActivity) {
                        startActivity(Intent(mActivity, MainActivity::class.java))
                        finish()
                    }
                }

                // After login, fetches the unread count, ensures the socket connection and logs
                // the device id, in that order.
                getUnreadMsgCount()
                //ws 连接
                SocketManager.getInstance().ensureConnected()

                //打印出设备id
                commitSource()

            }


            1 -> {
                // On logout, resets the login type and shuts the socket before returning to
                // MainActivity, then clears the badge with `setPoint(0, 0, false)`.
                LoginConfig.getInstance().setUpLoginType()
                SocketManager.getInstance().shutdown()
                //跳到  首页
                startActivity(Intent(mActivity, MainActivity::class.java))
                setPoint(0, 0, false)
            }

        }


    }

    /**
     * Does not call super: Back launches the home screen instead of finishing, so this activity
     * stays alive in the background.
     */
    override fun onBackPressed() {
        val home = Intent(Intent.ACTION_MAIN)
        home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        home.addCategory(Intent.CATEGORY_HOME)
        startActivity(home)
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to a
        // destroyed activity.
        versionDialog?.dismiss()
        super.onDestroy()
        // Removes the listener added in `onRequestData`; if that never ran, `messageListener` is
        // still null here.
        SocketManager.getInstance().listenerRegistry.removeListener(10305, messageListener)
    }


    /**
     * Type 10018 stops the ringtone and 10019 starts it. Because `onReceivedEventByType` also
     * subscribes to EventBusBean, both methods receive every such post.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {

        when (eventBusBean.type) {
            10018 -> stopSinglePlayer()
            10019 -> startCallMp3()
        }
    }
    /**
     * Action 1 with the activity still alive shows a login-expired toast and hands navigation to
     * ConsultRouter; other actions are ignored.
     */
    @SuppressLint("WrongConstant")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: SystemEvent) {
        //登录失效
        if (event.action == 1 && !isFinishing) {
            UIToast.show(applicationContext, "登录失效，请重新登录")
            ConsultRouter.instance.openByType(this)
        }
    }


    /**
     * Type 10008 carries a VoiceEvent: states 1, 3 and 5 stop the ringtone, state 4 starts it, and
     * other states do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onReceivedEventByType(event: EventBusBean) {
        when (event.type) {
            10008 -> {
                val voiceEvent = event.`object` as VoiceEvent
                when (voiceEvent.start) {
                    1, 3 -> stopSinglePlayer()
                    5 -> stopSinglePlayer()
                    4 -> startCallMp3()
                }
            }

            10011 -> {
                // Chat notifications open nothing while a chat, video or voice screen is on top,
                // so an ongoing conversation is not interrupted.
                if (ActivityTaskManager.getInstance().getTopActivity() !is ChatActivity
                    && ActivityTaskManager.getInstance().getTopActivity() !is VideoChatSwActivity
                    && ActivityTaskManager.getInstance().getTopActivity() !is VoiceChatSwActivity
                ) {
                    val payload = event.`object`
                    if (payload != null) {
                        // This cast statement smart-casts `payload` to ChatBean for the lines that
                        // follow.
                        payload as ChatBean
                        val sender = ChatCommentBean.UserBean(payload.targetId, payload.nickName, payload.cover)
                        // Maps businessId to the chat mode passed to ChatActivity: 110001 to 0,
                        // 110002 to 1, 110003 to 4 and 110004 to 5. Any other id opens nothing.
                        when (payload.businessId) {
                            //校验 跳转实体类型
                            "110001" -> {
                                ChatActivity.start(
                                    mActivity,
                                    0,
                                    payload.targetId,
                                    sender
                                )
                            }
                            "110002" -> {

                                ChatActivity.start(
                                    mActivity,
                                    1,
                                    payload.targetId,
                                    sender
                                )
                            }
                            "110003" -> {
                                ChatActivity.start(
                                    mActivity,
                                    4,
                                    payload.targetId,
                                    sender
                                )
                            }
                            "110004" -> {
                                ChatActivity.start(
                                    mActivity,
                                    5,
                                    payload.targetId,
                                    sender
                                )
                            }
                        }
                    } else {
                        // Without a payload, posts MainAcStateEvent(3) and relaunches this
                        // screen's own main-activity class, either MainActivity or DrMainActivity.
                        EventBus.getDefault()
                            .post(MainAcStateEvent(3))
                        if (this is MainActivity)
                            mActivity.startActivity(Intent(mActivity, MainActivity::class.java))
                        else if (this is DrMainActivity)
                            mActivity.startActivity(Intent(mActivity, DrMainActivity::class.java))

                    }
                }

            }
        }
    }

    override fun onRequestData() {
        // Runs for every socket packet under code 10305, parsing `bean.data` into a
        // ChatCommentBean and branching on its message type.
        messageListener = object : PacketListener {
            override fun onPacketReceived(code: Int, bean: PacketResponseBean<JsonElement>) {
                if ("https://" != ConfigConstant.SCHEME)
                    Log.d("mylog", "长链接消息 -- ${bean.data}")
                //解析消息
                val gson = GsonUtil.createGson()
                val imMessage = gson.fromJson(bean.data, ChatCommentBean::class.java)
                // Type "20" is call control, routed by `extBean.operation`; every other type is
                // handled as a chat message in the else branch.
                when (imMessage.messageTyp) {
                    "20" -> {
                        when (imMessage.extBean.operation) {
                            "voice" -> {
                                // Records the newest call's contentId as callOrderId, starts the
                                // ringtone and opens the incoming voice-call screen.
                                AppDirectories.getInstance().callOrderId = imMessage.extBean.data.contentId   //保存最新的
                                startCallMp3()  //播放提醒语音
                                //跳转页面
                                VoiceChatSwActivity.launchFromComment(this@BaseMainActivity, imMessage)
                            }
                            "through" ->{
                                // Relays the raw packet as a TYPE_MESSAGE Item to both the
                                // voice-chat and wait screens, then stops the ringtone.
                                val liveItem = Item()
                                liveItem.code = BaseMainActivity.TYPE_MESSAGE
                                liveItem.payload = bean
                                LiveDataBus.get().with(VoiceChatSwActivity::class.java.name, Item::class.java).value = liveItem
                                LiveDataBus.get().with(ConsultWaitActivity::class.java.name, Item::class.java).value = liveItem
                                this@BaseMainActivity.stopSinglePlayer()
                            }
                            "unnormalHold", "hold", "busy" -> {  //默认的挂断

                                //挂断当前的通话页面
                                val topActivity = ActivityTaskManager.getInstance().getTopActivity()
                                if (topActivity is VoiceChatSwActivity) {
                                    topActivity.finishConsult()
                                }
                                if (topActivity is VideoChatSwActivity) {
                                    topActivity.endConsult()
                                }
                                //消息强制挂断，停止声网
                                when(AppDirectories.getInstance().callType){
                                    0 -> RtcVoiceEngine.getInstance().leaveChannel()
                                    1 -> {
                                        RtcManager.getShared().reset()
                                        val logItem = LogUtils.instance.createLogItem(
                                            BaseMainActivity.CODE_HANG_UP_VIDEO,
                                            null,
                                            BaseMainActivity::class.java.simpleName,
                                            "onRequestData",
                                            "182",
                                            "ws命令挂断视频",
                                            null,
                                            null
                                        )
                                        LogUtils.instance.saveToLocal(logItem)
                                    }
                                }

                                // "unnormalHold" relays TYPE_HOLD to both screens, posts an
                                // ImEvent and shows a tip dialog. "busy" only shows a toast.
                                // "hold" shows a toast plus the same relays, without the dialog.
                                when (imMessage.extBean.operation) {
                                    "unnormalHold" -> {
                                        val liveItem = Item()
                                        liveItem.code = TYPE_HOLD
                                        liveItem.payload = bean
                                        LiveDataBus.get().with(VoiceChatSwActivity::class.java.name, Item::class.java).run { value = liveItem }
                                        LiveDataBus.get().with(ConsultWaitActivity::class.java.name, Item::class.java).run { value = liveItem }
                                        EventBus.getDefault().post(ImEvent(bean, TYPE_HOLD))
                                        TipDialog(this@BaseMainActivity, "", "对方已挂断，\n请重新进入咨询室", "我知道了", true).show()
                                    }
                                    "busy" -> {
                                        UIToast.show(mActivity, "对方忙")
                                    }
                                    else -> {
                                        UIToast.show(mActivity, "挂断")

                                        val liveItem = Item()
                                        liveItem.code = TYPE_HOLD
                                        liveItem.payload = bean
                                        LiveDataBus.get().with(VoiceChatSwActivity::class.java.name, Item::class.java).run { value = liveItem }
                                        LiveDataBus.get().with(ConsultWaitActivity::class.java.name, Item::class.java).run { value = liveItem }
                                        EventBus.getDefault().post(ImEvent(bean, TYPE_HOLD))
                                    }
                                }

                                // Resetting callType to -1 marks that no call is active, so a
                                // repeated hang-up packet matches neither teardown branch.
                                AppDirectories.getInstance().callType = -1
                                this@BaseMainActivity.stopSinglePlayer()
                            }

                            "inRoom", "intoRoom", "leaveRoom", "outRoom" -> {
                                //发通知，ws 状态改变
                                sendBroadCast(bean, ConsultWaitActivity::class.java.name)
                                // Room entry and exit packets are relayed unchanged to the wait
                                // and video screens, and the ringtone stops.
                                sendBroadCast(bean, VideoChatSwActivity::class.java.name)
                                this@BaseMainActivity.stopSinglePlayer()
                            }
                        }
                    }

                    else -> {
                        // Every non-call packet becomes an ImEvent, typed TYPE_CALL_EXTRA for
                        // message type "33" and TYPE_MESSAGE otherwise; badges and the
                        // notification prompt follow only when ChatActivity is not on top.
                        EventBus.getDefault().post(ImEvent(bean, if ("33" == imMessage.messageTyp) TYPE_CALL_EXTRA else TYPE_MESSAGE))
                        if (ActivityTaskManager.getInstance().getTopActivity() !is ChatActivity) {
                            val messgeBean =
                                GsonUtil.createGson().fromJson(bean.data, ChatCommentBean::class.java)
                            // Type "12" raises the badge of type 2 and any other type raises type
                            // 1, each by 1 with refresh.
                            if (messgeBean.messageTyp == "12") {
                                setPoint(1, 2, true)
                            } else {
                                setPoint(1, 1, true)
                            }
                            getNoticeOpenStatus()
                        }
                    }
                }
            }
        }

        // The listener is registered before super.onRequestData, so it is in place before the base
        // class continues.
        SocketManager.getInstance().listenerRegistry.addListener(10305, messageListener)
        super.onRequestData()
    }
    private fun stopService(action: String) {
        val service = Intent()
        service.action = action
        // Wraps the action in an Intent, resolves it to a service through VideoChatSwActivity's
        // helper, and stops that service.
        stopService(Intent(VideoChatSwActivity.resolveServiceIntent(this, service)))
    }
    private fun isServiceRunning(context: Context, className: String): Boolean {
        var ret = false
        val am = context
            .getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Inspects at most 30 running services and matches by exact class name. On API 26+ the
        // platform returns only the caller's own services here.
        val services = am.getRunningServices(30)
        if (services.isEmpty()) return false
        for (si in services) {
            if (className == si.service.className) {
                ret = true
                break
            }
        }
        return ret
    }

    /**
     * Picks the source by API level. Below 23 it uses getDeviceId without a permission check. From
     * 23 to 25 it uses getDeviceId, and from 26 to 28 getImei, both only when READ_PHONE_STATE is
     * granted. From 29 it asks DeviceIdHelper, whose callback may deliver ids later. Any exception
     * yields null.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    private fun getImei(context: Context): String? {

        //region imei
        try {
            val tm = context.getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            // 6.0以下
            if (Build.VERSION.SDK_INT < 23) {
                return tm.getDeviceId()
            } else if (Build.VERSION.SDK_INT < 26) {//小于26
                if (PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                    return tm.getDeviceId()
                }
            } else if (Build.VERSION.SDK_INT < 29) {//小于29
                if (PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                    return tm.getImei()
                }
            } else {
                val callback = DeviceIdHelper.AppIdsUpdater { appIds ->
                    delayDealId(appIds)
                }
                oidResult = DeviceIdHelper(callback).fetchDeviceIds(this)
                // The returned int is used only if its decimal text is longer than 10 characters;
                // for example, 1008614 has 7 digits, so null is returned and the id is awaited
                // through the callback.
                if (oidResult.toString().length > 10) {
                    return oidResult.toString()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //endregion
        return null
    }
    //等待 imei 加载好后再调用
    private fun delayDealId(appIds: String?) {
        // Accepts callback ids only when the stored result is 1008614 and the id is non-empty, not
        // "null" and longer than 10 characters, then stores and reports it as `saveImei` does.
        if ((oidResult == 1008614) && (!appIds.isNullOrEmpty()) && (appIds != "null") && appIds.length > 10) {
            DeviceBean.getInstance().imei = appIds
            loginViewModel?.reportDeviceStatus(0)
            Log.d("OdHelper", "delayDealId  imei is ---------  -   ${DeviceBean.getInstance().imei}")
        }
    }

    fun doAnalysisUtil(query: String) {
        // A non-zero defaultTab from the remote config selects that tab on the bottom navigation
        // before the download starts.
        val areaDict = CurrentData.remoteConfig().get().setting.areaDict
        if (CurrentData.remoteConfig().get().setting.defaultTab != 0) {
            val panelMain = findViewById<BottomNavigationWidget>(R.id.bottom_navig)
            panelMain.setClickShowPersion(CurrentData.remoteConfig().get().setting.defaultTab)
        }
        // Downloads the query built from areaDict; only on success is the JSON loaded into
        // AnalysisUtil and `query` stored as the saved version, so a failed download leaves the
        // old version in place.
        DownloadClient.enqueue(
            RequestFactory.buildQueryUrl(areaDict, null), RequestCallback(
                this,
                object : DownloadListener {
                    override fun onSuccess(response: String, id: Int) {
                        AnalysisUtil.get().initJson(response)
                        //保存已更新数据
                        AnalysisUtil.get().putVersion(query)
                    }

                    override fun onError(message: String, code: Int) {
                    }
                }, 1
            )
        )
    }

    @SuppressLint("SetTextI18n")
    fun showVersionDialog(versionBean: CheckVersionBean) {
        // A forced update (isForce == 1) hides the cancel button and makes the dialog
        // non-cancelable; touching outside never closes it in either case.
        val builder = AlertDialog.Builder(this, R.style.BaseDialog)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.activity_new_version, null)
        builder.setView(dialogView)
        dialogView.findViewById<TextView>(R.id.tv_new_version).text = "v" + versionBean.version
        messageView = dialogView.findViewById<View>(com.zendemex.base.R.id.tv_msg) as AppCompatTextView?
        messageView?.text = versionBean.message
        val btn_cancel: AppCompatTextView =
            dialogView.findViewById(com.zendemex.health.health_ui.R.id.btn_cancel)
        okButton = dialogView.findViewById<View>(com.zendemex.health.health_ui.R.id.btn_ok) as AppCompatTextView?
        val forceUpdate = versionBean.isForce == 1
        if (forceUpdate) {
            btn_cancel.visibility = View.GONE
        }

        btn_cancel.setOnClickListener{ versionDialog?.dismiss()}

        // A forced click keeps the dialog open, reveals the progress area and disables the greyed
        // button. A non-forced click closes the dialog and downloads without visible progress.
        okButton?.setOnClickListener {
            if (versionBean.isForce == 1) {
                if (progressBar == null) {
                    progressBar =
                        dialogView.findViewById<View>(R.id.down_process) as ProgressBar?
                }
                if (progressBarParent == null) {
                    progressBarParent =
                        dialogView.findViewById<View>(R.id.rl_progress) as RelativeLayout?
                }
                progressBarParent?.visibility = View.VISIBLE
                okButton?.background = ResourceUtils.getDrawable(
                    R.drawable.selector_page_new_version_no
                )
                okButton?.setTextColor(ResourceUtils.getColor(R.color.color_303030_70))
                okButton?.isEnabled = false
                okButton?.isClickable = false
            } else {
                versionDialog?.dismiss()
            }
            startDownLoading(versionBean, progressBar)
        }
        // Assigned after the listeners are built; they read the field at click time, so they see
        // this dialog.
        versionDialog = builder.create()
        versionDialog!!.setCanceledOnTouchOutside(false)
        versionDialog!!.setCancelable(versionBean.isForce != 1)
        versionDialog!!.show()
    }

    /**
     * Chooses retry wording while `retryCount` is below 2, and the over-time wording with a
     * confirm button once it reaches 2. Trace: first failure (count 0), retry, count 1; second
     * failure, retry, count 2; a third failure offers only exit.
     */
    private fun showUpdateFailureDialog(versionBean: CheckVersionBean?, progressBar: ProgressBar?) {
        val content: String = ResourceUtils.getString(
            if (retryCount >= 2) R.string.str_update_failure_content_over_time else R.string.str_update_failure_content,
            ""
        )
        val retry: String =
            ResourceUtils.getString(if (retryCount >= 2) R.string.str_sure else R.string.str_retry, "")
        if (updateFailureDialog == null) {
            // Built only once, and the click lambda keeps the first call's bean and bar; later
            // failures just refresh the text and re-show it if hidden.
            updateFailureDialog = DialogHelper.showRetryDialog(this, content, retry) {
                if (retryCount >= 2) {
                    updateFailureDialog!!.dismiss()
                    versionDialog?.dismiss()
                    // At the limit both dialogs are dismissed and the process is terminated.
                    System.exit(0)
                    return@showRetryDialog
                }
                retryCount++
                updateFailureDialog!!.dismiss()
                startDownLoading(versionBean, progressBar)
            }
        } else if (!updateFailureDialog!!.isShowing) {
            updateFailureDialog!!.updateContent(content, retry)
            updateFailureDialog!!.show()
        }
    }

    private fun startDownLoading(versionBean: CheckVersionBean?, progressBar: ProgressBar?) {
        // Returns quietly when there is no bean or no download URL.
        if (versionBean == null || TextUtils.isEmpty(versionBean.downloadUrl)) return
        val downloadPathFull = versionBean.downloadUrl
        // The file name is everything after the last '/', so "a/b/app.apk" is saved as "app.apk"
        // in the app's external "apk" directory.
        val downloadPath = downloadPathFull.substring(downloadPathFull.lastIndexOf('/') + 1)
        val file = File(getExternalFilesDir("apk"), downloadPath)
        val task = OssDownloadTask(versionBean.downloadUrl, file)
        disposables.add(
            HttpTool.just(null, task, object : OnProgressListener {
                override fun onError(e: Exception?) {}

                override fun onFailure(message: String?) {
                    // Failure handling runs on the UI thread: a forced update opens the retry
                    // dialog, while a non-forced one only shows a toast.
                    runOnUiThread {
                        if (versionBean.isForce == 1) {
                            showUpdateFailureDialog(versionBean, progressBar)
                        } else {
                            val application = AppContextHolder.getApplication()
                            application?.let {
                            ToastUtils.show(it, "应用更新失败")
                            }
                        }
                    }
                }

                override fun onFinish() {
                    HealthLog.error("somao--", "  下载OK")
                }

                override fun onProgressChanged(current: Long) {
                    // `onStart` sets the bar's maximum to the total size and each progress
                    // callback sets the current value; both are no-ops when the bar is null.
                    progressBar?.progress = current.toInt()
                }

                override fun onStart(total: Long) {
                    progressBar?.max = total.toInt()
                }
            })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: Result<ResponseBean<File>> ->
                    val response: ResponseBean<File> = result.data()
                    // Only a result code of 1 records the downloaded file's path on the bean and
                    // starts installation; errors are only printed.
                    if (response.result == 1) {
                        val path = result.data().data.path
                        versionBean.setApkPath(path)
                        installNormal(mActivity, versionBean)
                    }
                }) { e: Throwable -> e.printStackTrace() })
    }

    private fun installNormal(activity: Activity, bean: CheckVersionBean) {
        val intent = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0 及以上通过 FileProvider 提供安装包的 Uri
            val file = File(bean.apkPath)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val contentUri = FileProvider.getUriForFile(
                activity,
                activity.packageName.toString() + ".file.provider", file
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(
                Uri.fromFile(File(bean.apkPath)),
                "application/vnd.android.package-archive"
            )
        }
        activity.startActivity(intent)
    }

    /**
     * Badge hook called as (data.all, 0, true) for the unread total, (1, 1, true) or (1, 2, true)
     * for incoming messages, and (0, 0, false) on logout.
     */
    abstract fun setPoint(num: Int, type: Int, refresh: Boolean)

    companion object{
        // TYPE_MESSAGE, TYPE_HOLD and TYPE_CALL_EXTRA tag LiveDataBus Items and ImEvent posts so
        // receivers can tell packet kinds apart.
        const val TYPE_MESSAGE = 291
        const val TYPE_HOLD = 292
        const val TYPE_THROUGH = 293
        const val TYPE_CALL_END = 294
        const val TYPE_CALL_EXTRA = 295

        // Used as the log code when a socket command forces a video call to hang up.
        const val CODE_HANG_UP_VIDEO = 1001  //记录异常挂断等
    }
    //通过 LiveDataBus 发送给指定的页面
    private fun sendBroadCast(bean: PacketResponseBean<JsonElement>?, vararg activityName: String) {
        // Each named receiver gets its own new TYPE_MESSAGE Item carrying the same packet, set as
        // the value on that name's LiveDataBus channel.
        activityName?.map {
            val  liveItem = Item()
            liveItem.code = BaseMainActivity.TYPE_MESSAGE
            liveItem.payload = bean
            LiveDataBus.get().with(it, Item::class.java).run { value = liveItem }
        }
    }

}
