/*
 * Shows a four-page bill list: a tab indicator sits above a ViewPager, and each page is a
 * BillListFragment loaded from a route string that differs only by transferType. initView gets
 * WalletViewModel, builds the pages and wires the filter button. onRequestData asks the view model
 * for notice tips, whose billTypes and dates fill the filter panel when it is first opened. A
 * filter choice becomes a parameter map, is tagged with the transferType of the page in view and
 * is handed to that page's fragment. The filter button is hidden on the fourth page.
 */
package com.zendemex.ws.ui.wallet

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.zendemex.health.R
import com.zendemex.health.adapter.ClassIndicatorAdapter
import com.zendemex.health.base.IActivity
import com.zendemex.health.ui.home.consultation.widget.BillFilterView
import kotlinx.android.synthetic.main.activity_bill_list.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class BillListActivity : IActivity() {

    /**
     * The window's content frame, which the filter panel is added over; it is looked up once in
     * initView.
     */
    private var rootView: FrameLayout? = null
    /**
     * Built on the first filter click and after that only shown or hidden, so it keeps the tip
     * data it was built with.
     */
    private var filterView: BillFilterView? = null

    companion object {
        fun start(context: Activity) {
            val intent = Intent(context, BillListActivity::class.java)
            context.startActivity(intent)
        }
    }

    private val fragments = arrayListOf<BillListFragment>()
    private lateinit var viewModel: WalletViewModel

    override fun initLayout(): Int {
        return R.layout.activity_bill_list
    }

    private val tabTitles = listOf("全部", "收入", "支出", "冻结")
    /**
     * Lazy, so the colors are resolved after the activity is set up rather than during field
     * initialisation.
     */
    private val indicatorAdapter by lazy {
            ClassIndicatorAdapter(ContextCompat.getColor(this, com.zendemex.base.R.color.color_333333),
                ContextCompat.getColor(this, com.zendemex.base.R.color.color_999999), 16f, 16f)
    }

    private fun initViewPage() {


        // A limit of 4 covers the three neighbours of any page, so all four fragments stay alive
        // once created and keep their loaded lists and filters while swiping.
        viewPage.setOffscreenPageLimit(4)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = indicatorAdapter
        indicatorAdapter.lineWidthDp = 12
        indicatorAdapter.padding = 32
        commonNavigator.setLineTopMargin(4f)
        magic_indicator.navigator = commonNavigator
        ViewPagerHelper.bind(magic_indicator, viewPage)
        indicatorAdapter.clearTitles()
        indicatorAdapter.addTitles(tabTitles)
        indicatorAdapter.notifyDataChanged()

        fragments.clear()

        // One page per transfer type; the first page shows all of them
        repeat(4) {
            // Page n passes transferType n-1, so pages 1, 2 and 3 ask for 0, 1 and 2, and page 0
            // leaves it out.
            val path = if (it == 0) {
                "zdhealth://bill/list?containerId=20112&pageType=1001&appBusinessId=101"
            } else {
                "zdhealth://bill/list?containerId=20112&pageType=1001&appBusinessId=101&transferType=${it-1}"
            }

            // After recreation the pager restores its pages by tag, so reuse those instances.
            val restored = supportFragmentManager
                .findFragmentByTag("android:switcher:${viewPage.id}:$it") as? BillListFragment
            // FragmentPagerAdapter looks up existing fragments by this tag before calling getItem.
            // New instances here would never be shown, and loadWithParams would reach fragments
            // that are not on screen.
            fragments.add(restored ?: BillListFragment.newInstance("", path))
        }



        viewPage.adapter = null
        // With this behaviour only the page in view is resumed; the others stay started.
        viewPage.adapter = MyFragmentPagerAdapter(supportFragmentManager, fragments)
        ViewPagerHelper.bind(magic_indicator, viewPage)
        indicatorAdapter.setListener(object : ClassIndicatorAdapter.OnTitleClickListener {
            override fun onItemClick(index: Int) {
                viewPage.currentItem = index
                // Same rule as onPageSelected, so tapping a tab and swiping agree on the button's
                // visibility.
                if (index == 3){
                    tv_filter.visibility = View.GONE
                }else{
                    tv_filter.visibility = View.VISIBLE
                }
            }

        })

        viewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                if (position == 3){
                    tv_filter.visibility = View.GONE
                }else{
                    tv_filter.visibility = View.VISIBLE
                }

            }

        })

    }

    override fun initView() {
        viewModel = ViewModelProvider(this).get(WalletViewModel::class.java)
        if (rootView == null){
            rootView = findViewById(android.R.id.content)
        }
        initViewPage()

        tv_filter.setOnClickListener {
            showFilterView()
        }
    }

    private fun showFilterView(){
        if (filterView == null) {
            // The bean is null until the tips arrive; the list then holds two nulls.
            viewModel.noticeTipsBean.value.let { bean ->
                val list = listOf(bean?.billTypes, bean?.dates)
                filterView = BillFilterView(this).apply {
                    setData(list)
                        .addFilterAction {
                            // An empty map means the selection was cleared, so the page reloads
                            // with no parameters.
                            if (it.isNotEmpty()) {
                                addSortAndRefresh(it)
                            } else {
                                clearExpandExceptSort()
                                refreshData()
                            }
                        }
                        .addOutClickAction {
                            // Hiding instead of removing lets the next click reuse the same panel.
                            filterView!!.visibility = View.GONE
                        }
                }
            }
            rootView?.addView(filterView)
        }else{
            filterView?.visibility = View.VISIBLE
        }
    }

    private fun clearExpandExceptSort(){

    }

    // Reloads the current page without a filter.
    private fun refreshData() = fragments[viewPage.currentItem].reloadWithParams(emptyMap())

    /**
     * Requests the tips that supply the filter's bill types and dates. The panel reads them only
     * when it is first built, so a result that arrives after the first click is not shown.
     */
    override fun onRequestData() {
        viewModel.getNoticeTips()
    }

    private fun addSortAndRefresh(map: MutableMap<String, String>){
        // Maps the page index to the transferType in its route. For example, on page 2 the map
        // gets "1", and page 0 gets "-1".
        when(viewPage.currentItem){
            0 -> map["transferType"] = "-1"
            1 -> map["transferType"] = "0"
            2 -> map["transferType"] = "1"
            3 -> map["transferType"] = "2"

        }

        // Only the fragment in view is reloaded; the other pages keep their earlier filter.
        fragments[viewPage.currentItem].loadWithParams(map)
    }

    class MyFragmentPagerAdapter(
        fm: FragmentManager,
        val fragment: List<BillListFragment>
    ) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Returns the prebuilt instances; the adapter calls this only when no fragment with its
         * tag already exists.
         */
        override fun getItem(position: Int): Fragment {
            return fragment[position]
        }

        override fun getCount(): Int {
            return fragment.size
        }
    }
}
