package com.zendemex.health.bean

/**
 * One kind of service a doctor offers (type 0 inquiry by messages, others by time) with its title
 * and its fee options, as the server sends them.
 */
data class DoctorServiceItemBean(
    val title: String? = null,
    val type: Int = 0,
    val listFee: List<FeeBean>? = null,
    /** The price of a service with no fee options. */
    val price: Double = 0.0,
    /** The service chosen on the doctor page. */
    var selected: Boolean? = null
)
