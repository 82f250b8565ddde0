/*
 * Fills song rows with a listener count, a title and a cover image, and a tap opens the item's
 * scheme. Each text field is shown only when its value is present and not the literal "null";
 * otherwise it is hidden. The cover is loaded through a Fresco controller from FrescoImageUtils,
 * and a missing cover clears the controller. Every field is set in both branches on each bind, so
 * reused rows never keep an earlier item's data.
 */
package com.zendemex.health.ui.common.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.bean.CommonCardItemBean

import app.util2.FrescoImageUtils
import app.util2.UrlRouter

import com.zendemex.health.R

class CommonMusicSongAdapter(val context: Context) :
    BaseRecycleAdapter<CommonCardItemBean>(context) {
    override fun getLayoutId(): Int {
        return com.zendemex.health.R.layout.item_music_single_music
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseRecycleViewHolder, bean: CommonCardItemBean, position: Int) {
        val tvCount = holder.findView<AppCompatTextView>(com.zendemex.health.R.id.tvCount)
        // A count of "12" shows as "12" followed by the listener suffix.
        if (!(bean.count.isNullOrEmpty() || bean.count == "null")) {
            tvCount.visibility = View.VISIBLE
            tvCount.text = "${bean.count}人收听"
        }
        // This is the opposite test, so together the two checks set visibility in every case.
        if (bean.count.isNullOrEmpty() || bean.count == "null") tvCount.visibility = View.GONE

        val tvName = holder.findView<AppCompatTextView>(R.id.tv_title)
        // Uses the same present-or-hidden rule as the count above.
        if (!(bean.title.isNullOrEmpty() || bean.title == "null")) {
            tvName.visibility = View.VISIBLE
            tvName.text = bean.title
        }
        if (bean.title.isNullOrEmpty() || bean.title == "null") tvName.visibility = View.GONE

        val ivImage = holder.findView<SimpleDraweeView>(com.zendemex.health.R.id.iv_image_bg)
        // Only the first cover is used, and a null or empty list sets the controller to null so a
        // reused row drops its old image.
        if (!bean.cover.isNullOrEmpty()) {
            val imageUri = bean.cover!![0].image
            // Every row gets the same fixed 95 and 95 arguments, whatever the size of the view.
            val controller = FrescoImageUtils.createController(
                context, imageUri, 95, 95
            )
            ivImage.controller = controller
        } else {
            ivImage.controller = null
        }

        // A tap does nothing when the scheme is missing or the literal "null".
        holder.itemView.setOnClickListener {
            if (bean.scheme.isNullOrEmpty() || bean.scheme == "null") return@setOnClickListener
            UrlRouter.getInstance().openUrl(context, bean.scheme)
        }
    }
}
