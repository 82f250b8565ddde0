/*
 * Shows an order screen: a tab indicator bound to a ViewPager of order list pages, one page per
 * order status, and a header with the count of valid orders. initView must run first, because it
 * registers with EventBus and attaches both adapters. onRequestData then builds the status list
 * from the stored role type, gives it to the pager adapter and to the indicator titles, and
 * requests the unfiltered count. The month picker reloads the list with a "year-month" filter and
 * fetches that month's count, and a finishService event runs onRequestData again.
 */
package com.zendemex.ws.ui.order

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseFragment
import com.zendemex.base.bean.SimpleDataBean
import com.zendemex.base.dialog.UIDatePickerDialog
import app.http.task.ParsedTask
import app.health.util.StringUtils
import com.zendemex.health.R
import com.zendemex.health.adapter.ClassIndicatorAdapter
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.EventBusTypes
import com.zendemex.health.bean.UniversityCategoryBean
import com.zendemex.ws.adapter.OrderListfrgPagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar
import java.util.Locale

class OrderFragment : BaseFragment() {

    /**
     * Built with childFragmentManager, so the pages are nested fragments of this one; it is
     * created lazily on first use in initView.
     */
    private val mAdapter by lazy {
        OrderListfrgPagerAdapter(childFragmentManager)
    }

    private val indicatorAdapter by lazy {
        ClassIndicatorAdapter()
    }

    override fun initLayout(): Int {
        return R.layout.dr_fragment_order
    }

    override fun initView(v: View) {
        // Registration lets onSuccess receive EventBus events while this fragment is alive.
        EventBus.getDefault().register(this)
        val commonNavigator = CommonNavigator(mContext)
        commonNavigator.adapter = indicatorAdapter
        val mIndicator = requireView().findViewById<MagicIndicator>(R.id.mIndicator)
        mIndicator.navigator = commonNavigator

        val mViewPage = requireView().findViewById<ViewPager>(R.id.mViewPager)
        mViewPage.adapter = mAdapter
        // Forwards the pager's scroll and selection changes to the indicator, so the highlighted
        // tab follows swipes.
        ViewPagerHelper.bind(mIndicator, mViewPage)

        indicatorAdapter.padding = 28
        indicatorAdapter.lineWidthDp = 8
    }

    /**
     * The status codes are "-1" for all orders, then "5", "1", "2" and "3". Role type 1 gets five
     * tabs and any other role gets four. The pager pages and the indicator titles come from the
     * same list, so a tab's position matches its page.
     */
    override fun onRequestData(initial: Boolean) {
        val categoryList = mutableListOf<UniversityCategoryBean>()
        categoryList.add(UniversityCategoryBean("全部","-1"))
        if (UserDefaults.getInstance().getValue("roletype", 0) == 1) {
            categoryList.add(UniversityCategoryBean("待完善","5"))
            categoryList.add(UniversityCategoryBean("待咨询","1"))
        } else {
            categoryList.add(UniversityCategoryBean("待倾听","1"))
        }
        categoryList.add(UniversityCategoryBean("待评价","2"))
        categoryList.add(UniversityCategoryBean("已完成","3"))
        mAdapter.addCategories(categoryList)
        mAdapter.notifyDataSetChanged()

        val titles = mutableListOf<String>()
        categoryList.forEach { titles.add(it.name) }
        indicatorAdapter.clearTitles()
        indicatorAdapter.addTitles(titles)
        indicatorAdapter.refresh()

        // An empty time adds no time parameter, so the count covers all months.
        getValidOrderCount("")
    }

    override fun onSetListener(v: View) {
        indicatorAdapter.setListener(object : ClassIndicatorAdapter.OnTitleClickListener {
            override fun onItemClick(position: Int) {
                requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem = position
            }
        })

        requireView().findViewById<ViewPager>(R.id.mViewPager).apply {
            // With at most five tabs, a limit of five keeps every page alive instead of destroying
            // pages the user swipes away from.
            offscreenPageLimit = 5
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                // 用于标记初始滚动事件，首次滚动时按选中第 0 页处理
                private var initialScroll = true

                // onPageSelected is not reported for the page shown at start. The first scroll
                // callback with zero offset is therefore treated as selecting page 0, and clearing
                // the flag makes this happen only once.
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    if (initialScroll && positionOffset == 0f && positionOffsetPixels == 0) {
                        onPageSelected(0)
                        initialScroll = false
                    }
                }

                // The time row is visible only on page 0, the "全部" tab, so the month filter is
                // offered only there.
                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        requireView().findViewById<RelativeLayout>(R.id.rl_time).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.rl_time).visibility = View.GONE
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })
        }

        requireView().findViewById<TextView>(R.id.tv_time).setOnClickListener {
            changeBirthday()
        }
    }

    /**
     * Opens a year-and-month picker with the day column hidden. Choosing a month filters the
     * current page; the cancel button acts as a reset.
     */
    private fun changeBirthday() {

        val selectedYear = Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR)

        val builder = UIDatePickerDialog.Builder<Any>(mContext)
        builder.setTitle("选择月份")
        // Years range from 2020 to the current year, and the picker opens on the current year.
        builder.setYearRange(2020, selectedYear)
        builder.setSelectedDate(selectedYear, 10, 1)
        builder.setCyclic(true)
        builder.setShowDay(false)
        builder.setCyclicDisabled(true)
        builder.setCurved(true)
        builder.setCancelText("重置")
        builder.setOnDateCancelListener(object : UIDatePickerDialog.OnDateCancelListener {
            override fun onCancel() {
                // Reset clears the filter on every page by passing an empty time. The cast assumes
                // every adapter page is an OrderListFragment.
                mAdapter.fragments.forEach {
                    (it as OrderListFragment).refreshFrg("")
                }
                getValidOrderCount("")
            }

        })
        builder.setOnDateSelectedListener(object : UIDatePickerDialog.OnDateSelectedListener {
            // Only the page currently shown gets the filter. For example, year 2024 and month 3
            // give "2024-3", without zero padding. Other pages keep whatever filter they had.
            override fun onDateSelected(dialog: UIDatePickerDialog, year: Int, month: Int, day: Int) {
                val childrenList = mAdapter.fragments
                requireView().findViewById<ViewPager>(R.id.mViewPager).apply {
                    (childrenList[currentItem] as OrderListFragment).refreshFrg("$year-$month")
                }
                //获取选择月份有效预约单数量
                getValidOrderCount("$year-$month")

                dialog.dismiss()
            }
        })
        builder.build().show()

    }

    /**
     * Runs on the main thread because onRequestData updates adapters that drive views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        when (eventBusBean.type) {
            EventBusTypes.finishService -> {
                onRequestData(true)
            }
            else -> {
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //获取有效订单
    private fun getValidOrderCount(time: String) {
        // The TypeToken keeps the generic type ResponseBean<SimpleDataBean> so the response can be
        // parsed into SimpleDataBean.
        val task = ParsedTask<SimpleDataBean>("/zendemex/doctor/getDoctorValidOrder",
                object : TypeToken<ResponseBean<SimpleDataBean>>() {}.type)
        if (StringUtils.isNotEmpty(time)) {
            task.addParams("time", time)
        }

        // The request is added to the fragment's disposables collection.
        disposables.add(HttpTool.start(task, object : Response<SimpleDataBean> {
            override fun onSuccess(data: SimpleDataBean) {
                // A total of 12, for example, is shown as "有效订单:12单".
                requireView().findViewById<TextView>(R.id.tv_order_count).text = "有效订单:" + data.validOrderTotal + "单"

            }

            override fun onFailure(code: Int, message: String?) {
                // On failure, dashes replace the count, so a failed request never leaves an old
                // number on screen.
                requireView().findViewById<TextView>(R.id.tv_order_count).text = "有效订单:--"
            }

        }))
    }

}
