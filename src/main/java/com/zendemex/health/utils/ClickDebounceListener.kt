package com.zendemex.health.utils

import android.os.SystemClock
import android.view.View

/** Hands a click on to [listener], dropping any further click that comes within [interval] ms of the last one handed on. */
class ClickDebounceListener(private val listener: View.OnClickListener) : View.OnClickListener {
    private var interval = 500L
    private var lastClick = 0L

    constructor(listener: View.OnClickListener, interval: Long) : this(listener) {
        this.interval = interval
    }

    /** For a trailing block: ClickDebounceListener { ... }. */
    constructor(block: () -> Unit) : this(View.OnClickListener { block() })

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < interval) return
        lastClick = now
        listener.onClick(v)
    }
}
