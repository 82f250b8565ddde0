/*
 * Opens OrderHomeActivity for user 10001 and checks its tabs and order cards against the loopback
 * backend's orders. open() passes the container id both as an extra and inside originUrl. Tabs and
 * orders load asynchronously, so each step polls with awaitText or await, and shows() checks a
 * view tree for an exact text. Changes made through the screen are checked on the order objects
 * from HospitalOrderHandler.orders, which the server keeps across this class's tests.
 */
package com.zendemex.health.ui.order.list

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.http.LoopbackBackend
import backend.BackendServer
import backend.HospitalOrderHandler
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.custom.HospitalScreens.await
import com.zendemex.health.ui.home.pay.PayActivity
import com.zendemex.health.ui.home.pay.PayResultActivity
import com.zendemex.health.ui.order.refund.OrderRefundActivity
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.awaitText
import com.zendemex.health.ui.home.HomeRequests.click
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * My orders: OrderHomeActivity shows the server's status tabs, each listing that status's
 * orders; an order's buttons act on it (去支付 opens PayActivity, where it stays unpaid, 申请退款 OrderRefundActivity, confirm receipt, evaluate through EvaluateDialog, where an
 * empty text is not sent) and its card shows the new state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class OrderHomeActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
    }

    @Test
    fun aStatusTabListsItsOrdersAndAnOrderIsEvaluated() {
        val activity = open()
        val root = { activity.window.decorView }
        // The first load is complete once order 70003 is shown.
        awaitText("订单号 70003", root)
        // 已完成: the fifth tab lists only the done orders
        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = 4
        // The ViewPager can hold several OrderListFragment pages. The one wanted is resumed, shows
        // 立即评价 and does not show order 70001, and the outer await retries until such a page
        // exists.
        val page = await {
            awaitText("订单号 70003", root)
            activity.supportFragmentManager.fragments.filterIsInstance<OrderListFragment>()
                .filter { it.isResumed }.mapNotNull { it.view }
                .firstOrNull { shows(it, "立即评价") && !shows(it, "订单号 70001") }
        }
        // The number of 立即评价 buttons before evaluating, say 2, so the end can expect one fewer.
        val toEvaluate = awaitText("立即评价") { page }.count { it == "立即评价" }

        click(page, "立即评价")
        val dialog = await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // the newest order comes first
        val order = HospitalOrderHandler.orders(server.state, "10001").first { it.orderId == 70003L }
        // an empty evaluation is not sent
        dialog.findViewById<View>(R.id.iv_submit).performClick()
        // Idling the main looper runs the posted work, so the toast exists before it is read.
        ShadowLooper.idleMainLooper()
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast())
        // The dialog stays open after the empty submit.
        assertTrue(dialog.isShowing)

        dialog.findViewById<EditText>(R.id.et_content).setText("药很有效")
        dialog.findViewById<View>(R.id.iv_submit).performClick()
        // With text entered, the submit reaches the server, which stores the evaluation on order
        // 70003.
        assertEquals("药很有效", await { order.evaluation })
        // The page is polled until it shows one fewer 立即评价; with 2 before, 1 remains.
        await { awaitText("订单号 70003") { page }.takeIf { it.count { text -> text == "立即评价" } == toEvaluate - 1 } }
    }

    @Test
    fun confirmingReceiptMovesTheOrderOn() {
        val activity = open()
        val root = { activity.window.decorView }
        awaitText("确认收货", root)
        click(activity.window.decorView, "确认收货")
        val order = HospitalOrderHandler.orders(server.state, "10001").first { it.orderId == 70002L }
        // 确认收货 must take order 70002 to status 4.
        await { (order.status == 4).takeIf { it } }
        // the card is fetched again and keeps its place
        val shown = await { awaitText("订单号 70002", root).takeIf { "确认收货" !in it } }
        // The order numbers show in this order: 70003, 70002, 70001.
        assertEquals(listOf("订单号 70003", "订单号 70002", "订单号 70001"), shown.filter { it.startsWith("订单号") })
    }

    @Test
    fun payAndRefundOpenTheirScreens() {
        val unpaid = HospitalOrderHandler.orders(server.state, "10001").first { it.orderId == 70002L }
        // Status 1 makes 70002 offer 去支付. The finally block sets it back to 3 so the other tests
        // find it as before, even when an assertion fails.
        unpaid.status = 1
        try {
            val activity = open()
            awaitText("去支付") { activity.window.decorView }
            click(activity.window.decorView, "去支付")
            val paying = await { shadowOf(activity).nextStartedActivity }
            assertEquals(PayActivity::class.java.name, paying.component!!.className)
            // the order's pay details; Alipay's stand-in answers unpaid and the result says so
            val pay = Robolectric.buildActivity(PayActivity::class.java, paying).setup().get()
            // The pay button carries the amount, ¥71, and the screen names the order 药品订单.
            assert("药品订单" in awaitText("确认支付¥71") { pay.window.decorView })
            click(pay.window.decorView, "确认支付¥71")
            // The result screen is built once PayActivity has recorded its start.
            val result = Robolectric.buildActivity(PayResultActivity::class.java, await { shadowOf(pay).nextStartedActivity }).setup().get()
            awaitText("支付失败") { result.window.decorView }
            // A failed payment leaves the order at status 1.
            assertEquals(1, unpaid.status)
            click(activity.window.decorView, "申请退款")
            // 申请退款 on the list starts OrderRefundActivity.
            assertEquals(OrderRefundActivity::class.java.name, await { shadowOf(activity).nextStartedActivity }.component!!.className)
        } finally {
            unpaid.status = 3
        }
    }

    /**
     * findViewsWithText collects views whose text contains the given text, ignoring case, and
     * any() keeps only an exact match. Every view found is cast to TextView, so the cast throws if
     * a match is of another kind.
     */
    private fun shows(view: View, text: String) = ArrayList<View>()
        .also { view.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.any { (it as TextView).text.toString() == text }

    /** With the container of its tabs, as a server entry's route names it. */
    private fun open(): OrderHomeActivity {
        // containerId 20106 is passed both as an extra and in the query of originUrl.
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderHomeActivity::class.java)
            .putExtra("containerId", "20106")
            .putExtra("originUrl", "zdhealth://order/home?containerId=20106&pageType=1001")
        return Robolectric.buildActivity(OrderHomeActivity::class.java, intent).setup().get()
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
