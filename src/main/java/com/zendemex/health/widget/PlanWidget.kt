/*
 * Shows a four-step plan strip from widget_plan_layout and lets a caller mark one step as
 * selected. The layout is inflated when the property initializer runs and is added as the only
 * child in init. Both happen inside the constructor, so the step views exist before any call to
 * setSelectPostion, which looks each one up by id.
 */
package com.zendemex.health.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zendemex.health.R

class PlanWidget: FrameLayout{
     /**
      * This is inflated without a parent, so init below attaches it; the context used here is the
      * one already passed to the FrameLayout super constructor.
      */
     var roview = LayoutInflater.from(context).inflate(R.layout.widget_plan_layout,null)
    constructor(context: Context,attrs: AttributeSet?):super(context,attrs)
    init {
        addView(roview)
    }

    private fun setLayoutParams(v: View) {
        val layoutParams = v.layoutParams
        val h = layoutParams.height
        layoutParams.height = h * 2 - h / 2
        val w = layoutParams.width
        layoutParams.width = w * 2 - w / 2
        v.layoutParams = layoutParams
    }

    fun setSelectPostion(selectPostion: Int) {
        // Index 0 to 3 maps to the txt_, iv_ and pront_ views numbered one higher, so 2 styles
        // txt_3, iv_3 and pront_3. Any other value changes nothing, and views of the other indices
        // are left as they were.
        when (selectPostion) {
            0 -> {
                findViewById<TextView>(R.id.txt_1).setTextColor(Color.BLACK)
                findViewById<ImageView>(R.id.iv_1).visibility = View.VISIBLE
                findViewById<View>(R.id.pront_1).background=resources.getDrawable(R.drawable.shape_fff_oval)
            }
            1 -> {
                findViewById<TextView>(R.id.txt_2).setTextColor(Color.BLACK)
                findViewById<ImageView>(R.id.iv_2).visibility = View.VISIBLE
                findViewById<View>(R.id.pront_2).background=resources.getDrawable(R.drawable.shape_fff_oval)
            }
            2 -> {
                findViewById<TextView>(R.id.txt_3).setTextColor(Color.BLACK)
                findViewById<ImageView>(R.id.iv_3).visibility = View.VISIBLE
                findViewById<View>(R.id.pront_3).background=resources.getDrawable(R.drawable.shape_fff_oval)
            }
            3 -> {
                findViewById<TextView>(R.id.txt_4).setTextColor(Color.BLACK)
                findViewById<ImageView>(R.id.iv_4).visibility = View.VISIBLE
                findViewById<View>(R.id.pront_4).background=resources.getDrawable(R.drawable.shape_fff_oval)
            }
        }
    }

}
