/*
 * Loads the service calendar for DoctorViewModel on the IO dispatcher. A thrown error is turned
 * into a response by ApiException, and result codes 403, 1000, 1001 or 1002 log the account out,
 * post SystemEvent(1) and cancel the block. After handleResult the loading indicator is always
 * dismissed, and consultCalendarList is updated only on result 1 with non-null data.
 */
package com.zendemex.health.ui.custom.vm

import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.health.bean.ConsultCalendarBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun DoctorViewModel.loadServiceCalendar(params: MutableMap<String, String?>) {
    val response = withContext(Dispatchers.IO) {
        val response = try {
            // The cast gives the data the type MutableList<ConsultCalendarBean>?, and generic
            // erasure leaves it unchecked at runtime.
            HttpClient.holder.service.getAppServiceCalendar(params) as ResponseBean<MutableList<ConsultCalendarBean>?>
        } catch (e: Throwable) {
            val apiException = ApiException.from(e)
            EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, apiException.message))
            return@withContext apiException.toResponse()
        }
        // 403, 1000, 1001 and 1002 mean the login is no longer valid
        if (response.result != 403 && response.result != 1001 &&
            response.result != 1000 && response.result != 1002
        ) {
            return@withContext response
        }
        LogUtil.e("HealthRequest", "request auth invalid")
        AccountManager.getInstance().logout()
        EventBus.getDefault().post(SystemEvent(1))
        cancel()
        response
    }
    val body = handleResult(response)
    uiEvent.dismissLoadingEvent.postValue(true)
    if (body.result == 1 && body.data != null) {
        // On failure consultCalendarList keeps its previous value, unlike evaluationPage, which is
        // set to null.
        consultCalendarList.postValue(body.data)
    }
}
