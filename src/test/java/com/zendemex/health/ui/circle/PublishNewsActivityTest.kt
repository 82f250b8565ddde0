package com.zendemex.health.ui.circle

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.news.CommentSubmitActivity
import com.zendemex.health.ui.more.CommonFragmentActivity
import com.zendemex.health.widget.GroupNewsItemWidget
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
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/**
 * Posts: a member publishes a post with a picture, anonymously, from the group's page; the uploader sends it and the
 * group's 最新 lists it with its picture and no author's name, and so does its detail, while 精华 lists the essence posts. A post in the circle's list opens its detail with its text and comments, where a member of its group comments.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class PublishNewsActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun memberPublishesAPostWithAPictureAnonymouslyToTheGroup() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10002")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        HobbyDetailActivity.startHobbyDetail(host, "3001")
        val detail = Robolectric.buildActivity(HobbyDetailActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        HomeRequests.awaitText("情绪互助圈") { detail.findViewById(R.id.tv_name) }
        val latest = { detail.supportFragmentManager.fragments.first { it is HobbyDetailIndexFragment }.view }
        HomeRequests.awaitText("今天练习了五分钟正念呼吸") { latest() }

        detail.findViewById<View>(R.id.btn_publish).performClick()
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(PublishNewsActivity::class.java.name, intent.component!!.className)
        val publish = Robolectric.buildActivity(PublishNewsActivity::class.java, intent).setup().get()
        publish.findViewById<EditText>(R.id.edit_content).setText("傍晚散步半小时，心情平静")
        // a picture from the album (the storage and camera asked for and allowed), and 匿名发布
        HomeRequests.tap(publish.window.decorView, "相册")
        val asked = shadowOf(publish).lastRequestedPermission
        shadowOf(publish.application).grantPermissions(*asked.requestedPermissions)
        publish.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        val picture = File(publish.cacheDir, "walk.png")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture)
        val picking = shadowOf(publish).nextStartedActivityForResult
        shadowOf(publish).receiveResult(picking.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        HomeRequests.tap(publish.window.decorView, "匿名发布")
        HomeRequests.tap(publish.window.decorView, "发布")
        assertTrue(publish.isFinishing)

        HomeRequests.awaitText("傍晚散步半小时，心情平静") { latest() }
        // the list under the tab strip has room on a phone's screen: the group's announcement heads it
        assertTrue(HomeRequests.shownOnAPhone(detail, R.id.id_stickynavlayout_viewpager, "友善交流"))
        // the post keeps its picture and hides its author, in the list and in its detail
        var row = HomeRequests.viewOf(latest()!!, "傍晚散步半小时，心情平静")
        while (row !is GroupNewsItemWidget) {
            row = row.parent as View
        }
        assertEquals("匿名", row.findViewById<TextView>(R.id.tv_name).text.toString())
        row.requestLayout() // at the phone's size again (awaitText laid the list out tall)
        HomeRequests.scrollTo(row.findViewById(R.id.widget_multi_picture))
        assertTrue(HomeRequests.onScreen(row.findViewById(R.id.widget_multi_picture)))
        HomeRequests.tap(row, "匿名")
        val opened = Robolectric.buildActivity(GroupNewsDetailsActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val header = { opened.findViewById<View>(R.id.layout_container) }
        HomeRequests.awaitText("傍晚散步半小时，心情平静", header)
        assertEquals("匿名", header().findViewById<TextView>(R.id.tv_name).text.toString())
        header().requestLayout()
        assertTrue(HomeRequests.onScreen(header().findViewById<View>(R.id.widget_display_images).findViewById(R.id.cover_iv)))

        // 精华 lists the group's essence posts only
        HomeRequests.click(detail.findViewById(R.id.id_stickynavlayout_indicator), "精华")
        val essence = { detail.supportFragmentManager.fragments.firstOrNull { it is HobbyDetailEssenceFragment }?.view }
        assertFalse(HomeRequests.awaitText("今天练习了五分钟正念呼吸") { essence() }.contains("傍晚散步半小时，心情平静"))
    }

    @Test
    fun aPostInTheGroupOpensItsDetail() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10003")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        CommonFragmentActivity.start(host, "circlefrg")
        val group = Robolectric.buildActivity(CommonFragmentActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        val post = "今天练习了五分钟正念呼吸" // among the circle's recommended posts
        HomeRequests.awaitText(post) { group.window.decorView }
        val found = ArrayList<View>().also { group.window.decorView.findViewsWithText(it, post, View.FIND_VIEWS_WITH_TEXT) }
        var row: View = found.first()
        while (row !is GroupNewsItemWidget) {
            row = row.parent as View
        }
        row.performClick()

        val intent = shadowOf(group).nextStartedActivity
        assertEquals(GroupNewsDetailsActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(GroupNewsDetailsActivity::class.java, intent).setup().get()
        HomeRequests.awaitText(post) { detail.findViewById(R.id.layout_container) }
        HomeRequests.awaitText("我也在练，一起坚持") { detail.findViewById(R.id.layout_container) } // its comment

        // its share asks the server for the post's share texts, and the post counts the share
        detail.findViewById<View>(R.id.layout_container).findViewById<View>(R.id.btn_share).performClick()
        HomeRequests.await { ShadowToast.getTextOfLatestToast() == "暂不能分享" }
        assertTrue(URL("http://" + server.host() + "/group/moment/getGroupMomentDetails?momentId=4001").readText().contains("\"shareCount\":1"))

        // a member of the post's group comments from its detail
        HomeRequests.click(detail.findViewById(R.id.layout_container), "评论")
        val asked = shadowOf(detail).nextStartedActivityForResult.intent
        assertEquals(CommentSubmitActivity::class.java.name, asked.component!!.className)
        val submit = Robolectric.buildActivity(CommentSubmitActivity::class.java, asked).setup().get()
        submit.findViewById<EditText>(R.id.et_comment).setText("我明天也试试")
        submit.findViewById<View>(R.id.btn_comment_send).performClick()
        HomeRequests.await { submit.isFinishing }
        shadowOf(detail).receiveResult(asked, shadowOf(submit).resultCode, shadowOf(submit).resultIntent)
        HomeRequests.awaitText("我明天也试试") { detail.findViewById(R.id.layout_container) }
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
