/*
 * Provides one row of a consultation bottom list: an inflated layout with a title text and a
 * divider under this LinearLayout. Setters return the view itself so calls can be chained when
 * building rows, for example setTitle(...).hideDivider(true) on the last row.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.util2.ClickProxy
import com.zendemex.health.R

class ConsultBottomItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView: AppCompatTextView
    private val dividerView: View

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_item_consult_bottom_item, this)
        titleView = findViewById(R.id.tv_title)
        dividerView = findViewById(R.id.v_divider)
    }

    /**
     * INVISIBLE rather than GONE keeps the divider's space, so rows keep the same height whether
     * or not the divider shows.
     */
    fun hideDivider(hide: Boolean): ConsultBottomItemView {
        if (hide) {
            dividerView.visibility = View.INVISIBLE
        } else {
            dividerView.visibility = View.VISIBLE
        }
        return this
    }

    /**
     * A null, empty, or literal "null" title is skipped entirely: the old text stays and no click
     * listener is attached, so block never runs for that row.
     */
    fun setTitle(title: String?, block: () -> Unit): ConsultBottomItemView {
        if (!title.isNullOrEmpty() && title != "null") {
            titleView.text = title
            // The listener is wrapped in ClickProxy before it is set; calling setTitle again
            // replaces the previous listener.
            titleView.setOnClickListener(
                ClickProxy(
                    View.OnClickListener {
                        block.invoke()
                    }
                )
            )
        }
        return this
    }
}
