/*
 * Runs the SMS, one-tap and third-party login flows. Each public method builds a string parameter
 * map, usually sets loading and loadingStep, and then hands the map to a request helper inside a
 * viewModelScope coroutine. Results reach the UI through the MutableLiveData fields, always set
 * with postValue. The two getUserStatus overloads both fetch status on Dispatchers.IO: the first
 * posts the data to userDoctorData, the second stores it in CurrentData and posts a RainDataBus
 * event.
 */
package com.zendemex.health.ui.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.health.util.HealthLog
import com.ixrorel.basic.log.Log
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.zendemex.base.bean.CoverBean
import com.zendemex.base.bean.SimpleDataBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.bean.WxTransBean
import com.zendemex.health.framework.vm.IRefreshViewModel
import com.zendemex.health.health_util.bus.RainDataBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginViewModel : IRefreshViewModel() {

    /**
     * Receives the data from a successful SMS send, or null when the request fails or returns no
     * data.
     */
    val smsData = MutableLiveData<WxTransBean>()
    val checkMobileSuccess = MutableLiveData<Boolean>()
    val userDoctorData = MutableLiveData<SimpleDataBean>()
    val bindSuccess = MutableLiveData<Boolean>()
    val loginResult = MutableLiveData<Boolean>()
    /**
     * Tells the UI which stage is loading: 0 while an SMS is being sent, 1 while a code is being
     * checked in login.
     */
    val loadingStep = MutableLiveData<Int>()

    /**
     * 发送绑定手机号短信
     * @param phone 手机号
     * @param businessType 业务码
     */
    fun sendBindSms(phone: String, businessType: String, bean: WxTransBean?) {
        val params = mutableMapOf<String, String>()
        params["country"] = "86"
        params["businessType"] = businessType
        params["mobile"] = phone
        // With no bean, only country, businessType and mobile are sent, the same map sendSms
        // builds.
        if (bean != null) {
            params["uid"] = bean.uid
            params["uid"] = bean.uid
            params["openId"] = bean.openId
            params["nick"] = bean.nick
            params["type"] = bean.type.toString()
            params["gender"] = bean.gender.toString()
            params["headface"] = bean.headface
            params["isClear"] = bean.isClear.toString()
        }
        loading.postValue(true)
        loadingStep.postValue(0)
        viewModelScope.launch {
            sendBindSmsRequest(params)
        }
    }

    /**
     * 验证手机验证码登录
     */
    fun login(phone: String, code: String) {
        // The analytics SDK's distinct ID is sent with every login-type request except
        // checkMobile.
        val distinctId: String = SensorsDataAPI.sharedInstance().distinctId

        val params = mutableMapOf<String, String>()
        params["country"] = "86"
        params["smsCode"] = code
        params["mobile"] = phone
        params["distinctId"]=distinctId
        loading.postValue(true)
        loadingStep.postValue(1)
        viewModelScope.launch {
            loginAndNavigate(params)
        }
    }

    /**
     * 获取状态
     */
    fun getUserStatus() {
        viewModelScope.launch {
            val body = handleResponse(withContext(Dispatchers.IO) {
                getUserStatusApiCall()
            })

            // Loading is cleared before the result is checked, so it ends on both success and
            // failure.
            loading.postValue(false)

            // A result of 1 with non-null data counts as success; any other result falls through
            // to the null post.
            if (body.result == 1) {
                body.data?.let {
                    userDoctorData.postValue(it)
                    // Returning here skips the null post below, so observers get exactly one value
                    // per call.
                    return@launch
                }
            }
            userDoctorData.postValue(null)
        }
    }

    fun sendSms(phone: String, businessType: String) {
        val params = mutableMapOf<String, String>()
        params["country"] = "86"
        params["businessType"] = businessType
        params["mobile"] = phone

        loading.postValue(true)
        loadingStep.postValue(0)
        viewModelScope.launch {
            sendSms(params)
        }
    }

    fun bindNewMobile(type: Int, phone: String, smsCode: String, wxTransBean: WxTransBean?) {
        val distinctId: String = SensorsDataAPI.sharedInstance().distinctId

        val params = mutableMapOf<String, String>()
        params["country"] = "86"
        params["smsCode"] = smsCode
        params["mobile"] = phone
        // Only type 0, the value TYPE_SMS also holds, sends distinctId; WECHAT (1) or OTHER (2)
        // binds leave it out.
        if (type == 0) {
            params["distinctId"] = distinctId
        }
        if (wxTransBean != null) {
            params["uid"] = wxTransBean.uid
            params["openId"] = wxTransBean.openId
            params["nick"] = wxTransBean.nick
            params["type"] = wxTransBean.type.toString()
            params["gender"] = wxTransBean.gender.toString()
            params["headface"] = wxTransBean.headface
            params["isClear"] = wxTransBean.isClear.toString()
        }
        loading.postValue(true)
        // Unlike sendSms and login, no loadingStep is posted here, so observers keep the last step
        // value.
        viewModelScope.launch {
            bindNewMobileLaunch(params)
        }
    }

    /**
     * Sends no mobile or country; only the code and business type are checked.
     */
    fun checkMobile(smsCode: String, businessType: String) {
        val params = mutableMapOf<String, String>()
        params["smsCode"] = smsCode
        params["businessType"] = businessType

        loading.postValue(true)
        viewModelScope.launch {
            checkMobileLaunch(params)
        }
    }

    /**
     *  一键登录
     */
    fun loginOnce(token: String?) {
        val distinctId: String = SensorsDataAPI.sharedInstance().distinctId

        val params = mutableMapOf<String, String>()
        // The literal string "null" is treated like a missing token. For example, null, "" and
        // "null" all produce a map holding only distinctId.
        if (!token.isNullOrEmpty() && token != "null") {
            params["token"] = token
        }
        params["distinctId"] = distinctId
        loading.postValue(true)
        viewModelScope.launch {
            loginOnceRequest(params)
        }
    }

    /**
     * 更新医生状态
     */
    fun getUserStatus(bindPhone: Boolean, wxTransBean: WxTransBean?) {
        viewModelScope.launch {
            val body = handleResponse(withContext(Dispatchers.IO) {
                getUserStatusApiCall()
            })

            loading.postValue(false)

            if (body.result == 1 && body.data != null) {
                // The member info must be updated first, because needBindMobile below reads the
                // refreshed member.
                CurrentData.user().updateMemberInfo(body.data)
                if (bindPhone && CurrentData.user().member.needBindMobile()) {
                    HealthLog.error("mylog", "获取医生状态成功，发送绑定事件")
                    // wxTransBean may be null here; the bind event is posted with whatever value
                    // was passed.
                    RainDataBus.with<WxTransBean?>("thirdUserBindEvent").post(wxTransBean)
                } else {
                    HealthLog.error("mylog", "获取医生状态成功，发送非绑定事件")
                    RainDataBus.with<String>("thirdUserNormalEvent").post("")
                    bindSuccess.postValue(true)
                }
            }else{
                Log.d("mylog","获取医生状态失败")
            }
        }
    }

    /**
     * 第三方登录
     */
    fun loginByThird(
            mobile: String,
            sex: Int,
            token: String,
            openId: String,
            uid: String,
            thirdAvatar: CoverBean,
            thirdNickname: String,
            type: String
    ) {
        val distinctId: String = SensorsDataAPI.sharedInstance().distinctId

        val params = mutableMapOf<String, String>()
        // type.toInt() throws NumberFormatException if type is not numeric, before any request
        // starts. isClear is fixed at 0 for third-party logins.
        val wxTransBean = WxTransBean(uid, openId, thirdNickname, type.toInt(), sex, thirdAvatar.b, 0)

        params["uid"] = uid
        params["mobile"] = mobile
        params["openId"] = openId
        params["nick"] = thirdNickname
        params["type"] = type
        params["token"] = token
        params["gender"] = sex.toString()
        params["headface"] = thirdAvatar.b
        params["distinctId"] = distinctId

        // No loading flag is set here, unlike the other request methods.
        viewModelScope.launch {
            loginByThirdAndBind(params, wxTransBean)
        }
    }

    companion object {
        const val TYPE_SMS = 0
        const val TYPE_WECHAT = 1
        const val TYPE_OTHER = 2
    }
}

/**
 * The class's sendSms(phone, businessType) resolves to this overload through its Map argument.
 * This call launches a second coroutine, so the caller's coroutine finishes right after starting
 * it.
 */
fun LoginViewModel.sendSms(params: Map<String, String>) {
    viewModelScope.launch {
        val result = withContext(Dispatchers.IO) {
            // Here this is the CoroutineScope that withContext gives its block, running on the IO
            // dispatcher.
            sendSmsApiCall(this, params)
        }
        val bean = handleResponse(result)
        loading.postValue(false)
        // Success needs both result 1 and non-null data; any other case posts null to smsData.
        if (bean.result == 1 && bean.data != null) {
            smsData.postValue(bean.data)
        } else {
            smsData.postValue(null)
        }
    }
}
