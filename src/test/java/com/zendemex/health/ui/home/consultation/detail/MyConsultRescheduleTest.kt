package com.zendemex.health.ui.home.consultation.detail

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.dialog.ConsultServiceModifyDialog
import app.http.LoopbackBackend
import app.util2.UrlRouter
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.await
import dialog.helper.DialogHelper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Changing the time of a paid consultation from its detail screen: after the notice,
 * ConsultServiceModifyDialog shows the consultant's free times from the stand-in, the chosen one
 * replaces the order's time there, and the screen shows the new time with the change used up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class MyConsultRescheduleTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun chosenFreeTimeReplacesTheOrdersTime() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://my/consult/detail?orderId=C1001&status=1")
        val screen = Robolectric.buildActivity(MyConsultDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val change = screen.findViewById<View>(R.id.btn_change_time)
        await { change.visibility == View.VISIBLE }
        // the sheet's close picture shows on its ground (3:1 or more), and a tap on it closes the sheet
        change.performClick()
        HomeRequests.click(ShadowDialog.getLatestDialog().window!!.decorView, "我知道了")
        await { (ShadowDialog.getLatestDialog() as? ConsultServiceModifyDialog)?.findViewById<View>(R.id.tv_normal_time) != null }
        val close = ShadowDialog.getLatestDialog().findViewById<android.widget.ImageView>(R.id.btn_delete)
        val shows = HomeRequests.pictureContrast(close)
        org.junit.Assert.assertTrue("the close picture shows ${"%.2f".format(shows)}:1 on its ground", shows >= 3.0)
        HomeRequests.closeByItsPicture(ShadowDialog.getLatestDialog())
        change.performClick()
        HomeRequests.click(ShadowDialog.getLatestDialog().window!!.decorView, "我知道了")

        // 2001's first day is this order's own time; the next day's free time shows first.
        await { (ShadowDialog.getLatestDialog() as? ConsultServiceModifyDialog)?.findViewById<View>(R.id.tv_normal_time) != null }
        val times = ShadowDialog.getLatestDialog()
        times.findViewById<View>(R.id.tv_normal_time).performClick()
        times.findViewById<View>(R.id.btn_service_chose).performClick()
        HomeRequests.awaitText("2030-01-02 08:00") { screen.findViewById(android.R.id.content) }
        val order = server.state.consult.orders["C1001"]!!
        assertEquals(5002L, order.slotId)
        assertEquals(1, order.hasReset)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_change_time).visibility)
    }

    @Test
    fun theNoticeShowsTheCallersWords() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        DialogHelper.showNoticeDialog(host, {}, "咨询时间已锁定", "请联系客服修改", "好的")
        val shown = HomeRequests.awaitText("好的") { ShadowDialog.getLatestDialog().window!!.decorView }
        assertEquals(listOf("咨询时间已锁定\n请联系客服修改", "好的"), shown)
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
