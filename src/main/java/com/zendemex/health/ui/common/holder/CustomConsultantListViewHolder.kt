/*
 * Binds one consultant card row. The card's single item is parsed with Gson into a Card127Bean,
 * and each field then sets one view. Each field writes a fallback when its value is null, empty or
 * the text "null", so a holder that is bound again does not keep the previous item's values.
 * Support-service icons are built as new image views on every bind. Clicking the row opens the
 * item's scheme through the URL router and reports the click to analytics.
 */
package com.zendemex.health.ui.common.holder

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.health.util.HealthLog
import app.util3.ResourceUtils
import app.consult.level.ConsultLevelResources
import app.util2.DisplayUtils
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import app.util2.UrlRouter
import com.ixrorel.basic.log.Log
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.data.bean.Card127Bean
import java.text.DecimalFormat
import com.zendemex.health.R

class CustomConsultantListViewHolder(itemView: View, val context: Context) :
    BaseRecycleViewHolder(itemView, context) {

    /**
     * Every view is looked up once, at construction. Each property is non-null, so a missing id in
     * the inflated layout makes construction fail rather than a later bind.
     */
    private val nameView: AppCompatTextView = itemView.findViewById(R.id.tv_name)
    private val identityView: AppCompatImageView = itemView.findViewById(R.id.tv_identity)
    private val locationView: AppCompatTextView = itemView.findViewById(R.id.tv_location)
    private val introduceView: AppCompatTextView = itemView.findViewById(R.id.tv_introduce)
    private val priceView: AppCompatTextView = itemView.findViewById(R.id.tv_price)
    private val priceMoneyView: AppCompatTextView = itemView.findViewById(R.id.tv_price_money)
    private val priceStartView: AppCompatTextView = itemView.findViewById(R.id.tv_price_start)
    private val payNumView: AppCompatTextView = itemView.findViewById(R.id.tv_pay_num)
    private val evaluationNumView: AppCompatTextView = itemView.findViewById(R.id.tv_evaluation_num)
    private val headerView: SimpleDraweeView = itemView.findViewById(R.id.sdv_header)
    private val containerView: FrameLayout = itemView.findViewById(R.id.fl_type_container)
    private val typeView: AppCompatImageView = itemView.findViewById(R.id.iv_type)

    @SuppressLint("SetTextI18n")
    fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        // Any exception from parsing or binding is caught and logged. Binding stops at that step,
        // so views set before it keep the new values and views after it keep whatever an earlier
        // bind left.
        try {
             val itemData = GsonUtils.parseBean(
                 cardBean.singleItem,
                 Card127Bean::class.java
             )
            Log.d("mylog", "CustomConsultantListViewHolder --- itemData is $itemData")
            // 头像
            var coverUrl: String? = FrescoImageUtils.getFirstNonEmptyStrAndCreateWebp(itemData.cover)
            // The literal string "null" counts as missing here, as it does for every text field
            // below.
            if (!coverUrl.isNullOrEmpty() && coverUrl != "null"){
                val matrixControl = FrescoImageUtils.createController(
                    context,
                    coverUrl,
                    80,
                    80,
                    false
                )
                headerView.controller = matrixControl
            }
            // This condition is the exact opposite of the one above, so every bind either loads
            // the cover or resets the header to the default avatar.
            if (coverUrl.isNullOrEmpty() || coverUrl == "null") {
                headerView.setActualImageResource(com.zendemex.health.R.drawable.iv_default_avatar1)
            }

            // 昵称
            var name = itemData.nickName
            if (!name.isNullOrEmpty() && name != "null"){
                nameView.text = name
            }
            if (name.isNullOrEmpty() || name == "null") {
                nameView.text = ""
            }

            // 身份认证
            if (itemData.identity != 1){
                // Any identity other than 1, including null, hides the badge. INVISIBLE keeps its
                // space, so the layout of the row does not shift.
                identityView.visibility = View.INVISIBLE
            } else  {
                identityView.visibility = View.VISIBLE
            }

            // 城市
            var cityName = itemData.cityName
            if (!cityName.isNullOrEmpty() && cityName != "null"){
                locationView.text = cityName
            }
            if (cityName.isNullOrEmpty() || cityName == "null") {
                locationView.text = ""
            }

            // 介绍
            var intro = itemData.consultDesc
            if (!intro.isNullOrEmpty() && intro != "null"){
                introduceView.text = intro
            }
            if (intro.isNullOrEmpty() || intro == "null") {
                introduceView.text = ""
            }

            // 价格：大于1时取整，否则保留两位小数
            var price = itemData.price?.toDoubleOrNull()
            if (price != null){
                // Prices above 1 are truncated to whole numbers, and others keep two decimals. For
                // example, "12.8" shows "12", "1" shows "1.00" and "0.5" shows "0.50". A price
                // that is not numeric becomes null and takes the reset branch.
                val formatPrice = if (price > 1.0) {
                    price.toInt().toString()
                } else {
                    formatPrice(price)
                }
                priceView.text = formatPrice
                priceMoneyView.visibility = View.VISIBLE
                priceStartView.visibility = View.VISIBLE
            }
            // The currency and "from" labels are hidden together with the empty price, so no stray
            // symbols are shown.
            if (price == null){
                // 还原
                priceView.text = ""
                priceMoneyView.visibility = View.INVISIBLE
                priceStartView.visibility = View.INVISIBLE
            }

            // 支付人数
            var payNum = itemData.consultCount
            if (payNum != null){
                // The count is converted with toInt before it is shown, so no decimal part appears
                // in the text.
                val formatPayNum = payNum.toInt()
                payNumView.text = "${formatPayNum}人付款咨询"
            }
            if (payNum == null){
                payNumView.text = ""
            }


            // 评价
            var evaluationNum = itemData.consultEvaluationCount
            if (evaluationNum != null){
                val formatEvaluationNum = evaluationNum.toInt()
                // For example, 600 shows "500+条评价", 37 shows "37条评价", and 0 or a negative count
                // shows nothing.
                if (formatEvaluationNum > 500) {
                    evaluationNumView.text = "500+条评价"
                } else {
                    if (formatEvaluationNum <= 0) {
                        evaluationNumView.text = ""
                    } else {
                        evaluationNumView.text = "${formatEvaluationNum}条评价"
                    }
                }

            }
            if (evaluationNum == null){
                evaluationNumView.text = ""
            }

            // 点击时打开 scheme
            itemView.setOnClickListener {
                // The scheme is read from the itemData captured at this bind. Each bind replaces
                // the listener, so a click always follows the current item.
                var scheme: String? = itemData.scheme
                if (!scheme.isNullOrEmpty() && scheme != "null") {
                    UrlRouter.getInstance().openUrl(context, scheme)
                }
                // The click is reported to analytics even when there is no scheme to open.
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }


            // 清空容器
            containerView.removeAllViews()
            val supportServiceArr = itemData.supportService

            // Old icons were already removed, so an empty or missing list leaves the container
            // blank and hides it.
            if (supportServiceArr == null || supportServiceArr.isEmpty()) {
                containerView.visibility = View.INVISIBLE
            } else {
                // The list is known to be non-empty here, so the helper always adds at least one
                // icon.
                containerView.visibility = View.VISIBLE
                // 添加当前支持的服务
                addSupportService(itemData.supportService, containerView)
            }
            // 分类
            val typeIconRes = ConsultLevelResources.getConsultIconRes(itemData.intention)
            // A missing icon uses GONE, unlike the other fields, so the type view's space
            // collapses.
            if (typeIconRes != null){
                typeView.setImageDrawable(
                    ResourceUtils.getDrawable(
                        typeIconRes
                    )
                )
                typeView.visibility = View.VISIBLE
            }
            if (typeIconRes == null){
                typeView.visibility = View.GONE
            }
        } catch (e: Exception) {
            // Only the exception text is logged. The error is not rethrown, so one bad item does
            // not break the rest of the list.
            HealthLog.error(
                "mylog", "咨询师列表 data 解析失败 $e"
            )
        }
    }

    /**
     * 添加当前支持的服务
     */
    private fun addSupportService(
        icon: List<String>,
        parent: FrameLayout
    ) {
        // The URLs are reversed so that index 0 is the last URL, placed at the right edge. With
        // [a, b, c], c gets margin 0, b gets 20dp and a gets 40dp, so they read a, b, c from left
        // to right. Each view is 23dp wide with a 20dp step, so neighbours overlap by 3dp, and
        // each view added later draws above the earlier ones.
        icon.reversed().forEachIndexed { index, imgUrl ->
            val typeView = SimpleDraweeView(context)
            val hierarchy: GenericDraweeHierarchy = typeView.hierarchy

            hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_XY
            // The placeholder is shown while the URL loads.
            hierarchy.setPlaceholderImage(com.zendemex.health.R.drawable.app_consult_white_service_type_offline)

            // 下载图片
            typeView.setImageURI(imgUrl)
            // 布局参数
            val layoutParams = FrameLayout.LayoutParams(
                DisplayUtils.dpToPx(context, 23f),
                DisplayUtils.dpToPx(context, 23f)
            )
            layoutParams.gravity = Gravity.END
            // The right margin grows by a fixed 20dp step for each position, counted from the
            // right edge that END gravity sets.
            layoutParams.rightMargin = DisplayUtils.dpToPx(context, 20f) * index
            // 添加
            parent.addView(typeView, layoutParams)
        }
    }

    private fun formatPrice(price: Double): String {
        // The "0.00" pattern always gives two decimals. For example, 0.5 gives "0.50" and 0.125
        // gives "0.12" or "0.13", depending on DecimalFormat's default HALF_EVEN rounding.
        val decimalFormat = DecimalFormat("0.00")
        return decimalFormat.format(price)
    }
}
