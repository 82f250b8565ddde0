/*
 * Shows banner entries as image rows, using only the first cover image, and routes a tap to the
 * entry's scheme through UrlRouter.
 */
package com.zendemex.health.adapter

import android.content.Context

import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.BannerSchoolBean
import app.util2.UrlRouter

class MusicBannerAdapter(val mContext: Context) : BaseRecycleAdapter<BannerSchoolBean>(mContext, true) {

    override fun getLayoutId(): Int {
        return R.layout.item_news_banner
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: BannerSchoolBean, postion: Int) {
        val covers = bean.covers
        if (!covers.isNullOrEmpty())
            holder.setImageUri(R.id.img, bean.covers.get(0).image)

        // The listener is set again on every bind; a null scheme makes the tap do nothing.
        holder.rootView.setOnClickListener {
            if (bean.scheme != null) {
                UrlRouter.getInstance().openUrl(mcontext, bean.scheme)
            }
        }
    }


}
