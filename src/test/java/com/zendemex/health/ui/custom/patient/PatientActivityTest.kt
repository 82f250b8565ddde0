/*
 * Runs the patient screens under Robolectric against a loopback backend started once per class,
 * with user 10001 logged in before each test. The main test fills the add form, reads the new
 * patient back through PatientResultContract and picks it from the list. It then follows the
 * records list to the patient's file and its delete button. Delete first asks to confirm, then
 * refuses once a registration for the patient is written straight into the server state. Two short
 * tests cover a ten-digit ID number and a file route for an unknown patient.
 */
package com.zendemex.health.ui.custom.patient

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import com.zendemex.base.common.constant.ArgKeys
import java.util.concurrent.TimeUnit
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.custom.patient.detail.FileManagerDetailActivity
import com.zendemex.health.widget.ContentInputView
import com.zendemex.health.ui.custom.HospitalScreens.await
import com.zendemex.health.ui.custom.HospitalScreens.find
import android.widget.TextView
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
 * Patients: a patient added through AddPatientFragment's form is listed by PatientActivity as
 * PatientResultContract opens it to pick one, tapping the row hands the patient back, and the patient's
 * row of the records (FileManagerActivity) opens its file (FileManagerDetailActivity), which shows what was entered,
 * and whose delete asks to confirm, or refuses while the patient has an order in progress.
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
    fun anAddedPatientIsListedPickedAndFiled() {
        val context = RuntimeEnvironment.getApplication()
        // With TARGET_ADD_PATIENT the contract's intent opens the add form, and its parseResult
        // later turns the form's result into the added patient.
        val adding = PatientResultContract(PatientActivity.TARGET_ADD_PATIENT)
        val form = Robolectric.buildActivity(PatientActivity::class.java, adding.createIntent(context, null)).setup().get()
        // Each ContentInputView holds an EditText with id et_content, which is where the text is
        // set.
        mapOf(R.id.civ_name to "李四", R.id.civ_id to "110101199003071234", R.id.civ_phone to "13900000000",
            R.id.civ_urgent_name to "王五", R.id.civ_urgent_relationship to "配偶", R.id.civ_urgent_phone to "13700000000")
            .forEach { (id, text) -> form.findViewById<ContentInputView>(id).findViewById<EditText>(R.id.et_content).setText(text) }
        form.findViewById<EditText>(R.id.et_last_sick).setText("无")
        form.findViewById<EditText>(R.id.et_medicine_allergy).setText("青霉素")
        // The birthday is never typed: it shows 1990.03.07 once ID number 110101199003071234 is
        // entered, and the result later carries it as 1990-03-07.
        assertEquals("1990.03.07", form.findViewById<ContentInputView>(R.id.civ_birthday).content)
        HomeRequests.tap(form.window.decorView, "提交")
        // parseResult is polled until it returns a patient, since the form's result is only set
        // after the submit is answered.
        val added = await { adding.parseResult(shadowOf(form).resultCode, shadowOf(form).resultIntent) }
        assertEquals("1990-03-07", added.birthday)
        assertEquals("王五", added.guardianName)

        val intent = PatientResultContract(PatientActivity.TARGET_PATIENT_LIST).createIntent(context, null)
        val activity = Robolectric.buildActivity(PatientActivity::class.java, intent).setup().get()
        val row = await { rowShowing(activity, "李四  13900000000") }

        row.performClick()
        val shadow = shadowOf(activity)
        // A fresh contract with the same target decodes the pick result; the !! relies on the row
        // click having set it.
        val picked = PatientResultContract(PatientActivity.TARGET_PATIENT_LIST).parseResult(shadow.resultCode, shadow.resultIntent)
        assertEquals(added.patientId, picked!!.patientId)
        assertTrue(activity.isFinishing)

        // the records list: the patient's row opens its file
        val files = Robolectric.buildActivity(FileManagerActivity::class.java).setup().get()
        await { rowShowing(files, "李四  13900000000") }.performClick()
        // The detail screen is built from the intent FileManagerActivity started, so it gets
        // whatever the row put in it.
        val file = Robolectric.buildActivity(FileManagerDetailActivity::class.java, shadowOf(files).nextStartedActivity).setup().get()
        assert("青霉素" in HomeRequests.awaitText("110101199003071234") { file.window.decorView })

        // the file's delete button: with no order in progress it asks to confirm; once the patient's registration is
        // paid it can't be deleted
        val toolbar = file.findViewById<ViewGroup>(R.id.top_toolbar)
        // The delete button is found as the toolbar's last child, so any view added after it would
        // break this lookup.
        val delete = toolbar.getChildAt(toolbar.childCount - 1) as ImageView
        assert(delete.drawable != null && delete.isShown && delete.width > 0)
        delete.performClick()
        // takeIf skips a dialog that is no longer showing, so only a freshly shown one ends the
        // wait.
        val ask = await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        await { find(ask.window!!.decorView) { it is TextView && "删除且不可恢复" in it.text } }
        HomeRequests.tap(ask.window!!.decorView, "取消")
        // Written under the state's lock as owner 10001, for this patient, with status 2, so the
        // next delete meets an order in progress.
        synchronized(server.state) {
            server.state.hospital.registrations[69999L] = mutableMapOf<String, Any>("orderId" to 69999L, "owner" to "10001", "patientId" to added.patientId, "status" to 2)
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // a user's pause: the button takes no second tap within it
        delete.performClick()
        // it != ask keeps the cancelled confirmation from being taken for the refusal.
        val notice = await { ShadowDialog.getLatestDialog()?.takeIf { it != ask && it.isShowing } }
        await { find(notice.window!!.decorView) { it is TextView && "就诊人有在进行中的订单" in it.text && "不可删除" in it.text } }
    }

    @Test
    fun aMalformedIdCardIsRefused() {
        val model = PatientViewModel()
        var answered = false
        model.patientItemBean.observeForever { answered = true }
        model.addPatient(patient("1101011990"))
        // observeForever flags any posted value, so the wait ends on a reply even when it is null;
        // the null value then shows the ten-digit ID number was refused.
        await { answered.takeIf { it } }
        assertNull(model.patientItemBean.value)
    }

    @Test
    fun theFileOfAPatientNoLongerKeptSaysSo() {
        // The route asks for a patientId the backend does not hold; only the toast that follows is
        // checked.
        val intent = Intent(RuntimeEnvironment.getApplication(), FileManagerDetailActivity::class.java)
            .putExtra(ArgKeys.ORIGIN_SCHEME, "zdhealth://patient/file/detail?patientId=999999")
        Robolectric.buildActivity(FileManagerDetailActivity::class.java, intent).setup()
        assertEquals("就诊人不存在", await { ShadowToast.getTextOfLatestToast() })
    }

    /** The fields AddPatientFragment's submit sends for an adult (idCard as given). */
    private fun patient(idCard: String) = mapOf(
        "guardianName" to "王五", "guardianRel" to "配偶", "guardianMobile" to "13700000000",
        "mobile" to "13900000000", "idCard" to idCard, "name" to "李四",
        "medicalHistory" to "无", "drugAllergy" to "无"
    )

    companion object {
        // Set once before the class's tests and shared by them, so data one test adds remains for
        // the next.
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
