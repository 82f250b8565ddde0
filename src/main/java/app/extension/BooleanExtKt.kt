/*
 * Null-check helpers for Boolean? that run a block and return the receiver for chaining.
 */
package app.extension

fun Boolean?.ifNotNull(block: (Boolean) -> Unit): Boolean? {
    if (this != null) {
        block(this)
    }
    return this
}

fun Boolean?.ifNull(block: () -> Unit): Boolean? {
    if (this == null) {
        block()
    }
    return this
}
