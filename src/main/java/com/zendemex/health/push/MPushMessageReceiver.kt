/*
 * Handles Xiaomi push callbacks. A tapped notification becomes an activity launch, and a
 * successful registration forwards the registration id to UmPushTool. The other overrides just
 * call the base receiver.
 */
package com.zendemex.health.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import com.zendemex.base.util.UmPushTool
import com.zendemex.health.ui.MainActivity

class MPushMessageReceiver:PushMessageReceiver() {
    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
        super.onReceivePassThroughMessage(context, message)
    }

    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        super.onNotificationMessageClicked(context, message)
        if (message!==null){
            val topic = message.topic
            val str = message.alias
            val strAcount = message.userAccount
            Log.d("mylog","onNotificationMessageClicked--alias is $str")
            val targeturl = message.extra

            // A tap leads somewhere only when the extra map has a "path" key; without it nothing
            // is opened.
            if (targeturl.containsKey("path")){
                val url = targeturl["path"]
                // A null or empty path falls back to MainActivity.
                if (url==null||url.isEmpty()){
                    if (context!==null) {
                        val intentMain = Intent(context, MainActivity::class.java)
                        // NEW_TASK is required because a receiver's Context is not an Activity.
                        intentMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intentMain)
                    }
                }else{
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("zendemex://skip?$url"))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    if (context!==null) {
                        context.startActivity(intent)
                    }
                }
            }

        }

    }

    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        super.onNotificationMessageArrived(context, message)
    }

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        super.onCommandResult(context, message)
    }

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        super.onReceiveRegisterResult(context, message)
        if (message!==null) {
            val command = message.command
            val stringList = message.commandArguments
            // Arguments are read by index behind size checks, so a short list yields null rather
            // than throwing.
            val cmdArg1 = if (stringList.size>0){stringList.get(0)}else{null}
            val cmdArg2 = if (stringList.size>1){stringList.get(1)}else{null}

            if (command.equals("register")) {
                // Only a result code of 0 passes the first argument, the logged regId, on.
                if (message.resultCode == 0L) {
                    Log.d("somao--", "onReceiveRegisterResult--regId is $cmdArg1")
                    UmPushTool().startChangeToken(cmdArg1,2)
                }
            }
        }
    }
}
