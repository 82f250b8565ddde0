/*
 * Drives a consultant's profile and its all-areas screen through the app's own routing against the
 * loopback backend. A bare FragmentActivity opens the profile link, and the Intent it starts is
 * built into a real ConsultantHomeActivity. That screen's "more" view then starts
 * ConsultantAllAreaActivity, which is built the same way. The backend is started once for the
 * class, before any @Before runs.
 */
package com.zendemex.health.ui.home.consultation.area

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.util2.UrlRouter
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.await
import com.zendemex.health.ui.home.consultation.ConsultantHomeActivity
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
 * A consultant's areas: the profile shows the first of the stand-in's areas and its "more" opens
 * the all-areas screen listing each of them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class ConsultantAllAreaActivityTest {

    @Before
    fun initRequest() {
        // Called before each test, after startBackend has already run once for the class.
        MyApplication.getInstance().initRequest(false)
    }

    @Test
    fun moreOpensEveryAreaOfTheConsultant() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/consult_detail?doctorId=2001")
        // nextStartedActivity hands over the Intent the link started and removes it from the
        // host's queue; Robolectric does not launch it, so it is built and set up here.
        val profile = Robolectric.buildActivity(ConsultantHomeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val first = profile.findViewById<TextView>(R.id.tv_good_f)
        // The areas fill in only once the profile's answer has come, so the first one is awaited
        // before the second is read.
        await { first.text.toString() == "情感" }
        assertEquals("家庭", profile.findViewById<TextView>(R.id.tv_good_s).text.toString())

        profile.findViewById<View>(R.id.iv_good_more).performClick()
        val started = shadowOf(profile).nextStartedActivity
        assertEquals(ConsultantAllAreaActivity::class.java.name, started.component!!.className)
        val all = Robolectric.buildActivity(ConsultantAllAreaActivity::class.java, started).setup().get()
        // awaitText gives the screen's texts as a list, so "情感" in shown asks for a text equal to
        // it, not one that merely contains it.
        val shown = HomeRequests.awaitText("家庭") { all.findViewById(android.R.id.content) }
        assertTrue(shown.toString(), "情感" in shown)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            LoopbackBackend.start()
        }
    }
}
