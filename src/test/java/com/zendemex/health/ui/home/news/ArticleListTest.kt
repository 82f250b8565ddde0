package com.zendemex.health.ui.home.news

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.http.LoopbackBackend
import app.util2.UrlRouter
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.more.CommonFragmentActivity
import com.zendemex.health.widget.CommentInfoWidget
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The article list opened by its route (/news): a channel's served articles; one opened shows its served comment,
 * takes a new one, and a reply from the served comment's replies screen is stored as a reply to it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class ArticleListTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words measured by their glyphs, as a phone lays them out
    fun channelArticleOpensAndTakesAComment() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
        // twelve comments written after the served one, more than the rest of the first screen holds
        synchronized (server.state) {
            for (i in 1..12) server.state.comments.add(server.state.comments.first { it.get("commentId").asString == "800001" }.deepCopy().apply {
                addProperty("commentId", server.state.nextHomeId()); addProperty("content", "第${i}条评论")
            })
        }
        val list = emotionChannel()
        HomeRequests.click(list.window.decorView, "认识焦虑：它不是敌人")

        val opened = shadowOf(list).nextStartedActivity
        assertEquals(UniversityDetailActivity::class.java.name, opened.component!!.className)
        val detail = Robolectric.buildActivity(UniversityDetailActivity::class.java, opened).setup().get()
        // the bar's count reads whole on one line beside 写评论 and 分享, laid out as the phone does on its new number
        val count = detail.findViewById<CommentInfoWidget>(R.id.commentInfoWidget).countText
        HomeRequests.await { count.text.toString() == "13条评论" }
        // The page's body has loaded in the WebView, as a device's renderer would report.
        val web = (detail.supportFragmentManager.fragments.single() as UniversityDetailNormalFragment).webView
        shadowOf(web).webViewClient.onPageFinished(web, null)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(1, count.lineCount)
        assertTrue(count.layout.getLineWidth(0) <= count.width && count.layout.height <= count.height)
        HomeRequests.awaitText("写得很温暖") { detail.window.decorView }
        // 相关推荐: the other article of its channel
        HomeRequests.awaitText("睡不着的时候可以做什么") { detail.window.decorView }
        // the comment's 评论 opens its replies, ready for the caller's
        HomeRequests.tap(detail.window.decorView, "评论")
        val replying = shadowOf(detail).nextStartedActivityForResult.intent
        assertEquals(UniversityReplayCommentActivity::class.java.name, replying.component!!.className)
        assertTrue(replying.getBooleanExtra("reply_now", false))

        HomeRequests.click(detail.window.decorView, "写评论")
        val submit = Robolectric.buildActivity(CommentSubmitActivity::class.java,
            shadowOf(detail).nextStartedActivityForResult.intent).setup().get()
        submit.findViewById<EditText>(R.id.et_comment).setText("谢谢分享")
        submit.findViewById<View>(R.id.btn_comment_send).performClick()
        HomeRequests.await { submit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(submit).resultCode)
        assertTrue(server.state.comments.any {
            it.get("content").asString == "谢谢分享" && it.get("contentId").asString == "301" && it.get("parentId").asString == "0"
        })

        // a reply someone wrote meanwhile: the sheet's own load lists it
        synchronized (server.state) {
            server.state.comments.add(server.state.comments.first { it.get("commentId").asString == "800001" }.deepCopy().apply {
                addProperty("commentId", server.state.nextHomeId()); addProperty("parentId", "800001"); addProperty("content", "同感")
            })
        }
        // every row of the page's lists laid out on the phone's screen; the served comment, the last, scrolled to and tapped
        HomeRequests.scrollTo(HomeRequests.viewOf(detail.window.decorView, "写得很温暖"))
        for (id in listOf(R.id.health_list_view, R.id.rv_recommend, R.id.list_view))
            detail.findViewById<RecyclerView>(id).let { assertEquals(it.adapter!!.itemCount, it.layoutManager!!.childCount) }
        HomeRequests.tapShown(detail.window.decorView, "写得很温暖")
        val replies = Robolectric.buildActivity(UniversityReplayCommentActivity::class.java,
            shadowOf(detail).nextStartedActivityForResult.intent).setup().get()
        // the reply list loaded (the sheet asks for it after 200 ms): a reply written before would be replaced by it
        HomeRequests.awaitText("1条回复") { replies.window.decorView }
        for (text in listOf("说得对", "我也这么想")) {
            HomeRequests.click(replies.window.decorView, "写回复")
            HomeRequests.writeComment(replies, text)
        }
        assertTrue(server.state.comments.any {
            it.get("content").asString == "说得对" && it.get("contentId").asString == "301" && it.get("parentId").asString == "800001"
        })
        // both replies stay listed under the comment, each once
        val shown = HomeRequests.awaitText("3条回复") { replies.window.decorView }
        HomeRequests.await { HomeRequests.awaitText("3条回复") { replies.window.decorView }.count { it == "说得对" } == 1 }
        assertTrue(shown.toString(), "说得对" in shown && "我也这么想" in shown && "同感" in shown)
        // the sheet's words stand on its own light, opaque ground over the dimmed page, its title reading at 4.5:1 and more
        assertEquals(255, Color.alpha((replies.findViewById<View>(R.id.layout_content).background as? ColorDrawable)?.color ?: 0))
        HomeRequests.assertReadable(replies.replyCountView)

        // an article with no comment: the comment title (its sofa, 快来抢沙发吧) stands above the comments and the bottom bar
        // stays slim on the phone; the first comment written takes the sofa away and the count reads whole on one line
        HomeRequests.click(list.window.decorView, "睡不着的时候可以做什么")
        val empty = Robolectric.buildActivity(UniversityDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val title = empty.findViewById<CommentInfoWidget>(R.id.commentInfoWidget)
        HomeRequests.await { title.emptyText != null }
        (empty.supportFragmentManager.fragments.single() as UniversityDetailNormalFragment).webView.let { shadowOf(it).webViewClient.onPageFinished(it, null) }
        HomeRequests.awaitText("快来抢沙发吧") { empty.window.decorView }
        val bar = empty.findViewById<View>(R.id.btn_comment).parent as View
        HomeRequests.scrollTo(HomeRequests.viewOf(empty.window.decorView, "快来抢沙发吧"))
        assertTrue(HomeRequests.onScreen(empty.window.decorView, "快来抢沙发吧"))
        assertTrue("bar ${bar.height} px", bar.height < 80 * empty.resources.displayMetrics.density)
        val top = { v: View -> IntArray(2).also { v.getLocationOnScreen(it) }[1] }
        assertTrue("the comment title above the comments", top(title) + title.height <= top(empty.findViewById(R.id.list_view)))
        HomeRequests.tapShown(empty.window.decorView, "写评论")
        HomeRequests.writeComment(empty, "先坐沙发")
        HomeRequests.awaitText("先坐沙发") { empty.window.decorView }
        HomeRequests.scrollTo(title.countText)
        assertEquals("1条评论", title.countText.text.toString())
        assertEquals(1, title.countText.lineCount)
        assertTrue(title.countText.layout.getLineWidth(0) <= title.countText.width)
        assertTrue(HomeRequests.onScreen(title.countText) && !HomeRequests.onScreen(empty.window.decorView, "快来抢沙发吧") && title.sofaImage.parent == null)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun commentsPastTwentyShowOnceAndStopAfterTheLastPage() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
        // 45 comments on the channel's other article (none besides them): two full pages of 20 and a last one of 5
        synchronized (server.state) {
            server.state.comments.removeIf { it.get("contentId").asString == "302" }
            for (i in 1..45) server.state.comments.add(server.state.comments.first { it.get("commentId").asString == "800001" }.deepCopy().apply {
                addProperty("commentId", server.state.nextHomeId()); addProperty("contentId", "302"); addProperty("content", "夜里第${i}条")
            })
        }
        // A list that asks for pages without end keeps the main thread from resting, and no wait here would return: after
        // five minutes the stand-in's answers for the article run dry (its comments taken away), so such a run ends in the checks.
        val dry = java.util.Timer(true).apply { schedule(object : java.util.TimerTask() {
            override fun run() = synchronized(server.state) { server.state.comments.removeIf { it.get("contentId").asString == "302" }; Unit }
        }, 300_000) }
        val list = emotionChannel()
        HomeRequests.click(list.window.decorView, "睡不着的时候可以做什么")
        val detail = Robolectric.buildActivity(UniversityDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val web = (detail.supportFragmentManager.fragments.single() as UniversityDetailNormalFragment).webView
        shadowOf(web).webViewClient.onPageFinished(web, null)
        HomeRequests.awaitText("45条评论") { detail.window.decorView }

        // scrolled to the list's end again and again: it asks for the next page until the last one has come
        val comments = detail.findViewById<RecyclerView>(R.id.list_view)
        fun scrollToEnd() {
            HomeRequests.awaitText("夜里第45条") { detail.window.decorView }
            HomeRequests.scrollTo(comments.getChildAt(comments.childCount - 1))
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        }
        HomeRequests.await { scrollToEnd(); comments.adapter!!.itemCount >= 45 }
        repeat(10) { scrollToEnd() }
        // each comment shows once, the oldest last, and no page past the last is asked for or appended
        val shown = HomeRequests.awaitText("没有更多了") { detail.window.decorView }.filter { it.startsWith("夜里第") }
        assertEquals("comment rows shown", 45, shown.size)
        assertEquals((45 downTo 1).map { "夜里第${it}条" }, shown)
        assertEquals(46, comments.adapter!!.itemCount) // the 45 rows and 没有更多了
        HomeRequests.scrollTo(HomeRequests.viewOf(detail.window.decorView, "没有更多了"))
        assertTrue(HomeRequests.onScreen(detail.window.decorView, "夜里第1条") && HomeRequests.onScreen(detail.window.decorView, "没有更多了"))
        dry.cancel()
        synchronized (server.state) { server.state.comments.removeIf { it.get("contentId").asString == "302" } } // none again, as the other test finds it
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun loadingPlaceholderStandsWhereTheArticleGoes() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
        val list = emotionChannel()
        HomeRequests.click(list.window.decorView, "睡不着的时候可以做什么")
        val detail = Robolectric.buildActivity(UniversityDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // while the page loads, its placeholder stands right under the title bar, where the article will be
        val article = detail.findViewById<View>(R.id.nest_scrollview)
        val column = article.parent as ViewGroup
        val placeholder = column.getChildAt(column.indexOfChild(article) + 1)
        assertEquals(detail.findViewById<View>(R.id.app_bar_layout).bottom, placeholder.top)
    }

    /** The article list opened by its route (/news), on its 情绪 channel with the channel's articles listed. */
    private fun emotionChannel(): CommonFragmentActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        UrlRouter.getInstance().openScheme(caller, "zdhealth://news")
        val list = Robolectric.buildActivity(CommonFragmentActivity::class.java,
            shadowOf(caller).nextStartedActivity).setup().get()
        HomeRequests.awaitText("情绪") { list.window.decorView }
        HomeRequests.click(list.window.decorView, "情绪")
        HomeRequests.awaitText("睡不着的时候可以做什么") { list.window.decorView }
        return list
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
