/*
 * Inflates a fully-booked time-slot layout into itself. The chainable setText can replace the
 * slot's stop-time text.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zendemex.health.R
import kotlinx.android.synthetic.main.item_consult_chose_time_full.view.*

class ConsultServiceTimeFullView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1): FrameLayout(context, attrs, defStyleAttr) {

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.item_consult_chose_time_full, this)
    }

    fun setText(txt: String): ConsultServiceTimeFullView {
        // Empty input or the literal string "null" leaves the layout's existing text in place.
        if (txt.isNotEmpty() && txt != "null"){
            tv_time_stop.text = txt
        }
        return this
    }
}
