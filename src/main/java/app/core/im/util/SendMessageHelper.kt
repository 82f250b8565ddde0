/*
 * Sends a chat message by building an UploadBean of request parameters and passing it to
 * ChatCache. A single shared instance holds one pending upload. withVoices or withImages attach
 * media to it first. A send method then gives the message an id, stamps the current member as
 * sender and calls postMessage, which fills the parameters, hands the upload over and clears it.
 * Because each send uses up the pending upload, attach media right before each send.
 */
package app.core.im.util

import app.common.AppConstants
import app.health.util.AppDirectories
import app.listener2.UploadListener
import com.zendemex.health.task.ChatSwTokenTask
import com.zendemex.im.task.SendMessageRequest
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.bean.AppraisalImageBean
import com.zendemex.health.bean.UploadBean
import com.zendemex.health.bean.VoiceBean
import com.zendemex.im.entity.ChatCommentBean
import java.util.ArrayList
import java.util.UUID

/**
 * describe 发送聊天数据的逻辑
 * 数据上传->发送的逻辑
 */
@Suppress("deprecation")
class SendMessageHelper {

    /**
     * The pending upload shared by every caller of the single instance. If a send finds it null,
     * it creates an empty UploadBean(7, "") so plain text messages still have something to carry
     * their parameters.
     */
    var uploadBean: UploadBean? = null

    companion object {
        private var instance: SendMessageHelper? = null
            set(value) {
                field = value
            }

        @Synchronized
        fun getInstance(): SendMessageHelper {
            // Created lazily on the first call; @Synchronized stops two threads from each creating
            // their own instance.
            if (instance == null) {
                instance = SendMessageHelper()
            }
            return instance!!
        }
    }

    /**
     * This replaces any upload already pending. If withImages is then called before sending, it
     * replaces this one too, so only the last call's media is sent.
     */
    fun withVoices(voiceBeans: ArrayList<VoiceBean>): SendMessageHelper {
        uploadBean = UploadBean(7, "")
        uploadBean?.voices = voiceBeans
        return this
    }

    fun withImages(imageoBeans: ArrayList<AppraisalImageBean>): SendMessageHelper {
        uploadBean = UploadBean(7, "")
        uploadBean?.images = imageoBeans
        return this
    }

    /**
     * 发送私聊消息
     */
    fun sendPrivateMessage(chatFeedBean: ChatCommentBean, businessId: String, imType: String = AppConstants.DEFAULT_MODE.toString()) {
        if (uploadBean == null) {
            uploadBean = UploadBean(7, "")
        }
        chatFeedBean.fromId = CurrentData.getDataStore().member.id
        // The same UUID string becomes both the upload id and the message id, which links the
        // upload to its message.
        val id = UUID.randomUUID()
        uploadBean?.id = "" + id.toString()
        chatFeedBean.id = "" + id.toString()
        postMessage(chatFeedBean, businessId, imType)
    }

    /**
     * 发送消息（数据已经存在id）
     * 消息重发的逻辑
     */
    fun sendExistingIdMessage(chatFeedBean: ChatCommentBean, businessId: String, imType: String) {
        if (uploadBean == null) {
            uploadBean = UploadBean(7, "")
        }
        chatFeedBean.fromId = CurrentData.getDataStore().member.id
        // On a resend, the message keeps its existing id instead of getting a new UUID, so it
        // still matches what was sent before.
        uploadBean?.id = chatFeedBean.id
        postMessage(chatFeedBean, businessId, imType)
    }

    fun sendUpTokenMessage(chatFeedBean: ChatCommentBean, businessId: String) {
        val upTask = ChatSwTokenTask()
        upTask.addParams("channel", chatFeedBean.extBean.data.roomId)

        // The message is built and posted only inside onSuccess, after the token for the room's
        // channel comes back.
        HttpTool.start(upTask, object : Response<String> {
            override fun onSuccess(data: String?) {
                // The returned token is also cached as callToken before the message is built.
                AppDirectories.getInstance().callToken = data
                if (uploadBean == null) {
                    uploadBean = UploadBean(7, "")
                }
                chatFeedBean.extBean.data.token = data
                chatFeedBean.fromId = CurrentData.getDataStore().member.id
                val id = UUID.randomUUID()
                uploadBean?.id = "" + id.toString()
                chatFeedBean.id = "" + id.toString()
                postMessage(chatFeedBean, businessId, AppConstants.DEFAULT_MODE.toString())
            }
        })
    }

    /**
     * 提交数据：私聊
     */
    private fun postMessage(bean: ChatCommentBean, businessId: String, imType: String) {
        // The body parameter is the bean's toString(). roleType is read from the stored "roletype"
        // value and defaults to 0.
        uploadBean?.addParams("targetId", bean.targetId)
        uploadBean?.addParams("imType", imType)
        uploadBean?.addParams("messageType", bean.messageTyp)
        uploadBean?.addParams("body", bean.toString())
        uploadBean?.addParams("businessId", businessId)
        uploadBean?.addParams("statistics", bean.statistics.toString())
        uploadBean?.addParams("roleType", UserDefaults.getInstance().getValue("roletype", 0).toString())
        ChatCache.getInstance().sendMessage(uploadBean)
        // Clearing the upload after the handover stops the next send from reusing this one's id,
        // parameters or media.
        uploadBean = null
    }

    /**
     * Listeners are registered with ChatCache, not kept here, so they hear about uploads from
     * every sender that uses that cache.
     */
    fun addListener(listener: UploadListener<SendMessageRequest, Any>) {
        ChatCache.getInstance().addListener(listener)
    }

    fun removeListener(listener: UploadListener<SendMessageRequest, Any>) {
        ChatCache.getInstance().removeListener(listener)
    }
}
