/*
 * Drives music playback from the list through the player to the float bar and the notification,
 * against a loopback backend started once for the class. The test signs in and registers a 180 s
 * media file at the URL the player will ask for. It then opens the music list through the URL
 * router, taps a track, and builds PlayService by hand from the intent the player started, since
 * Robolectric only records started services. After back is pressed it checks the float bar and
 * notification, then toggles the same service once through the notification's broadcast path and
 * once by a tap on the bar.
 */
package com.zendemex.health.audio.play

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.notification.Notifier
import app.util2.UrlRouter
import backend.BackendServer
import com.ixrorel.basic.cache.UserDefaults
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.music.MusicFragActivity
import com.zendemex.health.ui.music.MusicPlayActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.util.DataSource

/**
 * Music left playing when the user goes back from the player: the float bar comes up with the
 * track playing and its play/pause acts on PlayService; the notification names the track, and its
 * play/pause button, through StatusBarReceiver, pauses the service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class PlayServiceTest {

    @Test
    fun afterThePlayerClosesTheBarAndTheNotificationControlThePlayingTrack() {
        // Requests are set up before sign-in, as the app's start does.
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
        // Set with the -high URL registered below; ShadowMediaPlayer fails a data source it has no
        // MediaInfo for.
        UserDefaults.getInstance().setValue("Music_Mode", "高品质音质")
        // MediaInfo(180_000, 0): a 180 s track with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + server.host() + "/static/music/8002-high.mp3"),
            ShadowMediaPlayer.MediaInfo(180_000, 0))
        // the user has let the app draw over other apps
        ShadowSettings.setCanDrawOverlays(true)
        val app = RuntimeEnvironment.getApplication()
        // A bare activity is enough for the router to start the list from.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://music/list?type=1")
        val list = Robolectric.buildActivity(MusicFragActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        HomeRequests.awaitText("呼吸练习") { list.window.decorView }
        HomeRequests.click(list.window.decorView, "呼吸练习")
        val player = Robolectric.buildActivity(MusicPlayActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // The player starts the service asynchronously; wait until its intent is recorded before
        // building it.
        HomeRequests.await { shadowOf(app).peekNextStartedService() != null }
        // Flags 0 and start id 1; the notification's command later reuses this controller with
        // start id 2.
        val controller = Robolectric.buildService(PlayService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val service = controller.get()
        HomeRequests.await { service.isPlaying }

        // Back finishes the player while the service keeps playing, which is when the bar and
        // notification must take over.
        player.onBackPressed()
        assertTrue(player.isFinishing)
        val bar = MyFloatWindowUtil.getInstance()
        val playPause = bar.findViewById<View>(R.id.iv_play_pause)
        // A selected play/pause view means playing; after the pause below it must be unselected.
        assertTrue(bar.isShown && playPause.isSelected)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(Notifier.NOTIFICATION_ID)
        // The notification's RemoteViews are inflated into a FrameLayout so their text can be
        // searched.
        HomeRequests.awaitText("呼吸练习") { notification.contentView.apply(app, FrameLayout(app)) }

        // the notification's play/pause button broadcasts to StatusBarReceiver, which asks the service to toggle
        val button = PendingIntent.getBroadcast(app, 4, Intent(app, StatusBarReceiver::class.java).setAction("play_pause"),
            PendingIntent.FLAG_NO_CREATE)
        // FLAG_NO_CREATE returns only an already existing PendingIntent, so request code 4 and the
        // action must match what the notification registered; its saved intent is delivered to the
        // receiver by hand.
        StatusBarReceiver().onReceive(app, shadowOf(button).savedIntent)
        // The receiver's start request goes to the same service instance, so the pause acts on the
        // track already playing.
        controller.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        assertTrue(service.isPaused && !service.mediaPlayer.isPlaying && !playPause.isSelected)

        // Touch events rather than performClick, since the float window reacts to touches.
        tap(playPause)
        assertTrue(service.isPlaying && service.mediaPlayer.isPlaying && playPause.isSelected)
    }

    /** A finger down and up on [view], as the float window's touch handling sees a tap. */
    private fun tap(view: View) {
        // Down and up share one down time and event time, at a point inside the view.
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, 10f, 0))
        }
    }

    companion object {
        /**
         * Assigned in the class hook before any test reads it.
         */
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
