/*
 * Supplies a CommonNavigator with one ColorAndSizePagerTitleView per title and, when enabled, one
 * LinePagerIndicator. Colours and text sizes are fixed at construction. Titles and indicator
 * settings can change later, but they take effect only when the navigator asks for views again, so
 * set them and then call notifyTitlesChanged. A tap reports the tab's position to the listener.
 */
package com.app.health.tab

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.zendemex.health.widget.ColorAndSizePagerTitleView

/**
 * A tab strip of plain titles: the selected title in selectedColor and selectedSize, the others in
 * normalColor and normalSize, with an optional rounded line under the selected one. A tap reports
 * the tab's position.
 */
class TabNavigatorAdapter(
    private val selectedColor: Int,
    private val normalColor: Int,
    private val selectedSize: Float,
    private val normalSize: Float
) : CommonNavigatorAdapter() {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    private val titles = ArrayList<String>()
    private var indicatorEnabled = false
    /**
     * Follows the selected title colour until setIndicatorColor replaces it.
     */
    private var indicatorColor = selectedColor
    private var onItemClickListener: OnItemClickListener? = null

    /** The line's width in px; 0 makes it as wide as the title. */
    var indicatorWidth = 0
    var indicatorRadius = 0

    fun setIndicatorEnabled(enabled: Boolean) {
        indicatorEnabled = enabled
    }

    fun setIndicatorColor(color: Int) {
        indicatorColor = color
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * addTitles appends, so a new list needs clearTitles first and then notifyTitlesChanged to
     * rebuild the views.
     */
    fun clearTitles() = titles.clear()

    fun addTitles(list: List<String>) {
        titles.addAll(list)
    }

    fun notifyTitlesChanged() = notifyDataSetChanged()

    override fun getCount(): Int = titles.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = ColorAndSizePagerTitleView(context)
        titleView.normalColor = normalColor
        titleView.selectedColor = selectedColor
        titleView.text = titles[index]
        titleView.selectedTextSize = selectedSize
        titleView.normalTextSize = normalSize
        titleView.textSize = normalSize
        // Captures this index, so each tap reports the position the view was built for; with no
        // listener set, the tap does nothing.
        titleView.setOnClickListener { onItemClickListener?.onItemClick(index) }
        return titleView
    }

    override fun getIndicator(context: Context): IPagerIndicator? {
        // Returning null means the strip draws no indicator.
        if (!indicatorEnabled) return null
        return LinePagerIndicator(context).apply {
            setColors(indicatorColor)
            setRoundRadius(indicatorRadius.toFloat())
            // For example, indicatorWidth 40 draws a fixed 40 px line, while 0 or less lets the
            // line follow the title's width.
            if (indicatorWidth > 0) {
                mode = LinePagerIndicator.MODE_EXACTLY
                setLineWidth(indicatorWidth.toFloat())
            } else {
                mode = LinePagerIndicator.MODE_WRAP_CONTENT
            }
        }
    }
}
