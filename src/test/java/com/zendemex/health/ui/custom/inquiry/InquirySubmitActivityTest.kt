package com.zendemex.health.ui.custom.inquiry

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.app.AlertDialog
import android.widget.ImageView
import app.dialog.ReportDialog
import com.zendemex.health.video.activity.MediaDetailsActivity
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.util2.UrlRouter
import backend.BackendServer
import backend.HospitalOrderHandler
import com.zendemex.base.common.constant.ArgKeys
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.custom.HospitalScreens
import com.zendemex.health.ui.custom.HospitalScreens.find
import com.zendemex.health.ui.custom.HospitalScreens.rowShowing
import com.zendemex.health.ui.custom.patient.PatientActivity
import com.zendemex.health.ui.custom.vm.PatientViewModel
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.await
import com.zendemex.health.ui.home.HomeRequests.awaitText
import com.zendemex.health.ui.home.pay.PayActivity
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

/**
 * Inquiry: the doctor page's link (zdhealth://inquiry/submit) opens the inquiry form, which takes the user's first
 * patient that the stand-in keeps (its name masked) and whose chooser picks another; submitted, the stand-in keeps the
 * inquiry and its order, and the app goes on to pay; a second inquiry, filled from the patient's last one (its offline
 * visit's date and its diagnosis, chosen from the stand-in's as typed, included) is booked by video at its fee. The form's
 * 查看示例 shows the example pictures, its consent opens its page on the server. The inquiry's detail and its chat
 * (started by Intent: nothing in the app opens them) show the kept inquiry; the chat reports the doctor and sets the
 * inquiry's state. With no patients left the form is filled from the user's last inquiry.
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
    fun theSubmittedInquiryIsKeptOrderedAndShown() {
        val patients = PatientViewModel()
        patients.addPatient(mapOf("name" to "李四", "idCard" to "110101199003071234", "mobile" to "13900000000"))
        await { patients.patientItemBean.value != null }
        patients.addPatient(mapOf("name" to "王五", "idCard" to "110101198505051235", "mobile" to "13800000000"))
        await { patients.patientItemBean.value?.name == "王五" }

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://inquiry/submit?doctorId=1&doctorName=张医生&businessId=1000003&originPrice=30.0&feeId=0&serviceType=0")
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(InquirySubmitActivity::class.java.name, opened.component!!.className)

        val form = Robolectric.buildActivity(InquirySubmitActivity::class.java, opened).setup().get()
        val root = form.window.decorView
        pickWangWu(form)
        // the description's hints, each tag its own cell: 失眠 tapped starts the description
        awaitText("失眠") { form.findViewById(R.id.tag_hint) }
        HomeRequests.tap(form.findViewById(R.id.tag_hint), "失眠")
        assertEquals("失眠:", form.findViewById<EditText>(R.id.et_input).text.toString())
        form.findViewById<EditText>(R.id.et_input).setText("最近两周失眠，白天心慌")
        // the department: the default one shows, its chooser offers the stand-in's list; the offline visit's date from
        // the form's picker (yesterday)
        HomeRequests.click(root, HospitalScreens.await { form.findViewById<TextView>(R.id.tv_add_dept).text.toString().takeIf { it != "请选择科室" } })
        val depts = shadowOf(HospitalScreens.await { ShadowDialog.getLatestDialog() as? AlertDialog })
        depts.clickOnItem(depts.items.size - 1)
        assertEquals(depts.items.last().toString(), form.findViewById<TextView>(R.id.tv_add_dept).text.toString())
        awaitText("最近两周失眠，白天心慌") { root }
        val time = form.findViewById<View>(R.id.fl_time)
        assert(time.isShown && time.height > 0)
        time.performClick()
        HomeRequests.click(HospitalScreens.await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !is AlertDialog } }.window!!.decorView, "确定")
        val visit = form.findViewById<TextView>(R.id.tv_hospital_time).text.toString()
        assert(visit.matches(Regex("\\d{4}\\.\\d{2}\\.\\d{2}"))) { visit }
        // the diagnosis typed: the stand-in's that hold it are offered, the one tapped becomes a tag
        form.findViewById<EditText>(R.id.et_time).setText("焦虑")
        awaitText("广泛性焦虑障碍") { form.findViewById(R.id.rv_list) }
        HomeRequests.tap(root, "广泛性焦虑障碍")
        awaitText("广泛性焦虑障碍 ×") { form.findViewById(R.id.rl_tag) }
        // 查看示例 shows the example pictures; the consent opens its page on the server
        shadowOf(form).clearNextStartedActivities()
        HomeRequests.tap(root, "查看示例")
        val examples = HospitalScreens.await { shadowOf(form).nextStartedActivity }
        assertEquals(MediaDetailsActivity::class.java.name, examples.component!!.className)
        assertEquals(2, examples.getParcelableArrayListExtra<android.os.Parcelable>("images")!!.size)
        HomeRequests.tap(root, "《就诊知情同意书》")
        assertEquals("http://${server.host()}/h5/informedConsent", shadowOf(form).nextStartedActivity.getStringExtra("url"))
        submit(form)

        // the inquiry's order at the doctor's picture price; the form hands it on to the pay page and closes
        await { HospitalOrderHandler.orders(server.state, "10001").size == 4 }
        val order = HospitalOrderHandler.orders(server.state, "10001").last()
        assertEquals(30.0, order.price, 0.0)
        await { form.isFinishing }
        val paying = shadowOf(form).nextStartedActivity
        assertEquals(PayActivity::class.java.name, paying.component!!.className)
        assertEquals(order.orderId.toString(), paying.getStringExtra("orderId"))

        val detail = Robolectric.buildActivity(MyInquiryDetailActivity::class.java, byIntent<MyInquiryDetailActivity>(order.orderId)).setup().get()
        val shown = awaitText("最近两周失眠，白天心慌") { detail.window.decorView }
        assert("张医生" in shown && "王五" in shown) { shown }

        val chat = Robolectric.buildActivity(InquiryActivity::class.java, byIntent<InquiryActivity>(order.orderId)).setup().get()
        await { chat.findViewById<View>(R.id.iv_report).visibility == View.VISIBLE }
        // the report button: the reasons, one chosen and sent; the doctor is then reported already
        val report = chat.findViewById<ImageView>(R.id.iv_report)
        assert(report.drawable != null && report.isShown && report.width > 0)
        report.performClick()
        val reasons = HospitalScreens.await { (ShadowDialog.getLatestDialog() as? ReportDialog)?.takeIf { it.isShowing } }
        HomeRequests.tap(reasons.window!!.decorView, "态度恶劣")
        reasons.findViewById<View>(R.id.tv_sure).performClick()
        await { server.state.hospital.reports.isNotEmpty() } // the report has reached the stand-in
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // a user's pause: the button takes no second tap within a second
        report.performClick()
        awaitText("你已举报过，我们会尽快处理") { ShadowDialog.getLatestDialog().takeIf { it != reasons }?.window?.decorView }
        ShadowDialog.getLatestDialog().dismiss()
        // the inquiry's state set by the chat is the detail's from then on (3: done)
        val chatModel = (chat.supportFragmentManager.fragments.first { it is InquiryFragment } as InquiryFragment).viewModel
        chatModel.updateState("3")
        await { chatModel.updateResult.value == "" }
        val done = Robolectric.buildActivity(MyInquiryDetailActivity::class.java, byIntent<MyInquiryDetailActivity>(order.orderId)).setup().get()
        // the service's time and duration, as the stand-in keeps them
        val result = HospitalScreens.await { done.findViewById<TextView>(R.id.tv_result).text.toString().takeIf { it.isNotEmpty() } }
        assert(result.matches(Regex("医师接诊记录：已在双方约定时间\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}问诊服务，服务已完成。"))) { result }
        assert(done.findViewById<TextView>(R.id.tv_duration).text.matches(Regex("\\d+分钟")))

        // a second inquiry, by video at the time the doctor page's choice gave: the patient picked again fills the form
        // from the last one, its kept date and diagnosis included, and it is submitted at the video fee
        UrlRouter.getInstance().openUrl(host, "zdhealth://inquiry/submit?doctorId=1&doctorName=张医生&feeId=101&businessId=1000005&scheduleId=101&dateType=1&appointmentTime=&originPrice=80.0&serviceType=2")
        val second = Robolectric.buildActivity(InquirySubmitActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        pickWangWu(second)
        // every fee card's price reads on its ground, the card unchosen and chosen
        val fees = second.findViewById<android.view.ViewGroup>(R.id.ll_time_container)
        awaitText("¥80.0") { fees }
        for (chosen in listOf(false, true)) for (i in 0 until fees.childCount) {
            (fees.getChildAt(i) as com.zendemex.health.ui.custom.widget.DoctorServiceTypeTimeItemView).outLightView(chosen)
            HomeRequests.assertReadable(fees.getChildAt(i).findViewById(R.id.tv_price))
        }
        await { second.findViewById<TextView>(R.id.tv_hospital_time).text.toString() == visit }
        awaitText("广泛性焦虑障碍 ×") { second.findViewById(R.id.rl_tag) }
        submit(second)
        await { HospitalOrderHandler.orders(server.state, "10001").size == 5 }
        assertEquals(80.0, HospitalOrderHandler.orders(server.state, "10001").last().price, 0.0)
        // done, it reads its booked half-day's start: tomorrow's morning (scheduleId 101: a day from today, dateType 1)
        val booked = HospitalOrderHandler.orders(server.state, "10001").last().orderId
        val bookedChat = Robolectric.buildActivity(InquiryActivity::class.java, byIntent<InquiryActivity>(booked)).setup().get()
        val bookedModel = (bookedChat.supportFragmentManager.fragments.first { it is InquiryFragment } as InquiryFragment).viewModel
        bookedModel.updateState("3")
        await { bookedModel.updateResult.value == "" }
        val bookedDone = Robolectric.buildActivity(MyInquiryDetailActivity::class.java, byIntent<MyInquiryDetailActivity>(booked)).setup().get()
        awaitText("医师接诊记录：已在双方约定时间${java.time.LocalDate.now().plusDays(1)} 00:00问诊服务，服务已完成。") { bookedDone.window.decorView }

        // with no patients left, the form is filled from the user's last inquiry
        for (id in listOf(patients.patientItemBean.value!!.patientId, patients.patientItemBean.value!!.patientId - 1)) {
            patients.delPatientSuccess.value = null
            patients.deletePatient(id)
            await { patients.delPatientSuccess.value == true }
        }
        UrlRouter.getInstance().openUrl(host, "zdhealth://inquiry/submit?doctorId=1&doctorName=张医生&businessId=1000003&originPrice=30.0&feeId=0&serviceType=0")
        val third = Robolectric.buildActivity(InquirySubmitActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        await { third.findViewById<EditText>(R.id.et_input).text.toString() == "最近两周失眠，白天心慌" }
    }

    /** The form takes the first patient; its chooser picks 王五. */
    private fun pickWangWu(form: InquirySubmitActivity) {
        val root = form.window.decorView
        val taken = HospitalScreens.await { find(root) { it is TextView && it.text.startsWith("*四 男") } as TextView? }
        HomeRequests.click(root, taken.text.toString())
        val pick = shadowOf(form).nextStartedActivityForResult
        val list = Robolectric.buildActivity(PatientActivity::class.java, pick.intent).setup().get()
        awaitText("添加就诊人") { list.window.decorView }
        HospitalScreens.await { rowShowing(list, "王五  13800000000") }.performClick()
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).resultIntent)
        await { find(root) { it is TextView && it.text.startsWith("*五 男") } != null }
    }

    /** Agrees and taps 提交; with no pictures or diagnosis the form asks before it submits. */
    private fun submit(form: InquirySubmitActivity) {
        // the box beside its words
        val agree = form.findViewById<CheckBox>(R.id.cb_agree)
        assertEquals(agree.parent, form.findViewById<View>(R.id.tv_notice).parent)
        agree.isChecked = true
        HomeRequests.tap(form.window.decorView, "提交")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** The order's inquiry screen, by Intent, with the route values its fragment reads. */
    private inline fun <reified T> byIntent(orderId: Long) = Intent(RuntimeEnvironment.getApplication(), T::class.java)
        .putExtra(ArgKeys.ORIGIN_SCHEME, "zdhealth://inquiry?orderId=$orderId&targetId=20001")

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
