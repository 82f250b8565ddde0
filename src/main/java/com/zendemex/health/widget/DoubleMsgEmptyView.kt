/*
 * Shows an empty state made of a message, a secondary content line and an image. setContent fills
 * all three in one call and returns the view for chaining. Only the image reacts to taps, which
 * run the optional block.
 */
package com.zendemex.health.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.zendemex.health.R

class DoubleMsgEmptyView(context: Context) : AbsLinearLayout(context) {

    override fun getLayout(inflater: LayoutInflater?): View =
        inflater!!.inflate(R.layout.double_msg_empty, this, false)!!

    override fun initView(view: View?) {
    }

    /**
     * Both texts are set as given, with no filtering of empty or "null" values. If block is left
     * null, the image still gets a listener, but a tap does nothing.
     */
    fun setContent(msg: String,
                   content: String,
                   @DrawableRes res: Int,
                   block: (() -> Unit)? = null
    ): DoubleMsgEmptyView {

        findViewById<AppCompatTextView>(R.id.tv_msg).apply {
            this.text = msg
        }

        findViewById<AppCompatTextView>(R.id.tv_content).apply {
            this.text = content
        }
        findViewById<AppCompatImageView>(R.id.iv_empty).setImageResource(res)
        findViewById<AppCompatImageView>(R.id.iv_empty).setOnClickListener(ActionClickListener(block))
        return this
    }

    /**
     * A nested class rather than an inner one, so it keeps a reference only to the block and not
     * to the view.
     */
    class ActionClickListener(private val block: (() -> Unit)?) : OnClickListener {
        override fun onClick(v: View?) {
            block?.invoke()
        }
    }
}
