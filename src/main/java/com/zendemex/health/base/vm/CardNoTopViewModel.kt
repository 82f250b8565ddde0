/*
 * Fetches one page of cards from a server path and publishes it through LiveData. Each public load
 * method fixes a relative path and passes the caller's query parameters to loadPage. loadPage runs
 * a Retrofit GET on the IO dispatcher inside viewModelScope and turns any thrown error into a
 * failure response. When the call returns, it hands the response to handleResponse, clears both
 * loading flags, posts whether the page is empty and then posts the page itself. The accessor
 * methods hand out the same LiveData objects under other names.
 */
package com.zendemex.health.base.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.health.api.HealthApi
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.log.Log
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.health.api.ApiException
import com.zendemex.health.framework.vm.IRefreshViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The card pages of the card screens (HealthCardFragment, ITabCardFragment, VideoListPlayerActivity):
 * each load asks its container's path for one page of cards and posts it to pageData; a failed or
 * empty answer posts null, so the screen shows its empty view on the first page.
 */
class CardNoTopViewModel : IRefreshViewModel() {

    /** One page of cards; null when the request failed. */
    val pageData = MutableLiveData<CommonPageBean<CommonCardBean<Any>>?>()
    /**
     * True when the page is null or its data list is null or empty, so a failed request also reads
     * as empty.
     */
    val emptyState = MutableLiveData<Boolean>()
    /**
     * Reachable from outside only through statusData() and networkData().
     */
    private val statusData = MutableLiveData<Boolean>()
    private val networkData = MutableLiveData<Boolean>()

    /** The consultant video list and its tabs (getConsultantVideoList / getConsultantVideoTab). */
    val videoListLiveData = MutableLiveData<CommonPageBean<CommonCardBean<Any>>?>()
    val videoListLoading = MutableLiveData<Boolean>()
    val videoTabLoading = MutableLiveData<Boolean>()
    val bindStateLiveData = MutableLiveData<Boolean>()

    /**
     * Both accessors return the same pageData object, so observers of either see the same posts.
     */
    fun cardListData(): MutableLiveData<CommonPageBean<CommonCardBean<Any>>?> = pageData
    fun getCardPageLiveData(): MutableLiveData<CommonPageBean<CommonCardBean<Any>>?> = pageData
    fun statusData(): MutableLiveData<Boolean> = statusData
    /**
     * loadingData is inherited from IRefreshViewModel.
     */
    fun loadingData(): MutableLiveData<Boolean> = loadingData
    fun networkData(): MutableLiveData<Boolean> = networkData

    /**
     * Each loader launches its own coroutine and returns at once, so overlapping calls post their
     * pages in the order the requests finish, not the order they were made.
     */
    fun loadCourseHome(params: Map<String, String>) = loadPage("/appsvc/course/home", params)
    fun loadVideo(params: Map<String, String>) = loadPage("/cms/video/videoList", params)
    fun loadCards(params: Map<String, String>) = loadPage("/cms/video/videoList", params)
    fun loadVideoDetails(params: Map<String, String>) = loadPage("/consult/video/list", params)
    fun loadItemBlock(params: Map<String, String>) = loadPage("/consult/video/home", params)
    fun loadVideoIdeal(params: Map<String, String>) = loadPage("/cms/video/getVideoTab", params)
    fun loadAppointmentCards(params: Map<String, String>) = loadPage("/zendemex/app/getMyAppointment", params)
    fun loadPointCards(params: Map<String, String>) = loadPage("/appsvc/doctorOrder/myConsultCard", params)
    fun loadTaskCards(params: Map<String, String>) = loadPage("/cms/video/videoList", params)
    fun loadBillCards(params: Map<String, String>) = loadPage("/pay/account/getAccountDetailMoneyList", params)
    fun loadDoctorCards(params: Map<String, String>) = loadPage("/hospital/doctor/getDoctorList", params)
    fun loadCouponCards(params: Map<String, String>) = loadPage("/coupon/getCouponProducts", params)

    private fun loadPage(path: String, params: Map<String, String>) {
        viewModelScope.launch {
            val bean = withContext(Dispatchers.IO) {
                kotlin.runCatching {
                    // HashMap(params) copies the caller's map, so changing it after the call does
                    // not alter the request; the @Url path is resolved against the Retrofit
                    // instance's base URL.
                    HealthApi.get().create(CardPageApi::class.java).getCardPage(path, HashMap(params))
                }.getOrElse { throwable ->
                    Log.e("HealthRequest", "request error", throwable)
                    // Errors never escape the coroutine; turning them into a response lets the
                    // steps below run for failures too, so the loading flags are cleared either
                    // way.
                    ApiException.fromThrowable(throwable).toResponse<CommonPageBean<CommonCardBean<Any>>>()
                }
            }
            handleResponse(bean)
            loadingData.postValue(false)
            loadingState.postValue(false)
            // For example, result 1 with ten cards posts that page and emptyState false; any other
            // result posts null and emptyState true.
            val page = if (bean.result == 1) bean.data else null
            emptyState.postValue(page?.data.isNullOrEmpty())
            pageData.postValue(page)
        }
    }

    private interface CardPageApi {
        @GET
        suspend fun getCardPage(
            @Url url: String,
            @QueryMap hashMap: Map<String, String>
        ): ResponseBean<CommonPageBean<CommonCardBean<Any>>>
    }
}
