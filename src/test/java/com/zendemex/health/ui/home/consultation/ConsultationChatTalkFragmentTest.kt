/*
 * Drives the consultation lists under Robolectric against a loopback backend that is started once
 * for the class, and checks what each list shows. One test opens the consult tab by its link and
 * waits for each child page to show its first title. It then checks the rows' titles, the pager
 * position and the session's tab type before and after switching tabs. The other tests attach
 * small BaseRefreshFragment subclasses to a bare activity and record each list their requestOK
 * receives, so filters, refreshes and a retried load-more can be checked by call count.
 */
package com.zendemex.health.ui.home.consultation

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.config.AppConstants
import app.http.LoopbackBackend
import app.util2.UrlRouter
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.bean.ResponseDataBean
import com.zendemex.base.BaseRefreshFragment
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.adapter.ConsultationAdapter
import com.zendemex.health.bean.ConsultationListBean
import com.zendemex.health.ui.home.HomeRequests.await
import com.zendemex.health.ui.home.HomeRequests.awaitText
import com.zendemex.health.ui.home.chattalk.ChatTalkFragment
import com.zendemex.health.ui.more.CommonFragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Consult tab, as its link (/doctor/consult_index) opens it: its two pages load the consultants and the talkers from the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class ConsultationChatTalkFragmentTest {

    /**
     * Re-initialises the application's request setup before every test; the backend itself is
     * started earlier, in startBackend.
     */
    @Before
    fun initRequest() {
        MyApplication.getInstance().initRequest(false)
    }

    @Test
    fun consultTabListsConsultantsThenTalkers() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Opening the link starts an activity from host; the intent it started is taken back from
        // host's shadow on the next line to build the screen under test.
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/consult_index")
        val screen = Robolectric.buildActivity(CommonFragmentActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        // Idling the main looper runs pending fragment transactions, so the tab is in the manager
        // when single() looks for it; single() fails on none or several.
        shadowOf(Looper.getMainLooper()).idle()
        val tab = screen.supportFragmentManager.fragments.filterIsInstance<ConsultationChatTalkFragment>().single()

        val consultants = awaitList<ConsultationFragment>(tab, "王老师")
        assertEquals(listOf("王老师", "李老师"), titles(consultants))
        // Tab type 0 goes with the first page; the click below must move both this value and the
        // pager to 1.
        assertEquals(0, AppConstants.SessionState.getTabType())

        tab.requireView().findViewById<TextView>(R.id.tv_tab_talk).performClick()
        val talkers = awaitList<ChatTalkFragment>(tab, "陈倾听")
        assertEquals(1, tab.requireView().findViewById<ViewPager>(R.id.view_pager).currentItem)
        assertEquals(1, AppConstants.SessionState.getTabType())
        assertEquals(listOf("陈倾听", "林默"), titles(talkers))
    }

    @Test
    fun aCursorPageWithNoAdapterLoadsWithItsParamsAndRefreshesAgain() {
        val page = CursorPage()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // Ends once requestOK has run once, which means the first load has delivered its list.
        await { page.shown.size == 1 }
        // the page's own params reach the request: only the consultant of gender 2
        assertEquals(listOf("李老师"), page.shown[0])

        // A second refresh must add a second entry with the same single consultant, so the hook's
        // parameter is sent again on a repeat load.
        page.refreshLayout.autoRefresh()
        await { page.shown.size == 2 }
        assertEquals(listOf("李老师"), page.shown[1])
    }

    @Test
    fun aPageWithAnAdapterSendsTheFiltersOfItsParamsMap() {
        val page = FilterPage()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        await { page.shown.size == 1 }
        // the filter in mParamsMap reaches the request: only the consultant of gender 2
        assertEquals(listOf("李老师"), page.shown[0])
    }

    @Test
    fun aLoadMoreThatFailedIsLoadedByTheNextLoadMore() {
        val page = FilterPage()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        await { page.shown.size == 1 }
        // one consultant a page, of both: two pages
        page.mParamsMap.clear()
        page.pageSize = 1
        page.refreshLayout.autoRefresh()
        await { page.shown.size == 2 }
        assertEquals(listOf("王老师"), page.shown[1])
        // the second page fails (the server has no such path), then is asked for again
        page.path = "/zendemex/consulting/getConsultantListGone"
        page.refreshLayout.autoLoadMore()
        // The wait ends once requestError has run for the load-more sent to the unknown path.
        await { page.failures == 1 }
        page.path = "/zendemex/consulting/getConsultantList"
        // With the path restored, this load-more must bring the second consultant, so the failed
        // page was not counted as loaded.
        page.refreshLayout.autoLoadMore()
        await { page.shown.size == 3 }
        assertEquals(listOf("李老师"), page.shown[2])
    }

    /** The consultant list as a page with an adapter whose filter is set in mParamsMap and sent by the base class. */
    class FilterPage : BaseRefreshFragment<ConsultationListBean>() {
        /**
         * Holds one entry per requestOK call, with that call's titles in order; the tests index it
         * by call count.
         */
        val shown = mutableListOf<List<String?>>()

        override fun initConfig() {
            path = "/zendemex/consulting/getConsultantList"
            mAdapter = ConsultationAdapter(mActivity, "咨询首页")
            pagedMode = true
            responseType = object : TypeToken<ResponseBean<ResponseDataBean<ConsultationListBean>>>() {}.type
            // The filter is put in the base class's map during initConfig; the load-more test
            // clears it to get both consultants.
            mParamsMap["gender"] = "2"
        }

        override fun initLayout(): Int = R.layout.fragment_base_list

        override fun requestOK(list: MutableList<ConsultationListBean>?) {
            // The `!!` fails the test on a null list rather than recording nothing.
            shown += list!!.map { it.title }
        }

        /**
         * Counts requestError calls; the load-more test waits for this to reach 1.
         */
        var failures = 0

        override fun requestError(msg: String?) {
            failures++
        }
    }

    /** The consultant list as a cursor-mode page set up without an adapter of its own. */
    class CursorPage : BaseRefreshFragment<ConsultationListBean>() {
        val shown = mutableListOf<List<String?>>()

        override fun initConfig() {
            path = "/zendemex/consulting/getConsultantList"
            pagedMode = true
            cursorMode = true
            responseType = object : TypeToken<ResponseBean<ResponseDataBean<ConsultationListBean>>>() {}.type
        }

        override fun initLayout(): Int = R.layout.fragment_base_list

        /**
         * Adds the filter through this hook rather than mParamsMap; the refresh test checks that
         * it is sent on every load.
         */
        override fun addCustomParams(params: HashMap<String, String>) {
            params["gender"] = "2"
        }

        override fun requestOK(list: MutableList<ConsultationListBean>?) {
            shown += list!!.map { it.title }
        }
    }

    /** The list of [tab]'s page [F] once it shows [first]. */
    private inline fun <reified F : Fragment> awaitList(tab: Fragment, first: String): RecyclerView {
        // Waits until the tab's child manager holds an F whose view exists, which first() and
        // requireView() on the next line depend on.
        await { tab.childFragmentManager.fragments.filterIsInstance<F>().firstOrNull()?.view != null }
        val page = tab.childFragmentManager.fragments.filterIsInstance<F>().first().requireView()
        // Waits for the first title to show, so the rows that titles reads are already bound.
        awaitText(first) { page }
        return page.findViewById(R.id.recy_list)
    }

    /**
     * Reads only the RecyclerView's attached children, so rows that are not laid out are left out
     * of the list.
     */
    private fun titles(list: RecyclerView): List<String> =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Started once for the class, before any @Before method runs.
            LoopbackBackend.start()
        }
    }
}
