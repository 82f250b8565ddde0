/*
 * Shows a music home screen with a server-loaded banner, two tab titles bound to a ViewPager of
 * two MusicListFragment pages (list types 1 and 2), and a share button. The pager adapter reads
 * the fragments list directly, so pages appear only after the list is filled and the adapter is
 * notified. The share button maps the current page index to a share type, reuses that type's
 * cached list if it has one, and otherwise requests it. A successful non-empty response fills the
 * cache and opens the share dialog. Banner data comes from onRequestData and hides the banner on
 * an empty result or a failure.
 */
package com.zendemex.health.ui.music

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalTask
import com.google.gson.reflect.TypeToken
import com.to.aboomy.pager2banner.Banner
import com.zendemex.base.bean.ShareInfoBean
import com.zendemex.base.view.ImageButton
import com.zendemex.health.R
import com.zendemex.health.adapter.BannerAdapter
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.BannerSchoolBean
import com.zendemex.health.bean.EventBusBean
import app.health.util.StringUtils
import app.util2.init
import com.zendemex.health.adapter.ClassIndicatorAdapter
import app.notification.PlaybackDispatcher
import app.request.ShareInfoRequest
import app.share.ui.SharePlatformDialog
import app.http.task.ParsedTask
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicFragActivity : IActivity()
{


    /**
     * Cache for share type "1" (page 0), and typeSecondShareList for type "2". Each stays null
     * until its first non-empty response. An empty or null response leaves it unchanged, so the
     * next click sends the request again.
     */
    private var typeFirstShareList: ArrayList<ShareInfoBean>? = null
    private var typeSecondShareList: ArrayList<ShareInfoBean>? = null

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MusicFragActivity::class.java))
        }
    }

    private val bannerAdapter by lazy {
        BannerAdapter(mActivity, 148, "音乐首页")
    }

    private val indicatorAdapter by lazy {
        ClassIndicatorAdapter()
    }



    /**
     * Page order must match the tab titles, because the same index is used as the indicator
     * position, the pager's currentItem and the share-type choice.
     */
    private val fragments = ArrayList<MusicListFragment>()


    override fun initView() {

        val banner = findViewById<Banner>(R.id.banner)
        banner.init(this, bannerAdapter, true, 10f)

        val navigator = CommonNavigator(mActivity)
        navigator.adapter = indicatorAdapter
        indicatorAdapter.lineWidth = 20
        indicatorAdapter.padding = 90
        navigator.isAdjustMode = false
        val magicIndicator = findViewById<MagicIndicator>(R.id.magicIndicator)
        magicIndicator.navigator = navigator
        // Tab clicks move the pager to the same index. ViewPagerHelper.bind further down keeps the
        // indicator in step when the user swipes the pager.
        indicatorAdapter.setOnItemClickListener(object : ClassIndicatorAdapter.OnItemClickListener {
            override fun onItemClick(index: Int) {
                val viewPager = findViewById<ViewPager>(R.id.viewPager)
                viewPager.setCurrentItem(index)
            }

        })


//        指示器和viewPager的绑定
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // getCount reads fragments when it is called, so the adapter reports 0 pages until the
        // list is filled below.
        viewPager.adapter = object :
            FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }
        }
        ViewPagerHelper.bind(findViewById(R.id.magicIndicator), findViewById(R.id.viewPager))


        val arrayList = ArrayList<String>().apply {
            add("冥想音乐")
            add("白噪音")
        }
        // The newInstance arguments 1 and 2 are in the same order as the titles in arrayList.
        fragments.add(
            MusicListFragment.newInstance(
                1
            )
        )
        fragments.add(
            MusicListFragment.newInstance(
                2
            )
        )
        // Clearing first keeps the titles from being duplicated if this setup runs again.
        indicatorAdapter.clear()
        indicatorAdapter.addAll(arrayList)
        indicatorAdapter.notifyDataSetChanged()
        // The pager adapter was attached while fragments was empty, so it must be told the data
        // changed or it keeps showing no pages.
        findViewById<ViewPager>(R.id.viewPager).adapter?.notifyDataSetChanged()


        val btnShare = findViewById<ImageButton>(R.id.btn_share)
        // Any index other than 0 uses type "2". For example, on page 1 with no cached list,
        // getShareInfo("2") runs and the dialog opens from its response. A later click on that
        // page reuses typeSecondShareList.
        btnShare.setOnClickListener {
            val currentItem = findViewById<ViewPager>(R.id.viewPager).currentItem
            if (currentItem == 0) {
                if (typeFirstShareList.isNullOrEmpty()) {
                    getShareInfo("1")
                } else {
                    showShareDialog(typeFirstShareList!!)
                }
            } else {
                if (typeSecondShareList.isNullOrEmpty()) {
                    getShareInfo("2")
                } else {
                    showShareDialog(typeSecondShareList!!)
                }
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_music_frg
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the PlaybackDispatcher listener under key 1 when this screen is destroyed.
        PlaybackDispatcher.getInstance().removeListener(1)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onReceivedEventByType(event: EventBusBean) {
        when (event.type) {
        }
    }


    /**
     * The TypeToken passes the full generic type ResponseBean<List<BannerSchoolBean>> for parsing.
     * A plain class reference would lose it through erasure.
     */
    override fun onRequestData() {
        val task = ParsedTask<List<BannerSchoolBean>>(
            "/zendemex/music/musicHomeFocus",
            object : TypeToken<ResponseBean<List<BannerSchoolBean>>>() {}.type
        )

        disposables.add(HttpTool.start(
            task,
            object : Response<List<BannerSchoolBean>> {
                override fun onSuccess(data: List<BannerSchoolBean>) {
                    // An empty result hides the banner, but setItems still receives the empty
                    // list. onFailure below also hides the banner, and nothing retries the
                    // request.
                    if (StringUtils.isEmpty(data)) {
                        findViewById<Banner>(R.id.banner).visibility = View.GONE
                    }
                    bannerAdapter.setItems(data)

                }

                override fun onFailure(code: Int, message: String?) {
                    findViewById<Banner>(R.id.banner).visibility = View.GONE
                }


            }
        ))
    }


    /**
     * type is "1" or "2", as chosen by the share button. The dialog opens only from a non-empty
     * successful response.
     */
    private fun getShareInfo(type: String) {
        val task = ShareInfoRequest()
        task.addParams("type", type)
        disposables.add(HttpTool.start(task,
            object : Response<List<ShareInfoBean>?> {
                override fun onSuccess(shareInfoBeanList: List<ShareInfoBean>?) {

                    if (!shareInfoBeanList.isNullOrEmpty()) {

                        if (type == "1") {
                            // The list is created only on the first successful response. A later
                            // response for a type that is already cached is dropped.
                            if (!typeFirstShareList.isNullOrEmpty()) return
                            // The list is created at the size of the first response and then
                            // filled from it, so the cache holds exactly that response.
                            if (typeFirstShareList == null) {
                                typeFirstShareList = ArrayList(shareInfoBeanList.size)
                            }
                            typeFirstShareList!!.addAll(shareInfoBeanList)
                            showShareDialog(typeFirstShareList!!)
                        } else {
                            if (!typeSecondShareList.isNullOrEmpty()) return
                            if (typeSecondShareList == null) {
                                typeSecondShareList = ArrayList(shareInfoBeanList.size)
                            }
                            typeSecondShareList!!.addAll(shareInfoBeanList)
                            showShareDialog(typeSecondShareList!!)
                        }
                    }
                }
            }))
    }

    /**
     * Each call builds and shows a new bottom dialog from the given list. The remaining arguments
     * are passed through unchanged.
     */
    private fun showShareDialog(
        shareInfoBeanList: ArrayList<ShareInfoBean>
    ) {
        SharePlatformDialog(
            this,
            this,
            R.style.DialogBottom,
            shareInfoBeanList,
            "2",
            "音乐首页","",""
        ).show()
    }

}
