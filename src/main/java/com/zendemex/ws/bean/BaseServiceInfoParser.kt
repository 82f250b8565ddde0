package com.zendemex.ws.bean

/**
 * /zendemex/Consultant/getServiceInfo: the other settings of each service type (first face to face,
 * then video and voice), the tag tree to pick fields from and the consultant's long-term services.
 */
data class BaseServiceInfoParser(
    var serviceTypes: List<ServiceTypeInfo>?,
    var tags: MutableList<TagParser>?,
    var doctorLongServiceItems: List<DoctorLongServiceItemParser>
) {
    data class ServiceTypeInfo(var serviceOthers: List<ServiceOtherModeParser>?)
}
