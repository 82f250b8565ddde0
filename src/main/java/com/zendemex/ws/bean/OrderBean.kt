package com.zendemex.ws.bean

/**
 * A tab of the consultant's order list: its title and the order status it lists ("-1" = all).
 */
data class OrderBean(val title: String, val orderStatus: String)
