package com.zendemex.health.ui.psyc

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.LoopbackBackend
import app.util2.UrlRouter
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.adapter.PsycListAdapter
import com.zendemex.health.bean.BannerSchoolBean
import com.zendemex.health.bean.CoversBean
import com.zendemex.health.bean.TestListBean
import com.zendemex.health.ui.WebActivity
import com.zendemex.health.ui.home.HomeRequests
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The test list opened by its route (/scale/scale_list): the caller's rows offer 查看 or 开始测试, its filter screen shows
 * the served options, each under its title, above its close picture, and the non-professional type and the own price
 * range chosen there leave the category's non-professional tests in that range only; the list's back picture leaves it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class DefineFilterActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun filterChosenFromTheTestListNarrowsIt() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        UrlRouter.getInstance().openScheme(caller, "zdhealth://scale/scale_list?categoryId=1")
        val list = Robolectric.buildActivity(PsychologicalTestListActivity::class.java,
            shadowOf(caller).nextStartedActivity).setup().get()
        HomeRequests.awaitText("压力知觉量表") { list.window.decorView }

        val page = list.supportFragmentManager.fragments.filterIsInstance<PsychologicalTestItemFragment>().first { it.isResumed }
        // the caller's finished test offers its report, the interrupted one 开始测试: each, its row dragged on the screen,
        // opens its page
        val rows = page.requireView().findViewById<RecyclerView>(R.id.recy_list)
        for ((row, word) in listOf(0 to "查看", 1 to "开始测试")) {
            rows.scrollToPosition(row)
            HomeRequests.onScreenRect(rows)
            assertTrue(word, HomeRequests.onScreen(page.requireView(), word))
            HomeRequests.tap(page.requireView(), word)
            assertEquals(WebActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        }
        HomeRequests.tap(page.requireView(), "筛选")
        val opened = shadowOf(list).nextStartedActivityForResult.intent
        val filter = Robolectric.buildActivity(DefineFilterActivity::class.java, opened).setup().get()
        val screen = filter.window.decorView
        HomeRequests.awaitText("非专业") { screen }
        // each title stands above the choices it names: 价格, its 自定义, then 类型, its 非专业
        val tops = listOf("价格", "自定义", "类型", "非专业").map { HomeRequests.onScreenRect(HomeRequests.viewOf(screen, it)).top }
        assertTrue("$tops", tops.zipWithNext().all { it.first < it.second })
        // the choices, 确定 and the close picture show on the phone's screen
        assertTrue(HomeRequests.onScreen(screen, "确定") && HomeRequests.onScreen(filter.findViewById(R.id.view_clk)))
        for (word in listOf("非专业", "自定义")) {
            assertTrue(word, HomeRequests.onScreen(screen, word))
            HomeRequests.tap(screen, word)
        }
        // 自定义 shows the price boxes
        assertTrue(HomeRequests.onScreen(filter.findViewById(R.id.et_price_max)))
        filter.findViewById<EditText>(R.id.et_price_min).setText("1")
        filter.findViewById<EditText>(R.id.et_price_max).setText("10")
        HomeRequests.tap(screen, "确定")
        val chosen = shadowOf(filter).resultIntent
        assertEquals(listOf("2", "1", "10"), listOf("select_type", "price_start", "price_end").map { chosen.getStringExtra(it) })
        shadowOf(list).receiveResult(opened, Activity.RESULT_OK, chosen)

        // the page keeps its category: 性格's non-professional test stays out, and the free 焦虑自评量表 too
        HomeRequests.await { page.mData.map { it.title } == listOf("压力知觉量表") }
        val back = list.findViewById<View>(R.id.bt_back)
        assertTrue(HomeRequests.onScreen(back))
        back.performClick()
        assertTrue(list.isFinishing)
    }

    @Test
    fun laterPagesAndANewStatusReachTheRowsTheyBelongTo() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = PsycListAdapter(activity)
        val rows = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        rows.adapter = adapter
        activity.setContentView(rows)
        // what the list is told, kept as RecyclerView keeps it: an insertion starts within the rows it knows
        var known = 0
        val changed = ArrayList<Int>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { known = adapter.itemCount }
            override fun onItemRangeInserted(start: Int, count: Int) { assertTrue("$start of $known", start <= known); known += count }
            override fun onItemRangeChanged(start: Int, count: Int) { changed.add(start) }
        })
        fun tests(vararg ids: String) = ids.map { id -> TestListBean().apply { title = id; ext = TestListBean.Ext().apply { scaleId = id } } }
        val banners = List(2) { BannerSchoolBean().apply { covers = listOf(CoversBean()) } }
        fun shown(): List<String> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            rows.layout(0, 0, 1080, 20000)
            return (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text?.toString() ?: "banner" }
        }

        // the screen's pages: two tests with two banners, then a page that fills the four above the banner and goes on under it
        adapter.updateValue(true, tests("t1", "t2"), banners, 5)
        adapter.updateValue(false, tests("t3", "t4", "t5", "t6", "t7"), arrayListOf(), 5)
        assertEquals(adapter.itemCount, known)
        assertEquals(listOf("t1", "t2", "t3", "t4", "banner", "t5", "t6", "t7"), shown())
        // t6, the second under the banner, finished: its row, the seventh, is redrawn
        adapter.updateSingleValue(1, 1, "t6", "2", "report")
        assertEquals(listOf(6), changed)

        // pages given as the rows above the banner, under it and the banner
        adapter.updateValue(true, tests("p1"), tests("a1"), banners)
        assertEquals(listOf("p1", "banner", "a1"), shown())
        adapter.updateValue(false, tests("p2"), tests("a2"), arrayListOf())
        assertEquals(adapter.itemCount, known)
        assertEquals(listOf("p1", "p2", "banner", "a1", "a2"), shown())
        // past five above the banner, a page brings the banner with a row under it, the next one more row
        adapter.updateValue(true, tests("p1", "p2", "p3", "p4", "p5", "p6"), tests("a1"), arrayListOf())
        adapter.updateValue(false, tests(), tests("a2"), banners)
        adapter.updateValue(false, tests(), tests("a3"), arrayListOf())
        assertEquals(adapter.itemCount, known)
        assertEquals(listOf("p1", "p2", "p3", "p4", "p5", "p6", "banner", "a1", "a2", "a3"), shown())
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun anOwnPriceWithCentsIsChosen() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
        val filter = Robolectric.buildActivity(DefineFilterActivity::class.java).setup().get()
        val screen = filter.window.decorView
        HomeRequests.awaitText("自定义") { screen }
        HomeRequests.tap(screen, "自定义")
        filter.findViewById<EditText>(R.id.et_price_min).setText("1.5")
        filter.findViewById<EditText>(R.id.et_price_max).setText("10")
        HomeRequests.tap(screen, "确定")
        val chosen = shadowOf(filter).resultIntent
        assertEquals(listOf("1.5", "10"), listOf("price_start", "price_end").map { chosen.getStringExtra(it) })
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
