/*
 * Builds private IM message uploads and queues them on ImSendMessageManager. The shared helper
 * holds one pending UploadBean. creatVoiceBody or creatImageBody fills it with attachments. A send
 * or revert call then sets its id and request parameters, queues it and clears the field, so each
 * body goes out with one message. sendPrivateUpTokenMessage first fetches a token for the
 * message's room over HTTP and continues the same way in its success callback. Upload progress
 * comes back through listeners registered on the same manager.
 */
package com.zendemex.im.util

import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.statistics.Constant
import com.zendemex.base.util.CommonConfig
import com.zendemex.health.bean.AppraisalImageBean
import com.zendemex.health.bean.UploadBean
import com.zendemex.health.bean.VoiceBean
import com.zendemex.health.listener.OnUploadProgressListener
import com.zendemex.health.task.ChatSwTokenTask
import com.zendemex.im.entity.ChatCommentBean
import com.zendemex.im.task.ImSendMessageManager
import com.zendemex.im.task.SendMessageRequest
import java.util.UUID

class SendMessageHelper {

    companion object {
        private var instance: SendMessageHelper? = null
        private fun setInstance(sendMessaggHelper: SendMessageHelper) {
            this.instance = sendMessaggHelper
        }

        private fun getInstance(): SendMessageHelper? {
            if (this.instance == null) {
                instance = SendMessageHelper()
            }
            return this.instance
        }

        @Synchronized
        fun get(): SendMessageHelper {
            return this.getInstance()!!
        }
    }

    /**
     * Pending upload body; each send or revert creates a plain one if none is pending and sets the
     * field back to null once it is queued.
     */
    var uploadBean: UploadBean? = null

    /**
     * Replaces any pending body not yet sent and returns this so a send call can be chained.
     */
    fun creatVoiceBody(voiceBeans: ArrayList<VoiceBean>): SendMessageHelper {
        uploadBean = UploadBean(7, "").also {
            it?.setVoices(voiceBeans)
        }
        return this
    }

    fun creatImageBody(imageoBeans: ArrayList<AppraisalImageBean>): SendMessageHelper {
        uploadBean = UploadBean(7, "").also {
            it?.setImages(imageoBeans)
        }
        return this
    }

    fun sendPrivateUpTokenMessage(chatFeedBean: ChatCommentBean, businssId: String) {
        ChatSwTokenTask().apply {
            val extBean = chatFeedBean.extBean
            this.addParams("channel", extBean.data.roomId)
            // uploadBean is read when the response arrives, not when this method is called.
            HttpTool.start(this, object : Response<String> {
                override fun onSuccess(swToken: String?) {
                    // The token is stored both globally and in the message's ext data before the
                    // message is serialised into the body.
                    CommonConfig.getInstance().swToken = swToken
                    if (uploadBean == null) {
                        uploadBean = UploadBean(7, "")
                    }

                    val extBean = chatFeedBean.extBean

                    extBean.data.token = swToken

                    chatFeedBean.fromId = CurrentData.user().memberBean.id

                    val uuid = UUID.randomUUID()
                    // The same fresh UUID goes on the upload and the message, tying the queued
                    // request to that message.
                    this@SendMessageHelper.uploadBean?.id = "" + uuid.toString()
                    chatFeedBean.id = "" + uuid.toString()


                    upLoadMessage(chatFeedBean, businssId)
                }
            })
        }
    }

    /**
     * 撤回消息至后台
     *
     * @param chatFeedBean 消息
     * @param businssId  关联id
     */
    fun revertPrivateMessage(chatFeedBean: ChatCommentBean,  businssId: String) {
        if (uploadBean == null) {
            uploadBean = UploadBean(7, "")
        }

        chatFeedBean.fromId = CurrentData.user().memberBean.id

        // A revert reuses the message's existing id instead of generating a new one.
        uploadBean?.id = chatFeedBean.id

        upLoadMessage( chatFeedBean, businssId)
    }

    fun sendPrivateMessage(chatFeedBean: ChatCommentBean, businssId: String) {
        if (uploadBean == null) {
            uploadBean = UploadBean(7, "")
        }

        chatFeedBean.fromId = CurrentData.user().memberBean.id

        val uuid = UUID.randomUUID()
        uploadBean?.id = "" + uuid.toString()
        chatFeedBean.id = "" + uuid.toString()

        upLoadMessage( chatFeedBean, businssId)
    }




    fun setListener(listener: OnUploadProgressListener<SendMessageRequest, Any>) {
        ImSendMessageManager.getInstance().register(listener)
    }

    fun unListener(listener: OnUploadProgressListener<SendMessageRequest, Any>) {
        ImSendMessageManager.getInstance().unregister(listener)
    }

    private fun upLoadMessage(chatFeedBean: ChatCommentBean, businssId: String) {
        // Every caller creates uploadBean first, so these calls and the add below always act on a
        // body.
        uploadBean?.addParams("targetId", chatFeedBean.targetId)
        uploadBean?.addParams("imType", "" + Constant.PRIVATE_IM.toString())

        uploadBean?.addParams("messageType", chatFeedBean.messageTyp)

        // The whole message is sent as its toString form in the "body" parameter.
        uploadBean?.addParams("body", chatFeedBean.toString())

        uploadBean?.addParams("businessId", businssId)

        ImSendMessageManager.getInstance().add(uploadBean)

        // Clearing here makes an attachment body go out with exactly one message.
        uploadBean = null
    }
}
