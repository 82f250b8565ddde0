/*
 * Backs the patient address screens: it loads province data from a bundled asset, falling back to
 * a remote request, and it builds, lists, fetches, edits, deletes and marks addresses as default.
 * Results are published through LiveData fields. The alias properties and the wrapper functions
 * lead to the same fields and methods. Most actions post true to loading before launching work in
 * viewModelScope. postValue is used because the updates are made from coroutines.
 */
package com.zendemex.health.ui.custom.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zendemex.health.api.apiCall
import lib.shared.core.network.HttpClient
import androidx.lifecycle.viewModelScope
import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.AddressItemBean
import com.zendemex.health.framework.vm.IRefreshViewModel
import com.zendemex.ws.bean.ProvinceParser
import lib.shared.base.util.LogUtil
import app.health.util.JsonUtil
import lib.common.core.storage.assets.AssetReader
import kotlinx.coroutines.launch

class PatientAddressViewModel : IRefreshViewModel() {

    /**
     * A named TypeToken subclass keeps the List<ProvinceParser> type argument at runtime, so its
     * type gives Gson a parameterized target despite erasure.
     */
    private class ProvinceListToken : TypeToken<List<ProvinceParser>>()

    /**
     * Holds the province list from the asset or the server, and null when the remote fetch fails.
     */
    val cityList = MutableLiveData<List<ProvinceParser>>()

    val addressItemBean = MutableLiveData<AddressItemBean>()

    /**
     * Exposed as addressDetail, separately from addressItemBean.
     */
    val oldAddressItemBean = MutableLiveData<AddressItemBean>()

    val addressList = MutableLiveData<List<AddressItemBean>>()

    val defaultSuccess = MutableLiveData<Boolean>()

    val delSuccess = MutableLiveData<Boolean>()

    /** The names the screens and the requests use for the same states. */
    val isLoading get() = loading
    /**
     * saveResult, addressResult and address all return the same addressItemBean, so a value posted
     * for one request reaches observers of all three.
     */
    val saveResult get() = addressItemBean
    val addressResult get() = addressItemBean
    val address get() = addressItemBean
    val addressDetail get() = oldAddressItemBean
    val deleteResult get() = delSuccess
    val success get() = defaultSuccess

    /**
     * The addressList property already yields a JVM getter getAddressList(), so this function is
     * renamed on the JVM to avoid a signature clash; Kotlin callers still call getAddressList().
     */
    @JvmName("addressListData")
    fun getAddressList(): LiveData<List<AddressItemBean>> = addressList
    fun getDeleteResult(): LiveData<Boolean> = delSuccess
    fun getDefaultResult(): LiveData<Boolean> = defaultSuccess

    /**
     * These wrappers only forward to the longer-named methods, with the arguments unchanged.
     */
    fun loadCityList() = getLocalCityList()
    fun loadAddressDetail(addressId: Int) = getAddressById(addressId)
    fun setDefaultAddress(addressId: Int, isDefault: Int) = makeAddressDefault(addressId, isDefault)

    fun submitAddress(
        addressId: Int, name: String, mobile: String, detailAddress: String, provinceId: String, provinceName: String,
        cityId: String, cityName: String, districtId: String, districtName: String, isDefault: Int
    ) = operateAddress(addressId, name, mobile, detailAddress, provinceId, provinceName, cityId, cityName, districtId, districtName, isDefault)

    /**
     * Takes a ready-made parameter map, for example the one built by operateAddress, and sets
     * loading before the coroutine starts.
     */
    fun addAddress(params: Map<String, String>) {
        loading.postValue(true)
        viewModelScope.launch {
            submitAddAddress(params)
        }
    }

    // Reads the bundled city data; falls back to the remote list when it is missing, empty or unreadable.
    fun getLocalCityList() {
        viewModelScope.launch {
            try {
                val readAsset = AssetReader.readAsset("data_address.json")
                // The asset is read as the same ResponseBean envelope that the server returns, so
                // result == 1 with non-null data marks usable content.
                val result = JsonUtil.fromJson(readAsset, ResponseBean::class.java)

                if (result.result == 1 && result.data != null) {
                    // data is converted through the token type to get typed ProvinceParser items.
                    val itemData = JsonUtil.convert<List<ProvinceParser>>(result.data, ProvinceListToken().type)
                    LogUtil.e("mylog", "itemData is " + itemData.size)
                    if (itemData.isNullOrEmpty()) {
                        getCityList()
                    } else {
                        cityList.postValue(itemData)
                    }
                } else {
                    getCityList()
                }

            } catch (e: Exception) {
                LogUtil.e("mylog", "local city list parse with error " + Gson().toJson(e))
                getCityList()
            }
        }
    }

    private fun getCityList() {
        viewModelScope.launch {
            // apiCall gets the endpoint path and a lambda that performs the request, and the reply
            // is read through its result and data fields.
            val response = apiCall("/hospital/address/getCityList", null) { HttpClient.addressApi().getCityList() }
            if (response.result == 1 && response.data != null) {
                cityList.postValue(response.data as List<ProvinceParser>?)
            } else {
                // Observers receive null on failure and must handle it.
                cityList.postValue(null)
            }
        }
    }

    fun operateAddress(
        addressId: Int,
        name: String,
        mobile: String,
        detailAddress: String,
        provinceId: String,
        provinceName: String,
        cityId: String,
        cityName: String,
        districtId: String,
        districtName: String,
        isDefault: Int
    ) {
        // The keys here are the field names sent for both add and edit. For example, isDefault = 1
        // is sent as "1".
        val params = mutableMapOf<String, String>()
        params["name"] = name
        params["mobile"] = mobile
        params["isDefault"] = isDefault.toString()
        params["address"] = detailAddress
        params["province"] = provinceId
        params["provinceDesc"] = provinceName
        params["city"] = cityId
        params["cityDesc"] = cityName
        params["district"] = districtId
        params["districtDesc"] = districtName

        // addressId decides the path: 12 goes to modifyAddress, while 0 or any negative value adds
        // a new address.
        if (addressId > 0) {
            modifyAddress(addressId, params)
        } else {
            addAddress(params)
        }
    }

    fun loadAddressList() {
        loading.postValue(true)
        viewModelScope.launch {
            val response = apiCall("/hospital/address/getAddressList", null) { HttpClient.addressApi().getAddressList() }
            // loading is cleared before the reply is checked, so it turns off on success and
            // failure alike.
            loading.postValue(false)
            if (response.result == 1 && response.data != null) {
                // An inline anonymous TypeToken keeps the element type for the conversion, as
                // ProvinceListToken does for provinces.
                addressList.postValue(JsonUtil.convert<List<AddressItemBean>>(response.data, object : TypeToken<List<AddressItemBean>>() {}.type))
            } else {
                addressList.postValue(null)
            }
        }
    }

    fun getAddressById(addressId: Int) {
        loading.postValue(true)
        viewModelScope.launch {
            requestAddressById(addressId)
        }
    }

    /**
     * This adds addressId to the caller's map in place, then launches the one-argument
     * modifyAddress overload, chosen by argument count.
     */
    private fun modifyAddress(addressId: Int, params: MutableMap<String, String>) {
        params["addressId"] = addressId.toString()
        loading.postValue(true)
        viewModelScope.launch {
            modifyAddress(params)
        }
    }

    fun deleteAddress(addressId: Int) {
        loading.postValue(true)
        viewModelScope.launch {
            submitDeleteAddress(addressId)
        }
    }

    fun makeAddressDefault(addressId: Int, isDefault: Int) {
        loading.postValue(true)
        // For example, addressId 5 with isDefault 1 gives {"addressId":"5","isDefault":"1"}, which
        // goes to the one-argument overload.
        val params = mutableMapOf<String, String>()
        params["addressId"] = addressId.toString()
        params["isDefault"] = isDefault.toString()

        viewModelScope.launch {
            makeAddressDefault(params)
        }
    }

}
