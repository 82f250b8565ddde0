/*
 * Keeps the history as one newline-joined string in private shared preferences and redraws the
 * keyword rows from it. saveKeyword rewrites the string and redraws. Each row hands its keyword to
 * the listener given to setOnKeywordClickListener.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The consultant search's history: the keywords searched last (newest first, at most ten, kept
 * across starts); a tap on one searches it again.
 */
class ConsultantSearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * All keywords are stored under one key, joined by newlines.
     */
    private val prefs = context.getSharedPreferences("consultant_search", Context.MODE_PRIVATE)
    private val keywordsView = LinearLayout(context).apply { orientation = VERTICAL }
    private var listener: ((String) -> Unit)? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        val pad = (resources.displayMetrics.density * 16).toInt()
        setPadding(pad, pad, pad, pad)
        addView(TextView(context).apply { text = "历史搜索" })
        addView(keywordsView)
        // History saved during an earlier start shows as soon as the view is built.
        showKeywords()
    }

    fun setOnKeywordClickListener(listener: (String) -> Unit): ConsultantSearchView {
        this.listener = listener
        return this
    }

    /** Puts a searched keyword first in the history. */
    fun saveKeyword(keyword: String) {
        if (keyword.isEmpty()) return
        // A repeated keyword moves to the front instead of being listed twice, and the list is
        // then cut to ten. For example, saving b over [a, b, c] gives [b, a, c].
        val keywords = (listOf(keyword) + keywords().filter { it != keyword }).take(MAX_KEYWORDS)
        // apply writes to disk in the background but updates the in-memory copy at once, so
        // showKeywords below already reads the new list.
        prefs.edit().putString(KEY, keywords.joinToString("\n")).apply()
        showKeywords()
    }

    /**
     * Blank pieces are dropped, so nothing stored yields an empty list rather than one blank row.
     */
    private fun keywords() = prefs.getString(KEY, "")!!.split("\n").filter { it.isNotEmpty() }

    private fun showKeywords() {
        keywordsView.removeAllViews()
        val pad = (resources.displayMetrics.density * 8).toInt()
        for (keyword in keywords()) {
            keywordsView.addView(TextView(context).apply {
                text = keyword
                setPadding(pad, pad / 2, pad, pad / 2)
                // The listener is read at tap time, so a listener set after the rows were drawn
                // still gets the taps.
                setOnClickListener { listener?.invoke(keyword) }
            })
        }
    }

    private companion object {
        const val KEY = "keywords"
        const val MAX_KEYWORDS = 10
    }
}
