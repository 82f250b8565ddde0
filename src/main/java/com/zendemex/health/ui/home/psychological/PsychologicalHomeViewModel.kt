/*
 * Loads each part of the tests tab in its own coroutine in viewModelScope, so the work ends when
 * the view model is cleared. Each answer is posted into its own LiveData for the screen to
 * observe. The load methods are independent and can be called in any order. postValue lets the
 * coroutines set results off the main thread. A result of 1 counts as success. Banner, marquee,
 * popular list and categories pass through handleResponse first, while the finished count and test
 * status use the apiCall answer directly.
 */
package com.zendemex.health.ui.home.psychological

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.health.api.HealthApi
import com.zendemex.health.api.apiCall
import com.zendemex.health.bean.PopularAndNewsBean
import com.zendemex.health.bean.PsyMarqueeBean
import com.zendemex.health.bean.PsyTestBean
import com.zendemex.health.bean.TestNumBean
import com.zendemex.health.bean.TestStatusBean
import com.zendemex.health.bean.TitleListData
import com.zendemex.health.framework.vm.IViewModel
import kotlinx.coroutines.launch

/**
 * The data of the tests tab: banners, marquee, popular and new tests, categories, the caller's
 * finished count and the state of the test last opened. A failed request posts null, except the
 * popular list, whose failure only ends the refresh.
 */
class PsychologicalHomeViewModel : IViewModel() {

    /**
     * Set to false when the popular-and-new request ends, whether or not it succeeded. Nothing in
     * this class sets it to true.
     */
    private val refreshState = MutableLiveData<Boolean>()
    private val bannerBean = MutableLiveData<PsyTestBean?>()
    private val marqueeData = MutableLiveData<List<PsyMarqueeBean>?>()
    private val popularAndNewsData = MutableLiveData<PopularAndNewsBean?>()
    private val titleListData = MutableLiveData<List<TitleListData>?>()
    private val testNumBean = MutableLiveData<TestNumBean?>()
    private val testStatusBean = MutableLiveData<TestStatusBean?>()

    /**
     * The getters hand out the mutable holders themselves, so observers share the very objects the
     * loads post into.
     */
    fun refreshState(): MutableLiveData<Boolean> = refreshState

    fun getBannerBean(): MutableLiveData<PsyTestBean?> = bannerBean

    fun marqueeData(): MutableLiveData<List<PsyMarqueeBean>?> = marqueeData

    fun popularAndNewsData(): MutableLiveData<PopularAndNewsBean?> = popularAndNewsData

    fun titleListData(): MutableLiveData<List<TitleListData>?> = titleListData

    fun getTestNumBean(): MutableLiveData<TestNumBean?> = testNumBean

    fun getTestStatusBean(): MutableLiveData<TestStatusBean?> = testStatusBean

    /** type "0" = the banners of the tests tab. */
    fun getPsychologicalBanner(type: String) {
        viewModelScope.launch {
            val bean = handleResponse(apiCall { HealthApi.psychologicalApi.getScaleBanner(type) })
            bannerBean.postValue(if (bean.result == 1) bean.data else null)
        }
    }

    fun loadMarquee() {
        viewModelScope.launch {
            val bean = handleResponse(apiCall { HealthApi.psychologicalApi.getRunningLamp() })
            marqueeData.postValue(if (bean.result == 1) bean.data else null)
        }
    }

    fun loadPopularAndNews() {
        viewModelScope.launch {
            val bean = handleResponse(apiCall { HealthApi.psychologicalApi.getPopularAndNews() })
            // On failure or empty data nothing is posted, so the screen keeps the lists it last
            // showed instead of getting null.
            if (bean.result == 1 && bean.data != null) {
                popularAndNewsData.postValue(bean.data)
            }
            refreshState.postValue(false)
        }
    }

    fun loadTitleList() {
        viewModelScope.launch {
            val bean = handleResponse(apiCall { HealthApi.psychologicalApi.getCategory() })
            titleListData.postValue(if (bean.result == 1) bean.data else null)
        }
    }

    fun getTestNumberData() {
        viewModelScope.launch {
            val bean = apiCall { HealthApi.psychologicalApi.getFinishNumber() }
            testNumBean.postValue(if (bean.result == 1) bean.data else null)
        }
    }

    /** No test opened yet (null id): nothing to ask. */
    fun getTestStatus(scaleId: String?) {
        // An empty id is skipped like a null one: "" returns before any request is made.
        if (scaleId.isNullOrEmpty()) {
            return
        }
        viewModelScope.launch {
            val bean = apiCall { HealthApi.psychologicalApi.getScaleStatus(scaleId) }
            testStatusBean.postValue(if (bean.result == 1) bean.data else null)
        }
    }
}
