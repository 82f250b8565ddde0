/*
 * A dismissable overlay that shows one message's text. Touching the root frame or tapping the text
 * hides the whole view, and setData shows it again with the new content.
 */
package com.zendemex.health.ui.message.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import com.zendemex.health.R
import com.zendemex.health.bean.AppMessageItem

@SuppressLint("ClickableViewAccessibility")
class SimpleMessageTextView: FrameLayout {

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_message_simple_text, this)
        val flRoot = findViewById<FrameLayout>(R.id.fl_root)

        // Returning true consumes the touch, so the first touch hides the view and the views
        // beneath never receive it.
        flRoot.setOnTouchListener { v, event ->
            visibility = GONE
            true
        }

        val tvContent = findViewById<AppCompatTextView>(R.id.tv_content)
        tvContent.setOnClickListener {
            visibility = GONE
        }

    }

    var canOrder: Boolean = false


    fun setData(data: AppMessageItem) {
        // The view becomes visible even when no text is set; any earlier text is then cleared.
        visibility = VISIBLE
        val dataContent = data.content
        val text = dataContent?.text
        // The literal string "null" counts as empty, so content whose text is "null" clears the
        // view and does not show that word.
        if (!text.isNullOrEmpty() && text != "null") {
            val tvContent = findViewById<AppCompatTextView>(R.id.tv_content)
            tvContent.text = text
        } else {
            findViewById<AppCompatTextView>(R.id.tv_content).text = ""
        }

    }


}
