package com.zendemex.health.data.bean

/** The case-form card of a chat message; showType 0 or 2 shows it to the patient. */
data class Card157Bean(
    val showType: Int = 0
)
