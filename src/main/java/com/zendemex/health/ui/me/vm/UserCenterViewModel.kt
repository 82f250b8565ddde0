/*
 * Backs a user center screen: each public method starts a coroutine in viewModelScope, runs an
 * apiCall on Dispatchers.IO, usually through a private fetch helper, and publishes the outcome to
 * its own LiveData holder. Every path except uploadLog passes the ResponseBean through
 * handleResponse and treats result 1 as success. Seven loaders post null when the result is not 1
 * or the data is null, so observers of those holders must accept null as a cleared value.
 * cancelAccount and getUserInfo post nothing on failure, while uploadLog posts the raw data
 * without checking. Holders are independent, so calls may come in any order.
 */
package com.zendemex.health.ui.me.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.health.api.HealthApi
import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.health.api.apiCall
import androidx.lifecycle.viewModelScope
import com.zendemex.base.bean.MemberBean
import com.zendemex.base.bean.SimpleDataBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.bean.ApplyStatusParser
import com.zendemex.health.bean.SettingNumberBean
import com.zendemex.health.bean.UniversityFeedNormalBean
import com.zendemex.health.bean.UserFunctionBean
import com.zendemex.health.framework.vm.IViewModel
import com.zendemex.ws.bean.DrConsultInfoBean
import com.zendemex.ws.bean.DrInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserCenterViewModel : IViewModel() {



    // 用户信息
    val memberBean = MutableLiveData<MemberBean>()
    /**
     * Receives whatever data the log upload returns, even null, because doUploadLog posts it
     * without checking result or calling handleResponse.
     */
    val logBean = MutableLiveData<Any>()
    // 获取用户其他相关的数量
    val settingNumberBean = MutableLiveData<SettingNumberBean>()
    // 医生状态
    val simpleDataBean = MutableLiveData<SimpleDataBean>()
    // 分享应用的结果
    val universityFeedNormalBean = MutableLiveData<UniversityFeedNormalBean>()
    // 申请的状态
    val applyStatusParser = MutableLiveData<ApplyStatusParser>()
    // 倾听者信息
    val drInfoBean = MutableLiveData<DrInfoBean>()
    // 咨询师信息
    val drConsultInfoBean = MutableLiveData<DrConsultInfoBean>()
    // 获取全局控制类
    val userFunctionBean = MutableLiveData<UserFunctionBean>()

    /** The server's answer to an account cancellation request. */
    private val applyStatus = MutableLiveData<String>()

    /**
     * Read-only view of applyStatus, so only cancelAccount can post to it.
     */
    fun getApplyStatus(): LiveData<String> = applyStatus

    /**
     * 申请注销账号：成功时发出服务端的说明文字
     */
    fun cancelAccount() {
        viewModelScope.launch {
            // The whole request runs on the IO dispatcher, and withContext hands the response back
            // to the coroutine's original dispatcher before handleResponse runs.
            val response = withContext(Dispatchers.IO) { apiCall { HealthApi.userApi.cancelAccount() } }
            val responseBean = handleResponse(response)
            // Any result other than 1 posts nothing, so an observer gets no event for a failed
            // cancellation.
            if (responseBean.result == 1) {
                // A success with null data posts "" instead, so observers still see an update even
                // when the server sent no text.
                applyStatus.postValue(responseBean.data ?: "")
            }
        }
    }

    /**
     * Loads the review status into applyStatusParser, and posts null when the request fails so an
     * earlier status is replaced.
     */
    fun checkApplyStatus() {
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                fetchApplyStatus()
            }
            val responseBean = handleResponse(response)
            if (responseBean.result == 1 && responseBean.data != null) {
                applyStatusParser.postValue(responseBean.data)
            } else {
                // Posting null clears the last known status rather than leaving stale data for the
                // observer.
                applyStatusParser.postValue(null)
            }
        }
    }


    /**
     * 获取医生状态
     */
    fun getDoctorStatus() {
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                fetchDoctorStatus()
            }
            val responseBean = handleResponse(response)
            if (responseBean.result == 1 && responseBean.data != null) {
                simpleDataBean.postValue(responseBean.data)
            } else {
                // Same null-on-failure rule as the other loaders, so the observer of
                // simpleDataBean must treat null as "no status".
                simpleDataBean.postValue(null)
            }
        }
    }

    /**
     * 获取咨询师信息
     */
    fun getDrInfo() {
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                fetchDrInfo()
            }
            val responseBean = handleResponse(response)
            if (responseBean.result == 1 && responseBean.data != null) {
                // The consultant home page lands in drConsultInfoBean, while the listener lookup
                // below fills drInfoBean, so each screen should observe the matching holder.
                drConsultInfoBean.postValue(responseBean.data)
            } else {
                drConsultInfoBean.postValue(null)
            }
        }
    }


    /**
     * 获取倾听者
     */
    fun getListenerDoctorInfo() {
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                fetchListenerDoctorInfo()
            }
            val responseBean = handleResponse(response)
            if (responseBean.result == 1 && responseBean.data != null) {
                drInfoBean.postValue(responseBean.data)
            } else {
                drInfoBean.postValue(null)
            }
        }
    }

    /**
     * 获取用户全局控制文件
     */
    fun getUserFunction() {
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                fetchUserFunction()
            }
            val responseBean = handleResponse(response)
            if (responseBean.result == 1 && responseBean.data != null) {
                userFunctionBean.postValue(responseBean.data)
            } else {
                userFunctionBean.postValue(null)
            }
        }
    }

    /**
     * 重新获取用户信息接口
     */
    fun getUserInfo() {
        // Capacity 2 matches the two keys put here, and the map is built before launch.
        val param = HashMap<String, String>(2).apply {
            // displayId is read from CurrentData when getUserInfo is called, not when the
            // coroutine runs, so a user change after the call does not affect this request.
            this["displayId"] = CurrentData.user().memberBean.displayId
            this["appId"] = "10000"
        }
        viewModelScope.launch {
            // The ViewModel is passed explicitly so the helper posts to this instance's
            // memberBean.
            doGetUserInfo(this@UserCenterViewModel, param)
        }
    }
    /**
     * 获取用户相关数量
     */
    fun getUserRelatedNum() {
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                fetchUserRelatedNum()
            }
            val responseBean = handleResponse(response)
            if (responseBean.result == 1 && responseBean.data != null) {
                settingNumberBean.postValue(responseBean.data)
            } else {
                // Null here means the counts could not be loaded, so observers should not reuse
                // earlier numbers.
                settingNumberBean.postValue(null)
            }
        }
    }

    /**
     * 分享应用
     */
    fun shareApp() {
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) { fetchShareApp() }
            val responseBean = handleResponse(response)
            if (responseBean.result == 1 && responseBean.data != null) {
                universityFeedNormalBean.postValue(responseBean.data)
            } else {
                // A failed share request posts null, and an observer should treat that as no share
                // content.
                universityFeedNormalBean.postValue(null)
            }

        }
    }

    /**
     * 上传日志
     * @param item
     */
    fun uploadLog(item: String) {
        viewModelScope.launch {
            doUploadLog(this@UserCenterViewModel, item)
        }
    }


    private suspend fun fetchApplyStatus() = apiCall { HealthApi.userApi.getPersonalResumeExamineStatus() }

    private suspend fun fetchDoctorStatus() = apiCall { HealthApi.userApi.getDoctorStatus() }

    /**
     * The only fetch helper with an explicit return type, and it is the only one that calls
     * consultApi instead of userApi.
     */
    private suspend fun fetchDrInfo(): ResponseBean<DrConsultInfoBean> =
        apiCall { HealthApi.consultApi.getConsultantHomePage() }

    private suspend fun fetchListenerDoctorInfo() = apiCall { HealthApi.userApi.getListenerDetails() }

    private suspend fun fetchUserFunction() = apiCall { HealthApi.userApi.getUserFunctions() }

    private suspend fun fetchUserRelatedNum() = apiCall { HealthApi.userApi.getCmsInfo() }

    private suspend fun fetchShareApp() = apiCall { HealthApi.userApi.shareApp() }

    /**
     * Reloads the member's profile; a successful answer is posted to memberBean.
     */
    private suspend fun doGetUserInfo(vm: UserCenterViewModel, param: Map<String, String>) {
        // Unlike the other requests, apiCall gets the profile path and the same param map along
        // with the call block, and the await happens on the caller's dispatcher, not inside
        // withContext(Dispatchers.IO).
        val response = vm.handleResponse(apiCall("/user/profile/get", param) { HealthApi.userApi.getProfile(param) })
        // On failure memberBean keeps its last value, unlike the loaders that post null.
        if (response.result == 1 && response.data != null) {
            vm.memberBean.postValue(response.data)
        }
    }

    private suspend fun doUploadLog(vm: UserCenterViewModel, item: String) {
        // The response's data is posted as is, so a failed upload can show up as a null value with
        // no error signal.
        vm.logBean.postValue(apiCall { HealthApi.getLogApi().sendReportLog(item) }.data)
    }
}
