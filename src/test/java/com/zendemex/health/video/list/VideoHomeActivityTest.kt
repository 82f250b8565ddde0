/*
 * Robolectric test that opens the video home through UrlRouter from a bare FragmentActivity,
 * checks that the started intent targets VideoHomeActivity, and builds that activity from the same
 * intent. It waits for a consultant's name in the tab indicator and a video title in the pager's
 * current page. Then it taps that tab and checks that the pager moved and the page lists only that
 * consultant's videos. The backend starts once per class, and requests are re-initialised before
 * each test.
 */
package com.zendemex.health.video.list

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import app.http.LoopbackBackend
import app.util2.UrlRouter
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.adapter.MyFragmentPagerAdapter
import com.zendemex.health.ui.home.HomeRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The consultants' video home (container 20110), opened by its scheme: a tab per consultant with
 * videos, from the stand-in, and each tab lists that consultant's videos.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class VideoHomeActivityTest {

    @Before
    fun initRequest() {
        MyApplication.getInstance().initRequest(false)
    }

    @Test
    fun videoHomeShowsATabPerConsultantAndATappedTabListsTheirVideos() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://consult/video/home?containerId=20110")
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(VideoHomeActivity::class.java.name, opened.component!!.className)
        val screen = Robolectric.buildActivity(VideoHomeActivity::class.java, opened).setup().get()
        val pager = screen.findViewById<ViewPager>(R.id.view_pager)
        // The lambda reads pager.currentItem each time it runs, so a wait after a tab change sees
        // the new page; it yields null if the adapter is not a MyFragmentPagerAdapter or the
        // fragment has no view yet.
        val page = { (pager.adapter as? MyFragmentPagerAdapter)?.getItem(pager.currentItem)?.view }

        HomeRequests.awaitText("李老师") { screen.findViewById<View>(R.id.magic_indicator) }
        HomeRequests.awaitText("睡前放松练习", page)

        HomeRequests.click(screen.findViewById(R.id.magic_indicator), "李老师")
        // A tap on this name selects pager index 2, the third page.
        assertEquals(2, pager.currentItem)
        // awaitText returns the texts it found; a title from the first page must not be among
        // them.
        assertFalse("如何面对焦虑" in HomeRequests.awaitText("职场压力", page))
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            LoopbackBackend.start()
        }
    }
}
