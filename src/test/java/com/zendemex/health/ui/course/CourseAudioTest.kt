/*
 * Opens album and lesson pages through the router and watches the MediaPlayers that Robolectric's
 * shadow creates, to tell which lesson's audio is playing. setUp registers a 3000 ms media entry
 * for each lesson URL and records every created player in players. playing() maps the first
 * playing player's data source back to a lesson URL. openAlbum routes to the album and waits for a
 * catalog title, and openLesson taps that title and builds the lesson page from the started
 * intent. Every audio URL is built from the host of the server started before the class.
 */
package com.zendemex.health.ui.course

import android.app.Activity
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import app.http.LoopbackBackend
import app.util2.UrlRouter
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.SplashActivityTest
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.school.NewSchoolHomeActivity
import com.zendemex.health.ui.home.school.NewSchoolSubjectActivity
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/**
 * Course audio: a lesson chosen in an audio album's catalog plays its served audio through CourseMediaPlayService's
 * MediaPlayer; another lesson chosen on the lesson page plays next; a lesson played to its end shows replay and plays
 * again from the play button; a voice lesson's share picture opens the share sheet; a paid album's locked lesson doesn't
 * play.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class CourseAudioTest {

    /**
     * Every MediaPlayer created during the current test, in creation order. JUnit makes a new
     * instance per test, so each test starts with an empty list.
     */
    private val players = ArrayList<MediaPlayer>()

    @Before
    fun setUp() {
        MyApplication.getInstance().initRequest(false)
        // Each lesson URL gets a media entry of 3000 ms duration with no preparation delay, so a
        // played lesson reaches its end within the replay test's wait.
        for (lesson in listOf("4021", "4022", "4031", "4032", "4041")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio(lesson)), ShadowMediaPlayer.MediaInfo(3_000, 0))
        }
        // The create listener is set again in every setUp, so it fills this test's own players
        // list.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    }

    @Test
    fun aChosenLessonPlaysAndAnotherChosenLessonPlaysNext() {
        val lesson = openLesson("402", "放松身体")
        HomeRequests.await { playing() == audio("4021") }

        HomeRequests.click(lesson.window.decorView, "觉察呼吸")
        HomeRequests.await { playing() == audio("4022") }
        // The page's record of the current lesson must agree with the source the player is using.
        assertEquals("4022", lesson.getPlayingSubject())
    }

    @Test
    fun aLessonPlayedToItsEndShowsReplayAndPlaysAgain() {
        val lesson = openLesson("402", "放松身体")
        HomeRequests.await { playing() == audio("4021") }
        val play = lesson.findViewById<ImageView>(R.id.iv_course_play)

        // isPlaying() is compared with false rather than negated, so a null result keeps the wait
        // going. With a 3000 ms track, this waits for the end of playback.
        HomeRequests.await { lesson.isPlaying() == false }
        // createdFromResId names the resource the drawable came from, so the replay picture is
        // identified by its resource and not by its pixels.
        assertEquals(R.drawable.app_course_voice_replay, shadowOf(play.drawable).createdFromResId)
        play.performClick()
        // Both conditions must hold: the player restarted the same track, and the page shows it as
        // playing.
        HomeRequests.await { playing() == audio("4021") && lesson.isPlaying() == true }
    }

    @Test
    fun aVoiceLessonsSharePictureOffersTheShareSheet() {
        val lesson = openLesson("404", "身体扫描")
        val share = lesson.findViewById<View>(R.id.iv_voice_share)
        HomeRequests.await { share.isShown }
        HomeRequests.scrollTo(share)
        // The share picture is scrolled into view first, so the tap below is one a user could
        // make.
        assertTrue(HomeRequests.onScreen(share))
        share.performClick()
        HomeRequests.awaitText("微信") { ShadowDialog.getLatestDialog().window!!.decorView }
    }

    @Test
    fun aLockedLessonOfAPaidAlbumDoesNotOpen() {
        val album = openAlbum("403", "回应")
        HomeRequests.click(album.window.decorView, "回应")
        assertEquals("需购买后，才可以播放该课程", ShadowToast.getTextOfLatestToast())
        // The application's shadow recorded no started activity, so the locked lesson's page never
        // opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    /** Opens the album's page by its route, showing the lesson [title] in its catalog. */
    private fun openAlbum(albumId: String, title: String): NewSchoolHomeActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        UrlRouter.getInstance().openScheme(caller, "zdhealth://album/info?albumId=$albumId")
        // awaitNextActivity yields the intent the router started, and the album page is built from
        // it.
        val album = Robolectric.buildActivity(NewSchoolHomeActivity::class.java, SplashActivityTest.awaitNextActivity())
            .setup().get()
        HomeRequests.awaitText(title) { album.window.decorView }
        return album
    }

    /** Opens the album's page and taps the lesson in its catalog. */
    private fun openLesson(albumId: String, title: String): NewSchoolSubjectActivity {
        val album = openAlbum(albumId, title)
        HomeRequests.click(album.window.decorView, title)
        val opened = SplashActivityTest.awaitNextActivity()
        // The tap must have started the lesson page specifically, not some other screen.
        assertEquals(NewSchoolSubjectActivity::class.java.name, opened.component!!.className)
        return Robolectric.buildActivity(NewSchoolSubjectActivity::class.java, opened).setup().get()
    }

    /**
     * The shadow keeps a DataSource, not the URL string, so each known lesson URL is converted and
     * compared. The result is null when no player is playing or its source matches none of the
     * four listed lessons.
     */
    private fun playing(): String? = players.firstOrNull { it.isPlaying }?.let { shadowOf(it).dataSource }
        ?.let { source -> listOf("4021", "4022", "4031", "4032").map { audio(it) }.firstOrNull { DataSource.toDataSource(it) == source } }

    private fun audio(lesson: String) = "http://" + server.host() + "/static/course/$lesson.mp3"

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The server is kept so that audio() can build URLs from its host.
            server = LoopbackBackend.start()
        }
    }
}
