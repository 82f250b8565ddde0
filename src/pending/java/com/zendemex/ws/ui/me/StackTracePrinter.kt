package com.zendemex.ws.ui.me

import g.a.a.g.g_2

// 打印异常堆栈的消费者
object StackTracePrinter : g_2<Throwable> {
    override fun accept(t: Throwable) {
        // Prints to standard error only; the error is not rethrown.
        t.printStackTrace()
    }
}
