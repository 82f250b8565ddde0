package com.zendemex.health.utils

import android.os.SystemClock
import android.view.View

/** Hands a click on to [listener], dropping any further click that comes within [interval] ms of the last one handed on. */
class ClickDebounceListener @JvmOverloads constructor(
    private val listener: View.OnClickListener,
    private val interval: Long = 500L
) : View.OnClickListener {
    private var lastClick = 0L

    /** For a trailing block: ClickDebounceListener { ... }. */
    constructor(block: () -> Unit) : this(View.OnClickListener { block() })

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < interval) return
        lastClick = now
        listener.onClick(v)
    }
}
