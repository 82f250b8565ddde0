/*
 * Wraps three health API calls in one shared error path: a thrown exception is turned into a
 * ResponseBean through ApiException and reported as a log event carrying the request path and the
 * params as JSON. A response whose result is 403, 1000, 1001 or 1002 instead logs the account out,
 * posts SystemEvent(1) and cancels the calling scope. loadDoctorDetail runs the detail call on the
 * IO dispatcher and passes the response through the view model's handleResponse. It then clears
 * the loading flag and publishes either the parsed DoctorDetailBean or null.
 */
package com.zendemex.health.ui.custom.vm

import androidx.lifecycle.MutableLiveData
import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import com.zendemex.health.bean.DoctorDetailBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import lib.shared.base.util.LogUtil

internal suspend fun CoroutineScope.getDoctorDepartmentListCall(urlPath: String, params: Map<*, *>?): ResponseBean<*> {
    val res = try {
        HttpClient.healthApi().getDoctorDepartmentList()
    } catch (th: Throwable) {
        val ex = ApiException.from(th)
        // Null or empty params are logged as an empty string, so Gson only serialises a non-empty
        // map.
        EventBus.getDefault().post(ZhaoLogEvent(urlPath, if (params.isNullOrEmpty()) "" else com.google.gson.Gson().toJson(params), 1000, ex.message))
        return ex.toResponse<Any>()
    }
    // Session rejected by the server: sign out and stop this scope.
    if (res.result == 403 || res.result == 1001 || res.result == 1000 || res.result == 1002) {
        LogUtil.e("HealthRequest", "request auth invalid")
        AccountManager.getInstance().logout()
        EventBus.getDefault().post(SystemEvent(1))
        // cancel() only marks the receiver scope as cancelled and does not throw here, so the
        // rejected response is still returned; later suspension points in that scope then throw
        // CancellationException.
        cancel()
    }
    return res
}

/**
 * doctorId is sent as its decimal string, so 42L becomes "42".
 */
internal suspend fun CoroutineScope.getDoctorDetailCall(urlPath: String, params: Map<*, *>?, doctorId: Long): ResponseBean<*> {
    val res = try {
        HttpClient.healthApi().getDoctorDetail(doctorId.toString())
    } catch (th: Throwable) {
        val ex = ApiException.from(th)
        EventBus.getDefault().post(ZhaoLogEvent(urlPath, if (params.isNullOrEmpty()) "" else com.google.gson.Gson().toJson(params), 1000, ex.message))
        return ex.toResponse<Any>()
    }
    // Session rejected by the server: sign out and stop this scope.
    if (res.result == 403 || res.result == 1001 || res.result == 1000 || res.result == 1002) {
        LogUtil.e("HealthRequest", "request auth invalid")
        AccountManager.getInstance().logout()
        EventBus.getDefault().post(SystemEvent(1))
        cancel()
    }
    return res
}

internal suspend fun CoroutineScope.loadDoctorDetail(viewModel: DoctorViewModel, doctorId: Long) {
    // The receiver of getDoctorDetailCall is the withContext block's own scope, so a session
    // rejection cancels that inner scope.
    val res = viewModel.handleResponse(withContext(Dispatchers.IO) {
        getDoctorDetailCall("/hospital/doctor/detail/getDoctorDetail", null, doctorId) as ResponseBean<Any>
    })
    // The loading flag is cleared before the result check, so it resets on success and on failure
    // alike.
    viewModel.loadingState.postValue(false)
    // Only result 1 with non-null data counts as success; a rejected session, a converted
    // exception or empty data posts null instead.
    if (res.result == 1 && res.data != null) {
        val detail = app.health.util.JsonUtil.fromJson(res.data, DoctorDetailBean::class.java)
        (viewModel.doctorDetail as MutableLiveData<DoctorDetailBean?>).postValue(detail)
        // The doctor id is passed as a string together with the parsed userId, which may be null.
        viewModel.onDoctorDetailLoaded(doctorId.toString(), detail?.userId)
    } else {
        viewModel.doctorDetail.postValue(null)
    }
}

internal suspend fun CoroutineScope.getDoctorFilterItemsCall(urlPath: String, params: Map<*, *>?): ResponseBean<*> {
    val res = try {
        HttpClient.healthApi().getDoctorFilterItems()
    } catch (th: Throwable) {
        val ex = ApiException.from(th)
        EventBus.getDefault().post(ZhaoLogEvent(urlPath, if (params.isNullOrEmpty()) "" else com.google.gson.Gson().toJson(params), 1000, ex.message))
        return ex.toResponse<Any>()
    }
    // Session rejected by the server: sign out and stop this scope.
    if (res.result == 403 || res.result == 1001 || res.result == 1000 || res.result == 1002) {
        LogUtil.e("HealthRequest", "request auth invalid")
        AccountManager.getInstance().logout()
        EventBus.getDefault().post(SystemEvent(1))
        cancel()
    }
    return res
}
