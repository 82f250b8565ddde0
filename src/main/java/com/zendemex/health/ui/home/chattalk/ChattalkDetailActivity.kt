/*
 * Hosts a filterable chat-talk list: a ViewPager of ChatTalkFragment pages sits under a bar of
 * four filter tabs (sort, gender, price, good-at). The title, key and value arrive as intent
 * extras, and the key and value are handed to each page created here. onRequestData loads the
 * filter options from the server, then adds the page and fills the lists that the sort, gender and
 * good-at popups show. The three popup views and the price tab all work on the same fragments
 * list, so the pages react to filter changes. Tab taps update a shared highlight through
 * setViewColor, which needs the view lists that initView fills.
 */
package com.zendemex.health.ui.home.chattalk

import com.zendemex.health.ui.home.chattalk.GenderFilterView

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.http.task.ParsedTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.GoodAtArrayBean
import com.zendemex.health.bean.SelectBean
import com.zendemex.health.bean.TagBean
import com.zendemex.health.ui.home.chattalk2.GoodasFilterView
import com.zendemex.health.ui.home.chattalk2.SortFilterView

class ChattalkDetailActivity: IActivity(), View.OnClickListener {
    /**
     * Holds the tab labels in the order sort, gender, price, good-at, the same indexes that
     * onClick passes to setViewColor.
     */
    private lateinit var arrayTextViewList: MutableList<TextView>
    /**
     * Holds the tab icons in the same index order as arrayTextViewList. Index 2 is the price icon,
     * which shows the sort direction rather than an arrow.
     */
    private lateinit var arrayImageViewList: MutableList<ImageView>

    private val sortFilterView: SortFilterView by lazy {
        SortFilterView()
    }
    private val genderFilterView: GenderFilterView by lazy {
        GenderFilterView()
    }
    private val goodAtFilterView: GoodasFilterView by lazy {
        GoodasFilterView()
    }

    /**
     * Backs the pager adapter, whose getCount reads this list live. It is also shared with the
     * three filter views, so they and the price tab can call setFilter on every page.
     */
    private val fragments: MutableList<ChatTalkFragment> = mutableListOf()

    private var sortList: List<TagBean> = ArrayList()
    private var genderList: List<TagBean> = ArrayList()
    private var goodAtList: ArrayList<TagBean> = ArrayList()
    // -1: no price order, 0: descending, 1: ascending
    private var priceOrderType = -1
    private var mKey:String? = null
    private var mValue:String? = null

    override fun initLayout(): Int = R.layout.activity_chattalk_detail

    /**
     * Colours the tab at index purple and all other tabs gray. It then always overwrites the price
     * icon to match priceOrderType, so that icon never shows the plain arrows.
     */
    private fun setViewColor(index: Int) {
        for (i in 0 until arrayImageViewList.size) {
            if (i == index) {
                arrayTextViewList[i].setTextColor(resources.getColor(R.color.color_b582ff))
                arrayImageViewList[i].setImageDrawable(resources.getDrawable(R.drawable.arr_down_yellow))
            } else {
                arrayTextViewList[i].setTextColor(resources.getColor(R.color.color_303030))
                arrayImageViewList[i].setImageDrawable(resources.getDrawable(R.drawable.arr_down_gray))
            }
        }

        if (priceOrderType == -1){
            arrayImageViewList[2].setImageDrawable(resources.getDrawable(R.drawable.iv_price_null))
        }else if (priceOrderType == 0){
            arrayImageViewList[2].setImageDrawable(resources.getDrawable(R.drawable.iv_price_xia))
        }else{
            arrayImageViewList[2].setImageDrawable(resources.getDrawable(R.drawable.iv_price_shang))
        }
    }

    override fun initView() {
        if (intent.getStringExtra("title") != null) {
            val title = findViewById<TopNavigationWidgets>(R.id.toolbar)
            title.setTitle(intent.getStringExtra("title")!!)
        }
        if (intent.getStringExtra("key") != null) {
            mKey = intent.getStringExtra("key")
        }
        if (intent.getStringExtra("value") != null) {
            mValue = intent.getStringExtra("value")
        }
        // All three popups receive the same anchor view and fragments list. The fragments list is
        // still empty here and is filled later by setViewPageData.
        sortFilterView.initView(mActivity, findViewById(R.id.line),fragments)
        genderFilterView.initView(mActivity, findViewById(R.id.line),fragments)
        goodAtFilterView.initView(mActivity, findViewById(R.id.line),fragments)

        arrayTextViewList = listOf(
            findViewById<TextView>(R.id.tv_sort),
            findViewById<TextView>(R.id.tv_gender),
            findViewById<TextView>(R.id.tv_price),
            findViewById<TextView>(R.id.tv_goodas)
        ).toMutableList()

        arrayImageViewList = listOf(
            findViewById<ImageView>(R.id.iv_sort),
            findViewById<ImageView>(R.id.iv_gender),
            findViewById<ImageView>(R.id.iv_price),
            findViewById<ImageView>(R.id.iv_goodas)).toMutableList()

        // Starts the price icon in the unordered state, matching the initial priceOrderType of -1.
        arrayImageViewList[2].setImageDrawable(resources.getDrawable(R.drawable.iv_price_null))

        findViewById<ViewPager>(R.id.view_pager).apply {
            // getCount and getItem read fragments directly, so any change to that list must be
            // followed by notifyDataSetChanged.
            adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
                override fun getCount(): Int = fragments.size
                override fun getItem(position: Int): Fragment = fragments[position]
            }
        }

        findViewById<LinearLayout>(R.id.ll_sort).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_gender).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_price).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_goodas).setOnClickListener(this)
    }

    /**
     * The tab cases depend on initView having set up the view lists and popups.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.ll_sort -> {
                sortFilterView.showTopDialog(sortList)
                setViewColor(0)
            }
            R.id.ll_price -> {
                // Cycles the price order. The first tap goes from -1 to 1 (ascending), the next
                // from 1 to 0, then back to 1; it never returns to -1.
                priceOrderType = if(priceOrderType == -1 || priceOrderType == 0) 1 else 0
                setViewColor(2)
                // Builds a map such as {"priceAsc": "1"} and hands it to every page.
                var filter: java.util.HashMap<String, String> = HashMap()
                filter.put("priceAsc",priceOrderType.toString())
                for(it in fragments){
                    it.setFilter(filter)
                }
            }
            R.id.ll_gender -> {
                genderFilterView.showTopDialog(genderList)
                setViewColor(1)
            }
            R.id.ll_goodas-> {
                goodAtFilterView.showTopDialog(goodAtList)
                setViewColor(3)
            }
        }
    }

    override fun onRequestData() {
        disposables.add(HttpTool.start(
                ParsedTask<SelectBean>("/zendemex/talk/getFilterItems", object : TypeToken<ResponseBean<SelectBean>>() {}.type),
                object : Response<SelectBean> {
                    override fun onSuccess(bean: SelectBean?) {
                        // Shows nothing when the body is null. Otherwise it creates the page and
                        // then stores the filter option lists.
                        bean?.run {
                            setViewPageData(goodAtArray)
                            sortList = sortArray
                            // Marks the first sort option as selected by default, so the server's
                            // sortArray must hold at least one entry.
                            sortList[0].checked = true

                            genderList = sexArray
                            // Gender likewise preselects its first option and needs a non-empty
                            // sexArray.
                            genderList[0].checked = true

                            // Copies each good-at entry into a TagBean built from its text and
                            // key, appending to goodAtList.
                            goodAtArray.forEach{
                                goodAtList.add(TagBean(it.text,it.key))
                            }
                        }
                    }

                    override fun onFailure(code: Int, error: String?) {
                        // Shows the server's error message as a toast; the tabs keep their empty
                        // option lists.
                        UIToast.show(this@ChattalkDetailActivity,error)
                    }
                }
        ))
    }

    private fun setViewPageData(titleList: List<GoodAtArrayBean>) {
        // Appends one page built from the key and value extras.
        fragments.add(ChatTalkFragment.newInstance(mKey,mValue))

        findViewById<ViewPager>(R.id.view_pager).apply {
            // Tells the adapter that fragments has grown, then shows the first page.
            adapter?.notifyDataSetChanged()
            currentItem = 0
        }
    }
}
