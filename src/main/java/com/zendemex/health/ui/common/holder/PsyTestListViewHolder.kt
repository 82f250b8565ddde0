/*
 * Fills one list row from a card's raw item payload, which Gson parses into a list of
 * PsyTestItemBean whose first entry supplies the cover, title, subtitle, tester count, profession
 * icon, status button and price texts. A null or empty list hides the row, and any exception is
 * only logged. Taps on the row, and on the status button for statuses 1 and 3, go through click,
 * which forwards the item's ids and status to the listener. That listener starts null, so
 * setOnTestItemClickListener must be called before taps do anything.
 */
package com.zendemex.health.ui.common.holder

import android.content.Context
import android.graphics.Paint
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.bean.PsyTestItemBean
import app.health.util.DeviceUtils
import app.health.util.HealthLog
import app.core.base.util.NumberUtil
import app.listener2.InfoCallback
import app.util2.ClickProxy
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import app.util2.UrlRouter
import app.util2.toStringPrice

class PsyTestListViewHolder(itemView: View, private val context: Context) : IRecycleViewHolder(itemView, context) {
    private val headImage: SimpleDraweeView = itemView.findViewById(R.id.iv_img)
    private val titleView: AppCompatTextView = itemView.findViewById(R.id.tv_title)
    private val subtitleView: AppCompatTextView = itemView.findViewById(R.id.tv_subtitle)
    private val ivProfession: AppCompatImageView = itemView.findViewById(R.id.iv_profession)
    private val tvNumberView: AppCompatTextView = itemView.findViewById(R.id.tv_number)
    private val priceView: AppCompatTextView = itemView.findViewById(R.id.tv_price)
    private val discountPriceView: AppCompatTextView = itemView.findViewById(R.id.tv_discount_price)
    private val tvStatus: AppCompatTextView = itemView.findViewById(R.id.tv_status)

    /**
     * Stays null until setOnTestItemClickListener is called; while it is null, click does nothing.
     */
    private var onTestItemClickListener: InfoCallback? = null

    fun getContext(): Context {
        return context
    }

    fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            // The TypeToken subclass keeps the full List<PsyTestItemBean> type at runtime, so Gson
            // knows which element type to build.
            val itemListType = PsyTestItemListType().type
            val itemList: List<PsyTestItemBean>? = GsonUtils.parseWithType(cardBean.item, itemListType)
            // Hiding returns before any view is touched, so the old texts and images stay in the
            // hidden views.
            if (itemList.isNullOrEmpty()) {
                itemView.visibility = View.GONE
                return
            } else {
                itemView.visibility = View.VISIBLE
                // Only the first item is bound; any further entries are ignored.
                val itemBean = itemList[0]
                val coverString = itemBean.covers

                // With no covers the controller is not replaced, so headImage keeps whatever image
                // it was given before.
                if (!coverString.isNullOrEmpty()) {
                    val coverBean = coverString[0]
                    val coverImage = coverBean.image
                    headImage.controller = FrescoImageUtils.createController(context, coverImage, 50, 50)
                }
                // Empty text or the literal string "null" is skipped, which leaves the title that
                // titleView already had.
                itemBean.title?.let {
                    if (it.isNotEmpty() && it != "null") {
                        titleView.text = it
                    }
                }
                itemBean.subTitle?.let {
                    if (it.isNotEmpty() && it != "null") {
                        subtitleView.visibility = View.VISIBLE
                        subtitleView.text = it
                    }
                }
                // Catches the null case that the let above skips, so every subtitle value ends
                // with an explicit visibility.
                if (itemBean.subTitle.isNullOrEmpty() || itemBean.subTitle == "null") {
                    subtitleView.visibility = View.GONE
                }
                // For example, a testNum of 120 gives "120人测试过".
                tvNumberView.text = "${itemBean.testNum}人测试过"
                // Only a major value of exactly 1 shows the icon.
                if (itemBean.major == 1) {
                    ivProfession.visibility = View.VISIBLE
                } else {
                    ivProfession.visibility = View.GONE
                }
                // Statuses 1 and 3 use the outlined style and report through click, while status 2
                // uses the filled style and opens reportScheme directly without the listener. Any
                // other value hides the button.
                val status = itemBean.status
                if (status == 1) {
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "继续测试"
                    tvStatus.background = context.resources.getDrawable(R.drawable.shape_b582ff_ffffff_r400)
                    tvStatus.setTextColor(context.resources.getColor(R.color.color_b582ff))
                    tvStatus.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            click(itemBean)
                        }
                    })
                } else if (status == 2) {
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "查看报告"
                    tvStatus.background = context.resources.getDrawable(R.drawable.shape_b582ff_r400)
                    tvStatus.setTextColor(context.resources.getColor(R.color.white))
                    tvStatus.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            UrlRouter.getInstance().openUrl(context, itemBean.reportScheme)
                        }
                    })
                } else if (status == 3) {
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "去支付"
                    tvStatus.background = context.resources.getDrawable(R.drawable.shape_b582ff_ffffff_r400)
                    tvStatus.setTextColor(context.resources.getColor(R.color.color_b582ff))
                    tvStatus.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            click(itemBean)
                        }
                    })
                } else {
                    tvStatus.visibility = View.GONE
                }
                DeviceUtils.applyBoldFont(context, priceView)
                // Free when the price is zero or below, or when payType is 0; the discountStatus
                // branches below may set priceView.text again.
                if (itemBean.price <= 0.0 || itemBean.payType == 0) {
                    priceView.text = "免费"
                } else {
                    priceView.text = "¥${toStringPrice(itemBean.price)}"
                }
                // For example, with discountStatus 1, price 99.0 and discountPrice 49.0, the main
                // text shows the formatted 49.0 and the struck-through side text shows the
                // formatted 99.0. Status 2 keeps the struck-through original price but replaces
                // the main text with a label.
                val priceStatus = itemBean.discountStatus
                if (priceStatus == 1) {
                    priceView.text = "¥${itemBean.discountPrice?.let { toStringPrice(it) }}"
                    discountPriceView.text = "¥${toStringPrice(itemBean.price)}"
                    // strike through the original price
                    val p = discountPriceView.paint
                    // OR-ing adds strike-through while keeping the paint's other flags, and
                    // nothing here removes the flag again.
                    p.flags = p.flags or Paint.STRIKE_THRU_TEXT_FLAG
                    discountPriceView.visibility = View.VISIBLE
                } else if (priceStatus == 2) {
                    priceView.text = "限免"
                    discountPriceView.text = "¥${toStringPrice(itemBean.price)}"
                    val p = discountPriceView.paint
                    p.flags = p.flags or Paint.STRIKE_THRU_TEXT_FLAG
                    discountPriceView.visibility = View.VISIBLE
                } else {
                    // Only visibility changes here, so the earlier text and paint flags remain on
                    // the hidden view.
                    discountPriceView.visibility = View.GONE
                }
                // The row listener is set again on every bind and refers to the current itemBean,
                // so a tap reports the item that is shown.
                itemView.setOnClickListener(ClickProxy(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        click(itemBean)
                    }
                }))
            }
        } catch (e: Exception) {
            // Parse or binding failures are only logged, and the row keeps the visibility and
            // content it had before this call.
            HealthLog.error("somao--", "cardType 122 解析失败 $e")
        }
    }

    private fun click(itemBean: PsyTestItemBean) {
        // The listener gets scaleId after NumberUtil.truncateZero, the scheme, the status as a
        // decimal string (3 becomes "3") and orderId.
        onTestItemClickListener?.onInfoReady(NumberUtil.truncateZero(itemBean.scaleId), itemBean.scheme, itemBean.status.toString(), itemBean.orderId)
    }

    fun setOnTestItemClickListener(listener: InfoCallback) {
        this.onTestItemClickListener = listener
    }

    internal class PsyTestItemListType : TypeToken<List<PsyTestItemBean?>?>()
}
