package com.zendemex.health.ui.message

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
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
import java.time.Duration

/**
 * The Messages tab lists the message kinds from the server; a kind opens its messages.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class MessageFragmentTest {

    @Test
    fun messagesTabOpensTheCommentMessages() {
        MyApplication.getInstance().initRequest(false)
        val user = server.state.user("10001")
        CurrentData.getDataStore().setMember(MemberBean().apply {
            displayId = user.displayId
            accessToken = server.state.issueToken(user)
        })
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = MessageFragment(1)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()

        val kinds = laidOut { tab.requireView().findViewById(R.id.recycler_view) }
        assertEquals(listOf("系统通知", "评论", "点赞"), texts(kinds, R.id.tv_message_title))
        kinds.getChildAt(1).performClick()

        val intent = shadowOf(host).nextStartedActivity
        assertEquals(MessageDetailListActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(MessageDetailListActivity::class.java, intent).setup().get()
        val messages = laidOut { detail.findViewById(R.id.recyclerview) }
        assertEquals(listOf("回复了你的评论", "评论了你的动态"), texts(messages, R.id.tv_msg_title))
    }

    /** The list once it is back in the view tree (the loading animation takes it out) and filled. */
    private fun laidOut(find: () -> RecyclerView?): RecyclerView {
        val deadline = System.currentTimeMillis() + 10_000
        while ((find()?.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        val list = find()
        assertTrue("nothing listed", (list?.adapter?.itemCount ?: 0) > 0)
        list!!
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 1080, 4000)
        return list
    }

    private fun texts(list: RecyclerView, id: Int): List<String> =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
