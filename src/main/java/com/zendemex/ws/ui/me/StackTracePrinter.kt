/*
 * RxJava error consumer that only prints each received throwable's stack trace.
 */
package com.zendemex.ws.ui.me

import io.reactivex.rxjava3.functions.Consumer

// 打印异常堆栈的消费者
object StackTracePrinter : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
