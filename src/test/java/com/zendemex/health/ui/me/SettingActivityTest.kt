package com.zendemex.health.ui.me

import android.view.View
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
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

/**
 * L3: the settings screen (opened from the "me" tab) signs out, and opens the account cancellation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class SettingActivityTest {

    @Before
    fun startRequests() {
        MyApplication.getInstance().initRequest(false)
    }

    private fun signIn(displayId: String): String {
        val token = server.state.issueToken(server.state.user(displayId))
        CurrentData.getDataStore().setMember(MemberBean().apply {
            this.displayId = displayId
            accessToken = token
        })
        return token
    }

    @Test
    fun logoutEndsTheSessionHereAndOnTheServer() {
        val token = signIn("10001")
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.btn_logout).performClick()
        waitFor { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertFalse(CurrentData.getDataStore().isLoggedIn)
        assertNull(server.state.userByToken(token))
    }

    @Test
    fun cancellingTheAccountShowsTheServersNoticeAndRecordsTheRequest() {
        signIn("10001")
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        setting.findViewById<View>(R.id.tv_cancel_account).performClick()
        val intent = shadowOf(setting).nextStartedActivity
        assertEquals(CancelAccountActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(CancelAccountActivity::class.java, intent).setup().get()

        activity.findViewById<View>(R.id.btn_sure).performClick()
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }

        val dialog = ShadowAlertDialog.getLatestAlertDialog()!!
        assertTrue(shadowOf(dialog).message.toString().startsWith("您的注销申请已提交"))
        assertTrue(server.state.cancelRequests.containsKey("10001"))
        dialog.dismiss()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cancellingSignedOutIsRefusedAndRecordsNothing() {
        server.state.revokeToken(signIn("10003"))
        val activity = Robolectric.buildActivity(CancelAccountActivity::class.java).setup().get()

        activity.findViewById<View>(R.id.btn_sure).performClick()
        waitFor { !CurrentData.getDataStore().isLoggedIn }

        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertFalse(server.state.cancelRequests.containsKey("10003"))
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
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
