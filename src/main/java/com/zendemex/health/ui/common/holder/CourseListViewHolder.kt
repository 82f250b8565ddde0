/*
 * Binds one course card in a recycler list. The card's raw item is parsed with Gson into a list of
 * Card113Bean, and only the first entry is shown. That entry fills the cover image, title,
 * summary, like and view counts, price, good-course badge and sold count. Tapping the row opens
 * the entry's scheme through UrlRouter. The row is hidden when the list is null or empty, and any
 * exception during binding is logged instead of being thrown.
 */
package com.zendemex.health.ui.common.holder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.health.util.HealthLog
import app.health.util.StringUtils
import app.util2.ClickProxy
import app.util2.DisplayUtils
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import app.util2.UrlRouter
import app.util2.setTextStyle
import app.util2.toPrice1
import app.util2.toSingleNumber
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.bean.CoversBean
import com.zendemex.health.data.bean.Card113Bean
import com.zendemex.health.R

/**
 * All nine views are looked up once in init, and each bindData call only rewrites their content.
 */
class CourseListViewHolder(itemView: View, val context: Context) :
    BaseRecycleViewHolder(itemView, context) {


    private val titleView: AppCompatTextView
    private val subTitleView: AppCompatTextView
    private val imageView: SimpleDraweeView
    private val goodCourseView: SimpleDraweeView
    private val seeNumView: AppCompatTextView
    private val likeNumView: AppCompatTextView

    private val priceView: AppCompatTextView
    private val crossPriceView: AppCompatTextView
    private val buyNumView: AppCompatTextView





    /**
     * Every lookup ends in !!, so the layout must contain all nine ids or construction throws a
     * NullPointerException.
     */
    init {
        titleView = itemView.findViewById<AppCompatTextView>(R.id.tv_title)!!
        subTitleView = itemView.findViewById<AppCompatTextView>(R.id.tv_sub_title)!!
        imageView = itemView.findViewById<SimpleDraweeView>(com.zendemex.health.R.id.iv_course)!!
        goodCourseView = itemView.findViewById<SimpleDraweeView>(com.zendemex.health.R.id.iv_good_course)!!

        seeNumView = itemView.findViewById<AppCompatTextView>(com.zendemex.health.R.id.tv_see_num)!!
        likeNumView = itemView.findViewById<AppCompatTextView>(com.zendemex.health.R.id.tv_like_num)!!

        priceView = itemView.findViewById<AppCompatTextView>(com.zendemex.health.R.id.tv_price)!!
        crossPriceView = itemView.findViewById<AppCompatTextView>(com.zendemex.health.R.id.tv_cross_price)!!

        buyNumView = itemView.findViewById<AppCompatTextView>(com.zendemex.health.R.id.tv_buy_num)!!
    }

    /**
     * bindData
     * @param cardBean Card113Bean
     */
    @SuppressLint("SetTextI18n")
    fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {

        try {
            // The anonymous TypeToken subclass keeps the List<Card113Bean> element type at
            // runtime, so Gson builds Card113Bean objects rather than generic maps.
            val type = object : TypeToken<List<Card113Bean?>?>() {}.type
            // The cast is unchecked; a mismatch shows up later as an exception, which the catch
            // block logs.
            val list = GsonUtils.parseWithType(cardBean.item, type) as List<Card113Bean>?

            if (list == null || list.isEmpty()) {
                // Visibility is set in both branches because a recycled holder may still carry the
                // value from an earlier card.
                itemView.visibility = View.GONE
                return
            } else {
                itemView.visibility = View.VISIBLE
            }

            // Only the first element is bound, and any further elements are ignored.
            val data = list[0]

            data.apply {
                //封面
                if (!cover.isNullOrEmpty()) {
                    // The cast throws ClassCastException if the first cover is not a CoversBean,
                    // and the catch below handles it.
                    val coversBean = cover?.get(0) as CoversBean

                    val url = coversBean.image

                    imageView.apply {

                        val controller = FrescoImageUtils.createController(
                                this@CourseListViewHolder.context,
                                url,
                                158,
                                79,
                                false
                        )

                        setController(controller)
                    }


                } else {
                    // The default drawable replaces the old cover when a recycled row has no
                    // cover.
                    imageView.setActualImageResource(com.zendemex.health.R.drawable.iv_default_big)
                }
                //title
                if (!title.isNullOrEmpty() && title != "null") {
                    titleView.text = title
                } else {
                    titleView.text = ""
                }
                //summary
                if (!summary.isNullOrEmpty() && summary != "null") {
                    // The literal string "null" counts as missing here, just as it does for the
                    // title.
                    subTitleView.text = summary
                }

                // This condition is the exact negation of the one above, so the summary is always
                // either set or cleared.
                if (summary.isNullOrEmpty() || summary == "null") {
                    subTitleView.text = ""
                }

                //点赞

                digCount?.let {
                    val num = it.toLong()

                    likeNumView.text = transNum(num)
                }

                //观看人数
                watchNums?.let {
                    // The value goes through toString and parseFloat2Int, so fractional counts
                    // such as 12.7 are truncated to 12.
                    val num = parseFloat2Int(it.toString())

                    seeNumView.text = transNum(num)
                }
                //价格

                price?.let {
                    // The price views are only updated when price is non-null.
                    setPrice(priceView, it.toDouble(), crossPriceView, discountPrice, discountStatus, payType)
                }


                // The scheme is checked when the row is clicked, so an empty scheme or the string
                // "null" makes the click do nothing.
                itemView.setOnClickListener( ClickProxy(View.OnClickListener {

                    if (!scheme.isNullOrEmpty() && scheme != "null") {
                        UrlRouter.getInstance().openUrl(context, scheme)
                    }

                }))

                // Fresco's argument order is top-left, top-right, bottom-right, bottom-left, so
                // only the top-left and bottom-right corners are rounded by 8dp.
                val rp = RoundingParams()
                rp.setCornersRadii(DisplayUtils.dpToPx(mContext,8f).toFloat(),0f,
                    DisplayUtils.dpToPx(mContext,8f).toFloat(),0f)
                val hierarchy: GenericDraweeHierarchy = GenericDraweeHierarchyBuilder(mContext.resources).build()
                hierarchy.setRoundingParams(rp)

                goodCourseView.hierarchy = hierarchy

                goodCourseView.setActualImageResource(com.zendemex.health.R.drawable.app_course_good_no_cornor)

                // Only isGood equal to 1 shows the badge; any other number hides it, and null is
                // handled just below.
                isGood?.let {
                    if (it.toInt() == 1) {
                        goodCourseView.visibility = View.VISIBLE
                    } else {
                        goodCourseView.visibility = View.GONE
                    }
                }

                if(isGood == null){
                    goodCourseView.visibility = View.GONE
                }

                sellNum?.let {

                    // A count of 0 hides the label, while 35 shows "已购买35".
                    val num = it.toInt()

                    if (num == 0) {
                        buyNumView.visibility = View.GONE
                    } else {
                        buyNumView.visibility = View.VISIBLE
                        buyNumView.text = "已购买$num"
                    }
                }

                if(sellNum == null){
                    buyNumView.visibility = View.GONE
                }
            }


        } catch (e: Exception) {
            // After a failure the row keeps whatever views were already bound before the
            // exception.
            HealthLog.error("mylog", "课程list data 解析失败 $e")
        }
    }


    /**
     * Values below 10000 are printed as they are. For 25000 the result is toSingleNumber(2.5)
     * followed by "万".
     */
    private fun transNum(originalNum: Long) : String {

        var strNum = "0"

        if(originalNum >= 10000){

            strNum = toSingleNumber( originalNum / 10000.0) + "万"
        }else{
            strNum = originalNum.toString()
        }

        return strNum
    }

    /**
     * An empty string or "null" gives 0, and "12.7" gives 12. Text that is not numeric throws
     * NumberFormatException, which bindData catches.
     */
    private fun  parseFloat2Int(fl :String): Long {

        var num = 0L

        if(!StringUtils.isEmpty(fl) && !StringUtils.isEqual("null",fl)){
            num = fl.toFloat().toLong()
        }

        return num
    }

    /**
     * 设置课程价格
     * @param priceView TextView
     */
    private fun setPrice(priceView: AppCompatTextView, price: Double, crossPriceView: AppCompatTextView, discountPrice:Double?, discountStatus: Int?, payType: Int?) {

        // The strike-through flag is OR'd in on every call; repeating it changes nothing once the
        // flag is set.
        crossPriceView.paintFlags = crossPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // A null status is treated as 0, which falls into the no-discount branch.
        val status = discountStatus ?: 0

        when(status){
            // Status 1 shows discountPrice as the price and the original price struck through
            // beside it.
            1 ->{
                priceView.visibility  = View.VISIBLE
                crossPriceView.visibility = View.VISIBLE
                //折扣价
                priceView.setTextStyle(context)
                crossPriceView.setTextStyle(context)

                discountPrice?.let {
                    priceView.toPrice1(it.toDouble())
                }


                crossPriceView.toPrice1( price)


            }
            // Status 2 shows the limited-time-free label in place of a price and still shows the
            // original price struck through.
            2 ->{
                //限时免费


                priceView.visibility  = View.VISIBLE
                crossPriceView.visibility = View.VISIBLE

                priceView.text = "限时免费"
                priceView.setTextStyle(context, false)
                crossPriceView.setTextStyle(context)


                crossPriceView.toPrice1(price)
            }
            else -> {
                //没有折扣 显示价格

                priceView.visibility  = View.VISIBLE
                crossPriceView.visibility = View.GONE

                // A price of zero or less, or a payType of 0, shows the free label. For example,
                // price 0.0 with payType 1 is still shown as free.
                if(price <= 0 || payType == 0){
                    priceView.setTextStyle(context, false)
                    priceView.text = "免费"
                }else{
                    priceView.setTextStyle(context)
                    priceView.toPrice1(price)
                }


            }
        }
    }
}
