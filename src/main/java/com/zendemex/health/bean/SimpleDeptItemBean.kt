package com.zendemex.health.bean

/**
 * One entry of a simple choice list (a department, a phone line): its id, the text shown, and
 * isDefault 1 for the entry chosen first.
 */
data class SimpleDeptItemBean(var id: Int = 0, var name: String? = null, var isDefault: Int = 0)
