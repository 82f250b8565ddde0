/*
 * Shows the course home screen: a toolbar search box, then cards from a paged card response that
 * become hot news and banner views stacked in a container, plus a tab strip with one course list
 * page per tab. The base activity parses responses with the type token and adapter set in
 * initConfig and hands the cards to onLoadDataSuccess. That method clears and refills the
 * container and passes tab cards to bindTabCard. The search box is built once in initPresenter;
 * each load refreshes its hot keyword, and a login event requests the data again so the same path
 * reruns.
 */
package com.zendemex.health.ui.course

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R
import com.zendemex.health.base.ITabCardNoTopActivity
import com.zendemex.health.bean.CourseTabBean
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.ui.common.adapter.ICommonAdapter

import app.consult.route.ConsultRouter
import app.util2.DisplayUtils
import app.util2.GsonUtils
import app.util2.UrlRouter
import app.util2.UrlTracker
import app.home.function.CategoryTitleAdapter
import app.config.AppConstants.EventCodes

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class CourseHomeActivity: ITabCardNoTopActivity<CommonCardBean<Any>>() {
  private var searchView: TextSwitcher? = null
  private var hotKey: String? = null

  /**
   * Subclassing TypeToken keeps the full generic type at runtime, which Gson needs to build
   * CourseTabBean objects instead of raw maps.
   */
  private class CourseTabListType: TypeToken<List<CourseTabBean>>()
  private class CommonPageCardType: TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any>>>>()

  override fun initConfig() {
    /**
     * Responses must be a page of cards wrapped in a ResponseBean, since the base class parses
     * them with this type.
     */
    mJsonTypeToken = CommonPageCardType().type

    mAdapter = ICommonAdapter(this)
  }

  override fun initPresenter() {
    super.initPresenter()

    isLastPage()

    findViewById<View>(R.id.divider)?.visibility = View.GONE
    // Load-more stays off on the outer refresh layout; bindTabCard later turns off pull-to-refresh
    // there too and gives both to each tab fragment.
    findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onLogin(loginStateEvent: LoginStateEvent) {
    if(LoginStateEvent.isLoginSuccess(loginStateEvent.state)) {
      requestData(true)
    }
    if(1 == loginStateEvent.state) {
      requestData(true)
    }
  }

  override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, info: CommonHeadInfo?) {
    data.forEach {
      // CODE_106 cards go to addExpandWidget before the container is rebuilt.
      if(it.cardType == EventCodes.CODE_106) {
        addExpandWidget(it)
      }
    }

    // The keyword comes from mHeadInfo, not the info parameter; an empty key or the literal string
    // "null" leaves the switcher text unchanged, though hotKey still takes the new value.
    mHeadInfo?.let {
      hotKey = it.hotKey
      if(hotKey?.isNotEmpty() == true && hotKey != "null") {
        searchView?.setText(hotKey)
      }
    }


    dealCardGroup(filterList(data)).let {
      // The container is cleared only when grouped cards exist, so an empty result keeps the
      // previous views.
      if(it.isNotEmpty()) {
        findViewById<LinearLayout>(R.id.container_view).removeAllViews()
      }

      it.forEach {
        // Views are appended in card order; card types other than these three add nothing.
        when (it.cardType) {
          EventCodes.CODE_117 -> {
            addHotNewsView(it)?.let { hotView ->
              findViewById<LinearLayout>(R.id.container_view).addView(hotView)
            }
          }
          EventCodes.CODE_101 -> {
            addBannerView(it)?.let { bannerView ->
              findViewById<LinearLayout>(R.id.container_view).addView(bannerView)
            }
          }
          EventCodes.CODE_118 -> {
            bindTabCard(it)
          }
        }
      }
    }

  }

  // Puts the search box with the rotating hot keyword into the toolbar
  private fun isLastPage() {
    removeButtonView()

    // Inflated without a parent, so its size and margins come only from searchParams.
    var searchRoot = LayoutInflater.from(this).inflate(R.layout.app_item_search, null)
    searchView = searchRoot.findViewById<TextSwitcher>(R.id.tv_search_view)
    searchView?.let {
      // The factory supplies the TextViews the switcher alternates between on each setText.
      it.setFactory{
        createSearchTextView()
      }
    }

    // 34dp tall, filling the toolbar width minus 50dp on the left and 18dp on the right.
    var searchParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(this, 34F))
    searchParams.leftMargin = DisplayUtils.dpToPx(this, 50F)
    searchParams.rightMargin = DisplayUtils.dpToPx(this, 18F)
    searchParams.gravity = Gravity.CENTER_VERTICAL
    searchRoot.setOnClickListener {
      // A null or empty keyword is sent as an empty hotKey parameter.
      val key = if (hotKey.isNullOrEmpty()) "" else hotKey
      UrlRouter.getInstance().openUrl(this,  "zdhealth://course/list?containerId=20102&pageType=1001&appBusinessId=103&fromType=1&hotKey=$key")
      buildTask()
    }
    mToolBar?.addView(searchRoot, searchParams)
  }

  private fun createSearchTextView(): View {
    var textView = TextView(this)
    // The literal exceeds Int range, so Kotlin types it as Long; toInt keeps the same 32 bits as
    // an ARGB color.
    textView.setTextColor(0x80334054.toInt())
    textView.textSize = 13F
    textView.setMaxLines(1)
    textView.gravity = Gravity.CENTER_VERTICAL
    return textView
  }



  // Builds the tab strip and one course list page per tab that has a scheme
  private fun bindTabCard(cardBean: CommonCardBean<Any>) {
    try {
      // A null or empty parse result returns early and leaves any earlier tabs in place; parse
      // errors fall to the catch below.
      val tabList = GsonUtils.parseWithType(cardBean.item, CourseTabListType().type) as List<CourseTabBean>?
      if(tabList.isNullOrEmpty() == true) return

      val hasTabs = tabList.filter {
        !it.title.isNullOrEmpty() && !it.scheme.isNullOrEmpty() && it.scheme != "null"
      }

      if(hasTabs.isEmpty()) {
        return;
      }

      findViewById<LinearLayout>(R.id.ll_num_wrapper).visibility = View.VISIBLE
      cardBean.albumNum.let {
        findViewById<AppCompatTextView>(R.id.tv_study_num).text = "${it}"
      }

      findViewById<LinearLayout>(R.id.ll_num_wrapper).setOnClickListener {
        // Logged-in users open the card's scheme when it is set and not "null"; others go to
        // ConsultRouter.openByType.
        if (CurrentData.getInstance().isLoggedIn()) {
          cardBean.scheme.let {
            if(it.isNullOrEmpty() || it == "null") {
              return@let
            }
            UrlRouter.getInstance().openUrl(this, it)
          }
        } else {
          ConsultRouter.openByType(this)
        }
      }

      // Indexes are positions in hasTabs; for tabs A, B, C with only B new, titles is [A, B, C],
      // newIndexs is [1] and newIcons holds B's icon. Both lists stay null when no tab is new.
      var newIndexs: ArrayList<Int>? = null
      var newIcons: ArrayList<String>? = null
      val titles = hasTabs.withIndex().map { (index, tab) ->
        if(tab.isNew() == 1) {
          if (newIndexs == null) newIndexs = ArrayList(hasTabs.size)
          newIndexs!!.add(index)

          if (newIcons  == null) newIcons = ArrayList(hasTabs.size)
          newIcons!!.add(tab.icon)
        }
        // Safe because hasTabs keeps only tabs with a non-empty title.
        tab.title!!
      }

      val normalColor = ContextCompat.getColor(this, R.color.black88)
      val selectColor = ContextCompat.getColor(this, R.color.black66)

      val navigatorAdapter = CategoryTitleAdapter(normalColor, selectColor, 18F, 16F)
      val commonNavigator = CommonNavigator(this)
      commonNavigator.setSpecialCorner(newIndexs, newIcons)
      navigatorAdapter.padding = 36
      navigatorAdapter.lineWidthDp = 12

      commonNavigator.isAdjustMode = false
      val indicator = findViewById<MagicIndicator>(R.id.magic_indicator)
      indicator.setNavigator(commonNavigator)

      commonNavigator.adapter = navigatorAdapter
      navigatorAdapter.clearTitles()
      navigatorAdapter.addTitles(titles)
      navigatorAdapter.notifyDataSetChanged()

      // Pages are built only for titled tabs whose scheme is neither empty nor the literal "null";
      // hasTabs already holds only such tabs, so each title has its page.
      val fragmentList = hasTabs.filter {
        val link = it.scheme
        if(link.isNullOrEmpty() || link == "null") {
          false
        } else {
          true
        }
      }.map {
        CourseListFragment.newInstance("", it.scheme)
      }

      fragmentList.forEach {
        Log.d("mylog", "fragment is ---- $it")
      }


      // The outer layout stops refreshing; each fragment below handles refresh and load-more
      // itself.
      findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
      findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableRefresh(false)

      fragmentList.forEach {
        it.setCanRefresh(true)
        it.setCanLoadMore(true)
        it.setLoadingAnimEnable(true)
      }

      // Clearing the adapter first makes the pager destroy the old adapter's pages, detaching
      // their fragments, before the new list is attached.
      findViewById<ViewPager>(R.id.view_pager).adapter = null
      val fms = supportFragmentManager.fragments
      Log.d("mylog", "last fragment is $fms")
      findViewById<ViewPager>(R.id.view_pager).adapter = MyFragmentPagerAdapter(supportFragmentManager, fragmentList)


      // Links pager scrolling and selection to the indicator; the listener below covers the other
      // direction, title taps moving the pager.
      ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magic_indicator), findViewById<ViewPager>(R.id.view_pager))

      navigatorAdapter.setListener(object: CategoryTitleAdapter.OnTitleClickListener{
        override fun onItemClick(index: Int) {
          findViewById<ViewPager>(R.id.view_pager).currentItem = index
        }
      })

      findViewById<ViewPager>(R.id.view_pager).adapter?.notifyDataSetChanged()
    } catch (e: Throwable) {
      // Any failure in parsing or view setup skips the remaining steps and is only logged.
      Log.d("mylog", "解析课程首页tab出错了 --- ${Gson().toJson(e)}")
    }
  }


  private fun buildTask() {
    val trackParams: MutableMap<String, Any> = mutableMapOf()
    // Fixed page label sent with every search click event.
    trackParams["current_page"] = "课程主页"
    UrlTracker.trackEvent("SearchClick", trackParams)
  }

  /**
   * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed; the others stay
   * at most started.
   */
  class MyFragmentPagerAdapter(val fm: FragmentManager, val fragmentList: List<CourseListFragment>): FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int {
      return fragmentList.size
    }

    override fun getItem(position: Int): Fragment {
      return fragmentList[position]
    }

    /**
     * FragmentPagerAdapter tags fragments by item id and reuses a tagged fragment instead of
     * calling getItem; an id per fragment instance makes a rebuilt list show its new fragments
     * rather than old ones at the same positions.
     */
    override fun getItemId(position: Int): Long {
      return System.identityHashCode(fragmentList[position]).toLong()
    }
  }
}
