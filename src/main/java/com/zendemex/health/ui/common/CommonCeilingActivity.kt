/*
 * Shows a screen built on ICommonCeilingActivity that, depending on mHasTable, holds either a tab
 * indicator linked to a ViewPager of fragments or one fragment in a plain container. initView sets
 * which of these views is visible, adds share and filter icons to the toolbar row, and then calls
 * createCeilingData and initTab in that order. initTab wires the indicator and the pager to each
 * other. It then empties and reloads the tab lists and the fragment list, and tells both adapters
 * to redraw. Each time it runs, it clears mTabs, mFragmentList and the indicator titles.
 */
package com.zendemex.health.ui.common

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import app.health.util.HealthLog
import app.home.function.CategoryTitleAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.zendemex.health.R
import com.zendemex.health.base.ICommonCeilingActivity
import com.zendemex.base.bean.CommonCardBean
import kotlinx.android.synthetic.main.activity_common_ceiling.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class CommonCeilingActivity:ICommonCeilingActivity<CommonCardBean<Any>>(){
    private val mTabs = arrayListOf<TabBean>()

    override fun initTab() {
        // Nothing is set up in single-fragment mode, because initView has already put mFragment
        // into the container.
        if(!mHasTable)return

        val navigator = CommonNavigator(activity)
        navigator.adapter=mIndicatorAdapter
        // The line width and padding are set on the shared indicator adapter before its titles are
        // loaded, so the first draw already uses them.
        mIndicatorAdapter.lineWidthDp = 20
        mIndicatorAdapter.padding = 90
        navigator.setAdjustMode(false)
        magicIndicator.navigator = navigator
        // Tapping a title moves the pager. The bind call below keeps the other direction in step,
        // so swiping a page moves the indicator.
        mIndicatorAdapter.setListener(object : CategoryTitleAdapter.OnTitleClickListener {
            override fun onItemClick(position: Int) {
                viewPager.currentItem = position

            }
        })
        // getCount and getItem read mFragmentList each time they are called, so clearing that list
        // and then calling notifyDataSetChanged changes the number of pages.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getCount(): Int {
                return mFragmentList.size
            }

            override fun getItem(position: Int): Fragment {
                return mFragmentList[position]
            }

        }
        ViewPagerHelper.bind(magicIndicator, viewPager)
        mTabs.clear()
        val titles = arrayListOf<String>()
        mFragmentList.clear()

        // The titles are cleared before new ones are added, so running initTab again does not add
        // the same tabs twice. Both adapters are notified, so the tabs and the pages stay the same
        // length.
        mIndicatorAdapter.clearTitles()
        mIndicatorAdapter.addTitles(titles)
        mIndicatorAdapter.notifyDataSetChanged()
        viewPager.adapter?.notifyDataSetChanged()



    }


    override fun initView() {
        super.initView()
        setLocalTitle("音乐列表")

        if (mHasTable) {
            viewPager.visibility = View.VISIBLE
            fl_container.visibility = View.GONE
            magicIndicator.visibility=View.VISIBLE
        } else {
            viewPager.visibility = View.GONE
            fl_container.visibility = View.VISIBLE
            ceiling_view.removeAllViews()
            // If mFragment is null, no fragment is added. The commit runs at once and does not
            // throw if the activity state has already been saved.
            mFragment?.run {

                supportFragmentManager.beginTransaction().replace(R.id.flContainer, this)
                        .commitNowAllowingStateLoss()
            }
        }
        // -2 is WRAP_CONTENT, so each icon takes the size of its drawable.
        val shareView =
                AppCompatImageView(this@CommonCeilingActivity)
        shareView.layoutParams =
                LinearLayout.LayoutParams(-2, -2)
        shareView.setImageResource(R.drawable.iv_left_share)
        shareView.setOnClickListener(ShareClickListener)
        ll_tool_wrapper.addView(shareView)

        val filter =
                AppCompatImageView(this@CommonCeilingActivity)
        val filterParam =
                LinearLayout.LayoutParams(-2, -2)
        filter.layoutParams = filterParam
        // The margin is set on the same params object the icon already holds, giving an 8dp gap
        // after the share icon, which is added first.
        filterParam.leftMargin = SmartUtil.dp2px(8f)
        filter.setImageResource(R.drawable.icon_select_purple)
        filter.scaleType = ImageView.ScaleType.FIT_XY
        filter.setOnClickListener(FilterClickListener)
        ll_tool_wrapper.addView(filter)
        createCeilingData()
        initTab()

    }

    private val mData = arrayListOf<CommonCardBean<Any>>()
    /**
     * removeAllViews runs first, so the container holds only one image. The image is full width
     * (-1 is MATCH_PARENT) and 148dp tall.
     */
    private fun addTopCeilingView(data: CommonCardBean<Any>) {
        val img: SimpleDraweeView =
                SimpleDraweeView(this)
        img.layoutParams =
                LinearLayout.LayoutParams(-1, SmartUtil.dp2px(148f))
        img.setImageURI("")
        ll_ceiling_container.removeAllViews()
        ll_ceiling_container.addView(img)
    }
    override fun requestOK(list: List<CommonCardBean<Any>?>) {
        TODO("Not yet implemented")
    }
    override fun initConfig() {
        // Setting mHasTable to true makes initView show the tab and pager layout, and lets initTab
        // run past its first check.
        mHasTable = true
    }

    override fun onRequestData() {
        TODO("Not yet implemented")
    }

    override fun requestError(msg: String?) {
        TODO("Not yet implemented")
    }

    override fun netWorkError() {
        TODO("Not yet implemented")
    }

    override fun addSelfCeilingView(){

    }

    private fun createCeilingData() {

    }

    /**
     * Holds a tab's display name and its type. Instances are kept in mTabs, which initTab clears.
     */
    data class TabBean(val name: String, val type: Int)


    /**
     * These listeners are singletons, so every instance of the activity shares them. They log the
     * tap and then pass the view to the Sensors analytics click tracker.
     */
    object ShareClickListener : View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(v: View?) {
            HealthLog.error("mylog", "点击了分享按钮")

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    object FilterClickListener : View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(v: View?) {
            HealthLog.error("mylog", "点击了筛选按钮")
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }
    }


}
