/*
 * Builds a member for seeded user 10001 and hosts MeFragment in a bare FragmentActivity. It checks
 * the header and taps the grid's feedback entry, then builds the FeedBackActivity that the tap
 * started. On that screen it checks the back and picture controls, shows that an empty description
 * is refused with a toast, then types a problem and waits for the screen to close with the "sent"
 * toast. The backend is started once for the class by the companion object.
 */
package com.zendemex.health.ui.me

import android.Manifest
import android.view.View
import android.widget.ImageView
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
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
import org.robolectric.shadows.ShadowToast

/**
 * The Me tab shows a member with no avatar by name; its "意见反馈" entry opens the feedback
 * screen, which sends the typed problem to the server and closes; an empty problem is refused
 * on the spot.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class FeedBackActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun meTabSendsFeedback() {
        MyApplication.getInstance().initRequest(false)
        val user = server.state.user("10001")
        // The token is issued by the server for this user, so the tab's requests are accepted. No
        // avatar is set.
        CurrentData.getDataStore().setMember(MemberBean().apply {
            displayId = user.displayId
            accessToken = server.state.issueToken(user)
            nickName = user.nickName
        })
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = MeFragment()
        // commitNow attaches the fragment at once, so requireView works on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // A member with no avatar still gets the header drawn.
        assertEquals(user.nickName, tab.requireView().findViewById<TextView>(R.id.txt_name).text.toString())
        val grid = tab.requireView().findViewById<GridView>(R.id.pullGridOuthFunnView)
        // The grid's entries load asynchronously, so the test waits for the entry's text before
        // clicking it.
        HomeRequests.awaitText("意见反馈") { grid }
        HomeRequests.click(grid, "意见反馈")

        val intent = shadowOf(host).nextStartedActivity
        assertEquals(FeedBackActivity::class.java.name, intent.component!!.className)
        val feedback = Robolectric.buildActivity(FeedBackActivity::class.java, intent).setup().get()
        // its back picture shows; the add-picture picture opens the picker, its remove hidden till a picture is picked
        assertTrue(HomeRequests.onScreen(feedback.findViewById<ImageView>(R.id.btn_back)) && feedback.findViewById<ImageView>(R.id.btn_back).drawable != null)
        assertFalse(feedback.findViewById<View>(R.id.remove_image).isShown)
        // Both permissions are granted before the tap, and the result-expecting intent checked
        // below shows the picker was started.
        shadowOf(feedback.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        HomeRequests.tapShown(feedback.findViewById(R.id.add_image_button))
        assertTrue(shadowOf(feedback).nextStartedActivityForResult != null)
        feedback.findViewById<View>(R.id.btn_save).performClick()
        // Saving with an empty description only raises a toast, and the screen stays open.
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast())

        feedback.findViewById<EditText>(R.id.et_description).setText("夜里总是醒")
        feedback.findViewById<View>(R.id.btn_save).performClick()
        // Finishing follows the server's acceptance, after which the success toast is the latest
        // one.
        HomeRequests.await { feedback.isFinishing }
        assertEquals("反馈信息已发送", ShadowToast.getTextOfLatestToast())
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
