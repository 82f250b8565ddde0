/*
 * Builds a horizontal row of category tabs, one RainCategoryView per RainCategoryInfo, and keeps
 * the selection state across them. inflaterInfo stores the list, removes every child and rebuilds
 * categoryViewList in the same order as infoList. Tab click handlers and defaultSelect both walk
 * that list by index to select one tab and clear the rest. defaultSelect therefore has an effect
 * only after inflaterInfo has built tabs for a list that contains the given data.
 */
package com.zendemex.health.health_ui.tab.category

import app.health.category.RainCategoryInfo
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import app.util3.ScreenUtils2

/**
 * 一级分类 底部cate
 */
class RainCategoryLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = -1) :
    LinearLayout(context, attributeSet, defStyleAttr) {

    private var infoList: List<RainCategoryInfo>? = null
    private var categoryViewList: ArrayList<RainCategoryView>? = null
    private var average = false // 是否均分 每个占比一样
    private var categoryHeight = 43f

    init {
        orientation = HORIZONTAL
    }

    //信息流分类区域
    fun inflaterInfo(
        infoList: List<RainCategoryInfo>,
        callback: (RainCategoryInfo) -> Unit
    ) {
        // An empty list returns early, so the tabs already shown stay in place.
        if (infoList.isEmpty()) return
        this.infoList = infoList
        removeAllViews()
        addCategoryViews(callback)
    }

    private fun addCategoryViews(
        callback: (RainCategoryInfo) -> Unit
    ) {
        // width is the measured width, so the split applies only after layout. For example, 1080px
        // wide with no padding and 4 items gives 270px per tab; a result of 0 makes tabs wrap
        // their content.
        val viewWidth = if (average) {
            (width - paddingLeft - paddingRight) / infoList!!.size
        } else 0
        // Clearing keeps list positions aligned with the freshly added children, so index i here
        // matches infoList.
        if (categoryViewList == null) {
            categoryViewList = ArrayList()
        } else {
            categoryViewList?.clear()
        }
        infoList?.forEachIndexed { i: Int, info: RainCategoryInfo ->
            val categoryView = RainCategoryView(context).apply {
                setCategoryInfo(info)
                val lp = LayoutParams(
                    if (viewWidth == 0) {
                        LayoutParams.WRAP_CONTENT
                    } else {
                        viewWidth
                    }, ScreenUtils2.dp2px(categoryHeight)
                )
                categoryViewList?.add(this)
                setOnClickListener {
                    // While the layout is GONE a click changes no selection and does not reach the
                    // callback.
                    if (this@RainCategoryLayout.visibility == View.GONE) { return@setOnClickListener }
                    // The clicked tab is the one whose index equals the captured i; every other
                    // tab is deselected before the callback gets the info.
                    categoryViewList?.onEachIndexed { index, categoryView ->
                        categoryView.onTabSelect(index == i)
                    }
                    callback.invoke(info)
                }
                this@RainCategoryLayout.addView(this, lp)
            }
        }
    }

    fun defaultSelect(data: RainCategoryInfo) {
        // indexOf matches by equals; a missing item gives -1 and leaves the current selection
        // unchanged.
        val defaultIndex = if(infoList.isNullOrEmpty())  -1 else infoList?.indexOf(data) ?: -1
        if(defaultIndex != -1) {
            categoryViewList?.onEachIndexed { index, categoryView ->
                categoryView.onTabSelect(index == defaultIndex)
            }
        }
    }


}
