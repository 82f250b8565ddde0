package com.zendemex.ws.bean

/**
 * One picked level of an address: a province (level 1), a city (level 2) or a district (level 3),
 * with the ids of the levels above it.
 */
data class ProvinceCityDistrictParse(
    var name: String?,
    var provinceId: Int?,
    var cityId: Int?,
    var districtId: Int?,
    var level: Int
)
