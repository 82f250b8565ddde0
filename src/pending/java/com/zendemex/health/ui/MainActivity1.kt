/*
 * Hosts the app's bottom-tab screen: it builds a tab list from the cached remote config, creates
 * each tab's fragment the first time it is selected and switches between them with show/hide
 * transactions in R.id.fl_body. On start-up initView runs a fixed chain: tabs, location updates
 * and the mood-resource download, then either the privacy dialog or dealScheme. The privacy and
 * notification dialogs each hand control to the next step when closed. dealScheme opens a launch
 * link or the login screen, or else requests the home popup ad, and the shared "home_show_status"
 * preference records the outcome so that onResume and onBackPressed can ask for the ad again.
 * onRequestData refreshes the remote config and version data, while EventBus events and setPoint
 * drive the bottom bar's selection and badge.
 */
package com.zendemex.health.ui

import app.health.util.AppDirectories
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.ArrayMap
import android.view.View
import androidx.annotation.IdRes
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import com.aliyun.player.alivcplayerexpand.constants.GlobalPlayerConfig
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.ixrorel.basic.bean.DeviceBean
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.OnProgressListener
import com.ixrorel.basic.http.OssDownloadTask
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.Sid
import com.ixrorel.basic.view.UIToast
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.zendemex.base.bean.HomeConfigEntity
import com.zendemex.base.bean.RemoteEntity
import com.zendemex.base.config.constants.AgreementConstants
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.event.EventBusHelper
import com.zendemex.base.net.NetWorkState
import com.zendemex.base.util.CheckUtil
import lib.shared.base.util.LogUtil
import app.health.util.StringUtils
import com.zendemex.base.util.WindowUtil
import com.zendemex.health.R
import com.zendemex.health.api.CheckVersionTask
import com.zendemex.health.api.HomeAdvTask
import com.zendemex.health.api.RemoteConfigTask
import com.zendemex.health.audio.play.MyFloatWindowUtil
import com.zendemex.health.audio.player.AudioReleaseHelper
import app.notification.PlayerManager
import com.zendemex.health.audio.player.PlayStateManager
import com.zendemex.health.bean.AnalysisUtil
import com.zendemex.health.bean.CheckVersionBean
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.MainAcStateEvent
import com.zendemex.health.config.constants.DoorConstants
import com.zendemex.health.dialog.HomeAdvDialog
import com.zendemex.health.dialog.NotificationDialog
import com.zendemex.health.dialog.PrivacyDialog
import com.zendemex.health.dialog.helper.DialogHelper
import com.zendemex.health.ui.message.MessageManager
import com.zendemex.health.ui.base.BaseMainActivity
import com.zendemex.health.ui.home.HomeFragment
import com.zendemex.health.ui.home.HomeFragment2
import com.zendemex.health.ui.home.consultation.ConsultationChatTalkFragment
import com.zendemex.health.ui.home.psychological.PsychologicalTestHomeFragment
import com.zendemex.health.ui.login.LoginActivity
import com.zendemex.health.ui.me.MeFragment
import com.zendemex.health.ui.message.MessageFragment
import com.zendemex.health.util.AnalyticsTracker
import com.zendemex.health.util.SchemeUtil
import com.zendemex.health.util.ZipUtil
import com.zendemex.health.video.media.OnPlayStateListener
import com.zendemex.health.widget.BottomNavigationWidget
import g.a.a.a.e.b
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.io.File
import java.util.HashMap

class MainActivity1 : BaseMainActivity(), AMapLocationListener, OnPlayStateListener {

	/**
	 * Created in initLocation with this activity as the listener; destroyed and cleared in
	 * onDestroy.
	 */
	private var mLocationClient: AMapLocationClient? = null

	/**
	 * Tab entries in bottom-bar order. Only initFragments assigns this, so changeBottomStyle must
	 * not run before it, or after it returned early on an empty list, or the lateinit access
	 * throws.
	 */
	lateinit var homeConfigList: List<HomeConfigEntity>


	/**
	 * 处理启动跳转的链接
	 */
	private fun dealScheme() {
		// Three launch sources are checked in priority order: EXTRA_OPEN_SCHEME, then
		// "extra_info", then the "openLogin" flag. The literal text "null" counts as absent, the
		// same as null or empty.
		val scheme = intent.getStringExtra(DoorConstants.EXTRA_OPEN_SCHEME)
		if (!(scheme.isNullOrEmpty() || scheme == "null")) {
			LogUtil.e("mylog", "进入广告的scheme")
			// Links starting with "http" open in WebActivity and anything else goes through
			// SchemeUtil. Setting home_show_status to 2 marks that launch went elsewhere, so
			// onResume and onBackPressed request the ad later.
			if (scheme.startsWith("http")) {
				WebActivity.start(this@MainActivity1, scheme, "", true)
			} else {
				SchemeUtil.get().open(this@MainActivity1, scheme)
			}
			UserDefaults.getInstance().setValue("home_show_status", 2)
		}
		if (scheme.isNullOrEmpty() || scheme == "null") {
			val otherScheme = intent.getStringExtra("extra_info")
			if (!(otherScheme.isNullOrEmpty() || otherScheme == "null")) {
				LogUtil.e("mylog", "进入未知来源的scheme")
				if (otherScheme.startsWith("http")) {
					WebActivity.start(this@MainActivity1, otherScheme, "", true)
				} else {
					SchemeUtil.get().open(this@MainActivity1, otherScheme)
				}
				UserDefaults.getInstance().setValue("home_show_status", 2)
			}
			if (otherScheme.isNullOrEmpty() || otherScheme == "null") {
				LogUtil.e("mylog", "进入是否登录的scheme")

				val openLogin = intent.getBooleanExtra("openLogin", false)
				LogUtil.e("mylog", "进入是否登录的scheme $openLogin")
				// The login flag also sets status 2 before opening LoginActivity with code 0.
				if (openLogin) {
					UserDefaults.getInstance().setValue("home_show_status", 2)
					LoginActivity.start(this, 0)
				} else
					if (mNotificationDialog == null) {
						// Only reached when no notification dialog was created. When one exists,
						// its dismiss listener requests the ad instead, so the ad is not requested
						// twice.
						funShowHomeAdvDialog()
					}
			}
		}
	}


	/**
	 * 显示首页弹框
	 */
	private fun funShowHomeAdvDialog() {
		// Failures are ignored. On success, home_show_status becomes -1 when the first entry has
		// an image, 3 when an ad dialog is already showing (the method then returns without
		// replacing it), and 0 when the list is empty or the first entry has no image URL.
		disposables.b(HttpTool.start(HomeAdvTask(), object : Response<RemoteEntity> {
			override fun onSuccess(data: RemoteEntity) {
				val extras = data.popupAdvertStr
				val imageList = extras.popupAdvertListArray
				//有图片的情况下显示dialog
				if (!imageList.isNullOrEmpty() && imageList[0].imageUrl.isNullOrEmpty().not()) {
					UserDefaults.getInstance().setValue("home_show_status", -1)
					if (mHomeAdvDialog != null && mHomeAdvDialog?.isShowing!!) {
						UserDefaults.getInstance().setValue("home_show_status", 3)
						return
					}
					// Built from the first image URL of the first entry and that entry's
					// downloadUrl; tapping it opens downloadUrl through SchemeUtil. Each call that
					// gets this far replaces the mHomeAdvDialog reference.
					mHomeAdvDialog = DialogHelper.createHomeAdvDialog(
							this@MainActivity1,
							imageList[0].imageUrl[0],
							extras.popupAdvertListArray[0].downloadUrl,
							{
								SchemeUtil.get().open(
										this@MainActivity1,
										extras.popupAdvertListArray[0].downloadUrl
								)
							}
					)

				} else {
					UserDefaults.getInstance().setValue("home_show_status", 0)
				}

			}


			override fun onFailure(code: Int, msg: String) {}
		}))
	}

	/**
	 * 初始化定位
	 */
	private fun initLocation() {
		// Updates repeat every 10 * 60 * 1000 = 600,000 ms, because isOnceLocation is false, and
		// each result is delivered to onLocationChanged.
		mLocationClient = AMapLocationClient(applicationContext)
		mLocationClient!!.setLocationListener(this)
		//初始化定位参数
		val mLocationOption = AMapLocationClientOption()
		//设置定位模式为Battery_Saving低功耗模式
		mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
		//设置是否返回地址信息
		mLocationOption.isNeedAddress = false
		//设置是否只定位一次
		mLocationOption.isOnceLocation = false
		//设置是否强制刷新WIFI
		mLocationOption.isWifiActiveScan = false
		//设置是否允许模拟位置
		mLocationOption.isMockEnable = false
		//设置定位间隔,单位毫秒
		mLocationOption.interval = (10 * 60 * 1000).toLong()
		//设置是否使用传感器
		mLocationOption.isSensorEnable = true
		mLocationClient!!.setLocationOption(mLocationOption)
		mLocationClient!!.startLocation()
	}

	/**
	 * 创建列表数据
	 *
	 */
	private fun makeDefaultTab(): List<HomeConfigEntity> {
		// With displaySwitch on there are two tabs, otherwise five. The codes must match
		// getFragmentByCode, and tab ids are 1-based, so id 2 in the five-tab list is "psytest".
		val list = ArrayList<HomeConfigEntity>()

		val dataMap = CurrentData.remoteConfig().get()
		if (dataMap.displaySwitch) {
			list.add(HomeConfigEntity("首页", "homepage"))
			list.add(HomeConfigEntity("我的", "my"))
		} else {
			list.add(HomeConfigEntity("首页", "homepage"))
			list.add(HomeConfigEntity("测评", "psytest"))
			list.add(HomeConfigEntity("咨询", "consult"))
			list.add(HomeConfigEntity("消息", "message"))
			list.add(HomeConfigEntity("我的", "my"))
		}

		return list
	}


	/**
	 * The dialog is only built when notifications are off; otherwise the chain goes straight to
	 * dealScheme.
	 */
	private fun showOpenNotificationDialog() {
		if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
			mNotificationDialog = DialogHelper.createNotificationDialog(this,
					{
						val localIntent = Intent()
						// On API 26 and above this opens the app-details settings page for this
						// package; older versions use the notification-settings action with
						// package and uid extras.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
							localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
							localIntent.data =
									Uri.fromParts(
											"package",
											this@MainActivity1.getPackageName(),
											null
									)
						} else {
							localIntent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
							localIntent.putExtra("app_package", this@MainActivity1.getPackageName())
							localIntent.putExtra("app_uid", this@MainActivity1.getApplicationInfo().uid)

						}
						this@MainActivity1.startActivity(localIntent)
						// The launch link is still processed after settings open. Dismissing
						// afterwards triggers the dismiss listener below.
						dealScheme()

						mNotificationDialog?.dismiss()

					}, {
				dealScheme()
			})

			// Any dismissal stores notificationNotice = 1, so the privacy agree path skips this
			// dialog from then on, and then requests the ad.
			mNotificationDialog?.setOnDismissListener {
				UserDefaults.getInstance().setValue("notificationNotice", 1)
				funShowHomeAdvDialog()
			}
		} else {
			dealScheme()
		}
	}

	/**
	 * 显示注册协议的dialog
	 */
	private fun showPrivateDialog() {
		if (mPrivacyDialog == null) {
			// The four callbacks are the registration agreement, the privacy policy, agree and
			// decline. Both link callbacks prefer the remote-config URL and fall back to
			// AgreementConstants when basic or the URL is null.
			mPrivacyDialog = DialogHelper.createPrivacyDialog(
					this@MainActivity1,
					{
						val dataMap = CurrentData.remoteConfig().get()
						if (dataMap.basic != null && dataMap.basic.holdHarmlessUrl != null) {
							WebActivity.start(mActivity,
									dataMap.basic.holdHarmlessUrl,
									"用户注册协议",
									true)
						} else {
							WebActivity.start(mActivity,
									AgreementConstants.URL_REGISTER_AGREEMENT2,
									"用户注册协议",
									true)
						}
					}
					, {
				val dataMap = CurrentData.remoteConfig().get()
				if (dataMap.basic != null && dataMap.basic.privacyUrl != null) {
					WebActivity.start(
							mActivity,
							dataMap.basic.privacyUrl,
							"用户隐私协议",
							true
					)
				} else {
					WebActivity.start(
							mActivity,
							AgreementConstants.URL_REGISTER_PRIVATE_AGREEMENT2,
							"用户隐私协议",
							true
					)
				}
			}
					, {
				// Agreeing stores privateNotice = 1 so initView skips this dialog next time. It
				// then shows the notification dialog if it was never dismissed, or else goes to
				// dealScheme.
				UserDefaults.getInstance().setValue("privateNotice", 1)
				if (UserDefaults.getInstance().getValue("notificationNotice", 0) == 0) {
					showOpenNotificationDialog()
				} else {
					dealScheme()
				}
			}, {
				// Declining finishes the activity.
				finish()
			}
			)
		}

		// Shown only when not already showing, so repeated calls reuse the one dialog instead of
		// stacking.
		if (mPrivacyDialog != null && mPrivacyDialog?.isShowing == false) {
			mPrivacyDialog?.show()
		}
	}

	private var mHomeAdvDialog: HomeAdvDialog? = null

	private var mNotificationDialog: NotificationDialog? = null

	private var mPrivacyDialog: PrivacyDialog? = null


	/**
	 * 当前显示的fragment
	 */
	private var lastShowFragment: Fragment? = null

	/**
	 * 页面资源集合
	 */
	private var fragments: ArrayMap<Int, Fragment> = ArrayMap()

	/**
	 * Created lazily by findCachedView; maps a view id to the view found for it.
	 */
	private var viewCache: HashMap<Int, View>? = null

	/**
	 * Sends the Sid value as "DownloadChannel". Any exception from building the JSON or from the
	 * SDK is printed and swallowed.
	 */
	private fun trackAppInstall() {
		try {
			val properties = JSONObject()
			properties.put("DownloadChannel", Sid.getSid())
			SensorsDataAPI.sharedInstance().trackAppInstall(properties)
		} catch (e: Exception) {
			e.printStackTrace()
		}

	}

	/**
	 * 切换页面
	 */
	fun changeBottomStyle(id: Int) {
		// id is 1-based and is bounded by the list size; for example, in the two-tab list an id of
		// 3 does nothing.
		if (homeConfigList.size >= id) {
			// The first selection of a tab creates its fragment and fires the "sy_mkkj" event with
			// the tab name, so the event is sent once per tab per activity.
			if (null == fragments[id]) {
				fragments[id] = getFragmentByCode(homeConfigList[id - 1].code)

				val dataMap = HashMap<String, Any>()
				dataMap["buttom_name"] = homeConfigList[id - 1].name
				AnalyticsTracker.onEvent(
						this@MainActivity1,
						"sy_mkkj",
						dataMap
				)
			}
			// commitNow makes isAdded true before the next switch. On the very first add nothing
			// is shown yet, so there is nothing to hide.
			if (!fragments[id]!!.isAdded) {
				if (lastShowFragment == null) {
					supportFragmentManager
							.beginTransaction()
							.add(R.id.fl_body, fragments[id]!!)
							.commitNow()
				} else {
					supportFragmentManager.beginTransaction()
							.add(R.id.fl_body, fragments[id]!!)
							.hide(lastShowFragment!!)
							.commitNow()
				}
			} else {
				// Simple class names are compared, so reselecting the tab already shown runs no
				// transaction. commitAllowingStateLoss lets the switch go through even after state
				// has been saved.
				if (!CheckUtil.isEqual(lastShowFragment!!.javaClass.simpleName,
								fragments[id]!!.javaClass.simpleName
						)
				) {
					supportFragmentManager.beginTransaction()
							.show(fragments[id]!!)
							.hide(lastShowFragment!!)
							.commitAllowingStateLoss()
				}
			}
			lastShowFragment = fragments[id]
		}
	}

	override fun initLayout() = R.layout.activity_main

	override fun initView() {
		// The order matters: tabs and homeConfigList must exist before any click or event reaches
		// changeBottomStyle, and the last step picks between the privacy dialog and dealScheme.
		initFragments(makeDefaultTab())
		WindowUtil.initWindow(this)
		WindowUtil.initStatusBar(this)
		initLocation()

		findCachedView<BottomNavigationWidget>(R.id.bottom_navig)
				.setOnItemClickListener(object :
						BottomNavigationWidget.OnItemClickListener {
					override fun onItemClick(view: View?, position: Int) {
						// Positions go straight to changeBottomStyle as 1-based ids. Position 4
						// refreshes user info first, and position 2 also tracks "EvaluateBrowse".
						if (position == 4) {
							refreshUserInfo()
						}
						if (position == 2) {
							val dataMap = HashMap<String, Any>()
							dataMap["forward_button"] = "测评"
							AnalyticsTracker.track(
									"EvaluateBrowse",
									dataMap
							)
						}
						changeBottomStyle(position)
					}

					override fun onItemReselect(view: View?, position: Int) {}//二次点击
				})


		// 心情资源
		val dataMap = CurrentData.remoteConfig().get()
		// The mood package is downloaded only when the cached config has a moodSource.
		if (dataMap.basic != null && dataMap.basic.moodSource != null)
			startDownLoadImgs(dataMap.basic.moodSource)

		//获取首页状态
		val entity = intent.getIntExtra("point", 0)
		// A "point" extra of 3 is forwarded to the bottom bar; other values are ignored.
		if (entity == 3)
			findCachedView<BottomNavigationWidget>(R.id.bottom_navig).setClickShowPersion(entity)

		// A privateNotice of 0 means the agreement has not been accepted yet.
		if (UserDefaults.getInstance().getValue("privateNotice", 0) == 0) {
			showPrivateDialog()
		} else {
			dealScheme()
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only OK results for REQUEST_CODE_PSYTEST act; every cached PsychologicalTestHomeFragment
		// is refreshed.
		if (resultCode == Activity.RESULT_OK) {
			when (requestCode) {
				REQUEST_CODE_PSYTEST -> {
					for ((key, value) in fragments) {
						if (value is PsychologicalTestHomeFragment) {
							value.refresh()
						}
					}
				}
				else -> {
				}
			}
		}
	}

	override fun onBackPressed() {
		// Back leaves through super only when the current fragment is a HomeFragment. Otherwise it
		// passes 0 to the bottom bar and requests the ad again if status is 2.
		if (lastShowFragment != null && lastShowFragment is HomeFragment) {
			super.onBackPressed()
		} else {
			findCachedView<BottomNavigationWidget>(R.id.bottom_navig).setClickShowPersion(0)
			if (UserDefaults.getInstance().getValue("home_show_status", -1) == 2) {
				funShowHomeAdvDialog()
			}

		}
	}

	override fun onDestroy() {
		// Dialogs are dismissed before super.onDestroy so none stays attached to the finishing
		// activity's window.
		mPrivacyDialog?.dismiss()
		mNotificationDialog?.dismiss()
		mHomeAdvDialog?.dismiss()
		super.onDestroy()
		EventBusHelper.getInstance().unregister(this)
		if (mLocationClient != null) {
			mLocationClient!!.onDestroy()
			mLocationClient = null
		}
		// When a play service exists, it is paused if playing, audio is released and the service
		// is stopped. The play state is reset to 0 either way.
		if (PlayerManager.getInstance().playService != null) {
			if (PlayerManager.getInstance().playService.isPlaying()) {
				PlayerManager.getInstance().playService.pause()
			}
			AudioReleaseHelper.release()
			PlayerManager.getInstance().playService.stop()
		}
		PlayStateManager.getInstance().setState(0)
		if (MyFloatWindowUtil.getInstance() != null) {
			MyFloatWindowUtil.getInstance().dismiss()
		}
	}

	override fun onLocationChanged(amapLocation: AMapLocation?) {
		// A null location or a non-zero error code is ignored. Only latitude and longitude are
		// copied, since no address is requested.
		if (amapLocation == null || amapLocation.errorCode != 0) {
			return
		}
		DeviceBean.getInstance().latitude = amapLocation.latitude
		DeviceBean.getInstance().longitude = amapLocation.longitude
	}

	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)
	}

	override fun onPause() {
		super.onPause()
		// Posts EventBusBean(10005, 0) on the default bus on every pause.
		EventBus.getDefault().post(EventBusBean(10005, 0))
	}

	/**
	 * 接收主页面状态变更的消息
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onReceivedEvent(event: MainAcStateEvent) {
		LogUtil.e("somao--", "  mainac  切换tab " + event.showPosition)
		// Positions 0 to 4 are forwarded to the bottom bar; any other value is ignored.
		when (event.showPosition) {
			0 -> findCachedView<BottomNavigationWidget>(R.id.bottom_navig).setClickShowPersion(0)
			1 -> findCachedView<BottomNavigationWidget>(R.id.bottom_navig).setClickShowPersion(
					1)
			2 -> findCachedView<BottomNavigationWidget>(R.id.bottom_navig).setClickShowPersion(
					2)
			3 -> findCachedView<BottomNavigationWidget>(R.id.bottom_navig).setClickShowPersion(
					3)
			4 -> findCachedView<BottomNavigationWidget>(R.id.bottom_navig).setClickShowPersion(
					4)
		}
	}

	override fun onReceivedEventByType(event: EventBusBean) {
		super.onReceivedEventByType(event)
		// This when has no branches, so only super's handling applies.
		when (event.type) {
		}
	}

	override fun onRequestData() {
		// The request tag and extra are cleared before super.onRequestData runs.
		StringUtils.getInstance().requestTag = ""
		StringUtils.getInstance().requestExtra = ""
		super.onRequestData()
		//1.登录成功
		if (CurrentData.user().isLogin()) {
			MessageManager.getInstance().connect()
			SensorsDataAPI.sharedInstance().login(CurrentData.user().getUserId())

			refreshUserInfo()
		}

		disposables.b(HttpTool.start(
				RemoteConfigTask(),
				object : Response<RemoteEntity> {
					override fun onSuccess(data: RemoteEntity) {
						// The config is cached first so later CurrentData.remoteConfig() reads see
						// it. Then setting.areaDict is parsed as a URL and its query decides
						// whether requestByVersion runs.
						CurrentData.remoteConfig().set(data)

						var str = SchemeUtil.get().getURL(data.setting.areaDict)
						var list = str.query

						if (AnalysisUtil.get().checkUpVersion(list)) {
							requestByVersion(list)
						}
					}

					override fun onFailure(code: Int, msg: String) {
						// On failure a toast shows the message and imShowWorkTimeMsg is cleared in
						// the cached config.
						UIToast.show(this@MainActivity1, "main    $msg")
						CurrentData.remoteConfig().get().imShowWorkTimeMsg = null
					}
				}
		))

		disposables.b(HttpTool.start(
				CheckVersionTask(),
				object : Response<CheckVersionBean> {
					override fun onSuccess(bean: CheckVersionBean?) {
						// A null bean is ignored.
						if (bean != null) {
							onCheckVersion(bean)
						}
					}
				}
		))

		loadCommonData()
		this.hasPermission()
	}

	override fun onResume() {
		super.onResume()
		/**
		 * 切换前台时显示首页弹框
		 */
		if (lastShowFragment is HomeFragment) {
			// The ad is requested again only when the current fragment is a HomeFragment and
			// status is 2.
			if (UserDefaults.getInstance().getValue("home_show_status", -1) == 2) {
				funShowHomeAdvDialog()
			}
		}
	}

	override fun onStart() {
		super.onStart()
		// Registration happens on every onStart, and unregistration only in onDestroy.
		EventBusHelper.getInstance().register(this)
	}

	private fun initFragments(list: List<HomeConfigEntity>) {
		// With an empty list nothing is set up and homeConfigList stays unassigned.
		if (CheckUtil.isEmptyList(list)) {
			return
		}
		findCachedView<BottomNavigationWidget>(R.id.bottom_navig).initTabs(
				mActivity,
				list
		)
		this.homeConfigList = list
		// Tab 1 is always selected first. A non-zero defaultTab from the config is then passed to
		// the bottom bar.
		this.changeBottomStyle(1)

		val dataMap = CurrentData.remoteConfig().get()

		if (dataMap.setting != null && dataMap.setting.defaultTab != 0) {
			findCachedView<BottomNavigationWidget>(R.id.bottom_navig).setClickShowPersion(
					CurrentData.remoteConfig().get().setting.defaultTab)
		}

	}

	/**
	 * 获取心情压缩包
	 */
	private fun startDownLoadImgs(path: String) {
		// Example: ".../mood.zip?v=4" gives the name "mood.zip?v=4" and the parts ["mood.zip",
		// "v=4"]. It unpacks to cache/v4 and downloads to cache/mood.zip. A path without "?"
		// returns early.
		if (CheckUtil.isEmptyText(path))
			return
		//取文件的名字
		val moodstartIndex = path.lastIndexOf('/') + 1
		val subString = path.substring(moodstartIndex)
		//对名字切割
		var tempString = subString.split("?")
		if (tempString.size < 2) {
			return
		}
		// 版本号：v=4 → v4
		val version = tempString[1].replace("=", "")
		//解压的文件夹
		val moodFile = File(getExternalFilesDir("cache"), version)

		// The download is skipped only when the folder exists and moodPath is set; an existing
		// folder with an empty moodPath is downloaded again.
		if (moodFile.exists() && CheckUtil.isNotEmptyText(AppDirectories.getInstance().moodPath)) {
			//文件已经存在
			return
		}

		val file = File(getExternalFilesDir("cache"), tempString[0])
		// A result of 1 means success: the folder is created, the zip is unpacked and
		// "<folder>/mood/" is saved to preferences and AppDirectories. Errors are only printed.
		disposables.b(HttpTool.just(null, OssDownloadTask(path, file), object : OnProgressListener {
			override fun onFinish() {
				LogUtil.e("somao--", "  下载OK")
			}

			override fun onProgressChanged(progress: Long) {}

			override fun onStart(total: Long) {}
		}).a(b.b()).b({ result ->
			if (result.data().result == 1) {
				//下载成功
				moodFile.mkdir()
				ZipUtil.unzip((result.data().data as File).path, moodFile.absolutePath)

				LogUtil.e("somao--", "   开启解压" + (result.data().data as File).path + "版本  " + tempString[1])

				UserDefaults.getInstance().setValue("mood_path", moodFile.absolutePath + "/mood/")
				AppDirectories.getInstance().moodPath = moodFile.absolutePath + "/mood/"
			}
		}, { objFailure -> objFailure.printStackTrace() }))

	}

	/**
	 * 权限结果回调
	 */
	override fun hasPermission(has: Boolean) {
		LogUtil.e("permission--", "has 获取权限了 $has  ")
		trackAppInstall()
	}

	/**
	 * A null or unknown code yields MeFragment. "homepage" yields HomeFragment2 when displaySwitch
	 * is on and HomeFragment otherwise.
	 */
	private fun getFragmentByCode(code: String?): Fragment? {
		if (code != null) {
			when (code) {
				"homepage" -> {
					val dataMap = CurrentData.remoteConfig().get()
					return if (dataMap.displaySwitch) HomeFragment2() else HomeFragment()
				}
				"psytest" -> return PsychologicalTestHomeFragment()
				"my" -> return MeFragment()
				"consult" -> return ConsultationChatTalkFragment.newInstance(0)
				"message" -> return MessageFragment()
				else -> {
				} // fall through
			}
		}
		return MeFragment()
	}

	/**
	 * Every type changes the badge on tab index 3. Type 0 sets it, type 1 adds to it, and type 2
	 * subtracts with a floor of 0: a badge of 5 minus 7 gives -2, which is stored as 0. Other
	 * types are ignored.
	 */
	override fun setPoint(num: Int, type: Int, refresh: Boolean) {
		when (type) {
			0 -> findCachedView<BottomNavigationWidget>(R.id.bottom_navig).setRedPointNumber(
					3,
					num
			)
			1 -> findCachedView<BottomNavigationWidget>(R.id.bottom_navig).addRedPointNumber(
					3,
					num
			)
			2 -> {
				val total =
						findCachedView<BottomNavigationWidget>(R.id.bottom_navig).getRedPointNumber(
								3
						) - num
				if (total <= 0) {
					findCachedView<BottomNavigationWidget>(R.id.bottom_navig).setRedPointNumber(
							3,
							0
					)
				} else {
					findCachedView<BottomNavigationWidget>(R.id.bottom_navig).setRedPointNumber(
							3,
							total
					)
				}
			}
		}
	}

	fun onNetWorkStateChange(netWorkState: NetWorkState) {
		LogUtil.i("mylog", "onNetWorkStateChange >>> :" + netWorkState.name)
		//如果为wifi则使用流畅
		if (netWorkState.name == NetWorkState.WIFI.name) {
			GlobalPlayerConfig.PlayConfig.mDefaultQuality = "LD"
		} else {
			GlobalPlayerConfig.PlayConfig.mDefaultQuality = "FD"
		}
		// Messaging reconnects on every network change while logged in.
		if (CurrentData.user().isLogin()) {
			MessageManager.getInstance().connect()
		}
	}

	@Suppress("UNCHECKED_CAST")
	fun <T : View> findCachedView(@IdRes id: Int): T {
		// Each id is looked up once and then served from the cache. If findViewById returns null
		// for an id, the !! throws. T is chosen by the caller and the cast is unchecked.
		if (viewCache == null) {
			viewCache = HashMap()
		}
		var cachedView = viewCache!![id]
		if (cachedView == null) {
			cachedView = findViewById(id)
			viewCache!![id] = cachedView
		}
		return cachedView!! as T
	}

	companion object {
		/**
		 * Matched in onActivityResult to refresh psychological-test fragments.
		 */
		const val REQUEST_CODE_PSYTEST = 1013
	}
}
