/*
 * Renders a common card as an auto-playing horizontal image banner. setData parses the card's item
 * field into CommonCardItemBean entries, sizes the banner from the card's height, builds a page
 * indicator and hands everything to the inflated Banner. The banner view is looked up once at
 * construction, so setData can be called again to rebuild the adapter and indicator for new data.
 */
package com.zendemex.health.ui.common.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import app.util2.GsonUtils
import com.ixrorel.basic.log.Log
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.bean.CommonCardItemBean
import com.zendemex.health.ui.common.adapter.CommonBannerAdapter

class Card101View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int  = -1
) : FrameLayout(context, attrs, defStyleAttr){

    private val bannerView:Banner

    init {
        LayoutInflater.from(context).inflate(R.layout.app_item_music_banner,this)
        // Throws at construction if the layout lacks mbv_band, so a mismatched layout fails at
        // once.
        bannerView=findViewById<Banner>(R.id.mbv_band)!!
    }

    fun setData(cardBean: CommonCardBean<Any>){
        try{
            val mTypeToken= CardItemListType().type
            // The TypeToken keeps the List element type, which generic erasure would otherwise
            // lose, so Gson builds CommonCardItemBean objects.
            val list=GsonUtils.parseWithType<List<CommonCardItemBean>>(cardBean.item, mTypeToken)
            // A height of 0 means unset and falls back to 126dp, so height 0 gives 126 and height
            // 150 gives 150.
            val heightDp= 126.takeIf { cardBean.height==0 }?:cardBean.height
            val mAdapter= CommonBannerAdapter(context,heightDp).apply {
                setItems(list)
            }
            // Places the indicator at the bottom centre, 20dp above the bottom edge, and is handed
            // over through setParams.
            val layoutParams=  RelativeLayout.LayoutParams((RelativeLayout.LayoutParams.WRAP_CONTENT), (RelativeLayout.LayoutParams.WRAP_CONTENT)).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                bottomMargin = SmartUtil.dp2px(20f)
            }

            val mIndicatorView=  IndicatorView(context)
                .setIndicatorRatio(1f)
                .setIndicatorRadius(2.0f)
                .setIndicatorSelectedRatio(1f)
                .setIndicatorSelectedRadius(3f)
                .setIndicatorStyle(0)
                .setIndicatorColor(Color.GRAY)
                .setIndicatorSelectorColor(Color.WHITE)
                .setIndicatorSpacing(4f)
                .setParams(layoutParams)
            mIndicatorView.apply {
                setPadding(SmartUtil.dp2px(4f),SmartUtil.dp2px(2f),SmartUtil.dp2px(4f),SmartUtil.dp2px(2f))
                background= ResourcesCompat.getDrawable(this@Card101View.context.resources!!, R.drawable.shape_black20_6, null)
            }

            // Writes into the banner's existing layout params, so the dp height is converted to
            // pixels before any layout pass uses it.
            bannerView.layoutParams.height= SmartUtil.dp2px(heightDp.toFloat())
            bannerView.apply {
                setIndicator(mIndicatorView)
                setOrientation(0)
                setAutoPlay(true)
                // Pages turn every 3000 ms, and each page slide animates over 800 ms.
                setAutoTurningTime(3000L)
                setPagerScrollDuration(800L)
                setAdapter(mAdapter)
            }
        } catch (t:Throwable){
            // Any failure is logged and swallowed, including a malformed item payload. Steps that
            // ran before the failure, such as the height change, stay applied.
            Log.d("commonCard","card 101 parse failure")
        }
    }

}
