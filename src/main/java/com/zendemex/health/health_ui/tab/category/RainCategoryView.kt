/*
 * Shows one category tab inflated from rain_layout_category, with a title, a subtitle and an
 * indicator line (iv_line), all styled from a RainCategoryInfo. setCategoryInfo stores the info
 * and draws the unselected look with the line hidden. onTabSelect redraws the same view in the
 * selected or unselected look. Both go through inflaterCategory, which does nothing while dataInfo
 * is null, so the info must be set before selection has any visible effect.
 */
package com.zendemex.health.health_ui.tab.category

import app.health.category.RainCategoryInfo
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

import com.zendemex.health.health_ui.R

/**
 * 一级分类单个cate 布局
 */
class RainCategoryView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = -1) :
    FrameLayout(context, attributeSet, defStyleAttr) {


    private var dataInfo: RainCategoryInfo? = null

    init {
        // Passing this as the root attaches the inflated children directly to this FrameLayout, so
        // findViewById finds them later.
        LayoutInflater.from(context).inflate(R.layout.rain_layout_category, this)
    }

    /**
     * init is true only from setCategoryInfo and hides the indicator line before the select branch
     * runs.
     */
    private fun inflaterCategory(init: Boolean, select: Boolean) {
        dataInfo?.apply {
            if (init) findViewById<AppCompatImageView>(R.id.iv_line).apply {
                visibility = View.INVISIBLE }
            // Null or empty texts leave whatever text the layout already holds.
            if (!normalText.isNullOrEmpty()) {
                findViewById<AppCompatTextView>(R.id.tv_title).apply {
                    text = dataInfo?.normalText
                }
            }
            if (!subTitleText.isNullOrEmpty()) {
                findViewById<AppCompatTextView>(R.id.tv_sub_title).apply {
                    text = dataInfo?.subTitleText
                }
            }
            // A size of 0 keeps the layout's size; any other value goes to setTextSize(float),
            // which uses sp units.
            if (normalTextSize != 0f) {
                findViewById<AppCompatTextView>(R.id.tv_title).apply {
                    setTextSize(dataInfo?.normalTextSize ?: 0f)
                }
            }
            if (subTitleSize != 0f) {
                findViewById<AppCompatTextView>(R.id.tv_sub_title).apply {
                    setTextSize(dataInfo?.subTitleSize ?: 0f)
                }
            }
            if (select) {
                // The selected title color comes from normalColor as a color resource id; a null
                // value keeps the current color.
                if (normalColor != null) {
                    findViewById<AppCompatTextView>(R.id.tv_title).apply {
                        setTextColor(
                            ResourcesCompat.getColor(
                                resources,
                                normalColor!!,
                                null
                            )
                        )
                    }
                }

                // Bold is applied only when the info's average flag is true, which also limits the
                // reset to normal in the unselected branch.
                if (dataInfo?.average == true) {
                    // 均分平铺  选中 需要加粗
                    findViewById<AppCompatTextView>(R.id.tv_title).apply {
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }
                }

                findViewById<AppCompatImageView>(R.id.iv_line).apply {
                    visibility = View.VISIBLE
                }
            } else {
                // The unselected title color is read from lineResource, also as a color resource
                // id.
                if (lineResource != null) {
                    findViewById<AppCompatTextView>(R.id.tv_title).apply {
                        setTextColor(
                            ResourcesCompat.getColor(
                                resources,
                                lineResource!!,
                                null
                            )
                        )
                    }
                }
                if (average) {
                    findViewById<AppCompatTextView>(R.id.tv_title).apply {
                        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                }
                findViewById<AppCompatImageView>(R.id.iv_line).apply {
                    visibility = View.INVISIBLE
                }
            }
        }
    }

    fun setCategoryInfo(infoData: RainCategoryInfo) {
        dataInfo = infoData
        inflaterCategory(true, false)
    }

    fun onTabSelect(select: Boolean) {
        inflaterCategory(false, select)
    }

    /**
     * A String goes through Color.parseColor, for example "#FF0000"; any other value is cast to
     * Int, so a non-Int throws ClassCastException.
     */
    @ColorInt
    private fun getColor(color: Any) : Int{
        return if (color is String) { Color.parseColor(color)} else color as Int
    }


}
