/*
 * Drives the talk booking for consultant 2002 end to end under Robolectric. A plain host activity
 * opens the link, and each next screen is built from the intent its predecessor started, read off
 * its shadow. The minutes are stepped, 去支付 leads to PayActivity, and its confirm leads to
 * PayResultActivity. The order is then read straight from the shared backend's state, keyed by the
 * id that result screen received. The backend starts once per class and is held in a static field,
 * and each test first sets up requests again and signs in as 10001.
 */
package com.zendemex.health.ui.home.chattalk

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.util2.UrlRouter
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.SplashActivityTest
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.pay.PayActivity
import com.zendemex.health.ui.home.pay.PayResultActivity
import com.zendemex.health.utils.SchemeUtil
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
 * Booking a talk (/doctor/listen_reserve?doctorId=...): the stand-in's start time and prices show,
 * each tap on plus adds 10 minutes and their price, and paying opens the pay screen for that many
 * 10-minute units at that price; paying there keeps the talk order, unpaid as Alipay's stand-in answers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class ReserveChatTalkPayActivityTest {

    @Before
    fun logIn() {
        // Requests are set up afresh before each test, ahead of the sign-in that uses them.
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
    }

    @Test
    fun plusAddsTenMinutesAndPayOpensThePayScreen() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/listen_reserve?doctorId=2002")
        val reserve = Robolectric.buildActivity(ReserveChatTalkPayActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The talker's name appearing marks the reservation's data as loaded, so the minute and
        // price checks below read filled views.
        HomeRequests.awaitText("陈倾听") { reserve.findViewById(android.R.id.content) }
        // Before any tap the reservation stands at 30 minutes.
        assertEquals("30分钟", reserve.findViewById<TextView>(R.id.tv_minute).text.toString())

        // plus and minus show their pictures beside the minutes: three taps on plus and one on minus
        for (id in listOf(R.id.btn_add, R.id.btn_add, R.id.btn_add, R.id.btn_reduce)) {
            val button = reserve.findViewById<ImageView>(id)
            // Each button must carry a picture and a non-zero laid-out size, so a blank or
            // collapsed control fails the test before its click.
            assertTrue(button.drawable != null && button.width > 0 && button.height > 0)
            button.performClick()
        }
        // The taps give 30 + 10 + 10 + 10 − 10 = 50 minutes, which the pay screen receives as 50 /
        // 10 = 5 units in mCount.
        assertEquals("50分钟", reserve.findViewById<TextView>(R.id.tv_minute).text.toString())
        assertTrue(reserve.findViewById<TextView>(R.id.tv_price).text.toString().contains("49.9"))

        HomeRequests.tap(reserve.window.decorView, "去支付")
        val pay = shadowOf(reserve).nextStartedActivity
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        assertEquals("2002", pay.getStringExtra("mDoctorId"))
        assertEquals("5", pay.getStringExtra("mCount"))

        val checkout = Robolectric.buildActivity(PayActivity::class.java, pay).setup().get()
        val button = checkout.findViewById<TextView>(R.id.btn_goto_pay)
        // The confirm button's text fills in after the price loads, so the test waits for it
        // instead of reading it at once.
        HomeRequests.await { button.text.toString() == "确认支付¥49.9" }
        assertEquals("陈倾听", checkout.findViewById<TextView>(R.id.tv_classnum).text.toString())
        HomeRequests.tap(checkout.window.decorView, "确认支付¥49.9")
        // PayResultActivity starts only after the payment step answers, hence the wait before
        // taking its intent.
        HomeRequests.await { shadowOf(checkout).peekNextStartedActivity() != null }
        val result = shadowOf(checkout).nextStartedActivity
        assertEquals(PayResultActivity::class.java.name, result.component!!.className)
        // The order id passed to the result screen keys the backend's order map, and !! fails the
        // test if no order was stored under it.
        val order = server.state.consult.orders[result.getStringExtra("orderid")]!!
        // After this payment the order keeps status 0, with the 5 units and the 49.9 price from
        // the booking screen.
        assertEquals(0, order.status)
        assertEquals(5, order.count)
        assertEquals(49.9, order.price, 0.001)
    }

    @Test
    fun listenReserveLinkOfTheSchemeTableOpensTheBooking() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SchemeUtil.get().startScheme(host, "zdhealth://doctor/listen_reserve?doctorId=2002")
        // Here the started intent comes through SplashActivityTest's helper instead of the host's
        // shadow.
        val opened = SplashActivityTest.awaitNextActivity()
        assertEquals(ReserveChatTalkPayActivity::class.java.name, opened.component!!.className)
        val reserve = Robolectric.buildActivity(ReserveChatTalkPayActivity::class.java, opened).setup().get()
        HomeRequests.awaitText("陈倾听") { reserve.findViewById(android.R.id.content) }
    }

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The server is started once for the class and kept in a static field, so order
            // changes made by one test remain for the next.
            server = LoopbackBackend.start()
        }
    }
}
