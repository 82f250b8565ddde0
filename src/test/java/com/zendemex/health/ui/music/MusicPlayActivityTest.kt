/*
 * Plays three tracks through PlayService and checks which track each play mode gives next. The
 * single test logs in and stores 普通音质, so every track uses its -normal file, each registered with
 * a 180-second length. It opens the player for 8002 and builds the PlayService that the player
 * starts. ends() fires the shadow player's completion listener, and nextFromTheNotification()
 * replays the notification's next button; after each, the test polls until the service plays.
 * controller is assigned inside the test, so service and every helper may only be used after that.
 */
package com.zendemex.health.ui.music

import android.view.View
import app.http.LoopbackBackend
import app.notification.PlayerManager
import backend.BackendServer
import com.ixrorel.basic.cache.UserDefaults
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.audio.play.PlayService
import com.zendemex.health.audio.play.StatusBarReceiver
import com.zendemex.health.ui.home.HomeRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/**
 * The player's play mode, switched by its loop button (顺序播放, 随机播放, 单曲循环), decides what
 * plays when a track ends or the notification asks for the next one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class MusicPlayActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ServiceController<PlayService>
    /**
     * A getter, so each use reads the controller's service afresh.
     */
    private val service get() = controller.get()

    @Test
    fun thePlayModeDecidesTheNextTrack() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
        UserDefaults.getInstance().setValue("Music_Mode", "普通音质")
        for (id in listOf("8001", "8002", "8003")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio(id)), ShadowMediaPlayer.MediaInfo(180_000, 0))
        }
        // start sends its intent through the application, and the player screen is then built from
        // the intent the shadow recorded.
        MusicPlayActivity.start(app, "8002")
        val player = Robolectric.buildActivity(MusicPlayActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        HomeRequests.await { shadowOf(app).peekNextStartedService() != null }
        controller = Robolectric.buildService(PlayService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // awaitPlaying also checks the played file and that PlayerManager holds this same service.
        awaitPlaying("8002")

        // in order, the queue's next track follows, and the last one is followed by the first
        ends()
        awaitPlaying("8003")
        ends()
        awaitPlaying("8001")

        // One click moves from 顺序播放 to 随机播放, and the toast names the mode reached.
        player.findViewById<View>(R.id.tv_loop_type).performClick()
        assertEquals("随机播放", ShadowToast.getTextOfLatestToast())
        // Four draws, and each must give a track other than the one playing before it.
        repeat(4) {
            val before = service.currentMusic.musicId
            nextFromTheNotification()
            HomeRequests.await { service.isPlaying }
            assertNotEquals(before, service.currentMusic.musicId)
        }

        // A second click moves on to 单曲循环.
        player.findViewById<View>(R.id.tv_loop_type).performClick()
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast())
        val current = service.currentMusic.musicId
        // Seeking to 120 s first makes the restart visible: after the end, the same track plays
        // again from position 0.
        service.seekTo(120_000)
        ends()
        awaitPlaying(current)
        assertEquals(0, service.playPosition)
    }

    private fun audio(id: String) = "http://" + server.host() + "/static/music/" + id + "-normal.mp3"

    private fun awaitPlaying(id: String) {
        // Both playing and the expected id are polled, since the change of track is asynchronous.
        HomeRequests.await { service.isPlaying && service.currentMusic.musicId == id }
        assertEquals(DataSource.toDataSource(audio(id)), shadowOf(service.mediaPlayer).dataSource)
        // Compares the instances: PlayerManager must point at this controller's service.
        assertEquals(service, PlayerManager.getInstance().playService)
    }

    /** The track plays to its end. */
    private fun ends() {
        shadowOf(service.mediaPlayer).invokeCompletionListener()
    }

    /** The notification's next button: its broadcast reaches StatusBarReceiver, which starts the service with the action. */
    private fun nextFromTheNotification() {
        StatusBarReceiver().onReceive(app, android.content.Intent(app, StatusBarReceiver::class.java).setAction("next"))
        // The start the receiver asked for is only recorded. It is handed to the running
        // controller with start id 2, so the same service instance handles the action.
        controller.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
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
