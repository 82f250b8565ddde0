/*
 * Binds test list entries to RecyclerView rows in one of three layouts, and can add a loading
 * footer row. The constructor's type picks the row layout in getLayoutId and decides which fields
 * convert fills in. Convert also sets up the status button and the row click. Both go through
 * click, which either hands the entry to the registered InfoCallback or opens its scheme directly.
 * refreshFooter drives the footer view kept from onCreateViewHolder, and refreshItem patches the
 * status of items already in the list and redraws those rows.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import app.health.util.DeviceUtils
import app.health.util.HealthLog
import com.zendemex.health.R
import com.zendemex.health.bean.TestListBean
import com.zendemex.health.bean.TestStatusBean
import com.zendemex.health.holder.FootViewHolder
import app.listener2.InfoCallback
import app.util3.ScreenUtils2
import app.util2.FrescoImageUtils
import app.util2.TimeUtil
import app.util2.UrlRouter
import app.util2.setTextStyle
import app.util2.toStringPrice

/**
 * 洗择测试adapter
 */
class ChoiceTestAdapter(private val mContext: Context, val type: Int, private val isAddFooter: Boolean = false) : BaseRecycleAdapter<TestListBean>(mContext, if (isAddFooter) 1 else 0) {

    /**
     * Null until setOnTestItemClickListener is called; while it is null, clicks on rows outside
     * the home layout do nothing.
     */
    private var mInfoCallback: InfoCallback? = null
    /**
     * Holds the last footer view inflated for view type 17; refreshFooter changes nothing before a
     * footer has been created.
     */
    private var footerView: View? = null
    /**
     * Row styles passed as type. Any other value still gets the card layout from getLayoutId but
     * no type-specific binding in convert.
     */
    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_HOME = 2
        const val TYPE_MY = 3

    }

    /**
     * Called from onCreateViewHolder for each normal row, so every item row in one adapter uses
     * the same layout.
     */
    override fun getLayoutId(): Int {
        return when (type) {

            TYPE_NORMAL -> {
                R.layout.layout_card_148_view
            }
            TYPE_HOME -> {
                R.layout.item_choice_test_home
            }
            TYPE_MY -> {
                R.layout.item_choice_test_my
            }
            else -> R.layout.layout_card_148_view
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleViewHolder {
        // 17 为底部加载视图
        return if (viewType == 17) {
            // Kept in footerView so refreshFooter can change it later; if the footer is inflated
            // again, only the newest view is kept.
            footerView = LayoutInflater.from(mcontext).inflate(R.layout.view_item_loading, parent, false)
            FootViewHolder(footerView!!, mcontext)
        } else {
            val view = LayoutInflater.from(mcontext).inflate(getLayoutId(), parent, false)
            BaseRecycleViewHolder(view, mcontext)
        }
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: TestListBean, postion: Int) {
        // Any exception while binding is logged and the remaining steps for this row are skipped,
        // so the row may keep values from the item it showed before it was recycled.
        try {
            var rl_root = holder.getView<RelativeLayout>(R.id.rl_root)
            // Prefers the first detail cover; falls back to covers, with a default colour
            // placeholder, when the detail list is null or empty.
            if (bean.ext.detailCovers != null && bean.ext.detailCovers?.size!! >0) {
                holder.setImageUri(R.id.iv_img, bean.ext.detailCovers?.get(0)?.image)
            } else {

                var iv_img = holder.getView<View>(R.id.iv_img) as SimpleDraweeView
                FrescoImageUtils.setImage(iv_img, bean.covers, R.color.default_image)

            }
            holder.setText(R.id.tv_title, bean.title)
            var tv_profession_test = holder.getView<AppCompatTextView>(R.id.tv_profession_test)
            // Each branch sets visibility, text, background, colour and listener, because a
            // recycled row would otherwise keep the previous item's button state.
            when (bean.ext.status) {
                "1" -> {
                    tv_profession_test.visibility = View.VISIBLE
                    tv_profession_test.text = "继续测试"
                    tv_profession_test.background = mcontext.resources.getDrawable(R.drawable.shape_b582ff_ffffff_r400)
                    tv_profession_test.setTextColor(mcontext.resources.getColor(R.color.color_b582ff))
                    tv_profession_test.setOnClickListener {
                        click(bean)
                    }
                }
                "2" -> {
                    tv_profession_test.visibility = View.VISIBLE
                    tv_profession_test.text = "查看报告"
                    tv_profession_test.background = mcontext.resources.getDrawable(R.drawable.shape_b582ff_r400)
                    tv_profession_test.setTextColor(mcontext.resources.getColor(R.color.white))
                    tv_profession_test.setOnClickListener {
                        // A finished test opens its report scheme directly, bypassing click and
                        // the callback.
                        UrlRouter.getInstance().openUrl(mContext, bean.ext.reportScheme)
                    }
                }
                "3" -> {
                    tv_profession_test.visibility = View.VISIBLE
                    tv_profession_test.text = "去支付"
                    tv_profession_test.background = mcontext.resources.getDrawable(R.drawable.shape_b582ff_ffffff_r400)
                    tv_profession_test.setTextColor(mcontext.resources.getColor(R.color.color_b582ff))
                    tv_profession_test.setOnClickListener {
                        click(bean)
                    }
                }
                else -> {

                    // When the status is none of 1, 2 or 3, only the home layout offers a start
                    // button; the other layouts hide it.
                    if (type == TYPE_HOME) {
                        tv_profession_test.visibility = View.VISIBLE
                        tv_profession_test.text = "立即测试"
                        tv_profession_test.background = mcontext.resources.getDrawable(R.drawable.shape_b582ff_ffffff_r400)
                        tv_profession_test.setTextColor(mcontext.resources.getColor(R.color.color_b582ff))
                        tv_profession_test.setOnClickListener {
                            click(bean)
                        }
                    } else {
                        tv_profession_test.visibility = View.GONE
                    }

                }
            }

            when (type) {

                TYPE_NORMAL -> {
                    holder.setVisibleOrGone(R.id.iv_go_test, bean.ext.major == "1")
                    // A subtitle counts as present only when it is non-null, non-empty and not the
                    // literal text "null". The next check is its exact complement, so exactly one
                    // of the two runs.
                    if (bean.ext.subTitle != null && bean.ext.subTitle?.isNotEmpty() == true && bean.ext.subTitle != "null") {
                        holder.setText(R.id.tv_sub_title, bean.ext.subTitle)
                        holder.setVisibleOrGone(R.id.tv_sub_title, true)
                    }

                    if (bean.ext.subTitle == null || bean.ext.subTitle?.isEmpty() == true || bean.ext.subTitle == "null") {
                        holder.setVisibleOrGone(R.id.tv_sub_title, false)
                    }

                    holder.getView<TextView>(R.id.tv_bold_price).setTextStyle(mcontext, false)
                    holder.setText(R.id.tv_test_num, "${bean.ext.testNum}人测试过")

                    var tv_bold_price = holder.getView<TextView>(R.id.tv_bold_price)
                    var tv_discount = holder.getView<TextView>(R.id.tv_discount)
                    DeviceUtils.applyBoldFont(mContext, tv_bold_price)
                    // Status 1 shows the discount price in bold with the list price struck
                    // through. Status 2 shows a free label over the struck list price. Any other
                    // value hides the struck view.
                    when (bean.ext.discountStatus) {
                        1 -> {
                            tv_bold_price.text = "¥${bean.ext.discountPrice?.toStringPrice()}"
                            tv_discount.text = "¥${bean.ext.price.toStringPrice()}"
                            // The strike flag is added with or, so the other paint flags stay as
                            // they were.
                            tv_discount.getPaint().flags = tv_discount.getPaint().flags or Paint.STRIKE_THRU_TEXT_FLAG
                            tv_discount.visibility = View.VISIBLE
                        }
                        2 -> {
                            tv_bold_price.text = "限时免费"
                            tv_discount.text = "¥${bean.ext.price.toStringPrice()}"
                            tv_discount.getPaint().flags = tv_discount.getPaint().flags or Paint.STRIKE_THRU_TEXT_FLAG
                            tv_discount.visibility = View.VISIBLE
                        }
                        else -> {

                            tv_discount.visibility = View.GONE
                            // Example: a price of 0, or any price with payType 0, shows 免费. A
                            // price above zero with another payType shows the formatted price.
                            if (bean.ext.price <= 0 || bean.ext.payType == 0) {
                                tv_bold_price.text = "免费"
                            } else {
                                tv_bold_price.text = "¥${bean.ext.price.toStringPrice()}"
                            }

                        }

                    }
                }
                // Uses the same price rules as the normal layout, but with the shorter 限免 label
                // and no subtitle or major marker.
                TYPE_HOME -> {

                    holder.setText(R.id.tv_test_num, "${bean.ext.testNum}人测试过")

                    var tv_bold_price = holder.getView<TextView>(R.id.tv_bold_price)
                    var tv_discount = holder.getView<TextView>(R.id.tv_discount)
                    DeviceUtils.applyBoldFont(mContext, tv_bold_price)
                    when (bean.ext.discountStatus) {
                        1 -> {
                            tv_bold_price.text = "¥${bean.ext.discountPrice?.toStringPrice()}"
                            tv_discount.text = "¥${bean.ext.price.toStringPrice()}"
                            tv_discount.getPaint().flags = tv_discount.getPaint().flags or Paint.STRIKE_THRU_TEXT_FLAG
                            tv_discount.visibility = View.VISIBLE
                        }
                        2 -> {
                            tv_bold_price.text = "限免"
                            tv_discount.text = "¥${bean.ext.price.toStringPrice()}"
                            tv_discount.getPaint().flags = tv_discount.getPaint().flags or Paint.STRIKE_THRU_TEXT_FLAG
                            tv_discount.visibility = View.VISIBLE
                        }
                        else -> {

                            tv_discount.visibility = View.GONE

                            if (bean.ext.price <= 0 || bean.ext.payType == 0) {
                                tv_bold_price.text = "免费"
                            } else {
                                tv_bold_price.text = "¥${bean.ext.price.toStringPrice()}"
                            }

                        }

                    }
                }
                TYPE_MY -> {
                    holder.setVisibleOrGone(R.id.iv_go_test, bean.ext.major == "1")
                    // The time line depends on status: interrupt time for 1, finish time for 2,
                    // creation time for 3. Any other status gets blank text, so a recycled row
                    // does not keep an old time.
                    when (bean.ext.status) {
                        "1" -> {
                            holder.setText(R.id.tv_test_time, "${TimeUtil.formatTime(bean.ext.interruptTime, 6)} 中断测试")
                        }
                        "2" -> {
                            holder.setText(R.id.tv_test_time, "${TimeUtil.formatTime(bean.ext.finishTime, 6)} 完成测试")

                        }
                        "3" -> {
                            // A createTime of 0 is treated as no timestamp, so only 未测试 is shown.
                            if (bean.ext.createTime == 0L) {
                                holder.setText(R.id.tv_test_time, "未测试")
                            } else {

                                holder.setText(R.id.tv_test_time, "${TimeUtil.formatTime(bean.ext.createTime, 6)} 未测试")
                            }
                        }
                        else -> {
                            holder.setText(R.id.tv_test_time, "")
                        }
                    }

                }
            }
            // Set last, so a binding failure above leaves the row with whatever click listener it
            // had before.
            rl_root.setOnClickListener {
                click(bean)
            }
        } catch (e: Exception) {
            HealthLog.error("somao--", "   ChoiceTestHomeAdapter 报错")
        }
    }

    /**
     * Outside the home layout, the scale id, scheme, status and order id go to the callback, if
     * one is set. The home layout ignores the callback and opens the item's scheme.
     */
    private fun click(bean: TestListBean) {
        if (type != TYPE_HOME) {

            mInfoCallback?.let {
                it.onInfoReady(bean.ext.scaleId, bean.scheme, bean.ext.status, bean.ext.orderId)
            }
        } else {

            UrlRouter.getInstance().openUrl(mContext, bean.scheme)

        }
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setOnTestItemClickListener(listener: InfoCallback) {
        this.mInfoCallback = listener

    }

    /**
     * States other than 18, 19 and 20 change nothing. Every handled state sets the height to 30 dp
     * from dp2px plus paddingBottom. For example, if dp2px(30f) gives 90 and paddingBottom is 40,
     * the footer is 130 px tall.
     */
    fun refreshFooter(state: Int, paddingBottom: Int = 0) {
        // 18 正在加载，19 隐藏，20 没有更多
        when (state) {
            18 -> {
                footerView?.visibility = View.VISIBLE

                // Padding is reset to zero here, so paddingBottom only adds height, unlike state
                // 20, where it also becomes bottom padding.
                footerView?.setPadding(0, 0, 0, 0)
                footerView?.layoutParams?.apply {
                    height = ScreenUtils2.dp2px(30.0f)+ paddingBottom
                }
                footerView?.findViewById<ProgressBar>(R.id.pb)?.visibility = View.VISIBLE
                footerView?.findViewById<TextView>(R.id.tv_msg)?.visibility = View.VISIBLE
                footerView?.findViewById<TextView>(R.id.tv_msg)?.text = "正在加载"
            }
            20 -> {
                footerView?.apply {
                    visibility = View.VISIBLE
                    // The bottom padding equals the extra height, which keeps the 30 dp area for
                    // the message above it.
                    setPadding(0, 0, 0, paddingBottom)
                    layoutParams?.apply {
                        height = ScreenUtils2.dp2px(30.0f)+ paddingBottom
                    }
                    findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_msg).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_msg).text = "暂时没有更多了"
                }

            }
            19 -> {
                // A hidden footer still gets its height updated, so it has the right size when it
                // is shown again.
                footerView?.visibility = View.GONE
                footerView?.layoutParams?.apply {
                    height = ScreenUtils2.dp2px(30.0f)+ paddingBottom
                }
            }
        }

    }

    /**
     * Every item whose scaleId matches is updated in place, duplicates included; no match changes
     * nothing. Only status and reportScheme are copied, which are the fields the status button in
     * convert reads.
     */
    fun refreshItem(status: TestStatusBean) {

        for (item in items.withIndex()) {

            if (item.value.ext.scaleId == status.scaleId) {
                item.value.ext.status = status.status
                item.value.ext.reportScheme = status.reportScheme
                // Uses the index within items, so convert rebinds that row with the new status.
                notifyItemChanged(item.index)
            }

        }

    }
}
