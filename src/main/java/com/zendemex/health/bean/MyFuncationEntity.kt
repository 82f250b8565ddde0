/*
 * Holds an icon resource, a title and a click action for one entry.
 */
package com.zendemex.health.bean

data class MyFuncationEntity (
    var iconRes: Int,
    val title: String,
    val action: () -> Unit
)
