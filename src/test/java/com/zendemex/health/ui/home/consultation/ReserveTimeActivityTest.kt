package com.zendemex.health.ui.home.consultation

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.http.LoopbackBackend
import app.util2.UrlRouter
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.await
import com.zendemex.health.ui.home.pay.PayActivity
import com.zendemex.health.ui.home.pay.PayResultActivity
import com.zendemex.im.ui.ChatActivity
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
 * Booking by the schedule (/doctor/consult_reserve?doctorId=...): the stand-in's days and times
 * show, a booked-out day of a consultant who takes urgent requests offers 语音急诊 (the chat), a free time of the second day is chosen by a tap, the pay summary shows its price and paying opens
 * the pay screen for that time, which shows the booking less the best coupon; paying keeps the
 * order, unpaid as Alipay's stand-in answers, and the result screen says so.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class ReserveTimeActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
    }

    @Test
    fun chosenFreeTimeGoesToThePayScreen() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/consult_reserve?doctorId=2001&serviceType=2")
        val reserve = Robolectric.buildActivity(ReserveTimeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val days = reserve.findViewById<RecyclerView>(R.id.recycler_horizontal)
        await { (days.adapter?.itemCount ?: 0) == 3 }

        // The first day's only time is C1001's: 王老师 takes urgent requests, so the booked-out day offers 语音急诊, which opens the chat.
        HomeRequests.awaitText("语音急诊") { reserve.window.decorView }
        HomeRequests.tap(reserve.window.decorView, "语音急诊")
        val urgent = shadowOf(reserve).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, urgent.component!!.className)

        // The second day's time is free: picked by its words, it is what 下一步 books.
        HomeRequests.awaitText("周三/1月2日") { reserve.window.decorView }
        HomeRequests.tap(reserve.window.decorView, "周三/1月2日")
        assertTrue("语音急诊" !in HomeRequests.awaitText("08:00--08:50") { reserve.window.decorView })
        HomeRequests.tap(reserve.window.decorView, "08:00--08:50")
        HomeRequests.tap(reserve.window.decorView, "下一步")
        val summary = Robolectric.buildActivity(ReservePayActivity::class.java, shadowOf(reserve).nextStartedActivity).setup().get()
        assertEquals("¥300", summary.findViewById<TextView>(R.id.tv_price1).text.toString())

        HomeRequests.tap(summary.window.decorView, "去支付")
        val pay = shadowOf(summary).nextStartedActivity
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        assertEquals("5002", pay.getStringExtra("planIdStr"))
        assertEquals("2001", pay.getStringExtra("mDoctorId"))

        val checkout = Robolectric.buildActivity(PayActivity::class.java, pay).setup().get()
        val button = checkout.findViewById<TextView>(R.id.btn_goto_pay)
        await { button.text.toString() == "确认支付¥250" }
        assertEquals("视频咨询", checkout.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("王老师", checkout.findViewById<TextView>(R.id.tv_classnum).text.toString())
        HomeRequests.tap(checkout.window.decorView, "确认支付¥250")
        await { shadowOf(checkout).peekNextStartedActivity() != null }
        val result = shadowOf(checkout).nextStartedActivity
        assertEquals(PayResultActivity::class.java.name, result.component!!.className)
        val order = server.state.consult.orders[result.getStringExtra("orderid")]!!
        assertEquals(0, order.status)
        assertEquals(250.0, order.price, 0.001)
        assertEquals(order.orderId, server.state.consult.slots[5002L]!!.orderId)
        val screen = Robolectric.buildActivity(PayResultActivity::class.java, result).setup().get()
        HomeRequests.awaitText("支付失败") { screen.findViewById(R.id.txt_flag) }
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
