package com.zendemex.health.ui.custom.patient

import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.ui.custom.HospitalScreens.await
import com.zendemex.health.ui.custom.HospitalScreens.rowShowing
import com.zendemex.health.ui.custom.launcher.PatientResultContract
import com.zendemex.health.ui.custom.vm.PatientViewModel
import com.zendemex.health.ui.home.HomeRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * D5 patients: a patient added as AddPatientFragment sends it is listed by PatientActivity as
 * PatientResultContract opens it to pick one, and tapping the row hands the patient back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class PatientActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
    }

    @Test
    fun anAddedPatientIsListedAndPickingItReturnsIt() {
        val model = PatientViewModel()
        model.addPatient(patient("110101199003071234"))
        val added = await { model.patientItemBean.value }
        assertEquals("1990-03-07", added.birthday)

        val context = RuntimeEnvironment.getApplication()
        val intent = PatientResultContract(PatientActivity.TARGET_PATIENT_LIST).createIntent(context, null)
        val activity = Robolectric.buildActivity(PatientActivity::class.java, intent).setup().get()
        val row = await { rowShowing(activity, "李四  13900000000") }

        row.performClick()
        val shadow = shadowOf(activity)
        val picked = PatientResultContract(PatientActivity.TARGET_PATIENT_LIST).parseResult(shadow.resultCode, shadow.resultIntent)
        assertEquals(added.patientId, picked!!.patientId)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aMalformedIdCardIsRefused() {
        val model = PatientViewModel()
        var answered = false
        model.patientItemBean.observeForever { answered = true }
        model.addPatient(patient("1101011990"))
        await { answered.takeIf { it } }
        assertNull(model.patientItemBean.value)
    }

    /** The fields AddPatientFragment's submit sends for an adult. */
    private fun patient(idCard: String) = mapOf(
        "guardianName" to "王五", "guardianRel" to "配偶", "guardianMobile" to "13700000000",
        "mobile" to "13900000000", "idCard" to idCard, "name" to "李四",
        "medicalHistory" to "无", "drugAllergy" to "无"
    )

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
