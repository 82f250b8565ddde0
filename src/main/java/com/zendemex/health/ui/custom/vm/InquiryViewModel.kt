/*
 * Holds the LiveData that the inquiry screens observe and starts each request in viewModelScope.
 * Most loaders wrap an apiCall in handleResponse, post the converted data when result is 1, and
 * post null otherwise, so observers must handle null as a failure. The loading dialog is driven
 * through the single UiState.dialogMessage channel. Upload callbacks and dismissLoading hide it.
 * Several getters and properties are aliases that return the same LiveData object, so they always
 * share one value. orderId and groupId are set by the chat before loadInquiry or updateState use
 * them.
 */
package com.zendemex.health.ui.custom.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zendemex.health.api.apiCall
import com.zendemex.health.bean.ConsultOrderBean
import com.zendemex.health.bean.DoctorServiceItemBean
import com.zendemex.health.bean.InquiryDetailBean
import com.zendemex.health.bean.LastSubmitInquiryBean
import com.zendemex.health.bean.PatientItemBean
import com.zendemex.health.bean.PatientResultItemBean
import com.zendemex.health.bean.PayCouponBean
import com.zendemex.health.bean.ReportItemBean
import app.health.api.HealthApi
import app.health.util.JsonUtil
import com.zendemex.health.bean.SimpleDeptItemBean
import com.zendemex.health.framework.vm.UploadViewModelImplRefresh
import com.zendemex.health.listener.ViewModelUploadProgressListener
import kotlinx.coroutines.launch
import lib.shared.core.network.HttpClient
import java.io.File

/**
 * The inquiry screens' requests: the submit form (patients, departments, services, coupons, hints,
 * diagnosis search, pictures, submit and order), the inquiry detail and the inquiry chat (group
 * messages, report).
 */
class InquiryViewModel : UploadViewModelImplRefresh() {

    /** The screen's loading dialog: a message shows it, "dismiss-dialog" hides it. */
    class UiState {
        /**
         * In InquiryFragment, "dismiss-dialog" hides the dialog and any other value, including "",
         * shows it.
         */
        val dialogMessage = MutableLiveData<String>()
        /**
         * The same object as dialogMessage under a second name.
         */
        val dismissLiveData get() = dialogMessage

        /** Shows the loading dialog. */
        val showLoading = LoadingTrigger(dialogMessage)
    }

    /** Posts an empty message, which shows the loading dialog. */
    class LoadingTrigger(private val dialogMessage: MutableLiveData<String>) {
        /**
         * postValue lets this run from any thread; if several values are posted before the main
         * thread runs, observers get only the last.
         */
        fun trigger() = dialogMessage.postValue("")
    }

    val uiState = UiState()
    /**
     * An alias, so dialog.showLoading and uiState.showLoading are the same trigger.
     */
    val dialog get() = uiState

    val uploadLoading = MutableLiveData<Boolean>()

    /** A message for the user (toast). */
    val message = MutableLiveData<String>()

    val deptList = MutableLiveData<List<SimpleDeptItemBean>?>()
    /**
     * InquirySubmitLogic.showServiceDialog reads this list, and a null value there stops the
     * dialog from opening.
     */
    val serviceList = MutableLiveData<List<DoctorServiceItemBean>?>()
    /** The services the fee dialog shows; non-null opens it. */
    val doctorCalendar = MutableLiveData<List<DoctorServiceItemBean>?>()
    val payCoupon = MutableLiveData<PayCouponBean?>()
    val inputHintList = MutableLiveData<List<String>?>()
    val diagnosisResultList = MutableLiveData<List<PatientResultItemBean>?>()
    val inquiryResult = MutableLiveData<InquiryDetailBean?>()
    val consultOrder = MutableLiveData<ConsultOrderBean?>()
    val patientList = MutableLiveData<List<PatientItemBean>?>()
    val lastSubmitInquiry = MutableLiveData<LastSubmitInquiryBean?>()
    /**
     * Another name for lastSubmitInquiry, the same LiveData.
     */
    val lastInterrogation get() = lastSubmitInquiry
    val examplePhotos = MutableLiveData<List<String>?>()
    /**
     * Kept private; getInquiryDetail exposes it read-only, while interrogationDetailLiveData
     * returns the mutable object itself.
     */
    private val inquiryDetail = MutableLiveData<InquiryDetailBean?>()
    val report = MutableLiveData<Any?>()
    /**
     * Typed Any?, so observers convert the value themselves; InquiryFragment turns messages into
     * packets through Gson.
     */
    val messages = MutableLiveData<Any?>()
    val users = MutableLiveData<Any?>()
    val assistantId = MutableLiveData<Any?>()
    val inProgressOrder = MutableLiveData<Any?>()
    val searchResult = MutableLiveData<Any?>()
    val interrogationMessage = MutableLiveData<Any?>()
    val renewalResult = MutableLiveData<Any?>()

    /** Data of a sent chat message (SendMessageByUserTask); null when sending failed. */
    val messageData = MutableLiveData<Any?>()

    /** UpdateInquiryMessageTask's outcome: "" on success, null on failure. */
    val updateResult = MutableLiveData<String?>()

    fun getInquiryDetail(): LiveData<InquiryDetailBean?> = inquiryDetail
    fun interrogationDetailLiveData() = inquiryDetail
    fun deptLiveData() = deptList
    fun couponLiveData() = payCoupon
    fun reportLiveData() = report
    fun messageLiveData() = interrogationMessage
    fun resultLiveData() = inquiryResult
    fun assistantIdLiveData() = assistantId
    fun inProgressOrderLiveData() = inProgressOrder
    fun searchResultLiveData() = searchResult
    val pictureOrderLiveData get() = consultOrder
    /**
     * This property and the function resultLiveData() return different objects: renewalResult and
     * inquiryResult.
     */
    val resultLiveData get() = renewalResult

    /** The order whose inquiry the chat shows; loadInquiry and updateState act on it. */
    var orderId = 0L

    /** The inquiry's chat group, whose messages the chat lists (empty: none yet). */
    var groupId = ""

    /** The reasons a report can give. */
    val reportOptions = MutableLiveData<List<ReportItemBean>>()

    /** The order's inquiry (messageLiveData) and its chat messages (messages). */
    fun loadInquiry() {
        // Both requests run in one coroutine, so the group messages are requested only after
        // getMessageByOrderId returns.
        viewModelScope.launch {
            getMessageByOrderId(orderId)
            // With an empty groupId, the group messages are never requested.
            if (groupId.isNotEmpty()) loadGroupMessages(mapOf("groupId" to groupId))
        }
    }

    /** Sets the state of the order's inquiry (updateResult tells the outcome). */
    fun updateState(state: String) {
        viewModelScope.launch {
            // orderId goes into the map as a Long and state as the caller's string.
            UpdateInquiryMessageTask(this@InquiryViewModel, hashMapOf("orderId" to orderId, "state" to state)).run()
        }
    }

    /** Sends a chat message of the inquiry (messageData tells the outcome). */
    fun loadReportOptions() {
        viewModelScope.launch {
            // Fills reportOptions with the complaint types; any result other than 1 posts null.
            val bean = handleResponse(apiCall { HealthApi.chatApi.getComplainType() })
            reportOptions.postValue(if (bean.result == 1) bean.data else null)
        }
    }

    /** Whether the user already reported targetId (reportLiveData: 1 if so). */
    fun checkReported(targetId: String) {
        // The outcome is posted through hasReport, not returned.
        viewModelScope.launch { hasReport(targetId) }
    }

    fun report(targetId: String, name: String, complainType: Int, complainAttribute: String, content: String) {
        // Packs the fields into the form map of the map-taking overload; complainType goes as
        // text, so 3 becomes "3".
        report(
            hashMapOf<String, Any>(
                "complainEventId" to targetId, "complainEventName" to name, "complainType" to complainType.toString(),
                "complainAttribute" to complainAttribute, "content" to content
            )
        )
    }

    /** Hides the loading dialog. */
    fun dismissLoading() {
        uiState.dialogMessage.postValue("dismiss-dialog")
    }

    fun loadInquiryDetail(inquiryId: String, orderId: Long) {
        // The dialog is shown before the request starts, so it appears even if the coroutine is
        // still waiting.
        uiState.dialogMessage.postValue("")
        viewModelScope.launch {
            // Both ids are sent as strings; orderId 42 becomes "42".
            getInterrogationDetail(hashMapOf("interrogationId" to inquiryId, "orderId" to orderId.toString()))
        }
    }

    fun loadPatients() {
        viewModelScope.launch {
            val bean = handleResponse(apiCall("/hospital/patient/getPatientList") { HttpClient.patientService.getPatientList() })
            // The TypeToken keeps the element type, so Gson builds PatientItemBean objects instead
            // of generic maps.
            patientList.postValue(if (bean.result == 1) JsonUtil.convert<List<PatientItemBean>>(bean.data, object : com.google.gson.reflect.TypeToken<List<PatientItemBean>>() {}.type) else null)
        }
    }

    /** The patient chosen on the form: its last inquiry prefills the form. */
    fun selectPatient(patientId: Int) {
        viewModelScope.launch {
            // Runs LastInterrogationByPatientIdBlock.execute within this coroutine, for the given
            // patient.
            with(LastInterrogationByPatientIdBlock(this@InquiryViewModel, patientId)) { execute() }
        }
    }

    fun loadLastSubmitInquiry(doctorId: Long) {
        viewModelScope.launch {
            val bean = handleResponse(apiCall("/hospital/interrogation/firstTimeInquiry") { HttpClient.healthService.firstTimeInquiry() })
            // On success, bean.data is parsed into LastSubmitInquiryBean; otherwise null is
            // posted.
            lastSubmitInquiry.postValue(if (bean.result == 1) JsonUtil.fromJson(bean.data, LastSubmitInquiryBean::class.java) else null)
        }
    }

    fun loadInputHints() {
        viewModelScope.launch {
            val bean = handleResponse(apiCall("/hospital/interrogation/interrogationTag") { HttpClient.healthService.interrogationTag() })
            // bean.data is cast to a list of strings as it stands.
            inputHintList.postValue(if (bean.result == 1) bean.data as List<String>? else null)
        }
    }

    fun loadExamplePhotos() {
        viewModelScope.launch {
            val bean = handleResponse(apiCall("/hospital/interrogation/getExamplePhotos") { HttpClient.examplePhotoService().getExamplePhotos() })
            // Example photo addresses are posted as the list of strings found in bean.data.
            examplePhotos.postValue(if (bean.result == 1) bean.data as List<String>? else null)
        }
    }

    fun searchDiagnosis(keyword: String) {
        viewModelScope.launch {
            val bean = handleResponse(apiCall("/hospital/medicine/search") { HttpClient.prescriptionService.search(keyword) })
            // The search results are converted the same way as the patient list, with a TypeToken
            // for the element type.
            diagnosisResultList.postValue(if (bean.result == 1) JsonUtil.convert<List<PatientResultItemBean>>(bean.data, object : com.google.gson.reflect.TypeToken<List<PatientResultItemBean>>() {}.type) else null)
        }
    }

    fun loadCoupons(businessId: String, targetId: String, price: String) {
        viewModelScope.launch {
            // All three values go as strings, exactly as the caller gave them.
            getProductCouponDetail(mapOf("businessId" to businessId, "targetId" to targetId, "price" to price))
        }
    }

    /** The doctor's services: the form's fee list, or (showDialog) the fee dialog. */
    fun loadDoctorCalendar(doctorId: Long, showDialog: Boolean = true) {
        viewModelScope.launch {
            val bean = handleResponse(apiCall("/hospital/doctor/detail/getDoctorServiceList") {
                HttpClient.healthService().getDoctorServiceList(doctorId.toString())
            })
            val list = if (bean.result == 1) JsonUtil.convert<List<DoctorServiceItemBean>>(bean.data, object : com.google.gson.reflect.TypeToken<List<DoctorServiceItemBean>>() {}.type) else null
            // serviceList always gets the result, or null on failure.
            serviceList.postValue(list)
            // Only with showDialog does doctorCalendar change, so passing false refreshes the
            // form's fee list without opening the fee dialog.
            if (showDialog) doctorCalendar.postValue(list)
        }
        // Called outside the coroutine, so the department request does not wait for the service
        // list.
        requestDeptByDoctorId(doctorId)
    }

    fun submitInquiry(
        patientId: Int, description: String, pictures: List<String>, resultName: String, resultCode: String,
        hospitalTime: String, hospital: String, deptId: Int
    ) {
        // The loading dialog shows this text before the request is launched.
        uiState.dialogMessage.postValue("提交中")
        viewModelScope.launch {
            // Pictures are joined with commas, so ["a","b"] becomes "a,b" and an empty list
            // becomes "".
            submitInquiry(
                mapOf(
                    "patientId" to patientId.toString(), "description" to description, "pictures" to pictures.joinToString(","),
                    "diagnosisName" to resultName, "diagnosisCode" to resultCode, "hospitalTime" to hospitalTime,
                    "hospital" to hospital, "deptId" to deptId.toString()
                )
            )
        }
    }

    fun createOrder(
        interrogationId: Long, businessId: Int, doctorId: Long, type: Int, feeId: Int, dateType: Int,
        couponId: String?, scheduleId: Int
    ) {
        viewModelScope.launch {
            createDoctorPictureOrder(
                hashMapOf<String, Any?>(
                    "interrogationId" to interrogationId, "businessId" to businessId, "doctorId" to doctorId, "type" to type,
                    "feeId" to feeId, "dateType" to dateType, "couponId" to couponId, "scheduleId" to scheduleId
                ).apply { values.removeAll { it == null } } // no coupon: a form field can't be null
            )
        }
    }

    /** Uploads one picture; done gets its remote path. */
    fun uploadFile(businessId: String, file: File, localPath: String, done: (String) -> Unit, showLoading: Boolean) {
        // Wraps the caller's callback in the upload listener of the base class and passes
        // showLoading on unchanged.
        uploadFile(businessId, file, localPath, object : ViewModelUploadProgressListener {
            override fun onSuccess(path: String) {
                // The dialog is hidden before done runs, so done can open its own dialog.
                dismissLoading()
                done(path)
            }

            override fun onLocalFailure(localPath: String) {
                // On a local failure only the dialog is hidden; done is never called, so the
                // caller gets no path.
                dismissLoading()
            }
        }, showLoading)
    }
}
