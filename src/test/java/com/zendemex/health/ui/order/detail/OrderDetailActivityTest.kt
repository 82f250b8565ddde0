/*
 * Opens OrderDetailActivity for orders the loopback backend holds for user 10001 and checks the
 * screen against that state. open() puts the order id and business id into the route string passed
 * as ORIGIN_SCHEME. The screen is polled with awaitText, and the backend's order objects, taken
 * from HospitalOrderHandler.orders, are polled with await. Those objects belong to the server
 * shared by the class, so changes a test makes to them, such as a status or a delete, remain on
 * the server.
 */
package com.zendemex.health.ui.order.detail

import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import android.widget.TextView
import app.http.LoopbackBackend
import backend.BackendServer
import backend.HospitalOrderHandler
import com.zendemex.base.common.constant.ArgKeys
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.custom.HospitalScreens.await
import com.zendemex.health.ui.order.refund.OrderRefundActivity
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.awaitText
import com.zendemex.health.ui.home.HomeRequests.click
import com.zendemex.health.ui.home.HomeRequests.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Order detail: OrderDetailActivity shows the order the server holds, with its buttons; 申请退款
 * opens OrderRefundActivity, a reminder is stored and shown as sent, and a confirmed delete removes the order and closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class OrderDetailActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
    }

    @Test
    fun anOrderIsShownAndARemindIsStored() {
        // Order 70001 with business id 1000007 shows 提醒发货 and the title 待发货.
        val activity = open(70001, 1000007)
        val root = { activity.window.decorView }
        awaitText("提醒发货", root)
        assertEquals("待发货", activity.findViewById<TextView>(R.id.tv_order_title).text.toString())
        // 申请退款 opens the order's refund screen and deletes nothing
        tap(activity.window.decorView, "申请退款")
        val refund = shadowOf(activity).nextStartedActivity
        assertEquals(OrderRefundActivity::class.java.name, refund.component!!.className)
        // The refund intent carries the route under ORIGIN_SCHEME, and its orderId must be 70001.
        assertEquals("70001", Uri.parse(refund.getStringExtra(ArgKeys.ORIGIN_SCHEME)).getQueryParameter("orderId"))

        tap(activity.window.decorView, "提醒发货")
        // The order object comes from the server state and is read live, so the awaits below see
        // what the backend changes.
        val order = HospitalOrderHandler.orders(server.state, "10001").first { it.orderId == 70001L }
        // takeIf gives null while reminded is false, so await keeps polling until it turns true.
        await { order.reminded.takeIf { it } }
        awaitText("已提醒", root)
        // The reminder must not have deleted the order.
        assertFalse(order.deleted)

        // the refund screen: a reason chosen, its 申请退款 asks for the paid amount back
        val refunding = Robolectric.buildActivity(OrderRefundActivity::class.java, refund).setup().get()
        // awaitText returns the texts on screen; first picks the entry that is exactly 个人原因, and
        // tap presses it.
        tap(refunding.window.decorView, awaitText("个人原因") { refunding.window.decorView }.first { it == "个人原因" })
        // The refund amount loads asynchronously, so the test waits for tv_money to have text
        // before submitting.
        await { refunding.findViewById<TextView>(R.id.tv_money).text.takeIf { it.isNotEmpty() } }
        tap(refunding.findViewById(R.id.tv_refund), "申请退款")
        // Once the refund is stored, the order's status becomes 5.
        await { (order.status == 5).takeIf { it } }
        assertEquals("个人原因", order.refundReason)
        // the back picture closes the order
        awaitText("已提醒", root)
        val back = activity.findViewById<android.widget.ImageView>(R.id.iv_order_back)
        // The back picture must have a drawable, be shown and have a width, not merely exist.
        assertTrue(back.drawable != null && back.isShown && back.width > 0)
        back.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aConfirmedDeleteRemovesTheOrder() {
        val activity = open(70003, 1000006)
        // The decor view getter is passed as a function reference, and the texts returned must
        // include the order number CF20260001.
        val shown = awaitText("删除订单", activity.window::getDecorView)
        assertTrue("CF20260001" in shown)

        click(activity.window.decorView, "删除订单")
        // The confirmation dialog is taken once it is showing.
        val dialog = await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        click(dialog.window!!.decorView, "确定")
        val order = HospitalOrderHandler.orders(server.state, "10001").first { it.orderId == 70003L }
        await { order.deleted.takeIf { it } }
        // After the delete, the activity finishes on its own.
        await { activity.isFinishing.takeIf { it } }
    }

    @Test
    fun aReloadedPrescriptionOrderListsEachMedicineOnce() {
        // Order 70002 is set to status 2 in the server state before opening, so its screen offers
        // 提醒发货.
        HospitalOrderHandler.orders(server.state, "10001").first { it.orderId == 70002L }.status = 2
        val activity = open(70002, 1000006)
        awaitText("提醒发货", activity.window::getDecorView)
        val medicines = activity.findViewById<LinearLayout>(R.id.ll_medicine)
        assertEquals(2, medicines.childCount)
        // a reminder reloads the order
        click(activity.window.decorView, "提醒发货")
        awaitText("已提醒", activity.window::getDecorView)
        // After the reload there are still two rows, so the medicines were not added again after
        // the old ones.
        assertEquals(2, medicines.childCount)
    }

    /** With the order's route, as the order list's links carry it. */
    private fun open(orderId: Long, businessId: Int): OrderDetailActivity {
        // The route's query carries orderId and businessId, and it is passed under ORIGIN_SCHEME.
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity::class.java)
            .putExtra(ArgKeys.ORIGIN_SCHEME, "zdhealth://order/detail?orderId=$orderId&businessId=$businessId")
        return Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().get()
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
