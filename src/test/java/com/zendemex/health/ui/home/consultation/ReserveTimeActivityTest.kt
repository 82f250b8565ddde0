package com.zendemex.health.ui.home.consultation

import android.view.View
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
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * Booking by the schedule (/doctor/consult_reserve?doctorId=...): the stand-in's days and times
 * show, a free time of the second day is chosen, the pay summary shows its price and paying opens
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

        // The first day's only time is C1001's; the second day's is free.
        tap(days, 1)
        val times = reserve.findViewById<RecyclerView>(R.id.recycler_list)
        tap(times, 0, R.id.ll_bg)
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

    /** Lays the list out as its window would and taps its item at [position] (or the item's view [id]). */
    private fun tap(list: RecyclerView, position: Int, id: Int = 0) {
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == 0) item else item.findViewById(id)).performClick()
        ShadowLooper.idleMainLooper()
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
