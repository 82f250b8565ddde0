package com.zendemex.health.data.bean

/**
 * The doctor card of the registration list (card type 163): the doctor, the hospital and the day
 * on which a registration can be booked.
 */
data class Card163Bean(
    val doctorId: Long = 0L,
    val name: String? = null,
    val headImg: String? = null,
    val deptIds: String? = null,
    val deptStr: List<String>? = null,
    val label: String? = null,
    val hospitalName: String? = null,
    val address: String? = null,
    val dayType: Int = 0,
    val timeStamp: Long = 0L
)
