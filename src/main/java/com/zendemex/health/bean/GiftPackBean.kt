package com.zendemex.health.bean

/** A course or test that comes with a paid order, as the pay screen lists it. */
data class GiftPackBean(
    val title: String?,
    val content: String?,
    val covers: List<CoversBean>?
)
