/*
 * Fetches the three parts of the home screen (page content, appointment notice and a page of
 * articles) and publishes each through LiveData that the screen observes. Each loader runs in its
 * own viewModelScope coroutine and passes its API call through handleResponse. It then posts the
 * data only when result is 1 and data is non-null, and posts null otherwise, so observers must
 * treat null as failure or empty.
 */
package com.zendemex.health.ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.health.api.HealthApi
import com.zendemex.health.api.apiCall
import com.zendemex.health.bean.HomeBean
import com.zendemex.health.bean.HomeOrderNotice
import com.zendemex.health.bean.UniversityFeedBean
import com.zendemex.health.framework.vm.IViewModel
import kotlinx.coroutines.launch

/**
 * 首页改版
 */
class HomeFixViewModel : IViewModel() {

    /**
     * Only ever cleared here, after the home page request ends; nothing in this class sets it
     * true.
     */
    val loading = MutableLiveData<Boolean>()

    /**
     * Cleared by both the home page and article loaders, so whichever finishes first clears it.
     */
    val refresh = MutableLiveData<Boolean>()

    val homeBean = MutableLiveData<HomeBean?>()

    val articleBean = MutableLiveData<UniversityFeedBean?>()

    val orderBean = MutableLiveData<HomeOrderNotice?>()

    fun getHomePageVo() {
        viewModelScope.launch {
            val responseBean = handleResponse(apiCall { HealthApi.homeFixApi.getHomePage() })
            loading.postValue(false)
            refresh.postValue(false)
            // A response with result 0 but non-null data still posts null.
            if (responseBean.result == 1 && responseBean.data != null) {
                homeBean.postValue(responseBean.data)
            } else {
                homeBean.postValue(null)
            }
        }
    }

    fun getOrderNotice() {
        viewModelScope.launch {
            val responseBean = handleResponse(apiCall { HealthApi.homeFixApi.getMyAppointment() })
            if (responseBean.result == 1 && responseBean.data != null) {
                orderBean.postValue(responseBean.data)
            } else {
                orderBean.postValue(null)
            }
        }
    }

    fun getHomeArticle(params: Map<String, String>) {
        viewModelScope.launch {
            val responseBean = handleResponse(apiCall { HealthApi.homeFixApi.getContentListByPage(params) })
            refresh.postValue(false)
            if (responseBean.result == 1 && responseBean.data != null) {
                articleBean.postValue(responseBean.data)
            } else {
                articleBean.postValue(null)
            }
        }
    }


}
