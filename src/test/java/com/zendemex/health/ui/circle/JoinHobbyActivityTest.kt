package com.zendemex.health.ui.circle

import android.app.Activity
import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.SplashActivity
import com.zendemex.health.ui.SplashActivityTest
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.message.HobbyApplyDetailActivity
import com.zendemex.health.ui.more.CommonFragmentActivity
import com.yalantis.ucrop.UCropActivity
import com.ixrorel.basic.cache.UserDefaults
import com.zendemex.ws.ui.DrMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/**
 * Interest groups: from the circle screen a member opens a recommended open group, joins it, and
 * finds it among the groups they joined; an application to a group that needs approval reaches
 * its owner's list, whose row opens it for the owner to agree; a new group (by the member the circle lets create, whose start reaches the circle) needs a cover, uploaded before the group is kept; the owner sets the group's announcement and edits
 * its description (not to an empty one) from its settings, and removes a member from the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class JoinHobbyActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun memberJoinsARecommendedGroupAndSeesItAmongTheirGroups() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        CommonFragmentActivity.start(host, "circlefrg")
        val circle = Robolectric.buildActivity(CommonFragmentActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        // the 推荐圈子 row shows its groups on the phone's screen; a tap on one opens its page
        HomeRequests.await { HomeRequests.onScreen(circle.findViewById(R.id.recy_recommed), "情绪互助圈") }
        HomeRequests.tap(circle.findViewById(R.id.recy_recommed), "情绪互助圈")

        val detail = Robolectric.buildActivity(HobbyDetailActivity::class.java, shadowOf(circle).nextStartedActivity)
            .setup().get()
        HomeRequests.awaitText("情绪互助圈") { detail.findViewById(R.id.tv_name) }
        HomeRequests.tap(detail.window.decorView, "加入")
        val join = Robolectric.buildActivity(JoinHobbyActivity::class.java, shadowOf(detail).nextStartedActivity)
            .setup().get()
        HomeRequests.tap(join.window.decorView, "加入")
        HomeRequests.await { join.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(join).resultCode)

        // the group's 分享 asks the server for the group's share texts
        HomeRequests.tap(detail.window.decorView, "分享")
        HomeRequests.await { ShadowToast.getTextOfLatestToast() == "暂不能分享" }

        circle.findViewById<View>(R.id.btn_my_join_more).performClick()
        val mine = Robolectric.buildActivity(MyJoinListActivity::class.java, shadowOf(circle).nextStartedActivity)
            .setup().get()
        HomeRequests.awaitText("情绪互助圈") { mine.findViewById(R.id.recy_list) }
    }

    @Test
    fun applicationToAnApprovalGroupReachesItsOwner() {
        val detail = openGroup("10001", "3003", "咨询师答疑")
        detail.findViewById<View>(R.id.btn_join).performClick()
        val apply = Robolectric.buildActivity(JoinHobbyActivity::class.java, shadowOf(detail).nextStartedActivity)
            .setup().get()
        apply.findViewById<EditText>(R.id.edit).setText("想请教睡眠的问题")
        apply.findViewById<View>(R.id.btn_ok).performClick()
        HomeRequests.await { apply.isFinishing }

        val owned = openGroup("10002", "3003", "咨询师答疑")
        owned.findViewById<View>(R.id.tv_apply_message).performClick()
        val applies = Robolectric.buildActivity(HobbyApplyListActivity::class.java, shadowOf(owned).nextStartedActivity)
            .setup().get()
        HomeRequests.awaitText("想请教睡眠的问题") { applies.findViewById(R.id.recycler_view) }

        // the row's button opens the application, where the owner agrees
        applies.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).findViewById<View>(R.id.apply_btn).performClick()
        val intent = shadowOf(applies).nextStartedActivity
        assertEquals(HobbyApplyDetailActivity::class.java.name, intent.component!!.className)
        val application = Robolectric.buildActivity(HobbyApplyDetailActivity::class.java, intent).setup().get()
        application.findViewById<View>(R.id.btn_agree).performClick()
        HomeRequests.awaitText("已同意") { application.findViewById(R.id.tv_tag) }
        val members = URL("http://" + server.host() + "/group/member/getGroupMembersPager?groupId=3003").readText()
        assertTrue(members, members.contains(server.state.user("10001").nickName))
    }

    @Test
    fun ownerSetsTheAnnouncementFromTheGroupSettings() {
        val detail = openGroup("10002", "3001", "情绪互助圈")
        detail.findViewById<View>(R.id.btn_setting).performClick()
        val manage = Robolectric.buildActivity(HobbyManageActivity::class.java, shadowOf(detail).nextStartedActivity)
            .setup().get()
        manage.findViewById<View>(R.id.btn_edit_announcement).performClick()
        val started = shadowOf(manage).nextStartedActivityForResult
        val bulletin = Robolectric.buildActivity(SetBulletinActivity::class.java, started.intent).setup().get()
        bulletin.findViewById<EditText>(R.id.input_description).setText("周六上午线上分享")
        bulletin.findViewById<View>(R.id.btn_ok).performClick()
        HomeRequests.await { bulletin.isFinishing }

        shadowOf(manage).receiveResult(started.intent, shadowOf(bulletin).resultCode, shadowOf(bulletin).resultIntent)
        assertEquals("周六上午线上分享", manage.findViewById<TextView>(R.id.tv_bulletin).text.toString())
    }

    @Test
    fun ownerEditsTheGroupDescriptionFromItsSettings() {
        val detail = openGroup("10002", "3001", "情绪互助圈")
        detail.findViewById<View>(R.id.btn_setting).performClick()
        val manage = Robolectric.buildActivity(HobbyManageActivity::class.java, shadowOf(detail).nextStartedActivity)
            .setup().get()
        manage.findViewById<View>(R.id.btn_edit).performClick()
        val edit = Robolectric.buildActivity(HobbyCreateActivity::class.java, shadowOf(manage).nextStartedActivityForResult.intent)
            .setup().get()
        assertEquals("情绪互助圈", edit.findViewById<EditText>(R.id.input_name).text.toString())
        edit.findViewById<EditText>(R.id.input_description).setText("")
        edit.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("请输入描述", ShadowToast.getTextOfLatestToast())
        assertTrue(!edit.isFinishing)
        edit.findViewById<EditText>(R.id.input_description).setText("每周三晚上一起聊聊")
        edit.findViewById<View>(R.id.btn_save).performClick()
        HomeRequests.await { edit.isFinishing }

        val shown = URL("http://" + server.host() + "/group/app/getGroupDetails?groupId=3001").readText()
        assertTrue(shown, shown.contains("每周三晚上一起聊聊") && shown.contains("\"permission\":0"))
    }

    @Test
    fun aNewGroupNeedsACoverAndThenShowsAmongMyGroups() {
        MyApplication.getInstance().initRequest(false)
        // the creator's start: his role opens the work side, whose 回复留言 opens the circle
        SplashActivityTest.signIn(server, CREATOR)
        UserDefaults.getInstance().setValue("privateNotice", 1)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*SplashActivityTest.PERMISSIONS)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val start = SplashActivityTest.awaitNextActivity()
        assertEquals(DrMainActivity::class.java.name, start.component!!.className)
        val work = Robolectric.buildActivity(DrMainActivity::class.java, start).setup().get()
        HomeRequests.await { work.findViewById<View>(R.id.rl_reply) != null }
        work.findViewById<View>(R.id.rl_reply).performClick()
        val circle = Robolectric.buildActivity(CommonFragmentActivity::class.java, shadowOf(work).nextStartedActivity)
            .setup().get()
        // only the member the circle names may create a group
        assertEquals(View.VISIBLE, circle.findViewById<View>(R.id.iv_circle_add).visibility)
        circle.findViewById<View>(R.id.iv_circle_add).performClick()
        val create = Robolectric.buildActivity(HobbyCreateActivity::class.java, shadowOf(circle).nextStartedActivityForResult.intent)
            .setup().get()
        create.findViewById<EditText>(R.id.input_name).setText("夜跑小队")
        create.findViewById<EditText>(R.id.input_description).setText("每晚八点操场见")
        create.findViewById<View>(R.id.btn_save).performClick()
        assertEquals("请输入封面", ShadowToast.getTextOfLatestToast())
        assertTrue(!create.isFinishing)

        // the cover: a picture picked from the device, then cropped
        val picture = File(create.cacheDir, "track.png")
        ImageIO.write(BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", picture)
        shadowOf(create.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        create.findViewById<View>(R.id.iv_cover).performClick()
        shadowOf(create).receiveResult(shadowOf(create).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val cropping = shadowOf(create).nextStartedActivityForResult.intent
        val crop = Robolectric.buildActivity(UCropActivity::class.java, cropping).setup().get()
        shadowOf(create).receiveResult(cropping, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        create.findViewById<View>(R.id.btn_save).performClick()
        HomeRequests.await { create.isFinishing }

        circle.findViewById<View>(R.id.btn_my_join_more).performClick()
        val mine = Robolectric.buildActivity(MyJoinListActivity::class.java, shadowOf(circle).nextStartedActivity)
            .setup().get()
        HomeRequests.awaitText("夜跑小队") { mine.findViewById(R.id.recy_list) }
        val listed = URL("http://" + server.host() + "/group/app/getGroupList").readText()
        assertTrue(listed, listed.contains("/oss/40001/$CREATOR/"))
    }

    @Test
    fun ownerRemovesAMemberFromTheMemberList() {
        val detail = openGroup("10002", "3001", "情绪互助圈")
        detail.findViewById<View>(R.id.tv_member).performClick()
        val members = Robolectric.buildActivity(HobbyMemberListActivity::class.java, shadowOf(detail).nextStartedActivity)
            .setup().get()
        val list = members.findViewById<RecyclerView>(R.id.recycler_view)
        val name = server.state.user("10003").nickName
        HomeRequests.awaitText(name) { list }
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_name).text.toString() == name }
            .findViewById<View>(R.id.btn_kick_out).performClick()

        val listed = { URL("http://" + server.host() + "/group/member/getGroupMembersPager?groupId=3001").readText() }
        HomeRequests.await { !listed().contains(name) }
        assertTrue(listed().contains(server.state.user("10002").nickName))
    }

    /** Signs [user] in and opens group [groupId]'s page (startHobbyDetail), once it shows the group's [name]. */
    private fun openGroup(user: String, groupId: String, name: String): HobbyDetailActivity {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, user)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        HobbyDetailActivity.startHobbyDetail(host, groupId)
        val detail = Robolectric.buildActivity(HobbyDetailActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        HomeRequests.awaitText(name) { detail.findViewById(R.id.tv_name) }
        return detail
    }

    companion object {
        /** The member CircleFragment offers the create button to. */
        private const val CREATOR = "487635322910408704"
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
