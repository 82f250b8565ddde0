package com.zendemex.health.ui.applyconsult

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.health.api.HealthApi
import com.zendemex.health.api.apiCall
import com.zendemex.health.framework.vm.IRefreshViewModel
import com.zendemex.ws.bean.ApplySettleParser
import com.zendemex.ws.bean.MyResumeInfoParser
import com.zendemex.ws.bean.OccupationConfigParser
import com.zendemex.ws.bean.ProvinceParser
import com.zendemex.ws.bean.SortTagParser
import kotlinx.coroutines.launch

/**
 * The counsellor application screens: the resume (read, saved piece by piece as a draft, submitted),
 * the province list, the tags and the settle-in options.
 */
class ApplyViewModel : IRefreshViewModel() {

    val resumeInfo = MutableLiveData<MyResumeInfoParser>()

    /** The resume as the fields that a submission sends (the screen fills it from the resume). */
    val commitParams = MutableLiveData<HashMap<String, String>>()

    val provinceList = MutableLiveData<List<ProvinceParser>?>()
    val sortTagList = MutableLiveData<SortTagParser?>()
    val selectedSortIndex = MutableLiveData<Int>()
    val occupationConfig = MutableLiveData<OccupationConfigParser?>()
    val settleInfo = MutableLiveData<ApplySettleParser?>()
    val degreeList get() = occupationConfig

    /** A draft save (one field or part of the resume). */
    val saveResult = MutableLiveData<Boolean>()
    val updateResult get() = saveResult
    val saveSuccess get() = saveResult
    val changeSuccess get() = saveResult
    val commitSuccess get() = saveResult

    private val commitResultData = MutableLiveData<Boolean>()
    val commitResult: LiveData<Boolean> get() = commitResultData
    fun commitResult() = commitResultData

    private val introductionResult = MutableLiveData<Boolean>()
    fun commitIntroductionResult(): LiveData<Boolean> = introductionResult

    private val submitResult = MutableLiveData<Boolean>()
    fun submitSuccess(): LiveData<Boolean> = submitResult
    fun getChangeSuccess(): LiveData<Boolean> = saveResult

    val isLoading get() = loadingState

    fun requestResumeInfo() {
        loadingState.postValue(true)
        viewModelScope.launch {
            val bean = handleResponse(this.requestMyResumeInfo())
            loadingState.postValue(false)
            val info = bean.data as MyResumeInfoParser?
            if (bean.result == 1 && info != null) resumeInfo.postValue(info)
        }
    }

    fun requestMyResumeInfo() = requestResumeInfo()

    fun requestProvinceList() {
        viewModelScope.launch {
            val bean = handleResponse(ProvinceInfoApiCall(this)())
            if (bean.result == 1) provinceList.postValue(bean.data as List<ProvinceParser>?)
        }
    }

    /** The tags to choose from. */
    fun requestData() {
        viewModelScope.launch {
            val bean = handleResponse(SortTagListApiCall(this)())
            if (bean.result == 1) sortTagList.postValue(bean.data as SortTagParser?)
        }
    }

    /** The occupations and degrees to choose from, and the settle-in options. */
    fun requestExtraInfo() {
        viewModelScope.launch {
            val bean = handleResponse(requestOccupationConfigList())
            if (bean.result == 1) occupationConfig.postValue(bean.data as OccupationConfigParser?)
        }
        viewModelScope.launch {
            val bean = handleResponse(requestApplySettleInfo())
            if (bean.result == 1) settleInfo.postValue(bean.data as ApplySettleParser?)
        }
    }

    fun requestDegreeList() = requestExtraInfo()

    /** Saves part of the resume as the draft; saveResult tells how it went. */
    fun updateResumeInfo(params: Map<String, String>) {
        refreshing.postValue(true)
        viewModelScope.launch {
            SaveMyResumeInfo(this@ApplyViewModel, params).run()
            refreshing.postValue(false)
        }
    }

    fun updateResume(params: Map<String, String>) = updateResumeInfo(params)
    fun commitUserInfo(params: Map<String, String>) = updateResumeInfo(params)
    fun submit(params: Map<String, String>) = updateResumeInfo(params)

    /** Saves the ID card pictures; commitResult() tells how it went. */
    fun commitIdCard(params: Map<String, String>) = saveDraft(params, commitResultData)

    /** Saves the introduction (picture and video); commitIntroductionResult() tells how it went. */
    fun commitIntroduction(params: Map<String, String>) = saveDraft(params, introductionResult)

    private fun saveDraft(params: Map<String, String>, result: MutableLiveData<Boolean>) {
        viewModelScope.launch {
            val bean = handleResponse(apiCall("/zendemex/Consultant/savePersonalResumeDraft", params) {
                HealthApi.consultApi.savePersonalResumeDraft(params)
            })
            result.postValue(bean.result == 1)
        }
    }

    /** Submits the application. */
    fun commitApply(params: Map<String, String>) {
        viewModelScope.launch {
            commitMyResumeInfo(this@ApplyViewModel, params)
        }
    }
}
