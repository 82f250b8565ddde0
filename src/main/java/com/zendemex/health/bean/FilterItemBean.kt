package com.zendemex.health.bean

/**
 * 找医生筛选项的一项：key 为请求参数名，value 为参数值，text 为显示文字
 */
data class FilterItemBean(
    val key: String? = null,
    val value: String? = null,
    val text: String? = null
)
