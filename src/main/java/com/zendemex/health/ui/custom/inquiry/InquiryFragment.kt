package com.zendemex.health.ui.custom.inquiry

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.im.util.SendMessageHelper
import app.dialog.LoadingDialog
import app.listener2.UploadListener
import app.shared.core.chat.adapter.item.PacketItem
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.zendemex.base.common.config.GlobalConfig
import com.zendemex.base.common.constant.ArgKeys
import com.zendemex.health.R
import com.zendemex.health.bean.PictureItemBean
import com.zendemex.health.bean.ReportItemBean
import com.zendemex.health.bean.UploadBean
import com.zendemex.health.bean.event.ImEvent
import com.zendemex.health.framework.ui.IFragment
import com.zendemex.health.health_ui.common.HealthAdapter
import com.zendemex.health.im.PacketResponseBean
import com.zendemex.health.ui.base.BaseMainActivity
import com.zendemex.health.ui.custom.vm.InquiryViewModel
import com.zendemex.health.widget.inquiry.picture.PictureListView
import com.zendemex.im.entity.ChatCommentBean
import com.zendemex.im.entity.MessageExtBean
import com.zendemex.im.task.SendMessageRequest
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * 问诊聊天: the chat of an order's inquiry with the doctor. The route that opens it names the order
 * (orderId), the doctor's chat id (targetId), the page type (type) and how pictures go out
 * (isLocal, sendType). Messages go out through the IM sender, each row showing its upload; pictures
 * are uploaded first and wait in the picture row until sent; the top bar's report button reports
 * the doctor.
 */
class InquiryFragment : IFragment<InquiryViewModel>() {

    companion object {
        fun newInstance(originScheme: String?): InquiryFragment {
            val fragment = InquiryFragment()
            if (!originScheme.isNullOrEmpty() && originScheme != "null") {
                fragment.arguments = Bundle().apply { putString(ArgKeys.ORIGIN_SCHEME, originScheme) }
            }
            return fragment
        }
    }

    /** Hears the sending of this chat's messages and shows it on each message's row. */
    class OnProgressListener(val fragment: InquiryFragment) : UploadListener<SendMessageRequest, Any> {
        override fun onProgress(uploadBean: UploadBean?, progress: Float) {
            fragment.activity?.runOnUiThread { ProgressUpdater(this, uploadBean, progress).update() }
        }

        override fun onSuccess2(uploadBean: UploadBean?, result: Any?) {
            fragment.activity?.runOnUiThread { SuccessStatusUpdater(this, uploadBean).update() }
        }

        override fun onError(uploadBean: UploadBean?, throwable: Throwable?) {
            fragment.activity?.runOnUiThread { FailureStatusUpdater(this, uploadBean).update() }
        }
    }

    /** The page type of the route: 5 leaves the screen when the network is gone. */
    var inquiryType = 0

    /** Pictures are kept on the row even when their upload failed. */
    var isLocal = false

    /** 1: a picture joins the row once uploaded; else it shows at once and gets its path when uploaded. */
    var sendType = 0

    var pictureListView: PictureListView? = null

    private var targetId: String? = null
    private var mediaType = 0
    private var reportItems: List<ReportItemBean>? = null
    private var mAdapter: HealthAdapter? = null
    private var loadingDialog: LoadingDialog? = null
    private val progressListener = OnProgressListener(this)
    private val networkCheck = NetworkCheckRunnable(this)

    init {
        registerEventBus = true
    }

    override fun getLayoutId(): Int = R.layout.fragment_inquiry

    override fun getSelfArguments() {
        super.getSelfArguments()
        inquiryType = getArg("type", 0)
        isLocal = getArg("isLocal", false)
        sendType = getArg("sendType", 0)
        targetId = getArg("targetId", "")
    }

    override fun initUi() {
        super.initUi()
        viewModel.orderId = getArg("orderId", 0L)
        viewModel.groupId = getArg("groupId", targetId ?: "")
        val root = requireView()
        pictureListView = root.findViewById(R.id.picture_list)
        val recycler = root.findViewById<RecyclerView>(R.id.rv_inquiry)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        mAdapter = HealthAdapter(requireContext())
        recycler.adapter = mAdapter
        root.findViewById<View>(R.id.iv_add_picture).setOnClickListener { openPicturePicker() }
        root.findViewById<View>(R.id.tv_send_message).setOnClickListener { sendMessage() }
        SendMessageHelper.getInstance().addListener(progressListener)
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        viewModel.uiState.dialogMessage.observe(this, Observer { message ->
            if (message == "dismiss-dialog") {
                loadingDialog?.dismiss()
            } else {
                val dialog = loadingDialog ?: LoadingDialog(requireContext()).also { loadingDialog = it }
                if (!dialog.isShowing) dialog.show()
            }
        })
        viewModel.messageLiveData().observe(this, Observer { inquiry ->
            if (inquiry == null) {
                // the inquiry didn't load: check the network and try again
                view?.postDelayed(networkCheck, 3000)
            } else {
                (activity as? InquiryActivity)?.showReport(!targetId.isNullOrEmpty())
            }
        })
        viewModel.messages.observe(this, Observer { data ->
            mAdapter?.setItems(toPackets(data).map { PacketItem(it) })
        })
        Transformations.map(viewModel.reportLiveData()) { (it as? Number)?.toInt() ?: 0 }
            .observe(this, SelectionCountObserver(this))
        viewModel.reportOptions.observe(this, ReportListObserver(this))
    }

    override fun loadData() {
        viewModel.dialog.showLoading.trigger()
        viewModel.loadInquiry()
    }

    /** Loads the inquiry and its messages again. */
    fun reload() {
        viewModel.loadInquiry()
    }

    fun getAdapter(): HealthAdapter? = mAdapter

    /** The input bar: touches on it keep the keyboard up. */
    fun getTouchAreaView(): View? = view?.findViewById(R.id.ll_inquiry_input)

    fun getTargetId(): String? = targetId

    fun getMediaType(): Int = mediaType

    fun setMediaType(type: Int) {
        mediaType = type
    }

    fun getReportItems(): List<ReportItemBean>? = reportItems

    fun setReportItems(list: List<ReportItemBean>?) {
        reportItems = list
    }

    /** The report button: whether the doctor was already reported, then the report dialog. */
    fun onReportClick() {
        val id = targetId
        if (id.isNullOrEmpty()) return
        viewModel.checkReported(id)
    }

    /** Uploads the pictures chosen in the gallery; each joins the picture row. */
    fun uploadPictures(paths: List<String?>) {
        paths.forEach { path ->
            if (path.isNullOrEmpty() || path == "null") return@forEach
            val file = File(path)
            if (!file.exists() || file.length() == 0L) return@forEach
            if (!isLocal && sendType != 1) {
                pictureListView?.addItem(PictureItemBean(path, null, false))
            }
            viewModel.uiState.dialogMessage.postValue("上传中")
            viewModel.uploadFile("40001", file, path, PictureUploadListener(path, this), false)
        }
    }

    private fun openPicturePicker() {
        val activity = activity ?: return
        Matisse.from(activity)
            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
            .showSingleMediaType(true)
            .countable(true)
            .maxSelectable(GlobalConfig.MAX_PICTURE_COUNT)
            .capture(false)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f)
            .theme(R.style.Matisse_White)
            .forResult(1011)
    }

    /** Sends the uploaded pictures of the row, then the typed text, each as a message. */
    private fun sendMessage() {
        val input = view?.findViewById<EditText>(R.id.et_message) ?: return
        val text = input.text.toString().trim()
        val pictures = pictureListView?.getRemotePaths().orEmpty()
        if (text.isEmpty() && pictures.isEmpty()) return
        pictures.forEach { path -> send("1") { fileurl = path } }
        if (text.isNotEmpty()) send("0") { content = text }
        input.setText("")
        pictureListView?.clear()
    }

    private fun send(messageType: String, fill: MessageExtBean.() -> Unit) {
        val message = ChatCommentBean()
        message.messageType = messageType
        message.targetId = targetId
        message.extBean = MessageExtBean().apply(fill)
        message.status = 1
        SendMessageHelper.getInstance().sendPrivateMessage(message, viewModel.orderId.toString())
        addPacket(message)
    }

    private fun addPacket(message: ChatCommentBean) {
        val packet = PacketResponseBean<ChatCommentBean>()
        packet.data = message
        packet.creatTime = System.currentTimeMillis()
        mAdapter?.addItems(listOf(PacketItem(packet)))
        view?.findViewById<RecyclerView>(R.id.rv_inquiry)?.scrollToPosition((mAdapter?.itemCount ?: 1) - 1)
    }

    /** The messages of the group as packets: a list, or a page holding one under "list". */
    private fun toPackets(data: Any?): List<PacketResponseBean<ChatCommentBean>> {
        if (data == null) return emptyList()
        val gson = Gson()
        val tree = gson.toJsonTree(data)
        val array = when {
            tree.isJsonArray -> tree.asJsonArray
            tree.isJsonObject && tree.asJsonObject.get("list")?.isJsonArray == true -> tree.asJsonObject.getAsJsonArray("list")
            else -> return emptyList()
        }
        val type = object : TypeToken<List<PacketResponseBean<ChatCommentBean>>>() {}.type
        return gson.fromJson(array, type)
    }

    /** A chat packet from the socket: shown when the doctor of this inquiry sent it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImEvent(event: ImEvent) {
        if (event.status != BaseMainActivity.TYPE_MESSAGE) return
        @Suppress("UNCHECKED_CAST")
        val packet = event.`object` as? PacketResponseBean<JsonElement> ?: return
        val message = Gson().fromJson(packet.data, ChatCommentBean::class.java) ?: return
        if (message.fromId != targetId) return
        addPacket(message)
    }

    override fun onDestroyView() {
        view?.removeCallbacks(networkCheck)
        SendMessageHelper.getInstance().removeListener(progressListener)
        loadingDialog?.dismiss()
        super.onDestroyView()
    }
}
