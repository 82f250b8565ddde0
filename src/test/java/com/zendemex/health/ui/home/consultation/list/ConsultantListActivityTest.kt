package com.zendemex.health.ui.home.consultation.list

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import app.dialog.ProvinceSelectDialog
import app.http.LoopbackBackend
import app.util2.UrlRouter
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.tapShown
import com.zendemex.health.ui.home.HomeRequests.awaitText
import com.zendemex.health.ui.home.consultation.ConsultantHomeActivity
import com.zendemex.health.ui.home.consultation.widget.ConsultantFilterView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The consultant list as its link (/custom/consultant/home, container 20108) opens it: the stand-in's area tabs,
 * each listing the consultants of that area with the areas' names; a consultant opens their profile; a city picked with the location
 * button lists that city's consultants only, and so does a gender picked in the filter panel; an order picked under 综合排序 orders them.
 * On a 360x640 dp phone the panel stacks its sections, each title above its choices: a price range of the stand-in's (or 自定义, typed
 * in its two boxes and checked) lists the consultants of that price, a day and half-day those with free times then.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class ConsultantListActivityTest {

    @Before
    fun initRequest() {
        MyApplication.getInstance().initRequest(false)
    }

    @Test
    fun anAreaTabNarrowsTheConsultantsAndOneOpensTheirProfile() {
        val (screen, page) = openList()
        // 全部: both consultants, with their areas' names
        val rows = awaitText("李老师", page)
        assertTrue("王老师" in rows && "职场" in rows && "work" !in rows)

        awaitText("职场") { screen.findViewById(R.id.magic_indicator) }
        screen.findViewById<ViewPager>(R.id.view_pager).currentItem = 3
        assertTrue("王老师" !in awaitText("李老师", page))

        HomeRequests.click(page()!!, "李老师")
        val profile = shadowOf(screen).nextStartedActivity
        assertEquals(ConsultantHomeActivity::class.java.name, profile.component!!.className)
        assertTrue(profile.getStringExtra("originUrl")!!.endsWith("doctorId=2003"))
    }

    @Test
    fun aPickedCityNarrowsTheConsultantsToThatCity() {
        val (screen, page) = openList()

        // The location button opens the stand-in's provinces once they have come; a province shows its cities.
        HomeRequests.await {
            screen.findViewById<View>(R.id.tv_loc).performClick()
            (ShadowDialog.getLatestDialog() as? ProvinceSelectDialog)?.isShowing == true
        }
        val dialog = { ShadowDialog.getLatestDialog().window!!.decorView }
        awaitText("上海市", dialog)
        HomeRequests.click(dialog(), "上海市")
        awaitText("上海", dialog)
        HomeRequests.click(dialog(), "上海")

        assertEquals("上海", screen.findViewById<TextView>(R.id.tv_loc).text.toString())
        HomeRequests.await { "王老师" !in awaitText("李老师", page) }
    }

    @Test
    fun aGenderPickedInTheFilterPanelNarrowsTheConsultants() {
        val (screen, page) = openList()
        // 筛选 opens the panel once the stand-in's filter items have come
        openPanel(screen, page)
        HomeRequests.click(screen.findViewById(android.R.id.content), "女")
        awaitText("确定") { screen.findViewById(android.R.id.content) }
        HomeRequests.tap(screen.findViewById(android.R.id.content), "确定")
        HomeRequests.await { "王老师" !in awaitText("李老师", page) }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aPriceRangePickedInTheFilterPanelNarrowsTheConsultants() {
        val (screen, page) = openList()
        val panel = openPanel(screen, page)
        // 价格区间 and 可约时间 stand one under another, each title above its choices
        val rect = { text: String ->
            HomeRequests.viewOf(panel, text).let { assertTrue("\"$text\" is not on the screen", HomeRequests.onScreen(it)); HomeRequests.onScreenRect(it) }
        }
        assertTrue(rect("价格区间").bottom <= rect("200-299元").top && rect("200-299元").bottom <= rect("可约时间").top)
        assertTrue(rect("可约时间").bottom <= rect("周二").top && rect("周二").bottom <= rect("上午").top)
        assertTrue(HomeRequests.onScreen(panel, "确定") && HomeRequests.views(panel).none { it is EditText && HomeRequests.onScreen(it) })
        tapShown(panel, "200-299元")
        // a choice, chosen or not, reads on its own ground, and the two grounds differ
        val grounds = listOf("200-299元", "自定义").map { word ->
            val choice = HomeRequests.viewOf(panel, word) as TextView
            HomeRequests.groundOf(choice).also { ground ->
                assertTrue("\"$word\" does not read on its ground",
                    ColorUtils.calculateContrast(ColorUtils.compositeColors(choice.currentTextColor, ground), ground) >= 4.5)
            }
        }
        assertTrue(grounds[0] != grounds[1])
        tapShown(panel, "确定")
        HomeRequests.await { "王老师" !in awaitText("李老师", page) }

        // 自定义 shows the price section's two boxes alone; each bound is checked when 确定 is tapped
        openPanel(screen, page)
        tapShown(panel, "自定义")
        val boxes = HomeRequests.views(panel).filterIsInstance<EditText>().filter { HomeRequests.onScreen(it) }
        assertEquals(listOf("最低价格", "最高价格"), boxes.map { it.hint.toString() })
        for ((typed, message) in listOf(null to "最低价格不能为空", (0 to "300") to "最高价格不能为空", (1 to "100") to "最高价不能低于最低价")) {
            typed?.let { (box, text) -> boxes[box].setText(text) }
            tapShown(panel, "确定")
            HomeRequests.await { ShadowToast.getTextOfLatestToast() == message }
            assertTrue(panel.isShown)
        }
        boxes[1].setText("400")
        tapShown(panel, "确定")
        HomeRequests.await { awaitText("王老师", page).let { "李老师" !in it } }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aDayAndHalfDayPickedInTheFilterPanelListTheConsultantsFreeThen() {
        val (screen, page) = openList()
        val panel = openPanel(screen, page)
        // the days on which the stand-in holds free times lie in a row of their own that scrolls sideways
        val day = HomeRequests.viewOf(panel, "周二")
        assertTrue(generateSequence(day) { it.parent as? View }.any { it.id == R.id.sl_container })
        tapShown(panel, "周二")
        tapShown(panel, "上午")
        tapShown(panel, "确定")
        HomeRequests.await { "王老师" !in awaitText("李老师", page) }

        openPanel(screen, page)
        tapShown(panel, "周三")
        tapShown(panel, "确定")
        HomeRequests.await { awaitText("王老师", page).let { "李老师" !in it } }

        // on a list opened anew, a half-day with no day lists those free in it on any day: 李老师's afternoon
        val (again, list) = openList()
        openPanel(again, list).let { tapShown(it, "下午"); tapShown(it, "确定") }
        HomeRequests.await { "王老师" !in awaitText("李老师", list) }
    }

    private fun openList(): Pair<ConsultantListActivity, () -> View?> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://custom/consultant/home?containerId=20108&pageType=1001")
        val screen = Robolectric.buildActivity(ConsultantListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val page = {
            screen.supportFragmentManager.fragments.filterIsInstance<ConsultantListFragment>().firstOrNull { it.isResumed }?.view
        }
        assertTrue("王老师" in awaitText("李老师", page))
        return screen to page
    }

    /** 筛选, once the stand-in's filter items have come: the panel, which shows its price and time sections. */
    private fun openPanel(screen: ConsultantListActivity, page: () -> View?): View {
        HomeRequests.await {
            HomeRequests.tap(page()!!, "筛选")
            screen.findViewById<View>(R.id.btn_filter)?.isShown == true
        }
        awaitText("可约时间") { screen.window.decorView }
        return HomeRequests.views(screen.findViewById(android.R.id.content)).first { it is ConsultantFilterView }
    }

    @Test
    fun anOrderPickedUnderTheSortOrdersTheConsultants() {
        val (screen, page) = openList()
        val rows = awaitText("李老师", page)
        assertTrue(rows.indexOf("王老师") < rows.indexOf("李老师"))

        // 综合排序 offers the stand-in's orders on the screen once the filter items have come; 价格最低 puts 李老师 (200) first,
        // and 综合排序 chosen again (under the bar's word, now 价格最低) brings back the list's own order
        val app = shadowOf(screen.application)
        for ((bar, choice) in listOf("综合排序" to "价格最低", "价格最低" to "综合排序")) {
            HomeRequests.await {
                HomeRequests.tap(page()!!, bar)
                app.latestPopupWindow?.isShowing == true
            }
            HomeRequests.await { HomeRequests.onScreen(app.latestPopupWindow.contentView, choice) }
            HomeRequests.tap(app.latestPopupWindow.contentView, choice)
            val (first, second) = if (choice == "价格最低") "李老师" to "王老师" else "王老师" to "李老师"
            HomeRequests.await { awaitText("王老师", page).let { it.indexOf(first) in 0 until it.indexOf(second) } }
        }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            LoopbackBackend.start()
        }
    }
}
