/*
 * Requests a patient's treatment list and turns every outcome into a ResponseBean. Exceptions are
 * logged over EventBus and converted to a response. Auth-failure result codes force logout and a
 * system event.
 */
package com.zendemex.health.ui.custom.vm

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.Gson
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import lib.shared.base.util.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus

internal suspend fun CoroutineScope.apiCallTreatmentListByPatientId(
    params: MutableMap<String, String?>?,
    patientId: Int
): ResponseBean<*> {
    val urlPath = ""
    val bean = try {
        // The integer id is passed to the service in its string form.
        HttpClient.retrofit.apiService().getTreatmentListByPatientId(patientId.toString())
    } catch (throwable: Throwable) {
        val exception = ApiException.from(throwable)
        EventBus.getDefault().post(
            ZhaoLogEvent(
                urlPath,
                if (params.isNullOrEmpty()) "" else Gson().toJson(params),
                1000,
                exception.message
            )
        )
        // This early return bypasses the result-code check below.
        return exception.toResponse<Any>()
    }
    // Codes 403, 1000, 1001 and 1002 all take the logout path; any other result, success or
    // failure, is returned untouched.
    if (bean.result == 403 ||
        bean.result == 1001 ||
        bean.result == 1000 ||
        bean.result == 1002
    ) {
        LogUtil.e(
            "HealthRequest",
            "request auth invalid"
        )
        AccountManager.getInstance().logout()
        // 用户数据失效，自动注销
        EventBus.getDefault()
            .post(SystemEvent(1))
        cancel()

    }
    return bean
}
