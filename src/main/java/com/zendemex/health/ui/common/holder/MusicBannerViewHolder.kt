/*
 * Binds a banner card. bindData parses the card's item JSON into CommonCardItemBean entries and
 * hides the whole row when there are none. Otherwise it feeds them to a CommonBannerAdapter in a
 * horizontal banner that turns by itself. Any exception while parsing or binding is caught and
 * logged, so one bad card does not break the list.
 */
package com.zendemex.health.ui.common.holder

import android.content.Context
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.health.util.HealthLog
import app.util2.GsonUtils
import com.to.aboomy.pager2banner.Banner
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.bean.CommonCardItemBean
import com.zendemex.health.ui.common.adapter.CommonBannerAdapter
import com.zendemex.health.ui.common.widget.CardItemListType

/**
 * 音乐 banner 卡片 cardType = 101: the card's items turn in a banner.
 */
class MusicBannerViewHolder(itemView: View, context: Context) : IRecycleViewHolder(itemView, context) {

    /**
     * The !! fails when the holder is built if its layout has no banner view.
     */
    private val bannerView: Banner = itemView.findViewById<Banner>(R.id.banner)!!

    fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            val listData = GsonUtils.parseWithType<List<CommonCardItemBean>?>(cardBean.item, CardItemListType().type)
            if (listData.isNullOrEmpty()) {
                itemView.visibility = View.GONE
                return
            }
            // Visibility is set again on each bind because the holder may be reused from a card
            // that was hidden.
            itemView.visibility = View.VISIBLE
            // A height of 0 means unset and falls back to 126 dp.
            val height = if (cardBean.height == 0) 126 else cardBean.height
            // A new adapter is made on every bind, so a reused holder drops the previous card's
            // items.
            val adapter = CommonBannerAdapter(mContext, height)
            adapter.setItems(listData)
            bannerView.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
            bannerView.setAutoPlay(true)
            // The banner turns every 3000 ms, that is every 3 seconds.
            bannerView.setAutoTurningTime(3000L)
            bannerView.setAdapter(adapter)
        } catch (e: Exception) {
            HealthLog.error("mylog", "music banner 解析失败 $e")
        }
    }
}
