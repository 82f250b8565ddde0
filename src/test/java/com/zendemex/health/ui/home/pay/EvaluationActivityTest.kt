package com.zendemex.health.ui.home.pay

import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.util2.UrlRouter
import backend.BackendServer
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Rating a consultant after an order (/score/to_score): the rating is stored, the order is marked
 * rated and the success screen opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class EvaluationActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        val user = server.state.user("10001")
        CurrentData.getDataStore().setMember(MemberBean().apply {
            displayId = user.displayId
            accessToken = server.state.issueToken(user)
        })
    }

    @Test
    fun ratingIsStoredAndTheSuccessScreenOpens() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openUrl(host, "zdhealth://score/to_score?orderId=C1001&doctorId=2001&type=1")
        val screen = Robolectric.buildActivity(EvaluationActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        screen.findViewById<EditText>(R.id.edit_input).setText("很有帮助")
        screen.findViewById<android.view.View>(R.id.btn_submit).performClick()
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(EvaluationSuccessActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        val rating = server.state.consult.evaluations.single { it.orderId == "C1001" }
        assertEquals(5, rating.score)
        assertEquals("很有帮助", rating.msg)
        assertEquals(1, server.state.consult.orders["C1001"]!!.evaluated)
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
