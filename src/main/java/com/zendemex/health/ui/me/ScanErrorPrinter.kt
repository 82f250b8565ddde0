/*
 * Prints the stack trace of any error from the cache-size scan stream.
 */
package com.zendemex.health.ui.me

object ScanErrorPrinter : io.reactivex.rxjava3.functions.Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
