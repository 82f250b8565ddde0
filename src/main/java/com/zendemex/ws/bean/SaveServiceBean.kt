package com.zendemex.ws.bean

/**
 * A consultant's service as the edit screens send it (tags as joined ids, serviceInfoJson and
 * propertiesJson as JSON text) and as /zendemex/Consultant/getServiceItem returns it (tagList,
 * properties and serviceInfo as lists). Duration is in milliseconds; type 0 is pre-consult.
 */
data class SaveServiceBean(
    var doctorId: String?,
    var title: String?,
    var description: String?,
    var tags: String?,
    var type: Int,
    var duration: Long,
    var serviceInfoJson: String?,
    var propertiesJson: String?,
    var longServiceId: Long,
    var superposition: Int,
    var province: Int,
    var city: Int,
    var district: Int,
    var address: String?,
    var tagList: List<String>? = null,
    var properties: List<ServiceOtherModeParser>? = null,
    var serviceInfo: List<ServiceType1>? = null
)
