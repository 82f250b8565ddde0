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

/**
 * Each request runs in viewModelScope and is cancelled when this ViewModel is cleared. Results
 * reach observers through postValue.
 */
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
        c().postValue(true)
        val params = HashMap<String, String>(1)
        params["patientId"] = patientId.toString()
        viewModelScope.launch {
            loadPatientById(params, patientId)
        }
    }

    /**
     * 预定医生
     */
    fun addDoctorRegisterOrder(params: Map<String, String>) {
        b().c().postValue("创建订单中")
        viewModelScope.launch {
            submitDoctorRegisterOrder(params)
        }
    }

    /**
     * 获取预定的价格
     */
    fun getDoctorRegisterPrice(doctorId: Long) {
        val params = HashMap<String, String>(2)
        params["feeType"] = "3"
        params["doctorId"] = doctorId.toString()
        viewModelScope.launch {
            loadDoctorRegisterPrice(params)
        }
    }

    /**
     * 获取单个医生排版时间
     */
    fun getDoctorSchedule(doctorId: Long) {
        b().c().postValue("")
        viewModelScope.launch {
            val params = HashMap<String, String>(1)
            params["doctorId"] = doctorId.toString()
            // The schedule is requested for a span of 7 days.
            params["days"] = "7"
            val result = apiCall(
                urlPath = "/hospital/doctor/detail/getDoctorSchedule",
                params = params,
                mapData = params
            )
            val response =
                handleResponse<ArrayList<DoctorCalendarItemBean>>(result = result)
            // Runs before the result check, so it happens on both the success and failure paths.
            b().a().a()
            // Only a result of 1 with non-null data counts as success. Every other outcome posts
            // null, so observers always receive a value for each request.
            if (response.data != null && response.result == 1) {
                singleDoctorDateList.postValue(response.data!!)
            } else {
                singleDoctorDateList.postValue(null)
            }
        }
    }

    /**
     * 获取挂号日期
     */
    fun getDoctorRegisterDate() {
        val params = HashMap<String, String>(1)
        params["days"] = "7"
        viewModelScope.launch {
            loadDoctorRegisterDate(params)
        }
    }

    /**
     * 获取注意事项
     */
    fun getDoctorRegisterNotice() {
        viewModelScope.launch {
            val response = apiCall("/hospital/doctor/detail/getRegistrationNotice")
            val bean =
                handleResponse<List<String>>(response)
            // Posts the response data as is, without checking result, so observers may receive
            // null.
            noticeBean.postValue(bean.data)
        }
    }

    /**
     * 获取挂号订单详情
     */
    fun getDoctorRegisterOrderDetail(orderId: Long) {
        val params = HashMap<String, String>(1)
        params["orderId"] = orderId.toString()
        b().c().postValue("")
        viewModelScope.launch {
            loadDoctorRegisterOrderDetail(params)
        }
    }

    /**
     * 搜索可挂号的医生
     */
    fun searchDoctorRegister(workDate: Long, course: Long? = null, key: String? = null) {
        // Up to four entries may be added, and the map grows past its initial capacity as needed.
        val params = HashMap<String, String>(2)
        params["workDate"] = workDate.toString()
        params["limit"] = "10"
        // Keyword is omitted when null, empty, or the literal text "null".
        if (!key.isNullOrEmpty() && key != "null") {
            params["keyword"] = key
        }
        if (course != null) {
            // Cursor is sent only when a value is given, so the first page goes out without it.
            params["cursor"] = course.toString()
        }
        viewModelScope.launch {
            loadSearchDoctorRegister(params)
        }
    }

    /**
     * 预定成功的详情
     */
    fun confirmDoctorRegisterOrderDetail(orderId: Long) {
        val params = HashMap<String, String>(1)
        params["orderId"] = orderId.toString()
        b().c().postValue("")
        viewModelScope.launch {
            loadConfirmDoctorRegisterOrderDetail(params)
        }
    }

}
