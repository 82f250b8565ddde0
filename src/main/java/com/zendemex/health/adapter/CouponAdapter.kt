/*
 * Binds a RecyclerView list of CouponBean rows in one of several modes, chosen by the
 * constructor's type label: getting coupons, choosing usable or unusable coupons, or listing owned
 * coupons by status. getItemViewType maps the label, or each item's status, to a view-type id.
 * onCreateViewHolder inflates the layout for that id, and convertNormal fills the shared fields
 * before branching on the same id again. In get mode a tap runs getCouponData, which on success
 * sets the item's hasGet flag and rebinds that row. In choose mode a row tap is passed to the
 * callback registered through setBack.
 */
package com.zendemex.health.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import app.http.task.ParsedTask
import app.consult.route.ConsultRouter
import app.util2.TimeUtil
import app.util2.UrlRouter
import app.util2.toStringPrice

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.base.BaseViewTypeRecycleAdapter
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.ImageButton
import com.zendemex.health.R
import com.zendemex.health.bean.CouponBean

import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * type is a public var, so changing it alters the view types computed on later binds. A label that
 * matches none of the three fixed strings falls through to the per-item status mapping.
 */
class CouponAdapter(context: Context, var type: String) : BaseViewTypeRecycleAdapter<CouponBean>(context) {

    /**
     * View-type ids start at 1 because 0 is kept for the footer row in getItemViewType and
     * onCreateViewHolder.
     */
    companion object {
        const val TYPE_GET = 1
        const val TYPE_CHOOSE_USABLE = 2
        const val TYPE_CHOOSE_UNUSABLE = 3
        const val TYPE_USABLE = 4
        const val TYPE_USED = 5
        const val TYPE_EXPIRED = 6
    }

    //状态：0表示未使用 1表示已使用 2表示已失效
    override fun getItemViewType(position: Int): Int {
        // With the footer on, the last adapter position is the footer and gets id 0 before items
        // is indexed. For example, if itemCount is 6, position 5 returns 0 and positions 0 to 4
        // read items.
        return if (isFooterEnabled) {
            if (position == itemCount - 1) return 0
            when (type) {
                "领取优惠券" -> {
                    TYPE_GET
                }
                "选择可用优惠券" -> {
                    TYPE_CHOOSE_USABLE
                }
                "选择不可用优惠券 " -> {
                    TYPE_CHOOSE_UNUSABLE
                }
                else -> when (items[position].status) {
                    2 -> {
                        TYPE_EXPIRED
                    }
                    1 -> {
                        TYPE_USED
                    }
                    else -> TYPE_USABLE
                }
            }
        } else {
            // Same mapping as the footer branch but without the footer check, so every position
            // indexes items.
            when (type) {
                "领取优惠券" -> {
                    TYPE_GET
                }
                "选择可用优惠券" -> {
                    TYPE_CHOOSE_USABLE
                }
                "选择不可用优惠券 " -> {
                    TYPE_CHOOSE_UNUSABLE
                }
                else -> when (items[position].status) {
                    2 -> {
                        TYPE_EXPIRED
                    }
                    1 -> {
                        TYPE_USED
                    }
                    else -> TYPE_USABLE
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseRecycleViewHolder = when (viewType) {
        0 -> {
            BaseRecycleViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_footer,
                    parent,
                    false
                ),
                context
            )
        }
        TYPE_GET -> {
            BaseRecycleViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_coupon_get,
                    parent,
                    false
                ),
                context
            )
        }
        TYPE_CHOOSE_USABLE, TYPE_CHOOSE_UNUSABLE -> {
            BaseRecycleViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_coupon_chooice,
                    parent,
                    false
                ),
                context
            )
        }
        TYPE_USABLE -> {
            BaseRecycleViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_coupon_used_no,
                    parent,
                    false
                ),
                context
            )
        }
        TYPE_USED -> {
            BaseRecycleViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_coupon_used_yes,
                    parent,
                    false
                ),
                context
            )
        }
        TYPE_EXPIRED -> {
            BaseRecycleViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_coupon_used_yes,
                    parent,
                    false
                ),
                context
            )
        }
        else -> {
            BaseRecycleViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_coupon_used_yes,
                    parent,
                    false
                ),
                context
            )
        }
    }

    /**
     * Returns the footer layout for 0 and item_coupon_used_yes for every other id, unlike
     * onCreateViewHolder, which inflates a layout per type.
     */
    override fun getLayoutId(viewType: Int): Int {
        return if (viewType == 0) R.layout.item_footer else R.layout.item_coupon_used_yes
    }

    @SuppressLint("SetTextI18n")
    override fun convertNormal(holder: BaseRecycleViewHolder, bean: CouponBean, position: Int) {
        val moneyLayout = holder.findView<LinearLayout>(R.id.ll_money)
        val discountLayout = holder.findView<LinearLayout>(R.id.ll_discount)
        val ivTag = holder.findView<AppCompatImageView>(R.id.iv_tag)
        holder.setText2(
            R.id.tv_small_money, bean.requireContent
        )
        holder.setText2(R.id.tv_title, bean.name)
        // The default time text is the start and end joined by a dash. Get mode and expiring
        // coupons overwrite it below.
        holder.setText2(R.id.tv_time, "${bean.startTime}-${bean.endTime}")
        // Type 1 shows the discount as a money amount in the money layout. Any other type shows a
        // rate in the discount layout.
        when (bean.type) {
            1 -> {
                moneyLayout.visibility = View.VISIBLE
                discountLayout.visibility = View.GONE
                holder.setText2(R.id.tv_money, toStringPrice(bean.discount))
            }
            else -> {
                // The rate shown is discount times ten, so a discount of 0.85 is passed to
                // toStringPrice as 8.5.
                holder.setText2(R.id.tv_discount, toStringPrice((bean.discount) * 10))
                moneyLayout.visibility = View.GONE
                discountLayout.visibility = View.VISIBLE
            }
        }

        when (getItemViewType(position)) {
            TYPE_GET -> {
                // Get mode replaces the start-end range with timeContent.
                holder.setText2(R.id.tv_time, bean.timeContent)
                val ivGetNow = holder.findView<ImageButton>(R.id.iv_use)
                ivTag.setImageResource(
                if (bean.businessType == 0) R.drawable.ic_universal else R.drawable.ic_exclusive
                )
                // Rows already got take the shared no-op listener, which also replaces a fetch
                // listener that a recycled row may still carry.
                if (bean.hasGet) { //是否已领取
                    ivGetNow.setImageResource(R.drawable.icon_get_yes)
                    ivGetNow.setOnClickListener(GotClickListener)
                } else {
                    ivGetNow.setImageResource(R.drawable.icon_get_now)
                    ivGetNow.setOnClickListener {
                        // position is captured at bind time and used later to update items when
                        // the request succeeds.
                        getCouponData(ivGetNow, bean.templateId, position)
                    }
                }
            }
            TYPE_CHOOSE_USABLE -> {
                val imageButton = holder.findView<ImageButton>(R.id.ib_choice)
                val linearLayout = holder.findView<LinearLayout>(R.id.ll_root)
                holder.setVisibleOrGone(R.id.iv_new, bean.isExpiring == 1)
                ivTag.setImageResource(
                    if (bean.businessType == 0) R.drawable.ic_universal else R.drawable.ic_exclusive
                )
                // In choose mode hasGet drives the selected icon. The mark changes only if hasGet
                // is changed and the row is rebound, and this adapter does neither on a choose
                // tap.
                imageButton.setImageResource(if (bean.hasGet)R.drawable.select_s else R.drawable.select_n)
                // If setBack was never called, chooseAction is null and the tap does nothing.
                linearLayout.setOnClickListener {
                    chooseAction?.invoke(bean, position)
                }
                if (bean.isExpiring == 1) {
                    // Expiring coupons show the remaining time instead of the date range.
                    // countDownTime is turned into a Long, formatted by TimeUtil.formatDuration
                    // and followed by the suffix.
                    holder.setText2(
                        R.id.tv_time,
                        "${bean.countDownTime?.toLong()?.let { TimeUtil.formatDuration(it) }}后失效"
                    )
                }
            }
            TYPE_CHOOSE_UNUSABLE -> {
                val imageButton = holder.findView<ImageButton>(R.id.ib_choice)
                holder.setVisibleOrGone(R.id.iv_new, bean.isExpiring == 1)
                ivTag.setImageResource(
                    if (bean.businessType == 0) R.drawable.ic_universal else R.drawable.ic_exclusive
                )
                // Unusable rows hide the choice button, though the no-op listener is still
                // attached to it.
                holder.setVisibleOrGone(R.id.ib_choice, false)
                imageButton.setOnClickListener(UnusableClickListener)
                if (bean.isExpiring == 1) {
                    holder.setText2(
                        R.id.tv_time,
                        "${bean.countDownTime?.toLong()?.let { TimeUtil.formatDuration(it) }}后失效"
                    )
                }
            }
            else -> {
                // Owned-list rows share an expandable details panel holding the source, record
                // number and description.
                val include = holder.findView<LinearLayout>(R.id.include_more)
                val arrow = holder.findView<AppCompatImageView>(R.id.iv_arr_down)
                val arr = holder.findView<AppCompatTextView>(R.id.tv_arr)
                val ivUseNow = holder.findView<AppCompatImageView>(R.id.iv_use)
                holder.setText2(R.id.tv_source, "来源：${bean.reason}")
                holder.setText2(R.id.tv_number_id, "编号：${bean.recordId}")
                holder.setText2(R.id.tv_description, bean.description)
                // The arrow icon and the arrow text get separate listeners with identical logic.
                // Both read include's current visibility, so tapping either keeps the panel, text
                // and arrow in step.
                arrow.setOnClickListener(
                    IncludeMoreToggleListener(include, holder, arrow)
                )
                arr.setOnClickListener(
                    IncludeMoreArrowListener(include, holder, arrow)
                )
                // An unknown view type matches no branch here, so iv_tag and iv_use are not set
                // for it.
                when (getItemViewType(position)) {
                    TYPE_USABLE -> {
                        holder.setVisibleOrGone(R.id.iv_new, bean.isExpiring == 1)
                        ivTag.setImageResource(
                            if (bean.businessType == 0) R.drawable.ic_universal else R.drawable.ic_exclusive
                        )
                        ivUseNow.setImageResource(R.drawable.icon_use_now)
                        ivUseNow.setOnClickListener {
                            // A null scheme makes the tap do nothing. Otherwise UrlRouter opens
                            // the scheme in this adapter's context.
                            if (bean.scheme != null) {
                                UrlRouter.getInstance().openUrl(context, bean.scheme)
                            }
                        }
                        //只有在使用状态下才会加载倒计时
                        if (bean.isExpiring == 1) {
                            holder.setText2(R.id.tv_time, "${bean.countDownTime?.toLong()?.let { TimeUtil.formatDuration(it) }}后失效")
                        }
                    }
                    TYPE_USED -> {
                        // Used and expired rows show the gray tag variants and put a no-op
                        // listener on the status icon.
                        ivTag.setImageResource(
                            if (bean.businessType == 0) R.drawable.ic_universal_gray else R.drawable.ic_exclusive_gray
                        )
                        ivUseNow.setImageResource(R.drawable.icon_use_yes)
                        ivUseNow.setOnClickListener(UsedYesClickListener)
                    }
                    TYPE_EXPIRED -> {
                        ivTag.setImageResource(
                            if (bean.businessType == 0) R.drawable.ic_universal_gray else R.drawable.ic_exclusive_gray
                        )
                        ivUseNow.setImageResource(R.drawable.icon_expired)
                        ivUseNow.setOnClickListener(ExpiredClickListener)
                    }
                }
            }
        }
    }

    /**
     * The footer has no data to bind.
     */
    override fun convertFooter(holder: BaseRecycleViewHolder?, position: Int) {}



    /**
     * Callback for choose mode, invoked with the tapped bean and its bind-time position. Calling
     * setBack replaces any earlier callback.
     */
    private var chooseAction: ((CouponBean, Int) -> Unit)? = null
    fun setBack(action: ((CouponBean, Int) -> Unit)) {
        chooseAction = action
    }


    /**
     * These no-op listeners are singletons shared by all rows, so they hold no row state.
     */
    private object GotClickListener: View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    /**
     * Toggles the details panel. Expanding shows include, passes true to holder.setInvisible for
     * tv_arr and turns the arrow 180 degrees; collapsing reverses all three.
     */
    class IncludeMoreToggleListener(
        private val include: LinearLayout,
        private val holder: BaseRecycleViewHolder,
        private val view: AppCompatImageView
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (include.visibility == View.VISIBLE) {
                include.visibility = View.GONE
                holder.setInvisible(R.id.tv_arr, false)
                view.rotation = 0f
            } else {
                include.visibility = View.VISIBLE
                holder.setInvisible(R.id.tv_arr, true)
                view.rotation = 180f
            }
        }
    }

    /**
     * Same toggle as IncludeMoreToggleListener, attached to the tv_arr text instead of the arrow
     * icon.
     */
    class IncludeMoreArrowListener(
        private val include: LinearLayout,
        private val holder: BaseRecycleViewHolder,
        private val view: AppCompatImageView
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (include.visibility == View.VISIBLE) {
                include.visibility = View.GONE
                holder.setInvisible(R.id.tv_arr, false)
                view.rotation = 0f
            } else {
                include.visibility = View.VISIBLE
                holder.setInvisible(R.id.tv_arr, true)
                view.rotation = 180f
            }
        }
    }

    private object ExpiredClickListener: View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    private object UsedYesClickListener: View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    private object UnusableClickListener: View.OnClickListener {
        override fun onClick(v: View?) {

        }
    }

    /**
     * A subclass is needed so Gson's TypeToken can capture the generic type ResponseBean<Any> at
     * runtime for parsing the reply.
     */
    class ResponseTypeToken : TypeToken<ResponseBean<Any>>()

    /**
     * Logged-out users are sent to ConsultRouter.openByType and no request is made. Otherwise the
     * button enters a selected, loading state, and a request to /coupon/getCoupon with the
     * templateId parameter is started through HttpTool.
     */
    private fun getCouponData(imageButton: ImageButton, templateId: String, position: Int) {
        if (!CurrentData.getDataStore().isLogin()) {
            ConsultRouter.openByType(context)
            return
        }
        imageButton.isSelected = true
        imageButton.startLoading()
        val type = ResponseTypeToken().type
        val task = ParsedTask<Any>("/coupon/getCoupon", type)
        task.addParams("templateId", templateId)
        /**
         * The bag is local and holds only this request's disposable. Both onFailure and onSuccess
         * dispose it, ending the subscription once a result arrives.
         */
        val bag = CompositeDisposable()
        bag.add(
            HttpTool.start(task,
                object : Response<Any> {
                    // Failure only clears the selected state. hasGet and the row are unchanged, so
                    // the button still offers to get the coupon.
                    override fun onFailure(code: Int, message: String?) {
                        imageButton.isSelected = false
                        bag.dispose()
                    }

                    // Success marks the item as got and rebinds the row, which swaps in
                    // icon_get_yes and the no-op listener. position is the one captured when the
                    // row was bound.
                    override fun onSuccess(bean: Any?) {
                        bag.dispose()
                        items[position].hasGet = true
                        notifyItemChanged(position)
                        UIToast.showLong(context, "领取成功")
                    }

                    // Loading is stopped in this callback rather than in onSuccess or onFailure.
                    override fun onWillComplete(code: Int) {
                        imageButton.stopLoading()
                    }
                }
            )
        )
    }
}
