/*
 * Acts as an RxJava error consumer that prints the stack trace of each throwable it receives.
 */
package com.zendemex.health.ui.applyconsult

import io.reactivex.rxjava3.functions.Consumer

/**
 * 打印错误堆栈
 */
object ErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
