/*
 * Loads a user's psychological scale data in coroutines on viewModelScope and publishes each
 * result to its own LiveData. Every request follows the same path: apiCall, then handleResponse,
 * then posting data only when result is 1 and data is non-null, otherwise posting null. Observers
 * must therefore treat null as a failed load. The list and banner loads also clear refreshState.
 */
package com.zendemex.health.ui.me.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.health.api.apiCall
import com.zendemex.health.bean.PsyTestBean
import com.zendemex.health.bean.TestListBean
import com.zendemex.health.bean.TestNumBean
import com.zendemex.health.bean.TestStatusBean
import com.zendemex.health.framework.vm.IRefreshViewModel
import app.health.api.HealthApi
import kotlinx.coroutines.launch

open class MyPsychologyListViewModel : IRefreshViewModel() {

    val psychologyList = MutableLiveData<ResponseDataBeanInt<TestListBean>>()

    val testStatusBean = MutableLiveData<TestStatusBean>()

    val bannerBean = MutableLiveData<PsyTestBean>()

    val testNumBean = MutableLiveData<TestNumBean>()

    fun getMyPsychologyList(cursor: Long?, orderStatus: String) {
        // LinkedHashMap keeps insertion order, so the query is built as cursor (when given), then
        // orderStatus, then a fixed page size of 10.
        val params: MutableMap<String, String> = LinkedHashMap()
        // A null cursor leaves the key out entirely, which requests the first page.
        if (cursor != null) {
            params["cursor"] = cursor.toString()
        }
        params["orderStatus"] = orderStatus
        params["limit"] = "10"

        viewModelScope.launch {
            val response = apiCall {
                HealthApi.psychologicalApi.getMyScale(params)
            }
            val responseData = handleResponse(response)
            // Cleared before the result check, so the refresh indicator stops on failure as well
            // as success.
            refreshState.postValue(false)
            if (responseData.result == 1 && responseData.data != null) {
                // 成功
                psychologyList.postValue(responseData.data)
            } else {
                psychologyList.postValue(null)
            }
        }
    }

    fun getTestNumberData() {
        viewModelScope.launch {
            val response = apiCall {
                HealthApi.psychologicalApi.getFinishNumber()
            }
            val responseData = handleResponse(response)
            if (responseData.result == 1 && responseData.data != null) {
                // 成功
                testNumBean.postValue(responseData.data)
            } else {
                testNumBean.postValue(null)
            }
        }
    }

    fun getTestStatus(scaleId: String?, loadNum: Boolean = true) {
        // A null or empty id returns without a request, so testStatusBean keeps its previous value
        // and the finish count is not reloaded.
        if (scaleId.isNullOrEmpty()) return
        viewModelScope.launch {
            val response = apiCall {
                HealthApi.psychologicalApi.getScaleStatus(scaleId)
            }
            val responseData = handleResponse(response)
            if (responseData.result == 1 && responseData.data != null) {
                testStatusBean.postValue(responseData.data)
            } else {
                testStatusBean.postValue(null)
            }
            // The count request starts only after the status value is posted, but it runs in its
            // own coroutine and finishes independently.
            if (loadNum) getTestNumberData()
        }
    }

    fun getPsychologicalBanner(type: String) {
        viewModelScope.launch {
            val response = apiCall {
                HealthApi.psychologicalApi.getScaleBanner(type)
            }
            val responseData = handleResponse(response)
            refreshState.postValue(false)
            if (responseData.result == 1 && responseData.data != null) {
                // 成功
                bannerBean.postValue(responseData.data)
            } else {
                bannerBean.postValue(null)
            }
        }
    }

}
