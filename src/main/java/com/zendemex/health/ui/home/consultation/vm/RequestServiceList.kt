/*
 * Requests a doctor's service list on the IO dispatcher and returns the raw ResponseBean, so the
 * caller must check result itself. Transport errors come back as an error response. The
 * auth-failure codes clear stored data, post SystemEvent(1) and cancel.
 */
package com.zendemex.health.ui.home.consultation.vm

import app.health.util.HealthLog
import app.health.api.HealthApi
import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.health.bean.ConsultServiceBean
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun ConsultantDetailViewModel.requestServiceList(
    doctorId: String
): ResponseBean<MutableList<ConsultServiceBean?>?> {
    return withContext(Dispatchers.IO) {
        val response = try {
            // A null body fails at !! and is converted by the catch like any other error.
            HealthApi.consultApi.getConsultantServiceList(doctorId)!!
        } catch (throwable: Throwable) {
            Log.e("HealthRequest", "request error", throwable)
            val exception = ApiException.fromThrowable(throwable)

            EventBus.getDefault().post(
                ZhaoLogEvent(
                    "",
                    "",
                    1000,
                    exception.message
                )
            )

            // The type argument matches the declared return type, so this error bean can be
            // returned as it is.
            return@withContext exception.toResponse<MutableList<ConsultServiceBean?>?>()
        }
        // 异常数据处理
        if (response.result == 403
            || response.result == 1001
            || response.result == 1000
            || response.result == 1002
        ) {
            HealthLog.error("HealthRequest", "request auth invalid")
            CurrentData.dataStore.clear()
            EventBus.getDefault().post(SystemEvent(1))
            // For these codes the caller gets a CancellationException from withContext instead of
            // the response.
            this.cancel()
        }
        response
    }
}
