package com.zendemex.health.ui.home.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.ixrorel.basic.http.net.ConfigConstant
import com.zendemex.health.R
import com.zendemex.health.bean.HomeSearchData
import com.zendemex.health.ui.me.ScanActivity
import com.zendemex.health.widget.marqueeview.MarqueeView

/**
 * 首页轮播
 */
class HomeSearchView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = -1) : RelativeLayout(context, attributeSet, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_home_search, this)
        // Otherwise the scan icon keeps its layout default; a tap starts ScanActivity with this
        // view's context.
        if (ConfigConstant.SCHEME != "https://") {
            findViewById<AppCompatImageView>(R.id.iv_scan).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.iv_scan).setOnClickListener(ScanClickListener(context))
        }
    }

    /**
     * 是否显示分割线
     */
    fun showDivider(show: Boolean) {
        if (show) {
            findViewById<View>(R.id.v_divider).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.v_divider).visibility = View.GONE
        }
    }

    /** With a background under it the bar needs no divider. */
    fun setHasBackground(hasBackground: Boolean) = showDivider(!hasBackground)

    /**
     * [block]点击回调
     */
    fun setData(homeSearchData: List<HomeSearchData>?, block: (text: CharSequence) -> Unit) {
        // True for both null and an empty list: null gives null != false, which is true.
        if (homeSearchData?.isEmpty() != false) {
            // In this branch the marquee gets no data. In the other branch this method sets no
            // listener on ll_search.
            findViewById<LinearLayout>(R.id.ll_search).setOnClickListener(SearchClickListener(block))
        } else {
            // Capacity matches the input, since every item contributes exactly one keywordName.
            val marqueeList: ArrayList<CharSequence> = ArrayList(homeSearchData.size)
            // 动画时间
            val showSecond = if (homeSearchData[0].showSecond < 2) 1500 else homeSearchData[0].showSecond * 1000
            homeSearchData.forEach {
                marqueeList.add(it.keywordName)
            }
            findViewById<MarqueeView<CharSequence>>(R.id.marqueeView).also {
                it.setData(marqueeList, showSecond)
            }
            findViewById<MarqueeView<CharSequence>>(R.id.marqueeView).also {
                // The listener keeps the same marqueeList given to the marquee, so a position maps
                // to the displayed keyword.
                it.setOnItemClickListener(MarqueeItemClickListener(block, marqueeList))
            }
        }
    }

    class ScanClickListener(private val context: Context) : View.OnClickListener {
        override fun onClick(view: View) {
            context.startActivity(Intent(context, ScanActivity::class.java))
        }
    }

    class MarqueeItemClickListener(private val block: (keyword: CharSequence) -> Unit, private val marqueeList: ArrayList<CharSequence>) : MarqueeView.OnItemClickListener2 {
        override fun onItemClick(position: Int, view: TextView?) {
            // position is used directly as an index into marqueeList, so it must lie within the
            // list passed to the marquee.
            val keyword = marqueeList[position]
            block(keyword)
        }
    }

    class SearchClickListener(private val block: (keyword: CharSequence) -> Unit) : View.OnClickListener {
        override fun onClick(view: View) {
            // An empty string tells the block that no keyword was chosen.
            block("")
        }
    }
}
