/*
 * Like the null helpers, except a string counts as empty when it is null, "", or the literal text
 * "null".
 */
package app.extension

fun String?.ifNotEmpty(block: (String) -> Unit): String? {
    if (!(this.isNullOrEmpty() || this == "null")) {
        block(this)
    }
    return this
}

fun String?.ifEmpty(block: () -> Unit): String? {
    if (this.isNullOrEmpty() || this == "null") {
        block()
    }
    return this
}
