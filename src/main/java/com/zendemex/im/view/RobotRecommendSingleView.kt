/*
 * Fills one recommendation row from a Card133Bean and makes the whole row call the given block on
 * tap. setData shows or hides the divider and the recommend label, then copies title, content and
 * recommend text into their text views. It returns the view so calls can be chained.
 */
package com.zendemex.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import app.util2.ClickProxy
import com.zendemex.health.R
import com.zendemex.health.data.bean.Card133Bean

/**
 * AI助手 更多推荐 board子View
 */
class RobotRecommendSingleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_recommend_more_single, this)

    }

    fun setData(
        bean: Card133Bean,
        hideDivider: Boolean,
        block: (() -> Unit)
    ): RobotRecommendSingleView {
        // hideDivider true removes the divider from the layout entirely.
        findViewById<View>(R.id.v_divider).visibility = if (hideDivider) View.GONE else View.VISIBLE
        // Any non-zero recommend shows the label; 0 hides it.
        findViewById<AppCompatTextView>(R.id.tv_rec).visibility =
            if (bean.recommend != 0) View.VISIBLE else View.GONE

        // 标题处理
        bean.title.takeIf {
            // Null, empty or literal "null" values leave the text view's current text unchanged;
            // the same rule holds for content and recommend text.
            !it.isNullOrEmpty() && it != "null"
        }?.let {
            findViewById<AppCompatTextView>(R.id.tv_title)?.text = it
        }

        // 内容
        bean.content.takeIf {
            !it.isNullOrEmpty() && it != "null"
        }?.let {
            findViewById<AppCompatTextView>(R.id.tv_content)?.text = it
        }

        // 推荐内容处理
        bean.recommendText.takeIf {
            !it.isNullOrEmpty() && it != "null"
        }?.let {
            findViewById<AppCompatTextView>(R.id.tv_rec)?.text = it
        }

        // Each call replaces the earlier click listener, so only the latest block runs.
        setOnClickListener(ClickProxy(View.OnClickListener {
            block.invoke()
        }))

        return this
    }
}
