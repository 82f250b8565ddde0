package com.zendemex.health.ui.home.school

import android.app.Activity
import android.view.View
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

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            LoopbackBackend.start()
        }
    }
}
