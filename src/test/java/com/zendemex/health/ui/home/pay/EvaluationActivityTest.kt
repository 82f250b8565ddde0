/*
 * Drives the rating flow under Robolectric against a loopback BackendServer started once per
 * class. The order's detail screen is opened by route, and each later screen (rating, success,
 * rating list) is built from the intent its predecessor recorded. After submission the test reads
 * server.state.consult for the stored rating and the order's evaluated flag. A second test opens
 * the rating screen with no intent and checks only the anonymous checkbox's image.
 */
package com.zendemex.health.ui.home.pay

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.util2.UrlRouter
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.await
import com.zendemex.health.ui.home.HomeRequests.awaitText
import com.zendemex.health.ui.home.consultation.EvaluationListActivity
import com.zendemex.health.ui.home.consultation.detail.MyConsultDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Rating a consultant after an order whose time is over, from the order's detail (its 待评价 button,
 * /score/to_score): the rating is stored, the order is marked rated and the success screen opens,
 * whose 查看评价 lists it among the consultant's ratings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class EvaluationActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
    }

    @Test
    fun ratingIsStoredAndListed() {
        // Moves slot 5001 into the past. It starts 7_200_000 ms (two hours) ago and ends 3_000_000
        // ms later, so it ended 70 minutes before now.
        server.state.consult.slots[5001L]!!.apply { startTime = System.currentTimeMillis() - 7_200_000; endTime = startTime + 3_000_000 }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://my/consult/detail?orderId=C1001&status=1")
        val detail = Robolectric.buildActivity(MyConsultDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Waits until the detail has loaded from the server before the button is pressed.
        awaitText("已完成") { detail.findViewById(android.R.id.content) }
        HomeRequests.click(detail.findViewById(android.R.id.content), "待评价")
        val screen = Robolectric.buildActivity(EvaluationActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()

        screen.findViewById<EditText>(R.id.edit_input).setText("很有帮助")
        // No score is set by the test, so the 5 checked below is the score the screen submits when
        // it is left untouched.
        screen.findViewById<android.view.View>(R.id.btn_submit).performClick()
        await { shadowOf(screen).peekNextStartedActivity() != null }
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(EvaluationSuccessActivity::class.java.name, started.component!!.className)
        val success = Robolectric.buildActivity(EvaluationSuccessActivity::class.java, started).setup().get()
        // single fails if C1001 has no rating or more than one, so a second submission in the same
        // server would also fail this check.
        val rating = server.state.consult.evaluations.single { it.orderId == "C1001" }
        assertEquals(5, rating.score)
        assertEquals("很有帮助", rating.msg)
        // The order itself is marked as rated, with evaluated set to 1.
        assertEquals(1, server.state.consult.orders["C1001"]!!.evaluated)

        // 查看评价: the consultant's ratings list the new one
        success.findViewById<View>(R.id.btn_see_evaluation).performClick()
        val list = Robolectric.buildActivity(EvaluationListActivity::class.java, shadowOf(success).nextStartedActivity).setup().get()
        awaitText("很有帮助") { list.window.decorView }
    }

    @Test
    fun anonymousTapChecksTheBox() {
        // Built with no intent, so the screen gets no order extras. Only the checkbox is
        // exercised.
        val screen = Robolectric.buildActivity(EvaluationActivity::class.java).setup().get()
        awaitText("匿名评价") { screen.window.decorView }
        HomeRequests.tap(screen.window.decorView, "匿名评价")
        val box = screen.findViewById<android.widget.ImageView>(R.id.iv_anonymous)
        // The ImageView's drawable must have been created from R.drawable.check_y after the tap.
        assertEquals(R.drawable.check_y, shadowOf(box.drawable).createdFromResId)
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
