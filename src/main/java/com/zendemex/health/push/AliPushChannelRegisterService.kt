/*
 * A started, not bound, service that sets up the Alibaba cloud push channel once and then stops
 * itself. onCreate first checks the storage read permission. With it, a worker thread initialises
 * the push SDK, takes its CloudPushService and registers. The register callbacks log the device id
 * or the error before stopping the service.
 */
package com.zendemex.health.push

import android.Manifest
import android.app.Service
import android.content.Intent
import app.health.util.HealthLog
import app.health.util.PermissionUtils
import com.alibaba.sdk.android.push.CloudPushService
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory

/**
 * 注册阿里云推送通道
 */
class AliPushChannelRegisterService : Service() {
    /**
     * Returning null means clients cannot bind; the service runs only when it is started.
     */
    override fun onBind(intent: Intent?): Nothing? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // The service stops at once when hasPermissions returns false. Push setup runs only
        // otherwise.
        if (!PermissionUtils.hasPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))) {
            stopSelf()
        } else {
            // onCreate runs on the main thread, so initialisation and registration run on a
            // separate thread, in that order.
            val thread = Thread {
                PushServiceFactory.init(applicationContext)
                val cloudPushService: CloudPushService = PushServiceFactory.getCloudPushService()
                cloudPushService.setLogLevel(2)
                cloudPushService.register(applicationContext, object : CommonCallback {
                    override fun onSuccess(response: String) {
                        HealthLog.error(AliMPushMessageReceiver.TAG,"AliPushChannelRegisterService------init cloudChannel success----id is ${cloudPushService.getDeviceId()}")
                        // The service stops itself once registration completes, on success
                        // or failure.
                        stopSelf()
                    }

                    // A failure is only logged before the service stops; registration is not
                    // retried here.
                    override fun onFailed(errorCode: String, errorMessage: String) {
                        HealthLog.error(AliMPushMessageReceiver.TAG,"AliPushChannelRegisterService------init cloudChannel failed -- errorCode:$errorCode -- errorMessage:$errorMessage")
                        stopSelf()
                    }
                })
            }
            thread.start()
        }
    }
}
