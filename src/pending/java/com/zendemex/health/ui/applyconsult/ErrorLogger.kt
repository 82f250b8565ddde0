package com.zendemex.health.ui.applyconsult

import g.a.a.g.g_2

/**
 * 打印错误堆栈
 */
object ErrorLogger : g_2<Throwable> {
    /**
     * Receives errors from the upload chain and only prints the stack trace.
     */
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
