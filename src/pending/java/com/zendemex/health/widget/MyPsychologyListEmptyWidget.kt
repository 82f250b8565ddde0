/*
 * An empty-state view for a psychology list that inflates widget_my_psy_empty and keeps references
 * to its icon, message, tips and banner. It turns the banner into an auto-playing horizontal
 * carousel with a dot indicator. All constructors end in the three-argument one, which sets a
 * vertical, centered layout before initView runs. Callers supply banner items through setData and
 * a listener through setClickBack, and tapping the message reports index 0 to that listener.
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
import app.listener2.IndexListener
import app.util2.init
import app.util3.ResourceUtils
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.to.aboomy.pager2banner.Banner
import com.to.aboomy.pager2banner.IndicatorView
import com.zendemex.health.R
import com.zendemex.health.adapter.BannerAdapter
import com.zendemex.health.bean.BannerSchoolBean

class MyPsychologyListEmptyWidget : LinearLayout {

    private var imageView: ImageView? = null
    private var msgTv: TextView? = null
    private var tvTips: TextView? = null
    private var banner: Banner? = null
    private var listener: IndexListener? = null
    /**
     * The adapter is created on first use, which is the setAdapter call in initView. The 96 and
     * the label are passed to BannerAdapter unchanged.
     */
    private val bannerAdapterLazy by lazy {
        BannerAdapter(context, 96, "测评空数据运营位")
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        initView(context)
    }

    fun setClickBack(listener: IndexListener) {
        this.listener = listener
    }

    fun setData(data: List<BannerSchoolBean>?) {
        // init receives the list even when it is null or empty. Only a non-empty list is then
        // handed to the adapter, with true as the first argument.
        banner!!.init(data)
        if (!data.isNullOrEmpty()) {
            bannerAdapterLazy.setOrAppendItems(true, data)
        }
    }

    private fun initView(context: Context) {
        // The layout is inflated straight into this LinearLayout, so the findViewById lookups
        // below resolve its children.
        LayoutInflater.from(context).inflate(R.layout.widget_my_psy_empty, this)
        imageView = findViewById(R.id.iv_icon)
        msgTv = findViewById(R.id.tv_msg)
        tvTips = findViewById(R.id.tv_tips)
        banner = findViewById(R.id.banner)
        // These params place the indicator horizontally centered at the parent's bottom, 20dp up
        // from the edge.
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.bottomMargin = SmartUtil.dp2px(20f)
        val indicator = IndicatorView(context)
            .setIndicatorRatio(1f)
            .setIndicatorRadius(2f)
            .setIndicatorSelectedRatio(1f)
            .setIndicatorSelectedRadius(3f)
            .setIndicatorStyle(0)
            .setIndicatorColor(Color.GRAY)
            .setIndicatorSelectorColor(Color.WHITE)
            .setIndicatorSpacing(4f)
            .setParams(params)

        indicator.setPadding(
            SmartUtil.dp2px(4f), SmartUtil.dp2px(2f),
            SmartUtil.dp2px(4f), SmartUtil.dp2px(2f)
        )
        indicator.background = ResourceUtils.instance.getDrawable(R.drawable.shape_black20_6)
        // The indicator and orientation are set before the adapter. Auto-play turns pages every
        // 3000 ms, and each scroll animates for 800 ms.
        banner!!.apply {
            setIndicator(indicator)
            setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
            setAutoPlay(true)
            setAutoTurningTime(3000L)
            setPagerScrollDuration(800L)
            setAdapter(bannerAdapterLazy)
        }
        msgTv!!.setOnClickListener {
            // If setClickBack was never called, the listener is null and the ?. call ignores the
            // tap.
            listener?.onIndexChanged(0)
        }
    }
}
