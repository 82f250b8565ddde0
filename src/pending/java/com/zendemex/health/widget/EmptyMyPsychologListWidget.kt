/*
 * Empty-state view for the psychological test list. It inflates widget_my_psy_empty and, during
 * construction, wires an auto-playing horizontal banner with a custom dot indicator. It also makes
 * the message text report clicks to an OnClickBack. Callers pass banner items through setData
 * afterwards, since the banner is set up before any data arrives.
 */
package com.zendemex.health.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.zendemex.health.R
import com.zendemex.health.adapter.BannerAdapter
import com.zendemex.health.bean.BannerSchoolBean
import com.zendemex.health.listener.OnClickBack
import com.zendemex.health.utils.bindBannerList

class EmptyMyPsychologListWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {



    /**
     * These view fields must stay declared above the init block, because Kotlin runs property
     * initializers and init blocks in order. A null initializer placed below it would wipe what
     * initView assigned.
     */
    private var imageView: ImageView? = null
    private var tvTips: TextView? = null
    private var msgTv: TextView? = null

    private var banner: Banner? = null

    private val bannerAdapter: BannerAdapter by lazy {
        BannerAdapter(context, 96, "测评空数据运营位")
    }
    fun setClickBack(listener: OnClickBack) {
        this.listener = listener
    }
    private var listener: OnClickBack? = null

init {
    orientation = VERTICAL
    gravity = Gravity.CENTER
    initView(context)
}


    /**
     * Depends on initView having found the banner during construction. The adapter keeps its old
     * items when the list is null or empty, since only bindBannerList sees that case.
     */
    fun setData(data: List<BannerSchoolBean>?) {   //banner 数据
        bindBannerList(banner!!, data)

        if (!data.isNullOrEmpty()) {
            bannerAdapter.setData(true, data)
        }

    }

    private fun initView(context: Context){
        val contentView = LayoutInflater.from(context).inflate(R.layout.widget_my_psy_empty, this)
        imageView = contentView.findViewById(R.id.iv_empty)
        msgTv = contentView.findViewById(R.id.tv_msg)
        tvTips = contentView.findViewById(R.id.tv_tips)
        banner = contentView.findViewById(R.id.bannerView)

        val viewGroup = LayoutParams.WRAP_CONTENT
        // Places the indicator at the bottom centre of a RelativeLayout parent, 20dp above the
        // edge.
        val layoutParams = RelativeLayout.LayoutParams(viewGroup, viewGroup).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            bottomMargin = SmartUtil.dp2px(20f)
        }
        val indicator = IndicatorView(context).setIndicatorRatio(1.0f)
            .setIndicatorRadius(2.0f)
            .setIndicatorSelectedRatio(1.0f)
            .setIndicatorSelectedRadius(3.0f)
            .setIndicatorStyle(0)
            .setIndicatorColor(Color.GRAY)
            .setIndicatorSelectorColor(Color.WHITE)
            .setIndicatorSpacing(4.0f)
            .setParams(layoutParams)
        indicator.setPadding(SmartUtil.dp2px(4f), SmartUtil.dp2px(2f), SmartUtil.dp2px(4f), SmartUtil.dp2px(2f))
        indicator.background = resources?.getDrawable(R.drawable.shape_black20_6)

        banner!!.let {
            it.setIndicator(indicator)
            it.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
            it.setAutoPlay(true)
            // Pages turn every 3000 ms, and each turn animates over 800 ms.
            it.setAutoTurningTime(3000)
            it.setPagerScrollDuration(800)
            it.setAdapter(bannerAdapter)
        }
        msgTv!!.setOnClickListener {
            // Reports a click with the value 0; nothing happens if setClickBack was never called.
            listener?.onClick(0)
        }

    }

}
