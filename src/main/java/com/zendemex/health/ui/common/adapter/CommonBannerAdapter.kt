/*
 * Fills each recycled banner row: the image view gets a fixed height, shows the first cover image,
 * and the row's tap handler records a click event before routing to the item's scheme. Rows with
 * no covers are reset to a blank image and no tap action, so no row keeps state from the item it
 * showed before.
 */
package com.zendemex.health.ui.common.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout

import com.facebook.drawee.view.SimpleDraweeView
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.CommonCardItemBean

import app.util2.ActivityTaskManager
import app.util2.UrlRouter
import app.util2.UrlTracker

import java.util.HashMap

/**
 * height is a dp value and is converted to pixels on every bind.
 */
class CommonBannerAdapter(val context: Context, val height: Int) :
    BaseRecycleAdapter<CommonCardItemBean>(context, true) {
    override fun convert(holder: BaseRecycleViewHolder, bean: CommonCardItemBean, position: Int) {
        val ivImage = holder.findView<SimpleDraweeView>(R.id.ivImage)
        // New params are set on every bind, so a reused row always takes the configured height:
        // height 120 becomes dp2px(120f) pixels, full width and centered.
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            SmartUtil.dp2px(height.toFloat())
        ).apply {
            gravity = Gravity.CENTER
        }
        ivImage.layoutParams = layoutParams
        // A null or empty cover list clears both the image and the listener, since a reused row
        // would otherwise keep the previous item's picture and tap action.
        if (bean.cover.isNullOrEmpty()) {
            ivImage.setImageURI(null as String?)
            holder.getConvertView().setOnClickListener(null)
            return
        }
        // Only the first cover is shown, and the list is non-empty here.
        ivImage.setImageURI(bean.cover!![0].image)
        holder.getConvertView().setOnClickListener {
            // The event is tracked only when a title exists, but navigation below still runs
            // without one.
            if (!bean.title.isNullOrEmpty()) {
                val analysis = HashMap<String, Any?>()
                analysis["banner_name"] = bean.title
                analysis["banner_location"] = "音乐"
                analysis["current_page"] = ActivityTaskManager.getInstance().getTopActivity().localClassName
                // The rank is 1-based: position 0 gives the literal prefix followed by 1.
                analysis["by_location"] = "顺位${position + 1}"
                UrlTracker.trackEvent("BannerClick", analysis)
            }
            // A scheme of the literal text "null" counts as missing, so the tap then only tracks.
            if (bean.scheme.isNullOrEmpty() || bean.scheme == "null") return@setOnClickListener
            UrlRouter.getInstance().openUrl(context, bean.scheme)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_image_banner
    }

}
