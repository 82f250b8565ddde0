/*
 * Fetches product coupons for params on the IO dispatcher and publishes the coupon data through
 * productCouponDetail. Transport errors become an error response built by ApiException. The
 * auth-failure result codes instead clear stored data, post SystemEvent(1) and cancel.
 */
package com.zendemex.health.ui.home.consultation.vm

import com.zendemex.health.bean.PayCouponBean
import app.health.util.HealthLog
import app.health.api.HealthApi
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

suspend fun ConsultantDetailViewModel.loadProductCouponDetail(
    params: Map<String, String>
) {

    val bean = handleResponse(
        withContext(Dispatchers.IO) {
            val response = try {
                // A null body fails at !! and is caught below like any other transport error.
                HealthApi.consultApi.getProductionCoupons(params)!!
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

                // Returning early skips the result-code check, so only a response from the server
                // can start the logout path.
                return@withContext exception.toResponse<PayCouponBean?>()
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
                this.cancel()
            }
            response
        }
    )
    // Only result 1 with non-null data is posted. Result 1 with null data, or any other result,
    // posts null and so clears the previous value.
    productCouponDetail.postValue(
        if (bean.result == 1 && null != bean.data)
            bean.data
        else
            null
    )
}
