package com.zendemex.health.ui.evaluation

import android.app.Activity
import app.http.LoopbackBackend
import app.util2.UrlRouter
import backend.BackendServer
import backend.ConsultHandler
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.ui.home.HomeRequests
import org.junit.Assert.assertEquals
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
 * ratings are listed, and one tapped opens in full.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class EvaluationCommonListActivityTest {

    @Test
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

        HomeRequests.click(list.window.decorView, "听得很认真")
        // the tap's posted rating is delivered before the detail comes up, as on a device
        ShadowLooper.idleMainLooper()
        val opened = shadowOf(list).nextStartedActivity
        assertEquals(EvaluationDetailActivity::class.java.name, opened.component!!.className)
        val detail = Robolectric.buildActivity(EvaluationDetailActivity::class.java, opened).setup().get()
        val shown = HomeRequests.awaitText("听得很认真") { detail.window.decorView }
        assertEquals(true, "陈倾听" in shown)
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
