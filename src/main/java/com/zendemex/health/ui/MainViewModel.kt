package com.zendemex.health.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.health.api.HealthApi
import com.zendemex.base.bean.RemoteEntity
import com.zendemex.base.bean.SimpleDataBean
import com.zendemex.health.api.apiCall
import com.zendemex.health.bean.CheckVersionBean
import com.zendemex.health.framework.vm.IViewModel
import kotlinx.coroutines.launch

/**
 * MainActivity's requests: the home popup advert, the remote config, the version check and the
 * unread message count.
 */
class MainViewModel : IViewModel() {

    private val advDetail = MutableLiveData<RemoteEntity>()
    private val configDetail = MutableLiveData<RemoteEntity?>()

    /** A newer version than the running one; nothing is posted when the app is up to date. */
    val updateMessage = MutableLiveData<CheckVersionBean>()

    val unReadNum = MutableLiveData<SimpleDataBean>()

    fun getAdvDetail(): LiveData<RemoteEntity> = advDetail

    /** The fresh remote config, or null when the request failed. */
    fun getConfigDetail(): LiveData<RemoteEntity?> = configDetail

    fun getHomeAdv() {
        viewModelScope.launch {
            val bean = apiCall("/app/config/getPopupAdvert") { HealthApi.getHomeApi().getPopupAdvert() }
            if (bean.result == 1 && bean.data != null) {
                advDetail.postValue(bean.data)
            }
        }
    }

    fun getConfig() {
        viewModelScope.launch {
            val bean = apiCall("/app/config/getConfig") { HealthApi.getHomeApi().getConfig() }
            configDetail.postValue(if (bean.result == 1) bean.data else null)
        }
    }

    fun loadUpdateMessage() {
        viewModelScope.launch {
            val bean = apiCall("/app/version/checkVersion") { HealthApi.getHomeApi().checkVersion() }
            if (bean.result == 1 && bean.data != null) {
                updateMessage.postValue(bean.data)
            }
        }
    }

    /** The user side's unread count (roleType 0). */
    fun getUnReadMessage() {
        viewModelScope.launch {
            val bean = apiCall("/im/user/queryNewMessage", mapOf("roleType" to "0")) {
                HealthApi.getHomeApi().queryNewMessage("0")
            }
            if (bean.result == 1 && bean.data != null) {
                unReadNum.postValue(bean.data)
            }
        }
    }
}
