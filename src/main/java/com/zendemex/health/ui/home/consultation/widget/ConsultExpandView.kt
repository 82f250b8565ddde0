/*
 * Provides a collapsible content section: a title, a text mode, and a horizontal row of supplied
 * child views that can overflow behind a "more" control. setType picks which parts of the inflated
 * layout are visible. addExpandableViews fills ll_expand with as many views as fit and keeps the
 * rest in hiddenViews. Tapping fl_more appends the rest, and tapping tv_close removes them again.
 * Because setType makes fl_more visible in the text and expand modes, call it before
 * addExpandableViews, which may then hide fl_more when every view fits.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.util3.ScreenUtils2
import com.zendemex.health.R

class ConsultExpandView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        const val DEFAULT_TYPE = ExpandType.TYPE_HIDDEN
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class ExpandType {
        companion object {
            const val TYPE_HIDDEN = 0
            const val TYPE_TEXT = 1
            const val TYPE_EXPAND = 2
            const val TYPE_EXPAND_MORE = 3
        }
    }

    /**
     * Overflow views from the latest addExpandableViews call; they are not in ll_expand until
     * fl_more is tapped.
     */
    private val hiddenViews = ArrayList<View>()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_consult_expand, this)
    }

    fun setExpandTopMargin(dp: Float) {
        val contentLayout = findViewById<FrameLayout>(R.id.fl_content)
        val layoutParams = contentLayout.layoutParams

        // A null layoutParams is skipped, but non-null params that are not MarginLayoutParams make
        // the cast throw ClassCastException.
        layoutParams?.run {
            this as ViewGroup.MarginLayoutParams
            topMargin = ScreenUtils2.instance.dp2px(dp)
        }
    }

    /**
     * TYPE_EXPAND and TYPE_EXPAND_MORE are handled identically, and values outside 0..3 change
     * nothing. TYPE_HIDDEN only hides fl_content and tv_close, leaving the other children's
     * visibility as it was.
     */
    fun setType(@ExpandType type: Int) {
        when (type) {
            ExpandType.TYPE_TEXT -> {
                val contentLayout = findViewById<FrameLayout>(R.id.fl_content)
                contentLayout.visibility = View.VISIBLE
                val tvClose = findViewById<TextView>(R.id.tv_close)
                tvClose.visibility = View.GONE
                val llExpand = findViewById<LinearLayout>(R.id.ll_expand)
                llExpand.visibility = View.GONE
                val tvContent = findViewById<TextView>(R.id.tv_content)
                tvContent.visibility = View.VISIBLE
                val flMore = findViewById<FrameLayout>(R.id.fl_more)
                flMore.visibility = View.VISIBLE
            }
            ExpandType.TYPE_EXPAND, ExpandType.TYPE_EXPAND_MORE -> {
                val contentLayout = findViewById<FrameLayout>(R.id.fl_content)
                contentLayout.visibility = View.VISIBLE
                val tvClose = findViewById<TextView>(R.id.tv_close)
                tvClose.visibility = View.GONE
                val llExpand = findViewById<LinearLayout>(R.id.ll_expand)
                llExpand.visibility = View.VISIBLE
                val tvContent = findViewById<TextView>(R.id.tv_content)
                tvContent.visibility = View.GONE
                val flMore = findViewById<FrameLayout>(R.id.fl_more)
                flMore.visibility = View.VISIBLE
            }
            ExpandType.TYPE_HIDDEN -> {
                val contentLayout = findViewById<FrameLayout>(R.id.fl_content)
                contentLayout.visibility = View.GONE
                val tvClose = findViewById<TextView>(R.id.tv_close)
                tvClose.visibility = View.GONE
            }
        }
    }

    fun addExpandableViews(views: List<View>, maxWidth: Int, itemWidth: Int) {
        // Integer division of the two converted widths gives how many items fit. For example, 900
        // px over 240 px gives 3, and the remainder is dropped.
        val maxViewCount = ScreenUtils2.instance.dp2px(maxWidth.toFloat()) / ScreenUtils2.instance.dp2px(itemWidth.toFloat())

        // Clearing first lets this be called again without duplicates. Each view must not already
        // have another parent, or addView throws IllegalStateException.
        findViewById<LinearLayout>(R.id.ll_expand).removeAllViews()
        hiddenViews.clear()

        // When every view fits, no listeners are set here. Any listener from an earlier call reads
        // hiddenViews at click time, so it now finds the list empty.
        if (maxViewCount >= views.size) {
            for (item in views) {
                findViewById<LinearLayout>(R.id.ll_expand).addView(item)
            }
            val flMore = findViewById<FrameLayout>(R.id.fl_more)
            flMore.visibility = View.GONE
        } else {
            for ((index, item) in views.withIndex()) {
                // Indexes 0 through maxViewCount - 1 are shown: a count of 4 with 7 views shows four
                // and holds back three.
                if (index < maxViewCount) {
                    findViewById<LinearLayout>(R.id.ll_expand).addView(item)
                } else {
                    hiddenViews.add(item)
                }
            }

            val flMore = findViewById<FrameLayout>(R.id.fl_more)
            flMore.visibility = View.VISIBLE
            // Expanding appends the hidden views after the visible ones, in their original order,
            // then swaps the more control for the close control.
            findViewById<FrameLayout>(R.id.fl_more).setOnClickListener {
                for (item1 in hiddenViews) {
                    findViewById<LinearLayout>(R.id.ll_expand).addView(item1)
                }
                val flMore = findViewById<FrameLayout>(R.id.fl_more)
                flMore.visibility = View.GONE

                val tvClose = findViewById<TextView>(R.id.tv_close)
                tvClose.visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tv_close).setOnClickListener {
                // Collapsing removes only the overflow views, so the first maxViewCount stay in
                // place; here `it` is tv_close itself.
                for (item1 in hiddenViews) {
                    findViewById<LinearLayout>(R.id.ll_expand).removeView(item1)
                }

                val flMore = findViewById<FrameLayout>(R.id.fl_more)
                flMore.visibility = View.VISIBLE

                it.visibility = View.GONE
            }
        }
    }

    /**
     * As in the bottom item, a null, empty, or literal "null" title leaves the existing text
     * unchanged; returns this for chaining.
     */
    fun setTitle(title: String?): ConsultExpandView {
        if (!title.isNullOrEmpty() && title != "null") {
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle.text = title
        }
        return this
    }

}
