package com.zendemex.health.data.item

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.consult.level.ConsultLevelResources
import app.health.util.HealthLog
import app.util2.DisplayUtils
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import app.util2.UrlRouter
import app.util2.UrlTracker
import app.util3.ResourceUtils
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.data.bean.Card127Bean
import app.health.item.HealthDataItem
import java.text.DecimalFormat

/**
 * Binds one consultant card, parsing the card's singleItem JSON into a Card127Bean on each bind;
 * from only affects whether clicks are reported to analytics.
 */
class Card127DataItem(data: CommonCardBean<*>, val from: String) : HealthDataItem<CommonCardBean<*>, RecyclerView.ViewHolder>(data) {
    /**
     * Assigned at the start of every onBindData and read later by addSupportService and the click
     * listener, so neither may run before the first bind.
     */
    private lateinit var context: Context
    override fun getItemLayoutRes(): Int {
        return R.layout.layout_card_127_view
    }

    @SuppressLint("SetTextI18n")
    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception, including a null bean from the !! below, is logged and stops binding
        // partway, so views after the failing step keep whatever a previous bind left in them.
        try {
            context = holder.itemView.context
            val bean = GsonUtils.parseBean(data.singleItem, Card127Bean::class.java)
            // A bgColor of 0 leaves the row's background untouched.
            if (bgColor != 0) {
                holder.itemView.setBackgroundColor(getColor(bgColor))
            }

            val url = FrescoImageUtils.getFirstNonEmptyStrAndCreateWebp(bean!!.cover)
            // The literal text "null" is treated the same as a missing value here and for the
            // name, city, description and scheme fields below.
            if (url.isNullOrEmpty() || url == "null") {
                holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_header).setActualImageResource(R.drawable.iv_default_big)
            } else {
                holder.itemView.findViewById<SimpleDraweeView>(R.id.sdv_header).controller =
                    FrescoImageUtils.createController(context, url, 80, 80, false)
            }

            // INVISIBLE rather than GONE keeps the badge's space, so neighbouring views do not
            // shift between cards.
            holder.itemView.findViewById<ImageView>(R.id.tv_identity).visibility = if (bean.identity == 1) View.VISIBLE else View.INVISIBLE

            val nickName = bean.nickName
            if (nickName.isNullOrEmpty() || nickName == "null") {
                holder.itemView.findViewById<TextView>(R.id.tv_name).text = ""
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_name).text = nickName
            }


            val cityName = bean.cityName
            if (cityName.isNullOrEmpty() || cityName == "null") {
                holder.itemView.findViewById<TextView>(R.id.tv_location).text = ""
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_location).text = cityName
            }

            val consultDesc = bean.consultDesc
            if (consultDesc.isNullOrEmpty() || consultDesc == "null") {
                holder.itemView.findViewById<TextView>(R.id.tv_introduce).text = ""
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_introduce).text = consultDesc
            }

            // Prices above 1 are truncated to whole numbers and others keep two decimals: 12.9
            // shows "12", 0.5 shows "0.50" and exactly 1 shows "1.00"; a null price blanks the
            // amount and hides both labels beside it.
            bean.price?.toDouble()?.let { price ->
                holder.itemView.findViewById<TextView>(R.id.tv_price).text = if (price > 1) {
                    price.toInt().toString()
                } else formatPrice(price)
                holder.itemView.findViewById<TextView>(R.id.tv_price_money).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_price_start).visibility = View.VISIBLE
            } ?: run {
                holder.itemView.findViewById<TextView>(R.id.tv_price).text = ""
                holder.itemView.findViewById<TextView>(R.id.tv_price_money).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_price_start).visibility = View.INVISIBLE
            }

            bean.consultCount?.toInt()?.let { count ->
                holder.itemView.findViewById<TextView>(R.id.tv_pay_num).text = "${count}人付款咨询"
            } ?: run {
                holder.itemView.findViewById<TextView>(R.id.tv_pay_num).text = ""
            }

            // Counts above 500 are capped in the text: 600 shows "500+条评价", 37 shows "37条评价", and
            // 0 or a negative count shows nothing.
            bean.consultEvaluationCount?.toInt()?.let { count ->
                if (count > 500) {
                    holder.itemView.findViewById<TextView>(R.id.tv_evaluation_num).text = "500+条评价"
                } else if (count <= 0) {
                    holder.itemView.findViewById<TextView>(R.id.tv_evaluation_num).text = ""
                } else
                    holder.itemView.findViewById<TextView>(R.id.tv_evaluation_num).text = "${count}条评价"
            } ?: run {
                holder.itemView.findViewById<TextView>(R.id.tv_evaluation_num).text = ""
            }


            // A null icon result collapses the view with GONE; otherwise the value is converted
            // with toInt and used as a drawable resource id.
            val typeImg = ConsultLevelResources.getConsultIconRes(bean.intention)
            typeImg?.let {
                holder.itemView.findViewById<AppCompatImageView>(R.id.iv_type).setImageDrawable(ResourceUtils.getDrawable(it.toInt()))
                holder.itemView.findViewById<ImageView>(R.id.iv_type).visibility = View.VISIBLE
            } ?: run {
                holder.itemView.findViewById<ImageView>(R.id.iv_type).visibility = View.GONE
            }

            // Replaced on every bind and capturing this bean, so a recycled row opens the current
            // card's scheme; the tracking call runs even when the scheme is empty and nothing is
            // opened.
            holder.itemView.setOnClickListener { view: View? ->
                bean.scheme.let { if (!it.isNullOrEmpty() && it != "null") UrlRouter.getInstance().openUrl(context, it) }
                addClickEvent(bean)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            val flSupport = holder.itemView.findViewById<FrameLayout>(R.id.fl_type_container)
            // Recycled rows still hold the icons from their previous card, so without this clear,
            // icons would pile up across binds.
            flSupport.removeAllViews()
            val list = bean.supportService
            if (list.isNullOrEmpty()) {
                flSupport.visibility = View.INVISIBLE
            } else {
                flSupport.visibility = View.VISIBLE
                addSupportService(list, flSupport)
            }

            // Padding is applied only when either value is positive, with a fixed 18dp on the
            // sides; when top is 0 the bottom is forced to 14, so top 0 and bottom 8 gives bottom
            // 14, and the field keeps that new value for later binds.
            if (topPadding > 0 || bottomPadding > 0) {
                if (topPadding == 0f) {
                    bottomPadding = 14f
                }
                holder.itemView.setPadding(dipToPx(18f), dipToPx(topPadding), dipToPx(18f), dipToPx(bottomPadding))
            }
        } catch (e: Exception) {
            // The message is logged as written; the exception's text is appended to it.
            HealthLog.e("CardError", "咨询师列表 data 解析失败 $e")
        }

    }

    @SuppressLint("RtlHardcoded")
    private fun addSupportService(list: List<String>, flSupport: FrameLayout) {
        // Icons are right-aligned, each further one shifted left by its index
        list.reversed().forEachIndexed { index, url ->
            val icon = SimpleDraweeView(context)
            val hierarchy = icon.hierarchy
            hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
            // Shown in place of any icon whose URL fails to load.
            hierarchy.setFailureImage(R.drawable.app_consult_white_service_type_offline)
            icon.setImageURI(url)

            val width = DisplayUtils.dpToPx(context, 23f)
            val height = DisplayUtils.dpToPx(context, 23f)
            val layoutParams = FrameLayout.LayoutParams(width, height)
            layoutParams.gravity = Gravity.RIGHT
            layoutParams.rightMargin = DisplayUtils.dpToPx(context, 20f) * index
            flSupport.addView(icon, layoutParams)
        }
    }

    /**
     * The pattern always gives two decimals and rounds half-even, so 0.125 shows "0.12"; the
     * decimal separator follows the default locale.
     */
    private fun formatPrice(price: Double): String {
        val df = DecimalFormat("0.00")
        return df.format(price)
    }

    private fun addClickEvent(bean: Card127Bean) {
        // Only cards created with the home-page source string send an event; clicks from every
        // other source just navigate.
        if (from == "首页") {
            // LinkedHashMap keeps the properties in insertion order; null fields are still put in
            // as null values.
            val map: MutableMap<String, Any?> = LinkedHashMap()
            map["consult_id"] = bean.doctorId
            map["consult_name"] = bean.nickName
            map["pay_number"] = bean.consultCount
            map["consult_price"] = bean.price
            map["evaluation_number"] = bean.consultEvaluationCount
            map["province"] = bean.cityName
            UrlTracker.trackEvent("HomeConsultClick", map)
        }
    }
}
