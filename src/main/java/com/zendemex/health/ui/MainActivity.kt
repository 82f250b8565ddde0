/*
 * Hosts the home screen. Tab switching, back handling, unread badges and launch-time routing are
 * handed to a HomeTabLogic built in onHandleBundle, and data arrives through MainViewModel
 * observers registered in onLoadExtra. Until onHandleBundle runs, mLogic is null and each mLogic?.
 * call does nothing. A mood resource archive named by the cached config is downloaded through
 * HttpTool and unpacked by MoodDownloadConsumer. That download is attempted from initPresenter,
 * onResume and each non-null config update, and skipped once its folder and moodPath exist.
 * Opening a launch link stores "home_show_status" = 2, which lets onResume and onBackPressed
 * reload the home advert.
 */
package com.zendemex.health.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.OssDownloadTask
import com.ixrorel.basic.log.Log
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.net.NetWorkState
import com.zendemex.health.R
import com.zendemex.health.audio.play.MyFloatWindowUtil
import com.zendemex.health.bean.AnalysisUtil
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.MainAcStateEvent
import com.zendemex.health.service.VideoLocalLogService
import com.zendemex.health.ui.base.BaseMainActivity
import app.health.util.AppDirectories
import app.health.util.HealthLog
import app.health.util.StringUtils
import app.util2.UrlRouter
import app.adv.AdvConfig
import app.consult.route.ConsultRouter
import app.course.subject.view.ActivityProvider
import app.home.logic.HomeTabLogic
import app.im.socket.SocketManager
import app.login.LoginConfig
import app.notification.Notifier
import app.notification.PlayerManager
import app.notification.PlaybackDispatcher
import com.zendemex.base.event.EventBusHelper
import app.core.base.net.NetWorkSignal
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

class MainActivity : BaseMainActivity(), ActivityProvider {

    lateinit var mViewModel: MainViewModel

    private var mLogic: HomeTabLogic? = null

    /**
     * Downloads the archive behind moodSource into the external "cache" folder unless it is
     * already unpacked. The part after the last '/' is split on '?': for "a/b/mood.zip?v=3" the
     * file is saved as cache/mood.zip and unpacked into cache/v3, because every '=' is removed
     * from the query part. Without a '?' there is no version folder, so nothing is fetched.
     */
    @SuppressLint("CheckResult")
    private fun delayDealId(moodSource: String?) {
        if (StringUtils.isEmpty(moodSource)) {
            Log.d("mylog", "startDownloadImage empty url");
            return
        }
        val index = moodSource!!.lastIndexOf('/')
        val splitFileName = moodSource.substring(index + 1)
        val files = splitFileName.split("?")
        if (files.size < 2) {
            Log.d("mylog", "startDownloadImage files.size < 2");
            return
        }
        // If this folder exists but moodPath is still empty, the download is repeated so the
        // consumer can set moodPath again.
        val imgDir = File(getExternalFilesDir("cache"), files[1].replace("=", ""))
        if (imgDir.exists() && StringUtils.isNotEmpty(AppDirectories.getInstance().moodPath)) {
            Log.d("mylog", "startDownloadImage 存在");
            return
        }
        val fileName = files[0]
        val dir = File(getExternalFilesDir("cache"), fileName)
        var task = OssDownloadTask(moodSource, dir)

        // Runs the download with a listener that only logs completion. The result is delivered on
        // the main thread, where MoodDownloadConsumer unpacks it into imgDir; errors are only
        // printed.
        val subscribe = HttpTool.just(null, task, DownloadProgressListener())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(MoodDownloadConsumer(imgDir), ErrorPrintConsumer.ERROR_HANDLER)
        disposables.add(subscribe)
    }

    /**
     * Routes a launch intent in order of precedence: the advert scheme extra, then "extra_info",
     * then the "openLogin" flag. The literal text "null" counts as absent. A value starting with
     * "http" opens WebActivity and anything else goes to UrlRouter. Opening either one sets
     * "home_show_status" to 2.
     */
    override fun notiDialog(){
        val scheme = intent.getStringExtra(AdvConfig.instance.advToUrlKey)
        if (scheme.isNullOrEmpty() || scheme=="null") {
        } else {
            HealthLog.error("mylog", "进入广告的scheme")
            if (scheme.startsWith("http")) {
                WebActivity.start(this, scheme, "", true)
            } else {
                UrlRouter.getInstance().openUrl(this, scheme)
            }
            UserDefaults.getInstance().setValue("home_show_status", 2)
        }
        if (scheme.isNullOrEmpty() || scheme=="null") {
            val extraInfo = intent.getStringExtra("extra_info")
            if (extraInfo.isNullOrEmpty() || extraInfo=="null") {
            } else {
                HealthLog.error("mylog", "进入未知来源的scheme")
                if (extraInfo.startsWith("http")) {
                    WebActivity.start(this, extraInfo, "", true)
                } else {
                    UrlRouter.getInstance().openUrl(this, extraInfo)
                }
                UserDefaults.getInstance().setValue("home_show_status", 2)
            }

            // Reached only when neither link was given. openLogin opens the consult route and
            // returns; otherwise the home advert is requested unless a notification dialog is
            // present.
            if (extraInfo.isNullOrEmpty() || extraInfo=="null") {
                HealthLog.error("mylog", "进入是否登录的scheme")
                val openlogin = intent.getBooleanExtra(
                    "openLogin", false
                )
                HealthLog.error("mylog", "进入是否登录的scheme $openlogin")
                if (openlogin) {
                    UserDefaults.getInstance().setValue("home_show_status", 2)
                    ConsultRouter.openByType(this)
                    return
                }
                if (mLogic?.getNotificationDialog()==null)
                    saveImei()

            }
        }
    }

    /**
     * Only asks the view model to load the home advert; called from notiDialog and onResume.
     */
    fun saveImei() {
        mViewModel.getHomeAdv();
    }

    fun startCallMp3(){
        mLogic?.hideBottomTab()
    }

    fun setListScroll(isScroll:Boolean){
        mLogic?.setListScroll(isScroll)
    }

    fun hideBottom(type:Int){
        mLogic?.selectTab(type)

    }

    fun showBottom(isShow:Int){
        mLogic?.showTab(isShow)
    }

    /**
     * When "notificationNotice" is 0, which is also the default when unset, only setAgree runs.
     * Otherwise the mood archive is fetched, the tab from the "point" extra is selected when it is
     * nonzero, and launch links are routed. The log service starts in both cases.
     */
    override fun initPresenter() {
        if (UserDefaults.getInstance().getValue("notificationNotice", 0x00) == 0x00)
            mLogic?.setAgree()
        else {

            if (CurrentData.getConfigCache().get().basic != null&& (CurrentData.getConfigCache().get().basic?.getMoodSource()!=null&& CurrentData.getConfigCache().get().basic?.getMoodSource()?.isNotEmpty()==true)) {
                delayDealId(CurrentData.getConfigCache().get().basic?.getMoodSource())
            }

            var currentIndex = intent.getIntExtra("point", 0)

            if (currentIndex != 0) {
                mLogic?.switchTo(currentIndex)
            }

            notiDialog()

        }


        VideoLocalLogService.start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for REQUEST_CODE refreshes the psychological content.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) mLogic?.refreshPsychological()
    }

    /**
     * From any tab but the first, back returns to tab 0 instead of leaving, and reloads the home
     * advert when "home_show_status" is 2 (it defaults to -1 when unset). The elvis branch runs
     * only when mLogic is null, because run otherwise yields Unit.
     */
    override fun onBackPressed() {
        mLogic?.run {
            if (getCurrentTabIndex() <= 0)
                super.onBackPressed()
            else {
                mLogic?.switchTo(0)
                if (UserDefaults.getInstance().getValue("home_show_status", -0x01) == 0x02)
                    mViewModel.getHomeAdv()
            }
        } ?: super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so any override the base class calls during its onCreate
        // finds this lateinit field already set.
        mViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    /**
     * Shuts down shared playback: a playing service is paused first, then all notifications are
     * cancelled and the service is released. Listener 0 is removed from PlaybackDispatcher and the
     * floating window is hidden.
     */
    override fun onDestroy() {
        mLogic?.dismissDialog()
        super.onDestroy()
        EventBusHelper.getEventBus().unregister(this);
        val playerManager = PlayerManager.getInstance()
        if (playerManager.playService != null) {
            if (PlayerManager.getInstance().playService.isPlaying)
                PlayerManager.getInstance().playService.togglePlayPause()

            Notifier.cancelAll()
            PlayerManager.getInstance().playService.releaseAndStop()
        }
        PlaybackDispatcher.getInstance().removeListener(0x00)
        if (MyFloatWindowUtil.getInstance() != null) {
            MyFloatWindowUtil.getInstance().hide();
        }
    }

    override fun onPause() {
        super.onPause()
        // Tells other EventBus subscribers about the pause with event code 10005 and value 0.
        EventBus.getDefault().post(EventBusBean(10005, 0));
    }

    /**
     * Delivered on the main thread. Positions 0 to 4 select the same tab, 5 selects tab 1, and any
     * other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: MainAcStateEvent) {
        HealthLog.error("somao--","  mainac  切换tab "+event.showPosition)
        when (event.showPosition) {
            0 -> mLogic?.switchTo(0)
            1 -> mLogic?.switchTo(1)
            2 -> mLogic?.switchTo(2)
            3 -> mLogic?.switchTo(3)
            4 -> mLogic?.switchTo(4)
            5 -> mLogic?.switchTo(1)

        }
    }


    override fun onResume() {
        super.onResume()
        // Reloads the home advert only when "home_show_status" is 2 and the home tab is showing.
        if (UserDefaults.getInstance().getValue("home_show_status", -0x01) == 0x02) {
            if (mLogic?.isHomeTabSelected() == true) {
                saveImei()
            }
        }

        // Attempted on every resume; delayDealId returns early once the version folder and
        // moodPath exist.
        if (CurrentData.getConfigCache().get().basic != null&& (CurrentData.getConfigCache().get().basic?.getMoodSource()!=null
                && CurrentData.getConfigCache().get().basic?.getMoodSource()?.isNotEmpty() == true)) {
            delayDealId(CurrentData.getConfigCache().get().basic?.getMoodSource())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mLogic?.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        EventBusHelper.getInstance().register(this)
    }

    companion object {
        const val REQUEST_CODE = 0x3f5
    }

    override fun onLoadExtra() {
        //进入应用弹窗广告
        mViewModel.getAdvDetail().observe(this) {
            mLogic?.showHomeAdvDialog(it.popupAdvertStr)
        }

        mViewModel.getConfigDetail().observe(this) {
            // A null config keeps the cached object and only clears its imShowWorkTimeMsg.
            if (it == null) {
                CurrentData.getConfigCache().get().imShowWorkTimeMsg=null
            } else {
                // The new config replaces the cache before the mood source is read from it, so the
                // download uses the fresh URL.
                CurrentData.getConfigCache().set(it)
                if(CurrentData.getConfigCache().get().basic != null&& (CurrentData.getConfigCache().get().basic?.getMoodSource()!=null
                        && CurrentData.getConfigCache().get().basic?.getMoodSource()?.isNotEmpty() == true)) {
                    delayDealId(CurrentData.getConfigCache().get().basic?.getMoodSource())
                }

                if (!CurrentData.getStoreInstance().isLoggedIn) {
                    LoginConfig.getInstance().setUpLoginType()
                }

                //检查更新配置
                UrlRouter.getInstance().parseUrl(it.setting.areaDict).query.apply {
                    if (AnalysisUtil.get().checkUpVersion(this)) {
                        doAnalysisUtil(this)
                    }
                }
                CurrentData.getConfigCache().get().basic?.preResource?.ttf?.apply {
                    if (!this.isNullOrEmpty()) {
                    }
                }
            }

        }
        //版本更新
        mViewModel.updateMessage.observe(this) {
            showVersionDialog(it)
        }

        //未读消息
        mViewModel.unReadNum.observe(this) {
            // Unread totals use tag 0, so setPoint shows it.all directly.
            setPoint(it.all, 0, true)
        }
    }

    override fun onInitDelayed() {
        // Clears the cached consultant name and cover. For a logged-in user it then reconnects the
        // socket, identifies the user to analytics by displayId and loads unread counts. Config,
        // update message, commitSource and setCommonEvent run for every user.
        AppDirectories.getInstance().consultantNickname = ""
        AppDirectories.getInstance().consultantCover = ""
        if (CurrentData.getDataStore().isLoggedIn) {
            //确定长链接正常
            SocketManager.getInstance().ensureConnected()
            SensorsDataAPI.sharedInstance().login(CurrentData.getDataStore().displayId)
            //获取未读消息
            mViewModel.getUnReadMessage()
        }
        mViewModel.getConfig();
        mViewModel.loadUpdateMessage();
        commitSource()
        setCommonEvent()

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_home
    }

    override fun onHandleBundle(savedInstanceState: Bundle?) {
        // Builds the tab logic with this activity in both roles and passes it the saved Bundle
        // that mLogic.onSaveInstanceState wrote into.
        mLogic = HomeTabLogic(
            this,
            this,
            savedInstanceState
        )
    }

    /**
     * --显示底部Tab上message的红点
     * --[number] :未读条数，
     */
    override fun setPoint(number: Int, tag: Int, isAdd: Boolean) {
        // Tags 0 and 1 set the badge to number. Tag 2 subtracts number from the current total,
        // clamped at zero (total 3, number 5 gives 0). Other tags change nothing.
        if (tag == 0 || tag == 1) {
            mLogic?.setMessageNum(number)
        }else if (tag == 2) {
            mLogic?.let {
                var count = it.getTotalNum() - number
                if (count <= 0) {
                    count = 0
                }
                it.setMessageNum(count)
            }
        }
    }

    /**
     * 网络状态变更
     * @param netWorkState
     */
    fun onNetWorkStateChange(netWorkState: NetWorkState) {
        // States are compared by enum name. On Wi-Fi the default playback quality becomes "LD" and
        // on any other state "FD". A logged-in user's socket connection is checked again.
        HealthLog.info("mylog", "onNetWorkStateChange >>> :${netWorkState.name}");
        if (netWorkState.name == NetWorkState.WIFI.name) {
            GlobalPlayerConfig.PlayConfig.mDefaultQuality = "LD"//wifi
        } else GlobalPlayerConfig.PlayConfig.mDefaultQuality = "FD"
        if (CurrentData.getDataStore().isLoggedIn) {
            //确定长链接正常
            SocketManager.getInstance().ensureConnected()
        }
    }

    fun onNetSignalChange(signal: NetWorkSignal) {
        // Only logs the new signal; nothing else changes.
        Log.d("mylog", "MainActivity接收到网络信号变化--" + signal.getSignal());
    }

}
