package com.zendemex.health.ui.home.chattalk

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.util2.UrlRouter
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.custom.HospitalScreens.await
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.tapShown
import org.junit.Assert.assertEquals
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
 * The talker list with its filters (/doctor/listen_filter): 综合排序, 性别 and 擅长 offer the stand-in's choices, and
 * an order, the price order or a sex picked re-asks the stand-in's talkers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class ChattalkDetailActivityTest {

    @Before
    fun initRequest() {
        MyApplication.getInstance().initRequest(false)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun eachFilterOffersItsChoicesAndNarrowsOrSortsTheTalkers() {
        val (screen, page) = openScreen()
        val bar = screen.window.decorView
        val pop = { shadowOf(screen.application).latestPopupWindow.contentView }
        assertTheListFillsTheScreenAndScrolls(screen, page)

        // 综合排序 -> 咨询最多 -> 确定: 林默 (1200) before 陈倾听 (860)
        tapShown(bar, "综合排序")
        for (word in listOf("综合排序", "咨询最多", "价格最低")) HomeRequests.await { HomeRequests.onScreen(pop(), word) }
        assertAPopUpThatReads(pop(), listOf("咨询最多", "重置", "确定"))
        assertOnlyOrderMarked(pop(), "综合排序")
        tapShown(pop(), "咨询最多")
        assertOnlyOrderMarked(pop(), "咨询最多")
        tapShown(pop(), "确定")
        await { titles(page).takeIf { it == listOf("林默", "陈倾听") } }

        // 价格: the lower price (陈倾听, 29.9) first
        tapShown(bar, "价格")
        await { titles(page).takeIf { it == listOf("陈倾听", "林默") } }

        // 性别 -> 男 -> 完成: 林默 alone
        tapShown(bar, "性别")
        for (word in listOf("不限", "男", "女")) HomeRequests.await { HomeRequests.onScreen(pop(), word) }
        assertAPopUpThatReads(pop(), listOf("男", "重置", "完成"))
        tapShown(pop(), "男")
        tapShown(pop(), "完成")
        await { titles(page).takeIf { it == listOf("林默") } }

        // 擅长 offers the stand-in's areas with its own 重置 and 确定 (not the 时间 pop-up's, which do nothing here); 情感
        // picked is checked, and 确定 leaves no man who talks of it
        tapShown(bar, "擅长")
        for (word in listOf("全部", "情感", "家庭", "职场")) HomeRequests.await { HomeRequests.onScreen(pop(), word) }
        assertAPopUpThatReads(pop(), listOf("情感", "重置", "确定"))
        assertEquals(listOf(R.id.resetBT, R.id.sureBT), listOf("重置", "确定").map { HomeRequests.viewOf(pop(), it).id })
        tapShown(pop(), "情感")
        assertEquals(android.graphics.Color.WHITE, (HomeRequests.viewOf(pop(), "情感") as TextView).currentTextColor)
        tapShown(pop(), "确定")
        await { titles(page).takeIf { it.isEmpty() } }

        // 擅长 -> 重置 unchecks 情感, 确定 brings 林默 back
        tapShown(bar, "擅长")
        HomeRequests.await { HomeRequests.onScreen(pop(), "重置") }
        tapShown(pop(), "重置")
        assertNotEquals(android.graphics.Color.WHITE, (HomeRequests.viewOf(pop(), "情感") as TextView).currentTextColor)
        tapShown(pop(), "确定")
        await { titles(page).takeIf { it == listOf("林默") } }
    }

    /** The talkers' list takes the screen from the filter bar down to its bottom, and scrolls once it holds more than fits. */
    private fun assertTheListFillsTheScreenAndScrolls(screen: ChattalkDetailActivity, page: ChatTalkFragment) {
        val dp = screen.resources.displayMetrics.density
        val list = page.requireView().findViewById<View>(R.id.ns_view)
        val shown = HomeRequests.onScreenRect(list)
        assertTrue("the list ends at ${shown.bottom / dp} of ${screen.window.decorView.height / dp} dp", shown.bottom >= screen.window.decorView.height - 2 * dp)
        assertTrue("the list is ${shown.height() / dp} dp high", shown.height() > 450 * dp)
        val seed = page.mAdapter!!.items.toList()
        page.mAdapter!!.setOrAppendItems(true, List(5) { seed }.flatten())
        HomeRequests.onScreenRect(list)
        assertTrue("ten talkers don't scroll", list.canScrollVertically(1))
        page.mAdapter!!.setOrAppendItems(true, seed)
    }

    /** [pop] has a ground of its own over the list, no blank band, and each of [words] reads on its ground. */
    private fun assertAPopUpThatReads(pop: View, words: List<String>) {
        HomeRequests.assertGroundAndNoBlankBand(pop)
        for (word in words) HomeRequests.assertReadable(HomeRequests.viewOf(pop, word) as TextView)
    }

    /** Of 综合排序's orders, [chosen] alone shows its mark: a picture with a size left of its words, 3:1 or more on their ground. */
    private fun assertOnlyOrderMarked(pop: View, chosen: String) {
        val rows = listOf("综合排序", "咨询最多", "价格最低").map { word ->
            assertTrue("\"$word\" is not on the screen", HomeRequests.onScreen(pop, word))
            HomeRequests.viewOf(pop, word) as TextView
        }
        assertEquals("the orders' words start in line", 1, rows.map { it.compoundPaddingLeft }.distinct().size)
        for (row in rows) {
            val word = row.text.toString()
            val mark = row.compoundDrawables[0]
            val colour = (mark as? android.graphics.drawable.GradientDrawable)?.color?.defaultColor
            val shows = mark != null && !mark.bounds.isEmpty && colour != null &&
                androidx.core.graphics.ColorUtils.calculateContrast(colour, HomeRequests.groundOf(row)) >= 3
            assertEquals("$word's mark shows", word == chosen, shows)
        }
    }

    /** 倾诉 as its link opens it, once its list shows the stand-in's two talkers. */
    private fun openScreen(): Pair<ChattalkDetailActivity, ChatTalkFragment> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/listen_filter?title=倾诉")
        val screen = Robolectric.buildActivity(ChattalkDetailActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        val page = await { screen.supportFragmentManager.fragments.filterIsInstance<ChatTalkFragment>().firstOrNull() }
        await { titles(page).takeIf { it == listOf("陈倾听", "林默") } }
        return screen to page
    }

    private fun titles(page: ChatTalkFragment): List<String> = page.mAdapter?.items?.map { it.title } ?: emptyList()

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            LoopbackBackend.start()
        }
    }
}
