package com.zendemex.health.ui.circle

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.http.LoopbackBackend
import app.request.CreateMomentRequest
import backend.BackendServer
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.news.CommentSubmitActivity
import com.zendemex.health.ui.more.CommonFragmentActivity
import com.zendemex.health.video.activity.MediaDetailsActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.awt.image.BufferedImage
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import javax.imageio.ImageIO

/**
 * Posts: a member publishes a post with a picture, anonymously, from the group's page; the uploader sends it and the
 * group's 最新 lists it with its picture and no author's name, and so does its detail, while 精华 lists the essence posts;
 * its author deletes it from its detail, and another post from its row in the group's list. A post in the circle's list opens its detail with its text and comments, where a member of its group comments and the author opens a commenter's page from the comment's avatar.
 * The publishing page's 语音 opens the recorder, whose recording plays and comes back to the page; a picture picked there opens full-screen, where it is removed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class PublishNewsActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun memberPublishesAPostWithAPictureAnonymouslyToTheGroup() {
        val detail = openGroup()
        val latest = { detail.supportFragmentManager.fragments.first { it is HobbyDetailIndexFragment }.view }
        val publish = openPublishing(detail)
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
        val row = rowOf(latest()!!, "傍晚散步半小时，心情平静") { it is GroupNewsItemWidget }
        assertEquals("匿名", row.findViewById<TextView>(R.id.tv_name).text.toString())
        row.requestLayout() // at the phone's size again (awaitText laid the list out tall)
        HomeRequests.scrollTo(row.findViewById(R.id.widget_multi_picture))
        assertTrue(HomeRequests.onScreen(row.findViewById(R.id.widget_multi_picture)))
        // to its author the row offers 删除; its 说点什么 (the comment control its interaction bar gives the row's btn_go_comment) opens the comment editor
        HomeRequests.scrollTo(row.findViewById(R.id.tv_delete))
        assertTrue(HomeRequests.onScreen(row, "删除"))
        HomeRequests.tapShown(HomeRequests.viewOf(row, "说点什么").also { HomeRequests.scrollTo(it) })
        assertEquals(CommentSubmitActivity::class.java.name, shadowOf(detail).nextStartedActivityForResult.intent.component!!.className)
        Thread.sleep(1000) // the row takes one tap a second
        HomeRequests.scrollTo(row.findViewById(R.id.tv_name))
        HomeRequests.tap(row, "匿名")
        val opened = Robolectric.buildActivity(GroupNewsDetailsActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val header = { opened.findViewById<View>(R.id.layout_container) }
        HomeRequests.awaitText("傍晚散步半小时，心情平静", header)
        assertEquals("匿名", header().findViewById<TextView>(R.id.tv_name).text.toString())
        header().requestLayout()
        assertTrue(HomeRequests.onScreen(header().findViewById<View>(R.id.widget_display_images).findViewById(R.id.cover_iv)))
        // the page's 删除, back picture, 评论 and avatar stand clear of the post's author and words
        val words = listOf(R.id.avatar_view, R.id.tv_name, R.id.tv_time, R.id.tv_content).map { HomeRequests.onScreenRect(header().findViewById(it)) }
        assertTrue(words.none { it.isEmpty } && listOf(R.id.btn_delete, R.id.btn_back, R.id.btn_comment, R.id.avatar)
            .map { HomeRequests.onScreenRect(opened.findViewById(it)) }.none { control -> words.any { Rect.intersects(it, control) } })

        // 精华 lists the group's essence posts only
        HomeRequests.click(detail.findViewById(R.id.id_stickynavlayout_indicator), "精华")
        val essence = { detail.supportFragmentManager.fragments.firstOrNull { it is HobbyDetailEssenceFragment }?.view }
        assertFalse(HomeRequests.awaitText("今天练习了五分钟正念呼吸") { essence() }.contains("傍晚散步半小时，心情平静"))

        // the detail's back picture and 评论 show; its 删除 removes the post
        assertTrue(HomeRequests.onScreen(opened.findViewById(R.id.btn_back)) && HomeRequests.onScreen(opened.window.decorView, "评论"))
        HomeRequests.tapShown(HomeRequests.viewOf(opened.window.decorView, "删除"))
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0) // 删除
        HomeRequests.await { opened.isFinishing }
        val momentId = opened.intent.getStringExtra("momentId")
        assertFalse(URL("http://" + server.host() + "/group/moment/getGroupMomentList?groupId=3001").readText().contains("\"momentId\":\"$momentId\""))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aRecordedVoiceIsHeardAndKeptForThePost() {
        val publish = openPublishing(openGroup())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        HomeRequests.tapShown(HomeRequests.viewOf(publish.window.decorView, "语音"))
        publish.onRequestPermissionsResult(456, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val asked = shadowOf(publish).nextStartedActivityForResult.intent
        val record = Robolectric.buildActivity(RecordActivity::class.java, asked).setup().get()
        val play = record.findViewById<View>(R.id.btn_record_play)
        val finish = record.findViewById<View>(R.id.btn_record_finish)
        assertTrue(HomeRequests.onScreen(record.window.decorView, "取消") && !play.isShown && !finish.isShown)

        // the microphone: a 440 Hz tone at the pace it is recorded; held for more than three seconds
        HomeRequests.toneMicrophone()
        try {
            val microphone = record.findViewById<View>(R.id.btn_record)
            assertTrue(HomeRequests.onScreen(microphone))
            microphone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record.voiceFile.path), ShadowMediaPlayer.MediaInfo(3500, 0))
            HomeRequests.awaitText("00:03/05:00") { record.findViewById(R.id.tv_duration) }
            Thread.sleep(300)
            microphone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        } finally {
            ShadowAudioRecord.clearSource()
        }
        HomeRequests.awaitText("试听") { record.window.decorView }
        // its play picture plays the preview and shows that it plays, till a second tap pauses it; then finish keeps it
        assertTrue(HomeRequests.onScreen(record.findViewById(R.id.btn_record_delete)))
        Thread.sleep(200) // the recorder's thread hands the recording to the preview player after the screen shows 试听
        HomeRequests.await { HomeRequests.tapShown(play); play.isSelected }
        HomeRequests.tapShown(play)
        HomeRequests.await { !play.isSelected }
        HomeRequests.tapShown(finish)
        HomeRequests.await { record.isFinishing }

        shadowOf(publish).receiveResult(asked, shadowOf(record).resultCode, shadowOf(record).resultIntent)
        val voice = publish.findViewById<View>(R.id.widget_voice_player)
        assertTrue(HomeRequests.onScreen(voice.findViewById(R.id.btn_play)))
        HomeRequests.tapShown(voice.findViewById(R.id.ib_delete))
        HomeRequests.click(ShadowDialog.getLatestDialog().window!!.decorView, "删除")
        HomeRequests.await { !voice.isShown }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aPickedPictureOpensFullScreenAndIsRemovedThere() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg")
        val picture = File(app.cacheDir, "walk.jpg")
        FileOutputStream(picture).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val publish = openPublishing(openGroup())
        HomeRequests.tapShown(HomeRequests.viewOf(publish.window.decorView, "相册"))
        publish.onRequestPermissionsResult(123, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        shadowOf(publish).receiveResult(shadowOf(publish).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val photos = publish.findViewById<View>(R.id.widget_select_photo)
        HomeRequests.await { photos.isShown && photos.findViewById<View>(R.id.image) != null }
        photos.findViewById<View>(R.id.image).also { assertTrue(HomeRequests.onScreen(it)) }.performClick()

        val asked = shadowOf(publish).nextStartedActivityForResult.intent
        assertEquals(MediaDetailsActivity::class.java.name, asked.component!!.className)
        val viewer = Robolectric.buildActivity(MediaDetailsActivity::class.java, asked).setup().get()
        // the pictures fill the screen above 返回
        val pager = viewer.findViewById<View>(R.id.layout_container)
        assertEquals(viewer.window.decorView.width, HomeRequests.onScreenRect(pager).width())
        assertTrue(HomeRequests.onScreenRect(pager).height() > viewer.window.decorView.height / 2)
        assertTrue(HomeRequests.onScreen(viewer.window.decorView, "返回"))
        HomeRequests.tapShown(viewer.findViewById(R.id.ivb_delete))
        HomeRequests.click(ShadowDialog.getLatestDialog().window!!.decorView, "删除")
        HomeRequests.await { viewer.isFinishing }
        shadowOf(publish).receiveResult(asked, shadowOf(viewer).resultCode, shadowOf(viewer).resultIntent)
        assertFalse(photos.isShown)
        assertTrue(HomeRequests.onScreen(publish.window.decorView, "相册"))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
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

        // to the post's author the commenter's avatar opens the commenter's page
        HomeRequests.logIn(server, "10002")
        val mine = Robolectric.buildActivity(GroupNewsDetailsActivity::class.java, intent).setup().get()
        HomeRequests.awaitText("我也在练，一起坚持") { mine.findViewById(R.id.layout_container) }
        val comment = rowOf(mine.findViewById(R.id.list_view), "我也在练，一起坚持") { it.parent is RecyclerView }
        comment.findViewById<View>(R.id.avatar).also { assertTrue(HomeRequests.onScreen(it)) }.performClick()
        val page = shadowOf(mine).nextStartedActivity
        assertEquals(AdultActivity::class.java.name, page.component!!.className)
        assertEquals("10003", page.getStringExtra("userId"))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun theAuthorDeletesAPostFromItsRow() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10002")
        HomeRequests.send(CreateMomentRequest(false).apply { addParams("groupId", "3001"); addParams("content", "睡前写了三行日记") })
        val latest = openGroup().supportFragmentManager.fragments.first { it is HobbyDetailIndexFragment } as HobbyDetailIndexFragment
        val row = rowOf(latest.listView, "睡前写了三行日记") { it is GroupNewsItemWidget }
        row.requestLayout()
        HomeRequests.scrollTo(row.findViewById(R.id.tv_delete))
        HomeRequests.tapShown(row.findViewById(R.id.tv_delete))
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0) // 删除
        // the post leaves the list's data and the one below it stays, also when the rows are bound again
        HomeRequests.await { latest.adapter.items.none { it.content == "睡前写了三行日记" } }
        latest.adapter.notifyDataSetChanged()
        assertFalse(HomeRequests.awaitText("今天练习了五分钟正念呼吸") { latest.view }.contains("睡前写了三行日记"))
    }

    /** Group 3001's page, opened for its owner 10002 once it shows the group and its posts. */
    private fun openGroup(): HobbyDetailActivity {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10002")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        HobbyDetailActivity.startHobbyDetail(host, "3001")
        val detail = Robolectric.buildActivity(HobbyDetailActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        HomeRequests.awaitText("情绪互助圈") { detail.findViewById(R.id.tv_name) }
        HomeRequests.awaitText("今天练习了五分钟正念呼吸") { detail.supportFragmentManager.fragments.first { it is HobbyDetailIndexFragment }.view }
        return detail
    }

    /** The publishing page that the group page's publish picture opens. */
    private fun openPublishing(detail: HobbyDetailActivity): PublishNewsActivity {
        HomeRequests.tapShown(detail.findViewById(R.id.btn_publish))
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(PublishNewsActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(PublishNewsActivity::class.java, intent).setup().get()
    }

    /** The row under [list] that shows [text]: the view holding it that [isRow] tells. */
    private fun rowOf(list: View, text: String, isRow: (View) -> Boolean): View {
        var view: View = HomeRequests.viewOf(list, text)
        while (!isRow(view)) {
            view = view.parent as View
        }
        return view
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
