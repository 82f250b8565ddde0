package com.zendemex.health.ui.home.school

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.http.LoopbackBackend
import app.util2.UrlRouter
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * An album's page opened by its route (/album/info) shows what the backend stand-in holds for it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class NewSchoolHomeActivityTest {

    @Test
    fun albumRouteShowsTheServedAlbum() {
        MyApplication.getInstance().initRequest(false)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        UrlRouter.getInstance().openScheme(caller, "zdhealth://album/info?albumId=401")
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(NewSchoolHomeActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(NewSchoolHomeActivity::class.java, intent).setup().get()

        val shown = HomeRequests.awaitText("八节课学会与情绪相处") { activity.window.decorView }
        assertTrue(shown.toString(), "情绪管理入门" in shown)
        assertTrue(shown.toString(), "已报名128人" in shown)
        // its share picture offers the platforms, its service picture lists the album's rights
        for ((picture, text) in listOf(R.id.iv_share to "微信", R.id.iv_service to "报名后课程不限次数回看")) {
            val view = activity.findViewById<View>(picture)
            assertTrue(view.isShown && view.width > 0)
            view.performClick()
            HomeRequests.awaitText(text) { ShadowDialog.getLatestDialog().window!!.decorView }
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aLessonLowOnTheAlbumPageIsScrolledToAndOpensBesideItsPayBar() {
        MyApplication.getInstance().initRequest(false)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        UrlRouter.getInstance().openScheme(caller, "zdhealth://album/info?albumId=403")
        val album = Robolectric.buildActivity(NewSchoolHomeActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        HomeRequests.awaitText("倾听") { album.window.decorView }

        // the pay bar stays on the phone's screen under the page; the catalog, below the album's introduction, scrolls in
        assertTrue(HomeRequests.onScreen(album.findViewById(R.id.btn_goto_pay)))
        val lesson = HomeRequests.viewOf(album.findViewById(R.id.ll_subject), "倾听")
        HomeRequests.scrollTo(lesson)
        assertTrue(HomeRequests.onScreen(lesson))
        HomeRequests.tap(album.findViewById(R.id.ll_subject), "倾听")
        val opened = shadowOf(album).nextStartedActivity
        assertEquals(NewSchoolSubjectActivity::class.java.name, opened.component!!.className)

        // the lesson page: its pay bar on the screen, and the album's other lesson in its catalog scrolls in
        val page = Robolectric.buildActivity(NewSchoolSubjectActivity::class.java, opened).setup().get()
        HomeRequests.await { "立即购买" in page.findViewById<TextView>(R.id.btn_goto_pay).text }
        HomeRequests.awaitText("回应") { page.window.decorView }
        assertTrue(HomeRequests.onScreen(page.findViewById(R.id.btn_goto_pay)))
        val next = HomeRequests.viewOf(page.findViewById(R.id.ll_subject), "回应")
        HomeRequests.scrollTo(next)
        assertTrue(HomeRequests.onScreen(next))
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            LoopbackBackend.start()
        }
    }
}
