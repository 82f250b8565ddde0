/*
 * Runs the checkout panel for a picture consultation order. It shows the price, fetches the
 * coupons that can be used for this doctor and price, and selects the first coupon automatically.
 * The user can pick another coupon in CouponDialog, and the pay button hands the chosen coupon
 * record id to the caller once the consent box is checked. setAction must be called first: it
 * stores the price, the doctor id and the callback, then starts the coupon request, whose result
 * sets discountPrice and couponId before setPrice recomputes the totals. Pending requests are
 * cancelled and the dialog is dismissed when the view detaches or becomes GONE.
 */
package com.zendemex.health.ui.custom.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import com.zendemex.base.common.config.GlobalConfig
import lib.shared.base.util.LogUtil
import com.zendemex.health.R
import com.zendemex.health.api.ApiException
import com.zendemex.health.bean.CouponBean
import com.zendemex.health.bean.PayCouponBean
import app.util3.ResourceUtils as ColorUtils
import com.zendemex.health.account.AccountManager
import app.dialog.CouponDialog
import lib.shared.core.network.HttpClient
import com.zendemex.health.ui.WebActivity
import app.util2.AppContext
import com.zendemex.health.utils.ClickDebounceListener
import com.zendemex.health.widget.ContentInputView
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class PayPatientPictureOrderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Stays null until setAction runs, so a pay click before that only runs the consent check.
     */
    private var payAction: ((couponId: String?) -> Unit)? = null
    private var couponExpanded = false
    /**
     * Index into payCouponBean.available that the dialog opens with; falls back to 0 when no
     * stored coupon id matches.
     */
    private var discountPos = 0
    /**
     * Subtracted from orderPrice in setPrice; 0.0 whenever no coupon applies.
     */
    private var discountPrice = 0.0
    //选中的优惠券
    private var selectCouponBean: CouponBean? = null
    private var couponDialog: CouponDialog? = null
    //已选中优惠券record Id，默认为null
    private var couponId: String? = null

    //后台获取的可用优惠券
    private var payCouponBean: PayCouponBean? = null
    /**
     * Holds the coroutines launched by getProductCouponDetail so that clearJobs can cancel them.
     */
    private var jobs = arrayListOf<Job>()
    private var orderPrice = 0.0 //原订单金额
    private var doctorId = ""    //医生id，用于获取优惠券


    init {
        LayoutInflater.from(context).inflate(R.layout.layout_patient_picture_order, this)
        // Pay is blocked with a toast until the consent checkbox is ticked; after that the current
        // couponId is passed, which is null when no coupon applies.
        findViewById<AppCompatTextView>(R.id.tv_pay).setOnClickListener(ClickDebounceListener(View.OnClickListener {
            if (!findViewById<CheckBox>(R.id.cb_file).isChecked) {
                UIToast.show(context.applicationContext, "请先同意就诊知情同意书")
                return@OnClickListener
            }
            payAction?.invoke(couponId)
        }))
        // Toggles the coupon detail panel, with a 300 debounce so quick double taps don't flip it
        // twice.
        findViewById<LinearLayout>(R.id.ll_coupon_door).setOnClickListener(ClickDebounceListener(View.OnClickListener {
            couponExpanded = !couponExpanded
            refreshCouponPanel()
        }, 300))
        findViewById<LinearLayout>(R.id.ll_coupon).setOnClickListener(ClickDebounceListener(View.OnClickListener {
            showDiscountDialog()
        }))
        findViewById<AppCompatTextView>(R.id.tv_file).setOnClickListener(ClickDebounceListener(View.OnClickListener {
            WebActivity.start(context, GlobalConfig.CONSENT_URL, "就诊知情同意书", false)
        }))
    }

    override fun onDetachedFromWindow() {
        clearJobs()
        closeDialog()
        super.onDetachedFromWindow()
    }

    /**
     * Reacts only to GONE, whether on this view or an ancestor; INVISIBLE keeps requests and the
     * dialog alive.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.GONE) {
            clearJobs()
            closeDialog()
        }
    }

    /**
     * 设置价格以及支付后的处理
     */
    @SuppressLint("SetTextI18n")
    fun setAction(
        price: Double,
        doctorId: String,
        action: (couponId: String?) -> Unit
    ) {
        this.payAction = action
        // Shows the undiscounted price straight away; setPrice overwrites it with the discounted
        // total once the coupon result arrives.
        findViewById<AppCompatTextView>(R.id.tv_price).text = "¥${formatPrice(price)}"

        this.doctorId = doctorId
        this.orderPrice = price
        // The price is sent as Double.toString, so 99.0 is sent as "99.0".
        getProductCouponDetail(doctorId, orderPrice.toString())
    }

    private fun clearJobs() {
        if (jobs.isNotEmpty()) {
            jobs.forEach {
                // Skips jobs that are already cancelled and no longer active, and cancels all the
                // others.
                if (!it.isActive && it.isCancelled) {
                    return@forEach
                }
                it.cancel()
            }
        }
    }

    private fun closeDialog() {
        couponDialog?.dismiss()
        couponDialog = null
    }

    /**
     * 设置支付金额
     */
    @SuppressLint("SetTextI18n")
    private fun setPrice() {

        // The payable total is the order price minus the coupon discount, for example 100.0 - 20.5
        // gives "79.50".
        val _priceText = formatPrice(orderPrice - discountPrice)
        findViewById<ContentInputView>(R.id.civ_all_price).setContent("¥$_priceText")
        findViewById<AppCompatTextView>(R.id.tv_price).text = "¥$_priceText"
        //设置 价格详情的值
        findViewById<ContentInputView>(R.id.civ_order_price).setContent("¥${formatPrice(orderPrice)}")
    }

    /**
     * 展开或收起优惠信息
     */
    private fun refreshCouponPanel() {
        // When expanded, the coupon list is shown, the divider is hidden, and the arrow icon and
        // background are swapped. Collapsing reverses all four.
        if (couponExpanded) {
            findViewById<LinearLayout>(R.id.ll_coupon_wrapper).visibility = VISIBLE
            findViewById<View>(R.id.v_divider_coupon).visibility = GONE
            findViewById<AppCompatImageView>(R.id.iv_arrow).setImageResource(R.drawable.app_icon_grey_close)
            findViewById<LinearLayout>(R.id.ll_root).background = ColorUtils.getDrawable(R.drawable.app_bg_doctor_pay)
        } else {
            findViewById<LinearLayout>(R.id.ll_coupon_wrapper).visibility = GONE
            findViewById<View>(R.id.v_divider_coupon).visibility = VISIBLE
            findViewById<AppCompatImageView>(R.id.iv_arrow).setImageResource(R.drawable.app_icon_grey_open)
            findViewById<LinearLayout>(R.id.ll_root).background = ColorUtils.getDrawable(R.drawable.shape_bg_white_top_corner_8)
        }
    }

    /**
     * 显示优惠券选择界面
     */
    @SuppressLint("SetTextI18n")
    private fun showDiscountDialog() {
        // Re-finds the selected coupon by its record id so the dialog opens on it. If several
        // entries match, the last one wins. Blank ids and the literal string "null" are never
        // treated as a match.
        payCouponBean?.let {
            if (it.available.isNullOrEmpty()) {
                discountPos = 0
            } else {
                var couponIsChoose = false
                //选中了优惠券
                if (!couponId.isNullOrEmpty()) {
                    it.available?.forEachIndexed { index, couponBean ->
                        if (!couponBean.recordId.isNullOrEmpty() &&
                            couponBean.recordId != "null" &&
                            couponBean.recordId == couponId
                            ) {
                            couponIsChoose = true
                            discountPos = index
                        }
                    }
                }
                if (!couponIsChoose) {
                    discountPos = 0
                }
            }
        } ?: let {
            discountPos = 0
        }

        // The dialog reports the tapped coupon and its index, which becomes the new discountPos
        // before the discount is applied.
        showCouponDialog(payCouponBean, discountPos) { data, defaultPos ->
            discountPos = defaultPos
            enableDiscount(data)
        }
    }

    /**
     * 无可用优惠券
     */
    private fun unableDiscount() {
        // Clears the label, the discount amount and couponId together, so the pay action receives
        // null and the total equals the order price.
        findViewById<AppCompatTextView>(R.id.tv_pay_discount).text = "无"
        discountPrice = 0.0
        findViewById<ContentInputView>(R.id.civ_discount_price).setContent("0.00")
        couponId = null //重置优惠券ID
        setPrice()
    }

    /**
     * 后台获取当前可用的优惠券列表
     */
    private fun getProductCouponDetail(productId: String?, price: String) {
        val param = mutableMapOf<String, String>()
        param["price"] = price
        // businessId is a fixed value. productId is left out when it is empty or the string
        // "null".
        param["businessId"] = "20015"
        if (!productId.isNullOrEmpty() && productId != "null") {
            param["productId"] = productId
        }

        // Cancels any earlier request first, so an older response can't overwrite the coupon state
        // of a newer setAction call.
        clearJobs()
        val job = GlobalScope.launch {
            val resBean = dealDataBeforeUse(withContext(Dispatchers.IO) {
                // Any thrown error becomes a ResponseBean through ApiException and is posted as a
                // log event with code 1000, so the code below always receives a response object.
                val response = try {
                    HttpClient.instance.getProductCouponDetail(param)
                } catch (e: Throwable) {
                    val exception = ApiException.fromThrowable(e)
                    EventBus.getDefault().post(ZhaoLogEvent("", "", 1000, exception.message))
                    return@withContext exception.toResponse()
                }
                //登录失效
                if (response.result == 403 || response.result == 1001 || response.result == 1000 || response.result == 1002) {
                    LogUtil.e("HealthRequest", "request auth invalid")
                    AccountManager.getInstance().logout()
                    EventBus.getDefault().post(SystemEvent(1))
                    cancel()
                }
                response
            })
            withContext(Dispatchers.Main) {
                // A failed result or missing data falls back to "no coupon", rather than leaving
                // the earlier selection in place.
                if (resBean.result != 1 || resBean.data == null) {
                    unableDiscount()
                    return@withContext
                }
                payCouponBean = resBean.data
                payCouponBean?.apply {
                    if (available.isNullOrEmpty()) {
                        unableDiscount()
                    } else {
                        // The first available coupon is applied automatically whenever the list is
                        // non-empty.
                        discountPos = 0
                        enableDiscount(available?.get(discountPos))
                    }
                } ?: unableDiscount()
            }
        }
        jobs.add(job)
    }

    /**
     * 选择可用优惠券
     */
    private fun enableDiscount(bean: CouponBean?) {
        // The label and the coupon views are shown even when bean is null. In that case
        // discountPrice and couponId keep their previous values.
        findViewById<AppCompatTextView>(R.id.tv_pay_discount).text = "已选一张"
        findViewById<AppCompatTextView>(R.id.tv_pay_discount).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.ll_coupon).visibility = VISIBLE
        findViewById<ContentInputView>(R.id.civ_discount_price).visibility = VISIBLE
        selectCouponBean = bean
        selectCouponBean?.apply {
            this@PayPatientPictureOrderView.discountPrice = this.discountAmount
            // The amount is not passed through formatPrice, so 5.0 is shown as "-￥5.0".
            findViewById<ContentInputView>(R.id.civ_discount_price).setContent("-￥${this@PayPatientPictureOrderView.discountPrice}")
            this@PayPatientPictureOrderView.couponId = this.recordId
        }
        this.setPrice()
    }

    /**
     * 显示优惠券弹框
     */
    private fun showCouponDialog(
        bean: PayCouponBean? = null,
        choosePos:Int = 0,
        block: ((CouponBean, Int) -> Unit)? = null
    ) {
        // The dialog is built only once, and the select callback is attached at creation. Later
        // calls only load new data into it, refresh it and show it again.
        if (couponDialog == null) {
            couponDialog = CouponDialog(context).apply {
                setCoupon(null,bean,choosePos)
                setSelectCallback { couponBean, index ->
                    block?.invoke(couponBean, index)
                }
                show()
            }
        } else {
            couponDialog?.apply {
                setCoupon(null,bean,choosePos)
                refresh()
                show()
            }
        }
    }

    private fun formatPrice(price: Double): String {
        // Always two decimals using DecimalFormat's default half-even rounding, so 7.5 becomes
        // "7.50".
        return DecimalFormat("0.00").format(price)
    }

    //校验
    private fun <T> dealDataBeforeUse(bean: ResponseBean<T>): ResponseBean<T> {
        //如果只是没数据，则不处理
        if (bean.result == 1 || bean.result == 404 || bean.result == 100101019) {
            // Results 1, 404 and 100101019 pass without a message. Any other result shows bean.msg
            // as a toast on the main thread. In every case the same bean is returned unchanged.
            return bean
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                AppContext.application?.let {
                    UIToast.show(it, bean.msg)
                }
            }
        }
        return bean
    }
}
