package com.zendemex.health.ui.mooddiary

import android.graphics.Rect
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.common.AppConstants
import app.util2.MoodImageProvider
import app.http.LoopbackBackend
import app.request.ConfigRequest
import app.util2.UrlRouter
import backend.BackendServer
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.dialog.time.DateTimePickerView
import com.zendemex.health.ui.MainActivity
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.more.CommonFragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The mood diary opened by its route (/mood_diary) from the start: the served records show with the mood pictures the
 * start fetched, one is deleted, and a mood recorded with "+" joins them and its statistics (its period tabs and mood choice).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class MoodDiaryRecordTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun recordedMoodJoinsTheDiary() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
        // The remote config (its moods and reasons) as the app's start, SplashActivity, fetches and keeps it.
        CurrentData.remoteConfig().set(HomeRequests.send(ConfigRequest())!!)
        // the start fetches the mood pictures the config names (moodSource), which the diary's moods show
        val caller = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        HomeRequests.await { File(MoodImageProvider.getMoodImage(AppConstants.ROLE_ONE, 1).imgUri!!.path!!).exists() }
        UrlRouter.getInstance().openScheme(caller, "zdhealth://mood_diary")
        val diary = Robolectric.buildActivity(CommonFragmentActivity::class.java, generateSequence {
            shadowOf(caller).nextStartedActivity }.first { it.component?.className == CommonFragmentActivity::class.java.name }).setup().get()
        HomeRequests.awaitText("晚上聊开了") { diary.window.decorView }
        // 删除 takes the record off the list
        var row = ArrayList<View>().also { diary.window.decorView.findViewsWithText(it, "有点担心家里", View.FIND_VIEWS_WITH_TEXT) }.first()
        while (row.parent !is RecyclerView) row = row.parent as View
        row.findViewById<View>(R.id.tv_delete).performClick()
        HomeRequests.await { "有点担心家里" !in HomeRequests.awaitText("晚上聊开了") { diary.window.decorView } }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        pause()
        diary.findViewById<View>(R.id.btn_add).performClick()
        pause()
        // its time, tapped, opens the picker: two months back, 确定
        val home = ShadowDialog.getLatestDialog()
        HomeRequests.click(home.window!!.decorView, home.findViewById<TextView>(R.id.tv_date_time).text.toString())
        val picker = ShadowDialog.getLatestDialog()
        val marked = Calendar.getInstance().apply { add(Calendar.MONTH, -2) }
        picker.findViewById<DateTimePickerView>(R.id.datePickerView).selectedDate = marked
        HomeRequests.click(picker.window!!.decorView, "确定")
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(marked.time)
        assertEquals(time, home.findViewById<TextView>(R.id.tv_date_time).text.toString())
        // the seventh mood, at the bar's end, for the eighth reason
        home.findViewById<SeekBar>(R.id.seekbar).progress = 60
        HomeRequests.click(home.window!!.decorView, "下一步")
        pause()
        val second = ShadowDialog.getLatestDialog()
        HomeRequests.click(second.window!!.decorView, "天气")
        second.findViewById<EditText>(R.id.et_summary).setText("今天很平静")
        second.findViewById<View>(R.id.btn_save).performClick()

        HomeRequests.awaitText("今天很平静") { diary.window.decorView }
        assertEquals(1, server.state.moods.count { it.get("summary").asString == "今天很平静" })
        // the calendar titles each month above its days
        HomeRequests.click(diary.window.decorView, "情绪日历")
        HomeRequests.awaitText(time.substring(0, 4) + "年" + time.substring(5, 7).toInt() + "月") { diary.window.decorView }
        val month = diary.findViewById<RecyclerView>(R.id.rv_calendar).getChildAt(0)
        assertTrue(month.findViewById<View>(R.id.tv_month).bottom <= month.findViewById<View>(R.id.rv_cal).top)
        // the statistics, on a page that scrolls: none in the last seven days, the mood in the last three months, and
        // none again back on the seven days
        HomeRequests.click(diary.window.decorView, "情绪统计")
        HomeRequests.awaitText("这段时间没有记录心情") { diary.window.decorView }
        assertTrue(generateSequence(diary.findViewById<View>(R.id.top_type_tab).parent) { it.parent }.any { it is NestedScrollView })
        HomeRequests.click(diary.window.decorView, "近三个月")
        HomeRequests.awaitText("疲惫") { diary.findViewById(R.id.tv11) }
        HomeRequests.awaitText("天气") { diary.findViewById(R.id.tv21) }
        HomeRequests.click(diary.window.decorView, "近七日")
        HomeRequests.awaitText("这段时间没有记录心情") { diary.window.decorView }
        assertFalse(diary.findViewById<View>(R.id.tv11).isShown)
        // a period tab is checked when tapped; the mood chosen in its dialog lists its reasons
        HomeRequests.awaitText("近六个月") { diary.window.decorView }
        HomeRequests.click(diary.window.decorView, "近六个月")
        HomeRequests.await { HomeRequests.awaitText("近六个月") { diary.window.decorView }.isNotEmpty()
            && diary.findViewById<RecyclerView>(R.id.top_type_tab).getChildAt(3).isSelected }
        HomeRequests.click(diary.findViewById(R.id.rl_select_mood), "焦虑")
        pause()
        HomeRequests.click(ShadowDialog.getLatestDialog().window!!.decorView, "疲惫")
        HomeRequests.awaitText("疲惫") { diary.findViewById(R.id.rl_select_mood) }
        HomeRequests.await { diary.findViewById<TextView>(R.id.tv_content1).text.startsWith("天气") }
        // each reason's picture stands on the screen beside its word, in the rows under the period tabs
        val tabs = diary.findViewById<RecyclerView>(R.id.top_type_tab)
        val tabsAt = onPhone(tabs).also { assertFalse("the tabs are off the screen", it.isEmpty) }.top
        listOf(R.id.iv_img_three1 to R.id.tv_content1, R.id.iv_img_three2 to R.id.tv_content2, R.id.iv_img_three3 to R.id.tv_content3)
            .filter { diary.findViewById<View>(it.second).isShown }.forEach { (picture, word) ->
                val shown = onPhone(diary.findViewById(picture))
                val beside = onPhone(diary.findViewById(word))
                assertTrue("picture at $shown, its word at $beside", !shown.isEmpty && shown.right <= beside.left && shown.top > tabsAt
                    && shown.centerY() in beside.top..beside.bottom && beside.centerY() in shown.top..shown.bottom)
            }
        // the chosen period is drawn apart from the others; back on 近七日 (no mood there) no reason row stays, and the
        // tabs stay where they were
        assertNotEquals(tabs.getChildAt(0).background?.current?.constantState, tabs.getChildAt(3).background?.current?.constantState)
        HomeRequests.tap(diary.window.decorView, "近七日")
        HomeRequests.await { listOf(R.id.tv_content1, R.id.tv_content2, R.id.tv_content3, R.id.iv_img_three1, R.id.iv_img_three2,
            R.id.iv_img_three3).none { diary.findViewById<View>(it).isShown } && tabs.getChildAt(0).isSelected
            && diary.findViewById<View>(R.id.tv_no_mood).isShown }
        assertEquals(tabsAt, onPhone(tabs).top)
    }

    /**
     * Where [view] shows on a 360x640 dp phone: its window laid out at that size (awaitText lays it out larger) and
     * drawn, which brings the pager to its page.
     */
    private fun onPhone(view: View): Rect {
        val width = (360 * view.resources.displayMetrics.density).toInt()
        val height = (640 * view.resources.displayMetrics.density).toInt()
        view.rootView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.rootView.layout(0, 0, width, height)
        view.rootView.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)))
        return Rect().also { if (!view.getGlobalVisibleRect(it)) it.setEmpty() }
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
