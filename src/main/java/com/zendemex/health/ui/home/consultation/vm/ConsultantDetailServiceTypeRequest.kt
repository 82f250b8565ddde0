/*
 * Requests service info from the consult API and treats certain result codes as an expired login.
 * Any thrown error is logged, reported as a ZhaoLogEvent and turned into a response value.
 */
package com.zendemex.health.ui.home.consultation.vm

import com.zendemex.health.bean.ServiceItemBean
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import app.health.api.HealthApi
import app.health.util.HealthLog
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

suspend fun CoroutineScope.requestServiceType(params: MutableMap<String, String>) = try {
    // A null body throws here and lands in the catch below.
    val bean = HealthApi.consultApi.getServiceInfo(params)!!
    // These result codes mean the login is no longer valid
    if (bean.result == 403 ||
        bean.result == 1001 ||
        bean.result == 1000 ||
        bean.result == 1002
    ) {
        HealthLog.error("HealthRequest", "request auth invalid")
        CurrentData.dataStore.clear()
        EventBus.getDefault()
            .post(SystemEvent(1))
        // cancel() doesn't throw, so bean is still returned after this.
        cancel()
    }
    bean
} catch (e: Throwable) {
    Log.e("HealthRequest", "request error", e)
    val exception = ApiException.from(e)
    EventBus.getDefault().post(
        ZhaoLogEvent(
            "",
            "",
            1000,
            exception.message
        )
    )
    // Callers receive a response object, not an exception.
    exception.toResponse<MutableList<ServiceItemBean?>?>()
}
