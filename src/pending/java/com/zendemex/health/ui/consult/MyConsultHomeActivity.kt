/*
 * Lists the user's consultation cards through the inherited card-list base class. When a course
 * card carries a tab list, it rebuilds a MagicIndicator and ViewPager pair with one
 * MyConsultListFragment per valid tab. Loaded data enters at onLoadDataSuccess, which binds tab
 * cards, shows the head info's hot key, and then turns course cards into pager tabs.
 * checkPermissionOnWaitOrRouter routes a scheme at once unless it opens a voice or video room
 * while runtime permissions are missing. In that case it stores the service type and scheme, and
 * dispatchPermissionsResult reads them back to either route or show a toast. Login and payment
 * events, delivered on the main thread, reload the cards.
 */
package com.zendemex.health.ui.consult

import android.Manifest
import android.os.Build
import android.widget.TextSwitcher
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.zendemex.base.common.constant.CardType
import lib.shared.base.util.LogUtil
import app.health.util.PermissionUtils
import app.common.health.adapter.TabIndicatorAdapter
import app.common.health.router.RouterHelper
import app.util2.GsonUtils
import app.util2.UrlRouter
import app.common.health.util.SizeUtils
import app.util3.ResourceUtils as ColorUtils
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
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
import com.zendemex.health.event.PayResultToOwner
import com.zendemex.health.ui.common.adapter.ICommonAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyConsultHomeActivity : ITabCardNoTopActivity<CommonCardBean<Any>>() {
    /**
     * Nullable, so hot key updates are skipped while it is unset.
     */
    private var mSearchView: TextSwitcher? = null
    private var mHotKey: String? = null
    /**
     * Scheme held while a permission request is pending; dispatchPermissionsResult routes to it
     * once the grant result arrives.
     */
    private var mAfterPermissionScheme: String? = null
    /**
     * Set together with mAfterPermissionScheme before requesting permissions, so the result
     * handler can rebuild the same permission list.
     */
    private var mServiceType = 0 // 1：语音预约，2：视频预约

    override fun initConfig() {
        // Tells the base class how to deserialize a page response: a ResponseBean wrapping a
        // CommonPageBean of cards. The anonymous TypeToken subclass keeps generic arguments that
        // erasure would otherwise drop.
        setListType(object : TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any?>?>?>?>() {}.type)
        setAdapter(ICommonAdapter(this))
    }

    override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, headInfo: CommonHeadInfo?) {
        // 检测Tab布局
        for (commonCardBean in data) {
            if (commonCardBean.cardType == CardType.TAB) {
                bindTabCard(commonCardBean)
            }
        }
        // The hot key comes from the base class's headInfo property. The text "null" counts as
        // absent, so it is never shown, though mHotKey still stores it.
        val commonHeadInfo = this.headInfo
        if (commonHeadInfo != null) {
            val hotKey = commonHeadInfo.hotKey
            mHotKey = hotKey
            if (!hotKey.isNullOrEmpty() && hotKey != "null") mSearchView?.setText(hotKey)
        }
        // Cards pass through prepareCards and setCards first, and only the returned list is
        // scanned for course cards.
        val commonCardBeans = setCards(prepareCards(data))
        for (commonCardBean in commonCardBeans) {
            if (commonCardBean.cardType == CardType.COURSE) {
                addTab(commonCardBean) // course card : tab
            }
        }
    }

    /**
     * Parses the card's item as a CourseTabBean list and rebuilds the indicator, the pager and
     * their linkage from it. Any Throwable raised inside, from parsing or view lookup, is caught
     * and only logged.
     */
    private fun addTab(card: CommonCardBean<Any>) {
        try {
            val courseTabBeanType = object : TypeToken<List<CourseTabBean>>() {}.type
            val tabs = GsonUtils.parseArray<List<CourseTabBean>>(
                card.item,
                courseTabBeanType
            )
            // A null or empty list adds no tabs and leaves the current pager untouched.
            if (tabs.isNullOrEmpty()) return

            // 过滤空title
            val validTabs = ArrayList<CourseTabBean>()
            for (tab in tabs) {
                // A tab needs both a title and a scheme other than empty or "null". For example,
                // of three tabs where one has scheme "null", two survive.
                if (!tab.title.isNullOrEmpty() && !tab.scheme.isNullOrEmpty() && tab.scheme != "null") {
                    validTabs.add(tab)
                }
            }
            if (validTabs.isEmpty()) return

            val titles = ArrayList<String>(validTabs.size)
            for (tab in validTabs) {
                // Non-null here because of the filter above.
                titles.add(tab.title!!)
            }


            val normalColor = ContextCompat.getColor(this, R.color.color_333333)
            val selectedColor = ContextCompat.getColor(this, R.color.color_black_40)

            val tabIndicatorAdapter = TabIndicatorAdapter(normalColor, selectedColor, 16f, 16f)
            val commonNavigator = CommonNavigator(this)
            tabIndicatorAdapter.setBold(true)
            // Replaces the 16f given to the constructor with a pixel size converted from 16dp.
            tabIndicatorAdapter.textSize = SizeUtils.dp2px(
                this, 16f
            )
            tabIndicatorAdapter.indicatorHeight = 12
            tabIndicatorAdapter.setIndicatorColor(
                ColorUtils.indicatorColor(R.color.color_654EA3)
            )
            // With one or two tabs the navigator spreads them across the width; with three or more
            // it does not.
            commonNavigator.isAdjustMode = titles.size < 3
            findViewById<MagicIndicator>(R.id.magic_indicator).navigator = commonNavigator
            commonNavigator.setLineTopMargin(4f)
            commonNavigator.adapter = tabIndicatorAdapter
            tabIndicatorAdapter.notifyTabsChanged()
            tabIndicatorAdapter.setTitles(titles)
            tabIndicatorAdapter.initItems()

            val fragments = ArrayList<MyConsultListFragment>(validTabs.size)
            for (tab in validTabs) {
                val scheme = tab.scheme
                // Repeats the filter's scheme check, so fragments keeps the same size and order as
                // titles and a tab index maps to the same pager page.
                if (!scheme.isNullOrEmpty() && scheme != "null") {
                    fragments.add(MyConsultListFragment.newInstance("", scheme))
                }
            }
            for (fragment in fragments) {
                fragment.setRefreshEnabled(true)
                fragment.setLoadMoreEnabled(true)
                fragment.setEmptyEnabled(true)
                fragment.setErrorEnabled(true)
            }
            // Clearing the adapter first makes the pager drop its current pages, so a reload
            // replaces the old tabs instead of mixing with them.
            findViewById<ViewPager>(R.id.view_pager).setAdapter(
                null
            )
            findViewById<ViewPager>(R.id.view_pager).setAdapter(
                MyFragmentPagerAdapter(supportFragmentManager, fragments)
            )
            // Makes the indicator follow pager swipes; the click listener below handles the other
            // direction.
            ViewPagerHelper.bind(
                findViewById(
                    R.id.magic_indicator
                ), findViewById(R.id.view_pager)
            )
            tabIndicatorAdapter.setOnItemClickListener(object : TabIndicatorAdapter.OnItemClickListener {
                override fun onItemClick(index: Int) {
                    findViewById<ViewPager>(R.id.view_pager).setCurrentItem(index)
                }
            })
            if (findViewById<ViewPager>(R.id.view_pager).getAdapter() != null) {
                (findViewById<ViewPager>(R.id.view_pager).getAdapter() as MyFragmentPagerAdapter).notifyDataSetChanged()
            }
        } catch (throwable: Throwable) {
            Log.d("mylog", "解析我的咨询列表tab出错了 --- " + Gson().toJson(throwable))
        }
    }

    /**
     * Routes scheme with fromPage set, but for the order_into_room path it first checks
     * permissions on Android M and later. Type 1 needs audio and storage; type 2 also needs the
     * camera. Any other type, an older SDK, or permissions already held all lead to routing at
     * once. An unparsable scheme does nothing.
     */
    fun checkPermissionOnWaitOrRouter(scheme: String?, serviceTypeValue: Int) {
        val p = UrlRouter.getInstance().parseUrl(scheme)
        if (p != null) {
            val params = HashMap<String?, Any?>(1)
            params["fromPage"] = "我的咨询列表"
            if (p.path == "/consult/order_into_room") {
                // 跳转动作指向咨询服务预约入口
                // 若服务类型为：1-》语音，2-》视频
                var permissions: Array<String?>? = null
                if (serviceTypeValue == 1) {
                    permissions = arrayOf<String?>(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                } else if (serviceTypeValue == 2) {
                    permissions = arrayOf<String?>(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }
                // For example, serviceTypeValue 0 leaves permissions null, so the route happens
                // without asking.
                if (permissions == null || permissions.size <= 0) {
                    RouterHelper.routeRight(this, scheme, params)
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (PermissionUtils.lacks(this, permissions)) {
                            // Stored only on this branch, so the result handler sees the values
                            // from the latest request.
                            mServiceType = serviceTypeValue
                            mAfterPermissionScheme = scheme
                            requestPermissions(
                                permissions,
                                REQUEST_PERMISSION_CODE
                            )
                        } else {
                            RouterHelper.routeRight(this, scheme, params)
                        }
                    } else {
                        RouterHelper.routeRight(this, scheme, params)
                    }
                }
            } else {
                RouterHelper.routeRight(this, scheme, params)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginStateEvent: LoginStateEvent) {
        // A state accepted by isLoginSuccess, or a state equal to 1, reloads the card list.
        if (LoginStateEvent.isLoginSuccess(loginStateEvent.state)) {
            refreshCards(true)
        }
        if (1 == loginStateEvent.state) {
            refreshCards(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayResultEvent(event: PayResultToOwner) {
        LogUtil.e("mylog", "我的咨询接受到了支付结果 --- ${event.isSuccess}")
        // Only a successful payment of type 2 reloads the list; failures and other types are just
        // logged.
        if (event.isSuccess && (event.type == 2)) {
            refreshCards(true, false)
        }
    }

    companion object {
        /**
         * Shared by requestPermissions and dispatchPermissionsResult so the activity recognizes
         * the result of its own permission prompt.
         */
        const val REQUEST_PERMISSION_CODE = 2011
    }

    /**
     * Rebuilds the permission list from mServiceType and checks the current grant state, not
     * grantResults. Anything still missing shows a toast and no routing happens. An empty
     * grantResults, which Android delivers when the request is interrupted, skips all of it.
     */
    override fun dispatchPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.dispatchPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION_CODE && grantResults.size > 0) {
            var permission: Array<String?>? = null
            if (mServiceType == 1) {
                permission = arrayOf<String?>(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            } else if (mServiceType == 2) {
                permission = arrayOf<String?>(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
            // A service type other than 1 or 2 routes without the fromPage params that the other
            // route calls pass.
            if (permission.isNullOrEmpty()) {
                RouterHelper.routeRight(this, mAfterPermissionScheme)
            } else {
                if (PermissionUtils.lacks(this, permission)) {
                    ToastUtils.show(this, "缺少必要权限")
                } else {
                    RouterHelper.routeRight(this, mAfterPermissionScheme, hashMapOf<String?, Any?>("fromPage" to "我的咨询列表"))
                }
            }
        }
    }
}
