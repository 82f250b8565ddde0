package com.zendemex.health.ui.custom.doctor.detail

import android.content.Intent
import android.net.Uri
import com.zendemex.base.common.constant.ArgKeys
import com.zendemex.health.ui.custom.inquiry.InquirySubmitActivity
import com.zendemex.health.ui.home.consultation.ConsultOrderActivity
import com.zendemex.health.ui.home.consultation.EvaluationListActivity
import com.zendemex.health.ui.home.pay.ConsultPayActivity
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.health.dialog.DoctorRegisterChoseDialog
import com.zendemex.health.dialog.DoctorServiceChoseDialog
import org.robolectric.shadows.ShadowDialog
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.awaitText
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Doctor detail (started by Intent: nothing in the app opens it): the stand-in's doctor, the services it
 * offers (also as its other services), its clinic week, the seeded reviews of its orders and their score, its reply speed (its
 * dialog the reply rate) show; its hospital opens the registration slot choice with each day's places and each half-day's by
 * its word, whose afternoon cell and 确定 open the registration form, the video fee row its
 * booking choice, whose fee and time open the inquiry form, choosing the picture-and-text service opens the inquiry form for
 * the doctor, and a free time of an other service opens its order form.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class DoctorDetailActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun theDoctorsSectionsShowAndItsHospitalAndServiceAreChosen() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivity::class.java).putExtra("doctorId", "1")
        val screen = Robolectric.buildActivity(DoctorDetailActivity::class.java, intent).setup().get()
        val shown = awaitText("张医生") { screen.window.decorView }
        awaitText("图文问诊") { screen.window.decorView }
        assert("第一人民医院" in shown && "心理科" in shown && "主任医师" in shown)
        // the page opens on the doctor's name and title; its years, inquiries, protection and pictures as the stand-in keeps them
        assert(HomeRequests.shownOnAPhone(screen, R.id.tv_name, "张医生") && HomeRequests.shownOnAPhone(screen, R.id.tv_label, "主任医师"))
        assert("15+" in shown && "平台保障：医生未回复全额退款" in shown) { shown }
        assertEquals("3", screen.findViewById<android.widget.TextView>(R.id.tv_service_num).text.toString())
        val banner = screen.findViewById<com.zendemex.health.widget.VideoBannerView>(R.id.vb_banner)
        assert(banner.isShown && banner.height > 0 && banner.images == listOf("http://${server.host()}/static/doctor-1.png"))
        // the seeded reviews of its inquiries by two users, their average score
        assert("可约" in awaitText("回复很及时，讲解耐心") { screen.window.decorView })
        // the doctor's week: each day its share of the row
        val week = screen.findViewById<android.view.ViewGroup>(R.id.ll_doctor_register_calendar_container)
        assert((0 until week.childCount).all { week.getChildAt(it).width >= week.width / week.childCount - 1 })
        // its rows titled 上午 and 下午
        for ((words, title, row) in listOf(Triple("上午", R.id.tv_title_date, R.id.tv_am), Triple("下午", R.id.tv_title_night, R.id.tv_pm))) {
            val titled = screen.findViewById<android.widget.TextView>(title)
            assert(titled.text.toString() == words && titled.isShown && titled.width > 0)
            val at = IntArray(2).also { titled.getLocationInWindow(it) }
            assertEquals(IntArray(2).also { week.getChildAt(0).findViewById<android.view.View>(row).getLocationInWindow(it) }[1], at[1])
        }
        assert("4.5" in awaitText("2人评价") { screen.window.decorView })
        // the reply row: its speed from the doctor's inquiries (replied after 15 and 45 minutes, one paid inquiry waits),
        // tapped, their share in the reply dialog
        awaitText("30分钟") { screen.findViewById(R.id.ll_service_speed) }
        HomeRequests.tap(screen.window.decorView, "30分钟")
        val reply = HomeRequests.awaitText("回复率66%") { ShadowDialog.getLatestDialog()?.window?.decorView }
        assert("共接诊3次问诊，已回复2次，平均30分钟内回复" in reply) { reply }
        ShadowDialog.getLatestDialog().dismiss()
        // with reviews served, the score, the count and 查看更多评价 (under the reviews) open the doctor's full review list
        val more = screen.findViewById<android.view.View>(R.id.btn_evaluation_more)
        assert(more.top > screen.findViewById<android.view.View>(R.id.rv_evaluation).top)
        lateinit var reviews: Intent
        for (words in listOf("4.5", "2人评价", "查看更多评价")) {
            HomeRequests.tap(screen.window.decorView, words)
            reviews = shadowOf(screen).nextStartedActivity
            assertEquals(EvaluationListActivity::class.java.name, reviews.component!!.className)
            assertEquals("1", reviews.getStringExtra("doctorId"))
        }
        val list = Robolectric.buildActivity(EvaluationListActivity::class.java, reviews).setup().get()
        assert("建议很实用，复诊也方便" in awaitText("回复很及时，讲解耐心") { list.window.decorView })
        // the other services: the hospital doctor's own, the video one by its title and price, the picture one by its price;
        // 查看全部 shows those past the first two (the voice one)
        val other = awaitText("视频问诊") { screen.findViewById(R.id.ll_consult_service) }
        assert("80" in other && "30" in other && "语音问诊" !in other)
        HomeRequests.click(screen.window.decorView, "查看全部")
        awaitText("语音问诊") { screen.findViewById(R.id.ll_consult_service) }
        // the description's 详情 opens the doctor's introduction, the share picture the share platforms
        HomeRequests.click(screen.window.decorView, "详情")
        HomeRequests.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
        tap(screen.findViewById(R.id.iv_share))
        HomeRequests.await { ShadowDialog.getLatestDialog() is app.share.ui.SharePlatformDialog }
        ShadowDialog.getLatestDialog().dismiss()

        HomeRequests.tap(screen.window.decorView, "第一人民医院门诊楼")
        HomeRequests.await { ShadowDialog.getLatestDialog() is DoctorRegisterChoseDialog }
        awaitText("张医生") { ShadowDialog.getLatestDialog().window!!.decorView }
        // each day of the doctor's week has its places (none reads 已满)
        assertEquals(7, awaitText("剩余\n10") { ShadowDialog.getLatestDialog().window!!.decorView }.count { it == "剩余\n10" })
        // on the phone it reads top to bottom, each part whole on the screen: the doctor's name, the day row (its cells in the
        // sideways-scrolling hl_date), each half-day's word beside its cells (上午, 下午, 晚上), then 确定; the words read on their ground
        val chose = ShadowDialog.getLatestDialog()
        val dayRow = chose.findViewById<android.widget.HorizontalScrollView>(R.id.hl_date)
        assert(generateSequence(chose.findViewById<android.view.View>(R.id.ll_date).parent) { it.parent }.any { it === dayRow })
        val halves = listOf("上午" to R.id.ll_am_container, "下午" to R.id.ll_pm_container, "晚上" to R.id.ll_night_container).map { (words, id) ->
            val word = HomeRequests.viewOf(chose.window!!.decorView, words) as android.widget.TextView
            val cells = chose.findViewById<android.view.ViewGroup>(id)
            val at = whole(word)
            val cellsAt = whole(cells)
            assert(cells.childCount > 0 && at.right <= cellsAt.left && at.top < cellsAt.bottom && cellsAt.top < at.bottom) { "$words is not by its cells" }
            word to android.graphics.Rect(at).apply { union(cellsAt) }
        }
        val name = chose.findViewById<android.widget.TextView>(R.id.tv_name)
        val sure = HomeRequests.viewOf(chose.window!!.decorView, "确定") as android.widget.TextView
        val parts = listOf(whole(name), whole(dayRow)) + halves.map { it.second } + whole(chose.findViewById(R.id.ll_button))
        assert(parts.zipWithNext().all { (above, below) -> above.bottom <= below.top }) { parts.toString() }
        for (word in listOf(name, sure) + halves.map { it.first }) HomeRequests.assertReadable(word)
        // each word of the day row reads on its ground, the chosen day's and the others', the chosen day on a ground of its own
        fun dayRowReads(row: android.view.ViewGroup) {
            val days = (0 until row.childCount).map { row.getChildAt(it) as com.zendemex.health.ui.custom.widget.DoctorServiceDateView }
            for (day in days) for (id in listOf(R.id.tv_month, R.id.tv_day, R.id.tv_week, R.id.tv_left)) {
                val word = day.findViewById<android.widget.TextView>(id)
                val reads = androidx.core.graphics.ColorUtils.calculateContrast(word.currentTextColor, HomeRequests.groundOf(word))
                assert(reads >= 4.5) { "${word.text} (chosen: ${day.mSelected}) reads ${"%.2f".format(reads)}:1" }
            }
            val chosen = HomeRequests.groundOf(days.single { it.mSelected }.findViewById(R.id.tv_day))
            assert(days.count { HomeRequests.groundOf(it.findViewById(R.id.tv_day)) == chosen } == 1)
        }
        dayRowReads(chose.findViewById(R.id.ll_date))
        // its close picture shows on its ground (3:1 or more), and a tap on it closes it
        val close = ShadowDialog.getLatestDialog().findViewById<android.widget.ImageView>(R.id.btn_delete)
        val shows = HomeRequests.pictureContrast(close)
        assert(shows >= 3.0) { "the close picture shows ${"%.2f".format(shows)}:1 on its ground" }
        HomeRequests.closeByItsPicture(ShadowDialog.getLatestDialog())
        // opened again, the cell beside 下午 and 确定 open the registration form for the first day's afternoon
        HomeRequests.tap(screen.window.decorView, "第一人民医院门诊楼")
        HomeRequests.await { chose.isShowing }
        awaitText("剩余\n5") { chose.window!!.decorView }
        HomeRequests.tap(chose.findViewById(R.id.ll_pm_container), "剩余\n5")
        shadowOf(screen).clearNextStartedActivities()
        HomeRequests.tap(chose.window!!.decorView, "确定")
        HomeRequests.await { shadowOf(screen).peekNextStartedActivity() != null }
        val registration = Uri.parse(shadowOf(screen).nextStartedActivity.getStringExtra(ArgKeys.ORIGIN_SCHEME))
        assertEquals(listOf("100", "2"), listOf("scheduleId", "dayType").map { registration.getQueryParameter(it) })
        HomeRequests.await { !chose.isShowing }

        // a fee row opens the choice of its own type: the video one DoctorServiceChoseDialog; its fee, tomorrow's morning
        // chosen and 确认 (the user has no other booking then) open the inquiry form at that fee and price
        awaitText("视频问诊") { screen.window.decorView }
        HomeRequests.click(screen.findViewById(R.id.rv_service), "视频问诊")
        HomeRequests.await { ShadowDialog.getLatestDialog() is DoctorServiceChoseDialog }
        val video = ShadowDialog.getLatestDialog().window!!.decorView
        awaitText("视频") { video }
        videoDialogNamesItsPartsAndCloses(video, close, shows)
        tapsLightTheTappedOneAlone(screen, ShadowDialog.getLatestDialog())
        HomeRequests.tap(video, "¥80.0")
        dayRowReads(video.findViewById(R.id.ll_date))
        serviceCardsRead(video, "视频问诊")
        val tomorrow = video.findViewById<android.view.ViewGroup>(R.id.ll_date).getChildAt(1)
        HomeRequests.tap(tomorrow, tomorrow.findViewById<android.widget.TextView>(R.id.tv_day).text.toString())
        val morning = video.findViewById<android.view.ViewGroup>(R.id.ll_am_container).getChildAt(0)
        HomeRequests.await { morning.isShown && morning.width > 0 }
        morning.performClick()
        HomeRequests.tap(video, "确认")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        HomeRequests.await { app.peekNextStartedActivity() != null }
        val videoForm = Uri.parse(app.nextStartedActivity.getStringExtra(ArgKeys.ORIGIN_SCHEME))
        assertEquals(listOf("101", "80.0", "101", "1"), listOf("feeId", "originPrice", "scheduleId", "dateType").map { videoForm.getQueryParameter(it) })

        awaitText("图文问诊") { screen.window.decorView }
        HomeRequests.click(screen.window.decorView, "图文问诊")
        val inquiry = shadowOf(screen).nextStartedActivity
        assertEquals(InquirySubmitActivity::class.java.name, inquiry.component!!.className)
        assertEquals("1", Uri.parse(inquiry.getStringExtra(ArgKeys.ORIGIN_SCHEME)).getQueryParameter("doctorId"))

        // an other service tapped: its times on the doctor's week, the first free one chosen opens the order form
        HomeRequests.click(screen.findViewById(R.id.ll_consult_service), "视频问诊")
        HomeRequests.await { ShadowDialog.getLatestDialog()?.findViewById<android.view.View>(R.id.tv_normal_time) != null }
        val calendar = ShadowDialog.getLatestDialog()
        calendar.findViewById<android.view.View>(R.id.tv_normal_time).performClick()
        calendar.findViewById<android.view.View>(R.id.btn_service_chose).performClick()
        HomeRequests.await { shadowOf(screen).peekNextStartedActivity() != null }
        val booking = shadowOf(screen).nextStartedActivity
        assertEquals("1", Uri.parse(booking.getStringExtra("originUrl")).getQueryParameter("doctorId"))
        val order = Robolectric.buildActivity(ConsultOrderActivity::class.java, booking).setup().get()
        val form = awaitText("视频咨询") { order.window.decorView }
        assert("￥ 80.00" in form && "30分钟" in form)

        // the form filled and submitted: the order of the doctor's service at that time is stored and the pay screen starts
        awaitText("张医生") { order.findViewById(R.id.tv_consult_name) }
        order.findViewById<EditText>(R.id.et_custom_name).setText("张三")
        order.findViewById<EditText>(R.id.et_custom_age).setText("30")
        order.findViewById<EditText>(R.id.et_custom_contact).setText("张母")
        order.findViewById<EditText>(R.id.et_custom_phone).setText("13800000000")
        order.findViewById<EditText>(R.id.et_custom_relationship).setText("母子")
        order.findViewById<EditText>(R.id.et_custom_problem).setText("最近睡不好")
        HomeRequests.click(order.findViewById(android.R.id.content), "确认支付 ￥ 80.00")
        HomeRequests.await { shadowOf(order).peekNextStartedActivity() != null }
        val pay = shadowOf(order).nextStartedActivity
        assertEquals(ConsultPayActivity::class.java.name, pay.component!!.className)
        val booked = server.state.hospital.serviceOrders.values.single { it["displayId"] == "10001" }
        assertEquals(1, booked["doctorId"])
        assertEquals("视频问诊", booked["serviceTitle"])
        assertEquals(Uri.parse(booking.getStringExtra("originUrl")).getQueryParameter("timeId"), booked["timeId"])
        assertEquals(80.0, booked["price"] as Double, 0.001)
        Robolectric.buildActivity(ConsultPayActivity::class.java, pay).setup()
        // the back picture closes the doctor's page
        tap(screen.findViewById(R.id.iv_back))
        assert(screen.isFinishing)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun aDoctorWithNoReviewsListsEachServiceAndTheVideoOneOpensItsChoice() {
        // a 心理科 doctor with the three services, a video and no pictures, and no reviews
        server.state.hospital.doctors[3] = LinkedHashMap(server.state.hospital.doctors[1]!!).apply { put("doctorId", 3); put("userId", 20003); put("name", "王医生") }
        server.state.hospital.doctors[3]!!["videos"] = listOf(mapOf("video" to "http://127.0.0.1/static/video/doctor-3.mp4", "cover" to "http://127.0.0.1/static/doctor-3.png"))
        val intent = Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivity::class.java).putExtra("doctorId", "3")
        val screen = Robolectric.buildActivity(DoctorDetailActivity::class.java, intent).setup().get()
        val services = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_service)
        awaitText("语音问诊") { services }
        awaitText("王医生") { screen.window.decorView }
        assert(screen.findViewById<android.view.View>(R.id.ll_evaluation_empty).isShown)
        assertEquals(android.view.View.VISIBLE, screen.findViewById<android.view.View>(R.id.vb_banner).visibility)
        // on the phone (720x1280 px) each of its rows is laid out, and the video one, scrolled to, opens its choice
        HomeRequests.onScreenRect(services)
        assertEquals(3, services.layoutManager!!.childCount)
        HomeRequests.scrollTo(HomeRequests.viewOf(services, "视频问诊"))
        HomeRequests.tapShown(services, "视频问诊")
        HomeRequests.await { ShadowDialog.getLatestDialog() is DoctorServiceChoseDialog }
        awaitText("¥80.0") { ShadowDialog.getLatestDialog().window!!.decorView }
    }

    /**
     * Each word of the video dialog's type cards and fee cards reads 4.5:1 or more on its own ground, chosen or not, and the chosen
     * card's ground is unlike the others'. The stand-in serves one fee a type, shown chosen; its unchosen look is the one the fee
     * row gives it when another fee is tapped (outLightView(false)).
     */
    private fun serviceCardsRead(dialog: android.view.View, chosenType: String) {
        fun groundReadOn(word: android.widget.TextView): Int = HomeRequests.groundOf(word).also { HomeRequests.assertReadable(word) }
        val typeRow = dialog.findViewById<android.view.ViewGroup>(R.id.ll_type_container)
        val types = (0 until typeRow.childCount).map { typeRow.getChildAt(it).findViewById<android.widget.TextView>(R.id.tv_name) }
        val typeGrounds = types.map { groundReadOn(it) }
        val chosen = typeGrounds[types.indexOfFirst { it.text == chosenType }]
        assert(types.size > 1 && typeGrounds.count { it == chosen } == 1) { "${types.map { it.text }}: $typeGrounds" }
        val feeRow = dialog.findViewById<android.view.ViewGroup>(R.id.ll_time_container)
        val fee = feeRow.getChildAt(0) as com.zendemex.health.ui.custom.widget.DoctorServiceTypeTimeItemView
        assertEquals(1, feeRow.childCount)
        val words = listOf(R.id.tv_price, R.id.tv_time).map { fee.findViewById<android.widget.TextView>(it) }
        val feeChosen = words.map { groundReadOn(it) }.distinct().single()
        fee.outLightView(false)
        val feeUnchosen = words.map { groundReadOn(it) }.distinct().single()
        fee.outLightView(true)
        assert(feeChosen != feeUnchosen)
    }

    /**
     * The video dialog names each half-day row beside its cells, titles its fee cards above them and shows the
     * registration dialog's close picture ([registrationClose], which showed [registrationShows]:1 on its ground).
     */
    private fun videoDialogNamesItsPartsAndCloses(video: android.view.View, registrationClose: android.widget.ImageView, registrationShows: Double) {
        for ((words, id) in listOf("上午" to R.id.ll_am_container, "下午" to R.id.ll_pm_container, "晚上" to R.id.ll_night_container)) {
            val word = HomeRequests.viewOf(video, words) as android.widget.TextView
            val at = whole(word)
            val cellsAt = whole(video.findViewById<android.view.ViewGroup>(id).getChildAt(0))
            assert(at.right <= cellsAt.left && at.top < cellsAt.bottom && cellsAt.top < at.bottom) { "$words is not by its cells" }
            HomeRequests.assertReadable(word)
        }
        val title = whole(HomeRequests.viewOf(video, "选择问诊时长"))
        assert(title.bottom <= whole(video.findViewById(R.id.ll_time_container)).top) { "选择问诊时长 stands under its fee cards" }
        val close = video.findViewById<android.widget.ImageView>(R.id.btn_delete)
        assert(close.drawable != null && close.drawable.intrinsicWidth > 0 && whole(close).width() > 0) { "the close shows no picture" }
        assertEquals(listOf(registrationClose.drawable.intrinsicWidth, registrationClose.drawable.intrinsicHeight, registrationShows),
            listOf(close.drawable.intrinsicWidth, close.drawable.intrinsicHeight, HomeRequests.pictureContrast(close)))
    }

    /**
     * In the video dialog as it opens, the first day's morning, the fee and 确认 send that day's scheduleId (no day tapped);
     * opened again, the other type, another day, its afternoon and the first day again tapped: each
     * tapped one alone shows as chosen (its word's ground and colour as the chosen one's, a day lit as lightSelf leaves it),
     * the first day comes back with its cells (its afternoon still chosen) and 确认 sends its scheduleId; opened again, another
     * day tapped and the dialog closed by its picture, opened again: the first day alone shows chosen, a tap on the other
     * chooses it and 确认 sends it; then the dialog is opened again as the rest of the test goes on with it.
     */
    private fun tapsLightTheTappedOneAlone(screen: DoctorDetailActivity, dialog: android.app.Dialog) {
        val root = dialog.window!!.decorView
        val app = shadowOf(RuntimeEnvironment.getApplication())
        fun reopen() {
            // a second later the user opens it again (the chosen fee row takes no tap: the picture one first)
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            HomeRequests.click(screen.findViewById(R.id.rv_service), "图文问诊")
            assertEquals(InquirySubmitActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
            HomeRequests.click(screen.findViewById(R.id.rv_service), "视频问诊")
            awaitText("¥80.0") { root }
        }
        fun confirmSends(): List<String?> {
            HomeRequests.tapShown(root, "确认")
            HomeRequests.await { app.peekNextStartedActivity() != null }
            val form = Uri.parse(app.nextStartedActivity.getStringExtra(ArgKeys.ORIGIN_SCHEME))
            HomeRequests.await { !dialog.isShowing }
            reopen()
            return listOf("feeId", "scheduleId", "dateType").map { form.getQueryParameter(it) }
        }
        HomeRequests.tapShown(dialog.findViewById(R.id.ll_am_container), "剩余\n5")
        HomeRequests.tapShown(root, "¥80.0")
        assertEquals(listOf("101", "100", "1"), confirmSends())
        fun look(view: android.view.View, word: Int) = view.findViewById<android.widget.TextView>(word).let { HomeRequests.groundOf(it) to it.currentTextColor }
        val types = HomeRequests.views(root).filterIsInstance<com.zendemex.health.ui.custom.widget.DoctorServiceTypeItemView>()
        fun name(type: android.view.View) = type.findViewById<android.widget.TextView>(R.id.tv_name).text.toString()
        val chosenType = look(types.single { name(it) == "视频问诊" }, R.id.tv_name)
        HomeRequests.tapShown(root, "语音问诊")
        assertEquals(listOf("语音问诊"), types.filter { look(it, R.id.tv_name) == chosenType }.map { name(it) })
        fun days() = HomeRequests.views(root).filterIsInstance<com.zendemex.health.ui.custom.widget.DoctorServiceDateView>()
        val chosenDay = look(days()[0], R.id.tv_day)
        fun chosenDays() = days().filter { it.mSelected || look(it, R.id.tv_day) == chosenDay }
        fun tapDay(day: com.zendemex.health.ui.custom.widget.DoctorServiceDateView) {
            HomeRequests.tapShown(day, day.findViewById<android.widget.TextView>(R.id.tv_day).text.toString())
            assertEquals(listOf(day), chosenDays())
        }
        fun cells() = listOf(R.id.ll_am_container, R.id.ll_pm_container).map { id ->
            HomeRequests.views(dialog.findViewById(id)).filterIsInstance<com.zendemex.health.ui.custom.widget.DoctorServiceTimeView>().single() }
        tapDay(days()[2])
        val notChosen = look(cells()[1], R.id.tv_time_stop)
        HomeRequests.tapShown(dialog.findViewById(R.id.ll_pm_container), "剩余\n5")
        val chosenHalf = look(cells()[1], R.id.tv_time_stop)
        assert(chosenHalf != notChosen && look(cells()[0], R.id.tv_time_stop) == notChosen)
        tapDay(days()[0])
        assertEquals(listOf(notChosen, chosenHalf), cells().map { look(it, R.id.tv_time_stop) })
        assertEquals(listOf("102", "100", "2"), confirmSends())
        tapDay(days()[2])
        HomeRequests.closeByItsPicture(dialog)
        reopen()
        assertEquals(listOf(days()[0]), chosenDays())
        tapDay(days()[2])
        HomeRequests.tapShown(root, "¥80.0")
        assertEquals(listOf("101", "102", "2"), confirmSends())
    }

    /** Where [view] shows on the screen, asserting it shows there whole. */
    private fun whole(view: android.view.View): android.graphics.Rect = HomeRequests.onScreenRect(view).also {
        assert(view.isShown && it.width() == view.width && it.height() == view.height && it.height() > 0) { "$view shows at $it" }
    }

    @Test
    fun theScreenOpensWithoutADoctorId() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DoctorDetailActivity::class.java)
        val screen = Robolectric.buildActivity(DoctorDetailActivity::class.java, intent).setup().get()
        assert(!screen.isFinishing)
    }

    /** Taps a picture as a user would: it shows one and has a size. */
    private fun tap(picture: android.widget.ImageView) {
        assert(picture.drawable != null && picture.isShown && picture.width > 0 && picture.height > 0)
        picture.performClick()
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
