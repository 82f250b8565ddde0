package com.zendemex.health.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.sdk.android.push.MiPushBroadcastReceiver
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.zendemex.health.ui.MainActivity

/**
 * 小米推送的广播接收器
 */
class AliMPushMessageReceiver : MiPushBroadcastReceiver() {

    /**
     * 通知被点击时的回调函数。
     * param context 应用的上下文。
     * param message 从服务器端推送的消息。
     */
    override fun onNotificationMessageClicked(
        context: Context?,
        message: MiPushMessage?
    ) {
        super.onNotificationMessageClicked(context, message)
        if (message != null) {
            val topic = message.topic
            val messageAlias = message.alias
            val userAccount = message.userAccount
            val clickLog = "AliMPushMessageReceiver---onNotificationMessageClicked--alias is $messageAlias"
            // 根据消息中的path跳转页面
            val extra = message.extra
            // Both branches need the key to be present, so an absent key and an empty value are
            // handled differently.
            if (extra.containsKey("path")) {
                val path = extra["path"]
                if (path.isNullOrEmpty()) {
                    // NEW_TASK is required here because the activity is started from a receiver
                    // context, not from an activity.
                    context?.startActivity(
                        Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("zendemex://skip?${path}"))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context?.startActivity(intent)
                }
            }
        }
    }

    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        super.onNotificationMessageArrived(context, message)
        val arrivedLog = "AliMPushMessageReceiver---onNotificationMessageArrived--p1 is $message"
    }

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        super.onReceiveRegisterResult(context, message)
        message?.run {
            val command = getCommand()
            val arguments = getCommandArguments()
            // Each argument is read only when the list is long enough, so a short or null list
            // yields nulls. When the result code is 0, the first argument is taken as the
            // registration id.
            val cmdArg1 = if (arguments != null && arguments.isNotEmpty()) arguments[0] else null
            val cmdArg2 = if (arguments != null && arguments.size > 1) arguments[1] else null
            if ("register" == command) {
                if (getResultCode().toInt() == 0) {
                    val registerLog = "AliMPushMessageReceiver---onReceiveRegisterResult--regId is $cmdArg1"
                }
            }
        }
    }

    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
        super.onReceivePassThroughMessage(context, message)
    }

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        super.onCommandResult(context, message)
    }

    companion object {
        /**
         * AliPushChannelRegisterService also uses this tag for its logs.
         */
        const val TAG = "aliPush"
    }
}
