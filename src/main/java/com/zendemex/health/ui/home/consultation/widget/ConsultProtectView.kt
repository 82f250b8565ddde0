/*
 * Fills a protection item card from a ConsultProtectItem. The icon URL is loaded into a Fresco
 * SimpleDraweeView, and the title and description go into two text views. Fields that are null,
 * empty or the literal "null" are skipped, which leaves what the view showed before. setData
 * returns the view so it can be chained.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultProtectItem
import kotlin.jvm.JvmOverloads

class ConsultProtectView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = -1): FrameLayout(context, attributeSet, defStyle) {

    init {

        LayoutInflater.from(context).inflate(R.layout.layout_consult_protect, this)
    }

    fun setData(data: ConsultProtectItem): ConsultProtectView {

        if (!data.icon.isNullOrEmpty() && data.icon != "null") {

            findViewById<SimpleDraweeView>(R.id.sdv_icon).setImageURI(data.icon)
        }

        if (!data.title.isNullOrEmpty() && data.title != "null") {

            findViewById<AppCompatTextView>(R.id.tv_title).text = data.title
        }

        if (!data.desc.isNullOrEmpty() && data.desc != "null") {

            findViewById<AppCompatTextView>(R.id.tv_content).text = data.desc
        }

        return this
    }
}
