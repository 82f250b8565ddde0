package com.zendemex.im.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.frame.AudioFrame
import app.chat.logic.ChatLogic
import app.course.subject.view.ActivityProvider
import app.health.api.HealthApi
import app.im.socket.SocketManager
import app.notification.PlayerManager
import com.google.gson.JsonElement
import com.ixrorel.basic.gson.GsonUtil
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.media.ffmeng.audio.M4aCodec
import com.ixrorel.basic.utils.FileUtil
import com.ixrorel.basic.utils.ThreadOffice
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R
import com.zendemex.health.api.apiCall
import com.zendemex.health.audio.play.MyFloatWindowUtil
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.AppraisalImageBean
import com.zendemex.health.bean.VoiceBean
import com.zendemex.health.bean.event.ImEvent
import com.zendemex.health.im.PacketResponseBean
import com.zendemex.health.ui.base.BaseMainActivity
import com.zendemex.im.adapter.ChatAdapter
import com.zendemex.im.entity.ChatCommentBean
import com.zendemex.im.entity.MessageExtBean
import com.zendemex.im.task.GroupUserTask
import com.zendemex.im.task.MessageListTask
import com.zendemex.im.util.SendMessageHelper
import com.zendemex.im.widget.ChatMoreWidget
import com.zendemex.im.widget.ChatVoiceWidget
import com.zhihu.matisse.Matisse
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.EOFException
import java.io.File
import java.io.RandomAccessFile

/**
 * The chat with one partner: a consultant or listener (start 0), the service desk (1), the AI
 * helper (6) and the other entries BaseMainActivity opens (4, 5). Messages go up over HTTP
 * (SendMessageHelper) and come down the IM socket; BaseMainActivity, the one 10305 listener,
 * hands them on as ImEvent.
 */
class ChatActivity : IActivity(), ActivityProvider {

    companion object {
        const val KEY_START = "start"
        const val KEY_TARGET_ID = "targetId"
        const val KEY_USER = "user"
        const val KEY_FROM_ROOM = "fromRoom"
        const val KEY_INTENTION = "intention"
        const val KEY_DOCTOR_ID = "doctorId"

        /** True while a robot row plays its typing animation (the text and gif rows set it). */
        var isAnimPlaying = false

        /** The AI helper's entry: its history is kept on the device. */
        const val START_ROBOT = 6

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, start: Int, targetId: String?, user: ChatCommentBean.UserBean?, fromRoom: Boolean = false) {
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra(KEY_START, start)
            intent.putExtra(KEY_TARGET_ID, targetId)
            intent.putExtra(KEY_USER, user)
            intent.putExtra(KEY_FROM_ROOM, fromRoom)
            context.startActivity(intent)
        }

        /** From a consultant's page: the order intention goes along with the chat. */
        @JvmStatic
        fun start(context: Context, intention: String?, start: Int, targetId: String?) {
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra(KEY_START, start)
            intent.putExtra(KEY_TARGET_ID, targetId)
            intent.putExtra(KEY_INTENTION, intention)
            context.startActivity(intent)
        }

        /** From a consultant's booking page, which knows their doctorId: the chat is with the consultant's user account. */
        @JvmStatic
        fun startWithDoctor(context: Context, doctorId: String, start: Int, nickName: String?) {
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra(KEY_START, start)
            intent.putExtra(KEY_DOCTOR_ID, doctorId)
            intent.putExtra(KEY_USER, ChatCommentBean.UserBean(null, nickName, null))
            context.startActivity(intent)
        }
    }

    lateinit var chatAdapter: ChatAdapter
    private lateinit var chatLogic: ChatLogic
    private lateinit var recyclerView: RecyclerView
    private val viewModel by lazy { ViewModelProvider(this)[ChatViewModel::class.java] }

    private var start = 0
    private var targetId: String? = null
    private var partner: ChatCommentBean.UserBean? = null
    private var intention: String? = null
    private var doctorId: String? = null

    override fun initLayout(): Int = R.layout.activity_chat

    override fun initView() {
        start = intent.getIntExtra(KEY_START, 0)
        targetId = intent.getStringExtra(KEY_TARGET_ID)
        partner = intent.getParcelableExtra(KEY_USER)
        intention = intent.getStringExtra(KEY_INTENTION)
        doctorId = intent.getStringExtra(KEY_DOCTOR_ID)

        findViewById<TextView>(R.id.tv_title).text = partner?.nickname ?: ""
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }

        recyclerView = findViewById(R.id.rv_chat)
        recyclerView.layoutManager = LinearLayoutManager(this)
        chatAdapter = ChatAdapter(this)
        recyclerView.adapter = chatAdapter

        val input = findViewById<EditText>(R.id.et_input)
        findViewById<View>(R.id.tv_send).setOnClickListener {
            val text = input.text.toString().trim()
            if (text.isNotEmpty()) {
                sendText(text)
                input.setText("")
            }
        }
        findViewById<ChatVoiceWidget>(R.id.chat_voice).setListener(object : ChatVoiceWidget.RecordListener {
            override fun onStart() {
                PlayerManager.getInstance().pause()
            }

            override fun onRecordFinished(file: File, duration: Long) {
                sendVoice(file, duration)
            }
        })

        chatLogic = ChatLogic(this, this)
        chatLogic.registerHistoryCallback(this)
        viewModel.imCustomData.observe(this) { custom ->
            targetId = custom?.bindId
            loadHistory()
        }
        viewModel.reportData.observe(this) { list ->
            if (list != null) {
                chatLogic.showReportDialog(list.toMutableList(), 1)
            }
        }
    }

    override fun onRequestData() {
        SocketManager.getInstance().ensureConnected()
        showSimpleLoading()
        if (start == START_ROBOT) {
            chatLogic.getAllHistory()
        } else if (doctorId != null) {
            // the consultant's user id, as their profile gives it (ConsultantHomeActivity.userId)
            lifecycleScope.launch {
                targetId = apiCall { HealthApi.getConsultApi().getConsultantDetails(doctorId!!) }.data?.consultantVo?.userId
                partner?.user_id = targetId
                loadHistory()
            }
        } else if (targetId == null) {
            // the service desk's chat opened with no partner (the home's AssistantView): the desk's account is asked for
            viewModel.getAssistantId(start.toString())
        } else {
            loadHistory()
        }
    }

    /** The conversation with targetId from the server, newest first there, oldest first here. */
    private fun loadHistory() {
        if (partner == null) {
            loadPartner()
        }
        val task = MessageListTask()
        task.addParams("targetId", targetId)
        HttpTool.start(task, object : Response<ResponseDataBeanInt<PacketResponseBean<ChatCommentBean>>> {
            override fun onSuccess(page: ResponseDataBeanInt<PacketResponseBean<ChatCommentBean>>?) {
                val list = page?.list
                if (list.isNullOrEmpty()) {
                    onDataLoaded()
                } else {
                    onHistoryLoaded(list.reversed())
                }
            }

            override fun onFailure(code: Int, msg: String?) {
                onDataLoaded()
            }
        })
    }

    /** A chat opened with an id alone is titled with the name the IM gives that id among the conversation's users. */
    private fun loadPartner() {
        val task = GroupUserTask()
        task.addParams("targetId", targetId)
        HttpTool.start(task, object : Response<List<ChatCommentBean.UserBean>> {
            override fun onSuccess(users: List<ChatCommentBean.UserBean>?) {
                partner = users?.firstOrNull { it.user_id == targetId } ?: return
                findViewById<TextView>(R.id.tv_title).text = partner!!.nickname
            }
        })
    }

    fun onHistoryLoaded(list: List<PacketResponseBean<ChatCommentBean>>) {
        chatAdapter.addAll(list)
        chatAdapter.notifyDataSetChanged()
        onDataLoaded()
    }

    fun onDataLoaded() {
        dismissSimpleLoading()
        scrollToBottom()
    }

    /** Music started from a card in the chat: the float play bar comes forward. */
    fun showFloatWindow() {
        MyFloatWindowUtil.getInstance().updateVisibility(true, 0)
    }

    /** A voice message is about to play: the music stops first. */
    fun onVoiceItemClick() {
        PlayerManager.getInstance().pause()
    }

    /** The report dialog's choice (its type id) and words about the partner of this chat. */
    fun reportMessage(reason: String, content: String) {
        viewModel.report(targetId ?: "", partner?.nickname ?: "", reason.toIntOrNull() ?: 0, "im", content)
    }

    /** A chat packet from the socket (via BaseMainActivity): shown when it comes from the partner. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImEvent(event: ImEvent) {
        if (event.status != BaseMainActivity.TYPE_MESSAGE && event.status != BaseMainActivity.TYPE_CALL_EXTRA) {
            return
        }
        @Suppress("UNCHECKED_CAST")
        val packet = event.`object` as? PacketResponseBean<JsonElement> ?: return
        val message = GsonUtil.createGson().fromJson(packet.data, ChatCommentBean::class.java) ?: return
        if (message.fromId != targetId) {
            return
        }
        addMessage(message)
    }

    private fun sendText(text: String) {
        val message = newMessage("0")
        message.extBean.content = text
        SendMessageHelper.get().sendPrivateMessage(message, intention ?: "")
        addMessage(message)
    }

    /** The recording (the recorder's .lvm frames) goes out encoded as an .m4a, as RecordActivity saves one; durations in ms. */
    private fun sendVoice(file: File, duration: Long) {
        Observable.fromCallable { encodeM4a(file) }
            .subscribeOn(Schedulers.from(ThreadOffice.getDefault()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ m4a ->
                val voice = VoiceBean()
                voice.playUrl = m4a.absolutePath
                voice.duration = duration
                val message = newMessage("2")
                message.extBean.fileurl = m4a.absolutePath
                message.extBean.duration = duration.toString()
                SendMessageHelper.get().creatVoiceBody(arrayListOf(voice)).sendPrivateMessage(message, intention ?: "")
                addMessage(message)
            }, Throwable::printStackTrace)
    }

    private fun encodeM4a(lvm: File): File {
        val target = FileUtil().getExternalCacheFile(this, "voice", System.currentTimeMillis().toString() + ".m4a")
        val codec = M4aCodec(44100, 2, 128 * 1000)
        codec.setOutput(target.path)
        codec.start()
        RandomAccessFile(lvm, "r").use { reader ->
            try {
                while (true) {
                    val frame = AudioFrame()
                    frame.readFrom(reader)
                    // the end frame
                    if (frame.length <= 0) {
                        break
                    }
                    codec.offer(frame.data, frame.length, 0F, 0)
                }
            } catch (end: EOFException) {
                // the recorder is still writing its last frames as the widget hands the file on: what it wrote is the recording
            }
        }
        codec.close()
        return target
    }

    /** Pictures from ChatMoreWidget's picker (PICK_REQUEST_CODE) or camera (CAPTURE_REQUEST_CODE) go out as image messages. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            ChatMoreWidget.PICK_REQUEST_CODE -> Matisse.obtainPathResult(data).forEach { sendImage(it) }
            ChatMoreWidget.CAPTURE_REQUEST_CODE -> sendImage(findViewById<ChatMoreWidget>(R.id.chat_more).getCamerFile().path)
        }
    }

    private fun sendImage(path: String) {
        val message = newMessage("1")
        message.extBean.fileurl = path
        message.extBean.cover = path
        SendMessageHelper.get().creatImageBody(arrayListOf(AppraisalImageBean(path))).sendPrivateMessage(message, intention ?: "")
        addMessage(message)
    }

    private fun newMessage(messageType: String): ChatCommentBean {
        val member = CurrentData.getDataStore().member
        return ChatCommentBean().apply {
            messageTyp = messageType
            targetId = this@ChatActivity.targetId
            fromId = member?.id
            userBean = ChatCommentBean.UserBean(member?.id, member?.nickName, member?.avatar?.m)
            extBean = MessageExtBean()
        }
    }

    private fun addMessage(message: ChatCommentBean) {
        val packet = PacketResponseBean<ChatCommentBean>()
        packet.type = 10305
        packet.creatTime = System.currentTimeMillis()
        packet.data = message
        chatAdapter.add(packet)
        chatAdapter.notifyItemInserted(chatAdapter.itemCount - 1)
        scrollToBottom()
    }

    private fun scrollToBottom() {
        if (chatAdapter.itemCount > 0) {
            recyclerView.scrollToPosition(chatAdapter.itemCount - 1)
        }
    }
}
