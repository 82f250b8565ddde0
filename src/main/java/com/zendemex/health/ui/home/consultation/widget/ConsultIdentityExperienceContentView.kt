/*
 * Fills one identity-experience row: it sets the title, picks how to render the description from
 * the text the title shows, and then sets the identity icon. In the two hour-based cases it joins
 * key and value pairs into one string, records where each "小时" value sits in SpanRange objects,
 * and paints those ranges in the identity's color from ConsultLevelResources. A title containing
 * "正在接受" shows only the first entry's value, with its brackets stripped.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.consult.level.ConsultLevelResources
import app.util3.ResourceUtils
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultIdentityDetailItemExpandBean

class ConsultIdentityExperienceContentView  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_consult_identity_experience_content, this)
    }

    @SuppressLint("SetTextI18n")
    fun setData(bean: ConsultIdentityDetailItemExpandBean, identity: Int) {
        if (!bean.title.isNullOrEmpty() && bean.title != "null") {
            findViewById<AppCompatTextView>(R.id.tv_title).text = bean.title
        }
        // Reads the title back from the view rather than from bean.title, so a skipped title is
        // still matched against the text already shown.
        if (findViewById<AppCompatTextView>(R.id.tv_title).text.toString().contains("督导小时数")){
            val builder = StringBuilder()
            val list = ArrayList<SpanRange>()
            // In this branch entries are joined with no separator, and the description is rebuilt
            // and set after every entry, so the view ends with the text built from all entries;
            // with no content it is left untouched.
            bean.content?.withIndex()?.forEach { (_, keyValue) ->
                if (!keyValue.key.isNullOrEmpty() && keyValue.key != "null") {
                    builder.append(keyValue.key)
                }
                if (!keyValue.value.isNullOrEmpty() && keyValue.value != "null") {
                    builder.append(" ")
                    val text = "${keyValue.value}小时"
                    // The start is taken after the space. For key "A" and value "12", the builder
                    // is "A " (length 2), the text "12小时" has length 4, and the range is 2 to 6.
                    list.add(SpanRange(builder.length, builder.length + text.length))
                    builder.append(text)
                }
                val textView = findViewById<AppCompatTextView>(R.id.tv_desc)
                val spannable = SpannableString(builder)
                list.forEach { range ->
                    ConsultLevelResources.getColorRes(identity)?.let {
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted
                        // at either edge.
                        spannable.setSpan(ForegroundColorSpan(ResourceUtils.getColor(it)), range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                textView.text = spannable
            }
        }else {
            if (findViewById<AppCompatTextView>(R.id.tv_title).text.toString().contains("正在接受")){
                // Shows only the first entry's value with square brackets removed, so "[a,b]"
                // becomes "a,b". With no entries the text is cleared.
                var value = bean.content?.getOrNull(0)?.value
                value = value?.replace("[", "")?.replace("]", "")
                findViewById<AppCompatTextView>(R.id.tv_desc).text = value
            }else {
                val builder = StringBuilder()
                val list = ArrayList<SpanRange>()
                bean.content?.withIndex()?.forEach { (index, keyValue) ->
                    if (!keyValue.key.isNullOrEmpty() && keyValue.key != "null") {
                        builder.append(keyValue.key)
                    }
                    if (!keyValue.value.isNullOrEmpty() && keyValue.value != "null") {
                        builder.append(" ")
                        val text = "${keyValue.value}小时"
                        list.add(SpanRange(builder.length, builder.length + text.length))
                        builder.append(text)
                    }
                    // Adds a full-width comma between entries but not after the last; bean.content
                    // is non-null here because the loop only runs over it.
                    if (index != bean.content!!.size - 1) {
                        builder.append("，")
                    }
                }
                val text = builder.toString()
                // An empty result leaves the description as it was.
                if (!text.isNullOrEmpty() && text != "null") {
                    val value = SpannableString(text)
                    list.forEach { range ->
                        ConsultLevelResources.getColorRes(identity)?.let {
                            value.setSpan(ForegroundColorSpan(ResourceUtils.getColor(it)), range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                    findViewById<AppCompatTextView>(R.id.tv_desc).text = value
                }
            }
        }
        ConsultLevelResources.getGouIdentityIconRes(identity)?.let {
            findViewById<AppCompatImageView>(R.id.iv_icon).setImageResource(it)
        }
    }

    // Character range of an hour value that gets the identity color.
    inner class SpanRange(val start : Int, val end : Int)

}
