/*
 * Drives the Messages tab of both main screens against the backend. It checks that the tab lists
 * each message kind with its newest message and each conversation with its last message and unread
 * count. Tests sign in through HomeRequests.logIn, sometimes seed chats with consultantSends, open
 * MainActivity or DrMainActivity and switch to the tab. They read the shown texts in order with
 * awaitText and follow the started intents to the detail list or the chat. One test deletes a
 * conversation by long press and reloads to check that it stays removed.
 */
package com.zendemex.health.ui.message

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.audiovideo.consultantSends
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.MainActivity
import com.ixrorel.basic.cache.UserDefaults
import com.zendemex.ws.ui.DrMainActivity
import com.zendemex.ws.widget.BottomNavigationWidgetDr
import com.zendemex.im.ui.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The Messages tab (MainActivity's, DrMainActivity's) lists the message kinds and the conversations from
 * the server; a kind opens its messages, a conversation its chat.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class MessageFragmentTest {

    @Test
    fun messagesTabOpensTheCommentMessages() {
        MyApplication.getInstance().initRequest(false)
        // 10001 is the member whose comment messages the server lists.
        HomeRequests.logIn(server, "10001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        HomeRequests.click(main.window.decorView, "消息")

        // each kind with its newest message
        val shown = HomeRequests.awaitText("点赞") { main.window.decorView }
        // awaitText returns the shown texts in screen order, so the text right after a kind's name
        // is its newest message.
        assertEquals("回复了你的评论", shown[shown.indexOf("评论") + 1])
        HomeRequests.click(main.window.decorView, "评论")

        val intent = shadowOf(main).nextStartedActivity
        // The click's intent must target the detail list before that screen is built from it.
        assertEquals(MessageDetailListActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(MessageDetailListActivity::class.java, intent).setup().get()
        HomeRequests.awaitText("评论了你的动态") { detail.findViewById(R.id.recyclerview) }
        val messages = detail.findViewById<RecyclerView>(R.id.recyclerview)
        // texts reads only the rows the RecyclerView has laid out, in order, so this lists the two
        // comment messages from top to bottom.
        assertEquals(listOf("回复了你的评论", "评论了你的动态"), texts(messages, R.id.tv_msg_title))
    }

    @Test
    fun theConsultantsMessagesTabListsEachChatWithItsLastMessageAndUnreadCount() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10002")
        // The role is set to 1 before DrMainActivity is built, for the consultant's screen.
        UserDefaults.getInstance().setValue("roletype", 1)
        consultantSends(server, "10001", "10002", "{\"messageType\":\"0\",\"d\":{\"content\":\"今晚想聊聊吗\"}}", "0")
        val main = Robolectric.buildActivity(DrMainActivity::class.java).setup().get()
        // The third item of the consultant's bottom navigation is the Messages tab here.
        main.findViewById<BottomNavigationWidgetDr>(R.id.bottom_navig).items[2].performClick()

        // a row: the partner's name, the last message and the unread badge
        val shown = HomeRequests.awaitText("今晚想聊聊吗") { main.window.decorView }
        // The row is found by its last message. The partner's name comes just before it, and the
        // unread badge just after it, in the shown texts.
        val row = shown.indexOf("今晚想聊聊吗")
        assertEquals("小林", shown[row - 1])
        // toInt throws if the text after the message is not a number, so this also checks that a
        // badge is there.
        assertTrue(shown[row + 1].toInt() > 0)
        HomeRequests.click(main.window.decorView, "今晚想聊聊吗")
        val chat = shadowOf(main).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // The chat opens with the partner's id as its target.
        assertEquals("10001", chat.getStringExtra(ChatActivity.KEY_TARGET_ID))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aConversationDeletedByALongPressLeavesTheScreenAndStaysGoneAtTheNextLoad() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
        // Two conversations are seeded, so one can be deleted while the other is checked to
        // remain.
        consultantSends(server, "10003", "10001", "{\"messageType\":\"0\",\"d\":{\"content\":\"周末有空聊聊吗\"}}", "0")
        consultantSends(server, "10002", "10001", "{\"messageType\":\"0\",\"d\":{\"content\":\"记得按时作息\"}}", "0")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        HomeRequests.click(main.window.decorView, "消息")
        HomeRequests.awaitText("周末有空聊聊吗") { main.window.decorView }

        var row = HomeRequests.viewOf(main.window.decorView, "周末有空聊聊吗")
        // The text view itself is not long-clickable; the loop climbs its parents to the row that
        // handles the long press.
        while (!row.isLongClickable) {
            row = row.parent as View
        }
        // The row is scrolled into view and checked as on screen before the long press, so its
        // disappearing afterwards shows the deletion.
        HomeRequests.scrollTo(row)
        assertTrue(HomeRequests.onScreen(row))
        row.performLongClick()
        // the row leaves the screen at once (its removal's fade ends), the other stays
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertFalse(HomeRequests.onScreen(main.window.decorView, "周末有空聊聊吗"))
        HomeRequests.viewOf(main.window.decorView, "记得按时作息")
        // The server records the removal under a key made of both ids, possibly after the screen
        // has already changed, so the test waits for it.
        HomeRequests.await { server.state.removedChats.containsKey("10001_10003") }

        // A new MainActivity loads the list from the server again, and the deleted conversation
        // must not come back.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        HomeRequests.click(again.window.decorView, "消息")
        assertFalse(HomeRequests.awaitText("记得按时作息") { again.window.decorView }.contains("周末有空聊聊吗"))
    }

    /**
     * Only attached children are read, so a row scrolled out of the RecyclerView is missing from
     * the result.
     */
    private fun texts(list: RecyclerView, id: Int): List<String> =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    companion object {
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Started once for the class, so the chats seeded in one test are still on the server
            // in later ones.
            server = LoopbackBackend.start()
        }
    }
}
