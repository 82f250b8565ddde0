/*
 * Binds recommendation cards showing a cover image, a title and a price badge. Tapping a card
 * opens its scheme through UrlRouter and reports the click to Sensors Analytics.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.widget.TextView
import app.util2.UrlRouter
import app.util2.setTextStyle
import app.util2.toPrice1
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.bean.PsychologicalEveryRecommendBean
import com.zendemex.health.health_ui.R

class EveryRecommendAdapter(private val mContext: Context) :
    BaseRecycleAdapter<PsychologicalEveryRecommendBean>(mContext) {
    override fun convert(holder: BaseRecycleViewHolder, item: PsychologicalEveryRecommendBean, position: Int) {
        // Only the first cover is shown, so covers must hold at least one entry.
        holder.setImageUri(R.id.iv_img, item.covers[0].image)
        val tvPrice = holder.findView(R.id.tv_price) as TextView
        holder.setText(R.id.tv_title, item.title)
        // A positive price is formatted by toPrice1 in the default text style. A price of zero or
        // below shows the fixed free label with another style and background.
        if (item.fields.price > 0) {
            tvPrice.toPrice1(item.fields.price)
            tvPrice.setTextStyle(mContext)
            tvPrice.setBackgroundDrawable(mContext.resources.getDrawable(com.zendemex.health.R.drawable.shape_b582ff_r8))
        } else {
            tvPrice.setTextStyle(mContext, false)
            tvPrice.text = "免费"
            tvPrice.setBackgroundDrawable(mContext.resources.getDrawable(com.zendemex.health.R.drawable.shape_fcb463_88e69_r8))
        }
        // The listener is reset on every bind, so a recycled card opens the scheme of the item it
        // now shows.
        holder.itemView.setOnClickListener {
            UrlRouter.getInstance().openUrl(mContext, item.scheme)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

    }

    override fun getLayoutId(): Int {
        return com.zendemex.health.R.layout.item_every_recommend
    }


}
