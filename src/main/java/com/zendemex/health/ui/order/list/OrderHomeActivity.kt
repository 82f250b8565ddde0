/*
 * Builds the order home screen from loaded card data. Head cards become expanded widgets, the hot
 * key is read from the header info, and the consulting-label card becomes a tab indicator bound to
 * a pager of OrderListFragment pages. Opening a consult room goes through
 * checkPermissionOnWaitOrRouter, which asks for audio, camera or storage permissions according to
 * the service type before routing the scheme. The scheme and service type are kept in fields so
 * onRequestPermissionsResult can check the same permission set again and then route. A login event
 * reloads the data.
 */
package com.zendemex.health.ui.order.list

import android.os.Build
import android.widget.TextSwitcher
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.zendemex.base.common.constant.CardType
import app.health.util.PermissionUtils
import app.util3.ResourceUtils as ColorUtils
import app.consult.route.ConsultRouter
import com.app.health.tab.TabNavigatorAdapter
import app.util2.DisplayUtils
import app.util2.GsonUtils
import app.util2.UrlRouter
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.health.R
import com.zendemex.health.adapter.MyFragmentPagerAdapter
import com.zendemex.health.base.ITabCardNoTopActivity
import com.zendemex.health.bean.CourseTabBean
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.ui.common.adapter.ICommonAdapter
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderHomeActivity : ITabCardNoTopActivity<CommonCardBean<Any>>() {

    companion object {
        /**
         * Used to recognise this activity's own request in onRequestPermissionsResult.
         */
        const val REQUEST_PERMISSIONS_CODE = 2011
    }
    private var mSearchView: TextSwitcher? = null
    /**
     * Hot key last read from mHeadInfo; it is stored even when empty or "null", but only a real
     * value is passed to the search view.
     */
    private var mHotKey: String? = null
    /**
     * Scheme to open once the permission dialog returns; it is set only when a permission request
     * is actually made.
     */
    private var mAfterPermissionScheme : String? = null
    /**
     * Service type saved with mAfterPermissionScheme: 1 and 2 each select a permission set, and
     * the starting value 0 selects none.
     */
    private var mServiceType = 0
    /**
     * Fills the inherited mJsonTypeToken and mAdapter with the page response type and the card
     * adapter.
     */
    override fun initConfig() {
        mJsonTypeToken = object :
                TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any>>>>() {}.type
        mAdapter = ICommonAdapter(this)
    }
    /**
     * 解析课程标签
     *
     * @param data 标签卡片
     */
    @Suppress("UNCHECKED_CAST")
    private fun addTab(data: CommonCardBean<Any>) {
        try {
            // data.item is parsed as a list of CourseTabBean; any parse or cast failure lands in
            // the catch below, is only logged, and leaves the current tabs in place.
            val tabs = GsonUtils.parseWithType<Any?>(data.item, object : TypeToken<List<CourseTabBean>>() {}.type) as List<CourseTabBean>?

            if (tabs != null && tabs.isNotEmpty()) {
                // 标题
                val newCourseTabsTemp = tabs
                        .filter { !it.title.isNullOrEmpty() && !it.scheme.isNullOrEmpty() && "null" != it.scheme }
                // If no tab has both a title and a scheme, the current indicator and pager stay as they are.
                if (newCourseTabsTemp.isEmpty())
                    return
                // Titles come from the filtered list, so title i and page i below describe the
                // same tab bean.
                val tabTextArray = newCourseTabsTemp
                        .map { it.title!! }

                // Each call builds a new adapter and navigator, set up with two title colours and
                // two text sizes.
                val tabAdapter = TabNavigatorAdapter(
                        ContextCompat.getColor(this, R.color.color_333333),
                        ContextCompat.getColor(this, R.color.color_black_40),
                        16.0f,
                        16.0f
                )
                val commonNavigator = CommonNavigator(this)
                tabAdapter.setIndicatorEnabled(true)
                tabAdapter.indicatorWidth = DisplayUtils.dpToPx(this,16F)
                tabAdapter.indicatorRadius = 12
                tabAdapter.setIndicatorColor(ColorUtils.getColor(R.color.color_654EA3))

                // Adjust mode is on only for one or two tabs; for example 2 titles gives true and
                // 3 gives false.
                commonNavigator.isAdjustMode = tabTextArray.size < 3
                val indicator = findViewById<MagicIndicator>(R.id.magic_indicator)
                indicator.navigator = commonNavigator
                commonNavigator.setLineTopMargin(4f)
                commonNavigator.adapter = tabAdapter
                // Titles are cleared before adding even though the adapter is new, and
                // notifyTitlesChanged then refreshes the navigator.
                tabAdapter.clearTitles()
                tabAdapter.addTitles(tabTextArray)
                tabAdapter.notifyTitlesChanged()
                // Tabs whose scheme is empty or the literal "null" get neither a page nor a title.
                val fragments = newCourseTabsTemp
                        .filter { !it.scheme.isNullOrEmpty() && "null" != it.scheme }
                        .map {
                            // The filter repeats the one used for titles, so the page list and
                            // title list keep equal counts and the same order.
                            OrderListFragment.newInstance(it.scheme!!)
                        }
                // Every page is set to lazy load, pull refresh, load more and show an empty view
                // before the pager adapter is created.
                fragments
                        .forEach { fragment ->
                            fragment.setLazyLoad(true)
                            fragment.setCanRefresh(true)
                            fragment.setCanLoadMore(true)
                            fragment.setEmptyViewEnable(true)
                        }

                // The old adapter is detached before the new one is set, since the tabs can be
                // rebuilt on every load.
                findViewById<ViewPager>(R.id.view_pager).adapter = null
                findViewById<ViewPager>(R.id.view_pager).adapter = MyFragmentPagerAdapter(
                        supportFragmentManager,
                        fragments
                )
                // This binding makes the indicator follow page changes; taps on titles go the
                // other way through the click listener below.
                ViewPagerHelper.bind(
                        findViewById(R.id.magic_indicator),
                        findViewById(R.id.view_pager)
                )

                tabAdapter.setOnItemClickListener(
                        object : TabNavigatorAdapter.OnItemClickListener {
                            override fun onItemClick(position: Int) {
                                findViewById<ViewPager>(R.id.view_pager).currentItem = position
                            }
                        }
                )
                (findViewById<ViewPager>(R.id.view_pager).adapter as MyFragmentPagerAdapter?)?.notifyDataSetChanged()

            }
        } catch (e: Throwable) {
            // Gson serialises the throwable into the message; logging is the only handling of a
            // failure.
            Log.d("mylog", "解析我的咨询列表tab出错了 --- ${Gson().toJson(e)}")
        }

    }
    /**
     * Handles a loaded page in order: head cards, then the hot key, then consulting-label cards
     * from filterList(data). Each such card rebuilds the tabs, so with several cards the last one
     * that yields usable tabs decides what is shown.
     */
    override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, headInfo: CommonHeadInfo?) {
        // 处理 头像部分
        data
                .filter {
                    it.cardType == CardType.TYPE_HEAD
                }
                .forEach {
                    addExpandWidget(it)
                }
        // 热词
        val headInfo = mHeadInfo
        if (null != headInfo) {
            mHotKey = headInfo.hotKey
            // The literal string "null" counts as no hot key.
            if (!mHotKey.isNullOrEmpty() && "null" != mHotKey) {
                mSearchView?.setText(mHotKey)
            }
        }
        filterList(data)
                .filter {
                    it.cardType == CardType.TYPE_ALL_CONSULTING_LABELS
                }
                .forEach {
                    addTab(it)
                }
    }


    /**
     * Routes a scheme through ConsultRouter, checking permissions first only for the
     * /consult/order_into_room path. Service type 1 needs audio and storage, 2 adds camera, and
     * any other value needs none and routes at once. If parseUrl returns null, nothing is routed.
     */
    fun checkPermissionOnWaitOrRouter(scheme: String?, serviceTypeValue: Int) {
        val url = UrlRouter.getInstance().parseUrl(scheme)
        if (null != url) {
            if (url.path == "/consult/order_into_room") {
                val permission = when (serviceTypeValue) {
                    1 -> arrayOf("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
                    2 -> arrayOf("android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                    else -> null
                }

                if (permission == null || permission.isEmpty()) {
                    ConsultRouter.openUrl(
                            this,
                            scheme
                    )
                    return
                }
                // Below API 23 permissions are granted at install time, so the scheme is routed
                // without a check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val miss = PermissionUtils.hasMissingPermissions(
                            this@OrderHomeActivity,
                            permission
                    )
                    if (miss) {
                        // Saved so onRequestPermissionsResult can rebuild the same permission list
                        // and route to this scheme after the system dialog closes.
                        mServiceType = serviceTypeValue
                        mAfterPermissionScheme = scheme
                        this@OrderHomeActivity.requestPermissions(
                                permission,
                                REQUEST_PERMISSIONS_CODE
                        )
                    } else {
                        ConsultRouter.openUrl(
                                this,
                                scheme
                        )
                    }
                } else {
                    ConsultRouter.openUrl(
                            this,
                            scheme
                    )
                }
            } else {
                ConsultRouter.openUrl(
                        this,
                        scheme
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginStateEvent: LoginStateEvent) {
        if (LoginStateEvent.isLoginSuccess(loginStateEvent.state)) {
            requestData(true)
        }
        if (1 == loginStateEvent.state) {
            requestData(true)
        }
    }

    /**
     * Rebuilds the permission list from the saved mServiceType and checks the current grant state
     * instead of reading grantResults. An empty grantResults, as when the request is cancelled,
     * leads to no routing and no toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            if (grantResults.isNotEmpty()) {
                val permission = when (mServiceType) {
                    1 -> arrayOf("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
                    2 -> arrayOf("android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                    else -> null
                }
                if (permission == null || permission.isEmpty()) {
                    ConsultRouter.openUrl(
                            this,
                            mAfterPermissionScheme
                    )
                    return
                }
                if (PermissionUtils.hasMissingPermissions(
                                this@OrderHomeActivity,
                                permission
                        )
                ) {
                    // If any permission is still missing, a toast is shown and the saved scheme is
                    // not routed.
                    ToastUtils.show(this, "缺少必要权限")
                } else {
                    ConsultRouter.openUrl(
                            this,
                            mAfterPermissionScheme
                    )
                }
            }
        }
    }
}
