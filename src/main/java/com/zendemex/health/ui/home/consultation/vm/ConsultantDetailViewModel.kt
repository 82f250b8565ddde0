/*
 * Each public call starts a coroutine in viewModelScope that runs one request helper or task.
 * Results come back through the LiveData fields, which screens observe. The detail loads first
 * through getConsultDetail. refreshFirst then pulls the services and level, and refreshSecond the
 * banner and ratings, each in its own launch. Some calls post a loading flag before they start.
 */
package com.zendemex.health.ui.home.consultation.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.health.api.HealthApi
import com.zendemex.base.bean.ResponsePageBean
import com.zendemex.health.api.apiCall
import com.zendemex.health.bean.ConsultCalendarBean
import com.zendemex.health.bean.ConsultIdentityDetailBean
import com.zendemex.health.bean.ConsultOrderBean
import com.zendemex.health.bean.ConsultProtectBean
import com.zendemex.health.bean.ConsultServiceBean
import com.zendemex.health.bean.ConsultantEvaluateBean
import com.zendemex.health.bean.ConsultantHomeBean
import com.zendemex.health.bean.CouponBean
import com.zendemex.health.bean.LongServiceDiscountBean
import com.zendemex.health.bean.PayCouponBean
import com.zendemex.health.bean.ServiceItemBean
import com.zendemex.health.bean.UniversityFeedBean
import com.zendemex.health.framework.vm.IRefreshViewModel
import kotlinx.coroutines.launch

/**
 * The consultant's profile and the order page: the detail, its services, level, banner, rating
 * and the order's coupons, discount and creation. Each request is one of the pieces beside it.
 */
class ConsultantDetailViewModel : IRefreshViewModel() {

    val consultDetail = MutableLiveData<ConsultantHomeBean>()
    val consultantLevelDetailBean = MutableLiveData<ConsultIdentityDetailBean?>()
    /**
     * Another name for consultantLevelDetailBean; both names read the same LiveData.
     */
    val consultantLevel get() = consultantLevelDetailBean
    val serviceListLiveData = MutableLiveData<MutableList<ConsultServiceBean?>?>()
    val serviceTypeLiveData = MutableLiveData<MutableList<ServiceItemBean?>?>()
    /**
     * Exposes the inherited loading flag under a public name.
     */
    val loadingLiveData get() = loading
    val advInfo = MutableLiveData<ConsultProtectBean>()
    val advInfoLoading = MutableLiveData<Boolean>()
    val article = MutableLiveData<UniversityFeedBean>()
    val couponLiveData = MutableLiveData<MutableList<CouponBean>>()
    val evaluateLiveData = MutableLiveData<ResponsePageBean<ConsultantEvaluateBean?>?>()
    val productCouponDetail = MutableLiveData<PayCouponBean?>()
    val serviceCalendar = MutableLiveData<MutableList<ConsultCalendarBean>>()
    val longServiceDiscountLiveData = MutableLiveData<LongServiceDiscountBean?>()
    val consultOrderResult = MutableLiveData<ConsultOrderBean?>()

    /** The follow relation after a follow or unfollow (the server's answer). */
    val followRelation = MutableLiveData<Int>()

    fun getConsultDetail(doctorId: String) {
        // postValue sets the flag from any thread and delivers it on the main thread later.
        loading.postValue(true)
        // The task gets the view model, to post its results to, and the scope of this coroutine to
        // run in.
        viewModelScope.launch { ConsultDetailTask(this@ConsultantDetailViewModel, doctorId).run(this) }
    }

    /** The services and the level, once the detail has loaded. */
    fun refreshFirst(doctorId: String) {
        viewModelScope.launch {
            // The level task starts only after loadServiceList returns, because both run in
            // sequence in one coroutine.
            loadServiceList(doctorId)
            ConsultantLevelTask(this@ConsultantDetailViewModel, doctorId).run(this)
        }
    }

    /** The banner and the first page of ratings. */
    fun refreshSecond(doctorId: String) {
        viewModelScope.launch {
            // The trailing () invokes the task object. The ratings request follows once the task
            // returns.
            ConsultantDetailViewModelGetAdvInfo(this@ConsultantDetailViewModel, doctorId)()
            // Asks for page 1 with a limit of 10, using the consultant's id as parentId.
            requestEvaluateData(mapOf("parentId" to doctorId, "businessId" to "60701", "page" to "1", "limit" to "10"))
        }
    }

    fun getServiceType(serviceId: Long) {
        loading.postValue(true)
        viewModelScope.launch { loadServiceType(mutableMapOf("serviceId" to serviceId.toString())) }
    }

    fun getServiceCalendar(body: HashMap<String, String>) {
        // Uses loadingState rather than loading, so the calendar reports progress through a
        // different flag than the detail.
        loadingState.postValue(true)
        viewModelScope.launch { loadServiceCalendar(body) }
    }

    fun getLongServiceDiscount(longServiceId: Long) {
        viewModelScope.launch { requestLongServiceDiscount(mapOf("longServiceId" to longServiceId.toString())) }
    }

    fun getProductCouponDetail(businessId: String, productId: String, price: String) {
        val params = mutableMapOf("businessId" to businessId, "price" to price)
        // The string "null" also counts as absent. For example, with productId "null" the request
        // carries only businessId and price.
        if (productId.isNotEmpty() && productId != "null") {
            params["productId"] = productId
        }
        viewModelScope.launch { loadProductCouponDetail(params) }
    }

    fun getCoupons(params: Map<String, String>) {
        viewModelScope.launch { requestCouponDetail(params) }
    }

    fun getArticle(params: Map<String, String?>) {
        viewModelScope.launch { ConsultantDetailViewModelGetArticle(this@ConsultantDetailViewModel, params)() }
    }

    fun createConsultOrder(params: HashMap<String, String>) {
        loading.postValue(true)
        viewModelScope.launch { ConsultantDetailViewModelCreateConsultOrder(this@ConsultantDetailViewModel, params)() }
    }

    fun follow(userId: String) {
        viewModelScope.launch {
            // Only an answer with result 1 and non-null data updates followRelation. Any other
            // answer leaves the relation the screen shows unchanged.
            val bean = handleResponse(apiCall { HealthApi.userApi.follow(userId) })
            if (bean.result == 1 && bean.data != null) followRelation.postValue(bean.data)
        }
    }

    fun unFollow(userId: String) {
        viewModelScope.launch {
            // Follows the same rule as follow: only result 1 with data posts the new relation.
            val bean = handleResponse(apiCall { HealthApi.userApi.unFollow(userId) })
            if (bean.result == 1 && bean.data != null) followRelation.postValue(bean.data)
        }
    }
}
