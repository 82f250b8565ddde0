/*
 * Shows one titled section of a consultant's identity details. The item's title goes into
 * tv_title, and its leading characters are underlined and bolded when a consultant name is
 * supplied. Each entry of the item's content list becomes a ConsultIdentityExperienceContentView
 * row inside ll_content. The layout is inflated once at construction, and setData can be called
 * again on the same view because it rebuilds the rows each time.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultIdentityDetailItemBean
import kotlin.jvm.JvmOverloads

class ConsultIdentityExperienceTitleView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = -1): FrameLayout(context, attributeSet, defStyle) {

    init {

        LayoutInflater.from(context).inflate(R.layout.layout_consult_identity_experience_title, this)
    }

    fun showDivider(show: Boolean) {

        findViewById<View>(R.id.v_divider).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setData(consultName: String?, bean: ConsultIdentityDetailItemBean, identity: Int) {

        val title = StringBuilder()
        // Only the name's length is used, never its text. The value -1 marks a missing, empty or
        // literal "null" name and turns the styling off.
        val consultNameLen = if (consultName.isNullOrEmpty() || consultName == "null") -1 else consultName.length

        bean.title?.also {

            if (it.isNotEmpty() && it != "null") {

                title.append(it)
            }
        }

        val titleContent = title.toString()
        // An empty title leaves tv_title with whatever text it already had. For a name of length 4
        // and the title "abcdefg", the first four characters are styled.
        if (!titleContent.isNullOrEmpty() && titleContent != "null") {

            if (consultNameLen != -1) {

                // Underline and bold the leading part of the title covered by the consultant name
                val spannableContent = SpannableString(titleContent).apply {

                    // The span covers the first consultNameLen characters, capped at the title's
                    // length.
                    val spanEnd = minOf(consultNameLen, length)
                    setSpan(UnderlineSpan(), 0, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(StyleSpan(Typeface.BOLD), 0, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                findViewById<AppCompatTextView>(R.id.tv_title).text = spannableContent

            } else {

                findViewById<AppCompatTextView>(R.id.tv_title).text = titleContent
            }
        }

        // Clearing first keeps rows from piling up when setData runs again. A null content list
        // leaves the container empty.
        findViewById<LinearLayout>(R.id.ll_content).removeAllViews()

        bean.content?.forEach {

            findViewById<LinearLayout>(R.id.ll_content).addView(ConsultIdentityExperienceContentView(context).apply {

                setData(it, identity)
            })
        }
    }
}
