/*
 * Static title row for the long-service list: it only inflates its layout into itself at
 * construction and offers no methods to change its content.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zendemex.health.R
import kotlin.jvm.JvmOverloads

class ConsultLongServiceItemTitleView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = -1): FrameLayout(context, attributeSet, defStyle) {

    init {

        LayoutInflater.from(context).inflate(R.layout.item_consult_long_service_title, this)
    }
}
