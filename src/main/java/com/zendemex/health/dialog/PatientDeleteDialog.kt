package com.zendemex.health.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * A confirm dialog whose message may have a part in colour ([Params.startIndex] to
 * [Params.endIndex], in the colour resource [Params.markColor]) and, when the caller asks for it, a
 * close button of its own.
 */
open class PatientDeleteDialog(context: Context, params: Params) :
    ConfirmDialog(context, markedMessage(context, params), params.leftText, params.rightText) {

    data class Params(
        val message: String?,
        val leftText: String? = null,
        val rightText: String? = null,
        val startIndex: Int = 0,
        val endIndex: Int = 0,
        val markColor: Int = 0
    )

    private var closeAction: ((PatientDeleteDialog) -> Unit)? = null
    private var closeView: TextView? = null

    fun setOnCloseAction(action: () -> Unit) {
        setOnCloseListener { action() }
    }

    /** Shows the close button, which runs [listener]. */
    fun setOnCloseListener(listener: (PatientDeleteDialog) -> Unit) {
        closeAction = listener
        closeView?.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val close = TextView(context).apply {
            visibility = if (closeAction == null) View.GONE else View.VISIBLE
            text = "×"
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#999999"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            setOnClickListener { closeAction?.invoke(this@PatientDeleteDialog) }
        }
        closeView = close
        rootView.addView(close, 0, LinearLayout.LayoutParams(dp(40f), dp(40f)).apply { gravity = Gravity.END })
    }

    private companion object {
        fun markedMessage(context: Context, params: Params): CharSequence? {
            val text = params.message ?: return null
            val start = params.startIndex.coerceIn(0, text.length)
            val end = params.endIndex.coerceIn(start, text.length)
            if (params.markColor == 0 || start == end) return text
            return SpannableString(text).apply {
                setSpan(ForegroundColorSpan(ContextCompat.getColor(context, params.markColor)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
