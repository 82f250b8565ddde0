/*
 * Hosts a tab strip and a pager of order lists, with one page for each status filter. initView
 * builds six title/status pairs, creates a NewOrderListFragment for each and sends indicator taps
 * to the pager. initFragment runs from onRequestData: it reloads the titles, binds the indicator
 * to the pager and installs a new page adapter. Showing the fragment again, or receiving
 * finishService or consult_update_order, repeats that step.
 */
package com.zendemex.ws.ui.order

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zendemex.base.BaseFragment
import com.zendemex.health.R
import com.zendemex.health.adapter.ClassIndicatorAdapter
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.EventBusTypes
import com.zendemex.ws.bean.OrderBean
import kotlinx.android.synthetic.main.dr_fragment_new_order.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewOrderFragment : BaseFragment() {
    /**
     * Status filters are handed to each page as strings; "-1" selects every order, and the other
     * values are the same numbers DrOrderDetailActivity turns into labels.
     */
    companion object {
        const val STATUS_ALL = "-1"
        const val STATUS_CONFIRM = "8"
        const val STATUS_ONGOING = "1"
        const val STATUS_DONE = "3"
        const val STATUS_REFUND = "4"

        const val STATUS_REJECTED = "10"
    }

    private val indicatorAdapter by lazy { ClassIndicatorAdapter() }
    /**
     * fragments and titles are filled together in initView, so index i in each list refers to the
     * same tab, and the pager and indicator depend on that.
     */
    private val fragments = mutableListOf<NewOrderListFragment>()
    private val titles = mutableListOf<String>()
    override fun initLayout(): Int {
        return R.layout.dr_fragment_new_order
    }


    override fun initView(v: View) {
        EventBus.getDefault().register(this)
        val list = mutableListOf<OrderBean>()
        list.add(OrderBean("全部", STATUS_ALL))
        list.add(OrderBean("待确认", STATUS_CONFIRM))
        list.add(OrderBean("进行中", STATUS_ONGOING))
        list.add(OrderBean("已完成", STATUS_DONE))
        list.add(OrderBean("退款", STATUS_REFUND))
        list.add(OrderBean("已拒绝", STATUS_REJECTED))

        list.forEach {
            titles.add(it.title)
            fragments.add(NewOrderListFragment(it.orderStatus))
        }

        // A limit of 6 equals the number of tabs, so every page stays alive instead of being
        // destroyed when the user swipes away.
        mViewPager.offscreenPageLimit =  6
        indicatorAdapter.apply {
            padding = 24
            lineWidthDp = 12
        }
        mIndicator.navigator = CommonNavigator(mActivity).apply {
            adapter = indicatorAdapter
        }
        // Tapping a tab moves the pager, and swiping the pager moves the indicator through
        // ViewPagerHelper.bind in initFragment.
        indicatorAdapter.setListener(object : ClassIndicatorAdapter.OnTitleClickListener {
            override fun onItemClick(position: Int) {
                mViewPager.currentItem = position
            }

        })
    }

    /**
     * clearTitles runs before addTitles so that repeated calls do not duplicate tabs. Each call
     * builds a new adapter around the same fragment instances.
     */
    private fun initFragment() {
        indicatorAdapter.apply {
            clearTitles()
            addTitles(titles)
            notifyDataSetChanged()
        }
        ViewPagerHelper.bind(mIndicator, mViewPager)
        mViewPager.adapter = NewOrderFragmentPageAdapter(childFragmentManager, fragments)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads only when the fragment becomes visible, not when it is hidden.
        if (!hidden) onRequestData(true)
    }


    /**
     * initiative is ignored, so every call rebuilds the tabs and the adapter.
     */
    override fun onRequestData(initiative: Boolean) {
        initFragment()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        when (eventBusBean.type) {
            EventBusTypes.finishService -> {
                onRequestData(true)
            }

            EventBusTypes.consult_update_order -> {
                onRequestData(true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT brings only the visible page to the resumed state, and
     * getItem returns the fragments built in initView rather than making new ones.
     */
    class NewOrderFragmentPageAdapter(fm: FragmentManager, val fragment: List<NewOrderListFragment>) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return fragment.size
        }

        override fun getItem(position: Int): NewOrderListFragment {
            return fragment[position]
        }

    }
}
