package com.zendemex.health.ui.home.consultation

import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.util2.UrlRouter
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.custom.HospitalScreens.await
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.assertGroundAndNoBlankBand
import com.zendemex.health.ui.home.HomeRequests.assertReadable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The consultant list with its filters (/doctor/consult_filter): a page per area from the
 * stand-in's filter items, the price order re-asks the stand-in, and so does a way picked in the
 * more-filters popup or a half-day in the 时间 pop-up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class ConsultationDetailActivityTest {

    @Before
    fun initRequest() {
        MyApplication.getInstance().initRequest(false)
    }

    @Test
    fun areaPagesAndThePriceOrder() {
        val (screen, page) = openScreen()
        assertEquals(listOf("王老师", "李老师"), titles(page))

        screen.findViewById<android.view.View>(R.id.ll_price).performClick()
        assertEquals(listOf("李老师", "王老师"), await { titles(page).takeIf { it.firstOrNull() == "李老师" } })
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aWayPickedInMoreFiltersNarrowsTheConsultants() {
        val (screen, page) = openScreen()

        // 筛选: a pop-up with a ground of its own over the list's rows, no blank band, its words readable on the phone
        HomeRequests.tap(screen.window.decorView, "筛选")
        val pop = shadowOf(screen.application).latestPopupWindow.contentView
        HomeRequests.await { HomeRequests.onScreen(pop, "面对面咨询") }
        assertGroundAndNoBlankBand(pop)
        for (word in listOf("面对面咨询", "重置", "确定")) {
            assertReadable(HomeRequests.viewOf(pop, word) as TextView)
            assertOnThePhone(HomeRequests.viewOf(pop, word))
        }

        // 面对面咨询 (the stand-in's 王老师 serves it, 李老师 not) -> 确定
        HomeRequests.tap(pop, "面对面咨询")
        HomeRequests.tap(pop, "确定")
        assertEquals(listOf("王老师"), await { titles(page).takeIf { it == listOf("王老师") } })
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aHalfDayPickedInTheTimePopUpNarrowsTheConsultants() {
        val (screen, page) = openScreen()
        val app = shadowOf(screen.application)
        val pop = { app.latestPopupWindow.contentView }

        // 时间 offers the half-days in which the stand-in's consultants hold free times (both a morning, 李老师 an
        // afternoon; no evening) and 不限, each readable and on the phone's screen, with 重置 and 确定
        HomeRequests.tap(screen.window.decorView, "时间")
        for (word in listOf("上午", "下午", "不限", "重置", "确定")) {
            HomeRequests.await { HomeRequests.onScreen(pop(), word) }
            assertReadable(HomeRequests.viewOf(pop(), word) as TextView)
            assertOnThePhone(HomeRequests.viewOf(pop(), word))
        }
        assertFalse(HomeRequests.onScreen(pop(), "晚上"))
        assertGroundAndNoBlankBand(pop())

        // 下午 (checked, it reads on its ground) -> 确定: 李老师 alone holds a free afternoon
        HomeRequests.tap(pop(), "下午")
        HomeRequests.await { HomeRequests.onScreen(pop(), "下午") }
        val afternoon = HomeRequests.viewOf(pop(), "下午") as TextView
        assertEquals(android.graphics.Color.WHITE, afternoon.currentTextColor)
        assertReadable(afternoon)
        // its word lies clear of the round ends of its ground, where the pop-up's white shows
        val ends = minOf((afternoon.background as android.graphics.drawable.GradientDrawable).cornerRadius, afternoon.height / 2f)
        assertTrue("${afternoon.paddingLeft}, ${afternoon.paddingRight} < $ends", minOf(afternoon.paddingLeft, afternoon.paddingRight) >= ends)
        HomeRequests.tap(pop(), "确定")
        assertEquals(listOf("李老师"), await { titles(page).takeIf { it == listOf("李老师") } })

        // 时间 again: 重置 clears the check, and 不限 -> 确定 brings both back
        HomeRequests.tap(screen.window.decorView, "时间")
        HomeRequests.await { HomeRequests.onScreen(pop(), "下午") }
        HomeRequests.tap(pop(), "重置")
        assertNotEquals(android.graphics.Color.WHITE, (HomeRequests.viewOf(pop(), "下午") as TextView).currentTextColor)
        HomeRequests.await { HomeRequests.onScreen(pop(), "不限") }
        HomeRequests.tap(pop(), "不限")
        HomeRequests.tap(pop(), "确定")
        assertEquals(listOf("王老师", "李老师"), await { titles(page).takeIf { it.size == 2 } })
    }

    /** 找咨询师 as its link opens it, once its first page lists the stand-in's two consultants. */
    private fun openScreen(): Pair<ConsultationDetailActivity, ConsultationFragment> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/consult_filter?title=找咨询师")
        val screen = Robolectric.buildActivity(ConsultationDetailActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().also { opened.add(it) }.get()
        val page = await { screen.supportFragmentManager.fragments.filterIsInstance<ConsultationFragment>().firstOrNull() }
        await { titles(page).takeIf { it.size == 2 } }
        return screen to page
    }

    private val opened = ArrayList<org.robolectric.android.controller.ActivityController<ConsultationDetailActivity>>()

    /** The screens a test opened close with it: open, their pages' late answers would lay them out at the next test's start. */
    @After
    fun close() = opened.forEach { it.pause().stop().destroy() }

    /** [view] lies within a 360x640 dp phone's screen. */
    private fun assertOnThePhone(view: android.view.View) {
        val density = view.resources.displayMetrics.density
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val shown = android.graphics.Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
        assertTrue("$shown", android.graphics.Rect(0, 0, (360 * density).toInt(), (640 * density).toInt()).contains(shown))
    }

    private fun titles(page: ConsultationFragment): List<String> = page.mAdapter?.items?.map { it.title } ?: emptyList()

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            LoopbackBackend.start()
        }
    }
}
