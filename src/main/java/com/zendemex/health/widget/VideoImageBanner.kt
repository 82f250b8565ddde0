/*
 * Fills a single horizontal row inside the scroll view with square picture views, and rebuilds the
 * row from scratch on each setData call.
 */
package com.zendemex.health.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.health.bean.CoversBean
import com.zendemex.health.bean.VideoBean

/**
 * A consultant's work pictures in a row that scrolls sideways, the video's cover first.
 */
class VideoImageBanner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private val row = LinearLayout(context)
    private var consultantName: String? = null
    private var intention: String? = null

    init {
        // The row wraps its content, so it can be wider than the scroll view and be scrolled.
        addView(row, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setConsultant(name: String?, intention: String?) {
        this.consultantName = name
        this.intention = intention
    }

    /** width and height are the pictures' ratio (e.g. 1014 : 1 keeps the row's height). */
    fun setData(video: VideoBean?, images: List<CoversBean>, width: Int, height: Int) {
        row.removeAllViews()
        // The video's cover, when present, goes first, followed by each cover bean's image; null
        // entries are dropped.
        val urls = listOfNotNull(video?.cover) + images.mapNotNull { it.image }
        // Tiles are 120dp square with a right margin of a twelfth of that: at density 2, tiles are
        // 240px with 20px between them.
        val size = (resources.displayMetrics.density * 120).toInt()
        for (url in urls) {
            row.addView(SimpleDraweeView(context).apply { setImageURI(url) },
                LinearLayout.LayoutParams(size, size).apply { rightMargin = size / 12 })
        }
    }
}
