/*
 * Fetches a doctor's service list and publishes it through the view model passed as myViewModel. A
 * thrown error is logged with an empty path and params and turned into a response. Auth-failure
 * codes on a received response log the user out. The response then goes through handleResponse,
 * and only result 1 with non-null data yields a parsed list. Anything else posts null.
 */
package com.zendemex.health.ui.custom.vm

import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import com.zendemex.health.framework.vm.IViewModel
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 查询医生服务列表
 */
suspend fun DoctorViewModel.loadDoctorServiceList(
    myViewModel: DoctorViewModel,
    doctorId: Long
) {
    val apiBean = withContext(Dispatchers.IO) {
        try {
            // doctorId is sent as its decimal string, so 42L becomes "42".
            HttpClient.apiService.healthService().getDoctorServiceList(doctorId.toString())
        } catch (e: Throwable) {
            return@withContext ApiException.from(e).apply {
                EventBus.getDefault().post(
                    ZhaoLogEvent(
                        "",
                        "",
                        1000,
                        message
                    )
                )
            }.toResponse()
        }.apply {
            // This apply follows only the try branch, because the catch leaves withContext
            // directly.
            when (result) {
                // 鉴权失效，退出登录
                403,
                1001,
                1000,
                1002 -> {
                    LogUtil.e("HealthRequest", "request auth invalid")
                    AccountManager.getInstance().logout()
                    EventBus.getDefault().post(
                        SystemEvent(
                            1
                        )
                    )
                    cancel()
                }
            }
        }
    }

    val bean = myViewModel.handleResponse(apiBean)
    if (bean.data != null && bean.result == 1) {
        // An anonymous TypeToken subclass keeps the generic list type, so data converts to
        // MutableList<DoctorServiceItemBean>.
        myViewModel.serviceListLiveData()
            .postValue(app.health.util.JsonUtil.convert<MutableList<com.zendemex.health.bean.DoctorServiceItemBean>>(bean.data, object : com.google.gson.reflect.TypeToken<MutableList<com.zendemex.health.bean.DoctorServiceItemBean>>() {}.type))
    } else {
        myViewModel.serviceListLiveData()
            .postValue(null)
    }
}
