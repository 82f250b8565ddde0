/*
 * Fills a single music card with an item's listener count, title, subtitle and first cover image,
 * and sets the card's click handler. A null item leaves the view unchanged. The caller's block
 * runs on a click of cl_left, and the click is then reported to SensorsDataAutoTrackHelper.
 */
package com.zendemex.health.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.health.util.StringUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zendemex.health.R
import com.zendemex.health.bean.MusicTabItem

class MusicTabLikeItemSingleView(context: Context) : AbsLinearLayout(context) {

    override fun createContentView(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.item_music_tab_like_item_single, this, false)
    }

    override fun onContentViewAdded(view: View?) {

    }

    @SuppressLint("SetTextI18n")
    fun setData(
       item: MusicTabItem?,
        block: () -> Unit
    ): MusicTabLikeItemSingleView {
        // With a null item no field is touched, so any text from an earlier bind stays in place.
        item?.let {
            val fansCount = it.count
            if (fansCount != null) {
                // The count goes through toInt before the "人收听" suffix is added; a null count
                // clears the text.
                findViewById<AppCompatTextView>(R.id.tv_num).text = fansCount.toInt().toString() + "人收听"
            }
            if(fansCount==null){
                findViewById<AppCompatTextView>(R.id.tv_num).text = ""
            }
            // A blank title or the literal "null" leaves the previous title in place, whereas a
            // blank subtitle is cleared below.
            if (!it.title.isNullOrEmpty() && it.title != "null") {
                findViewById<AppCompatTextView>(R.id.tv_title).text =
                    StringUtils.ellipsize(it.title, 10)
            }
            if (!it.subTitle.isNullOrEmpty() && it.subTitle != "null") {
                // The subtitle is cut with ellipsize at 22 before formatPipeSeparated runs, while
                // the title is cut at 10.
                findViewById<AppCompatTextView>(R.id.tv_subTitle).text =
                    StringUtils.formatPipeSeparated(StringUtils.ellipsize(it.subTitle, 22))
            }
            if(it.subTitle.isNullOrEmpty() || it.subTitle == "null"){
                findViewById<AppCompatTextView>(R.id.tv_subTitle).text =""
            }
            // Only the first cover entry's image is used; an empty or null cover list leaves the
            // image as it was.
            if (!it.cover.isNullOrEmpty()) {
                findViewById<SimpleDraweeView>(R.id.sd_image)
                    .setImageURI(it.cover[0].image)
            }
            // Each bind replaces the earlier listener, so only the latest block runs.
            findViewById<ConstraintLayout>(R.id.cl_left).setOnClickListener { view ->
                block()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
        return this
    }
}
