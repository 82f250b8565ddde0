/*
 * A bottom bar of equal-width reply buttons built from a list of RobotChatBean. setData clears the
 * inflated row and adds one text button per bean. Tapping any button hides the bar, clears it and
 * passes that bean's tag to the caller's action. A null or empty list hides the bar.
 */
package com.zendemex.im.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.util3.ResourceUtils
import app.util3.ScreenUtils2
import com.zendemex.health.R
import com.zendemex.health.bean.RobotChatBean
import kotlinx.android.synthetic.main.robot_bottom_btn_view.view.*

/**
 * 包含了bottom的 VIewGroup  View FL
 */
class RobotButtonView@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    // Inflates the row layout into this frame, which makes ll_button_bottom available to setData.
    init {
        LayoutInflater.from(context).inflate(R.layout.robot_bottom_btn_view, this)
    }

    // Returns this so calls can be chained. Calling it again replaces every earlier button.
    fun setData(chatBeanList: List<RobotChatBean>?,action:(String?) -> Unit): RobotButtonView {
        ll_button_bottom.removeAllViews()

        chatBeanList?.forEachIndexed { index, it ->
            val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
            // Only the last button gets no end margin. For example, with 3 beans, indices 0 and 1
            // get 13dp and index 2 gets 0.
            layoutParams.marginEnd =
                if (chatBeanList.isEmpty() || index == chatBeanList.size - 1) {
                    0
                } else {
                    ScreenUtils2.dp2px(13f)
                }
            // A width of 0 with weight 1 splits the row evenly among all the buttons.
            layoutParams.weight = 1f
            // Here it is the tag passed up by createButtonView. The bar is emptied before action
            // runs, so only one choice can be made for each data set.
            ll_button_bottom.addView(createButtonView(it){
                this.visibility = View.GONE
                ll_button_bottom.removeAllViews()
                action(it)
            }, layoutParams)
        }
        // Visibility is set after the loop, so a null list adds nothing and hides the bar.
        this.visibility = if (chatBeanList.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        return this
    }

    private fun createButtonView(bean: RobotChatBean,action:(String?) -> Unit): AppCompatTextView {
        return AppCompatTextView(context).apply {
            setTextColor(ResourceUtils.getColor(R.color.color_565656))
            gravity = Gravity.CENTER
            setPadding(ScreenUtils2.dp2px(12f), 0, ScreenUtils2.dp2px(12f), 0)
            textSize = 12f
            background = ResourceUtils.getDrawable(R.drawable.shape_chat_button_tag_bg)
            // A null title, an empty title or the literal text "null" leaves the button without
            // text, but the button is still added.
            bean.title?.let {
                if (!TextUtils.isEmpty(it) && it != "null") {
                    text = it
                }
            }
            setOnClickListener {
                action(bean.tag)
            }
        }
    }
}
