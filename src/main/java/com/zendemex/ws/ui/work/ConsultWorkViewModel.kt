/*
 * Loads a consultant's work-platform data from HealthApi and publishes each result through its own
 * LiveData. Each method launches a coroutine in viewModelScope, wraps the request in apiCall and
 * reads handleResult, and treats only result == 1 with non-null data as success. On any other
 * outcome it posts null, so observers can tell a failure from a result. The methods share no state
 * and can be called in any order.
 */
package com.zendemex.ws.ui.work

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zendemex.health.api.apiCall
import com.zendemex.health.bean.ApplyStatusParser
import com.zendemex.health.framework.vm.IRefreshViewModel
import com.zendemex.ws.bean.ConsultParser
import com.zendemex.ws.bean.DrConsultInfoBean
import app.health.api.HealthApi
import kotlinx.coroutines.launch

class ConsultWorkViewModel : IRefreshViewModel() {

    val drConsultInfoBean = MutableLiveData<DrConsultInfoBean?>()
    val oneDayServiceTimeList = MutableLiveData<List<ConsultParser>?>()
    val serviceTimeList = MutableLiveData<List<ConsultParser>>()
    val applyStatusParser = MutableLiveData<ApplyStatusParser?>()

    //获取对应日的所有工作时间
    fun getOneDayData(timeStamp: String) {
        // Loading is raised before the request, and both branches lower it, so a failed or empty
        // response also ends the loading state.
        loading.postValue(true)
        viewModelScope.launch {
            val response = apiCall {
                HealthApi.consultApi.getWorkPlatformTime(timeStamp)
            }.handleResult
            if (response.result == 1 && response.data != null) {
                loading.postValue(false)
                oneDayServiceTimeList.postValue(response.data)
            } else {
                loading.postValue(false)
                oneDayServiceTimeList.postValue(null)
            }
        }
    }

    /**
     * Posts the personal resume examine status to applyStatusParser.
     */
    fun checkApplyStatus() {
        viewModelScope.launch {
            val response = apiCall {
                HealthApi.userApi.getPersonalResumeExamineStatus()
            }.handleResult
            if (response.result == 1 && response.data != null) {
                applyStatusParser.postValue(response.data)
            } else {
                applyStatusParser.postValue(null)
            }
        }
    }

    //获取日历
    fun getCalenderList() {
        viewModelScope.launch {
            val response = apiCall {
                HealthApi.consultApi.getServiceCalendar()
            }.handleResult
            if (response.result == 1 && response.data != null) {
                // filterNotNull drops null entries from the calendar, so [a, null, b] is posted as
                // [a, b].
                serviceTimeList.postValue(response.data?.filterNotNull())
            } else {
                serviceTimeList.postValue(null)

            }

        }
    }

    /**
     * Publishes the consultant home page to drConsultInfoBean.
     */
    fun getDrInfo() {
        viewModelScope.launch {
            val response = apiCall {
                HealthApi.consultApi.getConsultantHomePage()
            }.handleResult
            if (response.result == 1 && response.data != null) {
                drConsultInfoBean.postValue(response.data)
            } else {
                drConsultInfoBean.postValue(null)
            }
        }
    }
}
