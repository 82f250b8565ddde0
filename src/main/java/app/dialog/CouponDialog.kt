/*
 * Shows a bottom sheet of coupons in one of two modes, chosen in onCreate: a plain list when
 * setData supplied a non-empty dataList, or two tabs of usable and unusable coupons from
 * payCoupon. setData must run before the dialog is first shown, because onCreate reads the stored
 * fields. After onCreate, refresh rebuilds the tabs from whatever setData last stored. In tab
 * mode, choosePosition indexes payCoupon.available: showCouponList marks that coupon, the row
 * callback moves the mark and updates the tip, and dismiss passes the marked coupon and its index
 * to the action callback.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.home.function.CategoryTitleAdapter
import app.util2.init
import app.util2.toStringPrice
import com.zendemex.base.BaseDialog
import com.ixrorel.basic.utils.DeviceUtil
import com.zendemex.health.R
import com.zendemex.health.adapter.CouponAdapter
import com.zendemex.health.bean.CouponBean
import com.zendemex.health.bean.PayCouponBean
import kotlinx.android.synthetic.main.dialog_coupon.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class CouponDialog(mContext: Context) : BaseDialog(mContext, R.style.BaseDialog) {

    /**
     * Coupons for the plain list mode; being non-empty at onCreate is what selects that mode over
     * the tabs.
     */
    private var dataList: MutableList<CouponBean>? = null
    /**
     * Holds the usable and unusable lists and their counts for tab mode; when it is null, the tab
     * titles show zero counts and both tabs show the empty view.
     */
    private var payCoupon: PayCouponBean? = null
    private var actionCallback: ((CouponBean, Int) -> Unit)? = null
    /**
     * Index of the open tab: 0 for usable, any other value for unusable. dismiss resets it to 0.
     */
    private var tempPosition = 0
    /**
     * Index into payCoupon.available of the marked coupon. It must lie within that list whenever
     * the list is non-empty, because several reads index the list without a bounds check.
     */
    private var choosePosition = 0;

    /**
     * Only stores the values and touches no views, so call refresh afterwards if the dialog has
     * already been created.
     */
    fun setData(dataList: MutableList<CouponBean>?, payCoupon: PayCouponBean?, choosePosition: Int = 0) {
        this.dataList = dataList
        this.payCoupon = payCoupon
        this.choosePosition = choosePosition
    }

    /** The names the picture-order view calls them by. */
    fun setCoupon(dataList: MutableList<CouponBean>?, payCoupon: PayCouponBean?, choosePosition: Int = 0) =
        setData(dataList, payCoupon, choosePosition)

    fun setSelectCallback(action: (CouponBean, Int) -> Unit) = setActionCallback(action)

    /**
     * Needs the views created in onCreate, so it only works after the dialog has been shown once.
     */
    fun refresh() = showCouponViews()

    fun setActionCallback(action: (CouponBean, Int) -> Unit) {
        this.actionCallback = action
    }

    /**
     * Builds the tip as HTML so the amount can be coloured. Type 1 shows discount as a cash
     * amount; any other type multiplies it by 10 for the 折 form, so a discount of 0.8 reaches
     * toStringPrice as 8.0.
     */
    private fun showTips(can: Boolean, type: Int = 1, discount: Double = 0.00) {
        val tips = if (can) {
            if (type == 1) {
                "你已选用1张优惠券，可抵<font color=\"#FF4646\">" + toStringPrice(discount) + "元</font>现金"
            } else {
                "你已选用1张优惠券，可打<font color=\"#FF4646\">" + toStringPrice(discount * 10) + "折</font>"
            }
        } else {
            "暂无可用优惠券"
        }
        // The overload of fromHtml that takes flags exists from API 24; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv_tips2.text = Html.fromHtml(tips, Html.FROM_HTML_MODE_COMPACT)
        } else {
            tv_tips2.text = Html.fromHtml(tips)
        }
    }

    /**
     * The label is fixed on first access from whether dataList is non-null; in tab mode,
     * showCouponList overwrites type before filling the rows.
     */
    private val couponAdapter by lazy {
        CouponAdapter(mContext, if (dataList != null) {
            "领取优惠券"
        } else {
            "选择可用优惠券"
        })
    }

    private val indicatorAdapter: CategoryTitleAdapter by lazy {
        CategoryTitleAdapter(ContextCompat.getColor(mContext, com.zendemex.base.R.color.color_black_80),
                ContextCompat.getColor(mContext, com.zendemex.base.R.color.color_black_40), 16.toFloat(), 16.toFloat())
    }

    // Tab 0 lists the usable coupons, any other tab the unusable ones.
    private fun showCouponList(position: Int, bean: PayCouponBean?) {
        if (position == 0) {
            if (bean == null || bean.available.isNullOrEmpty()) {
                recycler_list.visibility = View.GONE
                autoclearanimation.visibility = View.VISIBLE
                autoclearanimation.showEmptyWithIcon("暂时没有数据～", R.drawable.list_not)
                // Clearing keeps rows from the other tab out of the adapter while the empty view
                // is shown.
                couponAdapter.clear()
            } else {
                recycler_list.visibility = View.VISIBLE
                autoclearanimation.visibility = View.GONE
                // Marks the preselected coupon each time tab 0 is shown; this throws if
                // choosePosition is outside the available list.
                bean.available!![choosePosition].hasGet = true
                couponAdapter.type = "选择可用优惠券"
                couponAdapter.setOrAppendItems(true, bean.available)
            }
        } else {
            if (bean == null || bean.unAvailable.isNullOrEmpty()) {
                recycler_list.visibility = View.GONE
                autoclearanimation.visibility = View.VISIBLE
                autoclearanimation.showEmptyWithIcon("暂时没有数据～", R.drawable.list_not)
                couponAdapter.clear()
            } else {
                recycler_list.visibility = View.VISIBLE
                autoclearanimation.visibility = View.GONE
                couponAdapter.type = "选择不可用优惠券 "
                couponAdapter.setOrAppendItems(true, bean.unAvailable)
            }
        }
    }

    private fun setupIndicator() {
        if (payCoupon?.available.isNullOrEmpty()) {
            // The tip previews the preselected usable coupon before the user taps anything.
            showTips(false)
        } else {
            val bean =
                payCoupon!!.available!![choosePosition]
            showTips(can = true, type = bean.type, discount = bean.discount)
        }
        val commonNavigator = CommonNavigator(mContext)
        commonNavigator.adapter = indicatorAdapter
        indicatorAdapter.padding = 36
        indicatorAdapter.lineWidthDp = 12
        commonNavigator.isAdjustMode = false
        magic_indicator2.setNavigator(commonNavigator)
        indicatorAdapter.clearTitles()
        // Counts come from the availableCount and unAvailableCount fields rather than from list
        // sizes, and show 0 when payCoupon or the field is null.
        indicatorAdapter.addTitles(arrayListOf(
                "可用优惠券(" + (payCoupon?.availableCount ?: 0) + ")",
                "不可用优惠券(" + (payCoupon?.unAvailableCount ?: 0) + ")"
        ))
        indicatorAdapter.notifyDataSetChanged()
        // The cast needs the dialog to be built with an Activity context; any other context throws
        // ClassCastException here.
        recycler_list.layoutManager =
                androidx.recyclerview.widget.LinearLayoutManager(mContext as Activity, LinearLayout.VERTICAL, false)
        recycler_list.adapter = couponAdapter
        showCouponList(tempPosition, payCoupon)
        // Titles are redrawn after onPageSelected so the highlighted tab matches tempPosition.
        indicatorAdapter.setListener {
            tempPosition = it
            showCouponList(tempPosition, payCoupon)
            magic_indicator2.onPageSelected(it)
            indicatorAdapter.notifyDataSetChanged()
        }
        // Taps overwrite choosePosition. Until one happens, dismiss reports the preselected coupon.
        // Clears every mark and refreshes those rows first, so only one usable coupon stays
        // marked.
        couponAdapter.setBack { _, position ->
            payCoupon?.available?.forEachIndexed { index, bean ->
                if (bean.hasGet) {
                    bean.hasGet = false
                    couponAdapter.notifyItemChanged(index)
                }
            }
            // The tapped row position is stored as an index into available, whichever tab is open.
            choosePosition = position

            payCoupon?.available?.get(choosePosition)?.hasGet = true
            couponAdapter.notifyItemChanged(choosePosition)
            // Updates the tip from the newly marked coupon's type and discount.
            payCoupon?.available?.get(choosePosition)?.let { bean ->
                payCoupon?.available?.get(choosePosition)?.let {
                    showTips(true, bean.type, it.discount)
                }
            }
        }
    }

    // Reports the chosen coupon back and resets the dialog to the first tab.
    override fun dismiss() {

        // Reports only when a usable coupon exists, so available is non-null when it is indexed by
        // choosePosition.
        if (payCoupon?.available?.isNullOrEmpty() == false) {
            if (actionCallback != null) {
                actionCallback!!(payCoupon?.available!![choosePosition], choosePosition)
            }
        }
        // Resetting here makes the next show open on the usable tab; the reset is skipped when
        // payCoupon is null.
        payCoupon?.let {
            tempPosition = 0
            showCouponList(tempPosition, payCoupon)
            magic_indicator2.onPageSelected(tempPosition)
            indicatorAdapter.notifyDataSetChanged()
        }
        super.dismiss()
    }

    /**
     * Switches the layout to tab mode with the same visibility settings as the tab branch of
     * onCreate, then rebuilds the tabs.
     */
    fun showCouponViews() {
        tv_tips1.visibility = View.GONE
        magic_indicator2.visibility = View.VISIBLE
        line2.visibility = View.VISIBLE
        tv_tips2.visibility = View.VISIBLE
        setupIndicator()
    }

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_coupon)
        // Stretches the window to the screen width and pins it to the bottom centre with no
        // vertical offset.
        window?.let {
            val attributes = it.attributes
            attributes.y = 0
            attributes.width = DeviceUtil.getScreenSize(context).widthPixels
            it.setGravity(Gravity.BOTTOM.or(Gravity.CENTER_HORIZONTAL))
            it.attributes = attributes
        }
        // A non-empty dataList selects the plain list: the tip line and tabs are hidden and
        // setupIndicator is not called, so payCoupon is not shown.
        if (!dataList.isNullOrEmpty()) {
            recycler_list.layoutManager =
                androidx.recyclerview.widget.LinearLayoutManager(mContext as Activity, LinearLayout.VERTICAL, false)
        recycler_list.adapter = couponAdapter
            tv_tips1.visibility = View.VISIBLE
            magic_indicator2.visibility = View.GONE
            line2.visibility = View.GONE
            tv_tips2.visibility = View.GONE
            if (dataList!!.isNotEmpty()) {
                recycler_list.visibility = View.VISIBLE
                autoclearanimation.visibility = View.GONE
                couponAdapter.setOrAppendItems(true, dataList)

            } else {
                recycler_list.visibility = View.GONE
                autoclearanimation.visibility = View.VISIBLE
                autoclearanimation.showEmptyWithIcon("暂时没有数据～", R.drawable.list_not)
            }
        } else {
            tv_tips1.visibility = View.GONE
            magic_indicator2.visibility = View.VISIBLE
            line2.visibility = View.VISIBLE
            tv_tips2.visibility = View.VISIBLE
            setupIndicator()
        }
        // The close button goes through dismiss, so closing with it also reports the chosen
        // coupon.
        btn_delete.setOnClickListener {
            dismiss()
        }
    }


    // The close button has its own listener; nothing else reacts to clicks.
    override fun onClick(v: View?) {
    }

}
