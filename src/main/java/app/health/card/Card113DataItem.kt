/*
 * Binds one card row in a RecyclerView. The card's item payload is parsed with Gson into a list of
 * Card113Bean, and only the first entry fills the cover, title, summary, counters, price block,
 * badge and purchase count. onBindData does all of this work. transNum and parseFloat2Int format
 * the counts, and setPrice chooses how the price and the struck-through price appear from
 * discountStatus. mContext is assigned at the start of every bind and is read later by setPrice
 * and the click listener.
 */
package app.health.card

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import app.util2.DisplayUtils
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import app.util2.UrlRouter
import app.util2.toPrice
import app.util2.setTextStyle
import app.util2.toSingleNumber
import app.health.util.StringUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.data.bean.Card113Bean

/**
 * 卡片 113
 */
class Card113DataItem(
    data: CommonCardBean<*>,
    val from: String
) : HealthDataItem<CommonCardBean<*>, RecyclerView.ViewHolder>(
    data
) {

    /**
     * The layout must hold every view id looked up in onBindData, because a missing view fails the
     * bind and the catch branch then hides the row.
     */
    override fun getItemLayoutRes(): Int {
        return R.layout.layout_card_113_view
    }

    /**
     * Reading this before the first onBindData throws. setPrice relies on the assignment made
     * earlier in the same bind.
     */
    private lateinit var mContext: Context

    @SuppressLint("SetTextI18n")
    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        // Any failure while parsing or binding is printed and the row is hidden, so a reused
        // holder shows nothing stale.
        try {
            mContext = holder.itemView.context

            // The TypeToken keeps the generic List<Card113Bean> type at runtime so Gson builds
            // beans. The cast that follows is unchecked.
            val type = object : TypeToken<List<Card113Bean>>() {}.type
            val bean113S = GsonUtils.parseWithType(data.item, type) as List<Card113Bean>?
            if (bean113S.isNullOrEmpty()) {
                // A null or empty result hides the row. When several entries arrive, only index 0
                // is shown.
                holder.itemView.visibility = View.GONE
                return
            }
            val bean113 = bean113S[0]
            // A bgColor of 0 keeps the layout's background. Any other value is resolved as a color
            // resource id, and an invalid id throws and hides the row.
            if (bgColor != 0) {
                holder.itemView.setBackgroundColor(
                    ResourcesCompat.getColor(
                        holder.itemView.resources,
                        bgColor,
                        null
                    )
                )
            }


            // Visibility is restored because a recycled holder may have been hidden by an earlier
            // bind.
            holder.itemView.visibility = View.VISIBLE

            val headerView = holder.itemView.findViewById<SimpleDraweeView>(R.id.sd_image)
            val titleView = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_title)
            val subTitleView = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_sub_title)
            val goodCourseView = holder.itemView.findViewById<SimpleDraweeView>(R.id.iv_course_good)

            val seeNumView = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_see_number)
            val likeNumView = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_zan_number)


            val priceView = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_price)
            val crossPriceView =
                holder.itemView.findViewById<AppCompatTextView>(R.id.tv_cross_price)//横线金额

            val buyNumView = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_buy_num)

            // The literal string "null" counts as missing here, as it does for the title, summary
            // and scheme. The two checks are complementary, so a recycled view never keeps the
            // previous cover.
            val cardSdcoursecoverUrl = FrescoImageUtils.getFirstNonEmptyStrAndCreateWebp(bean113.cover)
            if (!cardSdcoursecoverUrl.isNullOrEmpty() && cardSdcoursecoverUrl != "null") {
                headerView.controller = FrescoImageUtils.createController(
                    mContext,
                    cardSdcoursecoverUrl, 158, 79, false
                )
            }
            if (cardSdcoursecoverUrl.isNullOrEmpty() || cardSdcoursecoverUrl == "null") {
                headerView.setActualImageResource(R.drawable.iv_default_avatar1)
            }


            val cardTvcoursetitleName = bean113.title
            if (!cardTvcoursetitleName.isNullOrEmpty() && cardTvcoursetitleName != "null") {
                titleView.text = cardTvcoursetitleName
            }
            if (cardTvcoursetitleName.isNullOrEmpty() || cardTvcoursetitleName == "null") {
                // The text is cleared rather than left alone, so a reused row does not show an
                // older title.
                titleView.text = ""
            }

            val cardTvcoursedescName = bean113.summary
            if (!cardTvcoursedescName.isNullOrEmpty() && cardTvcoursedescName != "null") {
                subTitleView.text = cardTvcoursedescName
            }
            if (cardTvcoursedescName.isNullOrEmpty() || cardTvcoursedescName == "null") {
                subTitleView.text = ""
            }

            // When digCount is null the like view keeps its earlier text. The same holds for
            // watchNums and price below.
            bean113.digCount?.let { int ->
                likeNumView.text = transNum(int.toLong())
            }

            // For example, 12345 becomes the string "12345", then the number 12345, and transNum
            // then formats it as toSingleNumber(1.2345) followed by the unit suffix.
            bean113.watchNums?.let { int ->
                seeNumView.text = transNum(parseFloat2Int(int.toString()))
            }

            bean113.price?.let { double ->
                setPrice(
                    priceView,
                    double,
                    crossPriceView,
                    bean113.discountPrice,
                    bean113.discountStatus,
                    bean113.payType
                )
            }


            val roundingParams = RoundingParams()
            // Fresco takes the radii as top-left, top-right, bottom-right, bottom-left, so only
            // the top-left and bottom-right corners are rounded by 8dp.
            roundingParams.setCornersRadii(
                DisplayUtils.dpToPx(mContext, 8.0f).toFloat(), 0.0f, DisplayUtils.dpToPx(mContext, 8.0f).toFloat(),
                0.0f
            )
            val hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.resources)
                .build()

            hierarchy.setRoundingParams(roundingParams)
            // A new hierarchy is built and attached on every bind, replacing the badge's previous
            // one.
            goodCourseView.hierarchy = hierarchy
            goodCourseView.setActualImageResource(R.drawable.app_course_good_no_cornor)

            // The badge shows only when isGood is exactly 1. A null value or any other number
            // hides it.
            val itemIsGood: Int? = bean113.isGood
            if (itemIsGood != null) {
                if (itemIsGood == 1) {
                    goodCourseView.visibility = View.VISIBLE
                } else {
                    goodCourseView.visibility = View.GONE
                }
            }
            if (itemIsGood == null) {
                goodCourseView.visibility = View.GONE
            }

            // A sellNum of null or 0 hides the purchase count. Otherwise the fixed prefix is
            // followed by the number.
            val sellNum: Int? = bean113.sellNum
            if (sellNum != null) {
                if (sellNum == 0) {
                    buyNumView.visibility = View.GONE
                } else {
                    buyNumView.visibility = View.VISIBLE
                    buyNumView.text = "已购买$sellNum"
                }
            }
            if (sellNum == null) {
                buyNumView.visibility = View.GONE
            }


            // The listener is replaced on every bind and captures this bind's bean. It does
            // nothing when scheme is empty or "null".
            holder.itemView.setOnClickListener {
                val scheme = bean113.scheme
                if (!scheme.isNullOrEmpty() && scheme != "null") {
                    UrlRouter.getInstance().openUrl(mContext, scheme)
                }

            }
        } catch (e: Throwable) {
            // Catching Throwable also covers errors such as the lateinit access or a
            // NumberFormatException from parseFloat2Int.
            e.printStackTrace()
            holder.itemView.visibility = View.GONE
        }
    }

    private fun transNum(originalNum: Long): String {
        // Values below 10000 print as they are, so 9999 gives "9999". A value of 25000 is divided
        // as a double into 2.5, passed to toSingleNumber and given the suffix.
        return if (originalNum >= 10000) "${toSingleNumber(originalNum / 10000f.toDouble())}万" else originalNum.toString()
    }

    private fun parseFloat2Int(fl: String): Long {
        // Empty or "null" input yields 0. Other input is parsed as a float and truncated, so "3.9"
        // gives 3, and non-numeric text throws.
        return if (StringUtils.isEmpty(fl) || StringUtils.isEqual(
                "null",
                fl
            )
        ) 0 else fl.toFloat().toLong()
    }

    private fun setPrice(
        priceView: AppCompatTextView,
        price: Double,
        crossPriceView: AppCompatTextView,
        discountPrice: Double?,
        discountStatus: Int?,
        payType: Int?
    ) {
        // The strike-through flag is combined with OR, so it stays set however often this runs.
        crossPriceView.paintFlags = crossPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // A null discountStatus counts as 0 and takes the else branch.
        when (discountStatus ?: 0) {
            // Status 1 shows discountPrice as the price and the original price struck through
            // beside it.
            1 -> {
                //折扣价
                priceView.visibility = View.VISIBLE
                crossPriceView.visibility = View.VISIBLE
                priceView.setTextStyle(mContext)
                crossPriceView.setTextStyle(mContext)

                if (discountPrice != null) {
                    priceView.toPrice(discountPrice)
                }
                crossPriceView.toPrice(price)
            }
            // Status 2 shows a fixed label in the non-default style, with the original price
            // struck through.
            2 -> {
                //限时免费
                priceView.visibility = View.VISIBLE
                crossPriceView.visibility = View.VISIBLE
                priceView.text = "限时免费"

                priceView.setTextStyle(mContext, false)
                crossPriceView.setTextStyle(mContext)
                crossPriceView.toPrice(price)
            }
            else -> {
                priceView.visibility = View.VISIBLE
                crossPriceView.visibility = View.GONE
                // For any other status the struck price is hidden. A price of 0 or less, or a
                // payType of 0, shows the fixed free label. For example, 19.9 with payType null
                // goes to toPrice.
                if (price <= 0 || (payType != null && payType == 0)) {
                    priceView.setTextStyle(mContext, false)
                    priceView.text = "免费"
                } else {
                    priceView.setTextStyle(mContext)
                    priceView.toPrice(price)
                }
            }
        }
    }
}
