/*
 * Shows the user's consultation or listening orders as a tab strip over a ViewPager, with one
 * ConsultListFragment per tab. The mode comes from the "start" extra that start() puts in.
 * onInitData reads that extra, and onInitView picks the tab titles and the screen title from it
 * before calling super.onInitView(). initView builds the indicator and the pager from the lateinit
 * tabs list, so tabs must be assigned before initView runs. Every fragment gets the same mode, and
 * tabs after the first also get a status filter.
 */
package com.zendemex.health.ui.me.consultorpour

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zendemex.base.BaseActivity
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.adapter.ClassIndicatorAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class MyConsultOrListenListActivity : BaseActivity() {

    companion object {
        //我的咨询
        const val START_CONSULT = 1
        //我的倾诉
        const val START_LISTEN = 2

        /**
         * start_type should be START_CONSULT or START_LISTEN, because onInitData returns true only
         * for those two values.
         */
        fun start(context: Activity, start_type: Int) {
            val intent = Intent(context, MyConsultOrListenListActivity::class.java)
            intent.putExtra("start", start_type)
            context.startActivity(intent)
        }
    }

    /**
     * Stays 0 until onInitData reads the extra; a missing extra also gives 0.
     */
    private var start = 0
    /**
     * Reading this before onInitView assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var tabs: List<String>

    override fun initLayout(): Int {
        return R.layout.activity_consult_list_layout
    }

    private val indicatorAdapter by lazy {
        ClassIndicatorAdapter()
    }

    override fun initView() {

        val viewPage = findViewById<ViewPager>(R.id.viewPage)
        // With five tabs, a limit of 5 keeps every page's fragment attached, so switching tabs
        // does not rebuild the lists.
        viewPage.offscreenPageLimit = 5
        //导航器设置
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = indicatorAdapter
        indicatorAdapter.lineWidthDp = 8
        indicatorAdapter.padding = 28
        findViewById<MagicIndicator>(R.id.magic_indicator).navigator = commonNavigator
        // Links ViewPager scrolling to the indicator, so swiping moves the underline; the
        // title-click listener below handles the other direction.
        ViewPagerHelper.bind(
            findViewById<View>(R.id.magic_indicator) as MagicIndicator,
            findViewById<View>(R.id.viewPage) as ViewPager
        )
        // Clearing first keeps the titles from doubling if initView runs again on the same
        // adapter.
        indicatorAdapter.clearTitles()
        indicatorAdapter.addTitles(tabs)
        indicatorAdapter.notifyTitlesChanged()
        indicatorAdapter.setListener(object : ClassIndicatorAdapter.OnTitleClickListener {
            override fun onItemClick(index: Int) {
                findViewById<ViewPager>(R.id.viewPage).currentItem = index
            }
        })
        findViewById<ViewPager>(R.id.viewPage).adapter =
            object :
                FragmentPagerAdapter(supportFragmentManager) {

                override fun getCount(): Int {
                    return tabs.size
                }

                // For example, position 3 ("待评价") passes "2", and position 0 passes the empty
                // string.
                override fun getItem(position: Int): Fragment {
                    //第一个标签不按状态筛选，其余按标签下标减一筛选
                    return if (position == 0) {
                        ConsultListFragment.newInstance("", start)
                    } else {
                        ConsultListFragment.newInstance("${position - 1}", start)
                    }
                }
            }
    }

    override fun onRequestData() {

    }

    override fun onInitData(): Boolean {
        start = intent.getIntExtra("start", 0)
        return start == START_CONSULT || start == START_LISTEN
    }

    override fun onInitView() {
        // There is no else branch, so any other start value leaves tabs unassigned.
        when (start) {
            START_CONSULT -> {
                tabs = listOf("全部", "待支付", "待咨询", "待评价", "已完成")
                findViewById<TopNavigationWidgets>(R.id.topNavigat).setTitle("我的咨询")
            }
            START_LISTEN -> {
                tabs = listOf("全部", "待支付", "待倾诉", "待评价", "已完成")
                findViewById<TopNavigationWidgets>(R.id.topNavigat).setTitle("我的倾诉")
            }
        }
        super.onInitView()
    }
}
