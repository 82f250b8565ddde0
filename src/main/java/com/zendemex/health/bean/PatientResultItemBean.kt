package com.zendemex.health.bean

/**
 * A diagnosis found by the inquiry form's search (or restored from the last inquiry): its id, code
 * and name, with the pinyin and description the server may add. keyword is the search text that
 * found it, for highlighting.
 */
data class PatientResultItemBean(
    var id: Int = 0,
    var code: String? = null,
    var name: String? = null,
    var pinyin: String? = null,
    var description: String? = null,
    var keyword: String? = null
)
