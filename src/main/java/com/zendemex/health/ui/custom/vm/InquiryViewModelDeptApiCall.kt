/*
 * Fetches the departments for one doctor on the IO dispatcher and returns the raw ResponseBean. A
 * thrown error becomes an ApiException, which is logged as a ZhaoLogEvent on EventBus with code
 * 1000 and returned as a response. Either result then passes the auth check below.
 */
package com.zendemex.health.ui.custom.vm

import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.Gson
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 获取科室
 */
suspend fun InquiryViewModel.deptByDoctorIdApiCall(
    urlPath: String,
    params: Map<String, String>?,
    doctorId: Long
): ResponseBean<Any> {
    return withContext(Dispatchers.IO) {
        try {
            // The service takes the id as text, so 42L is sent as "42".
            HttpClient.inquiryService().getDeptByDoctorId(doctorId.toString())
        } catch (throwable: Throwable) {
            var apiException =
                ApiException.fromThrowable(throwable)
            EventBus.getDefault().post(
                ZhaoLogEvent(
                    urlPath, if (params.isNullOrEmpty()
                    ) "" else Gson().toJson(params),
                    1000,
                    apiException.message
                )
            )
            return@withContext apiException.toResponse()
        }.also {
            // Result codes 403, 1000, 1001 and 1002 log the account out, post SystemEvent(1) and
            // cancel the scope of this withContext block.
            if (it.result == 403 || it.result == 1001 || it.result == 1000 || it.result == 1002) {
                LogUtil.e("HealthRequest", "request auth invalid")
                AccountManager.getInstance().logout()
                EventBus.getDefault().post(SystemEvent(1))
                cancel()
            }
        }

    }
}
