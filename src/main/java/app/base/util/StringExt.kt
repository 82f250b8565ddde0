package app.base.util

/** True for a string with at least one character. */
fun String?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()
