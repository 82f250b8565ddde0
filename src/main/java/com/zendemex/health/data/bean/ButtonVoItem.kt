package com.zendemex.health.data.bean

/**
 * An order button as the server sends it: its words, colours (#RRGGBB), what it does (functionType,
 * or the scheme it opens) and whether it is greyed out (enable 1).
 */
data class ButtonVoItem(
    var text: String? = null,
    var textColor: String? = null,
    var backgroundColor: String? = null,
    var borderColor: String? = null,
    var functionType: Int = 0,
    var enable: Int = 0,
    var scheme: String? = null
) {
    val isEnable: Int
        get() = enable
}
