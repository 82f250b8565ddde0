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
 * the pay screen for that time.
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
        reserve.findViewById<View>(R.id.btn_next).performClick()
        val summary = Robolectric.buildActivity(ReservePayActivity::class.java, shadowOf(reserve).nextStartedActivity).setup().get()
        assertEquals("¥300", summary.findViewById<TextView>(R.id.tv_price1).text.toString())

        summary.findViewById<View>(R.id.btn_next).performClick()
        val pay = shadowOf(summary).nextStartedActivity
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        assertEquals("5002", pay.getStringExtra("planIdStr"))
        assertEquals("2001", pay.getStringExtra("mDoctorId"))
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
