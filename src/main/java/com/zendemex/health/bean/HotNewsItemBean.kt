package com.zendemex.health.bean

/** One line of the "who just studied what" news card: the user's name, the course and its link. */
data class HotNewsItemBean(
    val title: String? = null,
    val albumName: String? = null,
    val scheme: String? = null
)
