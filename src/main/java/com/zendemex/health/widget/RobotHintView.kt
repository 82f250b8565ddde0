/*
 * Shows one chat hint line. setContent fills its text, colouring and bolding every literal
 * occurrence of a keyword in black, and when a tag is given it passes that tag to a
 * caller-supplied callback on click. Child views are found through getView, which fills a lazily
 * created id-to-view map, so repeated setContent and showDivider calls reuse earlier lookups. Both
 * public setters return this so calls can be chained.
 */
package com.zendemex.health.widget

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

import com.zendemex.health.R

import java.util.HashMap
import java.util.regex.Pattern

class RobotHintView(
    context: Context
) : AbsLinearLayout(context) {

    /**
     * view 缓存
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The layout gets its layout params from this view as parent but is not attached here
     * (attachToRoot is false), and a null inflater throws.
     */
    override fun createContentView(inflater: LayoutInflater?): View = inflater!!.inflate(
        R.layout.item_chat_robot_hint,
        this,
        false
    )

    override fun onContentViewAdded(contentView: View?) {

    }

    /**
     * 显示分割线
     */
    fun showDivider(
        visible: Boolean
    ): RobotHintView = apply {
        if (visible) {
            getView<View>(R.id.v_divider)?.visibility = VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the divider's space, so the row height does not
            // change.
            getView<View>(R.id.v_divider)?.visibility = INVISIBLE
        }
    }

    /**
     * 找出变色的区域
     */
    private fun findSearch(color: Int, text: String, keyword: String): SpannableString {
        // Spans are added to this copy of text in match order: for text "take a walk, walk daily"
        // and keyword "walk", the loop marks [7,11) and [13,17).
        val buffer = SpannableString(text)
        // The keyword is compiled as a literal pattern, so regex metacharacters in it are matched
        // literally.
        val matcher = Pattern.compile(keyword, Pattern.LITERAL).matcher(buffer)
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            buffer.setSpan(
                ForegroundColorSpan(color),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            buffer.setSpan(
                StyleSpan(android.graphics.Typeface.BOLD),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return buffer
    }

    fun setContent(
        content: String?,
        tag: String?,
        keyWord:String,
        block: (String) -> Unit
    ): RobotHintView = apply {
        // Empty, null or the literal string "null" leaves the text view untouched, and the click
        // listener is set only when tag passes the same check.
        if (!content.isNullOrEmpty() && content != "null") {
            getView<AppCompatTextView>(R.id.tv_content)?.setText(
                findSearch(
                    ResourcesCompat.getColor(resources, R.color.black, null),
                    content,
                    keyWord
                )
            )
            if (!tag.isNullOrEmpty() && tag != "null")
                getView<AppCompatTextView>(R.id.tv_content)?.setOnClickListener {
                    block.invoke(tag)
                }
        }
    }

    /**
     * 获取 View 进行缓存
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> getView(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A miss, a cached null or a cached view of another type falls through to findViewById,
        // whose result, even null, is then stored under id.
        return viewCache!![id] as? T ?: findViewById<T>(id).also {
            viewCache!![id] = it
        }
    }
}
