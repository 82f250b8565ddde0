package app.core.im.util

import app.listener2.UploadListener
import com.zendemex.health.bean.UploadBean
import com.zendemex.health.listener.OnUploadProgressListener
import com.zendemex.im.entity.ChatCommentBean
import com.zendemex.im.task.ImSendMessageManager
import com.zendemex.im.task.SendMessageRequest
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The chat's sending queue and the senders seen in it: messages go out through
 * ImSendMessageManager (media first, then /im/user/sendMessage), and listeners hear each upload's
 * progress and result.
 */
class ChatCache {

    private val users = HashMap<String, ChatCommentBean.UserBean>()
    private val listeners = HashMap<UploadListener<SendMessageRequest, Any>, OnUploadProgressListener<SendMessageRequest, Any>>()

    companion object {
        private val cache by lazy { ChatCache() }

        @JvmStatic
        fun getInstance(): ChatCache = cache
    }

    fun putUser(user: ChatCommentBean.UserBean) {
        users[user.user_id] = user
    }

    /** The sender known under this id, or null. */
    fun getUser(id: String?): ChatCommentBean.UserBean? = users[id]

    fun sendMessage(uploadBean: UploadBean?) {
        ImSendMessageManager.getInstance().add(uploadBean)
    }

    fun addListener(listener: UploadListener<SendMessageRequest, Any>) {
        val bridge = object : OnUploadProgressListener<SendMessageRequest, Any> {
            override fun onStart(disposable: Disposable, bean: UploadBean) = listener.onSubscribed(disposable, bean)
            override fun onProgressChanged(bean: UploadBean, progress: Float) = listener.onProgress(bean, progress)
            override fun onSuccess(bean: UploadBean, result: Any?) = listener.onSuccess2(bean, result)
            override fun onFailure(bean: UploadBean, throwable: Throwable) = listener.onError(bean, throwable)
        }
        listeners[listener] = bridge
        ImSendMessageManager.getInstance().register(bridge)
    }

    fun removeListener(listener: UploadListener<SendMessageRequest, Any>) {
        listeners.remove(listener)?.let { ImSendMessageManager.getInstance().unregister(it) }
    }
}
