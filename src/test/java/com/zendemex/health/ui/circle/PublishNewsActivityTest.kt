package com.zendemex.health.ui.circle

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import backend.BackendServer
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
import java.net.URL

/**
 * Posts: a member publishes a text post from the group's page; the uploader sends it and the
 * server lists it in the group.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class PublishNewsActivityTest {

    @Test
    fun memberPublishesATextPostToTheGroup() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10002")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        HobbyDetailActivity.startHobbyDetail(host, "3001")
        val detail = Robolectric.buildActivity(HobbyDetailActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        HomeRequests.awaitText("情绪互助圈") { detail.findViewById(R.id.tv_name) }

        detail.findViewById<View>(R.id.btn_publish).performClick()
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(PublishNewsActivity::class.java.name, intent.component!!.className)
        val publish = Robolectric.buildActivity(PublishNewsActivity::class.java, intent).setup().get()
        publish.findViewById<EditText>(R.id.edit_content).setText("傍晚散步半小时，心情平静")
        publish.findViewById<View>(R.id.btn_ok).performClick()
        assertTrue(publish.isFinishing)

        HomeRequests.await {
            URL("http://" + server.host() + "/group/moment/getGroupMomentList?groupId=3001").readText()
                .contains("傍晚散步半小时，心情平静")
        }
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
