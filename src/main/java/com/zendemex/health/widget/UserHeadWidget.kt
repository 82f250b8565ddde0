/*
 * Shows a user avatar loaded from a URL next to a status label, both inside a layout inflated into
 * this frame at construction.
 */
package com.zendemex.health.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.zendemex.base.view.FrescoDraweeView
import com.zendemex.health.R

class UserHeadWidget : FrameLayout {

    /**
     * Inflating with this as the root attaches the layout, so both setters can find their views
     * straight away.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_user_head_wifi_layout, this)
    }

    fun setImageUrl(url: String) {
        findViewById<FrescoDraweeView>(R.id.frescoDraw).setImageUrl(url)
    }

    fun setText(str: String) {
        findViewById<TextView>(R.id.tv_status1).text = str.toString()
    }
}
