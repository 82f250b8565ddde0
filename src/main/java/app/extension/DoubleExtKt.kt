/*
 * Null-check helpers for Double? that run a block and return the receiver for chaining.
 */
package app.extension

fun Double?.ifNotNull(block: (Double) -> Unit): Double? {
    if (this != null) {
        block(this)
    }
    return this
}

fun Double?.ifNull(block: () -> Unit): Double? {
    if (this == null) {
        block()
    }
    return this
}
