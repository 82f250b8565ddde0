/*
 * Loads a doctor registration order detail on the IO dispatcher, sending outerParams and returning
 * the response typed as DoctorRegisterOrderDetailBean. On auth failure codes it logs the user out,
 * broadcasts SystemEvent(1) and cancels its scope. On any throwable it posts a ZhaoLogEvent and
 * returns an error response built from ApiException.
 */
package com.zendemex.health.ui.custom.vm

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.Gson
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import com.zendemex.health.bean.DoctorRegisterOrderDetailBean
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * params and outerParams are separate: only outerParams reach the request, and only params appear
 * in the error log, so the logged body can differ from what was sent.
 */
class GetDoctorRegisterOrderDetailApiCall(
    private val urlPath: String,
    private val params: Map<String, Any>?,
    private val outerParams: HashMap<String, Any>
) {

    suspend operator fun invoke(): ResponseBean<DoctorRegisterOrderDetailBean?> =
        withContext(Dispatchers.IO) {
            try {
                HttpClient.instance.apiService().getDoctorRegisterOrderDetail(outerParams).apply {
                    // Auth failure codes: drop the session and stop the request scope
                    if (result == 403 || result == 1001 || result == 1000 || result == 1002) {
                        LogUtil.e("HealthRequest", "request auth invalid")
                        AccountManager.getInstance().logout()
                        EventBus.getDefault().post(SystemEvent(1))
                        this@withContext.cancel()
                    }
                }
            } catch (throwable: Throwable) {
                val apiException = ApiException.from(throwable)
                EventBus.getDefault().post(
                    ZhaoLogEvent(
                        urlPath,
                        if (params.isNullOrEmpty()) "" else Gson().toJson(params),
                        1000,
                        apiException.message
                    )
                )
                // Returning the converted exception means invoke does not throw on request
                // failures. The logged code is always the fixed 1000, not a code taken from the
                // exception.
                apiException.toResponse()
            }
        }
}
