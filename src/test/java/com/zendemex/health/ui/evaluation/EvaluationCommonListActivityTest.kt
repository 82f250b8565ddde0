package com.zendemex.health.ui.evaluation

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import app.http.task.ParsedTask
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import app.http.LoopbackBackend
import app.util2.UrlRouter
import backend.BackendServer
import backend.ConsultHandler
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * A consultant's ratings opened by their link (/interaction/score/getScoreCommentReceiverListCard): the stand-in's
 * ratings are listed, each with its stars of five, and one tapped opens in full; a course's rating, written from its
 * list by one who joined the album (and refused to one who did not), is listed first as one's own, to change or delete.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class EvaluationCommonListActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun ratingsLinkListsTheRatingsAndOneOpensInFull() {
        MyApplication.getInstance().initRequest(false)
        synchronized(server.state) {
            server.state.consult.evaluations.add(ConsultHandler.Evaluation().apply {
                displayId = "10003"; businessId = "60701"; doctorId = "2001"; orderId = "O8001"
                score = 5; msg = "听得很认真"; createTime = 1700000000000
            })
        }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        UrlRouter.getInstance().openScheme(caller,
            "zdhealth://interaction/score/getScoreCommentReceiverListCard?containerId=20105&parentId=2001&appBusinessId=60701")
        val list = Robolectric.buildActivity(EvaluationCommonListActivity::class.java,
            shadowOf(caller).nextStartedActivity).setup().get()
        HomeRequests.awaitText("听得很认真") { list.window.decorView }
        assertStars(list, "听得很认真", 5f)

        HomeRequests.click(list.window.decorView, "听得很认真")
        // the tap's posted rating is delivered before the detail comes up, as on a device
        ShadowLooper.idleMainLooper()
        val opened = shadowOf(list).nextStartedActivity
        assertEquals(EvaluationDetailActivity::class.java.name, opened.component!!.className)
        val detail = Robolectric.buildActivity(EvaluationDetailActivity::class.java, opened).setup().get()
        val shown = HomeRequests.awaitText("听得很认真") { detail.window.decorView }
        assertEquals(true, "陈倾听" in shown)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aCourseRatingIsKeptFromItsLearnerOnlyThenChangedAndDeleted() {
        MyApplication.getInstance().initRequest(false)
        val link = "zdhealth://interaction/score/getScoreCommentReceiverListCard?containerId=20105&contentId=404&appBusinessId=60704"

        // one who neither joined nor bought the album is refused
        HomeRequests.logIn(server, "10003")
        write(open(link), "还可以")
        HomeRequests.await { ShadowToast.getTextOfLatestToast() == "加入或购买课程后才可以评价" }

        // its learner's rating is kept and listed first as the learner's own
        HomeRequests.logIn(server, "10001")
        HomeRequests.send(ParsedTask<Any>("/cms/order/createFreeOrder", object : TypeToken<ResponseBean<Any>>() {}.type)
            .apply { addParams("albumId", "404") })
        var list = open(link)
        write(list, "还可以")
        HomeRequests.awaitText("修改") { list.window.decorView }
        val mine = synchronized(server.state) { server.state.consult.evaluations.single { it.doctorId == "404" } }
        assertEquals(listOf("10001", "60704", "还可以"), listOf(mine.displayId, mine.businessId, mine.msg))

        // 修改: the editor's new text and score are kept
        HomeRequests.click(list.window.decorView, "修改")
        val editor = ShadowDialog.getLatestDialog().window!!.decorView
        HomeRequests.views(editor).filterIsInstance<RatingBar>().single().rating = 4f
        HomeRequests.views(editor).filterIsInstance<EditText>().single().setText("很有收获")
        HomeRequests.click(editor, "提交")
        HomeRequests.await { synchronized(server.state) { mine.msg == "很有收获" && mine.score == 4 } }

        // 删除, confirmed: the rating is gone; before it, the own card shows its 4 of 5 stars, as wide as five
        list = open(link)
        HomeRequests.awaitText("很有收获") { list.window.decorView }
        assertStars(list, "修改", 4f)
        HomeRequests.click(list.window.decorView, "删除")
        HomeRequests.click(ShadowDialog.getLatestDialog().window!!.decorView, "删除")
        HomeRequests.await { synchronized(server.state) { mine !in server.state.consult.evaluations } }
    }

    /** Taps the list's 写评价, on the screen, and submits three stars and [text] from its editor. */
    private fun write(list: EvaluationCommonListActivity, text: String) {
        HomeRequests.awaitText("写评价") { list.window.decorView }
        assertTrue(HomeRequests.onScreen(list.window.decorView, "写评价"))
        HomeRequests.tap(list.window.decorView, "写评价")
        val editor = ShadowDialog.getLatestDialog().window!!.decorView
        HomeRequests.views(editor).filterIsInstance<RatingBar>().single().rating = 3f
        HomeRequests.views(editor).filterIsInstance<EditText>().single().setText(text)
        HomeRequests.click(editor, "提交")
    }

    /** The card holding [word] shows, on the screen, [rating] of its 5 stars, and is as wide as five. */
    private fun assertStars(list: EvaluationCommonListActivity, word: String, rating: Float) {
        val stars = (HomeRequests.viewOf(list.window.decorView, word).parent as View).findViewById<RatingBar>(R.id.rating_bar)
        assertTrue(HomeRequests.onScreen(stars))
        val width = stars.width
        stars.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        assertEquals(listOf(5, rating, stars.measuredWidth), listOf(stars.numStars, stars.rating, width))
    }

    private fun open(link: String): EvaluationCommonListActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        UrlRouter.getInstance().openScheme(caller, link)
        return Robolectric.buildActivity(EvaluationCommonListActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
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
