/*
 * Lays out a list of navigation items or mood entries as horizontally swiped banner pages, each
 * page holding up to num * 2 entries. initView must run first, because both setters read rootView
 * and the lazily built adapters read activity on first use. setData and setData1 repeat the same
 * steps: find the banner, attach a bottom-centred indicator, turn off auto play, bind an adapter,
 * then split the list into pages for that adapter.
 */
package app.home.widget

import android.app.Activity
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager2.widget.ViewPager2
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.zendemex.base.R
import com.zendemex.health.adapter.StableBannerAdapter
import com.zendemex.health.adapter.StableBannerAdapter1
import com.zendemex.health.bean.MoodImageAndContentBean
import com.zendemex.health.bean.NavBean

/**
 * 稳定区域组件，包含banner
 * */
class StableAreaView(private val mType: String, private val num: Int = 5) {

    /**
     * Tab name constants; nothing in this class reads them, they are values callers can pass as
     * mType.
     */
    companion object {
        const val TAB_HOME = "首页"//首页
        const val TAB_CONSULT = "咨询首页"//咨询首页
        const val TAB_EVALUATE = "测评首页"//测评首页
        const val TAB_MOOD_CALENDAR = "心情日历"//心情日历
    }

    /**
     * Both are set only by initView; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    lateinit var activity: Activity

    /**
     * Built on first access inside setData, so activity must already be set; num and mType are
     * fixed at that moment.
     */
    private val bannerAdapter: StableBannerAdapter by lazy {
        StableBannerAdapter(activity, num, mType)
    }

    /**
     * Public so callers can reach the mood adapter after setData1 has filled it.
     */
    val bannerAdapter1: StableBannerAdapter1 by lazy {
        StableBannerAdapter1(activity, num)
    }

    fun initView(activity: Activity, rootView: View) {
        this.activity = activity
        this.rootView = rootView
    }

    /**
     * 设置banner数据
     * */
    fun setData(navList: List<NavBean>) {
        // An empty list leaves the banner untouched, keeping whatever pages it showed before.
        if (navList.isEmpty()) return
        val banner: Banner = rootView.findViewById(R.id.banner)
        // The indicator sits centred along the bottom edge of the banner, 1dp above it.
        val indicatorParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT)
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        indicatorParams.bottomMargin = SmartUtil.dp2px(1f)
        val indicatorView = IndicatorView(activity).setIndicatorRatio(1f).setIndicatorRadius(2f)
                .setIndicatorSelectedRatio(3f).setIndicatorSelectedRadius(3f)
                .setIndicatorStyle(1)
                .setIndicatorColor(ResourcesCompat.getColor(activity.resources, R.color.color_EEEEEE, null))
                .setIndicatorSelectorColor(ResourcesCompat.getColor(activity.resources, R.color.color_b582ff, null))
                .setIndicatorSpacing(3f)
                .setParams(indicatorParams)
        indicatorView.setPadding(SmartUtil.dp2px(4f), SmartUtil.dp2px(2f), SmartUtil.dp2px(4f), SmartUtil.dp2px(2f))
        banner.setIndicator(indicatorView)
        banner.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
        banner.setAutoPlay(false)
        banner.setAdapter(bannerAdapter)

        val imgList: MutableList<List<NavBean>> = mutableListOf()
        val size = navList.size
        // Count of full pages; with num = 5 a page holds 10 items, so 23 items give groupSize = 2.
        val groupSize = size / (num * 2)

        // 每页 num * 2 个，最后一页放余下的
        for (i in 0..groupSize) {
            // The loop runs groupSize + 1 times: full pages first, then one partial page only if
            // items remain. With 23 items that is 0..10, 10..20, then 20..23; with 20 items the
            // last pass finds 20 == size and adds nothing.
            if (i < groupSize) {
                imgList.add(navList.subList(num * 2 * i, num * 2 * (i + 1)))
            } else if (num * 2 * i != navList.size) {
                imgList.add(navList.subList(num * 2 * i, size))
            }
        }
        bannerAdapter.setItems(imgList)
    }


    /**
     * 设置心情banner数据
     * */
    fun setData1(navList: List<MoodImageAndContentBean>) {
        // There is no empty check here, so an empty list gives groupSize 0, the single pass adds
        // nothing, and the adapter receives an empty page list.
        val banner: Banner = rootView.findViewById(R.id.banner)
        val indicatorParams = RelativeLayout.LayoutParams((RelativeLayout.LayoutParams.WRAP_CONTENT), (RelativeLayout.LayoutParams.WRAP_CONTENT))
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        indicatorParams.bottomMargin = SmartUtil.dp2px(1f)
        val indicatorView = IndicatorView(activity).setIndicatorRatio(1f).setIndicatorRadius(2f)
            .setIndicatorSelectedRatio(3f).setIndicatorSelectedRadius(3f)
            .setIndicatorStyle(1)
            .setIndicatorColor(activity.resources.getColor(R.color.color_EEEEEE))
            .setIndicatorSelectorColor(activity.resources.getColor(R.color.color_b582ff))
            .setIndicatorSpacing(3f)
            .setParams(indicatorParams)

        indicatorView.setPadding(
            SmartUtil.dp2px(4f),
            SmartUtil.dp2px(2f),
            SmartUtil.dp2px(4f),
            SmartUtil.dp2px(2f)
        )
        banner.setIndicator(indicatorView)
        banner.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
        banner.setAutoPlay(false)
        banner.setAdapter(bannerAdapter1)

        val moodPages: MutableList<List<MoodImageAndContentBean>> = mutableListOf()
        val size = navList.size
        // Same paging as setData: each page holds num * 2 entries and the remainder goes on a
        // final page.
        val groupSize = size / (num * 2)
        // 每页 num * 2 个，最后一页放余下的
        for (i in 0..groupSize) {
            if (i < groupSize) {
                moodPages.add(navList.subList(num * 2 * i, num * 2 * (i + 1)))
            } else if (num * 2 * i != navList.size) {
                moodPages.add(navList.subList(num * 2 * i, size))
            }
        }

        bannerAdapter1.setItems(moodPages)
        bannerAdapter1.getSelect()
    }

}
