package com.zendemex.health.data.item

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import app.util2.ClickProxy
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import app.util2.UrlRouter
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.data.bean.Card101Bean
import com.zendemex.health.data.bean.HomeGoldBannerBean

/**
 * The top of the home page when a banner card (101) is followed by a gold card (136): both in one row, each showing
 * its first picture; a tap opens that picture's scheme. from names the page for reports.
 */
class HomeGoldBannerDataItem(bean: HomeGoldBannerBean, val from: String) :
    HealthDataItem<HomeGoldBannerBean, RecyclerView.ViewHolder>(bean) {

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        bindCard(holder.itemView.findViewById(R.id.sd_banner), data.banner)
        bindCard(holder.itemView.findViewById(R.id.sd_gold), data.gold)
    }

    private fun bindCard(view: SimpleDraweeView, card: CommonCardBean<*>?) {
        val first = card?.item?.let {
            GsonUtils.parseWithType<List<Card101Bean>>(it, BannerListTypeToken().type)
        }?.firstOrNull()
        FrescoImageUtils.setImage(view, first?.cover, R.drawable.iv_default_big)
        view.setOnClickListener(ClickProxy(View.OnClickListener {
            if (!first?.scheme.isNullOrEmpty() && first?.scheme != "null") {
                UrlRouter.getInstance().openUrl(view.context, first?.scheme)
            }
        }))
    }

    override fun getItemLayoutRes(): Int = R.layout.layout_home_gold_banner
}
