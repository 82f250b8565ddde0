/*
 * Holds the state for doctor screens as LiveData and fills it from network requests. Each load
 * method launches a coroutine in viewModelScope, sends its request through an apiCall-style
 * helper, and publishes the parsed result with postValue. Callers only start loads and observe the
 * matching LiveData. Most loaders treat result == 1 as success and post null otherwise, so
 * observers can tell a failed load from one that has not finished. A repeated call overwrites the
 * value posted before it.
 */
package com.zendemex.health.ui.custom.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.health.api.HealthApi
import app.health.util.JsonUtil
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.ResponsePageBean
import com.zendemex.health.api.apiCall
import com.zendemex.health.bean.ConsultCalendarBean
import com.zendemex.health.bean.ConsultServiceBean
import com.zendemex.health.bean.ConsultantEvaluateBean
import com.zendemex.health.bean.DoctorCalendarItemBean
import com.zendemex.health.bean.DoctorDetailBean
import com.zendemex.health.bean.DoctorFilterBean
import com.zendemex.health.bean.DoctorRegisterCalendarBean
import com.zendemex.health.bean.DoctorReplyBean
import com.zendemex.health.bean.DoctorServiceItemBean
import com.zendemex.health.framework.vm.IRefreshViewModel

import lib.shared.core.network.HttpClient

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DoctorViewModel : IRefreshViewModel() {

    /**
     * Holds null whenever the last service-list request failed or returned no data, so an empty
     * screen and a failed one can be told apart.
     */
    val serviceList: MutableLiveData<MutableList<DoctorServiceItemBean>?> = MutableLiveData()

    fun getServiceList(map: HashMap<String, Any>) {
        viewModelScope.launch {
            // apiCall runs the request off the main thread, reports failures and handles invalid auth
            val request = apiCall(urlPath = "/hospital/doctor/detail/getDoctorServiceList", params = map) {
                // Only the doctorId entry of the map reaches the service method; the whole map
                // goes to apiCall as params.
                HttpClient.healthService().getDoctorServiceList(map["doctorId"].toString())
            }.handleResponse()

            if (request.result == 1 && request.data != null) {
                // The TypeToken keeps the generic list type, which erasure would otherwise lose,
                // so JsonUtil.convert can build DoctorServiceItemBean elements.
                serviceList.postValue(JsonUtil.convert<MutableList<DoctorServiceItemBean>>(request.data, object : TypeToken<MutableList<DoctorServiceItemBean>>() {}.type))
            } else {
                serviceList.postValue(null)
            }
        }
    }

    /**
     * Returns the same instance as serviceList, so observing either one gives the same updates.
     */
    fun serviceListLiveData(): MutableLiveData<MutableList<DoctorServiceItemBean>?> = serviceList

    /** 医生详情 */
    val doctorDetail = MutableLiveData<DoctorDetailBean?>()

    /** 详情加载结束（下拉刷新收起） */
    val refreshFinished = MutableLiveData<Boolean>()

    /** 医生评价 */
    val evaluationPage = MutableLiveData<ResponsePageBean<ConsultantEvaluateBean>?>()

    /** 医生回复 */
    internal val _doctorReplyLiveData = MutableLiveData<DoctorReplyBean?>()
    /**
     * A read-only view of _doctorReplyLiveData; writes go through the internal backing field.
     */
    val doctorReplyBean: LiveData<DoctorReplyBean?> = _doctorReplyLiveData

    /** 其他咨询服务 */
    val consultServiceList = MutableLiveData<MutableList<ConsultServiceBean>?>()

    /** 咨询服务的排班 */
    val consultCalendarList = MutableLiveData<MutableList<ConsultCalendarBean>>()

    /** 门诊排班 */
    internal val _registerCalendarLiveData = MutableLiveData<MutableList<DoctorRegisterCalendarBean>?>()
    val registerCalendarList: LiveData<MutableList<DoctorRegisterCalendarBean>?> = _registerCalendarLiveData

    /** 挂号弹窗的七天排班 */
    val doctorCalendarList = MutableLiveData<List<DoctorCalendarItemBean>?>()

    /** 问诊弹窗的排班 */
    val serviceCalendarList = MutableLiveData<List<DoctorCalendarItemBean>?>()

    /** 找医生的筛选项 */
    private val doctorFilter = MutableLiveData<DoctorFilterBean?>()

    fun getDoctorFilter(): LiveData<DoctorFilterBean?> = doctorFilter

    /** 科室 */
    val departmentList = MutableLiveData<List<CommonCardBean<Any>>?>()

    /** 未读消息数 */
    val messageCount = MutableLiveData<Int>()

    val chatHelper = ChatHelper()

    /**
     * The robot chat connection that the department page asks for (connectEvent) and gives up
     * waiting on (connectTask).
     */
    class ChatHelper {
        val connectEvent = MutableLiveData<String>()
        // Starts as a standalone Job with no parent, so cancelling it before a real task is
        // assigned affects no other coroutine.
        var connectTask: Job = Job()
    }

    fun loadDoctorDetail(doctorId: Long) {
        viewModelScope.launch {
            // Inside launch, plain this is the CoroutineScope, so the view model is passed
            // explicitly.
            loadDoctorDetail(this@DoctorViewModel, doctorId)
        }
    }

    /**
     * The detail has arrived (or failed): the pull-to-refresh ends.
     */
    fun onDoctorDetailLoaded(doctorId: String, userId: Any?) {
        // Neither argument is used; the only effect is ending the pull-to-refresh.
        refreshFinished.postValue(true)
    }

    fun loadDoctorReply(doctorId: Long) {
        getDoctorReply(doctorId)
    }

    /** 门诊医院的排班 */
    fun loadRegisterHospital(doctorId: Long) {
        // The id is sent as a string under the doctorId key.
        getDoctorRegisterCalendar(hashMapOf("doctorId" to doctorId.toString()))
    }

    /** 收费项目：服务列表与其排班 */
    fun loadServiceFee(doctorId: Long) {
        // The service list and its schedule load in two separate coroutines, so they can finish in
        // either order and each one posts to its own LiveData.
        viewModelScope.launch {
            loadDoctorServiceList(this@DoctorViewModel, doctorId)
        }
        viewModelScope.launch {
            // The same map is passed as both the params and the request arguments, and days is
            // fixed at "7".
            val params = hashMapOf<String, Any>("doctorId" to doctorId.toString(), "days" to "7")
            val bean = handleResponse(doctorScheduleApiCall("/hospital/doctor/detail/getDoctorSchedule", params, params) as ResponseBean<Any>)
            // A failed result posts null, so the consult dialog can stop waiting instead of
            // showing stale dates.
            serviceCalendarList.postValue(if (bean.result == 1) JsonUtil.convert<List<DoctorCalendarItemBean>>(bean.data, object : TypeToken<List<DoctorCalendarItemBean>>() {}.type) else null)
        }
    }

    /** 其他服务推荐 */
    fun loadOtherService(doctorId: Long) {
        viewModelScope.launch {
            val bean = handleResponse(apiCall("/zendemex/Consultant/doctorUser/getConsultantServiceList") {
                HealthApi.consultApi.getConsultantServiceList(doctorId.toString())
            })
            // filterNotNull drops null entries before copying into a mutable list, and data that
            // is null even when the result is 1 still posts null.
            consultServiceList.postValue(if (bean.result == 1) bean.data?.filterNotNull()?.toMutableList() else null)
        }
    }

    fun loadEvaluation(businessId: String, contentId: String) {
        viewModelScope.launch {
            loadEvaluateData(mutableMapOf("parentId" to "0", "contentId" to contentId, "businessId" to businessId, "limit" to "10"))
        }
    }

    fun loadServiceCalendar(doctorId: String, serviceId: Long) {
        // The loading event is posted before the coroutine starts, so the indicator appears before
        // the request goes out.
        uiEvent.showLoadingEvent.postValue("")
        viewModelScope.launch {
            loadServiceCalendar(mutableMapOf("doctorId" to doctorId, "serviceId" to serviceId.toString()))
        }
    }

    /** 挂号弹窗的七天排班 */
    fun loadDoctorCalendar(doctorId: Long) {
        viewModelScope.launch {
            val params = hashMapOf<String, Any>("doctorId" to doctorId.toString(), "days" to "7")
            // This uses the same endpoint and seven-day params as the schedule call in
            // loadServiceFee, but it posts to doctorCalendarList, so the register and consult
            // dialogs never overwrite each other.
            val bean = handleResponse(doctorSevenDayApiCall("/hospital/doctor/detail/getDoctorSchedule", params, params) as ResponseBean<Any>)
            doctorCalendarList.postValue(if (bean.result == 1) JsonUtil.convert<List<DoctorCalendarItemBean>>(bean.data, object : TypeToken<List<DoctorCalendarItemBean>>() {}.type) else null)
        }
    }

    fun loadDoctorFilter() {
        viewModelScope.launch {
            val bean = handleResponse(getDoctorFilterItemsCall("/hospital/doctor/getDoctorFilterItems", null) as ResponseBean<Any>)
            // The filter options arrive as a single object, so fromJson with a class is enough
            // here and no TypeToken is needed.
            doctorFilter.postValue(if (bean.result == 1) JsonUtil.fromJson(bean.data, DoctorFilterBean::class.java) else null)
        }
    }

    fun loadDepartments() {
        viewModelScope.launch {
            val bean = handleResponse(getDoctorDepartmentListCall("/hospital/doctor/getDoctorDepartmentList", null) as ResponseBean<Any>)
            // Loading is cleared before the list is posted, and it is cleared whether or not the
            // request succeeded.
            loadingState.postValue(false)
            departmentList.postValue(if (bean.result == 1) JsonUtil.convert<List<CommonCardBean<Any>>>(bean.data, object : TypeToken<List<CommonCardBean<Any>>>() {}.type) else null)
        }
    }

    fun loadMessageCount() {
        viewModelScope.launch {
            // This result does not go through handleResponse, and a failed or empty reply leaves
            // messageCount at its previous value.
            val bean = apiCall("/im/user/queryNewMessage", mapOf("roleType" to "0")) {
                HealthApi.getHomeApi().queryNewMessage("0")
            }
            if (bean.result == 1 && bean.data != null) {
                // The !! only follows the null check above; the all field of the reply becomes the
                // unread count.
                messageCount.postValue(bean.data!!.all)
            }
        }
    }

}
