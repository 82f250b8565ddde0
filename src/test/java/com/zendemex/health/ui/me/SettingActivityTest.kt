/*
 * Drives the settings screen and the screens it opens (contact, account cancellation, password
 * forms) under Robolectric, against a BackendServer that LoopbackBackend.start brings up once for
 * the whole class. Each test signs in, builds activities with Robolectric.buildActivity, clicks
 * their views and then checks two things: what the app shows (finishing, toasts, dialogs, texts)
 * and what the server's state recorded. Screens opened by a click are built from
 * shadowOf(...).nextStartedActivity, so they run with the intent the app actually sent. The server
 * and the SocketManager singleton are shared by every test in the class, so sign-ins, revoked
 * tokens, passwords and cancel requests one test leaves behind stay for later tests.
 */
package com.zendemex.health.ui.me

import android.view.View
import android.widget.TextView
import app.http.LoopbackBackend
import app.im.socket.SocketManager
import app.request.MobileLoginRequest
import com.ixrorel.basic.gson.GsonUtil
import com.zendemex.health.bean.ServiceConfigBean
import backend.BackendServer
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.SplashActivityTest
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * The settings screen (the Me tab's "设置" entry opens it) signs out, opens the account cancellation,
 * the contact page and the password forms.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class SettingActivityTest {

    /**
     * Runs before each test, ahead of any sign-in or activity the test builds, so the request
     * setup exists before any screen sends a request.
     */
    @Before
    fun startRequests() {
        MyApplication.getInstance().initRequest(false)
    }

    @Test
    fun logoutEndsTheSessionHereAndOnTheServer() {
        // The token is kept so the server can be asked about it afterwards; a null from
        // userByToken shows the server ended the session, not just the app.
        val token = SplashActivityTest.signIn(server, "10001").accessToken
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.btn_logout).performClick()
        // The assertions come after this wait, so they see the state only once the activity has
        // begun finishing.
        await { activity.isFinishing }

        assertTrue(activity.isFinishing)
        // Both sides are checked: the app's data store no longer holds a login, and the server no
        // longer knows the token.
        assertFalse(CurrentData.getDataStore().isLoggedIn)
        assertNull(server.state.userByToken(token))
    }

    @Test
    fun contactUsShowsTheServiceQqToCopy() {
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        setting.findViewById<View>(R.id.tv_contact_us).performClick()
        // Building ContactUsActivity from the intent the click fired gives it the same extras the
        // app would pass.
        val contact = Robolectric.buildActivity(ContactUsActivity::class.java, shadowOf(setting).nextStartedActivity).setup().get()
        assertEquals("复制客服QQ：100200300", contact.findViewById<TextView>(R.id.btn_copy).text.toString())
        contact.findViewById<View>(R.id.btn_copy).performClick()
        // No wait comes before this check, so the toast must be raised during the click itself.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun cancellingTheAccountShowsTheServersNoticeAndRecordsTheRequest() {
        // From here on, 10001 is the account that gets cancelled.
        SplashActivityTest.signIn(server, "10001")
        val socket = SocketManager.getInstance()
        // The address list is parsed into the app's own ServiceConfigBean, so the socket connects
        // to the server's websocket port just as a served config would make it.
        socket.setServiceConfig(GsonUtil.createGson().fromJson(
            "{\"address\":[\"ws://127.0.0.1:${server.wsPort()}\"]}", ServiceConfigBean::class.java))
        socket.ensureConnected()
        // The wait goes on until push reports a positive count, which the test takes as the server
        // holding a socket for 10001.
        await { server.im().push("10001", 1, null) > 0 }
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        await { setting.findViewById<TextView>(R.id.tv_qq_state).text.isNotEmpty() } // its request is answered before the cancellation
        setting.findViewById<View>(R.id.tv_cancel_account).performClick()
        val intent = shadowOf(setting).nextStartedActivity
        // The class name is checked before the activity is built, so a click that opened some
        // other screen fails here with a clear message.
        assertEquals(CancelAccountActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(CancelAccountActivity::class.java, intent).setup().get()

        HomeRequests.tapShown(HomeRequests.viewOf(activity.window.decorView, "确定"))
        // The notice dialog shows only after the server answers, so the test waits for it.
        await { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }

        val dialog = ShadowAlertDialog.getLatestAlertDialog()!!
        // Only the start of the server's notice is compared.
        assertTrue(shadowOf(dialog).message.toString().startsWith("您的注销申请已提交"))
        assertTrue(server.state.cancelRequests.containsKey("10001"))
        dialog.dismiss()
        // Idling the main looper runs what the dismissal posted; the activity is finishing only
        // after that.
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)

        // the server closed the cancelled sign-in's socket: the next account signed in on the phone logs in on a new one
        await { socket.connectState != SocketManager.SocketState.STATE_CONNECTED }
        // settings opened again: the cancelled sign-in's request is refused, and the app signs it out
        val again = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Waits on the QQ state request again: it is the request the server refuses for the
        // cancelled token.
        await { again.findViewById<TextView>(R.id.tv_qq_state).text.isNotEmpty() }
        assertFalse(CurrentData.getDataStore().isLoggedIn)
        // Signing in 10003 and reconnecting checks that the shared socket can connect again for
        // the next account.
        SplashActivityTest.signIn(server, "10003")
        socket.ensureConnected()
        await { server.im().push("10003", 1, null) > 0 }
        // The SocketManager is a process-wide instance, so its connection is closed here rather
        // than left open for other tests.
        socket.shutdown()
    }

    @Test
    fun cancellingSignedOutIsRefusedAndRecordsNothing() {
        // The token is revoked on the server right after it is issued, so the app still holds a
        // login the server refuses.
        server.state.revokeToken(SplashActivityTest.signIn(server, "10003").accessToken)
        val activity = Robolectric.buildActivity(CancelAccountActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.btn_sure).performClick()
        // The refusal is what signs the app out, so the test waits for that instead of a dialog.
        await { !CurrentData.getDataStore().isLoggedIn }

        // No notice dialog was shown, and the server recorded no request for 10003.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertFalse(server.state.cancelRequests.containsKey("10003"))
    }

    @Test
    fun qqBindingShowsTheServersStateAndWithoutQqAsksForAnotherWay() {
        // Nothing binds 10003 to QQ at this point, so the first read shows 未绑定.
        SplashActivityTest.signIn(server, "10003")
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val state = setting.findViewById<TextView>(R.id.tv_qq_state)
        await { state.text.isNotEmpty() }
        assertEquals("未绑定", state.text.toString())

        setting.findViewById<View>(R.id.tv_bind_qq).performClick()
        // No wait comes before this check, so the toast follows the click at once.
        assertEquals("登录失败，请使用其他登录方式", ShadowToast.getTextOfLatestToast())

        // The binding is written straight into the server's map. A freshly built SettingActivity
        // then reads 已绑定, which shows the state comes from the server each time the screen loads.
        server.state.openBindings["2:qq-open-10003"] = "10003"
        val bound = Robolectric.buildActivity(SettingActivity::class.java).setup().get().findViewById<TextView>(R.id.tv_qq_state)
        await { bound.text.isNotEmpty() }
        assertEquals("已绑定", bound.text.toString())
    }

    @Test
    fun aPasswordIsSetWithTheTextedCodeAndChangedWithTheOldOne() {
        SplashActivityTest.signIn(server, "10003")
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        HomeRequests.click(setting.window.decorView, "修改密码")
        val phone = Robolectric.buildActivity(PwActivity::class.java, shadowOf(setting).nextStartedActivity).setup().get()
        // no password yet: the form of the code texted on opening it
        HomeRequests.awaitText("使用原密码修改") { phone.window.decorView }
        // The code is texted only when the form opens, so the test waits until the server has one
        // for this phone before typing it.
        await { server.state.lastSmsCode("13800000003") != null }
        phone.findViewById<TextView>(R.id.edit_input_phone).text = server.state.lastSmsCode("13800000003")
        // a too-short password is refused and leaves the code for the next try
        phone.findViewById<TextView>(R.id.edit_input_pw).text = "abc"
        HomeRequests.click(phone.window.decorView, "提交")
        // The short password is refused; the code stays in its field for the submission below.
        await { ShadowToast.getTextOfLatestToast() == "密码至少6位" }
        phone.findViewById<TextView>(R.id.edit_input_pw).text = "first123"
        HomeRequests.click(phone.window.decorView, "提交")
        await { phone.isFinishing }
        // The server stores the password under the member's id, so a successful submission shows
        // up here.
        assertEquals("first123", server.state.passwords["10003"])

        // at the next sign-in the member the server answers has a password: the old password's form, which switches to the code's and back
        val login = MobileLoginRequest().apply { setMobileParams("13800000003", server.state.newSmsCode("13800000003"), "device-1") }
        // The login goes through HomeRequests.send directly and its answer is stored as the
        // current member, so the next PwActivity reads the server's member as it is after the
        // first password was set.
        CurrentData.getDataStore().setMember(HomeRequests.send(login)!!)
        val old = Robolectric.buildActivity(PwActivity::class.java).setup().get()
        val page = { old.window.decorView }
        // Each toggle is followed by a wait for the other link's text, because the form swaps only
        // after it redraws.
        HomeRequests.awaitText("使用手机验证码修改", page)
        HomeRequests.click(page(), "使用手机验证码修改")
        HomeRequests.awaitText("使用原密码修改", page)
        HomeRequests.click(page(), "使用原密码修改")
        HomeRequests.awaitText("使用手机验证码修改", page)
        old.findViewById<TextView>(R.id.edit_input_old).text = "first123"
        old.findViewById<TextView>(R.id.edit_input_new).text = "second456"
        HomeRequests.click(old.window.decorView, "提交")
        await { old.isFinishing }
        // The old password from the first step lets the change through, and the server now holds
        // the new one.
        assertEquals("second456", server.state.passwords["10003"])
    }

    companion object {
        /**
         * Assigned once per class in startBackend and read by every test, so all tests talk to the
         * same server and its state.
         */
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
