/*
 * Renders one row of a long-service list with a time, a count, a status and a clickable look area,
 * inflated from its layout at construction. The setters return the view so that calls can be
 * chained. Each setter leaves its field untouched when given null, empty or the literal "null", so
 * earlier text stays on a reused view.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.zendemex.health.R
import kotlin.jvm.JvmOverloads

class ConsultLongServiceItemContentView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = -1): FrameLayout(context, attributeSet, defStyle) {

    init {

        LayoutInflater.from(context).inflate(R.layout.item_consult_long_service_content, this)
    }

    fun hideTopLine(hide: Boolean): ConsultLongServiceItemContentView {

        findViewById<View>(R.id.v_divider_top).also {

            it.visibility = if (hide) View.GONE else View.VISIBLE
        }

        return this
    }

    fun setTime(time: String?): ConsultLongServiceItemContentView {

        if (!time.isNullOrEmpty() && time != "null") {

            findViewById<AppCompatTextView>(R.id.tv_time).text = time
        }

        return this
    }

    /**
     * Only one listener is kept on ll_look, so calling this again replaces the earlier action. It
     * returns nothing, so it must come last in a chain.
     */
    fun addLookAction(action: () -> Unit) {

        findViewById<LinearLayout>(R.id.ll_look).setOnClickListener {

            action()
        }
    }

    fun setCount(count: Int?): ConsultLongServiceItemContentView {

        if (count != null) {

            findViewById<AppCompatTextView>(R.id.tv_count).text = count.toString()
        }

        return this
    }

    fun setStatus(status: String?): ConsultLongServiceItemContentView {

        if (!status.isNullOrEmpty() && status != "null") {

            findViewById<AppCompatTextView>(R.id.tv_status).text = status
        }

        return this
    }
}
