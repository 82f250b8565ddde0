/*
 * Runs the home tab's and the tests tab's view models, and the main screen, against a loopback
 * backend that starts once for the whole class, and checks what the served data becomes. Each test
 * first sets up requests again and may log a seeded user in. It then starts a load and blocks in
 * HomeRequests until a LiveData holds a value, or until the laid-out window shows a given text.
 * Screen tests read the intents that Robolectric records to learn which screen each tap opened.
 * The shared server field is set before any test runs.
 */
package com.zendemex.health.ui.home

import androidx.lifecycle.LiveData
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.bean.TestListBean
import com.zendemex.health.ui.home.psychological.PsychologicalHomeViewModel
import com.zendemex.health.ui.home.psychological.PsychologicalTestHomeListFragment
import androidx.fragment.app.Fragment
import com.zendemex.health.ui.psyc.PsycFilterViewModel
import com.zendemex.health.ui.home.vm.HomeFrontViewModel
import com.zendemex.health.ui.MainActivity
import com.zendemex.health.ui.search.FindSearchActivity
import com.zendemex.health.ui.WebActivity
import com.zendemex.health.ui.me.ScanActivity
import com.zendemex.health.ui.audiovideo.ConsultWaitActivity
import com.zendemex.health.R
import android.Manifest
import app.im.socket.SocketManager
import app.push.config.PushConstants
import com.zendemex.base.bean.CoverBean
import com.zendemex.base.dao.CurrentData
import android.content.pm.PackageManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The home tab's and the tests tab's view models against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class HomeContentTest {

    @Before
    fun startRequests() {
        // Runs before every test, so each test's requests start from the same setup rather than
        // from whatever the previous test left behind.
        MyApplication.getInstance().initRequest(false)
    }

    /**
     * Treats null as "not loaded yet", so a LiveData that already holds a value returns at once.
     * Tests that load twice therefore clear the value first. HomeRequests.await fails the test
     * after ten seconds.
     */
    private fun <T> await(data: LiveData<T>): T {
        HomeRequests.await { data.value != null }
        return data.value!!
    }

    /**
     * Stores a member whose access token the server issues for the seeded user with this display
     * id, so later requests run as that user.
     */
    private fun logIn(displayId: String) = HomeRequests.logIn(server, displayId)

    @Test
    fun homeShowsTheServedCardsThenPagesArticles() {
        val model = HomeFrontViewModel()

        model.getHomePage(true)
        val cards = await(model.homePageData)!!.list
        // The served card types in order, with the repeated type counted each time it appears.
        assertEquals(listOf(136, 113, 148, 113), cards.map { it.cardType })

        // A null cursor asks for the first page; the cursor that page returns asks for the next
        // one.
        model.getHomeArticle(null)
        val first = await(model.homeArticleData)!!
        assertEquals(2, first.data.size)
        assertEquals(true, first.getHasMore())

        // Without this reset, await would return the first page that is still held instead of
        // waiting for the second.
        model.homeArticleData.value = null
        model.getHomeArticle(first.cursor)
        val last = await(model.homeArticleData)!!
        // The three served articles arrive as two and then one, and the last page reports no more.
        assertEquals(1, last.data.size)
        assertEquals(false, last.getHasMore())
    }

    @Test
    fun aHomePageLoadedWithStorageAllowedIsReadBackFromTheCache() {
        // Storage is granted before loading so that the loaded home page is also written to the
        // cache. Finishing refreshState marks the end of the load.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val model = HomeFrontViewModel()
        model.getHomePage()
        await(model.refreshState)

        // Cleared so that the value awaited next can only come from getLocalHomePage.
        model.homePageData.value = null
        model.getLocalHomePage()
        assertEquals(listOf(136, 113, 148, 113), await(model.homePageData)!!.list.map { it.cardType })
    }

    @Test
    fun appointmentNoticeIsTheCallersNextOrder() {
        logIn("10001")
        val model = HomeFrontViewModel()

        model.getMyAppointment()

        assertEquals("O9001", await(model.orderData)!!.orderId)
    }

    @Test
    fun testsTabListsPopularFirstWithTheCallersProgress() {
        logIn("10001")
        val model = PsychologicalHomeViewModel()

        // Both loads start before any wait, and each result is awaited on its own LiveData.
        model.loadPopularAndNews()
        model.getTestNumberData()
        val tests = await(model.popularAndNewsData())!!

        // Both lists hold the same three scale ids, ordered differently.
        assertEquals(listOf("503", "501", "502"), tests.popularList.map { it.ext.scaleId })
        assertEquals(listOf("502", "501", "503"), tests.newsList.map { it.ext.scaleId })
        // Index 1 of the popular list is scale 501, whose report status the next test reads
        // directly.
        assertEquals("2", tests.popularList[1].ext.status)
        assertNotNull(tests.popularList[1].ext.reportScheme)
        assertEquals("1", await(model.getTestNumBean())!!.data)
    }

    @Test
    fun openedTestAnswersTheCallersReportForItsRow() {
        logIn("10001")
        val model = PsycFilterViewModel<TestListBean>(MyApplication.getInstance())

        model.getStatus("501", 1, 3)
        val status = await(model.scaleBean)!!

        assertEquals("2", status.status)
        // The row position given as the third argument comes back unchanged in the answer.
        assertEquals(3, status.pos)
        assertNotNull(status.reportScheme)
    }

    @Test
    fun homeTabShowsTheCardsAndItsSearchKeywordOpensTheSearch() {
        // setup() creates, starts and resumes the activity, so the home tab loads by itself.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // On each round the window is laid out at 1080 by 4000 and all visible texts are
        // collected; they also go into the failure message.
        val shown = HomeRequests.awaitText("情绪管理入门") { activity.window.decorView }
        assertTrue(shown.toString(), "焦虑自评量表" in shown)

        HomeRequests.awaitText("焦虑") { activity.window.decorView }
        HomeRequests.click(activity.window.decorView, "焦虑")
        // nextStartedActivity removes the oldest recorded intent, so each read checks what the tap
        // just before it started.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(FindSearchActivity::class.java.name, opened.component!!.className)
        assertEquals("焦虑", opened.getStringExtra("hotKey"))
        // the bar turns to the next keyword on its timer while its window shows (Robolectric's reports GONE), which a
        // tap searches; its scan picture opens the scanner
        activity.findViewById<View>(R.id.marqueeView).dispatchWindowVisibilityChanged(View.VISIBLE)
        HomeRequests.awaitText("失眠") { activity.window.decorView }
        HomeRequests.click(activity.findViewById(R.id.ll_search), "失眠")
        assertEquals("失眠", shadowOf(activity).nextStartedActivity.getStringExtra("hotKey"))
        val scan = activity.findViewById<View>(R.id.iv_scan)
        // The scan picture must have a size after layout, as a finger could not reach a zero-sized
        // view.
        assertTrue(scan.isShown && scan.width > 0 && scan.height > 0)
        scan.performClick()
        assertEquals(ScanActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // the list starts below the search bar, the assistant keeps to the right edge; the test card opens its page
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Both sides are window coordinates from top(), so the list's top must not lie above the
        // bar's bottom edge.
        assertTrue(top(list) >= top(activity.findViewById(R.id.marqueeView)) + activity.findViewById<View>(R.id.marqueeView).height)
        assertTrue(left(activity.findViewById(R.id.tv_content)) > list.width / 2)
        HomeRequests.click(activity.window.decorView, "焦虑自评量表")
        assertEquals(WebActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /**
     * getLocationInWindow fills [x, y]; this takes y, and left below takes x.
     */
    private fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]

    private fun left(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[0]

    @Test
    fun appointmentNoticeShowsAndItsTapEntersTheWaitingRoomOnceAllowed() {
        logIn("10001")
        // with the avatar the sign-in answer gives, which the socket's login sends
        CurrentData.getDataStore().setMember(CurrentData.getDataStore().member.apply {
            avatar = CoverBean().apply { m = "http://" + server.host() + "/static/avatar.png" }
        })
        // a socket an earlier test left signed out is closed first: the home tab opens its own
        SocketManager.getInstance().shutdown()
        // Shutting down may finish later, so this waits until the socket no longer reports
        // connected.
        HomeRequests.await { SocketManager.getInstance().connectState != SocketManager.SocketState.STATE_CONNECTED }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val shown = HomeRequests.awaitText("王老师 语音咨询") { activity.window.decorView }
        assertTrue(shown.toString(), "2030-01-01 08:00" in shown)
        // the socket is up once the server's heartbeat comes through it
        HomeRequests.await { server.im().push("10001", 1, null) > 0 }
        HomeRequests.await { PushConstants.PushFlags.enabled }
        HomeRequests.click(activity.window.decorView, "王老师 语音咨询")
        val asked = shadowOf(activity).lastRequestedPermission
        // Both permissions are asked for in this order before anything opens.
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        // not in the waiting room before the permissions are given
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.none { it.component?.className == ConsultWaitActivity::class.java.name })

        // The result is delivered by calling onRequestPermissionsResult directly, with every entry
        // granted under the request's own code.
        shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(ConsultWaitActivity::class.java.name, opened.component!!.className)
        // Closed so that later tests begin without this test's socket.
        SocketManager.getInstance().shutdown()
    }

    @Test
    fun testsTabListsTheServedTests() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        HomeRequests.click(activity.window.decorView, "测评")

        // the running lamp: who finished which test, from the server's records; then the served categories
        val shown = HomeRequests.awaitText("陈倾听,刚刚完成了MBTI 性格测试") { activity.window.decorView }
        assertTrue(shown.toString(), shown.containsAll(listOf("情绪", "人际", "性格")))

        // the popular tests lead the page's test rows, then the new ones
        val tests = listOf("焦虑自评量表", "压力知觉量表", "MBTI 性格测试")
        // The first of the three titles in shown order must be the popular lead.
        assertEquals("MBTI 性格测试", HomeRequests.awaitText("MBTI 性格测试") { activity.window.decorView }.first { it in tests })
        HomeRequests.click(activity.window.decorView, "新发测试")
        // The outer await repeats awaitText because, right after the tab switch, the list may
        // still show the popular order.
        HomeRequests.await { HomeRequests.awaitText("压力知觉量表") { activity.window.decorView }.first { it in tests } == "压力知觉量表" }
        // a row of a test not taken opens the test
        HomeRequests.click(activity.window.decorView, "MBTI 性格测试")
        assertEquals(WebActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // the list under the tab holds the served tests (/scale/getClassList)
        fun all(fragments: List<Fragment>): List<Fragment> = fragments.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        // single() fails if the tab holds no list fragment, or more than one.
        val list = all(activity.supportFragmentManager.fragments).filterIsInstance<PsychologicalTestHomeListFragment>().single()
        assertTrue(HomeRequests.awaitText("MBTI 性格测试") { list.view }.containsAll(tests))
    }


    companion object {
        /**
         * Set once in startBackend before any test runs; reading it earlier would throw.
         */
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Starting the backend here returns the server that logIn and the avatar link use.
            server = LoopbackBackend.start()
        }
    }
}
