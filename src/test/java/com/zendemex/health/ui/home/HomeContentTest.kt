package com.zendemex.health.ui.home

import androidx.lifecycle.LiveData
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.bean.TestListBean
import com.zendemex.health.ui.home.psychological.PsychologicalHomeViewModel
import com.zendemex.health.ui.psyc.PsycFilterViewModel
import com.zendemex.health.ui.home.vm.HomeFrontViewModel
import com.zendemex.health.ui.MainActivity
import com.zendemex.health.ui.search.FindSearchActivity
import org.robolectric.Robolectric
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
        MyApplication.getInstance().initRequest(false)
    }

    private fun <T> await(data: LiveData<T>): T {
        HomeRequests.await { data.value != null }
        return data.value!!
    }

    private fun logIn(displayId: String) = HomeRequests.logIn(server, displayId)

    @Test
    fun homeShowsTheServedCardsThenPagesArticles() {
        val model = HomeFrontViewModel()

        model.getHomePage(true)
        val cards = await(model.homePageData)!!.list
        assertEquals(listOf(136, 113, 148, 113), cards.map { it.cardType })

        model.getHomeArticle(null)
        val first = await(model.homeArticleData)!!
        assertEquals(2, first.data.size)
        assertEquals(true, first.getHasMore())

        model.homeArticleData.value = null
        model.getHomeArticle(first.cursor)
        val last = await(model.homeArticleData)!!
        assertEquals(1, last.data.size)
        assertEquals(false, last.getHasMore())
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

        model.loadPopularAndNews()
        model.getTestNumberData()
        val tests = await(model.popularAndNewsData())!!

        assertEquals(listOf("503", "501", "502"), tests.popularList.map { it.ext.scaleId })
        assertEquals(listOf("502", "501", "503"), tests.newsList.map { it.ext.scaleId })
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
        assertEquals(3, status.pos)
        assertNotNull(status.reportScheme)
    }

    @Test
    fun homeTabShowsTheCardsAndItsSearchKeywordOpensTheSearch() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val shown = HomeRequests.awaitText("情绪管理入门") { activity.window.decorView }
        assertTrue(shown.toString(), "焦虑自评量表" in shown)

        HomeRequests.awaitText("焦虑") { activity.window.decorView }
        HomeRequests.click(activity.window.decorView, "焦虑")
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(FindSearchActivity::class.java.name, opened.component!!.className)
        assertEquals("焦虑", opened.getStringExtra("hotKey"))
    }

    @Test
    fun testsTabListsTheServedTests() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        HomeRequests.click(activity.window.decorView, "测评")

        // the running lamp: who finished which test, from the server's records; then the served categories
        val shown = HomeRequests.awaitText("陈倾听,刚刚完成了MBTI 性格测试") { activity.window.decorView }
        assertTrue(shown.toString(), shown.containsAll(listOf("情绪", "人际", "性格")))
    }


    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
