/*
 * Covers the album list, a teacher's page and the album detail against a loopback backend started
 * once per class. Every test gets a fresh bare caller Activity and re-runs initRequest(false) in
 * setUp. Tests route links through SchemeUtil or UrlRouter and build the next screen from the
 * intent that was started. The same album/info link for album 403 reaches SchoolDetailActivity
 * through SchemeUtil, while the other test file reaches NewSchoolHomeActivity through UrlRouter
 * for albums 401 to 403. The longest test seeds comments in the shared server state under its
 * lock, then joins a free course, comments, refreshes and shares, checking each step against the
 * server or the visible page.
 */
package com.zendemex.health.ui.home.school

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import app.request.ConfigRequest
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.ui.search.FindSearchActivity
import androidx.recyclerview.widget.RecyclerView
import com.zendemex.health.ui.search.SchoolSearchFragment
import org.robolectric.Shadows.shadowOf
import app.http.task.ParsedTask
import backend.BackendServer
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.health.bean.SchoolDetailBean
import com.zendemex.health.bean.CommentBean
import com.zendemex.health.ui.home.news.UniversityReplayCommentActivity
import com.zendemex.health.widget.UniversityCommentItemWidget
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import app.http.LoopbackBackend
import app.util2.UrlRouter
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.SplashActivityTest
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.utils.SchemeUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import com.zendemex.health.widget.UniversityVideoPlayerWidget2

/**
 * The album list (scheme /college/index) shows the served albums and opens one; a teacher's card on an album's
 * page opens the teacher's page with the teacher's albums; the album detail (scheme /album/info) shows the album.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class SchoolScreensTest {

    /**
     * A fresh launching Activity for each test, so one test's recorded intents do not leak into
     * the next.
     */
    private lateinit var caller: Activity

    @Before
    fun setUp() {
        MyApplication.getInstance().initRequest(false)
        caller = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun collegeLinkListsTheAlbumsAndATappedOneOpensItsPage() {
        // SchemeUtil starts the list from the caller, and awaitNextActivity yields the intent that
        // was started.
        SchemeUtil.get().startScheme(caller, "zdhealth://college/index")
        val opened = SplashActivityTest.awaitNextActivity()
        assertEquals(SchoolListActivity::class.java.name, opened.component!!.className)
        val list = Robolectric.buildActivity(SchoolListActivity::class.java, opened).setup().get()

        val shown = HomeRequests.awaitText("亲子沟通") { list.window.decorView }
        // The list must show several albums together with 128, the enrolment count also shown on
        // album 401's page.
        assertTrue(shown.toString(), "睡前冥想课" in shown && "情绪管理入门" in shown && "128" in shown)
        HomeRequests.click(list.window.decorView, "睡前冥想课")
        val album = SplashActivityTest.awaitNextActivity()
        assertEquals(NewSchoolHomeActivity::class.java.name, album.component!!.className)
        // Tapping 睡前冥想课 must open album 402.
        assertEquals("402", album.getStringExtra("albumId"))
    }

    @Test
    fun collegeLinkShowsTheSubjectsSectionOnceItsAlbumsAreServed() {
        SchemeUtil.get().startScheme(caller, "zdhealth://college/index")
        val list = Robolectric.buildActivity(SchoolListActivity::class.java, SplashActivityTest.awaitNextActivity()).setup().get()
        val subjects = list.findViewById<RecyclerView>(R.id.recycler_subject)
        // A missing adapter counts as zero items, so the wait continues until the subjects list
        // has rows; only then is the section's visibility checked.
        HomeRequests.await { (subjects.adapter?.itemCount ?: 0) > 0 }
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.rl_subject).visibility)
    }

    @Test
    fun aTeacherOnAnAlbumPageOpensTheTeachersAlbums() {
        // The album page, reached through UrlRouter, is where the teacher's card appears for album
        // 402.
        UrlRouter.getInstance().openScheme(caller, "zdhealth://album/info?albumId=402")
        val album = Robolectric.buildActivity(NewSchoolHomeActivity::class.java, SplashActivityTest.awaitNextActivity())
            .setup().get()
        HomeRequests.awaitText("林静") { album.window.decorView }

        HomeRequests.click(album.window.decorView, "林静")
        val opened = SplashActivityTest.awaitNextActivity()
        assertEquals(TeacherHomeActivity::class.java.name, opened.component!!.className)
        val teacher = Robolectric.buildActivity(TeacherHomeActivity::class.java, opened).setup().get()
        val shown = HomeRequests.awaitText("亲子沟通") { teacher.window.decorView }
        // The teacher's page must list 睡前冥想课 and the teacher's title 正念讲师 but not 情绪管理入门, and must
        // show 56.
        assertTrue(shown.toString(), "睡前冥想课" in shown && "正念讲师" in shown && "情绪管理入门" !in shown && "56" in shown)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun albumLinkOpensTheDetailWithTheServedAlbum() {
        // Through SchemeUtil this link for album 403 reaches SchoolDetailActivity, not the album
        // page that UrlRouter opens.
        SchemeUtil.get().startScheme(caller, "zdhealth://album/info?albumId=403")
        val opened = SplashActivityTest.awaitNextActivity()
        assertEquals(SchoolDetailActivity::class.java.name, opened.component!!.className)
        val detail = Robolectric.buildActivity(SchoolDetailActivity::class.java, opened).setup().get()

        val shown = HomeRequests.awaitText("立即购买") { detail.window.decorView }
        // Either the unlock price or the 课节 tab is accepted as proof that the album was served.
        assertTrue(shown.toString(), "99元解锁" in shown || "课节" in shown)
        // the buy button shows on the phone's screen beside 客服, on neither the video nor each other
        val buy = detail.findViewById<View>(R.id.btn_goto_pay)
        assertTrue(HomeRequests.onScreen(buy))
        for (other in listOf(R.id.btn_kefu, R.id.iv_share, R.id.video_layout))
            // Each rectangle is the view's on-screen bounds, and any overlap with the chat button,
            // the share picture or the video fails the test.
            assertTrue(!Rect.intersects(HomeRequests.onScreenRect(buy), HomeRequests.onScreenRect(detail.findViewById(other))))
        // its tabs and their pages lie below the video
        assertTrue(HomeRequests.onScreen(detail.findViewById(R.id.view_pager)))
        // The 课节 tab must be opened before its lesson rows, such as 回应, can be awaited.
        HomeRequests.tap(detail.window.decorView, "课节")
        HomeRequests.awaitText("回应") { detail.window.decorView }
        // 倾听, its free lesson, plays; when the player tells its end, the next lesson, 回应, is the one playing
        HomeRequests.tap(detail.window.decorView, "倾听")
        // The completion callback is called directly, since no real playback ends here.
        detail.findViewById<UniversityVideoPlayerWidget2>(R.id.widget_video_player).onPlaybackCompleted()
        // Runs the work the callback posted to the main looper, so the next lesson is selected
        // before its colour is read.
        ShadowLooper.idleMainLooper()
        // The playing lesson is marked by colour color_b582ff, so 回应 turning that colour shows
        // playback moved on from 倾听.
        assertEquals(detail.getColor(R.color.color_b582ff),
            (HomeRequests.viewOf(detail.window.decorView, "回应") as TextView).currentTextColor)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aCourseWithoutALinkOpensItsDetailWhichJoinsIt() {
        // Signs in as 10001, the user whose share is counted at the end.
        HomeRequests.logIn(server, "10001")
        // the course holds three comments of others
        synchronized (server.state) {
            // Three deep copies of comment 800001 get new ids from nextHomeId, contentId 404 and
            // contents 课程评论1 to 3; the copy leaves the original untouched.
            for (i in 1..3) server.state.comments.add(server.state.comments.first { it.get("commentId").asString == "800001" }.deepCopy().apply {
                addProperty("commentId", server.state.nextHomeId()); addProperty("contentId", "404"); addProperty("content", "课程评论$i")
            })
        }
        // the search tabs of the config the start fetched; 正念 searched, the 课程 tab lists album 404, whose row has no link
        CurrentData.remoteConfig().set(HomeRequests.send(ConfigRequest())!!)
        val search = Robolectric.buildActivity(FindSearchActivity::class.java, Intent(caller, FindSearchActivity::class.java)
            .putExtra("type", FindSearchActivity.TYPE_HOME)).setup().get()
        val input = search.findViewById<EditText>(R.id.et_search_input)
        input.setText("正念")
        // Enter is sent as a down and an up event, the full key press the search field acts on.
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        HomeRequests.tap(search.findViewById(R.id.view_tab_list), "课程")
        // single() fails if there is no SchoolSearchFragment or more than one.
        val courses = search.supportFragmentManager.fragments.filterIsInstance<SchoolSearchFragment>().single()
        // courses.view is read on each try because it is null until the fragment has created its
        // view.
        HomeRequests.awaitText("正念减压") { courses.view }
        HomeRequests.tap(courses.requireView(), "正念减压")
        // the row opens the detail with its albumId and title
        val opened = shadowOf(search).nextStartedActivity
        assertEquals(SchoolDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("404", opened.getStringExtra("albumId"))

        // the free album joins; then it counts as the caller's
        val detail = Robolectric.buildActivity(SchoolDetailActivity::class.java, opened).setup().get()
        HomeRequests.awaitText("免费加入学习") { detail.window.decorView }
        HomeRequests.click(detail.window.decorView, "免费加入学习")
        HomeRequests.await { ShadowToast.getTextOfLatestToast() == "成功加入" }
        // The backend is asked directly after joining: isPay must now be true, and the reply also
        // supplies the title and teacher checked on the page.
        val album = HomeRequests.send(ParsedTask<SchoolDetailBean>("/cms/album/getAlbumIntroduce",
            object : TypeToken<ResponseBean<SchoolDetailBean>>() {}.type).apply { addParams("albumId", "404") })!!
        assertTrue(album.isPay)

        // its 介绍 page reads, top down on the phone's screen, the course's title, its teacher and its comment count
        // as the stand-in stores them, then its comments
        val page = detail.supportFragmentManager.fragments.filterIsInstance<SchoolVideoFragment>().single().requireView()
        // Only top-level comments of content 404 (parentId 0) are counted; with none stored
        // before, the three copies give a count of 3 and a label of 3条评论.
        val count = synchronized(server.state) { server.state.comments.count { it.get("contentId").asString == "404" && it.get("parentId").asString == "0" } }
        HomeRequests.awaitText("${count}条评论") { detail.window.decorView }
        // single() makes the test fail unless the course has exactly one author.
        val teacher = album.cmsAuthorVoList.single().authorName
        val texts = HomeRequests.views(page).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
        assertTrue(texts.toString(), "正念减压" in texts && teacher in texts && "免费" in texts && "9人学习" in texts && "课程评论3" in texts)
        // The views are taken in the order the page should stack them, from title down to the last
        // comment.
        val shownOrder = listOf(album.title, teacher, "免费", "${count}条评论", "课程评论3").map { HomeRequests.viewOf(page, it) }
        // Scrolling in reverse leaves the title last, so every view is checked as reachable and
        // the page ends at its top.
        for (view in shownOrder.asReversed()) {
            HomeRequests.scrollTo(view)
            assertTrue(HomeRequests.onScreen(view))
        }
        val tops = shownOrder.map { IntArray(2).also { at -> it.getLocationOnScreen(at) }[1] }
        // Sorted equal to itself means each view's top is at or below the previous one's.
        assertEquals(tops.sorted(), tops)
        // 评论 -> a comment: it shows first and the count goes up by one
        HomeRequests.scrollTo(page.findViewById(R.id.btn_comment))
        // tapShown is used because the comment button sits low on the page and is scrolled to
        // first.
        HomeRequests.tapShown(page.findViewById<View>(R.id.btn_comment))
        HomeRequests.writeComment(detail, "坚持第七天")
        HomeRequests.awaitText("${count + 1}条评论") { detail.window.decorView }
        // Position 0 of the comment list must hold the new comment, so the newest comment shows
        // first.
        val first = page.findViewById<RecyclerView>(R.id.list_view).findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(HomeRequests.views(first).any { it is TextView && it.text.toString() == "坚持第七天" })

        // another's comment comes meanwhile; a pull on the page asks for the comments again and shows it, and its row's 评论
        // opens the replies sheet for it
        synchronized (server.state) {
            // The copy of 课程评论3 keeps its contentId 404 and parentId, so it adds one to the
            // top-level count checked below.
            server.state.comments.add(server.state.comments.first { it.get("content").asString == "课程评论3" }.deepCopy().apply {
                addProperty("commentId", server.state.nextHomeId()); addProperty("content", "课程评论4") })
        }
        val pull = page.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // The list is scrolled to its top first, so the drag pulls to refresh rather than
        // scrolling the list.
        pull.getChildAt(0).scrollTo(0, 0)
        // 200dp in pixels; at density 2 that is 400, and the move stops at 200 before the release
        // at 400.
        val drag = 200 * pull.resources.displayMetrics.density
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to drag / 2, MotionEvent.ACTION_UP to drag))
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, pull.width / 2f, y, 0))
        // Two more than before: the user's own comment plus 课程评论4.
        HomeRequests.awaitText("${count + 2}条评论") { detail.window.decorView }
        // The parents of the 课程评论4 text are walked up to the row widget; first() throws if no such
        // widget encloses it.
        val row = generateSequence(HomeRequests.viewOf(page, "课程评论4")) { it.parent as? View }
            .first { it is UniversityCommentItemWidget }
        HomeRequests.scrollTo(row.findViewById(R.id.tv_comment))
        HomeRequests.tapShown(row.findViewById<View>(R.id.tv_comment))
        // The replies sheet is started for a result, so it is read from the for-result queue.
        val replies = shadowOf(detail).nextStartedActivityForResult.intent
        assertEquals(UniversityReplayCommentActivity::class.java.name, replies.component!!.className)
        assertEquals("课程评论4", replies.getParcelableExtra<CommentBean>("comment_bean")!!.content)

        // its share picture: the sheet lists 微信; a tap (no WeChat here) is reported as a share of the caller's
        val share = detail.findViewById<View>(R.id.iv_share)
        assertTrue(HomeRequests.onScreen(share))
        share.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        HomeRequests.awaitText("微信") { sheet.window!!.decorView }
        HomeRequests.tap(sheet.window!!.decorView, "微信")
        // The chain is null-safe, so a missing shares object or entry keeps the wait going until
        // 10001's count is 1.
        HomeRequests.await { synchronized(server.state) { server.state.home.getAsJsonObject("shares")?.get("10001")?.asInt == 1 } }
    }

    companion object {
        /**
         * Set before any test and shared by all, so comments added by one test remain for the
         * others.
         */
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
