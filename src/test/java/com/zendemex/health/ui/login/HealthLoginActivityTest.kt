/*
 * Robolectric tests of the SMS sign-in screen, run against a loopback backend that the companion
 * object starts once for the whole class. Before each test the user is signed out and the remote
 * config is fetched from that backend. openLoginPage opens the screen through ConsultRouter from a
 * bare host activity, then builds HealthLoginActivity from the intent the router started, so each
 * test sees the screen as the route opens it. The tests read SMS codes from the server's state,
 * type them in and tap the controls. They then check toasts, the data store's member and the next
 * started activity.
 */
package com.zendemex.health.ui.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.config.AppConstants
import app.consult.route.ConsultRouter
import app.http.LoopbackBackend
import app.health.api.HealthApi
import backend.BackendServer
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.api.apiCall
import com.zendemex.health.ui.custom.HospitalScreens.await
import com.zendemex.ws.ui.DrMainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * A screen that needs sign-in opens the login route; the carrier one-key sign-in is unavailable, so
 * the SMS sign-in page (HealthLoginActivity) opens, and the user signs in there with the code.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class HealthLoginActivityTest {

    /**
     * Runs before every test, so a sign-in left by an earlier test never carries over. runBlocking
     * waits for the config call, so the config is stored before any screen opens.
     */
    @Before
    fun signedOut() {
        MyApplication.getInstance().initRequest(false)
        CurrentData.getDataStore().logout()
        // The remote config, as SplashActivity fetches it at the start (the sign-in channels it allows).
        CurrentData.remoteConfig().set(runBlocking { apiCall { HealthApi.getHomeApi().getConfig() } }.data)
    }

    @Test
    fun smsSignInFromTheLoginRouteLandsTheConsultantInTheWorkspace() {
        val login = openLoginPage()
        // The phone field must be filled before the send tap; the third test shows that an empty
        // field only raises a toast.
        login.findViewById<EditText>(R.id.et_phone_number).setText("13800000002")
        login.findViewById<View>(R.id.tv_sms_code).performClick()
        // Idling the main looper lets the send finish its posted work, so the label has changed by
        // the time it is read.
        ShadowLooper.idleMainLooper()
        assertTrue(login.findViewById<TextView>(R.id.tv_sms_code).text.startsWith("重新发送"))
        // Only an https server gets the app's SMS request; the code it texts comes from the stand-in's store.
        val code = server.state.newSmsCode("13800000002")
        login.findViewById<EditText>(R.id.et_code).setText(code)
        // Without this tap on the agreement, login is refused with the "请先阅读并同意" toast, as the
        // third test shows.
        login.findViewById<View>(R.id.fl_agree_container).performClick()
        login.findViewById<View>(R.id.tv_login).performClick()

        // await polls until its block returns non-null, and takeIf turns false into null, so this
        // waits until the activity is finishing.
        await { login.isFinishing.takeIf { it } }
        // The member stored after sign-in must be the backend's user 10002 for this number.
        assertEquals("10002", CurrentData.getDataStore().member.displayId)
        // Finishing the login page must have started the consultant workspace.
        assertEquals(DrMainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    /** A slow first config request lets the user reach the sign-in before any config was stored; the page opens. */
    @Test
    fun theLoginPageOpensBeforeAnyRemoteConfigWasStored() {
        // Clearing authLogin leaves the session with no sign-in config, as when no config has
        // arrived yet. The page must still build and show the phone field.
        AppConstants.SessionState.authLogin = null
        val login = openLoginPage()
        assertTrue(login.findViewById<View>(R.id.et_phone_number).isShown)
    }

    @Test
    fun aWrongCodeOrAMissingNumberOrAgreementKeepsTheUserSignedOut() {
        val login = openLoginPage()
        // With no number typed, the send tap only raises a toast asking for one.
        login.findViewById<View>(R.id.tv_sms_code).performClick()
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast())

        login.findViewById<EditText>(R.id.et_phone_number).setText("13800000001")
        login.findViewById<EditText>(R.id.et_code).setText("123456")
        // A number and a code without the agreement are refused before any sign-in happens.
        login.findViewById<View>(R.id.tv_login).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请先阅读并同意"))

        val code = server.state.newSmsCode("13800000001")
        // Picks a code that can never match the issued one. If the server issued 123456, the test
        // types 654321; otherwise it types 123456.
        login.findViewById<EditText>(R.id.et_code).setText(if (code == "123456") "654321" else "123456")
        login.findViewById<View>(R.id.fl_agree_container).performClick()
        login.findViewById<View>(R.id.tv_login).performClick()

        // await returns the first non-null value, and a rejected code must post false.
        assertEquals(false, await { login.mViewModel.loginResult.value })
        // The loading dialog exists with its "登录中..." message and has been dismissed once the
        // failure came back.
        assertEquals("登录中...", shadowOf(login.mLoginOutDialog).message.toString())
        assertFalse(login.mLoginOutDialog.isShowing)
        assertFalse(CurrentData.getDataStore().isLoggedIn)
        assertFalse(login.isFinishing)
    }

    @Test
    fun weChatAndQqSignInWithoutTheirAppsSayToUseAnotherWay() {
        // A bare Activity serves as the host, so its shadow can capture the intent that start
        // sends.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Type 1 ends in the "未安装微信" toast. The empty callback is never checked.
        WxQQLoginActivity.start(host, 1, 1, null) {}
        val weChat = Robolectric.buildActivity(WxQQLoginActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())

        var closed = false
        // closed records whether the second start's callback ran; it must stay false.
        WxQQLoginActivity.start(host, 2, 1, null) { closed = true }
        val qq = Robolectric.buildActivity(WxQQLoginActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The QQ page posts its failure toast and finishes only after the main looper runs.
        ShadowLooper.idleMainLooper()

        assertEquals("登录失败，请使用其他登录方式", ShadowToast.getTextOfLatestToast())
        assertTrue(qq.isFinishing)
        // Neither the WeChat page finished nor the QQ start's callback ran.
        assertFalse(weChat.isFinishing || closed)
        assertFalse(CurrentData.getDataStore().isLoggedIn)
    }

    /** A screen that needs sign-in opens the login route as MainActivity does; the SMS page it starts. */
    private fun openLoginPage(): HealthLoginActivity {
        // Type 1 opens a screen that needs sign-in. Because setUp signed the user out, the router
        // must start HealthLoginActivity, which the assertion checks before the activity is built.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ConsultRouter.openByType(host, 1)
        val intent: Intent = shadowOf(host).nextStartedActivity
        assertEquals(HealthLoginActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(HealthLoginActivity::class.java, intent).setup().get()
    }

    companion object {
        /**
         * Shared by every test in the class, so codes and users kept in its state persist from
         * test to test.
         */
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
