/*
 * Loads a consultant's details by doctorId off the main thread and turns auth failures and thrown
 * errors into events or an error response. It then publishes the data to the view model, clears
 * loading and starts its two follow-up refreshes.
 */
package com.zendemex.health.ui.home.consultation.vm

import com.zendemex.health.bean.ConsultantHomeBean
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import app.health.api.HealthApi
import app.health.util.HealthLog
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

class ConsultDetailTask(
    private val viewModel: ConsultantDetailViewModel,
    private val doctorId: String
) {
    suspend fun run(
        iCoroutineScope: CoroutineScope
    ) {
        // The blocking API call runs on Dispatchers.IO, and the block's value becomes
        // responseBean, whether it is the real response or one built from an exception.
        val responseBean = withContext(Dispatchers.IO) {
            try {
                val response =
                    HealthApi.getConsultApi().getConsultantDetails(doctorId)!!
                // These four codes count as lost authorization, so stored data is cleared and
                // SystemEvent(1) is broadcast. Then the withContext block's own scope is
                // cancelled, not iCoroutineScope.
                if (response.result == 403 || response.result == 1001 || response.result == 1000 ||response.result == 1002) {
                    HealthLog.error("HealthRequest", "request auth invalid")
                    CurrentData.dataStore.clear()
                    EventBus.getDefault().post(SystemEvent(1))
                    this.cancel()
                }
                response
            } catch (e: Throwable) {
                Log.e("HealthRequest", "request error", e)
                val responseBean = ApiException.from(e)
                EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, responseBean.message))
                responseBean.toResponse<ConsultantHomeBean?>()
            }
        }
        val responseBeanData = viewModel.checkResponse(responseBean)
        // consultDetail changes only when result is 1 and data is non-null, so on any other
        // outcome it keeps its previous value.
        if (responseBeanData.result == 1) {
            if (responseBeanData.data != null) {
                viewModel.consultDetail.postValue(responseBeanData.data)
            }
        }
        // loading is cleared and both refreshes run on every outcome that reaches this point.
        viewModel.loading.postValue(false)
        viewModel.refreshFirst(doctorId)
        viewModel.refreshSecond(doctorId)
    }
}
