/*
 * Builds the home screen's bottom tab bar, wires each tab to its fragment, and handles the
 * notification-permission prompt and the home promotion popup. Construction restores the selected
 * index, builds the tab list from remote config (two or five tabs), connects the bar and the
 * fragment container through one shared tabList, and then may report an install event. Selection
 * events switch the container page only when allowed: the message and mine tabs require a
 * logged-in user. currentItemIndex is the state saved and restored across recreation. The hosting
 * Activity is cast to MainActivity in the notification paths, so it must be one.
 */
package app.home.logic

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.internal.Sid
import com.ixrorel.basic.log.Log
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.zendemex.base.bean.RemoteEntity
import com.zendemex.base.bean.RemoteEntity.AdvertDetailEntity
import com.zendemex.base.bean.RemoteEntity.PopupAdvertStrParser
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R
import com.zendemex.health.health_ui.tab.bottom.RainTabBottomInfo
import com.zendemex.health.health_ui.tab.bottom.RainTabBottomLayout
import com.zendemex.health.health_ui.tab.common.RainTabFragmentView
import com.zendemex.health.ui.MainActivity
import com.zendemex.health.ui.home.HomeFrontFragment
import com.zendemex.health.ui.home.consultation.ConsultationChatTalkFragment
import com.zendemex.health.ui.home.psychological.PsychologicalTestHomeFragment
import com.zendemex.health.ui.me.MeFragment
import com.zendemex.health.ui.message.MessageFragment
import app.health.util.PermissionUtils
import app.health.util.UrlUtils
import app.dialog.HomeAdDialog
import app.dialog.NotificationDialog
import app.util2.UrlRouter
import dialog.helper.DialogHelper
import app.ui.tabs.TabLayout
import app.ui.tabs.TabFragmentSwitcher
import app.course.subject.view.ActivityProvider
import app.consult.route.ConsultRouter
import org.json.JSONObject

/**
 * Tab 切换逻辑处理类
 *
 * 教学要点：
 * 本类负责：
 * 1. 初始化底部 Tab 栏（5个 Tab：首页、测评、咨询、消息、我的）
 * 2. 处理 Tab 切换逻辑（登录拦截、页面刷新等）
 * 3. 管理通知权限请求
 * 4. 管理推广/广告弹窗
 */
class HomeTabLogic(
    val provider: ActivityProvider,
    val context: Activity,
    savedInstanceState: Bundle?
) {

    companion object {
        /**
         * Bundle key shared by onSaveInstanceState and the init block, so both must use this same
         * constant.
         */
        const val CURRENT_INDEX_KEY = "current_index"
    }

    /**
     * Fragment container whose current item is moved in step with the bottom bar; it is resolved
     * once, when the object is built.
     */
    private val layout: RainTabFragmentView = provider.findViewById(R.id.tab_fragment_view)

    private val bottomTabLayout: RainTabBottomLayout = provider.findViewById(R.id.tab_view)

    /**
     * Single ordered list that both the bottom bar and the fragment switcher read, so a selection
     * index from the bar maps to the same position in the container.
     */
    private val tabList = ArrayList<RainTabBottomInfo<*>>()

    // 未读消息数量
    private var totalNum = 0

    // 推广/广告弹窗
    private var mPopupAdTipsDialog: HomeAdDialog? = null

    private var preClickTime: Long = 0
    /**
     * Updated only when a switch actually happens, so it is what gets saved; a tab tap blocked by
     * the login check leaves it unchanged.
     */
    private var currentItemIndex = 0

    /**
     * Kept as fields so later calls can match tabs by reference instead of by position, since
     * positions differ between the two-tab and five-tab layouts; the consult tab is only a local
     * and cannot be matched later.
     */
    private var homeTabItem: RainTabBottomInfo<Int>? = null
    private var mTabPsychologicalInfo: RainTabBottomInfo<Int>? = null
    private var messageTabInfo: RainTabBottomInfo<Int>? = null
    private var mineTabInfo: RainTabBottomInfo<Int>? = null

    /**
     * Kotlin runs initializers in declaration order, so fields declared below this block, such as
     * notificationDialog, are set only after it; these steps must not depend on them.
     */
    init {

        // The restored value is used directly as a position in tabList, so it must be below the
        // size of the list built in initTab.
        if (savedInstanceState != null) {
            currentItemIndex = savedInstanceState.getInt(CURRENT_INDEX_KEY, 0)
        }
        // Tabs are built first, so the bar and the restored page exist before install tracking
        // runs.
        initTab()
        trackInstall()
        Log.d("mylog", "logic --- $currentItemIndex")
    }

    /**
     * 初始化底部 Tab栏
     *
     * 教学要点：
     * - setStyle()： 设置未选中/选中的文字颜色和文字大小
     * - fragment： 设置 Tab 对应的 Fragment 实例
     * - defaultSelected()： 设置默认选中的 Tab
     * - addOnTabSelectedListener()： 添加 Tab 切换监听器
     * - TabFragmentSwitcher： 自定义 Fragment 切换适配器
     */
    private fun initTab() {

        // Each info object carries its own fragment instance; the tab listener and the refresh
        // helpers reach fragments through these references.
        homeTabItem = RainTabBottomInfo(
            "首页",
            R.mipmap.bottom_home_n,
            R.mipmap.bottom_home_s,
            "home"
        )
        //设置导航文字大小及颜色
        homeTabItem?.setStyle(
            com.zendemex.base.R.color.color_333333, com.zendemex.base.R.color.color_333333,
            12f, 12f)
        homeTabItem?.fragment = HomeFrontFragment()


        mTabPsychologicalInfo = RainTabBottomInfo(
            "测评",
            R.mipmap.bottom_psycholog_n,
            R.mipmap.bottom_psycholog_s,
            "test",
        )
        mTabPsychologicalInfo?.setStyle(
            com.zendemex.base.R.color.color_333333,
            com.zendemex.base.R.color.color_333333,
            12f, 12f
        )
        mTabPsychologicalInfo?.fragment = PsychologicalTestHomeFragment.newInstance(1)


        // 咨询Tab 导航
        val mTabCouncilInfo = RainTabBottomInfo<Int>(
            "咨询",
            R.mipmap.bottom_consult_n,
            R.mipmap.bottom_consult_s,
            "consult"
        )
        mTabCouncilInfo.setStyle(
            com.zendemex.base.R.color.color_333333,
            com.zendemex.base.R.color.color_333333,
            12f, 12f
        )
        mTabCouncilInfo.fragment =ConsultationChatTalkFragment.newInstance(0)


        // 消息Tab 导航
        messageTabInfo = RainTabBottomInfo(
            "消息",
            R.mipmap.bottom_msg_n,
            R.mipmap.bottom_msg_s,
            "message"
        )
        messageTabInfo?.setStyle(
            com.zendemex.base.R.color.color_333333,
            com.zendemex.base.R.color.color_333333,
            12f, 12f
        )
        messageTabInfo?.fragment = MessageFragment(1)

        // 我的Tab 导航
        mineTabInfo = RainTabBottomInfo(
            "我的",
            R.mipmap.bottom_me_n, R.mipmap.bottom_me_s,
            "mine"
        )
        mineTabInfo?.setStyle(
            com.zendemex.base.R.color.color_333333, com.zendemex.base.R.color.color_333333,
            12f, 12f
        )
        //Fragment 内容页面
        mineTabInfo?.fragment = MeFragment()


        // ⚠️ 【关键流程】根据 displaySwitch 决定显示几个 Tab
        // displaySwitch=true → 仅显示 [首页, 我的] 2个Tab
        // displaySwitch=false → 显示 [首页, 测评, 咨询, 消息, 我的] 5个Tab
        tabList.clear()
        // Remote config is read once here, so the set of tabs stays fixed for the life of this
        // object.
        val entity: RemoteEntity = CurrentData.remoteConfig().get()

        // displaySwitch must be non-null; the !! makes initialization throw otherwise.
        if (entity.displaySwitch!!) {
            tabList.add(homeTabItem!!)
            tabList.add(mineTabInfo!!)

        } else {
            tabList.add(homeTabItem!!)
            tabList.add(mTabPsychologicalInfo!!)
            tabList.add(mTabCouncilInfo)
            tabList.add(messageTabInfo!!)
            tabList.add(mineTabInfo!!)
        }

        //设置底部导航样式
        bottomTabLayout.setBottomTabHeight(82)
        // Bar styling is applied before inflateInfo, so the inflated tabs use it.
        bottomTabLayout.setTabAlpha(1f)
        bottomTabLayout.setTabBackgroundDrawable(R.drawable.app_tab_bg)

        //调用函数来加载底部tab
        bottomTabLayout.inflateInfo(tabList)

        //设置默认选中
        bottomTabLayout.defaultSelected(tabList[currentItemIndex])


        //tablayout监听事件
        /**
         * [核心机制] Tab 切换逻辑
         *
         * 教学要点：
         * - 登录拦截模式： 消息 Tab 和 我的 Tab 需要登录才能访问
         *   - 已登录 → 正常切换 Tab
         *   - 未登录 → setOutCareSelect(true) 保持当前选中状态，并通过 ConsultRouter 跳转
         * - 刷新策略：
         *   - 每次切换时更新 preClickTime
         *   - 切换到"我的" Tab 时，刷新对应 Fragment 的数据
         *   - 切换到"首页" Tab 时，调 refreshData() 刷新首页
         */
        bottomTabLayout.addOnTabSelectedListener(object : TabLayout.TabChangeListener<RainTabBottomInfo<*>?> {
            // index is a position in tabList, and each branch matches the tab by identity against
            // the stored info fields.
            override fun onTabChanged(index: Int, preInfo: RainTabBottomInfo<*>?, nextInfo: RainTabBottomInfo<*>?) {
                preClickTime = System.currentTimeMillis()

                // ⚠️ 【关键流程：登录拦截】消息Tab/我的Tab 需要登录才能访问
                // 未登录 → setOutCareSelect(true) → 保持当前选中 Tab
                if (tabList[index] == messageTabInfo || tabList[index] == mineTabInfo) {
                    // On success the container page, the saved index and the bar flag are all
                    // updated together; the else branch touches none of the first two, so the
                    // previous page stays visible.
                    if (CurrentData.getStoreInstance().isLogin) {
                        layout.setCurrentItem(index)
                        currentItemIndex = index
                        bottomTabLayout.setOutCareSelect(false)
                        // 如果已登录，刷新当前点击 tab 页面
                        if (tabList[index] == mineTabInfo) {
                            (mineTabInfo?.fragment as? MeFragment)?.doOnTabClick()
                        }
                    } else {
                        // 如果未登录，保持当前选中状态并进行页面跳转
                        bottomTabLayout.setOutCareSelect(true)

                        // 准备参数
                        val params: MutableMap<String, String> = LinkedHashMap()
                        params["childScheme"] = UrlUtils.getURLEncoderString("https://www.baidu.com")

                        // Opens the router screen with only the Activity context; the bar keeps
                        // showing the tab that was selected before the tap.
                        ConsultRouter.openByType(context)
                    }
                } else if (tabList[index] == homeTabItem) {
                    // The home fragment is asked to refresh before the container switches to it,
                    // even when home is already the current tab.
                    homeTabItem?.let{
                        (it.fragment as? HomeFrontFragment)?.refreshData()
                    }
                    layout.setCurrentItem(index)
                    currentItemIndex = index
                    bottomTabLayout.setOutCareSelect(false)
                } else {
                    layout.setCurrentItem(index)
                    currentItemIndex = index
                    bottomTabLayout.setOutCareSelect(false)
                }

            }
        })


        //设置 Fragment 容器和底部导航的联动
        val myPagerAdapter = TabFragmentSwitcher(provider.supportFragmentManager, tabList)
        // The adapter gets the same tabList instance that was inflated into the bar, which keeps
        // the two index spaces aligned.
        layout.setAdapter(myPagerAdapter)


        // 初始设置layout 的currentItem，跟fragment 和nav 的设置同步，
        //默认设置第一个
        layout.setCurrentItem(currentItemIndex)

    }


    /**
     * 请求通知权限
     *
     * 教学要点：
     * 1. NotificationManagerCompat.from(context).areNotificationsEnabled()
     *    判断通知权限是否已授予。
     * 2. 如果通知权限未授予：
     *    显示对话框，引导用户到设置页开启通知
     * 3. 如果通知权限已授予：
     *    直接执行 MainActivity 的 notiDialog()
     * 4. Android 8.0+（Build.VERSION.SDK_INT >= 26）
     *    使用 ACTION_APPLICATION_DETAILS_SETTINGS 打开应用详情页
     * 5. Android 7.x 及以下
     *    使用 ACTION_APP_NOTIFICATION_SETTINGS，并传递 app_package 和 app_uid 参数
     */
    private fun requestNotificationPermission() {
        // The check runs each time this method is called, so a permission granted in settings
        // skips the dialog next time.
        val notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        if (!notificationsEnabled) {
            // Assigned before either callback can run, so the lambdas read the live dialog
            // reference when clicked.
            notificationDialog = DialogHelper.showNotificationDialog(
                context, {
                    val intent = Intent()
                    // Android O and later open the app's details page via a package Uri; older
                    // versions open the notification settings screen with the package name and uid
                    // passed as extras.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.data = Uri.fromParts("package", context.packageName, null)
                    } else {
                        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        intent.putExtra("app_package", context.packageName)
                        intent.putExtra("app_uid", context.applicationInfo.uid)
                    }
                    // Settings is launched first, then MainActivity.notiDialog runs, and only then
                    // is the dialog dismissed.
                    context.startActivity(intent)
                    (context as MainActivity).notiDialog()
                    notificationDialog?.dismiss()
                },
                {
                    (context as MainActivity).notiDialog()
                }
            )
            // Writing notificationNotice as 1 here makes setAgree skip this prompt on later calls;
            // it also triggers MainActivity.saveImei each time the dialog closes.
            notificationDialog?.setOnDismissListener { dialog: DialogInterface? ->
                UserDefaults.getInstance().setValue("notificationNotice", 1)
                (context as MainActivity).saveImei()
            }
        } else {
            (context as MainActivity).notiDialog()
        }
    }

    /**
     * 上报应用安装事件
     *
     * 教学要点：
     * 1. 判断 READ_PHONE_STATE 权限是否已授予
     * 2. 未授予时：调用 SensorsDataAPI.trackAppInstall() 上报安装事件，附带 DownloadChannel 字段
     * 3. 已授予时：不上报
     */
    private fun trackInstall() {
        //判断权限是否开放
        val hasPhoneReadState = PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
        //没有权限时才统计安装
        if (!hasPhoneReadState) {
            // Any failure building or sending the event is caught and printed, so construction of
            // this object continues.
            try {
                val jsonObject = JSONObject()
                jsonObject.put("DownloadChannel", Sid.getSid())
                SensorsDataAPI.sharedInstance().trackAppInstall(jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    fun hideBottomTab() {
        bottomTabLayout.restoreTabLayout()
    }

    /**
     * Returns 0 when the bar reports no current tab, and -1 when the reported info is not in
     * tabList.
     */
    fun getCurrentTabIndex(): Int {


        var index = 0
        index = if (bottomTabLayout.getCurrentTabInfo() == null) 0 else tabList
            .indexOf(bottomTabLayout.getCurrentTabInfo()!!)
        return index
    }

    fun getTotalNum(): Int {
        return totalNum
    }

    /**
     * 判断首页是否选中
     */
    fun isHomeTabSelected(): Boolean {
        if (homeTabItem == null) {
            return false
        }
        return if (bottomTabLayout.getCurrentTabInfo() == null) {
            false
        } else bottomTabLayout.getCurrentTabInfo() == homeTabItem
    }


    //同步刷新评估内容
    fun refreshPsychological() {
        (mTabPsychologicalInfo?.fragment as? PsychologicalTestHomeFragment)?.refreshFromDetail()
    }


    /**
     * 隐私协议同意的回调
     *
     * - 未提示过通知权限 → 请求通知权限
     * - 已提示过 → 直接调用 notiDialog()
     */
    fun setAgree() {
        // The privacy flag is stored before the notification branch, so it is set even if the
        // permission flow throws.
        UserDefaults.getInstance().setValue("privateNotice", 1)
        // 未提示过通知权限时，请求通知权限
        val notif = UserDefaults.getInstance().getValue("notificationNotice", 0)!!
        // notificationNotice stays 0 until the notification dialog has been dismissed once, so
        // first-time agreement shows the prompt and later calls go straight to notiDialog.
        if (notif == 0) {
            requestNotificationPermission()
        } else {
            (context as MainActivity).notiDialog()
        }
    }

    /**
     * 设置 TabLayout 滚动状态
     */
    fun setListScroll(scroll: Boolean) {
        bottomTabLayout.setListScroll(scroll)
    }

    /**
     * 设置未读消息数量
     * @param count 未读消息数量
     */
    fun setMessageNum(count: Int) {
        // The count is kept even when the message tab is absent; the safe calls skip the badge
        // update when messageTabInfo or the found tab is null.
        this.totalNum = count
        messageTabInfo?.let {
            bottomTabLayout.findTab(it)?.updateRedPoint(count)
        }
    }

    fun showTab(position: Int) {
        bottomTabLayout.moveTabLayout(position)
    }

    /**
     * 切换到指定位置的Tab
     * @param index Tab索引
     */
    fun switchTo(index: Int) {
        // Only the upper bound is checked; in the two-tab layout switchTo(3) does nothing.
        if (index <= tabList.size - 1){
           bottomTabLayout.defaultSelected(tabList[index])
        }
    }

    fun selectTab(index: Int) {
        // Unlike switchTo, the raw index is passed straight to the bar without a size check.
        bottomTabLayout.scrollTabLayout(index)
    }

    // 关闭通知弹窗和首页推广弹窗
    fun dismissDialog() {
        // Both references are cleared so that showHomeAdvDialog does not find an old dialog as
        // still showing.
        notificationDialog?.dismiss()
        notificationDialog = null
        mPopupAdTipsDialog?.dismiss()
        mPopupAdTipsDialog = null
    }

    /**
     * 保存当前Tab索引
     *
     * 用于恢复Tab选中状态
     */
    fun onSaveInstanceState(outState: Bundle) {
        // Saves the last index that actually switched pages, not a tab whose selection was blocked
        // by the login check.
        outState.putInt(CURRENT_INDEX_KEY, currentItemIndex)
    }

    // 通知权限弹窗
    private var notificationDialog: NotificationDialog? = null

    fun getNotificationDialog(): NotificationDialog? {
        return notificationDialog
    }

    /**
     * 显示首页推广弹窗
     *
     * 教学要点：
     * 1. 接收广告配置（PopupAdvertStrParser）
     * 2. 检查是否有有效的广告列表和图片 URL，没有时记录 home_show_status 为 0
     * 3. 如果已有弹窗在显示，记录 home_show_status 为 3 并跳过
     * 4. 显示 HomeAdDialog，回调中打开广告的 downloadUrl
     *
     * 参数说明：
     * @param advertStrParser 推广弹窗配置，包含图片 URL、跳转链接等信息，为空时不处理
     */
    fun showHomeAdvDialog(advertStrParser: PopupAdvertStrParser?) {

        // A null config returns without writing home_show_status, unlike an empty list, which
        // falls through and writes 0.
        if (advertStrParser == null) {
            return
        }
        if (advertStrParser.popupAdvertListArray != null && !advertStrParser.popupAdvertListArray!!.isEmpty()) {
            // Only the first advert is used, and it is cast to AdvertDetailEntity.
            val advertEntity = advertStrParser.popupAdvertListArray!![0] as AdvertDetailEntity
            val imgs = advertEntity.imageUrl
            if (imgs != null && !imgs.isEmpty()) {
                // -1 is written before the already-showing check, so a skipped call ends with 3
                // and a shown dialog ends with -1.
                UserDefaults.getInstance().setValue("home_show_status", -1)
                if (mPopupAdTipsDialog != null && mPopupAdTipsDialog!!.isShowing) {
                    UserDefaults.getInstance().setValue("home_show_status", 3)
                    return
                }
                // Only the first image URL is shown; for example, imageUrl = [a, b] displays a.
                val showUrl = imgs.get(0)
                val downloadUrl = advertEntity.downloadUrl
                //使用 DialogHelper 展示推广弹窗
                mPopupAdTipsDialog = DialogHelper.showHomeAdvDialog(
                    context,
                    showUrl,
                    downloadUrl
                ) {
                    // The click handler reads the parser's list again at click time and opens the
                    // first advert's downloadUrl.
                    UrlRouter.getInstance().openUrl(context, advertStrParser!!.popupAdvertListArray!![0].downloadUrl)
                }
                return
            }
        }
        // Reached when the list is null or empty or the first advert has no image.
        UserDefaults.getInstance().setValue("home_show_status", 0)
    }
}
