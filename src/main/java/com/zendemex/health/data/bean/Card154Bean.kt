package com.zendemex.health.data.bean

/** The prescription card of a chat message; showType 0 or 2 shows it to the patient. */
data class Card154Bean(
    val showType: Int = 0
)
