/*
 * Opens the user's consultations screen through ConsultRouter links, as the Me tab would, logged
 * in as 10001 on the loopback backend, and checks its tabs, cards and buttons. Each test builds
 * the started Intent into MyConsultHomeActivity. It reads the resumed MyConsultListFragment's page
 * through a lambda, so each read follows the tab shown. The class's tests share one server; one
 * test adds an order to its state and then removes it. type=1 or type=2 in the link picks the
 * ordinary list or the long-term one.
 */
package com.zendemex.health.ui.home.consultation.mine

import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import app.consult.route.ConsultRouter
import app.http.LoopbackBackend
import backend.BackendServer
import backend.ConsultHandler
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.awaitText
import com.zendemex.health.ui.home.consultation.detail.MyConsultDetailActivity
import com.zendemex.health.ui.home.consultation.detail.MyLongConsultDetailActivity
import com.zendemex.health.ui.me.consultorpour.ConsultOrPourOrderActivity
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
 * My consultations, as the Me tab's 我的咨询 opens them: the stand-in's status tabs, each listing the user's
 * consultation orders of that status; a card opens the order's detail, its button the order's next step (a paid talk's
 * 去倾诉 its talk, which enters the chat). 长程咨询 lists the long-term orders only.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class MyConsultHomeActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
    }

    @Test
    fun statusTabsListTheOrdersAndACardOpensItsDetail() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // type=1 opens the ordinary consultations list; the third test opens the same link with
        // type=2.
        ConsultRouter.getInstance().openUrl(host, "zdhealth://my/consult/home?containerId=20106&pageType=1001&appBusinessId=101&type=1")
        val screen = Robolectric.buildActivity(MyConsultHomeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val page = {
            screen.supportFragmentManager.fragments.filterIsInstance<MyConsultListFragment>().firstOrNull { it.isResumed }?.view
        }
        // 全部: both of the user's orders, the newest first
        val all = awaitText("王老师", page)
        // Keeping only names (ending in 老师) and states (starting with 待) leaves each card's name
        // followed by its state: 李老师's order with 待支付 comes before 王老师's with 待服务.
        assertEquals(listOf("李老师", "待支付", "王老师", "待服务"), all.filter { it.endsWith("老师") || it.startsWith("待") })

        // Waits for the tab bar to show 待服务, so the status tabs are in place before the pager is
        // moved.
        awaitText("待服务") { screen.findViewById(R.id.magic_indicator) }
        // Index 2 is the third tab, and its page must list 王老师 and not 李老师.
        screen.findViewById<ViewPager>(R.id.view_pager).currentItem = 2
        assertTrue("李老师" !in awaitText("王老师", page))

        HomeRequests.click(page()!!, "王老师")
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(MyConsultDetailActivity::class.java.name, detail.component!!.className)
        // The card passes its order's detail link as originUrl, carrying this order's id and
        // status.
        assertEquals("zdhealth://my/consult/detail?orderId=C1001&status=1", detail.getStringExtra("originUrl"))
    }

    @Test
    fun aPaidTalksCardButtonOpensTheTalkWhoseButtonEntersItsChat() {
        // C2903 goes straight into the server state that every test in the class shares, so it
        // stays visible until the finally below removes it; otherwise the other tests' checks of
        // which orders are listed would see it.
        server.state.consult.orders["C2903"] = ConsultHandler.Order().apply {
            orderId = "C2903"; displayId = "10001"; doctorId = 2002; serviceName = "聊天倾诉"; serviceType = "talk"; content = "想聊聊睡眠"
            status = 1 // paid: set here, as no payment service confirms an order in the stand-in
        }
        try {
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            ConsultRouter.getInstance().openUrl(host, "zdhealth://my/consult/home?containerId=20106&pageType=1001&appBusinessId=101&type=1")
            val screen = Robolectric.buildActivity(MyConsultHomeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            val page = {
                screen.supportFragmentManager.fragments.filterIsInstance<MyConsultListFragment>().firstOrNull { it.isResumed }?.view
            }
            // The page is awaited until the paid talk's 去倾诉 button shows, and only then is it
            // clicked.
            awaitText("去倾诉", page)
            HomeRequests.click(page()!!, "去倾诉")
            val talk = Robolectric.buildActivity(ConsultOrPourOrderActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
            // The talk screen is awaited until it shows 待倾诉; then its own 去倾诉 starts the chat.
            awaitText("待倾诉") { talk.window.decorView }
            HomeRequests.click(talk.window.decorView, "去倾诉")
            val chat = shadowOf(talk).nextStartedActivity
            assertEquals(ChatActivity::class.java.name, chat.component!!.className)
            // The chat must be opened for target 10003, read under ChatActivity.KEY_TARGET_ID.
            assertEquals("10003", chat.getStringExtra(ChatActivity.KEY_TARGET_ID))
        } finally {
            // Runs even when an assertion fails, so the added order never outlives this test.
            server.state.consult.orders.remove("C2903")
        }
    }

    @Test
    fun longConsultationsListOnlyTheLongOrderWhichOpensItsLongDetail() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // as the Me tab's 长程咨询 opens it
        ConsultRouter.getInstance().openUrl(host, "zdhealth://my/consult/home?containerId=20106&pageType=1001&appBusinessId=101&type=2")
        val screen = Robolectric.buildActivity(MyConsultHomeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val page = {
            screen.supportFragmentManager.fragments.filterIsInstance<MyConsultListFragment>().firstOrNull { it.isResumed }?.view
        }
        val all = awaitText("长期的职场焦虑", page)
        // Each entry is a whole text of the page, so "3" in all asks for a text that is exactly 3.
        assertTrue(all.toString(), "王老师" !in all && "想聊聊工作" !in all && "李老师" in all && "3" in all)

        HomeRequests.click(page()!!, "李老师")
        val detail = shadowOf(screen).nextStartedActivity
        assertEquals(MyLongConsultDetailActivity::class.java.name, detail.component!!.className)
        // The long list's card links to the long detail route with C1901, unlike the ordinary
        // card, which links to /my/consult/detail.
        assertEquals("zdhealth://my/long/consult/detail?orderId=C1901&status=1", detail.getStringExtra("originUrl"))
        // its sessions: the one booked (C1902) lists with its time
        val long = Robolectric.buildActivity(MyLongConsultDetailActivity::class.java, detail).setup().get()
        // The session list is ll_container, and only that view's texts are searched for the booked
        // time.
        awaitText("2030-01-03 08:00") { long.findViewById(R.id.ll_container) }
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
