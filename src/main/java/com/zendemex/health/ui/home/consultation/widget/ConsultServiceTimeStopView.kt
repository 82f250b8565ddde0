/*
 * Displays a fixed stop-time layout that is inflated at construction. It takes no data and exposes
 * no methods, so adding it to a container is its only use.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zendemex.health.R

class ConsultServiceTimeStopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1): FrameLayout(context, attrs, defStyleAttr) {

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.item_consult_chose_time_stop, this)
    }
}
