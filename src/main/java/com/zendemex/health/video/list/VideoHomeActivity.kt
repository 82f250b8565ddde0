/*
 * Builds a tabbed screen of consultant video lists from card data. onLoadDataSuccess first gives
 * expand-widget cards from the raw list to addExpandWidget. It then passes tab cards from the
 * filtered, grouped list to addTab. addTab parses a card into tab beans and keeps those with a
 * title and a usable scheme. It builds the title strip on the MagicIndicator and one
 * ConsultantVideoListFragment per tab, with the scheme as its originUrl, and attaches them to the
 * ViewPager. mFragments and the pager are rebuilt on each addTab call, so the last card that
 * yields usable tabs decides the screen.
 */
package com.zendemex.health.video.list

import com.zendemex.health.adapter.MyFragmentPagerAdapter
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.config.AppConstants
import app.util2.GsonUtils
import app.home.function.CategoryTitleAdapter
import com.ixrorel.basic.log.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.health.R
import com.zendemex.health.base.HealthTabCardNoTopActivity
import com.zendemex.health.bean.CourseTabBean
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class VideoHomeActivity : HealthTabCardNoTopActivity() {

    /**
     * This is the same list handed to MyFragmentPagerAdapter, so clearing it in addTab also
     * empties the list that adapter holds.
     */
    private val mFragments = arrayListOf<ConsultantVideoListFragment>()

    override fun onLoadDataSuccess(
        data: List<CommonCardBean<Any>>,
        headInfo: CommonHeadInfo?
    ) {

        // This pass reads the unfiltered data. Expand widgets are added before filterList and
        // dealCardGroup run, so those steps cannot drop them.
        data.forEach { item ->
            when (item.cardType) {
                AppConstants.EventCodes.CODE_106 -> {
                    addExpandWidget(item)
                }
                else -> {
                }
            }
        }
        val dealData = data.let { dealCardGroup(filterList(it)) }

        dealData.forEach { item ->
            when (item.cardType) {
                // Every CODE_125 card calls addTab. With two such cards, the second one's usable
                // tabs replace the first one's.
                AppConstants.EventCodes.CODE_125 -> {

                    addTab(item)
                }
                else -> {
                }
            }
        }


    }

    /**
     * 解析TAB
     */
    private fun addTab(data: CommonCardBean<Any>) {
        try {
            // The TypeToken keeps the List<CourseTabBean> element type so the parser can build
            // typed beans. A null or empty result returns before any view is touched.
            val type = object : TypeToken<List<CourseTabBean>>() {}.type
            val categories = GsonUtils.parseWithType<List<CourseTabBean>>(data.item,type)
            if (categories == null || categories.isEmpty()) {
                return
            }
            val filterTabBean = categories.filter {
                // A scheme counts as unusable when it is null, empty or the literal text "null".
                return@filter !it.title.isNullOrEmpty() && !it.scheme.isNullOrEmpty() && it.scheme != "null"
            }
            // Tabs without a title or a usable scheme are dropped. If none remain, the existing
            // tabs and pages stay unchanged.
            if (filterTabBean.isEmpty()) return
            val titles = arrayListOf<String>()
            for (categoryBean in filterTabBean) {
                // The !! cannot fail here, because the filter kept only beans with a non-empty
                // title.
                titles.add(categoryBean.title!!)
            }
            val ctNormalColor = ContextCompat.getColor(this, R.color.black88)
            val ctSelectColor = ContextCompat.getColor(this, R.color.black66)
            val titleAdapter =
                CategoryTitleAdapter(ctNormalColor, ctSelectColor, 18f, 16f)
            val commonNavigator = CommonNavigator(this)
            titleAdapter.setUnderlined(true)
            titleAdapter.padding = 36
            titleAdapter.lineWidthDp = 12
            // Adjust mode is on for one or two titles and off for three or more.
            commonNavigator.isAdjustMode = (titles.size < 3)
            val magicIndicator = findViewById<MagicIndicator>(R.id.magic_indicator)
            magicIndicator.navigator = commonNavigator
            commonNavigator.setLineTopMargin(4f)
            commonNavigator.adapter = titleAdapter

            // The titles are cleared first, so they replace rather than add to what the adapter
            // held before.
            titleAdapter.clearTitles()
            titleAdapter.addTitles(titles)
            titleAdapter.notifyDataSetChanged()

            // Fragments are rebuilt on every call, one page per title.
            mFragments.clear()
            filterTabBean.forEach {
                val scheme = it.scheme
                // This repeats the filter's scheme test, so every kept tab gets exactly one
                // fragment. Fragment i therefore lines up with title i.
                if (!scheme.isNullOrEmpty() && scheme != "null") {
                    mFragments.add(ConsultantVideoListFragment.newInstance("",scheme))
                }
            }
            // Every page allows pull-to-refresh and load-more and shows a loading animation and a
            // footer.
            mFragments.forEach {
                it.setCanRefresh(true)
                it.setCanLoadMore(true)
                it.setLoadingAnimEnable(true)
                it.setOutNeedFooter(true)
            }
            // The pager is detached from its old adapter before the adapter over the rebuilt
            // fragment list is set.
            findViewById<ViewPager>(R.id.view_pager).adapter = null
            findViewById<ViewPager>(R.id.view_pager).adapter =
                MyFragmentPagerAdapter(supportFragmentManager,mFragments)
            // bind makes pager swipes move the indicator. The title click listener below makes
            // title taps move the pager, so the two stay in step both ways.
            ViewPagerHelper.bind(
                findViewById<MagicIndicator>(R.id.magic_indicator), findViewById(
                    R.id.view_pager
                )
            )
            titleAdapter.setListener(object : CategoryTitleAdapter.OnTitleClickListener {
                override fun onItemClick(position: Int) {
                    findViewById<ViewPager>(R.id.view_pager).currentItem = position
                }
            })
            // 重新设置刷新
            findViewById<ViewPager>(R.id.view_pager).adapter?.notifyDataSetChanged()
        } catch (e: Throwable) {
            // Any Throwable in the steps above, including a parse failure, is logged as Gson JSON
            // under "mylog" and not rethrown. The views stay in whatever state they had reached.
            Log.d("mylog", "解析咨询师视频列表tab出错了 --- ${Gson().toJson(e)}")
        }
    }
}
