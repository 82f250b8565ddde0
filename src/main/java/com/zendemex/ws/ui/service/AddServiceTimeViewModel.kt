/*
 * Loads consultation service items, one day's workbench times and the service calendar, and
 * deletes service times. Each call runs apiCall in viewModelScope and publishes the parsed data to
 * its LiveData only when result equals 1 and data is non-null. Observers read the four LiveData
 * fields, and the two time queries also toggle the inherited loading flag around their request.
 * The calls are independent and can run in any order.
 */
package com.zendemex.ws.ui.service

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.health.api.HealthApi
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.health.api.apiCall
import com.zendemex.health.framework.vm.IRefreshViewModel
import com.zendemex.ws.bean.ConsultParser
import com.zendemex.ws.bean.ServiceOtherModeParser
import kotlinx.coroutines.launch

class AddServiceTimeViewModel : IRefreshViewModel() {

    val serviceTimeList = MutableLiveData<List<ConsultParser>>()
    val oneDayServiceTimeList = MutableLiveData<List<ConsultParser>>()
    /**
     * This is only ever set to true, and only on a result of 1. A failed delete posts nothing, so
     * observers see no change.
     */
    val deleteSuccess = MutableLiveData<Boolean>()
    val serviceList = MutableLiveData<ResponseDataBeanInt<ServiceOtherModeParser?>>()

    //获取咨询服务
    fun getConsultServiceList(duration: String) {
        viewModelScope.launch {
            // Unlike the two time queries, this request does not toggle loading.
            val responseData = apiCall { HealthApi.consultApi.getServiceItemList(duration) }.parseResponse()
            if (responseData.result == 1) {
                responseData.data?.let {
                    serviceList.postValue(it)
                }
            }
        }
    }

    //查询工作台上的时间
    fun getOneDayData(dayTimeStamp: String) {
        loading.postValue(true)
        viewModelScope.launch {
            val responseData = apiCall { HealthApi.consultApi.getWorkPlatformTime(dayTimeStamp) }.parseResponse()
            // Loading is cleared before the result check, so it also ends when the request fails.
            loading.postValue(false)
            if (responseData.result == 1) {
                responseData.data?.let {
                    oneDayServiceTimeList.postValue(it)
                }
            }
        }
    }

    //获取预约时间
    fun getCalenderList() {
        loading.postValue(true)
        viewModelScope.launch {
            val responseData = apiCall { HealthApi.consultApi.getServiceCalendar() }.parseResponse()
            loading.postValue(false)
            if (responseData.result == 1) {
                responseData.data?.let {
                    // Null entries are dropped, so observers receive a list with no nulls.
                    serviceTimeList.postValue(it.filterNotNull())
                }
            }
        }
    }

    //删除服务时间
    fun deleteTimeData(params: Map<String, String>) {
        viewModelScope.launch {
            val responseData = apiCall { HealthApi.consultApi.deleteServiceTime(params) }.parseResponse()
            if (responseData.result == 1) {
                deleteSuccess.postValue(true)
            }
        }
    }
}
