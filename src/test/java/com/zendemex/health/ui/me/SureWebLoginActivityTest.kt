/*
 * Confirms a web sign-in by QR code for the member the app holds, then checks it on the server.
 * The test issues a server token for 10001 and writes that member straight into the data store,
 * with no login screen involved. It opens SureWebLoginActivity with the scanned URL in the "code"
 * extra and taps confirm. Once the activity finishes, the server's qrLogins map must tie the code
 * value to 10001.
 */
package com.zendemex.health.ui.me

import android.content.Intent
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests.await
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Web sign-in by QR code: the scanned code's value is confirmed for the signed-in member.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class SureWebLoginActivityTest {

    @Test
    fun confirmingSignsTheWebPageInAsTheMember() {
        // Sets up requests before the member is stored and the activity sends anything.
        MyApplication.getInstance().initRequest(false)
        val user = server.state.user("10001")
        // Only displayId and an issued token are set, which is all the confirmation request is
        // shown needing here.
        CurrentData.getDataStore().setMember(MemberBean().apply {
            displayId = user.displayId
            accessToken = server.state.issueToken(user)
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), SureWebLoginActivity::class.java)
            .putExtra("code", "https://web.example/login?code=qr-42")
        val activity = Robolectric.buildActivity(SureWebLoginActivity::class.java, intent).setup().get()

        activity.findViewById<android.view.View>(R.id.btn_scan)!!.performClick()
        // The activity finishes after the confirmation, so the server check follows this wait.
        await { activity.isFinishing }
        assertEquals("10001", server.state.qrLogins["qr-42"])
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
