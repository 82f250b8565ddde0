package com.zendemex.health.data.bean

/**
 * A divider line of a list: its height (dp), side margins (dp) and colours (colour resources; 0
 * leaves it clear).
 */
data class LineBean(
    val leftMargin: Int = 0,
    val rightMargin: Int = 0,
    val color: Int = 0,
    val bgColor: Int = 0,
    val height: Float = 0f
)
