package com.zendemex.health.ui.course

import android.app.Activity
import app.http.LoopbackBackend
import app.util2.UrlRouter
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.ui.SplashActivityTest
import com.zendemex.health.ui.home.HomeRequests
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * H4: the course home (route /course/home, container 20103) shows the served tabs and the number of courses.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class CourseScreensTest {

    @Test
    fun courseHomeRouteShowsTheServedTabs() {
        val home = Robolectric.buildActivity(CourseHomeActivity::class.java, open("zdhealth://course/home?containerId=20103&pageType=1001"))
            .setup().get()
        val tabs = HomeRequests.awaitText("音频课") { home.window.decorView }
        assertTrue(tabs.toString(), "全部课程" in tabs && "视频课" in tabs && "3" in tabs)
        HomeRequests.awaitText("情绪管理入门") { home.window.decorView }
    }

    private fun open(link: String): android.content.Intent {
        MyApplication.getInstance().initRequest(false)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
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
