/*
 * Fetches consultant lists and banner data through apiCall plus checkResponse and publishes each
 * result to a LiveData field. Every fetch runs in viewModelScope. A response counts as success
 * only when result == 1 and data is non-null; otherwise null is posted, so observers must handle
 * null. The banner fetches set loadingData true themselves, while the list fetches only clear
 * loadingData and refreshData.
 */
package com.zendemex.health.ui.home.consultation.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.health.api.HealthApi
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.base.bean.ResponsePageBean
import com.zendemex.health.api.apiCall
import com.zendemex.health.bean.ConsultationHomeBean
import com.zendemex.health.bean.ConsultationListBean
import com.zendemex.health.framework.vm.IRefreshViewModel
import kotlinx.coroutines.launch
import java.util.HashMap

class ConsultantPageViewModel : IRefreshViewModel() {

    /**
     * Filled by both getBannerDetail and getTalkBannerDetail; if both run, observers end up seeing
     * whichever response arrives last.
     */
    val pageBannerData = MutableLiveData<ConsultationHomeBean>()
    val consultantListData = MutableLiveData<ResponsePageBean<ConsultationListBean>>()
    val homeConsultantListData = MutableLiveData<CommonPageBean<CommonCardBean<Any>>>()


    /**
     * The params map is passed to consultList unchanged, so the caller chooses the paging and
     * filter keys.
     */
    fun getHomePageConsultantList(params: HashMap<String, String>) {
        viewModelScope.launch {
            var bean = apiCall {
                HealthApi.consultApi.consultList(params)
            }.checkResponse()
            if (bean.result == 1 && bean.data != null) {
                homeConsultantListData.postValue(bean.data)
            } else {
                // Null is posted on failure rather than skipped, so an observer still gets a
                // callback and can end its loading state.
                homeConsultantListData.postValue(null)
            }
            // Both flags are cleared after success or failure. Nothing in this method sets them
            // true, so the caller must do that.
            loadingData.postValue(false)
            refreshData.postValue(false)
        }
    }


    /**
     * Same flow as getHomePageConsultantList, but it calls getConsultantList and posts to
     * consultantListData.
     */
    fun getPageConsultantList(params: HashMap<String, String>) {
        viewModelScope.launch {
            var bean = apiCall {
                HealthApi.consultApi.getConsultantList(params)
            }.checkResponse()
            if (bean.result == 1 && bean.data != null) {
                consultantListData.postValue(bean.data)
            } else {
                consultantListData.postValue(null)
            }
            loadingData.postValue(false)
            refreshData.postValue(false)
        }
    }

    fun getBannerDetail() {
        // Set before launch so the spinner shows at once; the coroutine clears it when the
        // response arrives.
        loadingData.postValue(true)
        viewModelScope.launch {
            val bean = apiCall {
                HealthApi.consultApi.consultingHomeFocus()
            }.checkResponse()
            if (bean.result == 1 && bean.data != null) {
                pageBannerData.postValue(bean.data)
            } else {
                pageBannerData.postValue(null)
            }
            loadingData.postValue(false)
        }
    }

    fun getTalkBannerDetail() {
        loadingData.postValue(true)
        viewModelScope.launch {
            val bean = apiCall {
                HealthApi.consultApi.talkHomeFocus()
            }.checkResponse()
            if (bean.result == 1 && bean.data != null) {
                pageBannerData.postValue(bean.data)
            } else {
                pageBannerData.postValue(null)
            }
            loadingData.postValue(false)
        }
    }


}
