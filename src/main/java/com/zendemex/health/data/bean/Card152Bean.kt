package com.zendemex.health.data.bean

/** The hint card of a chat message; showType 0 or 2 shows it to the patient. */
data class Card152Bean(
    val content: String? = null,
    val showType: Int = 0
)
