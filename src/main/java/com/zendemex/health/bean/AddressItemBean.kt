package com.zendemex.health.bean

import java.io.Serializable

/**
 * 收货地址：/hospital/address/ 下各接口的地址条目，也经 Intent（content_key）在页面间传递
 */
data class AddressItemBean(
    var addressId: Int = 0,
    var name: String? = null,
    var mobile: String? = null,
    var province: Long = 0,
    var provinceDesc: String? = null,
    var city: Long = 0,
    var cityDesc: String? = null,
    var district: Long = 0,
    var districtDesc: String? = null,
    var address: String? = null,
    var isDefault: Int = 0
) : Serializable
