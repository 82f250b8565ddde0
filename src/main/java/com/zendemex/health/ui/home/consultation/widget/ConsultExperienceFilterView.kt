/*
 * A framed view that inflates the experience filter layout into itself and lets callers show or
 * hide it with one boolean.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zendemex.health.R

class ConsultExperienceFilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : FrameLayout(context, attrs, defStyleAttr){

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_consult_experience_filter, this)
    }


    /**
     * Uses GONE rather than INVISIBLE, so a hidden view takes no space.
     */
    fun showSelf(show : Boolean){
        visibility = if (show){ View.VISIBLE } else{ View.GONE }
    }

}
