/*
 * Signs in as consultant 10002 and opens SettingActivity, then taps the Alipay entry and builds
 * the BindZbfActivity it started. On the bind screen it sends a code, reads it from the backend's
 * state, fills in the account and the code, and taps bind. The test then checks that the server
 * stored the account joined to the consultant's nickname with "|" for user 10002.
 */
package com.zendemex.health.ui.me

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.health.util.AppDirectories
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.SplashActivityTest
import com.zendemex.health.ui.custom.HospitalScreens.await
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The settings screen's Alipay entry binds the consultant's Alipay account, checked by an SMS code
 * sent to the account's own number.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class BindZbfActivityTest {

    @Test
    fun theAlipayAccountIsBoundUnderTheConsultantsName() {
        // Runs before signIn, following the app's start order.
        MyApplication.getInstance().initRequest(false)
        SplashActivityTest.signIn(server, "10002")
        // The bind request carries this nickname along with the account, as the stored
        // "account|nickname" below shows.
        AppDirectories.getInstance().consultantNickname = "王老师" // as the workspace (NewConsultWorkFragment) keeps it
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        setting.findViewById<View>(R.id.tv_bind_alipay).performClick()
        val intent = shadowOf(setting).nextStartedActivity
        assertEquals(BindZbfActivity::class.java.name, intent.component!!.className)
        val bind = Robolectric.buildActivity(BindZbfActivity::class.java, intent).setup().get()
        // The screen shows the signed-in number 13800000002 masked, with its middle four digits
        // replaced: "138" + "****" + "0002".
        assertEquals("138****0002", bind.findViewById<TextView>(R.id.tv_phone_number).text.toString())

        bind.findViewById<View>(R.id.btn_send_code).performClick()
        // Polls until the server holds a code for that number, which means the send request has
        // arrived.
        val code = await { server.state.lastSmsCode("13800000002") }
        bind.findViewById<EditText>(R.id.ed_zfb_account).setText("wang@example.com")
        bind.findViewById<EditText>(R.id.ed_code).setText(code)
        bind.findViewById<View>(R.id.btn_bind).performClick()

        // The screen finishes only after the bind succeeds, so the binding can be read right after
        // this.
        await { bind.isFinishing.takeIf { it } }
        assertEquals("wang@example.com|王老师", server.state.alipayBindings["10002"])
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
