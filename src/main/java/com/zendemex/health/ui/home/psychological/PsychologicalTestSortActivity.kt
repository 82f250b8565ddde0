/*
 * Shows psychological test categories as tabs over a ViewPager, with one list fragment per
 * category. The category list arrives either through intent extras (list plus starting page) or,
 * when a categoryId extra is present, from a network request. initView sets up the indicator and
 * the pager adapter first, and onRequestData then either fetches categories or fills the pages
 * directly. setViewPageData rebuilds the titles and ids, binds the indicator to the pager and
 * selects mIndex. The pager's page count follows categoryIds, so no pages exist until
 * setViewPageData has run.
 */
package com.zendemex.health.ui.home.psychological

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import app.http.task.ParsedTask
import com.zendemex.health.adapter.ClassIndicatorAdapter

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.google.gson.reflect.TypeToken
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.TitleListData

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * Description     : 心理测试列表页
 */
class PsychologicalTestSortActivity : IActivity() {
    /**
     * Backing data for the pages; it is replaced by the intent list or cleared and refilled when
     * the request succeeds.
     */
    private var titleList = mutableListOf<TitleListData>()
    private val indicatorAdapter by lazy { ClassIndicatorAdapter() }
    /**
     * Page selected once the data is in place.
     */
    private var mIndex = 0
    private var categoryId = ""
    /**
     * Supplies the pager's page count and is filled only in setViewPageData.
     */
    private var categoryIds = arrayListOf<String>()
    private fun getTitleSortData() {
        val task = ParsedTask<List<TitleListData>>("/scale/getCategory", object : TypeToken<ResponseBean<List<TitleListData>>>() {}.type)
        disposables.add(HttpTool.start(task, object : Response<List<TitleListData>> {
            override fun onSuccess(response: List<TitleListData>?) {
                // A null response leaves the current list and pages unchanged.
                response ?: return
                titleList.clear()
                titleList.addAll(response)
                setViewPageData()
            }

            // Failures are ignored, so the pager stays empty when no list was passed in.
            override fun onFailure(code: Int, message: String?) {

            }


        }))
    }

    private fun setViewPageData() {
        val titles = mutableListOf<String>()
        // Clearing first keeps repeated calls from duplicating ids and inflating the page count.
        categoryIds.clear()
        for (index in titleList.indices) {
            titles.add(titleList[index].title)
            categoryIds.add(titleList[index].categoryId)
        }
        indicatorAdapter.clear()
        indicatorAdapter.addAll(titles)
        indicatorAdapter.notifyDataSetChanged()
        // Binding here ties indicator scrolling to pager swipes once the titles exist.
        ViewPagerHelper.bind(findViewById(R.id.magic_indicator),
                findViewById(R.id.view_pager))
        indicatorAdapter.setOnItemClickListener(object : ClassIndicatorAdapter.OnItemClickListener {
            override fun onItemClick(index: Int) {
                val viewPager = findViewById<ViewPager>(R.id.view_pager)
                viewPager.currentItem = index
            }
        })
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        // Needed because getCount reads categoryIds, which has just changed.
        viewPager.adapter?.notifyDataSetChanged()
        viewPager.setCurrentItem(mIndex, false)
    }


    override fun initView() {

        if (intent.getStringExtra("categoryId") != null) {
            categoryId = intent.getStringExtra("categoryId")!!
            // Page index is the id minus one, so "3" selects page 2; a non-numeric id throws
            // NumberFormatException. titleList stays empty here, so onRequestData fetches the
            // categories.
            mIndex = Integer.parseInt(categoryId) - 1
        } else {
            mIndex = intent.getIntExtra("index_page", 0)
            // With a passed-in list, onRequestData skips the network and builds the pages at once.
            titleList = intent.extras?.getSerializable("psychological_list") as MutableList<TitleListData>
        }
        //设置指示器
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = indicatorAdapter
        indicatorAdapter.lineWidth = 36
        indicatorAdapter.lineHeight = 8
        commonNavigator.isAdjustMode = false
        val magicIndicator = findViewById<MagicIndicator>(R.id.magic_indicator)
        magicIndicator.navigator = commonNavigator
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.offscreenPageLimit = 1
        viewPager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getCount(): Int {
                // This counts categoryIds, not titleList, so it stays zero until setViewPageData
                // fills the ids.
                return categoryIds.size
            }

            override fun getItem(position: Int): Fragment {

                // Each page receives only its category id and loads its own list.
                return PsychologicalTestSortFragment.newInstance(titleList[position].categoryId)
            }

        }

    }

    override fun onRequestData() {
        if (titleList.isEmpty()) {
            getTitleSortData()
        } else setViewPageData()
    }


    override fun initLayout(): Int {
        return R.layout.activity_psychological_test_sort
    }
}
