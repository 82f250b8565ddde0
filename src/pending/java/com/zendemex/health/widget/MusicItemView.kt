/*
 * Fills a music card with a cover, title and listener count through chained setters that each
 * return the same view. Every setter except setAction skips null, empty or literal "null" input
 * and leaves the layout's current content in place.
 */
package com.zendemex.health.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.health.R
import com.zendemex.health.bean.CoversBean

class MusicItemView(context: Context) : AbsLinearLayout(context) {
    override fun initView(view: View?) {

    }

    override fun getLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.item_recom_music, this, false)!!
    }

    @SuppressLint("SetTextI18n")
    fun setNum(num: String?): MusicItemView {
        // The literal string "null" is filtered out as well. Nothing in this class hides the count
        // frame again once it is made visible here.
        if (!num.isNullOrEmpty() && num != "null") {
            findViewById<FrameLayout>(R.id.fl_num).visibility = VISIBLE
            // For example, num "120" produces the label "120人收听".
            findViewById<AppCompatTextView>(R.id.tv_num).text = "$num人收听"
        }
        return this

    }

    fun setTitle(title: String?): MusicItemView {
        if (!title.isNullOrEmpty() && title != "null") {
            findViewById<AppCompatTextView>(R.id.tv_title).text = title
        }
        return this

    }

    /**
     * Only the first cover's image is used. A null or empty list keeps the current image.
     */
    fun setImage(url: List<CoversBean>?): MusicItemView {
        if (!url.isNullOrEmpty()) {
            findViewById<SimpleDraweeView>(R.id.sdv_cover).setImageURI(url[0].image)
        }
        return this

    }

    /**
     * Tapping anywhere on the item root runs block, and calling this again replaces the listener.
     */
    fun setAction(block: (() -> Unit)): MusicItemView {
        findViewById<LinearLayout>(R.id.item_root).setOnClickListener { block() }
        return this

    }

    fun setImage(url: String?): MusicItemView {
        if (!url.isNullOrEmpty() && url != "null") {
            findViewById<SimpleDraweeView>(R.id.sdv_cover).setImageURI(url)
        }
        return this

    }
}
