/*
 * Null-check helpers for Long? that run a block and return the receiver.
 */
package app.extension

fun Long?.ifNotNull(block: (Long) -> Unit): Long? {
    if (this != null) {
        block(this)
    }
    return this
}

fun Long?.ifNull(block: () -> Unit): Long? {
    if (this == null) {
        block()
    }
    return this
}
