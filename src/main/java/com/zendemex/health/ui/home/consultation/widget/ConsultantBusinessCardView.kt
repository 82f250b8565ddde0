/*
 * A dimmed overlay with one white text card centered in it. setData builds the card's text from
 * the home bean, one line per part, and a tap anywhere hides the overlay.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.zendemex.health.bean.ConsultantHomeBean

/**
 * The consultant's card over the whole profile: name, years and hours of practice, city and
 * introduction; a tap hides it.
 */
class ConsultantBusinessCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val cardView = TextView(context).apply {
        setBackgroundColor(Color.WHITE)
        setTextColor(Color.parseColor("#333333"))
        val pad = (resources.displayMetrics.density * 24).toInt()
        setPadding(pad, pad, pad, pad)
    }

    init {
        setBackgroundColor(Color.parseColor("#99000000"))
        addView(cardView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setOnClickListener { isVisible = false }
    }

    fun setData(bean: ConsultantHomeBean, intention: String?) {
        // listOfNotNull drops parts that are null, and city and message are also dropped when
        // empty or the string "null". For example, with no city the card shows three lines: name,
        // experience and message.
        cardView.text = listOfNotNull(
            bean.consultantVo.realName,
            "从业${bean.consultantVo.workingYears}年 · ${bean.consultTime}+小时经验",
            bean.cityName?.takeIf { it.isNotEmpty() && it != "null" },
            bean.consultationMessage?.takeIf { it.isNotEmpty() && it != "null" }
        ).joinToString("\n")
    }
}
