package com.zendemex.health.ui.home.consultation

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.http.LoopbackBackend
import app.request.ConfigRequest
import app.util2.UrlRouter
import backend.BackendServer
import com.zendemex.base.bean.CoverBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.audiovideo.consultantSends
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.await
import com.zendemex.health.ui.home.pay.PayActivity
import com.zendemex.health.ui.home.pay.PayResultActivity
import com.zendemex.im.entity.ChatCommentBean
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
 * show, a booked-out day of a consultant who takes urgent requests offers 语音急诊 (the chat with the consultant's
 * account), and of one who takes none doesn't; a free time of the second day is chosen by a tap, the pay summary shows its price and paying opens
 * the pay screen for that time, which shows the booking less the best coupon; paying keeps the
 * order, unpaid as Alipay's stand-in answers, and the result screen says so. A consultant with no
 * days shows the empty view.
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
        readsWhite(HomeRequests.viewOf(reserve.window.decorView, "已满").parent as View)
        HomeRequests.tap(reserve.window.decorView, "语音急诊")
        val urgent = shadowOf(reserve).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, urgent.component!!.className)
        // the chat is with 王老师's own account: what they wrote before shows, and a typed text reaches them and shows in their chat
        consultantSends(server, "10002", "10001", "{\"messageType\":\"0\",\"d\":{\"content\":\"有事请留言\"}}", "0")
        CurrentData.remoteConfig().set(HomeRequests.send(ConfigRequest())!!)
        signIn("10001")
        val chat = Robolectric.buildActivity(ChatActivity::class.java, urgent).setup().get()
        HomeRequests.awaitText("王老师") { chat.findViewById(R.id.tv_title) }
        HomeRequests.awaitText("有事请留言") { chat.findViewById(R.id.rv_chat) }
        chat.findViewById<EditText>(R.id.et_input).setText("王老师，能急诊吗")
        HomeRequests.tap(chat.window.decorView, "发送")
        await { server.state.chatMessages("10001", "10002").size == 2 }
        signIn("10002")
        UrlRouter.getInstance().openScheme(host, "zdhealth://room/into?targetId=10001", ChatCommentBean.UserBean("10001", "", ""), true)
        val theirs = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        HomeRequests.awaitText("王老师，能急诊吗") { theirs.findViewById(R.id.rv_chat) }
        HomeRequests.logIn(server, "10001")

        // The second day's time is free: picked by its words, it is what 下一步 books.
        HomeRequests.awaitText("周三/1月2日") { reserve.window.decorView }
        HomeRequests.tap(reserve.window.decorView, "周三/1月2日")
        assertTrue("语音急诊" !in HomeRequests.awaitText("08:00--08:50") { reserve.window.decorView })
        HomeRequests.tap(reserve.window.decorView, "08:00--08:50")
        HomeRequests.awaitText("08:00--08:50") { reserve.window.decorView }
        readsWhite(HomeRequests.viewOf(reserve.window.decorView, "08:00--08:50").parent as View)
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

    @Test
    fun aBookedOutDayOfAConsultantWithoutUrgentRequestsOffersNoUrgentChat() {
        server.state.consult.consultants.single { it.id == 2001L }.urgent = 0
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/consult_reserve?doctorId=2001&serviceType=2")
        val reserve = Robolectric.buildActivity(ReserveTimeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertTrue("语音急诊" !in HomeRequests.awaitText("已满") { reserve.window.decorView })
        server.state.consult.consultants.single { it.id == 2001L }.urgent = 1
    }

    @Test
    fun aConsultantWithoutDaysShowsTheEmptyView() {
        val slots = server.state.consult.slots
        val kept = synchronized(server.state) { slots.filterValues { it.doctorId == 2001L }.also { slots.keys.removeAll(it.keys) } }
        try {
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/consult_reserve?doctorId=2001&serviceType=2")
            val reserve = Robolectric.buildActivity(ReserveTimeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            // the empty view stands in for the times' grid
            await { reserve.findViewById<View>(R.id.recycler_list).visibility == View.GONE }
            assertEquals(View.VISIBLE, reserve.findViewById<View>(R.id.rl_empty).visibility)
        } finally {
            synchronized(server.state) { slots.putAll(kept) }
        }
    }

    /** Signs [displayId] in with the id, name and avatar the sign-in answer gives (the chat's rows read them). */
    private fun signIn(displayId: String) {
        HomeRequests.logIn(server, displayId)
        val user = server.state.user(displayId)
        CurrentData.getDataStore().setMember(CurrentData.getDataStore().member.apply {
            id = user.id.toString()
            nickName = user.nickName
            avatar = CoverBean().apply { s = "http://" + server.host() + "/static/avatar.png"; m = s; b = s }
        })
    }

    /** The white words of a time's ground [slot] read on it, as it shows over the white page. */
    private fun readsWhite(slot: View) {
        val ground = (slot.background as GradientDrawable).color!!.defaultColor
        assertEquals(Color.WHITE, slot.findViewById<TextView>(R.id.tv_time).currentTextColor)
        assertTrue(ColorUtils.calculateContrast(Color.WHITE, ColorUtils.compositeColors(ground, Color.WHITE)) > 2.5)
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
