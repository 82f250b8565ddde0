/*
 * Requests the available coupons for params and hands the response back to the caller. It uses the
 * same auth-code and exception handling as the other consultation tasks, but it does not switch
 * dispatchers.
 */
package com.zendemex.health.ui.home.consultation.vm

import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.health.bean.CouponBean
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

class CouponDetailApiCall(
    private val params: Map<String, String>
) {
    suspend fun apiCall(
        iCoroutineScope: CoroutineScope
    ): ResponseBean<MutableList<CouponBean>?> {
        // There is no withContext here, so the request runs on whatever dispatcher the caller
        // uses.
        return try {
            val response = HealthApi.getConsultApi().getAvailableCoupons(params)!!
            // On an auth code the caller's own iCoroutineScope is cancelled, yet the response is
            // still returned.
            if (response.result == 403 || response.result == 1001 || response.result == 1000 ||response.result == 1002) {
                HealthLog.error("HealthRequest", "request auth invalid")
                CurrentData.dataStore.clear()
                EventBus.getDefault().post(SystemEvent(1))
                iCoroutineScope.cancel()
            }
            response
        } catch (e: Throwable) {
            Log.e("HealthRequest", "request error", e)
            val responseBean = ApiException.from(e)
            EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, responseBean.message))
            responseBean.toResponse<MutableList<CouponBean>?>()
        }
    }
}
