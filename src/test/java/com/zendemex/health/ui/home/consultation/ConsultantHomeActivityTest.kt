/*
 * Opens consultant and talker profiles through router links under Robolectric and checks what the
 * backend's data makes them show and start. Each test builds the profile from the intent a plain
 * host activity started. It then reads and taps views and inspects the dialogs or next intents.
 * Some tests instead push altered values into the profile's view model and check how the screen
 * redraws. The backend runs once per class and its state is shared across tests, so the test that
 * adds ratings removes them at its end. Only the tests whose screens act for a user sign in.
 */
package com.zendemex.health.ui.home.consultation

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.request.ConfigRequest
import app.dialog.ConsultIdentityDetailDialog
import app.dialog.ConsultServiceChoseDialog2
import app.util2.UrlRouter
import backend.BackendServer
import backend.ConsultHandler
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.google.gson.Gson
import com.zendemex.health.bean.ConsultIdentityDetailBean
import com.zendemex.health.bean.ConsultServiceBean
import com.zendemex.health.bean.VideoBean
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.HomeRequests.await
import com.zendemex.health.ui.home.HomeRequests.awaitText
import com.zendemex.health.ui.home.chattalk.ChatTalkHomeActivity
import com.zendemex.health.ui.home.chattalk.ReserveChatTalkPayActivity
import com.zendemex.health.ui.evaluation.EvaluationCommonListActivity
import com.zendemex.health.ui.home.pay.PayActivity
import com.zendemex.im.ui.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * A consultant's profile, opened by its link (/doctor/consult_detail?doctorId=...) as the list items
 * and the call screens open it: the stand-in's detail shows with its guarantee banner and level, and 关注 follows the consultant; a
 * talker's profile (/doctor/listen_detail) lists the talker's service, whose 预约 books a talk.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class ConsultantHomeActivityTest {

    @Before
    fun initRequest() {
        MyApplication.getInstance().initRequest(false)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun linkOpensTheConsultantsProfile() {
        // two ratings stored for 王老师, as EvaluationActivity's rating keeps them
        val ratings = listOf(4, 5).map { stars ->
            ConsultHandler.Evaluation().apply { displayId = "10001"; businessId = "60701"; doctorId = "2001"; orderId = "C99$stars"; score = stars }
        }
        // Adding to the shared state before the profile opens lets its rating count and score
        // include these two ratings.
        server.state.consult.evaluations.addAll(ratings)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/consult_detail?doctorId=2001")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ConsultantHomeActivity::class.java.name, intent.component!!.className)

        val profile = Robolectric.buildActivity(ConsultantHomeActivity::class.java, intent).setup().get()
        val name = profile.findViewById<TextView>(R.id.tv_name)
        // The name fills in after the detail loads, and waiting on it keeps the checks below from
        // reading an empty screen.
        await { !name.text.isNullOrEmpty() }
        assertEquals("2001", profile.consultantId)
        assertEquals("王老师", name.text.toString())
        // userId is the consultant's account id, which differs from the doctorId 2001 in the link.
        assertEquals("10002", profile.userId)
        assertEquals("12800+", profile.findViewById<TextView>(R.id.tv_service_hour).text.toString())
        // The two added ratings of 4 and 5 give 2条评价 here and (4 + 5) / 2 = 4.5 below.
        assertEquals("2条评价", profile.findViewById<TextView>(R.id.tv_evaluation).text.toString())
        assertEquals("4.5", profile.findViewById<TextView>(R.id.tv_rating).text.toString())

        // the guarantee banner's picture and the level badge's words come with the profile, each opening its dialog when tapped
        val banner = profile.findViewById<View>(R.id.sdv_banner)
        // Both the banner and the view model's level detail must be ready, as the badge and its
        // sheet are checked next.
        await { banner.isShown && profile.viewModel.consultantLevelDetailBean.value != null }
        HomeRequests.scrollTo(banner)
        assertTrue(HomeRequests.onScreen(banner))
        (banner.parent as View).performClick()
        awaitText("王老师的咨询由平台全程保障") { ShadowDialog.getLatestDialog()?.window?.decorView }
        // Dismissed so the guarantee dialog does not stay open over the profile while the level
        // badge is tapped.
        ShadowDialog.getLatestDialog().dismiss()
        val level = profile.findViewById<TextView>(R.id.tv_identity)
        HomeRequests.await { level.isShown && level.text.isNotEmpty() }
        HomeRequests.scrollTo(level)
        // the badge's words read on its ground
        val ground = ((level.parent as View).background as GradientDrawable).color!!.defaultColor
        assertTrue(ColorUtils.calculateContrast(level.currentTextColor, ground) >= 4.5)
        // Tapped by its own shown words, so whichever level text loaded is the one that opens the
        // sheet.
        HomeRequests.tap(profile.window.decorView, level.text.toString())
        awaitText("王老师是平台认证的资深咨询师") { ShadowDialog.getLatestDialog()?.window?.decorView }
        // the level sheet spans the screen, its notice reading on one line
        val sheet = ShadowDialog.getLatestDialog()
        val notice = sheet.findViewById<TextView>(R.id.tv_notice)
        assertTrue(HomeRequests.onScreen(notice))
        // Equal widths mean the sheet's window spans the whole screen.
        assertEquals(profile.window.decorView.width, sheet.window!!.decorView.width)
        assertEquals(1, notice.lineCount)
        // every word on the sheet reads on its ground: the level, the count, 擅长领域 and the areas under it, the notice
        val words = listOf(sheet.findViewById<TextView>(R.id.tv_identity), sheet.findViewById(R.id.tv_content),
            HomeRequests.viewOf(sheet.window!!.decorView, "擅长领域") as TextView, HomeRequests.viewOf(sheet.window!!.decorView, "情感") as TextView, notice)
        // Gathers a message for each word below 4.5:1 instead of failing at the first, so
        // comparing with an empty list reports every word that falls short in one run.
        val unread = words.mapNotNull { word ->
            HomeRequests.scrollTo(word)
            assertTrue(word.text.toString(), HomeRequests.onScreen(word))
            val contrast = ColorUtils.calculateContrast(word.currentTextColor, HomeRequests.groundOf(word))
            if (contrast < 4.5) "${word.text} reads ${"%.2f".format(contrast)}:1" else null
        }
        assertEquals(emptyList<String>(), unread)
        // the level picture shows on its card apart from the card's ground (3:1, as for graphics), at the level shown and at each level the sheet draws, and each level's picture is its own
        val picture = sheet.findViewById<ImageView>(R.id.iv_level)
        assertTrue(HomeRequests.onScreen(picture))
        val card = sheet.findViewById<View>(R.id.fl_level_content)
        // Intention 4 is read as the sheet first drew it. Levels 1, 2 and 3 are each drawn by
        // setData with a bean holding only that intention, and each pass pairs the picture's fill
        // with the card's fill.
        val colours = listOf(4, 1, 2, 3).map { intention ->
            if (intention != 4) (sheet as ConsultIdentityDetailDialog).setData(ConsultIdentityDetailBean().apply { this.intention = intention })
            (picture.drawable as GradientDrawable).color!!.defaultColor to (card.background as GradientDrawable).color!!.defaultColor
        }
        // 3:1 is the lower ratio applied to graphics rather than to text.
        assertTrue(colours.toString(), colours.all { (drawn, ground) -> ColorUtils.calculateContrast(drawn, ground) >= 3.0 })
        // Four distinct picture colours mean no two of the four levels share a colour.
        assertEquals(4, colours.map { it.first }.distinct().size)
        sheet.dismiss()

        // the rating header opens the ratings, which check the signed-in user's rating of them without a failure
        HomeRequests.logIn(server, "10004")
        awaitText("2条评价") { profile.window.decorView }
        HomeRequests.tap(profile.window.decorView, "2条评价")
        val opened = shadowOf(profile).nextStartedActivity
        assertEquals(EvaluationCommonListActivity::class.java.name, opened.component!!.className)
        val list = Robolectric.buildActivity(EvaluationCommonListActivity::class.java, opened).setup().get()
        awaitText(server.state.user("10001").nickName) { list.window.decorView }
        // Gives the rating check 500 ms of wall-clock time to answer; no toast afterwards means it
        // reported no failure.
        val answered = System.currentTimeMillis() + 500
        await { System.currentTimeMillis() > answered }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        // Takes the two added ratings out of the shared state so later tests see the seeded
        // ratings only.
        server.state.consult.evaluations.removeAll(ratings)
    }

    @Test
    fun orderingChatsWithTheConsultantsImAccount() {
        HomeRequests.logIn(server, "10001")
        // the remote config (the IM's address) as SplashActivity stores it before the screens open
        CurrentData.remoteConfig().set(HomeRequests.send(ConfigRequest())!!)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/consult_detail?doctorId=2001")
        val profile = Robolectric.buildActivity(ConsultantHomeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // userId filling in marks the detail as loaded, which the order button needs in order to
        // address the chat.
        await { profile.userId.isNotEmpty() }

        profile.findViewById<View>(R.id.tv_order).performClick()
        val chat = shadowOf(profile).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // the user id the IM and the room know the consultant by, not the doctorId; the chat is titled with the IM's name for it
        assertEquals("10002", chat.getStringExtra(ChatActivity.KEY_TARGET_ID))
        val talk = Robolectric.buildActivity(ChatActivity::class.java, chat).setup().get()
        awaitText("王老师") { talk.findViewById(R.id.tv_title) }
    }

    @Test
    fun followingAConsultantShowsFollowed() {
        HomeRequests.logIn(server, "10001")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/consult_detail?doctorId=2003")
        val profile = Robolectric.buildActivity(ConsultantHomeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        await { profile.userId.isNotEmpty() }
        // Following needs a signed-in user, hence the login above; the label is awaited because it
        // changes only after the request completes.
        profile.findViewById<View>(R.id.tv_follow).performClick()
        awaitText("已关注") { profile.findViewById(R.id.tv_follow) }
    }

    @Test
    fun aProfileWithAVideoAndNoPicturesShowsTheVideoInItsBanner() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/consult_detail?doctorId=2001")
        val profile = Robolectric.buildActivity(ConsultantHomeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // homeBean comes from the detail load and is reused, so everything but the video and
        // pictures stays as loaded.
        await { profile.homeBean != null }
        // the detail of a consultant who has a video and no pictures
        profile.viewModel.consultDetail.value = profile.homeBean!!.apply {
            videos = VideoBean("http://127.0.0.1/video-cover.png", "http://127.0.0.1/video.mp4")
            images = null
        }
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.vib_work).visibility)
    }

    @Test
    fun theServiceConfirmedInItsDetailIsTheOneWhoseTimesOpen() {
        HomeRequests.logIn(server, "10001")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/consult_detail?doctorId=2001")
        val profile = Robolectric.buildActivity(ConsultantHomeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitText("心理咨询") { profile.findViewById(R.id.csv_services) }
        // a second service of the consultant, given face to face only
        val served = profile.viewModel.serviceListLiveData.value!!.first()!!
        // The Gson round trip makes a separate copy, so changing its id, title and ways leaves the
        // first service as it was.
        val group = Gson().fromJson(Gson().toJson(served), ConsultServiceBean::class.java).apply {
            // Only the face-to-face way is kept, so the absence of 视频咨询 later tells which
            // service's times opened.
            serviceId = 2099; title = "团体咨询"; serviceInfo = serviceInfo.filter { it.desc == "面对面咨询" }
        }
        profile.viewModel.serviceListLiveData.value = mutableListOf(served, group)
        awaitText("团体咨询") { profile.findViewById(R.id.csv_services) }

        // the first's detail looked at and closed, then the second's confirmed: the second's times open
        HomeRequests.tap(profile.findViewById(R.id.csv_services), "心理咨询")
        // The first service's detail is closed with its delete button, without confirming it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_delete).performClick()
        HomeRequests.tap(profile.findViewById(R.id.csv_services), "团体咨询")
        // The second service's order button confirms it, and the test then waits for
        // ConsultServiceChoseDialog2 to become the latest dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_service_order).performClick()
        await { ShadowDialog.getLatestDialog() is ConsultServiceChoseDialog2 }
        val ways = awaitText("面对面咨询") { ShadowDialog.getLatestDialog().window!!.decorView }
        assertTrue(ways.toString(), "视频咨询" !in ways)
    }

    @Test
    fun aTalkersProfileListsItsServiceAndBooksIt() {
        HomeRequests.logIn(server, "10001")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://doctor/listen_detail?doctorId=2002")
        val profile = Robolectric.buildActivity(ChatTalkHomeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        awaitText("聊天倾诉") { profile.findViewById(R.id.csv_services) }

        val book = profile.findViewById<TextView>(R.id.btn_consult_operate)
        assertEquals("预约", book.text.toString())
        book.performClick()
        // 预约 starts ReserveChatTalkPayActivity directly, and the test builds that screen from the
        // started intent.
        val reserve = Robolectric.buildActivity(ReserveChatTalkPayActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        awaitText("陈倾听") { reserve.findViewById(android.R.id.content) }
        HomeRequests.tap(reserve.window.decorView, "去支付")
        val pay = shadowOf(reserve).nextStartedActivity
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        // The pay screen gets doctorId 2002 from the link, carried through the reservation screen.
        assertEquals("2002", pay.getStringExtra("mDoctorId"))
    }

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Started once for the class and kept static, so ratings, follows and orders made by
            // one test persist into the next.
            server = LoopbackBackend.start()
        }
    }
}
