/*
 * Null-check helpers for Float? that run a block and return the receiver for chaining.
 */
package app.extension

fun Float?.ifNotNull(block: (Float) -> Unit): Float? {
    if (this != null) {
        block(this)
    }
    return this
}

fun Float?.ifNull(block: () -> Unit): Float? {
    if (this == null) {
        block()
    }
    return this
}
