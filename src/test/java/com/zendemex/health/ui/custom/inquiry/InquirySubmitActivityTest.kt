package com.zendemex.health.ui.custom.inquiry

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.util2.UrlRouter
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.ui.custom.HospitalScreens.await
import com.zendemex.health.ui.custom.HospitalScreens.find
import com.zendemex.health.ui.custom.vm.PatientViewModel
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
 * D3 inquiry: the doctor page's link (zdhealth://inquiry/submit) opens the inquiry form, which
 * picks the user's patient that the stand-in keeps, its name masked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class InquirySubmitActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
    }

    @Test
    fun theFormOpensWithTheUsersPatient() {
        val patients = PatientViewModel()
        patients.addPatient(mapOf("name" to "李四", "idCard" to "110101199003071234", "mobile" to "13900000000"))
        await { patients.patientItemBean.value }

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://inquiry/submit?doctorId=1&doctorName=张医生&businessId=1000003&originPrice=30.0&feeId=0&serviceType=0")
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(InquirySubmitActivity::class.java.name, opened.component!!.className)

        val form = Robolectric.buildActivity(InquirySubmitActivity::class.java, opened).setup().get()
        await { find(form.window.decorView) { it is TextView && it.text.startsWith("*四 男") } }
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
