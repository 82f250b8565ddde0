/*
 * Builds a "my consultations" screen from a paged card response. initConfig sets the JSON type and
 * the list adapter. onLoadDataSuccess then handles top cards, copies the head info's hot key into
 * the search switcher, and turns the tab card into a MagicIndicator bound to a ViewPager of
 * MyConsultListFragment pages. checkPermissionOnWaitOrRouter opens a consultation scheme, first
 * asking for microphone, camera or storage access when a voice or video room is entered. It stores
 * serviceType and the scheme so that onRequestPermissionsResult can finish the routing later. A
 * login event reloads the data.
 */
package com.zendemex.health.ui.home.consultation.mine

import android.Manifest
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.config.AppConstants
import app.health.util.PermissionUtils
import app.home.function.CategoryTitleAdapter
import app.consult.route.ConsultRouter
import app.util2.DisplayUtils
import app.util2.GsonUtils
import app.util2.UrlRouter
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.health.R
import com.zendemex.health.base.ITabCardNoTopActivity
import com.zendemex.health.bean.CourseTabBean
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.ui.common.adapter.ICommonAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的咨询
 */
class MyConsultHomeActivity : ITabCardNoTopActivity<CommonCardBean<Any>>() {

    /**
     * This code links the requestPermissions call in checkPermissionOnWaitOrRouter to
     * onRequestPermissionsResult; results with any other code are only passed to super.
     */
    companion object {
        /**
         * 麦克风
         */
        private const val PERMISSION_REQUEST_CODE = 2011
    }

    private  var searchView: TextSwitcher? = null

    /**
     * Overwritten from mHeadInfo on every successful load, even with null.
     */
    private var hotKey: String? = null

    /**
     * This field and serviceType are written only when a permission request is started, and are
     * read back when its result arrives; a second request made before the first answer overwrites
     * both.
     */
    private var afterPermissionScheme: String? = null//申请权限后打开的scheme
    /**
     * 1 means voice and 2 means video; any other value means no runtime permission is needed.
     */
    private var serviceType = 0

    /**
     * Returns a new single-line, vertically centered 13sp TextView on each call.
     */
    private fun createTask(): View {
        return TextView(activity).apply {
            setTextColor(0x80334054.toInt())//128
            textSize = 13f
            maxLines = 1
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    private fun addTab(bean: CommonCardBean<Any>) {//标签
        try {
            val type = object : TypeToken<List<CourseTabBean?>?>() {}.type
            // A null parse result ends the method; the unchecked cast trusts that the type token
            // yields CourseTabBean items.
            val beans = GsonUtils.parseWithType(bean.item, type) as List<CourseTabBean>? ?: return;
            if (beans.isEmpty()) return
            val tabBeans = ArrayList<CourseTabBean>()
            for (courseTabBean in beans) {
                // A tab is kept only if its title is non-empty and its scheme is neither empty nor
                // the literal text "null".
                if (!courseTabBean.title.isNullOrEmpty() && !courseTabBean.scheme.isNullOrEmpty() && courseTabBean.scheme != "null") {
                    tabBeans.add(courseTabBean)
                }
            }
            if (tabBeans.isEmpty()) return

            val categoryTitles = ArrayList<String>(tabBeans.size)
            for (tabBean in tabBeans) {
                // The filter above ensures the title is not null or empty.
                categoryTitles.add(tabBean.title!!)
            }

            //tab 相关
            val normalColor = ContextCompat.getColor(this, R.color.black88)
            val selectColor = ContextCompat.getColor(this, R.color.black66)
            val adapter = CategoryTitleAdapter(
                normalColor,
                selectColor,
                18f,
                16f
            )
            val mTabCommonNavigator = CommonNavigator(this)

            //设置下划线
            adapter.underlined = true
            adapter.padding = DisplayUtils.dpToPx(
                this,
                16f
            )
            adapter.lineWidthDp = 12


            //setAdjustMode 是否自适应模式
            mTabCommonNavigator.isAdjustMode = categoryTitles.size < 3
            val magicIndicator = findViewById<MagicIndicator>(R.id.magic_indicator)
            magicIndicator.navigator = mTabCommonNavigator
            mTabCommonNavigator.setLineTopMargin(4f)
            mTabCommonNavigator.adapter = adapter
            // Clearing before adding makes a repeat load, such as the one after login, replace the
            // titles instead of appending to them.
            adapter.clearTitles()
            adapter.addTitles(categoryTitles)
            adapter.notifyDataSetChanged()

            val list = ArrayList<MyConsultListFragment>(tabBeans.size)

            tabBeans.forEach {
                val scheme = it.scheme
                // This repeats the filter, so each kept tab gets exactly one fragment and title i
                // stays matched to page i.
                if (!scheme.isNullOrEmpty() && scheme != "null") {
                    list.add(
                        MyConsultListFragment.newInstance(
                            "",
                            scheme
                        )
                    )
                }
            }
            list.forEach {
                it.setCanRefresh(true)
                it.setCanLoadMore(true)
                it.setOutEnableLoadingAnim(true)
                it.setLoadingAnimEnable(true)
            }
            // The adapter is cleared before the new one is set, so each load replaces the previous
            // set of pages.
            findViewById<ViewPager>(R.id.view_pager).adapter = null
            findViewById<ViewPager>(R.id.view_pager).adapter = MyFragmentPagerAdapter(supportFragmentManager, list)

            // bind makes the indicator follow page swipes; the click listener below drives the
            // pager in the other direction.
            ViewPagerHelper.bind(magicIndicator, findViewById<ViewPager>(R.id.view_pager))
            adapter.listener = object : CategoryTitleAdapter.OnTitleClickListener {
                override fun onItemClick(index: Int) {
                    findViewById<ViewPager>(R.id.view_pager).currentItem = index
                }
            }
            findViewById<ViewPager>(R.id.view_pager).adapter?.notifyDataSetChanged()
        } catch (e: Throwable) {
            // Any parse or view failure is only logged, and the screen keeps whatever tabs it had
            // before.
            Log.d("mylog","解析我的咨询列表tab出错了 --- ${Gson().toJson(e)}")
        }
    }

    override fun initConfig() {
        mJsonTypeToken = object :
            TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any>>?>?>() {}.type
        mAdapter = ICommonAdapter(this)
    }

    override fun onLoadDataSuccess(
        data: List<CommonCardBean<Any>>,
        headInfo: CommonHeadInfo?
    ) {
        // In this pass only CODE_106 cards are handled, in the order received; every other type is
        // skipped here.
        data.forEach {
            when (it.cardType) {
                AppConstants.EventCodes.CODE_106 -> {//top
                    addExpandWidget(it)
                }
            }
        }

        // This reads mHeadInfo, not the headInfo parameter. The switcher text changes only for a
        // hot key that is non-empty and not "null".
        mHeadInfo?.apply {
            this@MyConsultHomeActivity.hotKey = this.hotKey
            if (!hotKey.isNullOrEmpty() && hotKey != "null") {
                searchView?.setText(this.hotKey)
            }
        }

        // Top cards are handled in the order received. Tab cards are handled only after filterList
        // drops the top cards and dealCardGroup flattens the groups.
        val normalBackList = dealCardGroup(filterList(data))

        // Each CODE_125 card rebuilds the whole tab set, so if several arrive, the last one
        // decides the tabs.
        normalBackList.forEach {
            when (it.cardType) {
                AppConstants.EventCodes.CODE_125 -> {//tab
                    addTab(it)
                }
            }
        }
    }

    /**
     * 检测权限（在等待或跳转）
     */
    public fun checkPermissionOnWaitOrRouter(scheme: String?, serviceType: Int) {
        val instance = UrlRouter.getInstance()
        // If the scheme cannot be parsed, nothing is opened.
        val router = instance.parseUrl(scheme) ?: return
        // Only entering an order room checks permissions; any other path is opened at once.
        if (router.path == "/consult/order_into_room") {
            var permissionArray: Array<String>? = null
            if (serviceType == 1) {//语音
                permissionArray = arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            } else if (serviceType == 2) {//视频
                permissionArray = arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }

            // A serviceType other than 1 or 2 leaves the array null, and the scheme opens without
            // any check.
            if (permissionArray.isNullOrEmpty()) {//非音视频正在咨询
                ConsultRouter.openUrl(this, scheme)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtils.lacksPermissions(this, permissionArray)) {
                    this.serviceType = serviceType
                    this.afterPermissionScheme = scheme
                    requestPermissions(permissionArray, PERMISSION_REQUEST_CODE)
                } else {
                    ConsultRouter.openUrl(this, scheme)
                }
            } else {
                ConsultRouter.openUrl(this, scheme)
            }
        } else {
            ConsultRouter.openUrl(this, scheme)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginStateEvent: LoginStateEvent) {
        // Either a success state or state 1 forces a refresh of the list.
        if (LoginStateEvent.isLoginSuccess(loginStateEvent.state)) {
            requestData(true)
        }
        if (1 == loginStateEvent.state) {
            requestData(true)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result, as when the request is cancelled, neither opens the scheme nor
            // shows a message.
            if (grantResults.isEmpty()) return
            // The array is rebuilt from the saved serviceType. lacksPermissions is checked again
            // instead of reading grantResults.
            var permissionArray: Array<String>? = null
            if (serviceType == 1) {//语音
                permissionArray = arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            } else if (serviceType == 2) {//视频
                permissionArray = arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
            if (permissionArray.isNullOrEmpty()) {
                ConsultRouter.openUrl(this, afterPermissionScheme)
            } else if (PermissionUtils.lacksPermissions(this, permissionArray)) {//未获得权限
                // Any missing permission stops the routing; afterPermissionScheme is kept but not
                // opened.
                ToastUtils.show(this,"缺少必要权限")
            } else {//得到了权限 正常跳转
                ConsultRouter.openUrl(this, afterPermissionScheme)
            }
        }
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state.
     */
    class MyFragmentPagerAdapter(private val fm: FragmentManager, val fragments: List<MyConsultListFragment>) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItemId(position: Int): Long {
            // FragmentPagerAdapter finds an existing fragment by a tag built from this id. An
            // identity-based id stops a rebuilt list from getting back the old fragment at the
            // same position.
            return System.identityHashCode(fragments[position]).toLong()
        }

    }
}
