/*
 * Sets a TextView's text either in full or cut to fit about minLines lines, with endText appended
 * in a given colour. The work waits for the next global layout, because the view's width is zero
 * before it is measured. The listener then removes itself, so each call applies the text once.
 */
package com.zendemex.health.widget

import android.content.Context
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.ViewTreeObserver
import android.widget.TextView

object TextViewEllipsizeUtil {

    fun toggleEllipsize(
        context: Context,
        textView: TextView,
        minLines: Int,
        originText: String,//原文本内容
        endText: String,//结束加内容
        endColorID: Int,//结束颜色
        isExpand: Boolean//是否展开true:展开，false：折叠
    ) {
        // Null or empty text returns before any listener is added, leaving the view's current text
        // untouched.
        if (TextUtils.isEmpty(originText)) {
            return
        }
        textView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (isExpand) {
                    textView.text = originText
                } else {
                    val paddingLeft = textView.paddingLeft
                    val paddingRight = textView.paddingRight
                    val paint = textView.paint
                    // width of minLines lines, minus room reserved for endText
                    val remainSize =
                        (textView.width - paddingLeft - paddingRight) * minLines - textView.textSize * endText.length
                    val textContent =
                        TextUtils.ellipsize(originText, paint, remainSize, TextUtils.TruncateAt.END)
                    // A shorter result means TextUtils cut the text and added its ellipsis.
                    // endText is then appended after it, and only those last endText.length
                    // characters are coloured. Text that fits is shown as is, without endText.
                    if (textContent.length < originText.length) {
                        val endTextStart = textContent.toString() + endText
                        val builder = SpannableStringBuilder(endTextStart)
                        builder.setSpan(
                            ForegroundColorSpan(context.resources.getColor(endColorID)),
                            endTextStart.length - endText.length,
                            endTextStart.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        textView.text = builder
                    } else {
                        textView.text = originText
                    }
                }
                // Removing the listener after the first callback stops later relayouts from
                // redoing the work; the older removal name is used below API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    textView.viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
            }
        })

    }
}
