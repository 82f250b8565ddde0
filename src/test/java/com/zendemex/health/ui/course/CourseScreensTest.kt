/*
 * Opens the course home from its route and checks its tab labels, its course count and a course
 * title. It then follows the search link into CourseListActivity and searches by setting the input
 * text and sending an Enter press. The search test goes through a hit, a miss with its empty
 * message, the clear picture with the searched words, and the cancel word. open() prepares
 * requests, routes from a bare Activity and returns the intent the routing started.
 */
package com.zendemex.health.ui.course

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import app.http.LoopbackBackend
import app.util2.UrlRouter
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.SplashActivityTest
import com.zendemex.health.ui.home.HomeRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The course home (route /course/home, container 20103) shows the served tabs and the number of courses; its search
 * link opens the course search, which lists the served courses whose title holds the word.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class CourseScreensTest {

    @Test
    fun courseHomeRouteShowsTheServedTabs() {
        val home = Robolectric.buildActivity(CourseHomeActivity::class.java, open("zdhealth://course/home?containerId=20103&pageType=1001"))
            .setup().get()
        val tabs = HomeRequests.awaitText("音频课") { home.window.decorView }
        // tabs holds the shown texts, and "4" is the number of courses. On failure the message
        // prints every text.
        assertTrue(tabs.toString(), "全部课程" in tabs && "视频课" in tabs && "4" in tabs)
        HomeRequests.awaitText("情绪管理入门") { home.window.decorView }
    }

    /**
     * The 360x640 dp qualifier gives a phone-sized window, so the onScreen checks below mean what
     * a phone user would see.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun courseHomeSearchShowsTheServedCoursesWhoseTitleHoldsTheWord() {
        val home = Robolectric.buildActivity(CourseHomeActivity::class.java, open("zdhealth://course/home?containerId=20103&pageType=1001"))
            .setup().get()
        HomeRequests.awaitText("音频课") { home.window.decorView }
        var link = home.findViewById<View>(R.id.tv_search_view)
        // The search text can sit inside a clickable container. Climbing the parents until one is
        // clickable taps what a user would actually tap.
        while (!link.isClickable) link = link.parent as View
        link.performClick()
        val search = Robolectric.buildActivity(CourseListActivity::class.java, SplashActivityTest.awaitNextActivity()).setup().get()
        val input = search.findViewById<EditText>(R.id.edit_input)
        val list = { search.findViewById<View>(R.id.recycle_list) }

        // Before any word is entered, the list shows the served courses, including 情绪管理入门.
        HomeRequests.awaitText("情绪管理入门") { list() }

        searchFor(input, "冥想")
        // The outer wait repeats the inner one until the shown texts hold the matching course and
        // neither of the titles without the word.
        HomeRequests.await { HomeRequests.awaitText("睡前冥想课") { list() }.none { it == "情绪管理入门" || it == "亲子沟通" } }
        // the word's field and the found course show on the phone's screen
        assertTrue(HomeRequests.onScreen(input) && HomeRequests.onScreen(list(), "睡前冥想课"))

        searchFor(input, "瑜伽")
        // A word matching no course yields the empty message, which names the word.
        HomeRequests.awaitText("暂无瑜伽相关课程") { search.window.decorView }

        // the clear picture empties the word and shows the searched words again, which 清空 clears; 取消 leaves
        val clear = search.findViewById<View>(R.id.iv_delete)
        assertTrue(HomeRequests.onScreen(clear))
        clear.performClick()
        assertEquals("", input.text.toString())
        // After clearing, 瑜伽 shows again as a searched word.
        HomeRequests.awaitText("瑜伽") { search.window.decorView }
        HomeRequests.click(search.window.decorView, "清空")
        // This reads the texts once 取消 shows and waits until 瑜伽 is gone from them.
        HomeRequests.await { "瑜伽" !in HomeRequests.awaitText("取消") { search.window.decorView } }
        HomeRequests.click(search.window.decorView, "取消")
        assertTrue(search.isFinishing)
    }

    private fun searchFor(input: EditText, word: String) {
        input.setText(word)
        // Sending the down event and then the up event makes one full Enter press, as a keyboard
        // would.
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
    }

    private fun open(link: String): android.content.Intent {
        MyApplication.getInstance().initRequest(false)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The link is routed from a throwaway Activity, and the resulting intent is awaited below.
        UrlRouter.getInstance().openUrl(caller, link)
        return SplashActivityTest.awaitNextActivity()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            LoopbackBackend.start()
        }
    }
}
