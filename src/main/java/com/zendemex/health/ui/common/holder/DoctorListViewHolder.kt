/*
 * Binds one doctor card in a list by parsing the card's single item into a Card159Bean and writing
 * its fields onto child views looked up by id in itemView. A text field that is null, empty or the
 * literal string "null" is treated as absent: its view is blanked or hidden, so a reused holder
 * never keeps the previous card's text. Any exception thrown while parsing or binding is caught in
 * bindData, which removes the click listener and logs; views already written before the failure
 * keep those values. The icon helper and the two number formatters are private and called only
 * from bindData.
 */
package com.zendemex.health.ui.common.holder

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.data.bean.Card159Bean
import lib.shared.base.util.LogUtil
import app.consult.route.ConsultRouter
import app.util3.ScreenUtils2 as ScreenUtils
import com.zendemex.health.utils.ClickDebounceListener
import app.util2.DisplayUtils
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import java.text.DecimalFormat

/**
 * 医生列表 视图 holder
 */
class DoctorListViewHolder(itemView: View, context: Context) : IRecycleViewHolder(itemView, context) {

    /**
     * The lint check is suppressed because the price text is built by string concatenation rather
     * than a resource.
     */
    @SuppressLint("SetTextI18n")
    fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        // Parsing and every view update share one try, so a Gson failure or a bad layoutParams
        // cast stops the bind at that point and falls through to the catch below.
        try {
            // Inside apply, unqualified names such as lowPrice, showPrice, cover and scheme are
            // members of the parsed Card159Bean.
            val b = GsonUtils.parseBean(cardBean.singleItem, Card159Bean::class.java)
            b.apply {
                val name = this.name
                // The literal text "null" is checked as well as null and empty, so a value carried
                // as that string is shown as nothing.
                if (name.isNullOrEmpty() || name == "null") {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = ""
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = name
                }

                val label = this.label
                if (label.isNullOrEmpty() || label == "null") {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_label).text = ""
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_label).text = label
                }

                // The price text is always set, even when it ends up hidden; for example, a
                // lowPrice of 8.5 becomes "¥8.50起".
                itemView.findViewById<AppCompatTextView>(R.id.tv_price).text = "¥${lowPrice.formatPrice()}起"
                // Only showPrice == 0 shows the price; any other value hides it. INVISIBLE keeps
                // its space in the layout.
                itemView.findViewById<AppCompatTextView>(R.id.tv_price).visibility = if(showPrice == 0) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }

                val reply = this.reply
                // The reply text, its title and the v_reply view are shown or hidden together as
                // one group.
                if (reply.isNullOrEmpty() || reply == "null") {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_reply).visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_reply_title).visibility = View.GONE
                    itemView.findViewById<View>(R.id.v_reply).visibility = View.GONE
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_reply).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_reply_title).visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.v_reply).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_reply).text = reply
                }

                // Passing true keeps one decimal, so a soreAva of 4.0 shows as "4.0" and 4.66 as
                // "4.7".
                itemView.findViewById<AppCompatTextView>(R.id.tv_score).text = soreAva.formatScore(true)

                val admissionRate = this.admissionRate
                // The admission rate views follow the same show-or-hide-together rule as the reply
                // group above.
                if (admissionRate.isNullOrEmpty() || admissionRate == "null") {
                    itemView.findViewById<View>(R.id.v_admission_rate).visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_admission_rate).visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_admission_rate_title).visibility = View.GONE
                } else {
                    itemView.findViewById<View>(R.id.v_admission_rate).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_admission_rate).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_admission_rate_title).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_admission_rate).text = admissionRate
                }

                val hospitalTag = this.hospitalTag
                // The left margin of tv_hospital is set in both branches: 0 when the level tag is
                // hidden and 4dp when it is shown. Because holders are reused, leaving one branch
                // out would keep a stale gap.
                if (hospitalTag.isNullOrEmpty() || hospitalTag == "null") {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_hospital_level).visibility = View.GONE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_hospital_level).text = ""
                    (itemView.findViewById<AppCompatTextView>(R.id.tv_hospital).layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 0
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_hospital_level).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_hospital_level).text = hospitalTag
                    (itemView.findViewById<AppCompatTextView>(R.id.tv_hospital).layoutParams as ViewGroup.MarginLayoutParams).leftMargin = ScreenUtils.dp2px(4f)
                }

                val medicalOrganization = this.medicalOrganization
                if (medicalOrganization.isNullOrEmpty() || medicalOrganization == "null") {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_hospital).text = ""
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_hospital).text = medicalOrganization
                }

                val areasMessage = this.areasMessage
                if (areasMessage.isNullOrEmpty() || areasMessage == "null") {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_desc).text = ""
                    itemView.findViewById<AppCompatTextView>(R.id.tv_desc).visibility = View.GONE
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.tv_desc).text = areasMessage
                    itemView.findViewById<AppCompatTextView>(R.id.tv_desc).visibility = View.VISIBLE
                }

                // cover is passed together with R.drawable.iv_kefu_avatar to
                // FrescoImageUtils.setImage.
                FrescoImageUtils.setImage(itemView.findViewById<SimpleDraweeView>(R.id.sdv_header), cover, R.drawable.iv_kefu_avatar)

                // When isPatient is 1, the relationship icon is shown and tv_full is hidden
                // whatever appointmentStatus is. Otherwise tv_full appears only when
                // appointmentStatus is 0.
                if (isPatient == 1) {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_patient_relationship).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(R.id.tv_full).visibility = View.GONE
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.iv_patient_relationship).visibility = View.GONE
                    if (appointmentStatus == 0) {
                        // 预约已满
                        itemView.findViewById<AppCompatTextView>(R.id.tv_full).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.tv_full).visibility = View.GONE
                    }
                }

                // A null or empty list makes the container INVISIBLE, so the row keeps its space.
                if (supportService.isNullOrEmpty()) {
                    itemView.findViewById<FrameLayout>(R.id.fl_type_container).visibility = View.INVISIBLE
                } else {
                    itemView.findViewById<FrameLayout>(R.id.fl_type_container).visibility = View.VISIBLE
                    // Old icons are removed first; without this, a reused holder would add new
                    // icons on top of the previous card's icons.
                    itemView.findViewById<FrameLayout>(R.id.fl_type_container).removeAllViews()
                    addSupportService(supportService, itemView.findViewById<FrameLayout>(R.id.fl_type_container))
                }

                // Only the first entry is shown. When deptStr is null or empty, tv_organization is
                // cleared.
                if (!deptStr.isNullOrEmpty()) {
                    (itemView.findViewById<AppCompatTextView>(R.id.tv_organization)).text = deptStr[0]
                } else {
                    (itemView.findViewById<AppCompatTextView>(R.id.tv_organization)).text = ""
                }

                // The listener is replaced on every successful bind and opens this card's scheme
                // through ConsultRouter, wrapped in ClickDebounceListener.
                itemView.setOnClickListener(ClickDebounceListener(listener = {
                    ConsultRouter.openUrl(itemView.context, scheme)
                }))
            }
        } catch (e: Exception) {
            // Clearing the listener stops a failed card from opening the scheme left over from the
            // card this holder showed before.
            itemView.setOnClickListener(null)
            LogUtil.e("mylog", "cardType 159 解析失败 $e")
        }
    }

    /**
     * The suppression covers the hardcoded Gravity.RIGHT used for placement.
     */
    @SuppressLint("RtlHardcoded")
    private fun addSupportService(icon: List<String>, parent: FrameLayout) {
        // The list is reversed so that its last entry gets index 0 and sits at the right edge,
        // which keeps the original order from left to right. For example, [a, b, c] places c at
        // 0dp, b at 20dp and a at 40dp from the right. Each icon is 23dp wide, so neighbours
        // overlap by 3dp.
        icon.reversed().forEachIndexed { i, s1 ->
            SimpleDraweeView(parent.context).apply {
                // FIT_XY stretches each icon to fill the fixed 23x23dp box, ignoring its aspect
                // ratio.
                hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_XY
                setImageURI(s1)
                val widthDp = DisplayUtils.dpToPx(parent.context, 23f)
                val heightDp = DisplayUtils.dpToPx(parent.context, 23f)
                val lp = FrameLayout.LayoutParams(widthDp, heightDp)
                lp.gravity = Gravity.RIGHT
                // Icons are stacked from the right edge, each one 20dp further left
                lp.rightMargin = DisplayUtils.dpToPx(parent.context, 20f) * i
                parent.addView(this, lp)
            }
        }
    }

    /**
     * The "0.00" pattern always prints two decimals, for example 99.0 as "99.00". DecimalFormat
     * built from a pattern takes its separator symbols from the default locale.
     */
    private fun Double.formatPrice() = DecimalFormat("0.00").format(this)

    /**
     * The score as text: with keepDecimal always one decimal (5.0), else only when it has one (5).
     */
    private fun Double.formatScore(keepDecimal: Boolean): String =
        DecimalFormat(if (keepDecimal) "0.0" else "0.#").format(this)

}
