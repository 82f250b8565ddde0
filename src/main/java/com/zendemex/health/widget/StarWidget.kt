/*
 * Draws a row of star images, some with a selected drawable and the rest with a default one, using
 * drawables, star count, star size and spacing read from XML attributes. The attribute constructor
 * builds the first row through initView, where every star gets the selected drawable because
 * selectNum is still zero. Later changes go through setNum and setSelectNum, which only store
 * values, so notifyChanged must be called afterwards to clear the children and rebuild the row.
 */
package com.zendemex.health.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

import com.ixrorel.basic.utils.UIUtils
import com.zendemex.health.R

class StarWidget : LinearLayout {

    // 默认图片  // 选中图片
    private var defImgDrawable: Drawable? = null
    private var selectImgDrawable: Drawable? = null


    // 总共星星个数 // 选中个数
    private var num = 0
    private var selectNum = 0

    // 大小  // 间隔
    private var startSize: Float? = null  // 星星大小
    private var drawPadding: Float? = null

    /**
     * With this constructor num stays 0 and startSize and drawPadding stay null, so no stars
     * appear until setNum and notifyChanged run, and stars are then added without explicit layout
     * params.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.StarWidget)
        defImgDrawable = typedArray.getDrawable(3)
        selectImgDrawable = typedArray.getDrawable(2)
        // Defaults when the attributes are absent: 5 stars, each 20dp square, with a 17dp gap.
        num = typedArray.getInt(1, 5)
        startSize = typedArray.getDimension(
            4, UIUtils.dp2px(
                context,
                20
            ).toFloat()
        )
        drawPadding = typedArray.getDimension(
            0, UIUtils.dp2px(
                context,
                17
            ).toFloat()
        )
        // 调用该方法
        initView(context)
        typedArray.recycle()
    }

    /**
     * 初始化页面
     */
    private fun initView(context: Context) {
        // 创建指定个数的ImageView
        for (i in 1..num) {
            val imageView = ImageView(context)
            var lp: LinearLayout.LayoutParams? = null
            if (startSize != null) {
                lp = LinearLayout.LayoutParams(
                    startSize!!.toInt(),
                    startSize!!.toInt()
                )
            }
            // 设置图片
            if (selectNum != 0) {
                if (i < selectNum) { // 代表选中的
                    // 加载选择图片
                    imageView.setImageDrawable(selectImgDrawable)
                } else {
                    // 加载默认图片
                    imageView.setImageDrawable(defImgDrawable)
                }
            } else { // 第一次初始化页面调用
                imageView.setImageDrawable(selectImgDrawable)
            }

            // 设置间隔（第一个除外）
            if (i != 1) {
                // The gap is a left margin on every star but the first, so n stars have n-1 gaps.
                lp?.leftMargin = drawPadding!!.toInt()
            }
            addView(imageView, lp)
        }

    }

    /**
     * 通知UI发生了改变
     */
    fun notifyChanged() {
        // 1、清空原有布局
        removeAllViews()

        // 2、重新遍历一个布局
        // 创建指定个数的ImageView
        for (i in 1..num) {
            val imageView = ImageView(context)
            var lp: LinearLayout.LayoutParams? = null
            if (startSize != null) {
                lp = LinearLayout.LayoutParams(
                    startSize!!.toInt(),
                    startSize!!.toInt()
                )
            }
            // 设置图片
            if (selectNum != 0) {
                // Stars 1..selectNum are selected: num 5 and selectNum 3 give three selected
                // stars, then two default ones, while selectNum 0 takes the else branch and
                // selects all of them.
                if (i <= selectNum) { // 代表选中的
                    // 加载选择图片
                    imageView.setImageDrawable(selectImgDrawable)
                } else {
                    // 加载默认图片
                    imageView.setImageDrawable(defImgDrawable)
                }
            } else { // 第一次初始化页面调用
                imageView.setImageDrawable(selectImgDrawable)
            }

            // 设置间隔（第一个除外）
            if (i != 1) {
                lp?.leftMargin = drawPadding!!.toInt()
            }
            // lp is null only when startSize is, which happens after the one-argument constructor.
            if (lp != null) {
                addView(imageView, lp)
            } else {
                addView(imageView)
            }
        }


    }

    /**
     * Neither setter redraws the row; call notifyChanged after them.
     */
    fun setNum(num: Int){
        this.num = num
    }
    fun setSelectNum(num: Int) {
        this.selectNum = num
    }
}
