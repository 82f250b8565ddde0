package com.zendemex.health.ui.circle

import android.os.Looper
import android.widget.TextView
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
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * A user's page, opened by the USER_DETAIL route: the header shows the user, and its button follows
 * then unfollows with the state the server answers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class AdultActivityTest {

    @Test
    fun userPageFollowsThenUnfollows() {
        MyApplication.getInstance().initRequest(false)
        val user = server.state.user("10001")
        CurrentData.getDataStore().setMember(MemberBean().apply {
            displayId = user.displayId
            accessToken = server.state.issueToken(user)
        })
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openScheme(host, "zdhealth://user/user_detail?userId=10003")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(AdultActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(AdultActivity::class.java, intent).setup().get()
        val name = page.findViewById<TextView>(R.id.tv_author_name)
        val follow = page.findViewById<TextView>(R.id.stb_author_follow)
        val state = {
            val msg = page.findViewById<android.view.ViewGroup>(R.id.layout_msg)
            "msg=" + (0 until msg.childCount).map { msg.getChildAt(it).javaClass.simpleName } + " name=" + name.text +
                " follow=" + follow.text + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
        }
        await(state) { name.text.toString() == server.state.user("10003").nickName && follow.text.toString() == "关注" }

        follow.performClick()
        await(state) { follow.text.toString() == "已关注" }
        follow.performClick()
        await(state) { follow.text.toString() == "关注" }
    }

    private fun await(state: () -> String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue("not shown in time: " + state(), done())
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
