/*
 * Runs a paged doctor search in a coroutine and publishes the result through LiveData, clearing
 * the refreshing flag before posting the page or null.
 */
package com.zendemex.health.ui.search

import androidx.lifecycle.MutableLiveData
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.health.api.apiCall
import com.zendemex.health.bean.SearchDoctorListBean
import com.zendemex.health.framework.vm.IRefreshViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.shared.core.network.HttpClient

class SearchViewModel : IRefreshViewModel() {
    //搜索医生
    val doctorList: MutableLiveData<CommonPageBean<SearchDoctorListBean>> = MutableLiveData()

    fun searchDoctor(keyWord: String, page: Int) {
        // All values are sent as strings, so the page number is formatted into text.
        val paramters = HashMap<String, String>(4)
        paramters["keyWord"] = keyWord
        paramters["page"] = "$page"
        paramters["limit"] = "10"
        paramters["homeSearchType"] = "7"
        GlobalScope.launch {
            val data = apiCall("", null) { HttpClient.instance.service().request(paramters) }
            val bean = handleResponse(data)
            refreshing.postValue(false)
            // Observers receive null whenever result is not 1 or data is missing.
            if (bean.result == 1 && bean.data != null) {
                doctorList.postValue(bean.data)
            } else {
                doctorList.postValue(null)
            }
        }
    }
}
