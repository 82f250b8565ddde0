/*
 * A grid tile that builds its own SimpleDraweeView instead of inflating a layout. The view is
 * sized from size and rounded by corner, and on bind it loads the URL given at construction.
 */
package com.zendemex.health.list.adapter.item

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import app.util3.ScreenUtils2
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView

/** A square picture tile of a grid: size px a side, corners of corner dp; a tap hands on its position. */
class PicItem(url: String) : HealthDataItem<String, RecyclerView.ViewHolder>(url) {

    /**
     * Read only when the view is made. HealthAdapter makes views of this class from the first
     * PicItem in its list, so all tiles take that item's size and corner, and 0 gives a zero-size
     * tile.
     */
    private var size = 0
    private var corner = 0f
    private var onClick: ((Int) -> Unit)? = null

    fun setSize(size: Int) {
        this.size = size
    }

    fun setCorner(corner: Float) {
        this.corner = corner
    }

    fun setOnClick(block: (Int) -> Unit) {
        onClick = block
    }

    override fun getItemView(parent: ViewGroup): View = SimpleDraweeView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(size, size)
        hierarchy.roundingParams = RoundingParams.fromCornersRadius(ScreenUtils2.dp2px(corner).toFloat())
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as SimpleDraweeView).setImageURI(data)
        // Hands the position given at bind time to the callback; with no callback set, a tap does
        // nothing.
        holder.itemView.setOnClickListener { onClick?.invoke(position) }
    }
}
