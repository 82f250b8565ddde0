package com.zendemex.health.ui.message

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.audiovideo.consultantSends
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.im.ui.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Messages tab lists the message kinds from the server; a kind opens its messages.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class MessageFragmentTest {

    @Test
    fun messagesTabOpensTheCommentMessages() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = MessageFragment(1)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()

        HomeRequests.awaitText("点赞") { tab.requireView().findViewById(R.id.recycler_view) }
        val kinds = tab.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("系统通知", "评论", "点赞"), texts(kinds, R.id.tv_message_title))
        kinds.getChildAt(1).performClick()

        val intent = shadowOf(host).nextStartedActivity
        assertEquals(MessageDetailListActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(MessageDetailListActivity::class.java, intent).setup().get()
        HomeRequests.awaitText("评论了你的动态") { detail.findViewById(R.id.recyclerview) }
        val messages = detail.findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(listOf("回复了你的评论", "评论了你的动态"), texts(messages, R.id.tv_msg_title))
    }

    @Test
    fun theConversationsListShowEachChatWithItsLastMessageAndUnreadCount() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
        consultantSends(server, "10003", "10001", "{\"messageType\":\"0\",\"d\":{\"content\":\"今晚想聊聊吗\"}}", "0")
        val list = Robolectric.buildActivity(com.zendemex.health.ui.message.list.MessageActivity::class.java).setup().get()

        // a row: the partner's name, the last message and the unread badge
        val shown = HomeRequests.awaitText("今晚想聊聊吗") { list.window.decorView }
        val row = shown.indexOf("今晚想聊聊吗")
        assertEquals("陈倾听", shown[row - 1])
        assertTrue(shown[row + 1].toInt() > 0)
        HomeRequests.click(list.window.decorView, "今晚想聊聊吗")
        val chat = shadowOf(list).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals("10003", chat.getStringExtra(ChatActivity.KEY_TARGET_ID))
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
