/*
 * Receives vivo push callbacks and only logs the registration id and pass-through messages.
 * onReceiveRegId does not call the base implementation.
 */
package com.zendemex.health.push

import android.content.Context
import com.vivo.push.model.UnvarnishedMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver
import com.zendemex.base.util.Loger

class VPushMessageReceiver : OpenClientPushMessageReceiver() {
    override fun onReceiveRegId(context: Context?, regId: String?) {
        Loger.e("somao--","onReceiveRegId--vivo reqId is $regId")
    }

    override fun onTransmissionMessage(
        context: Context?,
        unvarnishedMessage: UnvarnishedMessage?
    ) {
        super.onTransmissionMessage(context, unvarnishedMessage)
        Loger.e("somao--","vivo UPSNotificationMessage is $unvarnishedMessage")
    }
}
