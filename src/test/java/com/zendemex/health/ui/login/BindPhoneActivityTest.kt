/*
 * Covers binding and changing the account's phone by SMS code against a loopback backend shared by
 * the class. Before each test, requests are set up and the remote config is stored as the app
 * holds it after start. Each test signs in or signs out, drives one screen and builds the next
 * from its started intent. It reads the SMS code the server recorded for the number and waits for
 * the screen to finish. The result is checked in the server's user record, and in the local data
 * store where shown.
 */
package com.zendemex.health.ui.login

import android.app.Activity
import android.view.View
import android.widget.EditText
import app.consult.route.ConsultRouter
import app.http.LoopbackBackend
import app.health.api.HealthApi
import app.util2.QqLoginHelper
import backend.BackendServer
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.log.impl.SystemLogImpl
import com.zendemex.base.bean.CoverBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.EditTextWithVerification
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.api.apiCall
import com.zendemex.health.ui.SplashActivityTest
import com.zendemex.health.ui.custom.HospitalScreens.await
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * Binding a phone to the account, and changing it, by SMS code against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class BindPhoneActivityTest {

    @Before
    fun startRequests() {
        MyApplication.getInstance().initRequest(false)
        // The remote config, as SplashActivity fetches it at the start (the sign-in channels it allows).
        CurrentData.remoteConfig().set(runBlocking { apiCall { HealthApi.getHomeApi().getConfig() } }.data)
    }

    @Test
    fun bindPhoneThenItsCodeBindsTheNumberToTheAccount() {
        SplashActivityTest.signIn(server, "10003")
        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java).setup().get()
        bind.findViewById<EditText>(R.id.et_input).setText("13900000210")
        // After the number is entered, this click is what leads to the code screen in this test.
        bind.findViewById<View>(R.id.iv_clear).performClick()
        // await is given a nullable value and waits until it is non-null, here the intent started
        // from the bind screen.
        val intent = await { shadowOf(bind).nextStartedActivity }
        assertEquals(VerifyCodeActivity::class.java.name, intent.component!!.className)
        // The bind screen must finish once it has handed off to the code screen.
        assertTrue(bind.isFinishing)

        val verify = Robolectric.buildActivity(VerifyCodeActivity::class.java, intent).setup().get()
        verify.findViewById<EditTextWithVerification>(R.id.et_input).editText
            .setText(server.state.lastSmsCode("13900000210"))

        // takeIf turns false into null, so the wait continues until the screen is finishing.
        await { verify.isFinishing.takeIf { it } }
        // The number must be saved both on the server's user 10003 and in the local member, and
        // the user must stay signed in.
        assertEquals("13900000210", server.state.user("10003").mobile)
        assertEquals("13900000210", CurrentData.getDataStore().member.mobile)
        assertTrue(CurrentData.getDataStore().isLoggedIn)
    }

    @Test
    fun changingThePhoneChecksTheOldNumberThenBindsTheNewOne() {
        SplashActivityTest.signIn(server, "10001")
        val change = Robolectric.buildActivity(ChangePhoneActivity::class.java).setup().get()
        change.findViewById<View>(R.id.btn_send_code).performClick()
        // The code is awaited for 13800000001, the number the first send reaches for user 10001.
        val code = await { server.state.lastSmsCode("13800000001") }
        change.findViewById<EditText>(R.id.et_code).setText(code)
        change.findViewById<View>(R.id.btn_bind).performClick()
        // Once the old number checks out, the screen opens NewBindPhoneActivity for the new
        // number.
        val intent = await { shadowOf(change).nextStartedActivity }
        assertEquals(NewBindPhoneActivity::class.java.name, intent.component!!.className)

        val bind = Robolectric.buildActivity(NewBindPhoneActivity::class.java, intent).setup().get()
        bind.findViewById<EditText>(R.id.et_phone).setText("13900000212")
        bind.findViewById<View>(R.id.btn_send_code).performClick()
        bind.findViewById<EditText>(R.id.et_code).setText(await { server.state.lastSmsCode("13900000212") })
        bind.findViewById<View>(R.id.btn_bind).performClick()

        await { bind.isFinishing.takeIf { it } }
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        // The server's user 10001 must now hold the new number.
        assertEquals("13900000212", server.state.user("10001").mobile)
    }

    @Test
    fun aThirdPartySignInWithoutPhoneBindsOneOnTheNextScreen() {
        // Signing out first makes the router show the login screen.
        CurrentData.getDataStore().logout()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ConsultRouter.openByType(host, 1)
        val login = Robolectric.buildActivity(HealthLoginActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // QQ's answer, as QqLoginHelper takes it, keeps its token and open id out of the app's log.
        Log.logProtocol = SystemLogImpl()
        val qq = QqLoginHelper().init(login)
        // QQ's answer is handed straight to the helper's listener, as QQ would after a sign-in.
        qq.listener.onComplete(JSONObject().put("openid", "openid-9").put("access_token", "qq-token").put("expires_in", "7776000"))
        assertEquals("qq-token", qq.accessToken)
        // No captured log message may contain the token or the open id.
        assertTrue(ShadowLog.getLogs().none { it.msg.contains("qq-token") || it.msg.contains("openid-9") })
        // What QqLoginHelper hands on once QQ has answered (no QQ app runs here).
        login.mViewModel.loginByThird("", 1, "qq-token", "openid-9", "", CoverBean().apply { b = "http://127.0.0.1/q.png" }, "QQ用户", "2")
        val intent = await { shadowOf(login).nextStartedActivity }
        assertEquals(NewBindPhoneActivity::class.java.name, intent.component!!.className)

        val bind = Robolectric.buildActivity(NewBindPhoneActivity::class.java, intent).setup().get()
        bind.findViewById<EditText>(R.id.et_phone).setText("13900000211")
        bind.findViewById<View>(R.id.btn_send_code).performClick()
        bind.findViewById<EditText>(R.id.et_code).setText(await { server.state.lastSmsCode("13900000211") })
        bind.findViewById<View>(R.id.btn_bind).performClick()

        // The bind screen finishes once the number is bound.
        await { bind.isFinishing.takeIf { it } }
        val member = CurrentData.getDataStore().member
        assertEquals("13900000211", member.mobile)
        // The server's binding stored under 2:openid-9 must point to the member now signed in.
        assertEquals(member.displayId, server.state.openBindings["2:openid-9"])
    }

    companion object {
        /**
         * Started once before the tests, so every test reads the same server's SMS codes and user
         * records.
         */
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
