package com.zendemex.health.common.helper

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/** Texts with a coloured part. */
object SpanHelper {

    /** [content] with the characters from [start] to [end] (exclusive) drawn in [color] (an ARGB int). */
    @JvmStatic
    fun colorSpan(content: String, start: Int, end: Int, color: Int): SpannableString {
        val span = SpannableString(content)
        val from = start.coerceIn(0, content.length)
        val to = end.coerceIn(from, content.length)
        span.setSpan(ForegroundColorSpan(color), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }

    @JvmStatic
    fun highlight(content: String, start: Int, end: Int, color: Int): SpannableString =
        colorSpan(content, start, end, color)
}
