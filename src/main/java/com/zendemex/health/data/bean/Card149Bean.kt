package com.zendemex.health.data.bean

/** The text card of a chat message (text card types). */
data class Card149Bean(
    val content: String? = null
)
