package com.zendemex.health.ui.custom.register

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import app.consult.route.ConsultRouter
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.dialog.DoctorRegisterChoseDialog
import com.zendemex.health.R
import com.zendemex.health.ui.custom.HospitalScreens.await
import com.zendemex.health.ui.custom.HospitalScreens.find
import com.zendemex.health.ui.custom.HospitalScreens.rowShowing
import com.zendemex.health.ui.custom.patient.PatientActivity
import com.zendemex.health.ui.custom.vm.PatientViewModel
import com.zendemex.health.ui.home.pay.PayActivity
import com.zendemex.health.ui.home.HomeRequests
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Registration (started by Intent: nothing in the app opens it): the stand-in's doctors to register with
 * today are listed; a doctor's "挂号" opens the slot choice with each day's places, and a chosen half-day opens
 * the form (PatientWriteConfirmMessageActivity) with the notice; a patient picked and the symptoms written, the
 * registration is kept on that half-day, its confirmation page shows it and confirming opens its payment; that
 * half-day chosen again shows the booking it overlaps: 取消 keeps the choice open, 确定 goes on to the form.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class DoctorRegisterListActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
    }

    @Test
    fun aDoctorIsRegisteredWithOnAChosenHalfDay() {
        val patients = PatientViewModel()
        patients.addPatient(mapOf("name" to "李四", "idCard" to "110101199003071234", "mobile" to "13900000000"))
        await { patients.patientItemBean.value }
        val intent = Intent(RuntimeEnvironment.getApplication(), DoctorRegisterListActivity::class.java)
        val screen = Robolectric.buildActivity(DoctorRegisterListActivity::class.java, intent).setup().get()
        HomeRequests.awaitText("张医生") { screen.window.decorView }
        // the date row: a day's cell turns the list to that day
        val pager = screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp)
        for (day in listOf(1, 0)) {
            tapDay(screen.findViewById(R.id.ll_date), day)
            assertEquals(day, pager.currentItem)
        }

        HomeRequests.click(screen.window.decorView, "挂号")
        val dialog = await { ShadowDialog.getLatestDialog() as? DoctorRegisterChoseDialog }
        assert("张医生" in HomeRequests.awaitText("剩余\n10") { dialog.window!!.decorView })
        // the second day chosen, its morning
        tapDay(dialog.findViewById(R.id.ll_date), 1)
        dialog.findViewById<ViewGroup>(R.id.ll_am_container).getChildAt(0).performClick()
        HomeRequests.click(dialog.window!!.decorView, "确定")
        val opened = await { shadowOf(screen).nextStartedActivity }
        // the form's route carries the doctor's department and the chosen day's time, each under its own name
        val route = android.net.Uri.parse(opened.getStringExtra("originScheme"))
        val tomorrow = java.time.LocalDate.now().plusDays(1)
        assertEquals("${tomorrow.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()}", route.getQueryParameter("timeStamp"))
        assertEquals("周" + "一二三四五六日"[tomorrow.dayOfWeek.value - 1], route.getQueryParameter("week"))
        assertEquals("1", route.getQueryParameter("depId"))
        assertEquals("心理科", route.getQueryParameter("depName"))
        val form = Robolectric.buildActivity(PatientWriteConfirmMessageActivity::class.java, opened).setup().get()
        // the notice, as the stand-in keeps it
        await { ShadowDialog.getLatestDialog()?.takeIf { it != dialog }?.let { notice ->
            find(notice.window!!.decorView) { it is TextView && "携带就诊人身份证" in it.text } } }

        // the fees of a first and a return visit label the choice; the chooser shows its words
        assert("20.00" in await { form.findViewById<RadioButton>(R.id.rb_first).text.takeIf { it.isNotEmpty() } })
        HomeRequests.click(form.window.decorView, "选择就诊人")
        val pick = shadowOf(form).nextStartedActivityForResult
        val list = Robolectric.buildActivity(PatientActivity::class.java, pick.intent).setup().get()
        await { rowShowing(list, "李四  13900000000") }.performClick()
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).resultIntent)
        shadowOf(form).clearNextStartedActivities()
        form.findViewById<RadioButton>(R.id.rb_first).isChecked = true
        form.findViewById<EditText>(R.id.et_content).setText("最近一个月总是失眠，白天乏力")
        form.findViewById<View>(R.id.tv_next).performClick()
        val kept = await { server.state.hospital.registrations.values.firstOrNull() }
        assertEquals(101, kept["scheduleId"])
        assertEquals("1", kept["dateType"])

        ConsultRouter.openUrl(form, "zdhealth://doctor/register/patient/message?orderId=${kept["orderId"]}&messageType=1")
        val confirm = Robolectric.buildActivity(PatientWriteConfirmMessageActivity::class.java, shadowOf(form).nextStartedActivity).setup().get()
        val shown = HomeRequests.awaitText("20.00元") { confirm.window.decorView }
        assert("第一人民医院" in shown && "首诊" in shown && "李四 | 110101199003071234" in shown)
        HomeRequests.click(confirm.window.decorView, "确认挂号")
        val paying = await { shadowOf(confirm).nextStartedActivity }
        assertEquals(PayActivity::class.java.name, paying.component!!.className)
        val pay = Robolectric.buildActivity(PayActivity::class.java, paying).setup().get()
        assert("张医生 挂号" in HomeRequests.awaitText("确认支付¥20") { pay.window.decorView })
        assertEquals(1, kept["status"])

        // the same half-day chosen again: the dialog's 确定 shows the booking it overlaps; 取消 only closes the hint
        HomeRequests.click(screen.window.decorView, "挂号")
        val again = await { (ShadowDialog.getLatestDialog() as? DoctorRegisterChoseDialog)?.takeIf { it.isShowing } }
        HomeRequests.awaitText("张医生") { again.window!!.decorView }
        tapDay(again.findViewById(R.id.ll_date), 1)
        again.findViewById<ViewGroup>(R.id.ll_am_container).getChildAt(0).performClick()
        shadowOf(screen).clearNextStartedActivities()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // a user's pause: the reused dialog's button takes no second tap within a second
        HomeRequests.tap(again.window!!.decorView, "确定")
        val hint = await { ShadowDialog.getLatestDialog()?.takeIf { it != again && it.isShowing } }
        val day = java.time.LocalDate.now().plusDays(1)
        HomeRequests.awaitText("您在#${day.monthValue}月${day.dayOfMonth}日上午#已有预约：张医生 挂号，是否坚持此时间？") { hint.window!!.decorView }
        HomeRequests.tap(hint.window!!.decorView, "取消")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assert(!hint.isShowing && again.isShowing && shadowOf(screen).peekNextStartedActivity() == null)
        // asked again, the hint's 确定 keeps the time and opens the form
        HomeRequests.tap(again.window!!.decorView, "确定")
        val insist = await { ShadowDialog.getLatestDialog()?.takeIf { it !== hint && it !== again && it.isShowing } }
        HomeRequests.awaitText("确定") { insist.window!!.decorView }
        HomeRequests.tap(insist.window!!.decorView, "确定")
        assertEquals(PatientWriteConfirmMessageActivity::class.java.name, await { shadowOf(screen).nextStartedActivity }.component!!.className)
    }

    @Test
    fun aSearchAfterTheScreenIsRecreatedFiltersTheShownDay() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DoctorRegisterListActivity::class.java)
        val controller = Robolectric.buildActivity(DoctorRegisterListActivity::class.java, intent).setup()
        HomeRequests.awaitText("李医生") { controller.get().window.decorView }
        // the recreated screen rebuilds its pages from the dates it kept, then again once it has reloaded them
        val dates = (controller.get().supportFragmentManager.fragments[0] as DoctorRegisterListFragment).viewModel.dateList
        var posted = 0
        dates.observeForever { posted++ }
        val screen = controller.recreate().get()
        HomeRequests.await { posted == 2 }
        // the shown day's own page has loaded (not only the next day's, laid out beside it)
        HomeRequests.await { HomeRequests.onScreen(screen.window.decorView, "李医生") }
        val input = screen.findViewById<EditText>(R.id.edit_input)
        input.setText("张")
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        HomeRequests.await { !HomeRequests.onScreen(screen.window.decorView, "李医生") }
        assert(HomeRequests.onScreen(screen.window.decorView, "张医生"))
    }

    @Test
    fun theVisitChosenAfterTheSymptomsEnablesNext() {
        val patients = PatientViewModel()
        patients.addPatient(mapOf("name" to "王五", "idCard" to "110101198001011232", "mobile" to "13700000000"))
        val patient = await { patients.patientItemBean.value }
        val intent = Intent(RuntimeEnvironment.getApplication(), PatientWriteConfirmMessageActivity::class.java)
            .putExtra("originScheme", "zdhealth://doctor/register/patient/message?doctorId=1")
        val form = Robolectric.buildActivity(PatientWriteConfirmMessageActivity::class.java, intent).setup().get()
        HomeRequests.click(form.window.decorView, "选择就诊人")
        val pick = shadowOf(form).nextStartedActivityForResult
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("content_key", patient))
        form.findViewById<EditText>(R.id.et_content).setText("最近一个月总是失眠，白天乏力")
        form.findViewById<RadioButton>(R.id.rb_first).isChecked = true
        assert(form.findViewById<View>(R.id.tv_next).isEnabled)
    }

    /** Taps the day of the month that the row's cell [index] shows. */
    private fun tapDay(row: ViewGroup, index: Int) {
        val cell = row.getChildAt(index)
        assert(cell.findViewById<View>(R.id.ll_content).height > 0)
        HomeRequests.click(cell, cell.findViewById<TextView>(R.id.tv_day).text.toString())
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
