/*
 * Drives a user's page against one loopback backend started once for the class. Member 10001 is
 * logged in and opens user 10003's page through the URL router. The test checks that the intent
 * the router started targets AdultActivity, then builds that activity from the same intent and
 * reads the header, the 动态 tab and the follow button. The follow button is clicked twice, and each
 * click waits for the label the server's answer brings, so the second click acts on the state the
 * first one left.
 */
package com.zendemex.health.ui.circle

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.util2.UrlRouter
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A user's page, opened by the USER_DETAIL route: the header shows the user, its 动态 tab the user's posts,
 * and its button follows then unfollows with the state the server answers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class AdultActivityTest {

    @Test
    fun userPageFollowsThenUnfollows() {
        // Request setup runs before logIn, so the page is seen by 10001 looking at 10003, not at
        // their own profile.
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Under Robolectric the router's start is only recorded on the host, so the intent is read
        // back with nextStartedActivity instead of a page being launched.
        UrlRouter.getInstance().openScheme(host, "zdhealth://user/user_detail?userId=10003")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(AdultActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(AdultActivity::class.java, intent).setup().get()
        val name = page.findViewById<TextView>(R.id.tv_author_name)
        val follow = page.findViewById<TextView>(R.id.stb_author_follow)
        // The nickname comes from server.state, not a literal, and "关注" as the starting label
        // means 10001 must not already follow 10003.
        HomeRequests.await { name.text.toString() == server.state.user("10003").nickName && follow.text.toString() == "关注" }

        // the 动态 tab lists the user's post
        HomeRequests.awaitText("第一天十一点前睡着") { page.window.decorView }

        // Each click is followed by a wait for its label, so the second click is made only once
        // the first one's answer shows.
        follow.performClick()
        HomeRequests.await { follow.text.toString() == "已关注" }
        follow.performClick()
        HomeRequests.await { follow.text.toString() == "关注" }
    }

    companion object {
        /**
         * lateinit is filled once in startBackend, and every test of the class shares this server
         * and the state it keeps.
         */
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
