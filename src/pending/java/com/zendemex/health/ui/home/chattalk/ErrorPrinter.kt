package com.zendemex.health.ui.home.chattalk

import g.a.a.g.g_2

/**
 * Errors are only printed as a stack trace. They are not rethrown.
 */
object ErrorPrinter: g_2<Throwable>{
    override fun accept(p0: Throwable) {
        p0.printStackTrace()
    }
}
