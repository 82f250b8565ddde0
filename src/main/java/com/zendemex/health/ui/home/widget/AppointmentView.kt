package com.zendemex.health.ui.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zendemex.health.R
import com.zendemex.health.bean.HomeOrderNotice

/**
 * The card on the home page about a coming appointment: its title and time; a tap opens the order, the close button
 * (only while closable) removes the card.
 */
class AppointmentView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    LinearLayout(context, attributeSet) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_home_appointment, this)
    }

    fun setClosable(closable: Boolean): AppointmentView {
        findViewById<View>(R.id.iv_close).visibility = if (closable) View.VISIBLE else View.GONE
        return this
    }

    fun setDismissable(dismissable: Boolean): AppointmentView = setClosable(dismissable)

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.tv_title).text = title ?: ""
    }

    fun setTime(time: String?) {
        findViewById<TextView>(R.id.tv_time).text = time ?: ""
    }

    /** Shows the notice; click gets it on a tap, close runs when the card is closed. */
    fun setData(data: HomeOrderNotice, click: (HomeOrderNotice) -> Unit, close: () -> Unit): AppointmentView {
        setTitle(data.title)
        setTime(data.time)
        setOnClickListener { click(data) }
        findViewById<View>(R.id.iv_close).setOnClickListener { close() }
        return this
    }
}
