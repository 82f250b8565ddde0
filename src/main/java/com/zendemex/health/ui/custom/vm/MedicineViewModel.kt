/*
 * Loads a prescription's medicine details, the user's addresses and a product's coupon details,
 * and creates a doctor picture order. Each public method starts a coroutine in viewModelScope and
 * runs the service call on the IO dispatcher. A thrown error becomes a log event plus a response
 * built from the exception. A returned response with result 1001, 1002, 1000 or 403 logs the user
 * out and stops the coroutine. Otherwise the unwrapped result is posted to one of the four
 * LiveData fields, with null meaning no usable data.
 */
package com.zendemex.health.ui.custom.vm

import app.health.util.JsonUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.health.api.ApiException
import com.zendemex.health.bean.AddressItemBean
import com.zendemex.health.bean.ConsultOrderBean
import com.zendemex.health.bean.MedicineConfirmItemBean
import com.zendemex.health.bean.PayCouponBean
import com.zendemex.health.framework.vm.IRefreshViewModel
import lib.shared.base.util.LogUtil
import com.zendemex.health.account.AccountManager
import lib.shared.core.network.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class MedicineViewModel : IRefreshViewModel() {

    /**
     * Receives the order created by createDoctorPictureOrder, or null when the result is not 1 or
     * the data is missing.
     */
    val consultOrderBean = MutableLiveData<ConsultOrderBean?>()

    /**
     * Receives the parsed prescription detail; null when the request did not return result 1 with
     * data.
     */
    val medicineConfirmItemBean = MutableLiveData<MedicineConfirmItemBean?>()
    /**
     * Receives the coupon details for a product and price, or null on any unsuccessful result.
     */
    val payCouponBean = MutableLiveData<PayCouponBean?>()

    /**
     * Receives the parsed address list, or null on failure; an empty list is posted as is.
     */
    val addressList = MutableLiveData<List<AddressItemBean>?>()
    /**
     * Shows a loading message first, and dismisses it once the response has been handled.
     */
    fun getPrescriptionAndMedicineDetailById(prescriptionId: Int) {
        uiEvent.showLoadingEvent.postValue("加载中")
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                try {
                    HttpClient.services.prescriptionService.getPrescriptionDetail(prescriptionId.toString())
                } catch (e: Throwable) {
                    val exception = ApiException.from(e)
                    EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, exception.message))
                    // Returning here skips the also block below, so the logout check only sees
                    // responses the service actually returned, not ones built from exceptions.
                    return@withContext exception.toResponse<MedicineConfirmItemBean>()
                }.also {
                    // session no longer valid: log out and stop this request
                    if ((it.result == 1001)
                        || (it.result == 1002) || (it.result == 1000) || (it.result == 403)
                    ) {
                        LogUtil.e("HealthRequest", "request auth invalid")
                        AccountManager.getInstance().logout()
                        EventBus.getDefault().post(SystemEvent(1))
                        // cancel() cancels the coroutine's job, so the handling after withContext
                        // does not run for an invalid session.
                        cancel()
                    }
                }
            }
            val entity = response.handleResponse()
            uiEvent.dismissLoadingEvent.postValue(true)
            // The data is parsed with JsonUtil into MedicineConfirmItemBean, so an entity with
            // result 1 and non-null data still depends on that parse for its value.
            medicineConfirmItemBean.postValue(if (entity.result == 1 && entity.data != null) JsonUtil.fromJson(entity.data, MedicineConfirmItemBean::class.java) else null)
        }
    }

    fun loadAddressList() {
        // Uses the refresh loading flag rather than the loading dialog used by the other requests.
        loading.postValue(true)

        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                try {
                    HttpClient.services.addressService.getAddressList()
                } catch (e: Throwable) {
                    val exception = ApiException.from(e)
                    EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, exception.message))
                    return@withContext exception.toResponse<List<AddressItemBean>>()
                }.also {
                    // session no longer valid: log out and stop this request
                    if ((it.result == 1001)
                        || (it.result == 1002) || (it.result == 1000) || (it.result == 403)
                    ) {
                        LogUtil.e("HealthRequest", "request auth invalid")
                        AccountManager.getInstance().logout()
                        EventBus.getDefault().post(SystemEvent(1))
                        cancel()
                    }
                }
            }

            val entity = response.handleResponse()
            loading.postValue(false)
            // A TypeToken keeps the generic List<AddressItemBean> type, which a plain class
            // literal would lose when converting.
            addressList.postValue(if (entity.result == 1 && entity.data != null) JsonUtil.convert<List<AddressItemBean>>(entity.data, object : com.google.gson.reflect.TypeToken<List<AddressItemBean>>() {}.type) else null)
        }
    }

    fun createDoctorPictureOrder(
        doctorId: Long,
        addressId: Int?,
        businessId: Int,
        contentId: Int,
        treatmentOrderId: Long,
        couponId: String?
    ) {
        // At most six keys are ever set: four always, plus the optional addressId and couponId.
        val param = HashMap<String, String>(6)
        param["doctorId"] = doctorId.toString()
        param["businessId"] = businessId.toString()
        param["contentId"] = contentId.toString()
        param["treatmentOrderId"] = treatmentOrderId.toString()
        // A null, zero or negative addressId leaves the key out, e.g. 0 sends no address.
        if (addressId != null && addressId > 0) {
            param["addressId"] = addressId.toString()
        }
        // Both an empty couponId and the literal text "null" are treated as no coupon, so "null"
        // is never sent as an id.
        if (!couponId.isNullOrEmpty() && couponId != "null") {
            param["couponId"] = couponId
        }
        uiEvent.showLoadingEvent.postValue("")

        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                try {
                    HttpClient.services.orderService.createDoctorPictureOrder(param)
                } catch (e: Throwable) {
                    val exception = ApiException.from(e)
                    EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, exception.message))
                    return@withContext exception.toResponse<ConsultOrderBean>()
                }.also {
                    // session no longer valid: log out and stop this request
                    if ((it.result == 1001)
                        || (it.result == 1002) || (it.result == 1000) || (it.result == 403)
                    ) {
                        LogUtil.e("HealthRequest", "request auth invalid")
                        AccountManager.getInstance().logout()
                        EventBus.getDefault().post(SystemEvent(1))
                        cancel()
                    }
                }
            }
            val entity = response.handleResponse()
            uiEvent.dismissLoadingEvent.postValue(true)
            // The non-null assertion only runs after the data != null check in the same condition.
            consultOrderBean.postValue(if (entity.result == 1 && entity.data != null) entity.data!! else null)
        }
    }

    /**
     * Unlike the other requests, no loading indicator is shown or dismissed here.
     */
    fun getProductCouponDetail(
        businessId: String,
        productId: String,
        price: String
    ) {
        // price and businessId are always sent, even when empty.
        val param = mutableMapOf<String, String>()
        param["price"] = price
        param["businessId"] = businessId
        // productId is only sent when it is non-empty and not the text "null"; for "" only price
        // and businessId go out.
        if (productId.isNotEmpty() && productId != "null") {
            param["productId"] = productId
        }
        viewModelScope.launch {
            val response = withContext(Dispatchers.IO) {
                try {
                    HttpClient.services.couponService.getProductCouponDetail(param)
                } catch (e: Throwable) {
                    val exception = ApiException.from(e)
                    EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, exception.message))
                    return@withContext exception.toResponse<PayCouponBean>()
                }.also {
                    // session no longer valid: log out and stop this request
                    if ((it.result == 1001)
                        || (it.result == 1002) || (it.result == 1000) || (it.result == 403)
                    ) {
                        LogUtil.e("HealthRequest", "request auth invalid")
                        AccountManager.getInstance().logout()
                        EventBus.getDefault().post(SystemEvent(1))
                        cancel()
                    }
                }
            }
            val entity = response.handleResponse()
            // Posts null rather than keeping the previous value, so observers can tell that a
            // lookup failed.
            payCouponBean.postValue(if (entity.result == 1 && entity.data != null) entity.data!! else null)
        }
    }
}
