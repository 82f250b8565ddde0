package com.zendemex.ws.ui

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment

import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.zendemex.base.BaseFragment
import com.zendemex.base.bean.RemoteEntity
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.net.NetWorkState
import com.zendemex.health.R
import com.zendemex.health.bean.AnalysisUtil
import com.zendemex.health.bean.CheckVersionBean
import com.zendemex.health.bean.MainAcStateEvent
import app.dialog.NotificationDialog
import com.zendemex.health.service.LocalService
import com.zendemex.health.service.RemoteService
import com.zendemex.health.ui.WebActivity
import com.zendemex.health.ui.base.BaseMainActivity
import com.zendemex.health.ui.message.MessageFragment
import com.zendemex.ws.ui.me.MeFragment
import com.zendemex.ws.ui.order.NewOrderFragment
import com.zendemex.ws.ui.order.OrderFragment
import com.zendemex.ws.ui.work.WorkHomeFragment
import com.zendemex.ws.ui.work.NewConsultWorkFragment
import com.zendemex.ws.widget.BottomNavigationWidgetDr

import app.health.util.HealthUtil
import app.util2.UrlRouter
import app.im.socket.SocketManager
import app.request.CheckVersionRequest
import app.request.ConfigRequest
import app.login.LoginConfig
import app.consult.route.ConsultRouter
import app.adv.AdvConfig
import com.zendemex.base.event.EventBusHelper
import dialog.helper.DialogHelper

import kotlinx.android.synthetic.main.dr_activity_main.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DrMainActivity : BaseMainActivity() {

    private var mNotificationDialog: NotificationDialog? = null


    private var workFragment: BaseFragment? = null
    private var orderFragment: BaseFragment? = null
    private var messageFragment: MessageFragment? = null
    private var meFragment: MeFragment? = null

    /**
     * Holds one of the *_TAB constants, never a 1..4 position. It starts as WORK_TAB because
     * initFragments opens the work tab first.
     */
    private var mSelectFragmentType = WORK_TAB

    /**
     * Read once on first use and never refreshed. The default is 0. Only 1 and 2 get a work
     * fragment, so any other role leaves the work tab empty and gets OrderFragment on the order
     * tab.
     */
    private val mRoleType: Int by lazy {
        UserDefaults.getInstance().getValue("roletype", 0)
    }

    /**
     * Maps the currently selected tab constant to its fragment. Every caller reads this before
     * updating mSelectFragmentType, so it returns the tab being left and that tab gets hidden.
     */
    private fun getLastFragment(): Fragment? {
        return when (mSelectFragmentType) {
            WORK_TAB -> workFragment
            ORDER_TAB -> orderFragment
            MESSAGE_TAB -> messageFragment
            ME_TAB -> meFragment
            else -> null
        }
    }

    /**
     * Opens the work tab at startup. With no earlier fragment, that fragment is only added and
     * nothing is hidden.
     */
    private fun initFragments() {
        changeBottomStyle(1)
    }


    /**
     * 通知未打开时，弹窗引导用户去设置中打开
     */
    private fun showOpenNotificationDialog() {
        //值是否为true，false表示未打开
        val notificationNotice =
            NotificationManagerCompat.from(this).areNotificationsEnabled()
        // Prompts only while notifications are disabled for this app.
        if (!notificationNotice) {
            mNotificationDialog = DialogHelper.showNotificationDialog(this, {
                val intent = Intent()
                // API 26 and above open the app details screen, which needs a package URI. Older
                // versions use the notification settings action with the app_package and app_uid
                // extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.data = Uri.fromParts("package", packageName, null)
                } else {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("app_package", packageName)
                    intent.putExtra("app_uid", applicationInfo.uid)
                }
                startActivity(intent)
                mNotificationDialog?.dismiss()
            }, null)
            // Any dismissal, including the button above, stores notificationNotice = 1. initView
            // then never shows this dialog again.
            mNotificationDialog?.setOnDismissListener {
                UserDefaults.getInstance().setValue("notificationNotice", 1)
            }
        }
    }

    //改变底部
    fun changeBottomStyle(position: Int) {


        // Positions are 1-based: 1 work, 2 order, 3 message, 4 me. Any other value is ignored and
        // the selection does not change.
        when (position) {
            1 -> {
                if (mRoleType == 1) {
                    if (workFragment == null) {
                        workFragment = NewConsultWorkFragment()
                    }

                    // Each fragment is added once and from then on only shown or hidden. This
                    // keeps one instance per tab and keeps its state across switches.
                    if (!workFragment!!.isAdded) {
                        // commitAllowingStateLoss does not throw if this runs after
                        // onSaveInstanceState, but the change may be lost on state restore.
                        supportFragmentManager.beginTransaction().add(R.id.fl_body, workFragment!!)
                            .commitAllowingStateLoss()

                    } else {
                        // If the work tab is already current, no transaction is made.
                        if (getLastFragment() !is NewConsultWorkFragment) {
                            getLastFragment()?.let {
                                supportFragmentManager.beginTransaction().show(workFragment!!)
                                    .hide(
                                        it
                                    ).commitAllowingStateLoss()
                            }
                        }
                    }
                } else if (mRoleType == 2) {//聊天
                    if (workFragment == null) {
                        workFragment = WorkHomeFragment()
                    }

                    if (!workFragment!!.isAdded) {
                        supportFragmentManager.beginTransaction().add(R.id.fl_body, workFragment!!)
                            .commitAllowingStateLoss()

                    } else {
                        if (getLastFragment() !is WorkHomeFragment) {
                            getLastFragment()?.let {
                                supportFragmentManager.beginTransaction().show(workFragment!!)
                                    .hide(
                                        it
                                    ).commitAllowingStateLoss()
                            }
                        }
                    }
                }

                mSelectFragmentType = WORK_TAB


            }
            2 -> {
                if (mRoleType == 1) {
                    if (orderFragment == null) {
                        orderFragment = NewOrderFragment()
                    }

                    // The new fragment is added and the previous tab hidden in one transaction, so
                    // only one tab is ever visible.
                    if (!orderFragment!!.isAdded) {
                        val transaction = supportFragmentManager.beginTransaction()
                            .add(R.id.fl_body, orderFragment!!)
                        getLastFragment()?.let { transaction.hide(it) }
                        transaction.commitAllowingStateLoss()

                    } else {
                        getLastFragment()?.let {
                            supportFragmentManager.beginTransaction().show(orderFragment!!)
                                .hide(
                                    it
                                ).commitAllowingStateLoss()
                        }
                    }
                } else {
                    if (orderFragment == null) {
                        orderFragment = OrderFragment()
                    }

                    if (!orderFragment!!.isAdded) {
                        val transaction = supportFragmentManager.beginTransaction()
                            .add(R.id.fl_body, orderFragment!!)
                        getLastFragment()?.let { transaction.hide(it) }
                        transaction.commitAllowingStateLoss()

                    } else {
                        getLastFragment()?.let {
                            supportFragmentManager.beginTransaction().show(orderFragment!!)
                                .hide(
                                    it
                                ).commitAllowingStateLoss()
                        }
                    }
                }

                mSelectFragmentType = ORDER_TAB

            }
            3 -> {
                if (messageFragment == null) {
                    messageFragment = MessageFragment()
                }

                if (!messageFragment!!.isAdded) {
                    val transaction = supportFragmentManager.beginTransaction().add(R.id.fl_body, messageFragment!!)
                    getLastFragment()?.let { transaction.hide(it) }
                    transaction.commitAllowingStateLoss()

                } else {
                    getLastFragment()?.let {
                        supportFragmentManager.beginTransaction().show(messageFragment!!)
                            .hide(
                                it
                            ).commitAllowingStateLoss()
                    }
                }

                mSelectFragmentType = MESSAGE_TAB
                // Reloads message counts each time the message tab opens.
                getUnreadMsgCount()
            }
            4 -> {
                if (meFragment == null) {
                    meFragment = MeFragment()
                }
                if (!meFragment!!.isAdded) {
                    val transaction = supportFragmentManager.beginTransaction().add(R.id.fl_body, meFragment!!)
                    getLastFragment()?.let { transaction.hide(it) }
                    transaction.commitAllowingStateLoss()

                } else {
                    getLastFragment()?.let {
                        supportFragmentManager.beginTransaction().show(meFragment!!)
                            .hide(
                                it
                            ).commitAllowingStateLoss()
                    }
                }
                mSelectFragmentType = ME_TAB

            }
            else -> {
            }
        }
    }

    override fun onBackPressed() {
        // Back only does its default action on the work tab. On any other tab it asks the
        // navigation widget to select index 0 instead.
        if (getLastFragment() != null && (getLastFragment()!! is WorkHomeFragment || getLastFragment()!! is NewConsultWorkFragment)) {
            super.onBackPressed()
        }else{
            bottom_navig.setClickShowPersion(0)
        }
    }

    override fun initView() {
        startService(Intent(this, LocalService::class.java))
        startService(Intent(this, RemoteService::class.java))
        initFragments()
        HealthUtil.init(this)
        HealthUtil.setup(this)
        //底部导航按钮点击监听
        bottom_navig.setOnItemClickListener(object : BottomNavigationWidgetDr.OnItemClickListener2 {
            override fun onItemRepeatClicked(tag: View?, index: Int) {

            }

            override fun onItemSelected(tag: View?, index: Int) {
                changeBottomStyle(index)
            }

        })
        // Shown at most once per install, because the dismiss listener sets this value to 1.
        if (UserDefaults.getInstance().getValue("notificationNotice", 0) == 0) {
            showOpenNotificationDialog()
        }
        // An intent with point = 3 selects widget index 2 at launch.
        if (intent.getIntExtra("point", 0) == 3) {
            bottom_navig.setClickShowPersion(2)
        }
        getUnreadMsgCount()
        val urlUrl =
            intent.getStringExtra(AdvConfig.IntentKeys.getToUrlKey())
        // The literal string "null" is treated the same as a missing value. Targets starting with
        // "http" (this also covers https) open in WebActivity, and anything else goes through
        // UrlRouter.
        if (!urlUrl.isNullOrEmpty() && urlUrl != "null") {
            if (urlUrl.startsWith("http")) {
                WebActivity.start(this, urlUrl, "", true)
            } else {
                UrlRouter.getInstance().openUrl(this, urlUrl)
            }
        }

        // extra_info is only consulted when the ad target URL is absent, so at most one target is
        // opened.
        if (urlUrl.isNullOrEmpty() || urlUrl == "null") {
            val toUrl = intent.getStringExtra("extra_info")
            if (!toUrl.isNullOrEmpty() && toUrl != "null") {
                if (toUrl.startsWith("http")) {
                    WebActivity.start(this, toUrl, "", true)
                } else {
                    UrlRouter.getInstance().openUrl(this, toUrl)
                }
            }

            // The login flow opens only when neither URL extra gave a target and openLogin is
            // true.
            if ((toUrl.isNullOrEmpty() || toUrl == "null") && intent.getBooleanExtra("openLogin", false)) {
                ConsultRouter.openByType(this)
            }
        }
        if (!CurrentData.getStoreInstance().isLoggedIn) {
            LoginConfig.getInstance().setUpLoginType()
        }

    }

    override fun onSetListener() {
        super.onSetListener()
    }


    override fun setPoint(num: Int, type: Int, refresh: Boolean) {
        when (type) {
            0 -> {
                // Type 0 sets the count, type 1 adds to it and type 2 subtracts from it. Other
                // types are ignored.
                bottom_navig.setRedPointNumber(2, num)
            }
            2 -> {
                // The subtraction is clamped at zero. For example, a count of 5 minus num 2 gives
                // 3, while a count of 2 minus num 5 gives -3, and then the badge at index 2 is
                // cleared to 0.
                val redPoint = bottom_navig.getPoint2(2) - num
                if (redPoint <= 0) {
                    bottom_navig.setRedPointNumber(2, 0)
                } else {
                    bottom_navig.setRedPointNumber(2, redPoint)
                }
            }

            1 -> {
                bottom_navig.addRedNumber(2, num)
            }
            else -> {
            }
        }
    }

    override fun onStart() {
        super.onStart()
        EventBusHelper.getInstance().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.getInstance().unregister(this)
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (mNotificationDialog != null) {
            if (mNotificationDialog!!.isShowing) {
                mNotificationDialog?.dismiss()
                mNotificationDialog = null
            }
        }
    }

    /**
     * Delivered on the main thread, so the navigation widget can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(event: MainAcStateEvent) {
        // Event positions map to widget indices as 1→1, 3→2 and 4→3. Other values are ignored.
        when (event.showPosition) {
            1 -> {
                bottom_navig.setClickShowPersion(1)
            }
            3 -> {
                bottom_navig.setClickShowPersion(2)
            }

            4 -> {
                bottom_navig.setClickShowPersion(3)
            }

            else -> {

            }
        }
    }

    override fun onRequestData() {
        super.onRequestData()
        // The socket connection, analytics login and message reload all need a logged-in user.
        if (CurrentData.getDataStore().isLoggedIn) {
            SocketManager.getInstance().ensureConnected()
            SensorsDataAPI.sharedInstance()
                .login(CurrentData.getDataStore().getDisplayId())
            getUnreadMsgCount()
        }
        disposables.add(
            HttpTool.start(
                ConfigRequest(),
                object : Response<RemoteEntity> {
                    override fun onSuccess(bean: RemoteEntity) {
                        CurrentData.getConfigCache().set(bean)
                        // areaDict is parsed as a URL and only its query string is passed on for
                        // the version check.
                        val url = UrlRouter.getInstance().parseUrl(bean.setting.areaDict)
                        val width = url.query
                        if (AnalysisUtil.get().checkUpVersion(width)) {
                            this@DrMainActivity.doAnalysisUtil(width)
                        }
                    }

                    override fun onFailure(code: Int, msg: String) {
                        UIToast.show(applicationContext, "main    $msg")
                        // On failure the cached entity stays in place and only imShowWorkTimeMsg
                        // is cleared.
                        CurrentData.getConfigCache().get().imShowWorkTimeMsg = null
                    }
                })
        )

        disposables.add(
            HttpTool.start(
                CheckVersionRequest(),
                object : Response<CheckVersionBean> {
                    // The version dialog is shown only when the response body is non-null.
                    override fun onSuccess(checkVersionBean: CheckVersionBean?) {
                        checkVersionBean?.let {
                            this@DrMainActivity.showVersionDialog(checkVersionBean)
                        }
                    }
                })
        )
        commitSource()
        setCommonEvent()
    }

    override fun initLayout(): Int {
        return R.layout.dr_activity_main
    }

    fun onNetWorkStateChange(netWorkState: NetWorkState) {

        val logMessage = "onNetWorkStateChange >>> :" + netWorkState.name
        // Compared by enum name: WIFI gives default quality "LD", and every other state gives
        // "FD".
        GlobalPlayerConfig.PlayConfig.mDefaultQuality =
            if (netWorkState.name == NetWorkState.WIFI.name) {
                "LD"
            } else {
                "FD"
            }

        // The socket is reconnected on every network change, but only for a logged-in user.
        if (CurrentData.getDataStore().isLoggedIn) {
            SocketManager.getInstance().ensureConnected()
        }
    }

    /**
     * These values are kept distinct from the 1..4 positions given to changeBottomStyle, so the
     * two cannot be mixed up by value.
     */
    companion object {
        //主页
        const val WORK_TAB = 291

        //订单
        const val ORDER_TAB = 292

        //消息
        const val MESSAGE_TAB = 293

        //我的
        const val ME_TAB = 294
    }
}
