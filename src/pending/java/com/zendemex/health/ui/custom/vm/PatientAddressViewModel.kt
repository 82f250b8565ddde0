package com.zendemex.health.ui.custom.vm

import androidx.lifecycle.MutableLiveData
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
     * Subclassing TypeToken keeps the full List<ProvinceParser> type at runtime, so the conversion
     * can build ProvinceParser items rather than untyped values.
     */
    private class ProvinceListToken : TypeToken<List<ProvinceParser>>()

    val cityList = MutableLiveData<List<ProvinceParser>>()

    val addressItemBean = MutableLiveData<AddressItemBean>()

    val oldAddressItemBean = MutableLiveData<AddressItemBean>()

    val addressList = MutableLiveData<List<AddressItemBean>>()

    val defaultSuccess = MutableLiveData<Boolean>()

    val delSuccess = MutableLiveData<Boolean>()

    fun addAddress(params: Map<String, String>) {
        loading.postValue(true)
        viewModelScope.launch {
            addAddressRequest(this@PatientAddressViewModel, params)
        }
    }

    // Reads the bundled city data; falls back to the remote list when it is missing, empty or unreadable.
    fun getLocalCityList() {
        viewModelScope.launch {
            try {
                val readAsset = AssetReader.readAsset("data_address.json")
                val result = JsonUtil.fromJson(readAsset, ResponseBean::class.java)

                if (result.result == 1 && result.data != null) {
                    // The response was read only as ResponseBean, so its data is converted again
                    // here with the element type from the token.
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
            val response = apiCall<List<ProvinceParser>>("", null)
            if (response.result == 1 && response.data != null) {
                cityList.postValue(response.data)
            } else {
                // A null is posted on failure so observers always receive a value; they must
                // handle null.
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

        // A positive id edits an existing address; zero or a negative id adds a new one.
        if (addressId > 0) {
            modifyAddress(addressId, params)
        } else {
            addAddress(params)
        }
    }

    fun getAddressList() {
        loading.postValue(true)
        viewModelScope.launch {
            val response = apiCall<List<AddressItemBean>>("", null)
            // Loading is cleared before the result is posted, whether or not the call succeeded.
            loading.postValue(false)
            if (response.result == 1 && response.data != null) {
                addressList.postValue(response.data)
            } else {
                addressList.postValue(null)
            }
        }
    }

    fun getAddressById(addressId: Int) {
        loading.postValue(true)
        viewModelScope.launch {
            getAddressByIdRequest(this@PatientAddressViewModel, addressId)
        }
    }

    private fun modifyAddress(addressId: Int, params: MutableMap<String, String>) {
        // This writes into the caller's map, so the map passed in gains the addressId key.
        params["addressId"] = addressId.toString()
        loading.postValue(true)
        viewModelScope.launch {
            modifyAddressRequest(this@PatientAddressViewModel, params)
        }
    }

    fun deleteAddress(addressId: Int) {
        loading.postValue(true)
        viewModelScope.launch {
            deleteAddressRequest(this@PatientAddressViewModel, addressId)
        }
    }

    fun makeAddressDefault(addressId: Int, isDefault: Int) {
        loading.postValue(true)
        val params = mutableMapOf<String, String>()
        params["addressId"] = addressId.toString()
        // Values are sent as strings, e.g. isDefault 1 becomes "1".
        params["isDefault"] = isDefault.toString()

        viewModelScope.launch {
            makeAddressDefaultRequest(this@PatientAddressViewModel, params)
        }
    }

}
