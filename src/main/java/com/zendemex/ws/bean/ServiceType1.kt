package com.zendemex.ws.bean

/**
 * One way of serving (type "video", "audio" or "offline"), whether it is on (status 1) and its price.
 */
data class ServiceType1(var type: String, var status: Int, var price: Double, var title: String)
