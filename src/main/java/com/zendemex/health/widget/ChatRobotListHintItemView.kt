/*
 * Shows one row of a hint list. The row's title has the first case-insensitive match of a search
 * keyword tinted with the black70 color, and it has a divider that can be hidden. Callers chain
 * setTitle and showHideDivider, which both return the same view and both look up children of the
 * layout from getLayout.
 */
package com.zendemex.health.widget

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.zendemex.health.R
import java.util.regex.Matcher
import java.util.regex.Pattern

class ChatRobotListHintItemView(context: Context) : AbsLinearLayout(context) {
    /**
     * Quoting the keyword makes characters such as "." or "+" match literally. Calling find once
     * means only the first match is tinted. For title "Blood Pressure" and keyword "pressure", the
     * span covers indices 6 to 14. With no match, the plain text is returned.
     */
    private fun lightKeyWord(title: String, keyWord: String): SpannableString {
        // 创建一个 Pattern 对象，忽略大小写
        val pattern = Pattern.compile("(?i)" + Pattern.quote(keyWord))
        // 创建一个 Matcher 对象
        val matcher: Matcher = pattern.matcher(title)

        // 创建一个 SpannableString 用于設置高亮
        val spannableString: SpannableString

        // 如果找到匹配
        if (matcher.find()) {
            spannableString = SpannableString(title)

            // 设置前景色高亮
            spannableString.setSpan(
                ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.black70, null)),
                matcher.start(),
                matcher.end(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            // 如果没有找到匹配，返回原始文本
            spannableString = SpannableString(title)
        }

        return spannableString
    }
    override fun getLayout(inflater: LayoutInflater?): View =
        inflater!!.inflate(R.layout.item_chat_robot_list_search_item, this, false)!!
    override fun initView(view: View?) {

    }

    /**
     * INVISIBLE keeps the divider's space, so a row has the same height whether or not the divider
     * shows.
     */
    fun showHideDivider(show: Boolean): ChatRobotListHintItemView {
        findViewById<View>(R.id.v_divider).apply {
            this.visibility = if (show) View.VISIBLE else View.INVISIBLE
        }
        return this
    }


    fun setTitle(title: String?,keyWord: String): ChatRobotListHintItemView {
        // A null, empty or literal "null" title returns early, and the text view keeps its current
        // content.
        if (title.isNullOrEmpty()||title=="null") return this
        findViewById<AppCompatTextView>(R.id.tv_title).apply {
            val highlightedText = lightKeyWord(title, keyWord)

            this.text = highlightedText
        }

        return this
    }
}
