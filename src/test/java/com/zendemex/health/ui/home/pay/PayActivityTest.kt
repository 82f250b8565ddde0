/*
 * Drives PayActivity and PayResultActivity under Robolectric against a loopback BackendServer
 * started once per class. Pay screens are opened either by PayActivity.start or by a /pay/order
 * route. Each result screen is built from the intent the pay screen recorded. Product orders are
 * checked in server.state.consult.productOrders, which the third test also seeds and then removes.
 * logIn places a member with a server-issued token in CurrentData before each test. await and
 * awaitText hold the checks until server answers reach the views.
 */
package com.zendemex.health.ui.home.pay

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.util2.UrlRouter
import backend.BackendServer
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.statistics.Constant
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.await
import com.zendemex.health.ui.home.HomeRequests.awaitText
import com.zendemex.health.ui.home.school.NewSchoolHomeActivity
import com.zendemex.health.ui.home.school.NewSchoolSubjectActivity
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

/**
 * Paying for an album as the album screens start it (PayActivity.start), or an activity's order by its
 * link (/pay/order?orderId=...&source=5): the stand-in's product shows, Alipay's stand-in answers unpaid,
 * and the result screen shows the order as not paid; a paid activity's 立即查看 opens the album its gift pack gives.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class PayActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        val user = server.state.user("10001")
        CurrentData.getDataStore().setMember(MemberBean().apply {
            displayId = user.displayId
            accessToken = server.state.issueToken(user)
        })
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun albumOrderStaysUnpaidAndTheResultSaysSo() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Opens the pay screen for album id "6001" with TYPE_SCHOOL. The order's productKey below
        // is "album:6001".
        PayActivity.start(host, "6001", Constant.TYPE_SCHOOL)
        val pay = Robolectric.buildActivity(PayActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val title = pay.findViewById<TextView>(R.id.tv_title)
        // The title shows the product only after the server answers.
        await { title.text.toString() == "正念入门" }
        assertEquals("共12节课", pay.findViewById<TextView>(R.id.tv_classnum).text.toString())
        // the coupon row's discount stands beside its arrow, not under it
        val discount = pay.findViewById<View>(R.id.tv_discount_price)
        val arrow = pay.findViewById<View>(R.id.iv_arr)
        // A width above 0 means the row has been laid out. The right-to-left comparison would mean
        // nothing before that.
        await { discount.width > 0 }
        // The failure message prints both edges, so a failure shows how far the discount runs
        // under the arrow.
        assertTrue("${discount.right} > ${arrow.left}", discount.right <= arrow.left)
        // both ways to pay show and can be chosen: 微信's order asks WeChat, which isn't installed, and stays
        HomeRequests.tap(pay.window.decorView, "微信")
        val confirm = pay.findViewById<TextView>(R.id.btn_goto_pay)
        // The text starts with "确认支付" and carries the amount after it. That is why it is tapped by
        // its current text below.
        await { confirm.text.startsWith("确认支付") }
        // 确认支付 is the page's bottom bar, on the phone's screen under the order it pays for
        assertTrue(HomeRequests.onScreen(confirm) && HomeRequests.onScreen(title))
        // The button's top must be at or below the title's bottom in screen coordinates.
        assertTrue(HomeRequests.onScreenRect(confirm).top >= HomeRequests.onScreenRect(title).bottom)
        HomeRequests.tap(pay.window.decorView, confirm.text.toString())
        // The WeChat attempt still creates an order on the server with payCode "wxpay".
        await { server.state.consult.productOrders.values.any { it.displayId == "10001" && it.productKey == "album:6001" && it.payCode == "wxpay" } }
        // The WeChat attempt starts no screen, so the pay screen is still current when Alipay is
        // chosen.
        assertEquals(null, shadowOf(pay).peekNextStartedActivity())
        HomeRequests.tap(pay.window.decorView, "支付宝")

        pay.findViewById<View>(R.id.btn_goto_pay).performClick()
        await { shadowOf(pay).peekNextStartedActivity() != null }
        val result: Intent = shadowOf(pay).nextStartedActivity
        assertEquals(PayResultActivity::class.java.name, result.component!!.className)
        // The order id is created by the server and is read back from the result intent.
        val orderId = result.getStringExtra("orderid")!!
        // The order created for the Alipay attempt keeps status 0.
        assertEquals(0, server.state.consult.productOrders[orderId]!!.status)

        val screen = Robolectric.buildActivity(PayResultActivity::class.java, result).setup().get()
        val flag = screen.findViewById<TextView>(R.id.txt_flag)
        await { flag.text.toString() == "支付失败" }
    }

    @Test
    fun activityOrderStaysUnpaid() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://pay/order?orderId=A8001&source=5")
        val pay = Robolectric.buildActivity(PayActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val button = pay.findViewById<TextView>(R.id.btn_goto_pay)
        // The price appears in the button text only once the order has loaded, so this wait also
        // gates the title check.
        await { button.text.toString() == "确认支付¥59.9" }
        assertEquals("新人成长大礼包", pay.findViewById<TextView>(R.id.tv_title).text.toString())
        // its gift pack (the title's tap): the album's lessons and the scale's takers
        HomeRequests.tap(pay.window.decorView, "新人成长大礼包")
        // awaitText returns the texts it found. The next line checks membership in that collection
        // and prints it on failure.
        val gifts = awaitText("共2600人测试") { ShadowDialog.getLatestDialog().window!!.decorView }
        assertTrue(gifts.toString(), "共2节课" in gifts)

        button.performClick()
        await { shadowOf(pay).peekNextStartedActivity() != null }
        val result: Intent = shadowOf(pay).nextStartedActivity
        assertEquals("A8001", result.getStringExtra("orderid"))
        // The order keeps status 0 after the attempt.
        assertEquals(0, server.state.consult.productOrders["A8001"]!!.status)
        val screen = Robolectric.buildActivity(PayResultActivity::class.java, result).setup().get()
        val flag = screen.findViewById<TextView>(R.id.txt_flag)
        await { flag.text.toString() == "支付失败" }
    }

    @Test
    fun aConfirmedPaymentShowsSuccess() {
        // Builds the order in code and seeds it into server state, so the result screen finds it
        // as paid.
        val order = backend.ConsultHandler.ProductOrder().apply {
            orderId = "P9001"
            displayId = "10001"
            productKey = "activity:6201"
            status = 1 // paid: set here, as no payment service confirms an order in the stand-in
        }
        // Locks server.state, the same lock the other direct edits in this file take.
        synchronized(server.state) { server.state.consult.productOrders[order.orderId] = order }
        val intent = Intent(RuntimeEnvironment.getApplication(), PayResultActivity::class.java)
            .putExtra("orderid", "P9001").putExtra("type_key", "5").putExtra("pay_start", 0)
        val screen = Robolectric.buildActivity(PayResultActivity::class.java, intent).setup().get()
        val flag = screen.findViewById<TextView>(R.id.txt_flag)
        await { flag.text.toString() == "支付成功" }
        // The success layout is visible as well as the success text.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_pay_success).visibility)
        // 立即查看 opens the album the gift pack gives
        val view = screen.findViewById<TextView>(R.id.btn_up)
        assertEquals("立即查看", view.text.toString())
        view.performClick()
        val album = shadowOf(screen).nextStartedActivity
        assertEquals(NewSchoolHomeActivity::class.java.name, album.component!!.className)
        // The gift pack's album has id "403", which is the album opened here, not the product id.
        assertEquals("403", album.getStringExtra("albumId"))
        // the album the pack gives is paid: no price, and its locked lesson opens as paid
        val page = Robolectric.buildActivity(NewSchoolHomeActivity::class.java, album).setup().get()
        HomeRequests.awaitText("回应") { page.window.decorView }
        assertEquals(View.GONE, page.findViewById<View>(R.id.ll_pay).visibility)
        HomeRequests.click(page.window.decorView, "回应")
        // Waits through another test class's helper, since the lesson screen may be started after
        // a delay.
        val opened = com.zendemex.health.ui.SplashActivityTest.awaitNextActivity()
        assertEquals(NewSchoolSubjectActivity::class.java.name, opened.component!!.className)
        val lesson = Robolectric.buildActivity(NewSchoolSubjectActivity::class.java, opened).setup().get()
        // The locked lesson reports isPay once its data loads.
        await { lesson.isPay() }
        // Removes the seeded order, so later tests sharing this server do not find P9001.
        synchronized(server.state) { server.state.consult.productOrders.remove(order.orderId) }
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
