/*
 * An RxJava error consumer that prints each received throwable's stack trace.
 */
package com.zendemex.health.ui.home.chattalk

import io.reactivex.rxjava3.functions.Consumer

object ErrorPrinter: Consumer<Throwable>{
    override fun accept(error: Throwable) {
        error.printStackTrace()
    }
}
