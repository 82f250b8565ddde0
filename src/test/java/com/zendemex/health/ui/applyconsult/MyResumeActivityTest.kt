package com.zendemex.health.ui.applyconsult

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.custom.HospitalScreens.await
import com.zendemex.health.ui.home.HomeRequests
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
 * D9 counsellor resume: MyResumeActivity, opened as the consultant's Me tab opens it, shows the
 * resume the stand-in keeps for the signed-in consultant (after the region list has come).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class MyResumeActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10002")
    }

    @Test
    fun theResumeShowsTheConsultantsNameWordsAndMobile() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        MyResumeActivity.start(host)
        val activity = Robolectric.buildActivity(MyResumeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        val mobile = await {
            activity.findViewById<TextView>(R.id.tv_phone_number).text.toString().takeIf { it.isNotEmpty() }
        }
        assertEquals("13800000002", mobile)
        assertEquals("王老师", activity.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("国家二级心理咨询师", activity.findViewById<TextView>(R.id.tv_desc).text.toString())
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
