package com.zendemex.health.ui.applyconsult

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zendemex.health.framework.vm.IRefreshViewModel
import com.zendemex.ws.bean.MyResumeInfoParser
import com.zendemex.ws.bean.OccupationConfigParser
import com.zendemex.ws.bean.ProvinceParser
import com.zendemex.ws.bean.TagParser
import kotlinx.coroutines.launch

/**
 * The consultant's resume while it is filled in, changed and handed in: the resume as the server
 * holds it, the regions, the fields of expertise and the occupation choices to pick from, and the
 * results of saving a part of it (a draft: saveResult) or handing it in (commitResult).
 */
class ApplyViewModel : IRefreshViewModel() {

    val resumeInfo = MutableLiveData<MyResumeInfoParser>()
    val provinceList = MutableLiveData<List<ProvinceParser>>()
    val sortTagList = MutableLiveData<List<TagParser>>()
    val selectedSortIndex = MutableLiveData<Int>()
    /** The resume's fields as the screens edit them before handing it in. */
    val commitParams = MutableLiveData<HashMap<String, String>>()
    val commitResult = MutableLiveData<Boolean>()
    val saveResult = MutableLiveData<Boolean>()
    private val occupationConfig = MutableLiveData<OccupationConfigParser>()

    val isLoading: MutableLiveData<Boolean> get() = loadingState
    val commitSuccess: MutableLiveData<Boolean> get() = commitResult
    val updateResult: MutableLiveData<Boolean> get() = saveResult
    val saveSuccess: MutableLiveData<Boolean> get() = saveResult

    fun commitResult(): MutableLiveData<Boolean> = commitResult
    fun commitIntroductionResult(): MutableLiveData<Boolean> = commitResult
    fun updateResult(): MutableLiveData<Boolean> = saveResult
    fun submitSuccess(): MutableLiveData<Boolean> = saveResult
    fun occupationConfig(): MutableLiveData<OccupationConfigParser> = occupationConfig

    fun requestResumeInfo() {
        viewModelScope.launch {
            loadingState.postValue(true)
            val response = handleResponse(this.requestMyResumeInfo())
            loadingState.postValue(false)
            val info = response.data
            if (response.result == 1 && info is MyResumeInfoParser) {
                resumeInfo.postValue(info)
            }
        }
    }

    fun requestMyResumeInfo() = requestResumeInfo()

    fun requestProvinceList() {
        viewModelScope.launch {
            val response = handleResponse(ProvinceInfoApiCall(this)())
            val data = response.data
            if (response.result == 1 && data is List<*>) {
                provinceList.postValue(data.filterIsInstance<ProvinceParser>())
            }
        }
    }

    /** The occupation choices (certificate names, service durations) of the add screens. */
    fun requestExtraInfo() {
        viewModelScope.launch {
            val response = handleResponse(this.requestOccupationConfigList())
            val data = response.data
            if (response.result == 1 && data is OccupationConfigParser) {
                occupationConfig.postValue(data)
            }
        }
    }

    /** The fields of expertise to choose from, then the resume that says which are chosen. */
    fun requestData() {
        viewModelScope.launch {
            val response = handleResponse(SortTagListApiCall(this)())
            val data = response.data
            if (response.result == 1 && data is com.zendemex.ws.bean.SortTagParser) {
                sortTagList.postValue(data.list)
            }
            requestResumeInfo()
        }
    }

    /** Saves the given fields into the resume draft; saveResult tells how it went. */
    fun updateResumeInfo(params: Map<String, String>) {
        viewModelScope.launch {
            loadingState.postValue(true)
            SaveMyResumeInfo(this@ApplyViewModel, params).run()
            loadingState.postValue(false)
        }
    }

    fun updateUserInfo(params: Map<String, String>) = updateResumeInfo(params)

    fun submit(params: Map<String, String>) = updateResumeInfo(params)

    /** Hands the resume in with the given fields; commitResult tells how it went. */
    fun commitApply(params: Map<String, String>) {
        viewModelScope.launch {
            loadingState.postValue(true)
            commitMyResumeInfo(this@ApplyViewModel, params)
            loadingState.postValue(false)
        }
    }

    fun commitUserInfo(params: Map<String, String>) = commitApply(params)

    fun commitIdCard(params: Map<String, String>) = commitApply(params)

    fun commitIntroduction(params: Map<String, String>) = commitApply(params)
}
