package com.zendemex.health.bean

/**
 * A button a consultation order card offers: its text, its kind (null for a plain button) and the
 * scheme it opens.
 */
data class CardButtonBean(
    var text: String? = null,
    var type: String? = null,
    var scheme: String? = null
)
