/*
 * Shows three mood-diary pages in a view pager under a tab strip. initView sets up the tab
 * navigator, the page-change listener and a pager adapter that reads the shared `fragments` list.
 * onRequestData then calls getData, which fills that list and the tab titles and tells the adapter
 * to refresh. getData depends on the pager, its adapter and the navigator that initView
 * configures.
 */
package com.zendemex.health.ui.mooddiary

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.to.aboomy.pager2banner.IndicatorView
import com.zendemex.base.BaseFragment
import com.zendemex.health.R
import com.zendemex.health.adapter.ClassIndicatorAdapter
import com.zendemex.health.ui.more.CommonFragmentActivity
import kotlinx.android.synthetic.main.fragment_mooddiar_record.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class MoodDiaryRecordFatherFragment : BaseFragment() {
    /**
     * Shared between getData, which refills it, and the pager adapter, which reads it; index i
     * here is the page for title i in getData.
     */
    private var fragments: MutableList<Fragment> = mutableListOf()

    private val indicatorAdapter: ClassIndicatorAdapter by lazy {
        ClassIndicatorAdapter()
    }

    private fun getData() {
        val categoryTitles: MutableList<String> = ArrayList<String>()
        categoryTitles.add("日记列表")
        categoryTitles.add("情绪日历")
        categoryTitles.add("情绪统计")

        // Clearing first keeps the list at three pages when onRequestData runs more than once,
        // rather than growing to six, nine and so on.
        fragments.clear()
        fragments.add(MoodRecordListFragment.newInstance())
        fragments.add(MoodCalendarFragment.newInstance())
        fragments.add(MoodStatisticsFragment.newInstance())

        indicatorAdapter.clearTitles()
        indicatorAdapter.addTitles(categoryTitles)
        indicatorAdapter.notifyTitlesChanged()
        // Links pager scrolling and selection to the tab strip so both show the same page.
        ViewPagerHelper.bind(
            magic_indicator,
            view_pager
        )

        // Tapping tab n switches the pager to page n, which works only because titles and
        // fragments are added in the same order.
        indicatorAdapter.setListener(object : ClassIndicatorAdapter.OnTitleClickListener {
            override fun onItemClick(position: Int) {
                view_pager.currentItem = position
            }
        })
        // With getItemPosition returning POSITION_NONE, this makes the pager drop its current
        // pages and fetch new ones from `fragments`. If no adapter is set yet, the `?.` skips the
        // refresh.
        view_pager.adapter?.notifyDataSetChanged()
        view_pager.currentItem = 0
    }

    override fun onRequestData(initial: Boolean) {
        getData()
    }

    override fun initView(v: View) {
        // The back button closes the activity only when the host is a CommonFragmentActivity;
        // other hosts get no click handler here.
        if (mActivity is CommonFragmentActivity) {
            toolbar.backButton.setOnClickListener {
                mActivity.finish()
            }
        }
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams.bottomMargin = SmartUtil.dp2px(20f)
        val indicatorView: View =
            IndicatorView(mActivity)
                .setIndicatorRatio(1f)
                .setIndicatorRadius(2f)
                .setIndicatorSelectedRatio(1f)
                .setIndicatorSelectedRadius(3f)
                .setIndicatorStyle(0)
                .setIndicatorColor(Color.GRAY)
                .setIndicatorSelectorColor(Color.WHITE)
                .setIndicatorSpacing(4f)
                .setParams(layoutParams)
        indicatorView.setPadding(SmartUtil.dp2px(4f), SmartUtil.dp2px(2f), SmartUtil.dp2px(4f), SmartUtil.dp2px(2f))
        indicatorView.setBackground(resources.getDrawable(R.drawable.shape_black20_6))
        val commonNavigator = CommonNavigator(mActivity)
        commonNavigator.adapter = indicatorAdapter
        indicatorAdapter.lineWidthDp = 20
        indicatorAdapter.padding = 36
        // With adjust mode off, the tabs keep their own widths instead of being stretched to fill
        // the navigator's width.
        commonNavigator.isAdjustMode = false
        magic_indicator.navigator = commonNavigator
        // A limit of 3 with three pages keeps every page alive while the user swipes between them.
        view_pager.setOffscreenPageLimit(3)
        view_pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // setNotMove is called with true only when the first page is selected, and with
                // false for any other page.
                if (position == 0) {
                    view_pager.setNotMove(true)
                } else {
                    view_pager.setNotMove(false)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        // Pages are registered with this fragment's child fragment manager.
        // Behavior 0 is the set-user-visible-hint mode.
        view_pager.setAdapter(object : FragmentPagerAdapter(childFragmentManager, 0) {
            // An identity hash of the current instance gives a new id after getData creates new
            // fragments. FragmentPagerAdapter looks up existing fragments by this id, so a new id
            // stops it from reusing a stale one.
            override fun getItemId(position: Int): Long {
                return System.identityHashCode(fragments[position]).toLong()
            }

            // Reports every page as changed, so each notifyDataSetChanged rebuilds all the pages.
            override fun getItemPosition(`object`: Any): Int {
                return PagerAdapter.POSITION_NONE
            }
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }
        })
    }

    override fun initLayout(): Int {
        return R.layout.fragment_mooddiar_record
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Takes no arguments and sets no bundle; all setup happens in initView and onRequestData.
         */
        fun create(): MoodDiaryRecordFatherFragment {
            return MoodDiaryRecordFatherFragment()
        }
    }
}
