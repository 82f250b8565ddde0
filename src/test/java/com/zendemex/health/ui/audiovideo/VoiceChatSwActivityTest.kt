package com.zendemex.health.ui.audiovideo

import android.Manifest
import android.telephony.TelephonyManager
import android.view.MotionEvent
import android.view.View
import app.http.LoopbackBackend
import app.im.socket.SocketManager
import backend.BackendServer
import backend.ConsultHandler
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.R
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.event.VoiceEvent
import com.zendemex.health.service.VoiceService
import com.zendemex.health.ui.home.HomeRequests
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowSettings

/**
 * A booked voice consultation: its room puts the call through and the voice call screen joins the room's channel
 * (RTC stand-in); hanging up, or a phone call taken, tells the consultant. Minimising the call starts VoiceService, whose floating window
 * counts the time left down, and both warn when five minutes are left; a tap on that window brings the call screen
 * back; the call's end leaves the channel and closes that window.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class VoiceChatSwActivityTest {

    /**
     * Runs before each test so the user is signed in and the call permissions are granted before
     * any room or call screen is built.
     */
    @Before
    fun logIn() {
        signInForCalls(server)
    }

    /**
     * The socket opened by the sign-in is shut down after each test, before the next test's
     * sign-in.
     */
    @After
    fun closeSocket() {
        SocketManager.getInstance().shutdown()
    }

    @Test
    fun theRoomPutsTheVoiceCallThroughAndHangingUpTellsTheConsultant() {
        // The returned Intent is the one the room started after the consultant's "through"
        // message, so building from it gives the screen the room's token and room id.
        val next = roomPutsTheCallThrough(server, "C1004", VoiceChatSwActivity::class.java)
        val call = Robolectric.buildActivity(VoiceChatSwActivity::class.java, next).setup().get()
        // The channel joined is named after the order id, C1004 here.
        HomeRequests.await { joinedChannel() == "C1004" }

        // On this screen rl_phone hangs up, so the last operation sent must be "hold", the channel
        // must be left and the screen must be finishing.
        call.findViewById<View>(R.id.rl_phone).performClick()
        HomeRequests.await { callOperations(server, "10001", "10002").lastOrNull() == "hold" }
        assertEquals(null, joinedChannel())
        assertTrue(call.isFinishing)
    }

    @Test
    fun aPhoneCallTakenDuringTheVoiceCallEndsIt() {
        // Granted before the call screen is built, since the screen can only watch the phone's
        // call state with READ_PHONE_STATE.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val next = roomPutsTheCallThrough(server, "C1004", VoiceChatSwActivity::class.java)
        val call = Robolectric.buildActivity(VoiceChatSwActivity::class.java, next).setup().get()
        HomeRequests.await { joinedChannel() == "C1004" }

        // Off-hook stands for a phone call being taken; the screen reports it as "unnormalHold",
        // not "hold".
        shadowOf(call.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        HomeRequests.await { callOperations(server, "10001", "10002").lastOrNull() == "unnormalHold" }
        assertEquals(null, joinedChannel())
    }

    @Test
    fun aConsultantWithoutAPictureGetsTheVoiceCallToo() {
        // Consultant 2001 is the doctor of C1004, so clearing its avatar reaches the call screen;
        // the finally block restores it for the other tests.
        val consultant = server.state.consult.consultants.first { it.id == 2001L }
        val avatar = consultant.avatar
        consultant.avatar = null
        try {
            val next = roomPutsTheCallThrough(server, "C1004", VoiceChatSwActivity::class.java)
            Robolectric.buildActivity(VoiceChatSwActivity::class.java, next).setup()
            HomeRequests.await { joinedChannel() == "C1004" }
        } finally {
            consultant.avatar = avatar
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun minimisingTheCallStartsVoiceServiceAndBothWarnAtFiveMinutesLeft() {
        // six minutes left: the first two-second tick of the call leaves five
        synchronized(server.state) { server.state.consult.consultants.first { it.id == 2001L }.duration = 360_000 }
        val next = roomPutsTheCallThrough(server, "C1004", VoiceChatSwActivity::class.java)
        val screen = Robolectric.buildActivity(VoiceChatSwActivity::class.java, next).setup()
        val call = screen.get()
        // The call screen's warning reads "咨询", while the floating window's warning below reads
        // "倾听".
        HomeRequests.awaitText("咨询时间只剩5分钟了") { ShadowDialog.getLatestDialog()?.window?.decorView }

        // With drawing over other apps allowed, the minimise tap finishes the screen and starts
        // VoiceService.
        ShadowSettings.setCanDrawOverlays(true)
        HomeRequests.tapShown(call.findViewById(R.id.iv_sf)) // the minimise picture
        assertTrue(call.isFinishing)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(VoiceService::class.java.name, started.component!!.className)
        // Robolectric only records started services, so the service is built and started from the
        // recorded Intent.
        val service = Robolectric.buildService(VoiceService::class.java, started).create().startCommand(0, 1).get()
        HomeRequests.awaitText("剩余时间：5分钟") { service.rootView }
        HomeRequests.awaitText("倾听时间只剩5分钟了") { ShadowDialog.getLatestDialog()?.window?.decorView }

        // the call screen gone, its timer stops; the call's end leaves the channel and closes the floating window
        screen.pause().stop().destroy()
        // Once the screen is destroyed, its timerRunnable must no longer be posted on its handler.
        assertFalse(call.handler.hasCallbacks(call.timerRunnable))
        // Destroying the screen does not leave the channel; the call goes on in the floating
        // window.
        assertEquals("C1004", joinedChannel())
        // Posting this event ends the call, which must leave the channel and stop VoiceService.
        EventBus.getDefault().post(EventBusBean(10008).apply { `object` = VoiceEvent(1) })
        assertEquals(null, joinedChannel())
        assertEquals(VoiceService::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStoppedService.component!!.className)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aTapOnTheFloatingWindowBringsTheCallBackWhichWarnsAtFiveMinutesLeft() {
        synchronized(server.state) { server.state.consult.consultants.first { it.id == 2001L }.duration = 360_000 }
        val next = roomPutsTheCallThrough(server, "C1004", VoiceChatSwActivity::class.java)
        val screen = Robolectric.buildActivity(VoiceChatSwActivity::class.java, next).setup()
        HomeRequests.awaitText("咨询时间只剩5分钟了") { ShadowDialog.getLatestDialog()?.window?.decorView }
        ShadowSettings.setCanDrawOverlays(true)
        HomeRequests.tapShown(screen.get().findViewById(R.id.iv_sf)) // the minimise picture
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        val service = Robolectric.buildService(VoiceService::class.java, started).create().startCommand(0, 1).get()
        HomeRequests.awaitText("倾听时间只剩5分钟了") { ShadowDialog.getLatestDialog()?.window?.decorView }
        screen.pause().stop().destroy()

        // a tap on the floating window brings the call screen back, whose next tick (five minutes left) warns too
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // A DOWN then an UP at (10, 10) on the window's root view makes one tap.
            service.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, 10f, 0))
        // Drains the recorded activity starts until the call screen's start; first throws if there
        // is none.
        val back = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .first { it.component?.className == VoiceChatSwActivity::class.java.name }
        Robolectric.buildActivity(VoiceChatSwActivity::class.java, back).setup()
        // The call screen built again warns from its own tick.
        HomeRequests.awaitText("咨询时间只剩5分钟了") { ShadowDialog.getLatestDialog()?.window?.decorView }
        EventBus.getDefault().post(EventBusBean(10008).apply { `object` = VoiceEvent(1) })
        assertEquals(null, joinedChannel())
    }

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Started once for the class, so every test uses the same server and order.
            server = LoopbackBackend.start()
            // a booked voice consultation of user 10001 with 王老师
            server.state.consult.orders["C1004"] = ConsultHandler.Order().apply {
                orderId = "C1004"; displayId = "10001"; doctorId = 2001; slotId = 5001; status = 1; serviceName = "语音咨询"
            }
        }
    }
}
