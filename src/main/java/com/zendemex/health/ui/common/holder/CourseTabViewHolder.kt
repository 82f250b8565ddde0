/*
 * Binds a list card to a row of course tabs above a ViewPager of course list pages, plus a count
 * label that opens a link when tapped. bindData parses the card's items into tab beans and drops
 * unusable ones, then builds the title navigator and one CourseListFragment per remaining tab. It
 * pairs the indicator and the pager in both directions. A counter shared by every instance gives
 * each bind its own range of page ids.
 */
package com.zendemex.health.ui.common.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixrorel.basic.log.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R
import com.zendemex.health.bean.CourseTabBean
import com.zendemex.health.ui.course.CourseListFragment
import app.health.util.HealthLog
import app.util2.UrlRouter
import app.util2.ClickProxy
import app.util2.GsonUtils
import app.home.function.CategoryTitleAdapter
import app.consult.route.ConsultRouter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class CourseTabViewHolder(itemView: View, context: Context) : IRecycleViewHolder(itemView, context) {

    /**
     * The `!!` lookups throw during construction if the item layout lacks any of these views.
     */
    private val tabView: MagicIndicator = findView<MagicIndicator>(R.id.course_tab_view)!!

    private val pagerView: ViewPager = findView<ViewPager>(R.id.course_vp_view)!!

    private val numWrapperView : LinearLayout = findView<LinearLayout>(R.id.course_tab_study_wrapper)!!

    private val studyNumView: AppCompatTextView = findView<AppCompatTextView>(R.id.course_tab_name_view)!!

    /**
     * -1 means no tab is re-selected after binding; any other value is applied without animation
     * at the end of bindData.
     */
    private var mSelectTab = -1

    private companion object {
        /**
         * Shared by all instances; each bind reserves a block as long as its tab list. For
         * example, a first bind with 3 tabs gets ids 0 to 2, and a later bind with 2 tabs gets 3
         * and 4. FragmentPagerAdapter tags fragments by item id, so new ids stop fragments from an
         * earlier bind being reused.
         */
        private var pageIdSeed = 0L
    }

    /**
     * Any exception is caught and logged, and the item then keeps whatever visibility it had
     * before.
     */
    fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            Log.d("mylog", "cardBean is ${Gson().toJson(cardBean)}")

            val listType =
                object : TypeToken<List<CourseTabBean>>() {}.type
            // The TypeToken keeps the generic element type, so Gson builds CourseTabBean objects
            // instead of maps.
            val resultData = GsonUtils.parseWithType(cardBean.item, listType)
                    as List<CourseTabBean>?

            if (resultData == null || resultData.isEmpty()) {
                itemView.visibility = View.GONE
                return
            }
            // tabs without a title are not shown
            val newData = mutableListOf<CourseTabBean>()
            // Keep only tabs with a non-empty title and a scheme. This is what lets the lists below
            // use `!!` on `title` and `scheme` safely.
            resultData.forEach {
                if (!it.title.isNullOrEmpty() && it.scheme != null) newData.add(it)
            }
            if (newData.isEmpty()) {
                itemView.visibility = View.GONE
                return
            } else {
                itemView.visibility = View.VISIBLE
            }
            Log.d("mylog", "resultData is ${Gson().toJson(newData)}")
            val adapter =
                CategoryTitleAdapter(
                    ContextCompat.getColor(context, R.color.black88),
                    ContextCompat.getColor(context, R.color.black66),
                    18f,
                    16f
                )
            val commonNavigator = CommonNavigator(context)
            commonNavigator.adapter = adapter
            adapter.padding = 36
            adapter.lineWidthDp = 12
            // With adjust mode off, tabs keep their own widths and are not stretched to fill the
            // bar.
            commonNavigator.isAdjustMode = false
            tabView.navigator = commonNavigator
            // These titles feed the navigator, and their count is also the pager's page count.
            val list = ArrayList<String>(newData.size)
            newData.forEach {
                list.add(it.title!!)
            }
            adapter.clearTitles()
            adapter.addTitles(list)
            adapter.notifyDataSetChanged()
            val fragmentList = ArrayList<Fragment>(newData.size)
            newData.forEach {
                // Tabs without a `scheme` were dropped above, so it is always set here.
                val scheme = it.scheme!!
                fragmentList.add(CourseListFragment.newInstance("/cms/album/getList", scheme))
            }
            // In any other context the tabs are still shown, but no pager adapter is attached.
            if (context is FragmentActivity) {
                Log.d("mylog", "是FragmentActivity")
                val fragmentManager = (context as FragmentActivity).supportFragmentManager
                // `also` returns the seed before the increment, so this bind's ids start at the
                // old value.
                val pageIdBase = pageIdSeed.also { pageIdSeed += list.size }
                pagerView.adapter = object :
                    FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    override fun getItem(position: Int) = fragmentList[position]
                    override fun getCount() = list.size
                    override fun getItemId(position: Int) = pageIdBase + position
                }
                // This makes the indicator follow the pager; the listener below covers the other
                // direction, moving the pager when a title is tapped.
                ViewPagerHelper.bind(tabView, pagerView)
                adapter.setListener(object : CategoryTitleAdapter.OnTitleClickListener {
                    override fun onItemClick(index: Int) {
                        pagerView.currentItem = index
                    }

                })
                pagerView.adapter?.notifyDataSetChanged()
            } else {
                HealthLog.error("mylog", "不是FragmentActivity")
            }
            if (mSelectTab != -1) {
                pagerView.setCurrentItem(mSelectTab, false)
            }
            studyNumView.text = cardBean.albumNum.toString()

            numWrapperView.setOnClickListener(ClickProxy(
                View.OnClickListener {
                    // Logged-in users open the card's scheme, skipping an empty value or the
                    // literal text "null". Anyone else is sent to ConsultRouter.openByType
                    // instead.
                    if (CurrentData.getStoreInstance().isLogin()) {
                        val url = cardBean.scheme
                        if (!url.isNullOrEmpty() && url != "null") {
                            UrlRouter.getInstance().openUrl(context, url)
                        }
                    } else {
                        ConsultRouter.openByType(context)

                    }
                }
            ))

        } catch (e: Exception) {
            HealthLog.error("mylog", "course tab 解析失败 $e")
        }


    }

}
