package app.common.health.text

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Shows a text cut to a number of lines, ending in an expand label; a tap on the view shows it
 * whole.
 */
object ExpandableTextHelper {

    /**
     * @param label the expand label, shown in labelColor after the cut text
     * @param expanded true shows the whole text at once
     */
    fun setExpandableText(context: Context, textView: TextView, maxLines: Int, text: String, label: String, labelColor: Int, expanded: Boolean) {
        textView.maxLines = Int.MAX_VALUE
        textView.text = text
        textView.setOnClickListener(null)
        if (expanded) return
        textView.post {
            val layout = textView.layout ?: return@post
            if (layout.lineCount <= maxLines) return@post
            // The cut keeps room for the label on the last shown line.
            val end = (layout.getLineEnd(maxLines - 1) - label.length - 1).coerceAtLeast(0)
            val cut = SpannableStringBuilder(text.substring(0, end)).append("…")
            val start = cut.length
            cut.append(label)
            cut.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, labelColor)), start, cut.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = cut
            textView.setOnClickListener {
                textView.text = text
                textView.setOnClickListener(null)
            }
        }
    }
}
