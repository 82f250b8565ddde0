/*
 * Parses a card's item payload into a list of CommonCardItemBean through a Gson type token. It
 * then fills a horizontal, auto-playing Banner with a CommonBannerAdapter and a round page
 * indicator at the bottom centre. bindData finds its views by id inside this layout, so the
 * inflated layout has to hold item_view and banner. It returns this when the banner is shown and
 * null otherwise. Empty data hides item_view, while an exception leaves visibility unchanged.
 */
package com.zendemex.health.widget.card

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager2.widget.ViewPager2
import app.health.util.HealthLog
import app.util2.GsonUtils
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.bean.CommonCardItemBean
import com.zendemex.health.ui.common.adapter.CommonBannerAdapter
import com.zendemex.health.widget.AbsLinearLayout

/**
 * 音乐 Banner 卡片
 */
class BannerCardView(context: Context) : AbsLinearLayout(context) {
    /**
     * Inflates without attaching (attachToRoot is false); the !! turns a null inflater into a
     * NullPointerException.
     */
    override fun getLayout(inflater: LayoutInflater?): View {
        return inflater!!.inflate(R.layout.app_item_music_banner, this, false)!!
    }

    /**
     * Nothing is bound here; every view is looked up in bindData.
     */
    override fun initView(view: View?) {}

    /**
     * Any exception during parsing or setup, including a missing view id, is caught below and ends
     * in a null return.
     */
    fun bindData(cardBean: CommonCardBean<Any>): BannerCardView? {
        try {
            val listType = ItemListTypeToken().type
            val itemList: List<CommonCardItemBean>? = GsonUtils.parseWithType(cardBean.item, listType)
            // A null or empty list hides the whole card, so no blank banner space remains.
            if (itemList.isNullOrEmpty()) {
                val itemView = findViewById<FrameLayout>(R.id.item_view)
                itemView.setVisibility(View.GONE)
                return null
            }
            val itemView = findViewById<FrameLayout>(R.id.item_view)
            itemView.setVisibility(View.VISIBLE)
            // Zero means unset and falls back to 126: height 0 gives 126, and height 180 stays
            // 180. The value is in dp, since it is converted with dp2px below.
            val bannerHeight = if (cardBean.height == 0) 126 else cardBean.height
            val adapter: BaseRecycleAdapter<CommonCardItemBean> = CommonBannerAdapter(context, bannerHeight)
            adapter.setItems(itemList)
            // banner 底部中心下标
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            // Lifts the indicator 20 dp above the bottom edge of its parent.
            params.bottomMargin = SmartUtil.dp2px(20f)
            // Unselected dots are gray with radius 2 and the current dot is white with radius 3,
            // spaced 4 apart.
            val indicatorView = IndicatorView(context)
                .setIndicatorRatio(1f)
                .setIndicatorRadius(2f)
                .setIndicatorSelectedRatio(1f)
                .setIndicatorSelectedRadius(3f)
                .setIndicatorStyle(0)//圆形样式
                .setIndicatorColor(Color.GRAY)
                .setIndicatorSelectorColor(Color.WHITE)
                .setIndicatorSpacing(4f) //设置指示器间距
                .setParams(params)
            //设置指示器内部padding
            indicatorView.setPadding(SmartUtil.dp2px(4f), SmartUtil.dp2px(2f), SmartUtil.dp2px(4f), SmartUtil.dp2px(2f))
            indicatorView.setBackground(ResourcesCompat.getDrawable(context.resources!!, R.drawable.shape_black20_6, null))

            val bannerView = findViewById<Banner>(R.id.banner)
            // Gives the container the same dp height that the adapter received, converted to
            // pixels.
            bannerView.getLayoutParams().height = SmartUtil.dp2px(bannerHeight.toFloat())
            // The same id is looked up again, so bannerWidget is the very view sized above.
            val bannerWidget = findViewById<Banner>(R.id.banner)
            bannerWidget.setIndicator(indicatorView)
            bannerWidget.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL) // 设置排版方向 HORIZONTAL  VERTICAL
            bannerWidget.setAutoPlay(true) // 设置自动轮播
            bannerWidget.setAutoTurningTime(3000L) // 设置自动轮播时间
            bannerWidget.setPagerScrollDuration(800L) // 翻页滚动时间
            bannerWidget.setAdapter(adapter)
            return this
        } catch (e: Exception) {
            // The error is logged and the method falls through to return null.
            HealthLog.error("mylog", "music banner 解析失败 $e")
        }
        return null
    }
}
