/*
 * Shows an empty-state message whose text view also serves as a tap target, set up by chaining
 * setContent after construction.
 */
package com.zendemex.health.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.zendemex.health.R

/**
 * 无数据显示
 */
class MusicEmptyView(context: Context) : AbsLinearLayout(context) {
    override fun initView(view: View?) {

    }

    override fun getLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.item_music_empty, this, false)!!
    }

    /**
     * Sets the message and puts the click listener on that same text view. A null block makes taps
     * do nothing, and each call replaces the earlier listener.
     */
    fun setContent(content: String, block: (() -> Unit)? = null): MusicEmptyView {
        findViewById<AppCompatTextView>(R.id.tv_content).text = content
        findViewById<AppCompatTextView>(R.id.tv_content).setOnClickListener { block?.invoke() }
        return this
    }
}
