/*
 * Splits a list of navigation or mood items into pages of 2*num items and shows them as
 * horizontally swiped pages of a Banner found in the root view. initView must run before setData
 * or setData1, because both read the lateinit rootView and activity fields, and the lazy adapters
 * capture activity when first used. Each data method sets up the same bottom-centred indicator,
 * attaches its own adapter with autoplay off, and then passes that adapter the page list. Both
 * methods look up the same banner id, so whichever runs last decides the banner's adapter.
 */
package com.zendemex.health.ui.home.widget

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.zendemex.health.R
import com.zendemex.health.adapter.StableBannerAdapter
import com.zendemex.health.adapter.StableBannerAdapter1
import com.zendemex.health.bean.MoodImageAndContentBean
import com.zendemex.health.bean.NavBean

/**
 * num is the page-size factor: every page holds 2*num items, so the default of 5 gives 10 items
 * per page. It is also passed to both adapters.
 */
class StableAreaView(private val num: Int =5) {
    /**
     * Set only by initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    lateinit var activity: Activity

    /**
     * 创建适配器，使用懒加载模式，避免不必要的对象创建
     */
    private val bannerAdapter: StableBannerAdapter by lazy {
        StableBannerAdapter(activity, num, "")
    }
    val bannerAdapter1: StableBannerAdapter1 by lazy {
        StableBannerAdapter1(activity,num)
    }
    /**
     * 初始化视图
     * 此方法用于设置Activity和根视图
     *
     * @param activity 活动对象，用于操作视图和资源
     * @param rootView 根视图，包含本方法中需要操作的所有视图组件
     */
    fun initView(activity: Activity, rootView: View) {
        // 赋值Activity和根视图，以便后续方法调用
        this.activity = activity
        this.rootView = rootView
    }

    /**
     * Pages are subList views backed by navList, so later changes to navList show through them.
     */
    fun setData(navList: MutableList<NavBean>) {
        val banner = rootView.findViewById<Banner>(R.id.banner)
        val moreParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        moreParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        moreParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        moreParams.bottomMargin = SmartUtil.dp2px(1F)
        banner.setIndicator(
            IndicatorView(activity)
                .setIndicatorRatio(1F)
                .setIndicatorRadius(2F).setIndicatorSelectedRatio(3F)
                .setIndicatorSelectedRadius(3F).setIndicatorStyle(1)
                .setIndicatorColor(activity.resources.getColor(R.color.color_EEEEEE))
                .setIndicatorSelectorColor(activity.resources.getColor(R.color.color_b582ff))
                .setIndicatorSpacing(3F)
                .setParams(moreParams)
                .apply { setPadding(SmartUtil.dp2px(4F), SmartUtil.dp2px(2F), SmartUtil.dp2px(4F), SmartUtil.dp2px(2F)) }
        )
        banner.setOrientation(RecyclerView.HORIZONTAL)
        banner.setAutoPlay(false)
        banner.setAdapter(bannerAdapter)
        // 每页 2*num 项，最后不足一页的部分单独成页
        val pages = mutableListOf<List<NavBean>>()
        // Pages hold 2*num items each, so num must be positive or this divides by zero. With num=5
        // and 23 items, fullPages=2 and the pages are [0,10), [10,20) and [20,23).
        val fullPages = navList.size / (2*num)
        Log.e("aa", "b $fullPages ")
        // The range includes fullPages, so the loop makes one extra pass for the remainder. With
        // num=5 and 20 items, fullPages=2 and the pass at i=2 starts at 20, which equals the size,
        // so it adds nothing.
        for (i in 0..fullPages) {
            if (i < fullPages) {
                pages.add(navList.subList((2*num) * i, (2*num) * (i + 1)))
            } else {
                // This check keeps an exactly divisible list from ending with an empty page. An
                // empty list gives fullPages=0, and start 0 equals size 0, so pages stays empty.
                if ((2*num) * i != navList.size) {
                    pages.add(navList.subList((2*num) * i, navList.size))
                }
            }
        }
        bannerAdapter.setItems(pages)
    }

    /**
     * Mirrors setData for MoodImageAndContentBean items, but uses bannerAdapter1.
     */
    fun setData1(navList: MutableList<MoodImageAndContentBean>) {
        val banner = rootView.findViewById<Banner>(R.id.banner)
        val moreParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        moreParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        moreParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        moreParams.bottomMargin = SmartUtil.dp2px(1F)
        banner.setIndicator(
            IndicatorView(activity)
                .setIndicatorRatio(1F)
                .setIndicatorRadius(2F).setIndicatorSelectedRatio(3F)
                .setIndicatorSelectedRadius(3F).setIndicatorStyle(1)
                .setIndicatorColor(activity.resources.getColor(R.color.color_EEEEEE))
                .setIndicatorSelectorColor(activity.resources.getColor(R.color.color_b582ff))
                .setIndicatorSpacing(3F)
                .setParams(moreParams)
                .apply { setPadding(SmartUtil.dp2px(4F), SmartUtil.dp2px(2F), SmartUtil.dp2px(4F), SmartUtil.dp2px(2F)) }
        )
        banner.setOrientation(RecyclerView.HORIZONTAL)
        banner.setAutoPlay(false)
        banner.setAdapter(bannerAdapter1)
        // 每页 2*num 项，最后不足一页的部分单独成页
        val pages = mutableListOf<List<MoodImageAndContentBean>>()
        // With num=5 and 7 items, fullPages=0, so the single pass at i=0 adds one page [0,7).
        val fullPages = navList.size / (2*num)
        Log.e("aa", "b $fullPages ")
        for (i in 0..fullPages) {
            if (i < fullPages) {
                pages.add(navList.subList((2*num) * i, (2*num) * (i + 1)))
            } else {
                if ((2*num) * i != navList.size) {
                    pages.add(navList.subList((2*num) * i, navList.size))
                }
            }
        }
        bannerAdapter1.setItems(pages)
        // Called only after the pages are set. Its result is not used here.
        bannerAdapter1.getSelect()
    }
}
