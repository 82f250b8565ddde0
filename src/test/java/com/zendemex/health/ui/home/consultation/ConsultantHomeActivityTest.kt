package com.zendemex.health.ui.home.consultation

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.util2.UrlRouter
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.await
import com.zendemex.im.ui.ChatActivity
import backend.BackendServer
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
 * A consultant's profile, opened by its link (/doctor/consult_detail?doctorId=...) as the list items
 * and the call screens open it: the stand-in's detail shows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class ConsultantHomeActivityTest {

    @Before
    fun initRequest() {
        MyApplication.getInstance().initRequest(false)
    }

    @Test
    fun linkOpensTheConsultantsProfile() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/consult_detail?doctorId=2001")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ConsultantHomeActivity::class.java.name, intent.component!!.className)

        val profile = Robolectric.buildActivity(ConsultantHomeActivity::class.java, intent).setup().get()
        val name = profile.findViewById<TextView>(R.id.tv_name)
        await { !name.text.isNullOrEmpty() }
        assertEquals("2001", profile.consultantId)
        assertEquals("王老师", name.text.toString())
        assertEquals("10002", profile.userId)
        assertEquals("12800+", profile.findViewById<TextView>(R.id.tv_service_hour).text.toString())
    }

    @Test
    fun orderingChatsWithTheConsultantsImAccount() {
        HomeRequests.logIn(server, "10001")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/consult_detail?doctorId=2001")
        val profile = Robolectric.buildActivity(ConsultantHomeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        await { profile.userId.isNotEmpty() }

        profile.findViewById<android.view.View>(R.id.tv_order).performClick()
        val chat = shadowOf(profile).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // the user id the IM and the room know the consultant by, not the doctorId
        assertEquals("10002", chat.getStringExtra(ChatActivity.KEY_TARGET_ID))
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }

        private lateinit var server: BackendServer
    }
}
