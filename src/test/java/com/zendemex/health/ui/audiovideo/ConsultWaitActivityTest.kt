package com.zendemex.health.ui.audiovideo

import android.Manifest
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import app.http.LoopbackBackend
import app.request.ConfigRequest
import app.im.socket.SocketManager
import app.util2.UrlRouter
import backend.BackendServer
import backend.ConsultHandler
import com.zendemex.base.bean.CoverBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.service.VideoService
import com.zendemex.health.ui.MainActivity
import com.zendemex.health.ui.home.HomeRequests
import io.agora.rtc.RtcEngine
import org.junit.After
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The user enters the consultation room of a booked video consultation (its link), the room
 * shows the consultant and tells them the user is in; once the consultant puts the call through
 * (an IM message), the video call screen joins the room's channel through the RTC stand-in, and
 * hanging up, or a phone call taken, leaves it and tells the consultant. The floating call window (VideoService) counts the call down on the
 * engine's ticks and warns at five minutes left. While the consultant is away, the room's feedback tells the service desk.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class ConsultWaitActivityTest {

    @Before
    fun logIn() {
        signInForCalls(server)
    }

    @After
    fun closeSocket() {
        SocketManager.getInstance().shutdown()
    }

    @Test
    fun theRoomPutsTheCallThroughAndHangingUpTellsTheConsultant() {
        val next = roomPutsTheCallThrough(server, "C1001", VideoChatSwActivity::class.java)
        val call = Robolectric.buildActivity(VideoChatSwActivity::class.java, next).setup().get()
        HomeRequests.await { joinedChannel() == "C1001" }

        call.findViewById<View>(R.id.iv_hangup).performClick()
        HomeRequests.await { callOperations(server, "10001", "10002").lastOrNull() == "hold" }
        HomeRequests.await { joinedChannel() == null }
    }

    @Test
    fun aPhoneCallTakenDuringTheVideoCallEndsIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val next = roomPutsTheCallThrough(server, "C1001", VideoChatSwActivity::class.java)
        val call = Robolectric.buildActivity(VideoChatSwActivity::class.java, next).setup().get()
        HomeRequests.await { joinedChannel() == "C1001" }

        shadowOf(call.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        HomeRequests.await { callOperations(server, "10001", "10002").lastOrNull() == "unnormalHold" }
        assertEquals(null, joinedChannel())
    }

    @Test
    fun videoServiceCountsTheCallDownAndWarnsAtFiveMinutesLeft() {
        val next = roomPutsTheCallThrough(server, "C1001", VideoChatSwActivity::class.java)
        val screen = Robolectric.buildActivity(VideoChatSwActivity::class.java, next).setup()
        HomeRequests.await { joinedChannel() == "C1001" }
        // nothing in the app starts the floating call window: by its Intent, five minutes and two seconds left
        val intent = Intent("video_WindowService").setClass(RuntimeEnvironment.getApplication(), VideoService::class.java)
            .putExtra("targetId", "10002").putExtra("duation", 302L)
        val service = Robolectric.buildService(VideoService::class.java, intent).create().startCommand(0, 1).get()
        assertTrue(service.playWidget.isAttachedToWindow)
        HomeRequests.awaitText("倾听时间只剩5分钟了") { ShadowDialog.getLatestDialog()?.window?.decorView }
        // the call screen gone, its timer stops
        screen.pause().stop().destroy()
        assertFalse(screen.get().handler.hasCallbacks(screen.get().timerRunnable))
    }

    @Test
    fun aVoiceRoomAfterAVideoCallCountsTheCallDownAndWarnsAtFiveMinutesLeft() {
        val video = roomPutsTheCallThrough(server, "C1001", VideoChatSwActivity::class.java)
        Robolectric.buildActivity(VideoChatSwActivity::class.java, video).setup().get().findViewById<View>(R.id.iv_hangup).performClick()
        HomeRequests.await { joinedChannel() == null }
        server.state.consult.orders["C1005"] = ConsultHandler.Order().apply {
            orderId = "C1005"; displayId = "10001"; doctorId = 2001; status = 1; serviceName = "语音咨询"
        }
        try {
            val voice = roomPutsTheCallThrough(server, "C1005", VoiceChatSwActivity::class.java)
            Robolectric.buildActivity(VoiceChatSwActivity::class.java, voice).setup()
            HomeRequests.await { joinedChannel() == "C1005" }
            // fifty minutes booked: the engine's ticks bring the warning five minutes before the end
            ShadowLooper.idleMainLooper(2700, TimeUnit.SECONDS)
            HomeRequests.awaitText("咨询时间只剩5分钟了") { ShadowDialog.getLatestDialog()?.window?.decorView }
        } finally {
            server.state.consult.orders.remove("C1005")
        }
    }

    @Test
    fun aRoomOpenedLaterDoesNotTakeTheEarlierCallsThroughMessage() {
        roomPutsTheCallThrough(server, "C1001", VideoChatSwActivity::class.java)
        // the user comes back to the room: only a new "through" may open the call
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(main, "zdhealth://consult/order_into_room?orderId=C1001")
        val room = Robolectric.buildActivity(ConsultWaitActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        HomeRequests.awaitText("王老师") { room.window.decorView }
        assertNull(generateSequence { shadowOf(room).nextStartedActivity }
            .firstOrNull { it.component?.className == VideoChatSwActivity::class.java.name })
    }

    @Test
    fun aPhoneCallAfterTheRoomIsLeftByBackTellsTheConsultantNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        CurrentData.remoteConfig().set(HomeRequests.send(ConfigRequest())!!)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(main, "zdhealth://consult/order_into_room?orderId=C1001")
        val screen = Robolectric.buildActivity(ConsultWaitActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        HomeRequests.awaitText("王老师") { screen.get().window.decorView }
        HomeRequests.await { callOperations(server, "10001", "10002").lastOrNull() == "intoRoom" }
        screen.get().onBackPressed()
        HomeRequests.await { callOperations(server, "10001", "10002").lastOrNull() == "leaveRoom" }
        screen.pause().stop().destroy()

        shadowOf(screen.get().getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        ShadowLooper.idleMainLooper()
        Thread.sleep(1000)
        assertEquals("leaveRoom", callOperations(server, "10001", "10002").lastOrNull())
    }

    @Test
    fun aRoomWhoseConsultantIsAwaySendsTheServiceDeskAFeedback() {
        // an order due now, whose consultant isn't in the room
        server.state.consult.orders["C1006"] = ConsultHandler.Order().apply {
            orderId = "C1006"; displayId = "10001"; doctorId = 2001; status = 1; serviceName = "视频咨询"
        }
        try {
            CurrentData.remoteConfig().set(HomeRequests.send(ConfigRequest())!!)
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            UrlRouter.getInstance().openUrl(main, "zdhealth://consult/order_into_room?orderId=C1006")
            val room = Robolectric.buildActivity(ConsultWaitActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            HomeRequests.awaitText("咨询师不在线，反馈给咨询顾问。") { room.window.decorView }
            val feedback = room.findViewById<View>(R.id.iv_fast_feedback)
            assertTrue(feedback.isShown && feedback.width > 0 && feedback.height > 0)
            feedback.performClick()
            HomeRequests.await {
                server.state.chatMessages("10001", server.state.imCustom).any { it.body.toString().contains("帮我联系下咨询师吧") }
            }
        } finally {
            server.state.consult.orders.remove("C1006")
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

/** Signs user 10001 in with the id, name and avatar the sign-in answer gives (the socket's login and the chat rows
 * read them), and grants the call screens' permissions. */
internal fun signInForCalls(server: BackendServer) {
    MyApplication.getInstance().initRequest(false)
    HomeRequests.logIn(server, "10001")
    val user = server.state.user("10001")
    CurrentData.getDataStore().setMember(CurrentData.getDataStore().member.apply {
        id = user.id.toString()
        nickName = user.nickName
        avatar = CoverBean().apply { s = "http://" + server.host() + "/static/avatar.png"; m = s; b = s }
    })
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}

/**
 * Opens the room of [orderId] by its link from the main screen as the user, waits until the consultant is shown and told
 * the user is in, and has the consultant put the call through: the call screen [screen] the room opens.
 */
internal fun roomPutsTheCallThrough(server: BackendServer, orderId: String, screen: Class<*>): Intent {
    // the remote config as SplashActivity stores it before it opens the main screen
    CurrentData.remoteConfig().set(HomeRequests.send(ConfigRequest())!!)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    UrlRouter.getInstance().openUrl(main, "zdhealth://consult/order_into_room?orderId=$orderId")
    val opened = shadowOf(main).nextStartedActivity
    assertEquals(ConsultWaitActivity::class.java.name, opened.component!!.className)
    val room = Robolectric.buildActivity(ConsultWaitActivity::class.java, opened).setup().get()
    HomeRequests.awaitText("王老师") { room.window.decorView }
    HomeRequests.await { callOperations(server, "10001", "10002").lastOrNull() == "intoRoom" }
    HomeRequests.await { server.im().push("10001", 1, null) > 0 }

    consultantSends(server, "10002", "10001", "{\"messageType\":\"20\",\"d\":{\"operation\":\"through\"," +
        "\"data\":{\"token\":\"room-token\",\"uid\":\"4321\",\"roomId\":\"$orderId\"}}}")
    // (the home tab behind may open the room again for the same order: only the call screen counts)
    var next: Intent? = null
    HomeRequests.await {
        next = next ?: generateSequence { shadowOf(room).nextStartedActivity }
            .firstOrNull { it.component?.className == screen.name }
        next != null
    }
    return next!!
}

/** The channel the RTC stand-in's engine is in (the SDK shows it to no caller). */
internal fun joinedChannel(): String? {
    val engine = RtcEngine::class.java.getDeclaredField("engine").apply { isAccessible = true }.get(null) ?: return null
    return RtcEngine::class.java.getDeclaredField("channel").apply { isAccessible = true }.get(engine) as String?
}

/** The operations of the call messages from [from] to [to], in the order sent. */
internal fun callOperations(server: BackendServer, from: String, to: String): List<String> =
    server.state.chatMessages(from, to).filter { it.fromId == from && it.body.has("d") }
        .map { it.body.getAsJsonObject("d").get("operation")?.asString ?: "" }

/** The consultant's own device sends over HTTP, as the app does: a message of [messageType] (20, a call's). */
internal fun consultantSends(server: BackendServer, from: String, to: String, body: String, messageType: String = "20") {
    val token = server.state.issueToken(server.state.user(from))
    val form = listOf("token" to token, "targetId" to to, "messageType" to messageType, "body" to body)
        .joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }
    val connection = URL("http://" + server.host() + "/im/user/sendMessage").openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    connection.outputStream.use { it.write(form.toByteArray()) }
    assertEquals(200, connection.responseCode)
    connection.inputStream.close()
}
