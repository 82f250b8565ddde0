package com.zendemex.health.ui.audiovideo

import android.view.View
import app.http.LoopbackBackend
import app.im.socket.SocketManager
import app.request.ConfigRequest
import backend.BackendServer
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.R
import com.zendemex.health.ui.MainActivity
import com.zendemex.health.ui.home.HomeRequests
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * A listener calls the user (an IM call message); the user takes the call, the listener puts it through and the
 * call joins its room. The call's time runs down on the engine's two-second ticks: a warning at five minutes left,
 * and once it is used up the call ends 60 seconds later, telling the listener.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class VoiceCallTimeUpTest {

    @After
    fun closeSocket() {
        SocketManager.getInstance().shutdown()
    }

    @Test
    fun aListeningCallWarnsAtFiveMinutesAndEndsAMinuteAfterItsTimeIsUp() {
        signInForCalls(server)
        CurrentData.remoteConfig().set(HomeRequests.send(ConfigRequest())!!)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the socket is in and the main screen listens to its chat packets
        HomeRequests.await { server.im().push("10001", 1, null) > 0 }
        HomeRequests.await { SocketManager.getInstance().listenerRegistry.listenersByType[10305] != null }
        // six minutes and two seconds of listening booked with 陈倾听
        consultantSends(server, "10003", "10001",
            "{\"d\":{\"operation\":\"voice\",\"duration\":\"362000\",\"data\":{\"contentId\":\"L2001\"}}}")
        var next: android.content.Intent? = null
        HomeRequests.await {
            next = next ?: generateSequence { shadowOf(main).nextStartedActivity }
                .firstOrNull { it.component?.className == VoiceChatSwActivity::class.java.name }
            next != null
        }
        val call = Robolectric.buildActivity(VoiceChatSwActivity::class.java, next).setup().get()
        HomeRequests.awaitText("陈倾听") { call.window.decorView }

        call.findViewById<View>(R.id.rl_receive).performClick()
        HomeRequests.await { callOperations(server, "10001", "10003") == listOf("through") }
        consultantSends(server, "10003", "10001", "{\"d\":{\"operation\":\"through\"," +
            "\"data\":{\"token\":\"room-token\",\"uid\":\"4321\",\"roomId\":\"L2001\"}}}")
        HomeRequests.await { joinedChannel() == "L2001" }
        HomeRequests.awaitText("倾听时间只剩5分钟了") { ShadowDialog.getLatestDialog()?.window?.decorView }

        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS)
        assertEquals("咨询时间已用完，通话即将在60秒后结束", ShadowToast.getTextOfLatestToast())
        assertEquals("L2001", joinedChannel())
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        HomeRequests.await { callOperations(server, "10001", "10003").lastOrNull() == "hold" }
        assertEquals(null, joinedChannel())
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
