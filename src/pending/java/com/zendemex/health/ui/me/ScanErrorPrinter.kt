package com.zendemex.health.ui.me

/**
 * Scan errors are only printed; txtCacheSize keeps its previous value.
 */
object ScanErrorPrinter : g.a.a.g.g<Throwable?> {
    override fun accept(t: Throwable?) {
        t!!.printStackTrace()
    }
}
