/*
 * Inflates item_doctor_complex into this FrameLayout and offers setters that each return this, so
 * calls can be chained. setSelect toggles the check icon and the title color, setTitle fills the
 * title, and setItemAction wires a click on the item_view row. Child views are looked up by id on
 * every call rather than cached.
 */
package com.zendemex.health.ui.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zendemex.health.R

class DoctorFilterItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_doctor_complex, this)
    }

    fun setSelect(select: Boolean): DoctorFilterItemView {
        if (select) {
            findViewById<AppCompatImageView>(R.id.iv_select).visibility = VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_title).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_654EA3
                )
            )
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the title does not shift when
            // the selection changes.
            findViewById<AppCompatImageView>(R.id.iv_select).visibility = INVISIBLE
            findViewById<AppCompatTextView>(R.id.tv_title).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.black60
                )
            )
        }
        return this
    }

    fun setItemAction(action: () -> Unit): DoctorFilterItemView {
        // The listener goes on the inner item_view row, not on this FrameLayout, and a later call
        // replaces the earlier action.
        findViewById<LinearLayout>(R.id.item_view).setOnClickListener(ActionClickListener(action))
        return this
    }

    fun setTitle(title: String?): DoctorFilterItemView {
        // Null, empty and the literal text "null" are ignored, so the title keeps whatever it
        // showed before.
        if (title != null && title.isNotEmpty() && title != "null") {
            findViewById<AppCompatTextView>(R.id.tv_title).text = title
        }
        return this
    }


    private class ActionClickListener(private val action: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            action.invoke()
        }

    }

}
