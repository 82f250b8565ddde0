package com.zendemex.health.ui.mooddiary

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import app.http.LoopbackBackend
import app.request.ConfigRequest
import app.util2.UrlRouter
import backend.BackendServer
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.more.CommonFragmentActivity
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
import java.util.concurrent.TimeUnit

/**
 * The mood diary opened by its route (/mood_diary): the served records show, and a mood recorded with "+" joins them
 * and its statistics.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class MoodDiaryRecordTest {

    @Test
    fun recordedMoodJoinsTheDiary() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
        // The remote config (its moods and reasons) as the app's start, SplashActivity, fetches and keeps it.
        CurrentData.remoteConfig().set(HomeRequests.send(ConfigRequest())!!)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        UrlRouter.getInstance().openScheme(caller, "zdhealth://mood_diary")
        val diary = Robolectric.buildActivity(CommonFragmentActivity::class.java,
            shadowOf(caller).nextStartedActivity).setup().get()
        HomeRequests.awaitText("晚上聊开了") { diary.window.decorView }

        pause()
        diary.findViewById<View>(R.id.btn_add).performClick()
        pause()
        // the seventh mood, at the bar's end, for the eighth reason
        ShadowDialog.getLatestDialog().findViewById<SeekBar>(R.id.seekbar).progress = 60
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_next).performClick()
        pause()
        val second = ShadowDialog.getLatestDialog()
        HomeRequests.click(second.window!!.decorView, "天气")
        second.findViewById<EditText>(R.id.et_summary).setText("今天很平静")
        second.findViewById<View>(R.id.btn_save).performClick()

        HomeRequests.awaitText("今天很平静") { diary.window.decorView }
        assertEquals(1, server.state.moods.count { it.get("summary").asString == "今天很平静" })
        // the statistics name them
        HomeRequests.click(diary.window.decorView, "情绪统计")
        HomeRequests.awaitText("疲惫") { diary.findViewById(R.id.tv11) }
        HomeRequests.awaitText("天气") { diary.findViewById(R.id.tv21) }
    }

    /** A user's pause between taps: the app ignores a second tap within 800 ms. */
    private fun pause() {
        Thread.sleep(900)
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS)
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
