package com.zendemex.health.ui.me

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The Me tab shows a member with no avatar by name; its "意见反馈" entry opens the feedback
 * screen, which sends the typed problem to the server and closes; an empty problem is refused
 * on the spot.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class FeedBackActivityTest {

    @Test
    fun meTabSendsFeedback() {
        MyApplication.getInstance().initRequest(false)
        val user = server.state.user("10001")
        CurrentData.getDataStore().setMember(MemberBean().apply {
            displayId = user.displayId
            accessToken = server.state.issueToken(user)
            nickName = user.nickName
        })
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = MeFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // A member with no avatar still gets the header drawn.
        assertEquals(user.nickName, tab.requireView().findViewById<TextView>(R.id.txt_name).text.toString())
        val grid = tab.requireView().findViewById<GridView>(R.id.pullGridOuthFunnView)
        await { (grid.adapter?.count ?: 0) > 0 }
        grid.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
        )
        grid.layout(0, 0, 1080, 4000)
        (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item_funcation_title).text.toString() == "意见反馈" }
            .performClick()

        val intent = shadowOf(host).nextStartedActivity
        assertEquals(FeedBackActivity::class.java.name, intent.component!!.className)
        val feedback = Robolectric.buildActivity(FeedBackActivity::class.java, intent).setup().get()
        feedback.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast())

        feedback.findViewById<EditText>(R.id.et_description).setText("夜里总是醒")
        feedback.findViewById<View>(R.id.btn_save).performClick()
        await { feedback.isFinishing }
        assertEquals("反馈信息已发送", ShadowToast.getTextOfLatestToast())
    }

    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue("not shown in time", done())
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
