/*
 * Shows the user's psychological tests in three tabbed MyPsychologyListFragment pages under a
 * magic indicator. Each onResume runs initViewPage to rebuild the indicator, and that method then
 * calls getBannerData. The pager adapter is only installed in that request's callback, whether it
 * succeeds or fails. The stored "position" value picks both the highlighted tab and the start
 * page. A RESULT_OK reply for REQUEST_CODE_REFRESH or a matching EventBus event reruns
 * getBannerData.
 */
package com.zendemex.health.ui.me.mypsycholog

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.zendemex.base.BaseActivity
import com.zendemex.base.constant.AppConstants
import com.zendemex.health.R
import com.zendemex.health.adapter.ClassIndicatorAdapter
import com.zendemex.health.bean.BannerSchoolBean
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.PsyTestBean
import app.request.PsyBannerTask
import com.zendemex.health.ui.me.psychology.MyPsychologyListFragment
import kotlinx.android.synthetic.main.activity_evaluationg_list_layout.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的测评
 */
class MyPsychologListActivity : BaseActivity() {


    private val indicatorAdapter: ClassIndicatorAdapter by lazy { ClassIndicatorAdapter() }

    /**
     * These titles set getCount, and getItem maps each index to a state code, so adding a tab
     * means extending that mapping too.
     */
    private val tabs = listOf(
        "测试报告",
        "进行中的测试",
        "待支付"
    )


    override fun initLayout(): Int {

        return R.layout.activity_evaluationg_list_layout
    }

    override fun initView() {


    }

    /**
     * 查询banner
     */
    private fun getBannerData() {
        // Syncs the indicator to the stored tab before the request, so the highlight is right
        // while the pager is still empty; a missing value falls back to tab 0.
        val position = UserDefaults.getInstance().getValue("position", 0)
        magic_indicator.onPageSelected(position)
        indicatorAdapter.refresh()

        disposables.add(HttpTool.start(PsyBannerTask().apply {
            addParams("type", "1")
        }, object : Response<PsyTestBean> {
            override fun onSuccess(t: PsyTestBean?) {
                // A new adapter is set on every response, carrying the latest banner list into
                // getItem.
                viewpage.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                    override fun getCount(): Int {
                        return tabs.size
                    }

                    override fun getItem(position: Int):
                            Fragment {
                        // Maps the tab index to the state string passed to the fragment: tab 0
                        // gets "2", tab 1 gets "1" and tab 2 gets "3"; any other index falls back
                        // to "2".
                        val state = when (position) {
                            0 -> 2
                            1 -> 1
                            2 -> 3
                            else -> 2
                        }

                        return MyPsychologyListFragment.newInstance(
                            state.toString(),
                            position,
                            t?.myScaleBanner as MutableList<BannerSchoolBean>?
                        )
                    }
                }
                val position = UserDefaults.getInstance().getValue("position", 0)
                viewpage.currentItem = position
            }

            override fun onFailure(code: Int, msg: String?) {
                // A failed request still builds the pages, just with a null banner list, so the
                // tabs do not stay blank.
                onSuccess(null)
            }

        }))
    }


    override fun onRequestData() {

    }

    /**
     * 初始化ViewPage
     */
    private fun initViewPage() {
        viewpage.offscreenPageLimit = 3
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = indicatorAdapter
        indicatorAdapter.normalTextSize = 12f
        commonNavigator.setAdjustMode(true)
        magic_indicator.navigator = commonNavigator
        ViewPagerHelper.bind(magic_indicator, viewpage)
        indicatorAdapter.clear()
        indicatorAdapter.setTitles(tabs)
        indicatorAdapter.setOnItemClickListener(object : ClassIndicatorAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                viewpage.currentItem = position
            }
        })
        getBannerData()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_REFRESH -> {
                    getBannerData()
                }
            }
        }
    }


    companion object {
        const val REQUEST_CODE_REFRESH = 1013
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the indicator titles are cleared and set again and the banner
        // list is fetched anew each time the screen comes back.
        initViewPage()
    }

    // reloads the list when another screen posts the refresh event
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        // Only events with this type and the REFRESH_MY_PSY_TEST payload trigger a reload; all
        // others are ignored.
        if (eventBusBean.type == 10010) {
            if (eventBusBean.`object` == AppConstants.REFRESH_MY_PSY_TEST) {
                getBannerData()
            }
        }

    }
}
