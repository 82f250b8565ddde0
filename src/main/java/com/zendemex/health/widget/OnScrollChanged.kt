package com.zendemex.health.widget

/**
 * Callback that reports a touch state as one isDown flag.
 */
interface OnScrollChanged {
    fun onTouch(isDown: Boolean)
}
