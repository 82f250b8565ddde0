/*
 * Robolectric tests of ChatActivity against the class's backend, opened via UrlRouter's room
 * scheme from MainActivity, from a bare FragmentActivity, or from the home AssistantView. They
 * check that a typed text reaches the backend's stored conversation and a partner's reply appears
 * in the list. They also check that earlier messages and a card with an empty area list show on
 * opening, and that a picked picture or a held voice recording is uploaded and sent with its file
 * URL. @Before signs in as user 10001 and copies that user's id, name and avatar into the stored
 * member. @After shuts down the socket and clears the fake microphone source, so nothing carries
 * over into the next test.
 */
package com.zendemex.im.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.http.LoopbackBackend
import app.request.ConfigRequest
import app.im.socket.SocketManager
import app.util2.UrlRouter
import backend.BackendServer
import com.zendemex.base.bean.CoverBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.LoopbackApplication
import com.zendemex.health.MyApplication
import com.zendemex.health.R
import com.zendemex.health.ui.MainActivity
import com.zendemex.health.ui.audiovideo.consultantSends
import com.zendemex.health.ui.home.HomeRequests
import com.zendemex.health.ui.home.widget.AssistantView
import com.zendemex.im.entity.ChatCommentBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord
import java.io.File
import java.io.FileOutputStream

/**
 * The chat, opened from the main screen by its room link as the app does after a talk: a typed
 * text goes to the stand-in and shows in the list; the partner's answer comes down the IM socket
 * and shows too.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = LoopbackApplication::class)
class ChatActivityTest {

    @Before
    fun logIn() {
        MyApplication.getInstance().initRequest(false)
        HomeRequests.logIn(server, "10001")
        // with the id, name and avatar the sign-in answer gives (the socket's login and the chat rows read them)
        val user = server.state.user("10001")
        // The member stored by logIn is changed in place and stored again, so its token stays
        // while the id, name and avatar fields are filled in.
        CurrentData.getDataStore().setMember(CurrentData.getDataStore().member.apply {
            id = user.id.toString()
            nickName = user.nickName
            // The s, m and b sizes all point at the same avatar URL.
            avatar = CoverBean().apply { s = "http://" + server.host() + "/static/avatar.png"; m = s; b = s }
        })
    }

    @After
    fun closeSocket() {
        // The singleton socket is shut down after each test, so the next test connects again as
        // its own user.
        SocketManager.getInstance().shutdown()
        // Clears the audio source set by toneMicrophone, so the next test does not record the
        // tone.
        ShadowAudioRecord.clearSource()
    }

    @Test
    fun aTypedTextIsSentAndThePartnersAnswerArrivesOnTheSocket() {
        // the remote config as SplashActivity stores it before it opens the main screen
        CurrentData.remoteConfig().set(HomeRequests.send(ConfigRequest())!!)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        UrlRouter.getInstance().openScheme(main, "zdhealth://room/into?targetId=10002",
            ChatCommentBean.UserBean("10002", "王老师", ""), true)
        // The chat is built from the intent that openScheme started from the main screen.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = { chat.findViewById<android.view.View>(R.id.rv_chat) }
        // Polls until the backend's push to 10001 reports more than zero, so typing starts only
        // after that.
        HomeRequests.await { server.im().push("10001", 1, null) > 0 }

        chat.findViewById<EditText>(R.id.et_input).setText("王老师，您好")
        HomeRequests.tap(chat.window.decorView, "发送")
        HomeRequests.awaitText("王老师，您好", list)
        assertTrue(HomeRequests.shownOnAPhone(chat, R.id.rv_chat, "王老师，您好"))
        // Exactly one message must be stored for this pair, so a text that was sent twice fails
        // the check.
        HomeRequests.await { server.state.chatMessages("10001", "10002").size == 1 }
        assertEquals("王老师，您好", server.state.chatMessages("10001", "10002")[0].body
            .getAsJsonObject("d").get("content").asString)

        partnerSends("10002", "10001", "您好，请讲")
        HomeRequests.awaitText("您好，请讲", list)
    }

    @Test
    fun theHomesAssistantOpensTheServiceDesksChat() {
        // The desk's id is read from the backend's state instead of being written into the test.
        val desk = server.state.imCustom
        // The desk's message is sent before the chat opens, so it can only appear through the
        // history that loads on opening.
        partnerSends(desk, "10001", "您好，想了解哪方面的咨询")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AssistantView(host).apply { addAction("home") }.findViewById<View>(R.id.iv_img).performClick()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        // the desk's account comes from the server: the chat is titled with its name, its conversation shows and a typed text goes to it
        HomeRequests.awaitText("咨询顾问") { chat.findViewById(R.id.tv_title) }
        HomeRequests.awaitText("您好，想了解哪方面的咨询") { chat.findViewById(R.id.rv_chat) }
        chat.findViewById<EditText>(R.id.et_input).setText("想找一位咨询师")
        chat.findViewById<View>(R.id.tv_send).performClick()
        // Passes once any stored message in the desk's conversation has 10001 as its sender.
        HomeRequests.await { server.state.chatMessages("10001", desk).any { it.fromId == "10001" } }
    }

    @Test
    fun theConversationSoFarIsShownWhenTheChatOpens() {
        // Sent before the chat exists, so it has to come from the history loaded when the chat
        // opens.
        partnerSends("10003", "10001", "上次说到睡眠")
        CurrentData.remoteConfig().set(HomeRequests.send(ConfigRequest())!!)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openScheme(host, "zdhealth://room/into?targetId=10003",
            ChatCommentBean.UserBean("10003", "陈倾听", ""), true)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        HomeRequests.awaitText("上次说到睡眠") { chat.findViewById<android.view.View>(R.id.rv_chat) }
    }

    @Test
    fun aConsultantsCardWithNoAreasShowsInTheChat() {
        // a style-1 card whose area list is there but empty
        consultantSends(server, "10003", "10001", "{\"messageType\":\"7\",\"d\":{\"summary\":\"睡眠调节专场\"," +
            "\"content\":\"陈倾听\",\"ext\":{\"style\":1,\"label\":\"二级\",\"areas\":[]}}}", "7")
        CurrentData.remoteConfig().set(HomeRequests.send(ConfigRequest())!!)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openScheme(host, "zdhealth://room/into?targetId=10003",
            ChatCommentBean.UserBean("10003", "陈倾听", ""), true)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        HomeRequests.awaitText("睡眠调节专场") { chat.findViewById<android.view.View>(R.id.rv_chat) }
    }

    @Test
    fun aPickedPictureIsUploadedAndSentAsAnImage() {
        val app = RuntimeEnvironment.getApplication()
        // Grants the camera and storage permissions up front, so picking a picture is not blocked
        // by a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // the device's type of a .jpg file, which the upload sends with it
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg")
        val picture = File(app.cacheDir, "photo.jpg")
        // Writes a 40×30 px bitmap as a JPEG at quality 90 into the cache directory, for the
        // picker to return.
        FileOutputStream(picture).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        CurrentData.remoteConfig().set(HomeRequests.send(ConfigRequest())!!)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openScheme(host, "zdhealth://room/into?targetId=10003",
            ChatCommentBean.UserBean("10003", "陈倾听", ""), true)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        HomeRequests.click(chat.window.decorView, "图片")
        val picker = shadowOf(chat).nextStartedActivityForResult
        // Answers the picker request with the file's URI, as though the user had chosen it.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))

        // The lambda is re-evaluated on each poll and keeps only messages whose body has
        // messageType "1".
        val images = { server.state.chatMessages("10001", "10003").filter { it.body.get("messageType").asString == "1" } }
        HomeRequests.await { images().isNotEmpty() }
        val sent = images()[0].body
        val link = sent.getAsJsonObject("d").get("fileurl").asString
        assertTrue(link.startsWith("http://" + server.host()))
        // The upload stored under the key after "/oss/" must hold at least one byte.
        assertTrue(server.state.social.uploads.getValue(link.substringAfter("/oss/")).isNotEmpty())
    }

    @Test
    fun aHeldVoiceRecordingIsUploadedAndSentWithItsDuration() {
        // the device's type of an .m4a file, and its microphone: a 440 Hz tone, read at the pace it is recorded
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("m4a", "audio/mp4")
        HomeRequests.toneMicrophone()
        CurrentData.remoteConfig().set(HomeRequests.send(ConfigRequest())!!)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlRouter.getInstance().openScheme(host, "zdhealth://room/into?targetId=10003",
            ChatCommentBean.UserBean("10003", "陈倾听", ""), true)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        // held for two seconds, then let go
        val record = chat.findViewById<View>(R.id.btn_record)
        // Both events use 0 for down time, event time and coordinates; only the action differs.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Waits until the timer reads 00:02 of a 01:00 limit before letting go.
        HomeRequests.awaitText("00:02/01:00") { chat.findViewById<View>(R.id.chat_voice) }
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))

        val voices = { server.state.chatMessages("10001", "10003").filter { it.body.get("messageType").asString == "2" } }
        HomeRequests.await { voices().isNotEmpty() }
        val sent = voices()[0].body.getAsJsonObject("d")
        // Two full seconds but fewer than three: 2000 to 2999 ms inclusive.
        assertTrue(sent.get("duration").asLong in 2000..2999)
        val link = sent.get("fileurl").asString
        assertTrue(link.startsWith("http://" + server.host()) && link.endsWith(".m4a"))
        // an MPEG-4 audio file holding at least a second and a half of the 44.1 kHz stereo sound
        val m4a = server.state.social.uploads.getValue(link.substringAfter("/oss/"))
        // Bytes 4 to 11 of an MPEG-4 file are the "ftyp" box name followed by its brand, here "M4A
        // " with a trailing space.
        assertEquals("ftypM4A ", String(m4a, 4, 8))
        // 44100 × 4 × 3 / 2 = 264600 bytes, that is 4 bytes per frame for 1.5 s; the file must be
        // larger than that.
        assertTrue(m4a.size > 44100 * 4 * 3 / 2)
    }

    /** The partner's own device sends a text over HTTP, as the app does. */
    private fun partnerSends(from: String, to: String, text: String) =
        consultantSends(server, from, to, "{\"messageType\":\"0\",\"d\":{\"content\":\"$text\"}}", "0")


    companion object {
        // Assigned in startBackend before any test runs, and read by logIn, partnerSends and the
        // assertions.
        private lateinit var server: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            server = LoopbackBackend.start()
        }
    }
}
