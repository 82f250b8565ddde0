/*
 * Opens one consultation order's detail screen by its link and follows its pay button, as a user
 * logged in on the loopback backend. Before each test the login is written straight into
 * CurrentData's member, with a token issued by the backend's state. The screen's requests
 * therefore go out as user 10001. The server handle is kept in the companion because the per-test
 * login needs what startBackend returns.
 */
package com.zendemex.health.ui.home.consultation.detail

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.util2.UrlRouter
import backend.BackendServer
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.await
import com.zendemex.health.ui.home.pay.ConsultPayActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * One of my consultations, opened by its link (/my/consult/detail?orderId=...): the stand-in's
 * order shows with its consultant, time and state, and its button (去支付) opens its pay screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class MyConsultDetailActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        // server is set by the @BeforeClass method, which JUnit runs before any @Before, so it is
        // ready here.
        val user = server.state.user("10001")
        CurrentData.getDataStore().setMember(MemberBean().apply {
            displayId = user.displayId
            // The token is issued for this user by the same server state that answers the screen's
            // requests.
            accessToken = server.state.issueToken(user)
        })
    }

    @Test
    fun linkShowsTheOrder() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://my/consult/detail?orderId=C1003&status=0")
        val screen = Robolectric.buildActivity(MyConsultDetailActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        val name = screen.findViewById<TextView>(R.id.tv_name)
        // Only the name is awaited; the other fields are read right after it, so they must be
        // filled no later than the name.
        await { !name.text.isNullOrEmpty() }
        assertEquals("李老师", name.text.toString())
        assertEquals("2030-01-02 08:00", screen.findViewById<TextView>(R.id.tv_service_time).text.toString())
        assertEquals("视频咨询", screen.findViewById<TextView>(R.id.tv_service_type).text.toString())
        assertEquals("待支付", screen.findViewById<TextView>(R.id.tv_state).text.toString())

        HomeRequests.click(screen.findViewById(android.R.id.content), "去支付")
        val pay = shadowOf(screen).nextStartedActivity
        assertEquals(ConsultPayActivity::class.java.name, pay.component!!.className)
        // The pay screen gets the order through its originUrl extra, which must carry this order's
        // id.
        assertEquals(true, pay.getStringExtra("originUrl")!!.contains("orderId=C1003"))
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
