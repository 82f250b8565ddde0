/*
 * Binds a card with a banner carousel on the left and up to two tappable images on the right, all
 * parsed from JSON held in the card data. onBindData parses the card into Card139Bean and hides
 * the row when both sides are missing. It hands the left card to setBanner and the first two right
 * entries to the top and bottom image slots. setBanner builds a new BannerAdapter on each bind,
 * and that adapter opens each slide's scheme and sends tracking events on tap. Any parse or
 * binding error is caught and logged, not rethrown.
 */
package com.zendemex.health.data.item

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import app.util2.ActivityTaskManager
import app.util2.ClickProxy
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import app.util2.UrlRouter
import app.util2.UrlTracker
import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.to.aboomy.pager2banner.Banner
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.data.bean.Card101Bean
import com.zendemex.health.data.bean.Card139Bean

/**
 * from is a page label that is put in front of the banner location sent with click tracking.
 */
class Card139DataItem(
    data: CommonCardBean<*>,
    val from: String
) : HealthDataItem<CommonCardBean<*>, RecyclerView.ViewHolder>(data) {

    @SuppressLint("SetTextI18n")
    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // singleItem is parsed into the left and right parts; if this fails, control jumps to
            // the catch below and the views keep whatever an earlier bind set.
            val bean = GsonUtils.parseBean(data.singleItem, Card139Bean::class.java)
            // A zero bgColor sets no background, so a recycled row keeps the background it already
            // had.
            if (bgColor != 0) holder.itemView.setBackgroundColor(getColor(bgColor))
            holder.itemView.setPadding(
                dipToPx(10f),
                dipToPx(bottomPadding),
                dipToPx(10f),
                dipToPx(topPadding)
            )
            // The row is hidden only when the left card is absent and the right list is null or
            // empty; otherwise it is shown again, because a recycled row may have been hidden.
            if (bean.left == null && bean.right.isNullOrEmpty()) {
                holder.itemView.visibility = View.GONE
            } else {
                holder.itemView.visibility = View.VISIBLE
                // setBanner runs first and hides the whole row if the left card's list parses to
                // null or empty, even when right images are bound afterwards.
                bean.left?.let {
                    setBanner(holder, holder.itemView.context, it)
                }
                // Only indexes 0 and 1 are bound, to the top and bottom slots, and extra entries
                // are ignored; each slot uses only the first item of its parsed list, and an entry
                // that parses to null or empty leaves its slot untouched.
                bean.right?.let { list ->
                    list.forEachIndexed { index, card ->
                        val type = TopCardListTypeToken().type
                        (GsonUtils.parseWithType(card.item, type) as List<Card101Bean>?)?.takeIf { topList ->
                            topList.isNotEmpty()
                        }?.let { topList ->
                            when (index) {
                                0 -> {
                                    FrescoImageUtils.setImage(
                                        holder.itemView.findViewById<SimpleDraweeView>(R.id.sd_top),
                                        topList[0].cover, R.drawable.iv_default_big
                                    )
                                    // TopClickListener reads topList[0], which exists because
                                    // empty lists are filtered out above.
                                    holder.itemView.findViewById<SimpleDraweeView>(R.id.sd_top)
                                        .setOnClickListener(ClickProxy(TopClickListener(topList,
                                            holder)))
                                }
                                1 -> {
                                    FrescoImageUtils.setImage(
                                        holder.itemView.findViewById<SimpleDraweeView>(R.id.sd_bottom),
                                        topList[0].cover, R.drawable.iv_default_big
                                    )
                                    holder.itemView.findViewById<SimpleDraweeView>(R.id.sd_bottom)
                                        .setOnClickListener(ClickProxy(BottomClickListener(topList,
                                            holder)))
                                }

                            }
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            // Catching Throwable means failures in parsing, in the unchecked casts or in view
            // lookups are only logged.
            Log.d("mylog", "card 139 数据解析失败 $t")
        }
    }


    override fun getItemLayoutRes() = R.layout.layout_card_139_view

    // 设置banner
    private fun setBanner(holder: RecyclerView.ViewHolder, context: Context, card: CommonCardBean<*>) {
        // The left card's item is parsed as a Card101Bean list; a null or empty result hides the
        // whole row, otherwise the banner is configured and filled.
        val type = BannerListTypeToken().type
        (GsonUtils.parseWithType(card.item, type) as List<Card101Bean>?)?.takeIf {
            it.isNotEmpty()
        }?.let { list ->
            holder.itemView.visibility = View.VISIBLE
            // banner
            val banner: Banner = holder.itemView.findViewById(R.id.banner)
            // The location label is from plus a fixed suffix, e.g. from "home" gives
            // "home顶部banner".
            val adapter = BannerAdapter(context, "${from}顶部banner")
            banner.setOrientation(RecyclerView.HORIZONTAL)
            banner.setAutoPlay(true)
            banner.setAutoTurningTime(30000)
            banner.setPagerScrollDuration(800)
            banner.setAdapter(adapter)
            adapter.items = list
        } ?: kotlin.run {
            holder.itemView.visibility = View.GONE
        }
    }


    // banner adapter
    class BannerAdapter(val context: Context, val location: String) : BaseRecycleAdapter<Card101Bean>(context, true) {

        /**
         * When outDealAction is true, a tap runs selfAction instead of opening the scheme; both
         * fields are set only through setSelfItemAction.
         */
        private var selfAction: (() -> Unit)? = null
        private var outDealAction: Boolean = false

        override fun getLayoutId() = R.layout.item_139_banner_view

        override fun convert(holder: BaseRecycleViewHolder, bean: Card101Bean, position: Int) {
            holder.findView<SimpleDraweeView>(R.id.image).run {
                if (!bean.cover.isNullOrEmpty()) {
                    FrescoImageUtils.setImage(this, bean.cover, R.drawable.iv_default_big)
                    holder.getItemView().setOnClickListener {
                        if (outDealAction) {
                            selfAction?.run { this() }
                        } else {
                            // Default routing goes through UrlRouter and skips empty schemes and
                            // the literal text null.
                            if (!bean.scheme.isNullOrEmpty() && bean.scheme != "null") UrlRouter.getInstance()
                                .openUrl(context, bean.scheme)
                        }
                        // BannerClick is sent only for slides with a title; by_location is
                        // one-based, e.g. position 0 gives 顺位1.
                        if (!bean.title.isNullOrEmpty()) UrlTracker.trackEvent(
                            "BannerClick", hashMapOf(
                                "banner_name" to bean.title,
                                "banner_location" to location,
                                "current_page" to ActivityTaskManager.getInstance().getTopActivity().localClassName,
                                "by_location" to "顺位${position + 1}"
                            )
                        )
                        // OperatingLocationClick is sent on every tap of a slide that has a cover,
                        // even when its title is null.
                        addClickEvent(bean.title)
                    }
                } else {
                    // A slide without a cover gets a cleared image and no listener, so a recycled
                    // holder keeps neither the image nor the tap action of an earlier slide.
                    setImageURI(null as String?)
                    holder.getItemView().setOnClickListener(null)
                }
            }
        }

        /**
         * Both fields are read at tap time, so a change also affects slides that are already
         * bound; nothing in this class calls it, so by default taps open the scheme.
         */
        fun setSelfItemAction(deal: Boolean, action: () -> Unit) {
            outDealAction = deal
            selfAction = action
        }

        // 运营位点击
        private fun addClickEvent(title: String?) {
            UrlTracker.trackEvent(
                "OperatingLocationClick", mutableMapOf(
                    "operating_name" to title
                )
            )
        }
    }
}
