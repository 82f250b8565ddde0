/*
 * Drives the patient-side doctor registration screens: it loads patient info, registration prices,
 * schedule dates and notices, searches bookable doctors, and creates and confirms registration
 * orders. Each public method builds a map of string values and starts a coroutine in
 * viewModelScope, and the result ends up in one of the LiveData fields that the UI observes.
 * Loading and dismiss signals go through uiEvent or loadingState around these calls. The create
 * and confirm calls go through two private request methods. They call the hospital API on the IO
 * dispatcher, sign the user out on auth-failure result codes, and turn thrown errors into an error
 * response plus a log event.
 */
package com.zendemex.health.ui.custom.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.health.bean.DoctorCalendarItemBean
import com.zendemex.health.bean.DoctorRegisterConfirmBean
import com.zendemex.health.bean.DoctorRegisterOrderDetailBean
import com.zendemex.health.bean.PatientItemBean
import com.zendemex.health.framework.vm.UploadViewModelImplRefresh
import com.zendemex.ws.bean.InquirySettingBean
import kotlinx.coroutines.launch
import androidx.lifecycle.LiveData
import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.Gson
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import com.zendemex.health.framework.vm.IViewModel
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import lib.shared.base.util.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import com.zendemex.health.api.apiCall

class PatientRegisterViewModel : UploadViewModelImplRefresh() {
    /**
     * 用户信息
     */
    val patientDetailBean = MutableLiveData<PatientItemBean?>()

    /**
     * 接诊设置
     */
    val registerPrice = MutableLiveData<List<InquirySettingBean>?>()

    /**
     * 挂号日期
     */
    val dateList = MutableLiveData<List<DoctorCalendarItemBean>?>()

    /**
     * 单个医生排班日期
     */
    val singleDoctorDateList = MutableLiveData<List<DoctorCalendarItemBean>?>()


    /**
     * 订单详情
     */
    val doctorRegisterOrderDetailBean = MutableLiveData<DoctorRegisterOrderDetailBean?>()
    val cardBean = MutableLiveData<CommonPageBean<CommonCardBean<Any>>?>()

    /**
     * 搜索结束（刷新与加载更多）
     */
    val loadFinished = MutableLiveData<Boolean>()

    /**
     * 挂号成功
     */
    val doctorRegisterConfirmBean = MutableLiveData<DoctorRegisterConfirmBean?>()

    /**
     * 提示
     */
    val noticeBean = MutableLiveData<List<String>?>()

    /**
     * 获取用户信息
     */
    fun getPatientById(patientId: Int) {
        // The loading flag is raised before the coroutine starts. The suspend call inside takes
        // two arguments, so it resolves to another overload and does not recurse into this method.
        // The patient id is sent as a string.
        loadingState.postValue(true)
        val params = HashMap<String, Any>(1)
        params["patientId"] = patientId.toString()
        viewModelScope.launch {
            getPatientById(patientId, params)
        }
    }

    /**
     * 预定医生
     */
    fun addDoctorRegisterOrder(params: Map<String, String>) {
        // This text is shown while the order is created. It is dismissed in
        // submitDoctorRegisterOrder, but only after a response comes back that is not an auth
        // failure.
        uiEvent.showLoadingEvent.postValue("创建订单中")
        viewModelScope.launch {
            submitDoctorRegisterOrder(params)
        }
    }

    /**
     * 获取预定的价格
     */
    fun getDoctorRegisterPrice(doctorId: Long) {
        val params = HashMap<String, Any>(2)
        params["feeType"] = "3"
        params["doctorId"] = doctorId.toString()
        viewModelScope.launch {
            // The lambda object is built with this ViewModel and the params, then invoked with the
            // launched coroutine scope as its argument.
            DoctorRegisterPriceLambda(this@PatientRegisterViewModel, params)(this)
        }
    }

    /**
     * 获取单个医生排版时间
     */
    fun getDoctorSchedule(doctorId: Long) {
        uiEvent.showLoadingEvent.postValue("")
        viewModelScope.launch {
            val params = HashMap<String, String>(1)
            params["doctorId"] = doctorId.toString()
            // The schedule is requested for a fixed window of 7 days.
            params["days"] = "7"
            val result = apiCall(
                urlPath = "/hospital/doctor/detail/getDoctorSchedule",
                params = params
            ) { HttpClient.healthApi().getDoctorSchedule(params) }
            val response =
                handleResponse(result)
            // Dismissal comes before the branch, so the loading indicator closes on both the
            // success path and the failure path.
            uiEvent.dismissLoadingEvent.postValue(true)
            // A list is posted only when result is 1 and data is present. Any other response posts
            // null, so observers see an empty state instead of stale data.
            if (response.data != null && response.result == 1) {
                singleDoctorDateList.postValue(app.health.util.JsonUtil.convert<List<DoctorCalendarItemBean>>(response.data, object : com.google.gson.reflect.TypeToken<List<DoctorCalendarItemBean>>() {}.type))
            } else {
                singleDoctorDateList.postValue(null)
            }
        }
    }

    /**
     * 获取挂号日期
     */
    fun getDoctorRegisterDate() {
        val params = HashMap<String, Any>(1)
        params["days"] = "7"
        viewModelScope.launch {
            // The registration-date query shares the same 7-day window as getDoctorSchedule but is
            // not tied to a doctor.
            GetDoctorRegisterDate(this@PatientRegisterViewModel, params).run()
        }
    }

    /**
     * 获取注意事项
     */
    fun getDoctorRegisterNotice() {
        viewModelScope.launch {
            val response = apiCall("/hospital/doctor/detail/getRegistrationNotice") { HttpClient.healthApi().getDoctorRegisterNotice() }
            val bean =
                handleResponse(response)
            // The data is cast straight to a list of strings without parsing. A response with null
            // data posts null.
            noticeBean.postValue(bean.data as List<String>?)
        }
    }

    /**
     * 获取挂号订单详情
     */
    fun getDoctorRegisterOrderDetail(orderId: Long) {
        val params = HashMap<String, Any>(1)
        params["orderId"] = orderId.toString()
        uiEvent.showLoadingEvent.postValue("")
        viewModelScope.launch {
            DoctorRegisterOrderDetailLambda(this@PatientRegisterViewModel, params)(this)
        }
    }

    /**
     * 搜索可挂号的医生
     */
    fun searchDoctorRegister(workDate: Long, course: Long? = null, key: String? = null) {
        val params = HashMap<String, Any>(2)
        params["workDate"] = workDate.toString()
        params["limit"] = "10"
        // The keyword is left out when it is null, empty or the literal text "null". The server
        // then gets no keyword filter.
        if (!key.isNullOrEmpty() && key != "null") {
            params["keyword"] = key
        }
        if (course != null) {
            // Only when course is given is it sent, under the key cursor. Omitting it leaves the
            // request without a cursor, with the page size fixed at 10.
            params["cursor"] = course.toString()
        }
        viewModelScope.launch {
            searchDoctorRegister(params)
        }
    }

    /**
     * 预定成功的详情
     */
    fun confirmDoctorRegisterOrderDetail(orderId: Long) {
        val params = HashMap<String, Any?>(1)
        params["orderId"] = orderId.toString()
        uiEvent.showLoadingEvent.postValue("")
        viewModelScope.launch {
            // The map is typed Map<String, Any?> to match the parameter of
            // loadConfirmDoctorRegisterOrderDetail.
            loadConfirmDoctorRegisterOrderDetail(params)
        }
    }

    private suspend fun requestAddDoctorRegisterOrder(
        dataMap: Map<String, Any?>,
        urlPath: String
    ): ResponseBean<Any> {
        // The API call runs on the IO dispatcher. The ResponseBean returned here is either the
        // server's response or one built from a caught exception.
        val result = withContext(Dispatchers.IO) {
            try {
                val token =
                    HttpClient.hospitalApi().addOrUpdateRegistrationOrder(dataMap)
                // Login no longer valid: sign out and stop this request
                if (token.result == 403 || token.result == 1001 || token.result == 1000|| token.result == 1002) {
                    LogUtil.e("HealthRequest", "request auth invalid")

                    AccountManager.getInstance().logout()
                    EventBus.getDefault().post(SystemEvent(1))
                    cancel()
                }

                token
            } catch (throwable: Throwable) {
                // Any throwable from the call, such as a network or parse error, is wrapped. A log
                // event goes out with the URL path, the params as JSON (or an empty string when
                // there are none), code 1000 and the message. An error response is then returned,
                // so the caller carries on through its normal path.
                val apiException = ApiException.from(throwable)
                EventBus.getDefault()
                    .post(
                        ZhaoLogEvent(
                            urlPath,
                            if (dataMap.isNotEmpty()) Gson().toJson(dataMap) else "",
                            1000,
                            apiException.message
                        )
                    )
                apiException.toResponse()
            }
        }
        return result
    }

    private suspend fun requestConfirmDoctorRegisterOrder(
        dataMap: HashMap<String, Any?>,
        urlPath: String
    ): ResponseBean<Any> {
        // This follows the same auth check and error handling as requestAddDoctorRegisterOrder,
        // but against the confirm endpoint. An auth failure likewise cancels the caller before the
        // loading dismiss.
        val result = withContext(Dispatchers.IO) {
            try {
                val token =
                    HttpClient.hospitalApi().confirmRegistrationOrder(dataMap)
                // Login no longer valid: sign out and stop this request
                if (token.result == 403 || token.result == 1001 || token.result == 1000|| token.result == 1002) {
                    LogUtil.e("HealthRequest", "request auth invalid")

                    AccountManager.getInstance().logout()
                    EventBus.getDefault().post(SystemEvent(1))
                    cancel()
                }

                token
            } catch (throwable: Throwable) {
                val apiException = ApiException.from(throwable)
                EventBus.getDefault()
                    .post(
                        ZhaoLogEvent(
                            urlPath,
                            if (dataMap.isNotEmpty()) Gson().toJson(dataMap) else "",
                            1000,
                            apiException.message
                        )
                    )
                apiException.toResponse()
            }
        }
        return result
    }

    /**
     * Observers see this as read-only LiveData. The backing object is a MutableLiveData, and
     * submitDoctorRegisterOrder casts it back in order to post to it.
     */
    val doctorRegisterOrderBean: LiveData<DoctorRegisterOrderDetailBean?> = MutableLiveData()


    private suspend fun submitDoctorRegisterOrder(dataMap: Map<String, Any?>) {
        val response = requestAddDoctorRegisterOrder(
            dataMap,
            "/hospital/registration/addOrUpdateRegistrationOrder"
        )
        val token = handleResponse(response)
        (doctorRegisterOrderBean as MutableLiveData).postValue(app.health.util.JsonUtil.fromJson(token.data, DoctorRegisterOrderDetailBean::class.java))
        uiEvent.dismissLoadingEvent.postValue(true)
    }

    /**
     * 确认订单详情
     */
    private suspend fun loadConfirmDoctorRegisterOrderDetail(dataMap: HashMap<String, Any?>) {
        val response = requestConfirmDoctorRegisterOrder(
            dataMap,
            "/hospital/registration/confirmRegistrationOrder"
        )
        val bean = handleResponse(response)
        // The loading dismiss is posted first, then the parsed DoctorRegisterConfirmBean, so
        // observers of the confirm result see the dialog already closed.
        uiEvent.dismissLoadingEvent.postValue(true)
        doctorRegisterConfirmBean.postValue(app.health.util.JsonUtil.fromJson(bean.data, DoctorRegisterConfirmBean::class.java))
    }
}
