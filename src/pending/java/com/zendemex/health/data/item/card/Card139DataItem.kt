/*
 * Shows a card with a rotating banner and two fixed ad images, all built from JSON strings nested
 * inside a CommonCardBean. onBindData parses the card into Card139Bean, sets background and
 * padding, then gives the left entry to setBanner and each right entry to one of two fixed image
 * views. setBanner parses its own list and passes it to BannerAdapter, which loads each cover and
 * opens the entry's scheme on click. Parse or bind errors are caught and logged, so a failure
 * stops binding partway instead of breaking the list.
 */
package com.zendemex.health.data.item.card

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.to.aboomy.pager2banner.Banner
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.data.bean.Card101Bean
import com.zendemex.health.data.bean.Card139Bean
import com.zendemex.health.utils.ClickDebounceListener
import app.util2.FrescoImageUtils
import app.health.util.JsonUtil
import app.common.core.util.ImageLoader
import app.common.core.util.ProvinceDialog
import app.health.item.HealthDataItem as ListItem
import app.util2.UrlRouter
import app.consult.route.ConsultRouter

/**
 * The from value is passed into BannerAdapter as a prefix of its location string.
 */
class Card139DataItem(data: CommonCardBean<*>, val from: String) :
    ListItem<CommonCardBean<*>, RecyclerView.ViewHolder>(data) {
    override fun getItemLayoutRes(): Int {
        return R.layout.layout_card_139_view;
    }

    @SuppressLint("SetTextI18n")
    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val bean: Card139Bean =
                JsonUtil.fromJson(data.getSingleItem(), Card139Bean::class.java)
            // 背景颜色
            if (backgroundColor() != 0) {
                holder.itemView.setBackgroundColor(resolveColor(backgroundColor()))
            }
            // Horizontal padding is fixed at 10dp on both sides; vertical padding comes from
            // topPadding and bottomPadding, each converted from dp.
            holder.itemView.setPadding(
                dp2px(10f), dp2px(topPadding()), dp2px(10f),
                dp2px(bottomPadding())
            )
            // The card is shown when there is a left entry or a non-empty right list; otherwise
            // the item collapses to GONE. setBanner can still hide it later.
            if (bean.getLeft() != null || bean.getRight()?.isNotEmpty() == true) {
                holder.itemView.setVisibility(View.VISIBLE)
                // 绑定我banner
                bean.getLeft()?.let {
                    setBanner(holder, holder.itemView.context, it)
                }
                // Each right entry carries its own JSON array. Index 0 fills sd_top and index 1
                // fills sd_bottom, so any entries from index 2 on are parsed but not shown.
                bean.getRight()?.forEachIndexed { i, it ->
                    val items: List<Card101Bean>? =
                        JsonUtil.fromJson<List<Card101Bean>>(
                            it.item,
                            object : TypeToken<List<Card101Bean?>?>() {}.getType()
                        )
                    if (!items.isNullOrEmpty()) {
                        // Only the first element of each parsed array, items[0], supplies the
                        // image and scheme.
                        if (i == 0) {
                            // 第一个广告
                            FrescoImageUtils.setImage(
                                holder.itemView.findViewById<SimpleDraweeView>(R.id.sd_top),
                                items[0].cover, R.drawable.iv_default_big
                            )
                            holder.itemView.findViewById<SimpleDraweeView>(R.id.sd_top)
                                .setOnClickListener(ClickDebounceListener(object :
                                    View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        val scheme = items[0].scheme
                                        // A scheme that is empty, or the literal text "null", is
                                        // treated as having no destination.
                                        if (!scheme.isNullOrEmpty() && !"null".equals(scheme)) {
                                            ConsultRouter.openUrl(
                                                holder.itemView.context,
                                                scheme
                                            )
                                        }
                                    }
                                }))
                        } else if (i == 1) {
                            // 第二个广告
                            FrescoImageUtils.setImage(
                                holder.itemView.findViewById<SimpleDraweeView>(R.id.sd_bottom),
                                items[0].cover, R.drawable.iv_default_big
                            )
                            holder.itemView.findViewById<SimpleDraweeView>(R.id.sd_bottom)
                                .setOnClickListener(ClickDebounceListener(object :
                                    View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        val scheme = items[0].scheme
                                        if (!scheme.isNullOrEmpty() && !"null".equals(scheme)) {
                                            ConsultRouter.openUrl(
                                                holder.itemView.context,
                                                scheme
                                            )
                                        }
                                    }
                                }))
                        }
                    }
                }
            } else {
                holder.itemView.setVisibility(View.GONE)
            }
        } catch (e: Throwable) {
            // Catching Throwable also covers JSON parse errors and a missing view id, so a bad
            // card only logs a message.
            Log.d("mylog", "card 139 数据解析失败 $e")
        }
    }

    private fun setBanner(
        holder: RecyclerView.ViewHolder,
        context: Context,
        bannerData: CommonCardBean<*>
    ) {
        // The banner list comes from bannerData.item, which is a second JSON string, not from the
        // outer card.
        val items: List<Card101Bean>? = JsonUtil.fromJson<List<Card101Bean>>(
            bannerData.item,
            object : TypeToken<List<Card101Bean?>?>() {}.getType()
        )
        // 数据为空
        if (items.isNullOrEmpty()) {
            // If the banner list is empty, the whole card item is hidden and the banner view is
            // left unconfigured.
            holder.itemView.visibility = View.GONE
            return
        }
        // 绑定banner数据
        holder.itemView.visibility = View.VISIBLE
        val banner: Banner = holder.itemView.findViewById<Banner>(R.id.banner)
        val bannerAdapter: BaseRecycleAdapter<Card101Bean> =
            BannerAdapter(context, from + "顶部banner")
        banner.setOrientation(RecyclerView.HORIZONTAL) // 设置滚动方向
        banner.setAutoPlay(true) // 设置自动播放
        // 30 * 1000 gives a 30000 ms interval between automatic page turns.
        banner.setAutoTurningTime(30 * 1000.toLong()) // 设置播放间隔
        // Each page transition animates for 800 ms.
        banner.setPagerScrollDuration(800.toLong()) // 设置动画时长
        banner.setAdapter(bannerAdapter) // 设置适配器
        // The data is set after the adapter is attached to the banner.
        bannerAdapter.setData(items) //设置数据
    }

    class BannerAdapter(val context: Context, val location: String) :
        BaseRecycleAdapter<Card101Bean>(context, true) {
        /**
         * When this flag is true, a click runs selfAction instead of routing by the bean's scheme.
         */
        private var outDealAction = false
        private var selfAction: (() -> Unit)? = null
        override fun getLayoutId(): Int {
            return R.layout.item_139_banner_view
        }

        /**
         * Binds one banner page. A cover that is null or empty clears the image and the click
         * listener, so a recycled page keeps no earlier picture or handler.
         */
        override fun convert(holder: BaseRecycleViewHolder, bean: Card101Bean, position: Int) {
            val imageView = holder.getView(R.id.sd_pic) as SimpleDraweeView
            val imagePath = bean.cover
            if (!imagePath.isNullOrEmpty()) {
                FrescoImageUtils.setImage(imageView, imagePath, R.drawable.iv_default_big)
                // The listener reads outDealAction when the click happens, not when the page is
                // bound.
                holder.getRootView().setOnClickListener {
                    if (outDealAction) {
                        selfAction?.invoke()
                    } else {
                        val scheme = bean.scheme
                        if (!scheme.isNullOrEmpty() && !"null".equals(scheme)) {
                            // Banner clicks open through UrlRouter, while the two fixed ads above
                            // use ConsultRouter.
                            UrlRouter.getInstance().openUrl(context, scheme)
                        }
                    }
                }
            } else {
                imageView.setImageURI(null as Uri?)
                holder.getRootView().setOnClickListener(null)
            }
        }
    }

}
