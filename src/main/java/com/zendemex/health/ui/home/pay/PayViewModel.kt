/*
 * Backs the payment screens: each public method sends one pay request through HealthApi.payApi off
 * the main thread and publishes the outcome in a LiveData field for the UI to observe. Every
 * method runs the same pipeline. It builds a parameter map, raises loadingState (except the
 * recommendation call) and calls the API on Dispatchers.IO. A thrown error becomes a response
 * through ApiException and a ZhaoLogEvent. Certain result codes clear CurrentData.dataStore, post
 * SystemEvent(1) and end the coroutine. Any other response goes through the inherited
 * handleResponse, and only result == 1 with non-null data counts as success. Calls are independent
 * coroutines in viewModelScope, so overlapping calls can drop loadingState to false while another
 * is still running.
 */
package com.zendemex.health.ui.home.pay

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.health.api.HealthApi
import app.health.util.HealthLog
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.api.ApiException
import com.zendemex.health.bean.CheckPayResultBean
import com.zendemex.health.bean.PayInfoBean
import com.zendemex.health.bean.PickWineEntity
import com.zendemex.health.framework.vm.IRefreshViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class PayViewModel : IRefreshViewModel() {
    /**
     * Set only to false, after a cancel-reason upload finishes, whether the server accepted it or
     * not.
     */
    val uploadReason = MutableLiveData<Boolean>()
    val payInfoBean = MutableLiveData<PayInfoBean?>()
    /**
     * Holds the result of goPay; null means the call failed or returned no data.
     */
    val pickWineEntity = MutableLiveData<PickWineEntity?>()
    val payResultBean = MutableLiveData<CheckPayResultBean?>()
    /**
     * Filled only by checkPayStatus, with the server message when the status check does not
     * succeed.
     */
    val errorMsg = MutableLiveData<String?>()
    val recommendData = MutableLiveData<List<CommonCardBean<Any>>?>()

    /**
     *表单支付接口
     */
    fun goPay(orderId: String, payCode: String) {
        val map = mutableMapOf(
            "orderId" to orderId,
            "payCode" to payCode
        )
        loadingState.postValue(true)
        viewModelScope.launch {
            val resp = withContext(Dispatchers.IO) {
                try {
                    // The !! turns a null API result into a NullPointerException, so it takes the
                    // same catch path as network errors.
                    HealthApi.payApi.doPay(map)!!
                } catch (e: Throwable) {
                    Log.e("HealthRequest", "request error", e)
                    val apiException = ApiException.from(e)
                    EventBus.getDefault()
                        .post(ZhaoLogEvent("", "", 1000, apiException.message))
                    // Returning straight out of withContext skips the also block below, so a
                    // converted error response is never checked for the login-invalid codes.
                    return@withContext apiException.toResponse()
                }.also {
                    // 登录失效时清除登录数据并取消请求
                    if (it.result == 403 || it.result == 1001 || it.result == 1000 || it.result == 1002) {
                        HealthLog.error("HealthRequest", "request auth invalid")
                        CurrentData.dataStore.clear()
                        EventBus.getDefault().post(SystemEvent(1))
                        // The coroutine ends right after this, so the usual loadingState reset at
                        // the end never runs; without this line the spinner would stay on.
                        loadingState.postValue(false)
                        // Cancelling the withContext scope makes withContext throw a
                        // CancellationException when it returns, so the code after it in launch is
                        // skipped and no result LiveData is posted.
                        this.cancel()
                    }
                }
            }
            // 处理返回值
            val pickWineResponse = handleResponse(resp)
            // For example, a response with result 1 but data null still posts null, the same as a
            // failure.
            if (pickWineResponse.result == 1 && pickWineResponse.data != null) {
                pickWineEntity.postValue(pickWineResponse.data)
            } else {
                pickWineEntity.postValue(null)
            }
            loadingState.postValue(false)
        }
    }

    /**
     *上传取消原因
     */
    fun uploadCancelReason(reason: String, orderId: String) {
        val map = mutableMapOf(
            "cancelType" to reason,
            "orderId" to orderId
        )
        loadingState.postValue(true)
        viewModelScope.launch {
            val resp = withContext(Dispatchers.IO) {
                try {
                    HealthApi.payApi.cancelPay(map)!!
                } catch (e: Throwable) {
                    Log.e("HealthRequest", "request error", e)
                    val apiException = ApiException.from(e)
                    EventBus.getDefault()
                        .post(ZhaoLogEvent("", "", 1000, apiException.message))
                    return@withContext apiException.toResponse()
                }.also {
                    // 登录失效时清除登录数据并取消请求
                    if (it.result == 403 || it.result == 1001 || it.result == 1000 || it.result == 1002) {
                        HealthLog.error("HealthRequest", "request auth invalid")
                        CurrentData.dataStore.clear()
                        EventBus.getDefault().post(SystemEvent(1))
                        loadingState.postValue(false)
                        this.cancel()
                    }
                }
            }
            // 处理返回值
            handleResponse(resp)
            // Posted after handleResponse even when the response reports a failure, because this
            // method never reads the result.
            uploadReason.postValue(false)
            loadingState.postValue(false)
        }
    }

    /**
     *获取支付成功后的推荐列表
     */
    fun getPaySuccessRecommend() {
        // Unlike the other requests, this one never sets loadingState, so it loads without a
        // spinner.
        viewModelScope.launch {
            val resp = withContext(Dispatchers.IO) {
                try {
                    HealthApi.payApi.getPaySuccessList()!!
                } catch (e: Throwable) {
                    Log.e("HealthRequest", "request error", e)
                    val apiException = ApiException.from(e)
                    EventBus.getDefault()
                        .post(ZhaoLogEvent("", "", 1000, apiException.message))
                    return@withContext apiException.toResponse()
                }.also {
                    // 登录失效时清除登录数据并取消请求
                    if (it.result == 403 || it.result == 1001 || it.result == 1000 || it.result == 1002) {
                        HealthLog.error("HealthRequest", "request auth invalid")
                        CurrentData.dataStore.clear()
                        EventBus.getDefault().post(SystemEvent(1))
                        // Because this branch never touches loadingState, it needs no reset before
                        // cancelling, unlike the other methods.
                        this.cancel()
                    }
                }
            }
            // 处理返回值
            val responseBean = handleResponse(resp)
            if (responseBean.result == 1 && responseBean.data != null) {
                // The cast is unchecked: only the list itself is checked at runtime, not its
                // element type, so a wrong element type shows up later, when an item is read.
                @Suppress("UNCHECKED_CAST")
                recommendData.postValue(responseBean.data as List<CommonCardBean<Any>>)
            } else {
                recommendData.postValue(null)
            }
        }
    }

    /**
     * 用于判断支付状态
     * @param orderId 订单号
     */
    fun checkPayStatus(orderId: String?) {
        // A null or empty order id returns at once, so no request is sent and loadingState stays
        // as it was.
        orderId ?: return
        if (orderId.isEmpty()) return
        val map = mutableMapOf(
            "orderId" to orderId
        )
        loadingState.postValue(true)
        viewModelScope.launch {
            val resp = withContext(Dispatchers.IO) {
                try {
                    HealthApi.payApi.checkAlbumPayStatus(map)!!
                } catch (e: Throwable) {
                    Log.e("HealthRequest", "request error", e)
                    val apiException = ApiException.from(e)
                    EventBus.getDefault()
                        .post(ZhaoLogEvent("", "", 1000, apiException.message))
                    return@withContext apiException.toResponse()
                }.also {
                    // 登录失效时清除登录数据并取消请求
                    if (it.result == 403 || it.result == 1001 || it.result == 1000 || it.result == 1002) {
                        HealthLog.error("HealthRequest", "request auth invalid")
                        CurrentData.dataStore.clear()
                        EventBus.getDefault().post(SystemEvent(1))
                        loadingState.postValue(false)
                        this.cancel()
                    }
                }
            }

            val responseBean = handleResponse(resp)
            // Loading is cleared here, before the result is posted, unlike the other methods,
            // which clear it last.
            loadingState.postValue(false)
            if (responseBean.result == 1 && responseBean.data != null) {
                payResultBean.postValue(responseBean.data)
            } else {
                payResultBean.postValue(null)
                // A failure posts both null to payResultBean and the message here, so observers of
                // either field see the failure.
                errorMsg.postValue(responseBean.msg)
            }
        }
    }

    /**
     * Fetches the order's payment details into payInfoBean; unlike checkPayStatus, it sends the
     * order id without checking it for null or empty.
     */
    fun getOrderPayDetails(orderId: String) {
        val map = mutableMapOf(
            "orderId" to orderId
        )
        loadingState.postValue(true)
        viewModelScope.launch {
            val resp = withContext(Dispatchers.IO) {
                try {
                    HealthApi.payApi.getPayDetails(map)!!
                } catch (e: Throwable) {
                    Log.e("HealthRequest", "request error", e)
                    val apiException = ApiException.from(e)
                    EventBus.getDefault()
                        .post(ZhaoLogEvent("", "", 1000, apiException.message))
                    return@withContext apiException.toResponse()
                }.also {
                    // 登录失效时清除登录数据并取消请求
                    if (it.result == 403 || it.result == 1001 || it.result == 1000 || it.result == 1002) {
                        HealthLog.error("HealthRequest", "request auth invalid")
                        CurrentData.dataStore.clear()
                        EventBus.getDefault().post(SystemEvent(1))
                        loadingState.postValue(false)
                        this.cancel()
                    }
                }
            }
            val responseBean = handleResponse(resp)
            if (responseBean.result == 1 && responseBean.data != null) {
                payInfoBean.postValue(responseBean.data)
            } else {
                payInfoBean.postValue(null)
            }
            // Runs on both outcomes, but not after the login-invalid cancel, which resets loading
            // on its own.
            loadingState.postValue(false)
        }
    }
}
