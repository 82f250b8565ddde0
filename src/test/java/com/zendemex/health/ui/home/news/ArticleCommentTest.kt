/*
 * Runs the reply screen's reply, reply-list and delete requests directly against a loopback
 * BackendServer, with no Activity involved. The companion starts the server once for the class,
 * and logIn signs in user 10001 before each test. Every request goes through send, which hands
 * back the task's result and stores any error message in failure. The delete test checks that
 * message instead of a result.
 */
package com.zendemex.health.ui.home.news

import app.http.LoopbackBackend
import app.request.CommentDeleteRequest
import app.request.ReplyCommentListRequest
import app.request.ReplyCommentRequest
import backend.BackendServer
import com.ixrorel.basic.http.internal.InternalTask
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.ui.home.HomeRequests
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The requests of the reply screen (UniversityReplayCommentActivity) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class ArticleCommentTest {

    /**
     * Holds the last error text passed to send's callback. JUnit creates a new instance for each
     * test method, so it starts as null in every test.
     */
    private var failure: String? = null

    @Before
    fun logIn() {
        // Runs after the companion's startBackend, so server is already set when logIn uses it.
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
    }

    /**
     * The result is nullable. Tests that expect success apply !!, so an unexpected failure shows
     * up as a NullPointerException at that call.
     */
    private fun <T> send(task: InternalTask<T>): T? = HomeRequests.send(task) { failure = it }

    @Test
    fun replyIsListedUnderItsCommentAndCounted() {
        val reply = ReplyCommentRequest()
        reply.setParams("301", "800001", "10003", "谢谢你的留言")
        val sent = send(reply)!!

        val list = ReplyCommentListRequest()
        list.setQuery("301", "800001")
        val replies = send(list)!!.list

        // Compares whole lists, so the check fails on an extra reply, a missing reply or a listed
        // reply whose id differs from the one send returned.
        assertEquals(listOf(sent.commentId), replies.map { it.commentId })
        assertEquals("小林", replies[0].author.nickName)
        assertEquals("陈倾听", replies[0].toAuthor.nickName)
    }

    @Test
    fun someoneElsesCommentCannotBeDeleted() {
        val delete = CommentDeleteRequest()
        delete.setCommentDeleteParams("301", "800001")

        // The result is ignored. The test checks only the message that the failure callback
        // stored.
        send(delete)

        assertEquals("只能删除自己的评论", failure)
    }

    companion object {
        /**
         * One server for the whole class. Each test sees the comments earlier tests added.
         */
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
