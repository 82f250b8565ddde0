package com.zendemex.health.bean

/**
 * One entry of the Me tab's function grids: a bundled icon (iconRes) or a remote one (remoteUrl),
 * a title, a count badge (number) and what a tap does (action).
 */
data class MyFunctionEntity(
    val iconRes: Int,
    val title: String?,
    val number: Int,
    val remoteUrl: String? = null,
    val action: () -> Unit
)
