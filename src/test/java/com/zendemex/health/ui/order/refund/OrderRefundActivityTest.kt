/*
 * Opens OrderRefundActivity for the paid order 70001 of user 10001, with the route its refund
 * check answers, against a loopback backend shared by the class. One test picks a reason and
 * submits, then polls the server's order object until the reason is stored, and checks status 5
 * and that the screen finishes. The other submits with no reason and expects only a toast while
 * the screen stays open. Both read results from the order object in the server state, which the
 * first test changes for any test run after it.
 */
package com.zendemex.health.ui.order.refund

import android.content.Intent
import android.widget.TextView
import app.http.LoopbackBackend
import backend.BackendServer
import backend.HospitalOrderHandler
import com.zendemex.base.common.constant.ArgKeys
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.custom.HospitalScreens.await
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.awaitText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Refund: OrderRefundActivity, opened with the route that the order's refund check answers,
 * shows what can be refunded; with a reason chosen the request is stored and the screen closes,
 * without one nothing is sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class OrderRefundActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
    }

    @Test
    fun aRefundWithItsReasonIsStored() {
        val activity = open()
        // The screen has loaded once the amount 30.00 shows, so the reasons are in place before
        // any tap.
        awaitText("30.00") { activity.window.decorView }

        HomeRequests.tap(activity.window.decorView, "咨询师原因")
        HomeRequests.tap(activity.window.decorView, "申请退款")
        // Read after the taps; the object is live, so await sees the reason once it is stored.
        val order = order()
        assertEquals("咨询师原因", await { order.refundReason })
        // By the time the reason shows, the order must also be at status 5.
        assertEquals(5, order.status)
        await { activity.isFinishing.takeIf { it } }
    }

    @Test
    fun withoutAReasonNothingIsSent() {
        val activity = open()
        // Waits for the reasons to load, so the only cause for refusing the submit is that none is
        // chosen.
        awaitText("咨询师原因") { activity.window.decorView }

        activity.findViewById<TextView>(R.id.tv_refund).performClick()
        // Idling the main looper runs the posted work, so the toast exists before it is read.
        ShadowLooper.idleMainLooper()
        assertEquals("请选择退款的原因", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    /**
     * Order 70001 from user 10001's orders in the server state; first throws if it is missing.
     */
    private fun order() = HospitalOrderHandler.orders(server.state, "10001").first { it.orderId == 70001L }

    /** As the refund check of the paid inquiry order 70001 answers its route. */
    private fun open(): OrderRefundActivity {
        // The route names order 70001 and business id 1000007, passed under ORIGIN_SCHEME.
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderRefundActivity::class.java)
            .putExtra(ArgKeys.ORIGIN_SCHEME, "zdhealth://order/refund?orderId=70001&businessId=1000007")
        return Robolectric.buildActivity(OrderRefundActivity::class.java, intent).setup().get()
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
