/*
 * Drives the music screens in Robolectric against one loopback backend shared by the class. Before
 * each test, user 10001 logs in, the stored Music_Mode is set to 高品质音质, and each served audio file
 * is registered with ShadowMediaPlayer so the shadow player can play it. Tests open screens by
 * routing URLs through UrlRouter. They build each started activity or PlayService by hand from the
 * intent its shadow recorded, then poll with HomeRequests.await and awaitText until the
 * asynchronous responses show. PlayerManager keeps its playlist across tests, which is why a test
 * that fills it clears it.
 */
package com.zendemex.health.ui.music

import android.app.Dialog
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.notification.PlayerManager
import app.util2.UrlRouter
import backend.BackendServer
import com.ixrorel.basic.cache.UserDefaults
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.audio.play.PlayService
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The music list (/music/list) shows the served tracks; a tapped track plays in the player
 * screen through PlayService's MediaPlayer in the stored quality; the quality chosen in the mode
 * dialog is the one the next track from the playlist dialog plays; a track liked in the player shows under
 * 我的助眠曲.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class MusicFragActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
        // Every test starts from 高品质音质. So the first tap plays a -high file, and choosing 无损音质
        // later is a real change.
        UserDefaults.getInstance().setValue("Music_Mode", "高品质音质")
        // One file per quality the tests expect: 8002 high, 8001 lossless, 8003 normal. MediaInfo
        // gives each a duration of 180000 ms and no preparation delay.
        for (url in listOf("8002-high.mp3", "8001-lossless.flac", "8003-normal.mp3")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio(url)), ShadowMediaPlayer.MediaInfo(180_000, 0))
        }
    }

    @Test
    fun aTappedTrackPlaysAndTheChosenQualityPlaysNext() {
        // A bare FragmentActivity is only the context UrlRouter starts from; the started intent is
        // read back from its shadow.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://music/list?type=1")
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(MusicFragActivity::class.java.name, opened.component!!.className)
        // Robolectric only records started activities, so the recorded intent is built into
        // MusicFragActivity here. The player screen and the service below follow the same pattern.
        val list = Robolectric.buildActivity(MusicFragActivity::class.java, opened).setup().get()
        // The track list arrives asynchronously, so awaitText polls the decor view until the title
        // shows.
        HomeRequests.awaitText("呼吸练习") { list.window.decorView }

        HomeRequests.click(list.window.decorView, "呼吸练习")
        val player = Robolectric.buildActivity(MusicPlayActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // The player starts PlayService asynchronously, so the test waits until the shadow
        // application has recorded a service start before taking it.
        HomeRequests.await { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null }
        // create, then startCommand with flags 0 and start id 1, runs onCreate and onStartCommand
        // on the service built from that intent.
        Robolectric.buildService(PlayService::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService)
            .create().startCommand(0, 1)
        // From here on, the test follows the instance that PlayerManager holds.
        val service = PlayerManager.getInstance().playService
        HomeRequests.await { service.isPlaying }
        // With 高品质音质 stored, track 8002 plays its -high file.
        assertEquals(DataSource.toDataSource(audio("8002-high.mp3")), source(service.mediaPlayer))
        HomeRequests.awaitText("呼吸练习") { player.findViewById<View>(R.id.tv_music_title) }

        // iv_more opens the quality dialog, which getLatestDialog returns as the dialog shown most
        // recently.
        player.findViewById<View>(R.id.iv_more).performClick()
        val modes = ShadowDialog.getLatestDialog().window!!.decorView
        HomeRequests.awaitText("无损音质") { modes }
        HomeRequests.click(modes, "无损音质")
        // The chosen label is stored at once, under the same key the setup wrote.
        assertEquals("无损音质", UserDefaults.getInstance().getValue("Music_Mode", ""))
        // tvPlayList opens a second dialog, so getLatestDialog now returns that one instead of the
        // quality dialog.
        player.findViewById<View>(R.id.tvPlayList).performClick()
        val playlist: Dialog = ShadowDialog.getLatestDialog()
        HomeRequests.awaitText("山间冥想") { playlist.window!!.decorView }
        HomeRequests.click(playlist.window!!.decorView, "山间冥想")
        // Track 8001 must play its lossless file, which shows the newly stored quality is used for
        // the next track. Both the source and isPlaying are polled because the switch is
        // asynchronous.
        HomeRequests.await { source(service.mediaPlayer) == DataSource.toDataSource(audio("8001-lossless.flac")) && service.isPlaying }
        HomeRequests.awaitText("山间冥想") { player.findViewById<View>(R.id.tv_music_title) }
    }

    @Test
    fun aTrackWithoutTheStoredQualityPlaysTheNormalOneAndKeepsThatQuality() {
        // The service is started directly with a musicId extra, without any screen.
        val play = Intent(RuntimeEnvironment.getApplication(), PlayService::class.java).putExtra("musicId", "8003")
        val controller = Robolectric.buildService(PlayService::class.java, play).create().startCommand(0, 1)
        val service = controller.get()

        HomeRequests.await { service.isPlaying }
        // Only 8003-normal.mp3 is registered for track 8003. So with 高品质音质 stored, the normal file
        // plays and the stored mode is rewritten to 普通音质.
        assertEquals(DataSource.toDataSource(audio("8003-normal.mp3")), source(service.mediaPlayer))
        assertEquals("普通音质", UserDefaults.getInstance().getValue("Music_Mode", ""))
        // destroy runs onDestroy on the service this test created.
        controller.destroy()
    }

    @Test
    fun theMusicLibraryListsTheTracksAndTheMeTabsSleepMusicTheTracksLikedInThePlayer() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://music/mlist?containerId=20101&pageType=1001&appBusinessId=101")
        val library = Robolectric.buildActivity(CommonMusicListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        HomeRequests.awaitText("山间冥想") { library.window.decorView }
        // 我的助眠曲, as the Me tab links it: the caller's liked tracks, none yet
        val sleepMusic = "zdhealth://music/mlist?containerId=20101&pageType=1001&appBusinessId=102"
        UrlRouter.getInstance().openUrl(host, sleepMusic)
        val none = Robolectric.buildActivity(CommonMusicListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The empty-state text is matched whole, line break included.
        HomeRequests.awaitText("暂无收藏\n收藏你喜欢的专辑到这里") { none.window.decorView }

        // a track liked in the player
        HomeRequests.click(library.window.decorView, "山间冥想")
        val player = Robolectric.buildActivity(MusicPlayActivity::class.java, shadowOf(library).nextStartedActivity).setup()
        // tv_zan likes the playing track. The test then polls the backend state, not the screen,
        // until user 10001's likes contain 8001.
        player.get().findViewById<View>(R.id.tv_zan).performClick()
        HomeRequests.await { server.state.music.likes["10001"]?.contains("8001") == true }
        player.destroy()
        PlayerManager.getInstance().clearPlaylist() // the other tests start with no queue
        // Opening the same route again builds a new list, which fetches the likes as stored now.
        UrlRouter.getInstance().openUrl(host, sleepMusic)
        val likes = Robolectric.buildActivity(CommonMusicListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        HomeRequests.awaitText("山间冥想") { likes.window.decorView }
    }

    /**
     * Builds the URL a file is served under, from the host the running server reports. Sources are
     * compared as DataSource values built from it.
     */
    private fun audio(file: String) = "http://" + server.host() + "/static/music/" + file

    /**
     * The data source last given to the shadow MediaPlayer, or null if none was set.
     */
    private fun source(player: MediaPlayer): DataSource? = shadowOf(player).dataSource


    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
