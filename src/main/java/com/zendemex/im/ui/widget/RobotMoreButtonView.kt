/*
 * A horizontally scrolling row of reply chips built from a list of RobotChatBean. The constructor
 * adds the single LinearLayout child that a HorizontalScrollView needs and tags it. setData and
 * removeContentView find that child by its tag to clear it or fill it. Tapping a chip hides the
 * row, clears it and passes that bean's tag to the caller's action.
 */
package com.zendemex.im.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.util2.DisplayUtils
import com.zendemex.health.R
import com.zendemex.health.bean.RobotChatBean

/**
 * HorizontalScrollView   ChildView 包含了一个  LinearLayout
 */

class RobotMoreButtonView@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * Reused for every item inflation in setData.
     */
    private val mInflater = LayoutInflater.from(context)

    init {
        this.isHorizontalScrollBarEnabled = false
        addDirectChild()
    }

    private fun addDirectChild() {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The tag lets setData and removeContentView find the container again without keeping a
        // field for it.
        linearLayout.tag = directViewTag
        // The 15dp left inset applies only before the first chip.
        linearLayout.setPadding(DisplayUtils.dpToPx(15F),0, 0, 0)
        addView(linearLayout, lp)
    }

    /**
     * A null or empty list only hides the row and leaves any existing chips in place. Returns this
     * so calls can be chained.
     */
    fun setData(chatBeanList: List<RobotChatBean>?,action:(String?) -> Unit): RobotMoreButtonView {
        if (chatBeanList == null || chatBeanList.isEmpty())
            this.visibility = View.GONE
        else {
            this.visibility = View.VISIBLE
            val container = findViewWithTag<LinearLayout>(directViewTag)
            container.removeAllViews()

            for (index in chatBeanList.indices) {
                // The item is inflated without a parent. container.addView attaches it below.
                val view = mInflater.inflate(R.layout.item_chat_robot_btn, null)
                val textView = view.findViewById<View>(R.id.tv_content) as AppCompatTextView
                // A bean whose title is null, empty or the text "null" is skipped completely. For
                // titles ["A", null, "B"] only two chips are added, and the row stays visible even
                // if every bean is skipped.
                chatBeanList[index].title?.let {
                    if (!TextUtils.isEmpty(it) && it != "null") {
                        textView.text = it
                        textView.setOnClickListener {
                            this.visibility = View.GONE
                            container.removeAllViews()
                            // The tag is read through the index at click time, from the list
                            // captured when setData ran.
                            action(chatBeanList[index].tag)
                        }
                        container.addView(view)
                    }
                }
            }
        }
        return this
    }

    /**
     * Hides the row and drops every chip, the same result a chip tap has, but without calling any
     * action.
     */
    fun removeContentView() {
        this.visibility = View.GONE
        findViewWithTag<LinearLayout>(directViewTag).removeAllViews()
    }

    companion object {
        private const val directViewTag = "tag_direct_view"
    }

}
