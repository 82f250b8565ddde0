/*
 * Holds consult-order screen state and sends two order requests, each refusing a missing order id
 * with a toast. getConsultDetail builds a query map, raises loading, calls the detail endpoint in
 * viewModelScope and publishes the detail only when result is 1, clearing loading either way.
 * resetMyConsultTime sends the chosen service time id, dismisses the progress dialog once the call
 * returns and reports the outcome through resetTime. Updates go through postValue, so observers
 * receive them on the main thread.
 */
package com.zendemex.health.ui.consult.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import lib.shared.core.network.HttpClient
import app.util2.AppContext
import com.ixrorel.basic.view.UIToast
import com.zendemex.health.api.apiCall
import com.zendemex.health.bean.MyConsultDetailBean
import com.zendemex.health.framework.vm.IViewModel
import kotlinx.coroutines.launch

class ConsultViewModel : IViewModel() {

    val consultDetail = MutableLiveData<MyConsultDetailBean>()
    val longConsultDetail = MutableLiveData<MyConsultDetailBean>()
    val loading = MutableLiveData<Boolean>()
    val resetTime = MutableLiveData<Boolean>()


    /**
     * 获取问诊详情，订单id为空时提示
     * @param orderId 订单id
     * @param status 为空时不传
     * @param flag Int
     */
    fun getConsultDetail(orderId: String?, status: String?, flag: Int) {
        val map = mutableMapOf<String, String>()
        // The text "null" counts as missing, like null or empty input, and the method then returns
        // before any request is sent or loading changes.
        if (orderId.isNullOrEmpty() || orderId == "null") {
            val app = AppContext.getApp()
            if (app != null) UIToast.show(app, "订单id为空")
            return
        }
        map["orderId"] = orderId
        if (!status.isNullOrEmpty() && status != "null") map["status"] = status
        map["flag"] = flag.toString()

        loading.postValue(true)
        viewModelScope.launch {
            val bean = handleResponse(apiCall { HttpClient.api().getMyConsultOrderDetail(map) })
            // A result other than 1, or null data, leaves consultDetail unchanged, so observers
            // keep the earlier detail.
            if (bean.result == 1 && bean.data != null) {
                consultDetail.postValue(bean.data)
            }
            loading.postValue(false)
        }
    }


    /**
     * 重新选择时间，订单id为空时提示
     * @param orderId 订单id
     * @param status 为空时不传
     * @param timeId Long
     */
    fun resetMyConsultTime(orderId: String?, status: String?, timeId: Long) {
        val map = mutableMapOf<String, String>()
        if (orderId.isNullOrEmpty() || orderId == "null") {
            val app = AppContext.getApp()
            if (app != null) UIToast.show(app, "订单id为空")
            return
        }
        map["orderId"] = orderId
        if (!status.isNullOrEmpty() && status != "null") map["status"] = status
        // Example: a timeId of 42 is sent as the string "42" under serviceTimeId.
        map["serviceTimeId"] = timeId.toString()

        progress().text.postValue("请稍后...")
        viewModelScope.launch {
            val bean = handleResponse(apiCall { HttpClient.api().reSetMyServiceOrder(map) })
            progress().dismiss.call()
            if (bean.result == 1) {
                resetTime.postValue(true)
            } else {
                resetTime.postValue(false)
            }
            loading.postValue(false)
        }
    }
}
