/*
 * Binds CmsAlbumBean course items into a recycler list, using one of two row layouts picked by the
 * type given to the constructor. convert fills the cover image, title and view count, and in the
 * vertical layout the like count, then passes the price data to setPrice. setPrice chooses between
 * a discounted, limited-time-free, free or plain price display. Price and view counts come from
 * the nested fields object when it is present and from the bean's own properties otherwise.
 * formatNum shortens counts of 10000 and above, and tapping a row opens its scheme through
 * UrlRouter.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.CmsAlbumBean
import app.health.util.StringUtils
import app.util2.FrescoImageUtils
import app.util2.UrlRouter
import app.util2.setTextStyle
import app.util2.toPrice1
import app.util2.toSingleNumber

/**
 * type chooses both the layout and whether the like count is bound; transNum false shows the raw
 * like count instead of the shortened form.
 */
class SchoolCourseAdapter2(
    private val mContext: Context,
    val type: Int,
    val transNum: Boolean = true
) : BaseRecycleAdapter<CmsAlbumBean>(mContext) {

    companion object {
        const val TYPE_VERTICAL = 0 // 竖向列表
        const val TYPE_HOME = 1 // 首页的 界面
    }

    override fun getLayoutId(): Int {
        // Any type other than TYPE_HOME, including values that match neither constant, gets the
        // vertical layout.
        return when (type) {
            TYPE_HOME -> {
                R.layout.item_school_home
            }
            else -> {
                R.layout.item_vertical_school
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleViewHolder {
        // layoutId reads getLayoutId(), so the inflated row follows type; attachToRoot is false
        // because the RecyclerView attaches the row itself.
        val view = LayoutInflater.from(mcontext).inflate(layoutId, parent, false)
        return BaseRecycleViewHolder(view, mcontext)
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: CmsAlbumBean, position: Int) {
        // Any exception while binding, such as a failed cast, a bad number string or a null hit by
        // !!, is only printed, and the row keeps whatever was set before the failure.
        try {
            //条目
            val rootLayout = holder.getView(R.id.ll_root) as LinearLayout
            val images = bean.covers
            // The covers list is preferred; the single cover is the fallback when covers is null
            // or empty.
            if (images != null && images.isNotEmpty()) {
                FrescoImageUtils.setImage(
                    holder.getView(R.id.iv_evaluation_sort1) as SimpleDraweeView,
                    bean.covers,
                    R.color.default_image
                )
            } else {
                FrescoImageUtils.setImage(
                    holder.getView(R.id.iv_evaluation_sort1) as SimpleDraweeView,
                    bean.cover,
                    R.color.default_image
                )
            }
            holder.setText2(R.id.tv_title, bean.title)
            val tvPrice = holder.getView(R.id.tv_price) as TextView
            val tvDiscountPrice = holder.getView(R.id.tv_discount_price) as TextView
            val tvSeeNum = holder.getView(R.id.tv_see_num) as TextView
            // The like view is looked up only for TYPE_VERTICAL, so a row with an unknown type
            // uses the vertical layout but leaves its like count unbound.
            if (type == TYPE_VERTICAL) {
                val tvZanNum = holder.getView(R.id.tv_zan_num) as TextView
                tvZanNum.text =
                    if (transNum) formatNum(bean.digCount.toLong()) else bean.digCount.toString() + ""
            }
            // When fields exists, its price and discountPrice are passed through as they are.
            if (bean.fields != null) {
                tvSeeNum.text = formatNum(parseWatchNum(bean.fields.watchNums))
                setPrice(
                    tvPrice,
                    bean.fields.price,
                    tvDiscountPrice,
                    bean.fields.discountPrice,
                    bean.fields.discountStatus,
                    bean.payType?.toIntOrNull()
                )
            } else {
                tvSeeNum.text = formatNum(parseWatchNum(bean.watchNums))
                // Without fields, price is used if set, otherwise orderPrice; a missing
                // discountPrice falls back to that same value, so the two prices match.
                if (bean.price != null) {
                    setPrice(
                        tvPrice,
                        bean.price!!.toDouble(),
                        tvDiscountPrice,
                        bean.discountPrice?.toDouble() ?: bean.price!!.toDouble(),
                        bean.discountStatus,
                        bean.payType?.toIntOrNull()
                    )
                } else {
                    setPrice(
                        tvPrice,
                        bean.orderPrice.toDouble(),
                        tvDiscountPrice,
                        bean.discountPrice?.toDouble() ?: bean.orderPrice.toDouble(),
                        bean.discountStatus,
                        bean.payType?.toIntOrNull()
                    )
                }
            }

            //课程点击
            rootLayout.setOnClickListener {
                // The scheme is opened only when it is non-empty, but the click is passed to the
                // tracking helper every time.
                if (StringUtils.isNotEmpty(bean.scheme)) {
                    UrlRouter.getInstance().openUrl(mContext, bean.scheme)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Either TextView may be null, and every call on them is null-safe; disPrice is shown only
     * when discountStatus is 1.
     */
    private fun setPrice(
        tvPrice: TextView?,
        price: Double,
        tvDiscountPrice: TextView?,
        disPrice: Double,
        discountStatus: Int,
        payType: Int?
    ) {
        // Strike-through is added to the existing paint flags.
        if (tvDiscountPrice != null && tvDiscountPrice.paint != null) {
            // The flag is ORed in on every bind, so repeated binds leave it set once; it stays on
            // even when the view is hidden.
            tvDiscountPrice.paintFlags = tvDiscountPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        when (discountStatus) {
            // Discounted: tvPrice shows disPrice and the struck-through tvDiscountPrice shows the
            // original price.
            1 -> {
                tvPrice?.visibility = View.VISIBLE
                tvDiscountPrice?.visibility = View.VISIBLE
                tvPrice?.setTextStyle(mContext)
                tvDiscountPrice?.setTextStyle(mContext)
                tvPrice?.toPrice1(disPrice)
                tvDiscountPrice?.toPrice1(price)
            }
            // Limited-time free: tvPrice shows a fixed label with the non-price style, and the
            // original price stays visible, struck through.
            2 -> {
                tvPrice?.visibility = View.VISIBLE
                tvDiscountPrice?.visibility = View.VISIBLE
                tvPrice?.text = "限时免费"
                tvPrice?.setTextStyle(mContext, false)
                tvDiscountPrice?.setTextStyle(mContext)
                tvDiscountPrice?.toPrice1(price)
            }
            else -> {
                tvPrice?.visibility = View.VISIBLE
                tvDiscountPrice?.visibility = View.GONE
                // The free label is shown when the price is zero or negative, or when payType is
                // exactly 0; a null payType relies only on the price check.
                if (price <= 0 || payType != null && payType == 0) {
                    // 免费的，显示"免费"
                    tvPrice?.setTextStyle(mContext, false)
                    tvPrice?.text = "免费"
                } else {
                    tvPrice?.setTextStyle(mContext)
                    tvPrice?.toPrice1(price)
                }
            }
        }
    }

    private fun formatNum(num: Long): String {
        // For example, 25000 is divided to 2.5 and passed to toSingleNumber before the 万 suffix is
        // added, while 9999 is printed as is.
        return if (num >= 10000) {
            toSingleNumber(num / 10000.0) + "万"
        } else {
            num.toString() + ""
        }
    }
    /**
     * Empty strings and the literal text null both give 0; other values are parsed as a float and
     * truncated, so "12.7" gives 12, and a non-numeric value throws into convert's catch.
     */
    private fun parseWatchNum(watchNums: String?): Long {
        return when {
            StringUtils.isEmpty(watchNums) -> 0L
            StringUtils.isEqual("null", watchNums) -> 0L
            else -> watchNums!!.toFloat().toLong()
        }
    }
}
