/*
 * Receives Huawei HMS push messages and only logs each one after the base class handles it.
 */
package com.zendemex.health.push

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.zendemex.base.util.Loger

class HPushMessageService : HmsMessageService(){

    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        Loger.e("somao--","hw message is $message")

    }
}
