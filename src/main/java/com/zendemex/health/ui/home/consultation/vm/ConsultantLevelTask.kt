/*
 * Fetches a consultant's level data by doctorId on the IO dispatcher, handling auth codes and
 * errors the same way as the detail request. It then posts either the fetched data or null to
 * consultantLevel.
 */
package com.zendemex.health.ui.home.consultation.vm

import com.zendemex.health.bean.ConsultIdentityDetailBean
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

class ConsultantLevelTask(
    private val viewModel: ConsultantDetailViewModel,
    private val doctorId: String
) {
    suspend fun run(
        iCoroutineScope: CoroutineScope
    ) {
        val responseBean = withContext(Dispatchers.IO) {
            try {
                val response = HealthApi.getConsultApi().getConsultantLevelPop(doctorId)!!
                // Result codes 403, 1000, 1001 and 1002 are treated as lost authorization:
                // dataStore is cleared, SystemEvent(1) is posted and the withContext scope is
                // cancelled.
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
                responseBean.toResponse<ConsultIdentityDetailBean?>()
            }
        }
        val responseBeanData = viewModel.checkResponse(responseBean)
        // Unlike the detail task, a failure posts null, so observers see the level cleared rather
        // than a stale value.
        if (responseBeanData.result == 1 && responseBeanData.data != null) {
            viewModel.consultantLevel.postValue(responseBeanData.data)
        } else {
            viewModel.consultantLevel.postValue(null)
        }
    }
}
