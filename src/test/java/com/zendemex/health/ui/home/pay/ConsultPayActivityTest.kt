/*
 * Drives the consultation pay, result, form and cancel screens under Robolectric against a
 * loopback BackendServer. Screens are opened by route through UrlRouter or by explicit intents.
 * Each next screen is built from the intent its predecessor recorded on its shadow. Tests seed and
 * read server.state.consult.orders, so the server is started once in startBackend and shared by
 * every test here. logIn puts a member into CurrentData before each test, skipping any login
 * screen. Where a screen fills from server answers, the checks wait with await or awaitText
 * instead of asserting at once.
 */
package com.zendemex.health.ui.home.pay

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.util2.UrlRouter
import backend.BackendServer
import backend.ConsultHandler
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.common.widget.Card101View
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.await
import com.zendemex.health.ui.home.consultation.ReserveSuccessActivity
import com.zendemex.health.ui.me.booked.MackConsultantActivity
import com.zendemex.health.ui.me.consultorpour.ConsultOrPourOrderActivity
import com.zendemex.health.widget.SaveUserBasicWidget
import com.zendemex.health.ui.home.HomeRequests.awaitText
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
 * Paying a booked consultation (/custom/consult/pay/order, as the order screen opens it): Alipay's
 * stand-in answers unpaid, the order stays unpaid and the result screen says the payment failed; a
 * paid order's result page says so and recommends the consultants; a paid booking's form (完善信息) is kept on the
 * order and leads to it; leaving with a reason picked cancels the unpaid order for it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class ConsultPayActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        // The displayId and the accessToken both come from server.state, the same state the
        // assertions below read.
        val user = server.state.user("10001")
        CurrentData.getDataStore().setMember(MemberBean().apply {
            displayId = user.displayId
            accessToken = server.state.issueToken(user)
        })
    }

    @Test
    fun bookedConsultationStaysUnpaid() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The query carries the fields the pay screen shows. For example, originPrice=200.0 is
        // what appears as "￥200.0" on the next lines.
        UrlRouter.getInstance().openUrl(host, "zdhealth://custom/consult/pay/order?orderId=C1003&payPrice=200.0"
                + "&originPrice=200.0&doctorId=2003&doctorName=李老师&tag=3&fromPage=ConsultOrderActivity")
        // nextStartedActivity consumes the intent the route started, so the pay screen is built
        // with the route's extras.
        val pay = Robolectric.buildActivity(ConsultPayActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("￥200.0", pay.findViewById<TextView>(R.id.tv_origin_price).text.toString())
        val methods = pay.findViewById<android.widget.ListView>(R.id.pv_pay_type)
        // The adapter is null until the pay methods load. The elvis operator treats that case as 0
        // rows, so the wait continues until exactly two rows are present.
        await { (methods.adapter?.count ?: 0) == 2 }
        // both ways show as rows a finger can choose
        HomeRequests.tap(pay.window.decorView, "微信")
        // This row is tapped last, so it is the chosen method when btn_goto_pay is clicked.
        HomeRequests.tap(pay.window.decorView, "支付宝")

        pay.findViewById<View>(R.id.btn_goto_pay).performClick()
        // peekNextStartedActivity does not consume the intent, so the next line can still take it.
        await { shadowOf(pay).peekNextStartedActivity() != null }
        val result: Intent = shadowOf(pay).nextStartedActivity
        assertEquals(PayResultActivity::class.java.name, result.component!!.className)
        assertEquals("C1003", result.getStringExtra("orderid"))
        // The order's status is still 0 after the whole pay attempt.
        assertEquals(0, server.state.consult.orders["C1003"]!!.status)

        val screen = Robolectric.buildActivity(PayResultActivity::class.java, result).setup().get()
        val flag = screen.findViewById<TextView>(R.id.txt_flag)
        await { flag.text.toString() == "支付失败" }
    }

    @Test
    fun leavingWithAReasonCancelsTheUnpaidOrder() {
        // Seeds its own order with status 0 under a new id, so the orders other tests use stay
        // untouched.
        server.state.consult.orders["C1011"] = ConsultHandler.Order().apply {
            orderId = "C1011"; displayId = "10001"; doctorId = 2003; status = 0; price = 200.0; serviceName = "视频咨询"
        }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // the order's link with the time left to pay
        UrlRouter.getInstance().openUrl(host, "zdhealth://custom/consult/pay/order?orderId=C1011&payPrice=200.0&originPrice=200.0"
                + "&doctorId=2003&doctorName=李老师&tag=3&realOverTime=${System.currentTimeMillis() + 600_000}")
        val pay = Robolectric.buildActivity(ConsultPayActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        pay.onBackPressed()
        // A lambda, so each call reads the latest dialog again instead of holding one view.
        val dialog = { ShadowDialog.getLatestDialog()?.window?.decorView }
        awaitText("还没想好", dialog)
        HomeRequests.tap(dialog()!!, "还没想好")
        HomeRequests.tap(dialog()!!, "确定离开")
        // Waits for both conditions at once: the status has become 4 and the pay screen is
        // finishing.
        await { server.state.consult.orders["C1011"]!!.status == 4 && pay.isFinishing }
        // The picked reason's text is stored on the order as its cancelType.
        assertEquals("还没想好", server.state.consult.orders["C1011"]!!.cancelType)
    }

    @Test
    fun aPaidOrdersResultRecommendsConsultants() {
        // as the pay tool opens it once a payment succeeds (C1001 is paid)
        val intent = Intent(RuntimeEnvironment.getApplication(), ConsultPayResultActivity::class.java).putExtra("orderid", "C1001")
        val result = Robolectric.buildActivity(ConsultPayResultActivity::class.java, intent).setup().get()
        awaitText("已支付成功！") { result.findViewById(R.id.tv_title) }
        val recommended = result.findViewById<LinearLayout>(R.id.ll_container)
        // Recommendations load asynchronously. The test waits for exactly one child before
        // checking its type.
        await { recommended.childCount == 1 }
        assertTrue(recommended.getChildAt(0) is Card101View)
    }

    @Test
    fun aPaidBookingsFormLeadsToItsOrder() {
        // pay_start 0 and the type_key and doctorId extras select the result page that leads to
        // the form.
        val paid = Intent(RuntimeEnvironment.getApplication(), PayResultActivity::class.java).putExtra("orderid", "C1001")
            .putExtra("doctorId", "2001").putExtra("type_key", "3").putExtra("pay_start", 0)
        val result = Robolectric.buildActivity(PayResultActivity::class.java, paid).setup().get()
        awaitText("支付成功") { result.findViewById(R.id.txt_flag) }
        result.findViewById<View>(R.id.btn_up).performClick()
        val form = Robolectric.buildActivity(MackConsultantActivity::class.java, shadowOf(result).nextStartedActivity).setup().get()
        val visitor = form.findViewById<SaveUserBasicWidget>(R.id.saveUserWidget)
        visitor.setName("张三")
        visitor.setSex("1")
        visitor.setAge("30")
        (visitor.getChildAt(3) as EditText).setText("13800000000")
        visitor.setJjLinelName("张父")
        visitor.setJjPhone("13800000001")
        form.findViewById<View>(R.id.btn_follow).performClick()
        await { shadowOf(form).peekNextStartedActivity() != null }
        // The form's fields are stored in the order's information map on the server.
        assertEquals("张三", server.state.consult.orders["C1001"]!!.information!!["name"])

        val success = Robolectric.buildActivity(ReserveSuccessActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        success.findViewById<View>(R.id.btn_see).performClick()
        val order = shadowOf(success).nextStartedActivity
        assertEquals(ConsultOrPourOrderActivity::class.java.name, order.component!!.className)
        // The order screen receives the same order id the result screen was given.
        assertEquals("C1001", order.getStringExtra("orderId"))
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
