package com.zendemex.health.ui.home.consultation

import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.util2.UrlRouter
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.await
import com.zendemex.health.ui.home.pay.ConsultPayActivity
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Booking from a consultant's profile: the service's book button opens the calendar of the
 * stand-in's free times, the chosen time (in Beijing time) opens the order form, a coupon is picked
 * in CouponDialog, which shows each one's validity, and paying creates the order on the stand-in with
 * that time and price, then opens its pay screen. A long service's discount, once chosen, books its
 * sessions at the discounted price. The calendar's type names and day cells show whole and read on their grounds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // words measured by their glyphs, as a phone lays them out
class ConsultOrderActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun bookingFromTheProfileStoresTheChosenTimeAndCoupon() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/consult_detail?doctorId=2001")
        val profile = Robolectric.buildActivity(ConsultantHomeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val services = profile.findViewById<ViewGroup>(R.id.csv_services)
        await { services.childCount > 0 }
        services.findViewById<View>(R.id.btn_consult_operate).performClick()

        // The calendar: 2001's first time is booked (C1001), so its next day's free time shows first.
        await { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_normal_time) != null }
        val calendar = ShadowDialog.getLatestDialog()
        val reads = { word: TextView ->
            val contrast = contrastOverThePage(word, calendar, profile)
            assertTrue("${word.text} reads ${"%.2f".format(contrast)}:1 on its ground", contrast >= 4.5)
        }
        reads(calendar.findViewById(R.id.btn_service_chose))
        // Each type's name shows whole and reads on its ground, the chosen one's ground apart from the others'.
        val names = HomeRequests.views(calendar.findViewById(R.id.ll_type_container)).filter { it.id == R.id.tv_title }.map { it as TextView }
        assertEquals(listOf("视频咨询", "语音咨询", "面对面咨询"), names.map { it.text.toString() })
        for (name in names) {
            val shown = Rect().also { assertTrue(HomeRequests.onScreen(name) && name.getGlobalVisibleRect(it)) }
            assertTrue("${name.text} is cut", name.layout.height <= name.height - name.totalPaddingTop - name.totalPaddingBottom
                    && shown.width() == name.width && shown.height() == name.height)
            reads(name)
        }
        assertTrue(HomeRequests.groundOf(names[0]) != HomeRequests.groundOf(names[1]) && HomeRequests.groundOf(names[1]) == HomeRequests.groundOf(names[2]))
        // 2001's days (the first and last full, the second chosen) read on their grounds; 时间待定 lets the chosen one go, a
        // day with room not chosen, on a ground of its own.
        val days = HomeRequests.views(calendar.findViewById(R.id.ll_date)).filter { it.id == R.id.ll_content }
        val words = { day: View -> listOf(R.id.tv_month, R.id.tv_day, R.id.tv_week, R.id.tv_left).map { day.findViewById<TextView>(it) } }
        val lefts = { days.map { words(it)[3] } }
        assertEquals(listOf("已满", "剩余\n1", "已满"), lefts().map { it.text.toString() })
        val chosen = lefts().map { HomeRequests.groundOf(it) } + HomeRequests.groundOf(words(days[1])[1])
        days.flatMap(words).forEach(reads)
        val standby = calendar.findViewById<TextView>(R.id.tv_time_standby)
        HomeRequests.scrollTo(standby)
        HomeRequests.tapShown(standby)
        reads(lefts()[1])
        val room = HomeRequests.groundOf(lefts()[1])
        assertEquals("the grounds of a full day, a day with room, the chosen day and its words", 4, setOf(chosen[0], room, chosen[1], chosen[3]).size)
        HomeRequests.tapShown(standby)
        calendar.findViewById<View>(R.id.tv_normal_time).performClick()
        calendar.findViewById<View>(R.id.btn_service_chose).performClick()
        await { shadowOf(profile).peekNextStartedActivity() != null }
        val order = Robolectric.buildActivity(ConsultOrderActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        assertTrue(order.findViewById<TextView>(R.id.tv_service_time).text.contains("08:00"))

        val discount = order.findViewById<TextView>(R.id.tv_pay_discount)
        await { discount.text.toString() == "- ￥ 50.0" }
        fillVisitor(order, "最近睡不好")
        order.findViewById<RadioButton>(R.id.rb_sex_male).isChecked = true

        discount.performClick()
        await { ShadowDialog.getLatestDialog() !== calendar && ShadowDialog.getLatestDialog()?.isShowing == true }
        val coupons = ShadowDialog.getLatestDialog()
        // The sheet's list, laid out as the window would, lists the two coupons usable for 300.00: pick the second.
        val list = coupons.findViewById<RecyclerView>(R.id.recycler_list)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        assertEquals(2, list.childCount)
        assertEquals("2024.01.01-2030.12.31", list.getChildAt(0).findViewById<TextView>(R.id.tv_time).text.toString())
        // the rows show only what the chooser fills and takes taps on: no 使用说明 that opens nothing
        assertTrue(ArrayList<View>().also { list.findViewsWithText(it, "使用说明", View.FIND_VIEWS_WITH_TEXT) }.none { it.isShown })
        HomeRequests.tap(list, "新人立减券")
        // the tip under the list reads on its ground, laid over the order page that the sheet dims
        val tip = coupons.findViewById<TextView>(R.id.tv_tips2)
        assertTrue(tip.text.startsWith("你已选用1张优惠券") && HomeRequests.onScreen(tip))
        val contrast = contrastOverThePage(tip, coupons, order)
        assertTrue("the tip reads ${"%.2f".format(contrast)}:1 on its ground", contrast >= 4.5)
        coupons.findViewById<View>(R.id.btn_delete).performClick()
        assertEquals("- ￥ 30.0", discount.text.toString())
        // reopened, the sheet's tip speaks of the chosen coupon, and closed untouched it keeps that coupon
        discount.performClick()
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(tip.text.toString(), tip.text.contains("30"))
        coupons.findViewById<View>(R.id.btn_delete).performClick()
        assertEquals("- ￥ 30.0", discount.text.toString())

        HomeRequests.click(order.findViewById(android.R.id.content), "确认支付 ￥ 270.00")
        await { shadowOf(order).peekNextStartedActivity() != null }
        assertEquals(ConsultPayActivity::class.java.name, shadowOf(order).nextStartedActivity.component!!.className)
        val booked = server.state.consult.orders.values.single { it.displayId == "10001" && it.doctorId == 2001L && it.status == 0 }
        assertEquals(5002L, booked.slotId)
        assertEquals(270.0, booked.price, 0.001)
        assertEquals("视频咨询", booked.serviceName)
        assertEquals(booked.orderId, server.state.consult.coupons.single { it.recordId == "R902" }.orderId)
    }

    @Test
    fun emptyNameAndATakenTimeBookNothing() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The form as the calendar opens it, for 2001's first time, which C1001 holds.
        UrlRouter.getInstance().openUrl(host, "zdhealth://custom/consult/order?containerId=50000&pageType=1001&doctorId=2001"
                + "&consultType=1&serviceId=2001&serviceType=video&serviceName=视频咨询&serviceDuration=3000000"
                + "&servicePrice=300.0&longServiceId=0&timeId=5001&timeStandby=0&serviceTitle=心理咨询&superPosition=0")
        val order = Robolectric.buildActivity(ConsultOrderActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val content = order.findViewById<View>(android.R.id.content)
        val orders = server.state.consult.orders.size

        HomeRequests.click(content, "确认支付 ￥ 300.00")
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast())

        fillVisitor(order, "最近睡不好")
        HomeRequests.click(content, "确认支付 ￥ 300.00")
        Thread.sleep(1000)
        ShadowLooper.idleMainLooper()
        assertEquals(null, shadowOf(order).peekNextStartedActivity())
        assertEquals(false, order.isFinishing)
        assertEquals(orders, server.state.consult.orders.size)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aLongServicesDiscountBooksItsSessionsAtTheDiscountedPrice() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://custom/consult/order?containerId=50000&pageType=1001&doctorId=2003"
                + "&consultType=1&serviceId=2003&serviceType=video&serviceName=视频咨询&serviceDuration=3000000"
                + "&servicePrice=200.0&longServiceId=7101&timeId=5004&timeStandby=0&serviceTitle=心理咨询&superPosition=0")
        val order = Robolectric.buildActivity(ConsultOrderActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        HomeRequests.awaitText("请选择") { order.findViewById(R.id.tv_pay_order_min) }
        HomeRequests.tap(order.findViewById(android.R.id.content), "请选择")
        HomeRequests.click(ShadowDialog.getLatestDialog().window!!.decorView, "3次起享9折")
        // the count's plus and minus pictures step it, and a tap on it opens the number dialog, whose 确定 keeps the number typed
        val count = order.findViewById<TextView>(R.id.tv_order_num)
        assertEquals("3", count.text.toString())
        for ((step, shown) in listOf(R.id.fl_plus to "4", R.id.fl_minus to "3")) {
            val button = order.findViewById<View>(step)
            assertTrue(button.width > 0 && button.height > 0)
            button.performClick()
            assertEquals(shown, count.text.toString())
        }
        HomeRequests.tap(count.parent as View, "3")
        val number = ShadowDialog.getLatestDialog()
        number.findViewById<EditText>(R.id.et_num).setText("3")
        HomeRequests.awaitText("确定") { number.window!!.decorView }
        // its 确定 reads on its ground, laid over the order page that the dialog dims
        val sure = number.findViewById<TextView>(R.id.tv_sure)
        assertTrue(HomeRequests.onScreen(sure))
        // the dialog is as wide as its setupWindow makes it: the screen less 60dp
        assertEquals(order.window.decorView.width - (60 * order.resources.displayMetrics.density + 0.5f).toInt(), number.window!!.decorView.width)
        val contrast = contrastOverThePage(sure, number, order)
        assertTrue("确定 reads ${"%.2f".format(contrast)}:1 on its ground", contrast >= 4.5)
        HomeRequests.tap(number.window!!.decorView, "确定")
        assertEquals("3", count.text.toString())
        fillVisitor(order, "想长期调整")
        order.findViewById<RadioButton>(R.id.rb_sex_male).isChecked = true

        HomeRequests.click(order.findViewById(android.R.id.content), "确认支付 ￥ 540.00")
        await { shadowOf(order).peekNextStartedActivity() != null }
        val booked = server.state.consult.orders.values.single { it.isLongService == 1 && it.status == 0 }
        assertEquals(540.0, booked.price, 0.001)
        assertEquals(3, booked.longServiceCount)
    }

    /** The contrast of [word] on its ground in [dialog], laid over [page] as the dialog's window dims it. */
    private fun contrastOverThePage(word: TextView, dialog: android.app.Dialog, page: android.app.Activity): Double {
        val dim = dialog.window!!.attributes.let { if (it.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) it.dimAmount else 0f }
        val behind = ColorUtils.compositeColors(Color.argb((dim * 255).toInt(), 0, 0, 0), HomeRequests.groundOf(page.findViewById(android.R.id.content)))
        return ColorUtils.calculateContrast(word.currentTextColor, HomeRequests.groundOf(word, behind))
    }

    /** The visitor's fields of the order form, with the problem written. */
    private fun fillVisitor(order: ConsultOrderActivity, problem: String) {
        order.findViewById<EditText>(R.id.et_custom_name).setText("张三")
        order.findViewById<EditText>(R.id.et_custom_age).setText("30")
        order.findViewById<EditText>(R.id.et_custom_contact).setText("张母")
        order.findViewById<EditText>(R.id.et_custom_phone).setText("13800000000")
        order.findViewById<EditText>(R.id.et_custom_relationship).setText("母子")
        order.findViewById<EditText>(R.id.et_custom_problem).setText(problem)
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
