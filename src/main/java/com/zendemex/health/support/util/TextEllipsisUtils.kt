package com.zendemex.health.support.util

import android.widget.TextView

/**
 * Where a text must be cut to fit a width in a TextView's font.
 */
object TextEllipsisUtils {

    /** The index of the last character of text that fits in maxWidth px, or -1 when none does. */
    @JvmStatic
    fun getLineEndIndex(textView: TextView, text: String, maxWidth: Int): Int {
        if (text.isEmpty() || maxWidth <= 0) return -1
        return textView.paint.breakText(text, true, maxWidth.toFloat(), null) - 1
    }
}
