/*
 * Checks the album page reached through the app's router against a loopback backend. The backend
 * starts once per class in the companion object, so every test shares one server and its state.
 * Each test first calls initRequest(false). It then routes a zdhealth album/info link from a bare
 * Activity, directly or through open, and builds the page from the intent that Activity was asked
 * to start. Tests that seed or read the server's state do so inside a synchronized block on it,
 * and they wait on rendered text, dialogs, popups or started intents rather than on the requests
 * themselves.
 */
package com.zendemex.health.ui.home.school

import android.app.Activity
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.aliyun.player.IPlayer
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView
import com.zendemex.health.ui.SplashActivityTest
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowToast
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
 * An album's page opened by its route (/album/info) shows what the backend stand-in holds for it: a paid album its
 * coupon, gift pack and trial lesson; a video album's lesson plays from the play auth the stand-in gives.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class NewSchoolHomeActivityTest {

    @Test
    fun albumRouteShowsTheServedAlbum() {
        // Each test sets up the request layer itself, so no test depends on another having run
        // first.
        MyApplication.getInstance().initRequest(false)
        // The bare Activity only launches: Robolectric records the router's startActivity call
        // instead of starting a screen, and nextStartedActivity hands that intent back.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        UrlRouter.getInstance().openScheme(caller, "zdhealth://album/info?albumId=401")
        // nextStartedActivity takes the recorded intent off Robolectric's queue, so a second call
        // would not return the same one.
        val intent = shadowOf(caller).nextStartedActivity
        // If the route resolved to another screen, the test stops here rather than building the
        // wrong activity.
        assertEquals(NewSchoolHomeActivity::class.java.name, intent.component!!.className)
        // Building from the routed intent keeps its extras, so the page asks for album 401.
        val activity = Robolectric.buildActivity(NewSchoolHomeActivity::class.java, intent).setup().get()

        // The title is awaited first because it appears once album 401 is loaded; the returned
        // text is then searched for that album's name and its enrolment count.
        val shown = HomeRequests.awaitText("八节课学会与情绪相处") { activity.window.decorView }
        assertTrue(shown.toString(), "情绪管理入门" in shown)
        assertTrue(shown.toString(), "已报名128人" in shown)
        // its share picture offers the platforms, its service picture lists the album's rights
        for ((picture, text) in listOf(R.id.iv_share to "微信", R.id.iv_service to "报名后课程不限次数回看")) {
            // A view must be shown and have a nonzero width, or performClick could pass on a
            // picture the user never sees.
            val view = activity.findViewById<View>(picture)
            assertTrue(view.isShown && view.width > 0)
            view.performClick()
            // The latest dialog is read right after each click, so each picture's dialog is
            // checked before the next picture opens its own.
            HomeRequests.awaitText(text) { ShadowDialog.getLatestDialog().window!!.decorView }
        }
    }

    /**
     * The w360dp-h640dp qualifier fixes a phone-sized screen, so the onScreen checks are measured
     * against that height.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aLessonLowOnTheAlbumPageIsScrolledToAndOpensBesideItsPayBar() {
        MyApplication.getInstance().initRequest(false)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        UrlRouter.getInstance().openScheme(caller, "zdhealth://album/info?albumId=403")
        val album = Robolectric.buildActivity(NewSchoolHomeActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // The catalog rows exist only after album 403 is served, so positions are not measured
        // before this text appears.
        HomeRequests.awaitText("倾听") { album.window.decorView }

        // the pay bar stays on the phone's screen under the page; the catalog, below the album's introduction, scrolls in
        assertTrue(HomeRequests.onScreen(album.findViewById(R.id.btn_goto_pay)))
        // viewOf finds the row showing 倾听 inside the catalog; scrollTo brings it in, and the
        // following onScreen check confirms the scroll reached it.
        val lesson = HomeRequests.viewOf(album.findViewById(R.id.ll_subject), "倾听")
        HomeRequests.scrollTo(lesson)
        assertTrue(HomeRequests.onScreen(lesson))
        // The tap goes through the catalog layout by text, the way a user would hit the row.
        HomeRequests.tap(album.findViewById(R.id.ll_subject), "倾听")
        val opened = shadowOf(album).nextStartedActivity
        assertEquals(NewSchoolSubjectActivity::class.java.name, opened.component!!.className)

        // the lesson page: its pay bar on the screen, and the album's other lesson in its catalog scrolls in
        val page = Robolectric.buildActivity(NewSchoolSubjectActivity::class.java, opened).setup().get()
        // The lesson page's pay label is awaited on its own before its catalog text is read.
        HomeRequests.await { "立即购买" in page.findViewById<TextView>(R.id.btn_goto_pay).text }
        HomeRequests.awaitText("回应") { page.window.decorView }
        assertTrue(HomeRequests.onScreen(page.findViewById(R.id.btn_goto_pay)))
        val next = HomeRequests.viewOf(page.findViewById(R.id.ll_subject), "回应")
        HomeRequests.scrollTo(next)
        assertTrue(HomeRequests.onScreen(next))

        // its 更多 picture opens the menu, whose 查看专辑 opens the album
        val more = page.findViewById<View>(R.id.iv_more)
        HomeRequests.scrollTo(more)
        assertTrue(HomeRequests.onScreen(more))
        more.performClick()
        // The menu is a PopupWindow rather than a dialog, so it is read from the application's
        // shadow.
        val menu = shadowOf(page.application).latestPopupWindow.contentView
        assertTrue(HomeRequests.onScreen(menu, "查看专辑"))
        HomeRequests.tap(menu, "查看专辑")
        val back = shadowOf(page).nextStartedActivity
        assertEquals(NewSchoolHomeActivity::class.java.name, back.component!!.className)
        // The albumId extra must be 403, the album this lesson came from.
        assertEquals("403", back.getStringExtra("albumId"))
    }

    @Test
    fun aPaidAlbumOffersItsCouponGiftPackAndTrial() {
        MyApplication.getInstance().initRequest(false)
        // The user signs in as 10001 because the coupon check below looks for a coupon held under
        // that displayId.
        HomeRequests.logIn(server, "10001")
        val album = open("403")
        // A discount starting with 满50 shows the album's coupon data has arrived; the gift-pack
        // visibility check relies on that same load.
        HomeRequests.await { album.findViewById<TextView>(R.id.tv_discount).text.toString().startsWith("满50") }
        // the activity whose gift pack gives this album
        assertEquals(View.VISIBLE, album.findViewById<View>(R.id.rl_gift_pack).visibility)

        // the coupon row's dialog takes the coupon, which the caller then holds
        album.findViewById<View>(R.id.rl_get_coupon).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        HomeRequests.awaitText("课程立减券") { dialog.window!!.decorView }
        dialog.findViewById<View>(R.id.iv_use).performClick()
        // The server's coupon list is polled under its lock until a coupon named 课程立减券 exists for
        // displayId 10001.
        HomeRequests.await { synchronized(server.state) { server.state.consult.coupons.any { it.displayId == "10001" && it.name == "课程立减券" } } }
        // The dialog is dismissed so the next click reaches the album page beneath it.
        dialog.dismiss()

        // the trial row opens the album's free lesson
        HomeRequests.click(album.window.decorView, "试听")
        val trial = SplashActivityTest.awaitNextActivity()
        assertEquals(NewSchoolSubjectActivity::class.java.name, trial.component!!.className)
        // The trial must open content 4031 for album 403.
        assertEquals("4031", trial.getStringExtra("contentId"))
    }

    @Test
    fun aVideoLessonPlaysFromItsPlayAuth() {
        MyApplication.getInstance().initRequest(false)
        val album = open("401")
        HomeRequests.awaitText("认识情绪") { album.window.decorView }
        HomeRequests.click(album.window.decorView, "认识情绪")
        val lesson = Robolectric.buildActivity(NewSchoolSubjectActivity::class.java, SplashActivityTest.awaitNextActivity()).setup().get()
        // The player view lookup is null-safe, and null is in neither state, so the wait continues
        // until the view exists and is prepared or started.
        HomeRequests.await { lesson.findViewById<AliyunVodPlayerView>(R.id.al_view)?.playerState in listOf(IPlayer.prepared, IPlayer.started) }
        // No toast may have been raised while the lesson loaded and began to play.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTestFinishedFromALessonOpensItsReport() {
        MyApplication.getInstance().initRequest(false)
        // The test record is stored under user 10004, so that user must be the one signed in.
        HomeRequests.logIn(server, "10004")
        // a recommended test the caller left unfinished
        val record = mutableMapOf("displayId" to "10004", "scaleId" to "502", "status" to "1", "finishTime" to "0")
        // The record is inserted under scaleId 502 for user 10004 with status 1 and finishTime 0,
        // which the lesson shows as 继续测试.
        synchronized(server.state) { server.state.scaleRecords("10004")["502"] = record }
        val album = open("401")
        HomeRequests.awaitText("认识情绪") { album.window.decorView }
        HomeRequests.click(album.window.decorView, "认识情绪")
        val lesson = Robolectric.buildActivity(NewSchoolSubjectActivity::class.java, SplashActivityTest.awaitNextActivity()).setup().get()
        HomeRequests.awaitText("继续测试") { lesson.window.decorView }
        HomeRequests.click(lesson.window.decorView, "继续测试")

        // finished there: back on the lesson, the test's button opens its report
        synchronized(server.state) { record["status"] = "2"; record["finishTime"] = "1700300000000" }
        // Delivering REQUEST_CODE_SCALE with RESULT_OK stands for returning from the test screen,
        // after which the lesson shows 查看报告.
        shadowOf(lesson).callOnActivityResult(NewSchoolSubjectActivity.REQUEST_CODE_SCALE, Activity.RESULT_OK, null)
        HomeRequests.awaitText("查看报告") { lesson.window.decorView }
        HomeRequests.click(lesson.window.decorView, "查看报告")
        // The expected URL joins server.host() with scaleId 502; a missing start yields null and
        // fails the equality.
        assertEquals("http://${server.host()}/h5/scale/report?scaleId=502", shadowOf(lesson).nextStartedActivity?.getStringExtra("url"))
    }

    /**
     * Routes the album link from a fresh bare Activity and builds NewSchoolHomeActivity from the
     * intent it started.
     */
    private fun open(albumId: String): NewSchoolHomeActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        UrlRouter.getInstance().openScheme(caller, "zdhealth://album/info?albumId=$albumId")
        return Robolectric.buildActivity(NewSchoolHomeActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    companion object {
        /**
         * Set in startBackend before any test runs and shared by all of them, so state written by
         * one test stays for the next.
         */
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
