/*
 * Opens a long-term consultation's detail through its link, as user 10001, who is logged in on the
 * loopback backend by HomeRequests.logIn before each test. The link must route to
 * MyLongConsultDetailActivity, and Robolectric then builds and sets up the Intent it started.
 */
package com.zendemex.health.ui.home.consultation.detail

import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.util2.UrlRouter
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.ui.home.HomeRequests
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

/**
 * A long-term consultation, opened by its link (/my/long/consult/detail?orderId=...): the
 * stand-in's order shows with its consultant, service and what the user wrote.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class MyLongConsultDetailActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
    }

    @Test
    fun linkShowsTheOrder() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://my/long/consult/detail?orderId=C1001&status=1")
        // Taken once and reused, because nextStartedActivity removes the Intent and a second call
        // would not return it.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(MyLongConsultDetailActivity::class.java.name, started.component!!.className)
        val screen = Robolectric.buildActivity(MyLongConsultDetailActivity::class.java, started).setup().get()
        // The consultant's name is awaited first; the other two texts are then checked in the same
        // list, each as a whole text rather than part of one.
        val shown = HomeRequests.awaitText("王老师") { screen.findViewById(android.R.id.content) }
        assertTrue(shown.toString(), "视频咨询" in shown && "最近睡不好" in shown)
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
