/*
 * Builds an order-confirmation screen for a consultation booking. It reads booking fields from a
 * query string carried in the launching intent, shows them, and lets the user change the count,
 * consult type, long-service discount and coupon. Each of these changes recomputes the payable
 * amount, and the final button submits an order through ConsultantDetailViewModel. initView parses
 * the fields and hands callbacks to ConsultOrderLogic, while initViewModelAction reacts to the
 * LiveData results. The order count is never held in a field: every calculation reads it back from
 * the tv_order_num text.
 */
package com.zendemex.health.ui.home.consultation

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider

import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.CouponBean
import com.zendemex.health.bean.LongServiceDiscountBean
import com.zendemex.health.bean.PayCouponBean
import com.zendemex.health.bean.ServiceItemBean
import com.zendemex.health.bean.event.ConsultLockEvent
import com.zendemex.health.ui.home.consultation.vm.ConsultantDetailViewModel
import com.zendemex.health.ui.home.consultation.widget.ConsultBottomOperateView

import app.util2.UrlRouter
import app.util2.UrlTracker
import app.course.subject.view.ActivityProvider
import app.consult.order.ConsultOrderLogic
import app.consult.route.ConsultRouter
import app.health.util.HealthLog
import org.greenrobot.eventbus.EventBus

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.HashMap
import java.util.Locale

/**
 * The activity passes itself as both constructor arguments of ConsultOrderLogic, which supplies
 * the dialogs, the count stepper and the checks on order parameters.
 */
class ConsultOrderActivity : IActivity(), ActivityProvider {

    /**
     * A value of 0 hides the long-discount row and the service hint. The value is also passed to
     * logic.setNumLogic.
     */
    private var consultType: Int = 1

    /**
     * Used to request the service types and sent as serviceId in the order.
     */
    private var serviceId: Long = 0

    /**
     * Only "audio", "video" and "offline" change the labels in changeServiceType. Any other value
     * leaves the current label in place.
     */
    private var serviceType: String = "audio"

    private var serviceName: String? = null

    private var serviceTitle: String? = null

    /**
     * Shown and tracked only when serviceType is "offline".
     */
    private var address: String = ""

    /**
     * Treated as milliseconds and divided down to whole minutes for display.
     */
    private var serviceDuration: Long = 0

    /**
     * Shown only when timeStandby is "0" and the value is neither empty nor the literal "null".
     */
    private var serviceTime: String? = null

    private var doctorId: String = ""

    private var counselorName: String = ""

    /**
     * Kept rounded to two decimals. While it is null, no prices are shown, getCurrentPrice returns
     * 0.0 and the coupon request is sent with an empty total.
     */
    private var servicePrice: Double? = null

    private var serviceList: List<ServiceItemBean>? = null

    /**
     * Holds the latest coupon response. showDiscountDialog hands it to the coupon dialog.
     */
    private var payCouponBean: PayCouponBean? = null

    /**
     * Index into payCouponBean.available that the coupon dialog opens on.
     */
    private var discountPosition = 0

    /**
     * A single coupon amount, subtracted once from the whole total rather than per unit.
     * clearCouponAndReload resets it to 0.0.
     */
    private var discountPrice = 0.0
    private var selectedCoupon: CouponBean? = null
    /**
     * A value greater than 0 loads the long-service discount and keeps its row visible.
     */
    private var longServiceId = 0L
    /**
     * recordId of the chosen coupon. It is sent as couponId in the order and as coupon_id in
     * tracking, but only when it is neither empty nor "null".
     */
    private var couponId: String? = null
    /**
     * Sent as serviceTimeId, and only while timeStandby is "0".
     */
    private var timeId: Long = 0
    /**
     * "0" means the booking time is fixed. Any other value shows the time as pending and hides the
     * service hint.
     */
    private var timeStandby = "0"
    /**
     * Assigned first in initView. Every later callback depends on it being set.
     */
    private lateinit var logic: ConsultOrderLogic
    /**
     * Filled by longServiceDiscountLiveData. When its type is 2, discount is read as tenths, so a
     * discount of 8 scales the total by 0.8.
     */
    var mLongServiceDiscountBean: LongServiceDiscountBean? = null
    /**
     * Switched off in the count callback when the count drops below the bean's number.
     */
    var mUseLongDiscount = false

    //赠送的时长数量
    var mLongGiveNum = 0

    //为 1 时才显示并加载优惠券
    private var superPosition = 0

    //字符类型，真实支付
    private var realPayPrice: String = "0.00"


    private lateinit var viewModel: ConsultantDetailViewModel

    /**
     * Runs the setup in a fixed order. Query fields must be parsed first, because the coupon row,
     * the labels and the prices all depend on them. The count callback and the long-discount
     * callback are then registered with logic, and setPrice fills the initial amounts.
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {
        viewModel = ViewModelProvider(this)[ConsultantDetailViewModel::class.java]
        this.logic = ConsultOrderLogic(this, this)
        // The literal string "null" is treated the same as a missing URL, which leaves every field
        // at its default.
        this.originUrl = intent.getStringExtra("originUrl")
        if (!originUrl.isNullOrEmpty() && originUrl != "null") {
            // The pageType and originUrl keys are dropped, so only the booking fields remain in
            // commonParams.
            this.commonParams = UrlRouter.parseQuery(UrlRouter.getInstance().parseUrl(originUrl)).filter {
                it.key != "pageType"
            }.filter {
                it.key != "originUrl"
            }
            commonParams?.forEach {
                HealthLog.error("mylog", "params key is ${it.key}  value is ${it.value}")
                when (it.key) {
                    "serviceName" -> {
                        serviceName = it.value
                    }

                    "serviceTime" -> {
                        serviceTime = it.value
                    }

                    "serviceType" -> {
                        serviceType = it.value
                    }

                    "longServiceId" -> {
                        longServiceId = it.value.toLong()
                    }

                    "timeStandby" -> {
                        timeStandby = it.value
                    }

                    "address" -> {
                        address = it.value
                    }

                    "consultType" -> {
                        consultType = it.value.toInt()
                    }

                    "timeId" -> {
                        timeId = it.value.toLong()
                    }

                    "serviceDuration" -> {
                        serviceDuration = it.value.toLong()
                    }

                    "serviceId" -> {
                        serviceId = it.value.toLong()
                    }

                    "servicePrice" -> {
                        // Passing the value through formatPrice limits it to two decimals; "19.9"
                        // becomes "19.90" and then 19.9.
                        servicePrice = formatPrice(it.value.toDouble()).toDouble()
                    }

                    "serviceTitle" -> {
                        serviceTitle = it.value
                    }

                    "doctorId" -> {
                        doctorId = it.value
                    }

                    "superPosition" -> {
                        superPosition = it.value.toInt()
                    }
                }
            }
        }

        if (superPosition != 1) {
            findViewById<LinearLayout>(R.id.ll_coupon).visibility = View.GONE
        }

        changeServiceType()
        findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle("填写订单")

        // Every later price calculation reads the count from this text, so it must stay a plain
        // integer string.
        findViewById<AppCompatTextView>(R.id.tv_order_num).text = "1"
        findViewById<AppCompatTextView>(R.id.tv_problem_count).text = "0/400字"

        addOperateView()

        servicePrice?.let {
            findViewById<AppCompatTextView>(R.id.tv_consult_price).text = "￥ ${formatPrice(it)}"
        }

        if (timeStandby == "0") {
            serviceTime?.let {
                if (it.isNotEmpty() && it != "null") {
                    findViewById<AppCompatTextView>(R.id.tv_service_time).text = it
                }
            }
        } else {
            findViewById<AppCompatTextView>(R.id.tv_service_time).text = "时间待定"
            findViewById<AppCompatTextView>(R.id.tv_service_hint).visibility = View.GONE
        }

        // For example, 3,000,000 ms becomes 3000 s and then 50 minutes.
        val minute = (serviceDuration / 1000 / 60).toInt()
        findViewById<AppCompatTextView>(R.id.tv_service_time_length).text = "$minute" + "分钟"

        // The callback takes no count argument. It reads the count from tv_order_num, updates the
        // hint and the long discount, then drops the coupon and reprices.
        logic.setNumLogic(consultType, longServiceId) {
            val num = findViewById<AppCompatTextView>(R.id.tv_order_num).text.toString()
            if (longServiceId > 0) {
                if (timeStandby != "1") {
                    findViewById<AppCompatTextView>(R.id.tv_service_hint).visibility = if (num.toInt() > 1) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }

            // Example: if the bean's number is 3 and the count falls to 2, the discount is
            // switched off. The label returns to its prompt, and the bonus lines are hidden with
            // mLongGiveNum reset to 0.
            if (mUseLongDiscount && mLongServiceDiscountBean != null && mLongServiceDiscountBean!!.number != null) {
                val minNum = mLongServiceDiscountBean!!.number!!.toInt()
                //选择时长小于满送时长 返回将自动解锁改为false
                if (num.toInt() < minNum) {
                    mUseLongDiscount = false
                    findViewById<AppCompatTextView>(R.id.tv_pay_order_min).text = "请选择"
                    Log.d(TAG, "没有达到满送的数量 取消满送")
                    changeLongDiscountNum()
                }
            }
            // The old coupon was valid for the old total. Clearing it before setPrice shows the
            // amount without a coupon until the new coupon response selects one again.
            clearCouponAndReload()
            setPrice()
        }

        // Without a long service, or with consultType 0, the discount row and the hint never
        // appear.
        if (consultType == 0 || longServiceId <= 0) {
            findViewById<LinearLayout>(R.id.ll_long_discount).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_service_hint).visibility = View.GONE
        }

        if (longServiceId > 0) {
            if (timeStandby != "1") {
                findViewById<AppCompatTextView>(R.id.tv_service_hint).visibility =
                    if (findViewById<AppCompatTextView>(R.id.tv_order_num).text.toString().toInt() > 1) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }
            viewModel.getLongServiceDiscount(longServiceId)
            // Runs after a long-discount choice in logic. It refreshes the bonus lines, re-fetches
            // coupons for the new total and reprices.
            logic.setLongDiscountAction {
                changeLongDiscountNum()
                clearCouponAndReload()
                setPrice()
            }
        }

        changeServiceType()

        setListener()

        setPrice()
    }

    /**
     * Registers the observers. Coupon results are displayed or auto-applied here, and a successful
     * order result ends the screen.
     */
    @SuppressLint("SetTextI18n")
    override fun initViewModelAction() {

        // The first cover image is used when present. Otherwise null is passed to the image view.
        viewModel.consultDetail.observe(this, { it ->
            findViewById<SimpleDraweeView>(R.id.sv_head).setImageURI(
                if (it.consultantVo.covers != null && it.consultantVo.covers?.isNotEmpty() == true && it.consultantVo.covers!![0] != null) {
                    it.consultantVo.covers!![0]?.image
                } else {
                    null
                }
            )
            it.consultantVo.realName?.let {
                if (it.isNotEmpty() && it != "null") {
                    findViewById<AppCompatTextView>(R.id.tv_consult_name).text = it
                }
            }

            it.consultantVo.realName?.let {
                if (it.isNotEmpty() && it != "null") {
                    counselorName = it
                }
            }
        })

        viewModel.productCouponDetail.observe(this, {
            it?.let {
                payCouponBean = it

                // showDialog records whether the latest getCouponDetail call came from a tap on
                // the discount row. A tap opens the dialog; any other reload auto-applies the
                // first available coupon.
                if (showDialog) {
                    showDiscountDialog()
                } else {
                    //判断时候屏蔽交易劵的选择
                    if (payCouponBean != null && payCouponBean?.available?.isNotEmpty() == true) {
                        enableDiscount(payCouponBean!!.available!!)
                    } else {
                        showNoCoupon()
                    }
                }
            } ?: run {
                showNoCoupon()
            }
        })

        viewModel.serviceTypeLiveData.observe(this, {
            if (it != null && it.isNotEmpty()) {
                // Null entries are dropped before the list reaches the type dialog.
                serviceList = it.filterNotNull()

                getService()
            }
        })

        viewModel.longServiceDiscountLiveData.observe(this, {
            if (it != null) {
                mLongServiceDiscountBean = it
                // The label is reset to its prompt whenever a discount bean arrives, and shows "no
                // discount" when none does.
                findViewById<AppCompatTextView>(R.id.tv_pay_order_min).text = "请选择"
            } else {
                findViewById<AppCompatTextView>(R.id.tv_pay_order_min).text = "暂无优惠"
            }
        })

        viewModel.loading.observe(this, {
            if (it) {
                showLoadingDialog()
            } else {
                dismissDialog()
            }
        })
        viewModel.consultOrderResult.observe(this, {
            // The order count read from the screen is passed along to the route. ConsultLockEvent
            // is then posted on the default EventBus and the activity finishes. A result without a
            // usable scheme leaves the screen open.
            if (it?.scheme != null && it.scheme?.isNotEmpty() == true && it.scheme != "null") {
                val map = mutableMapOf<String, Any>()
                map["fromPage"] = "ConsultOrderActivity"
                map["orderCount"] = findViewById<AppCompatTextView>(R.id.tv_order_num).text.toString()
                ConsultRouter.openUrl(this@ConsultOrderActivity, it.scheme!!, map)
                EventBus.getDefault().post(ConsultLockEvent())
                finish()
            }
        })

    }

    /**
     * The coupon request builds its total from servicePrice, so it relies on initView having
     * already parsed the query.
     */
    override fun loadData() {
        viewModel.getConsultDetail(doctorId)
        getCouponDetail()
    }

    override fun onRequestData() {
    }

    /**
     * Supplies the layout that holds every view ID looked up in this class.
     */
    override fun initLayout(): Int = R.layout.activity_consult_order

    /**
     * The dialog callback applies a choice only when title, price and type are all present. A new
     * price drops the coupon, reprices and relabels the type row.
     */
    @SuppressLint("SetTextI18n")
    private fun getService() {
        if (serviceList != null) {
            logic.showConsultTypeDialog(serviceList!!) { title, price, type ->
                if (!title.isNullOrEmpty() && price != null && !type.isNullOrEmpty()) {
                    findViewById<AppCompatTextView>(R.id.tv_consult_price).text = "￥ ${formatPrice(price)}"
                    findViewById<AppCompatTextView>(R.id.tv_service_type).text = title
                    serviceType = type
                    servicePrice = formatPrice(price).toDouble()
                    clearCouponAndReload()
                    setPrice()
                    changeServiceType()
                }
            }
        }
    }

    /**
     * The counter only reports the length; typing "hello" shows 5 out of 400, and nothing here
     * limits the input.
     */
    @SuppressLint("SetTextI18n")
    private fun setListener() {
        //监听问题描述输入框
        findViewById<AppCompatEditText>(R.id.et_problem).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    findViewById<AppCompatTextView>(R.id.tv_problem_count).text = "0/400字"
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_problem_count).text = "${s.length}/400字"
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        //咨询方式
        findViewById<AppCompatTextView>(R.id.tv_service_type).setOnClickListener {
            // Without a loaded list the request goes through viewModel.getServiceType; once the serviceTypeLiveData observer
            // gets a non-empty list it calls getService.
            if (serviceList.isNullOrEmpty()) {
                // The dialog appears only after the serviceTypeLiveData observer receives a
                // non-empty list.
                viewModel.getServiceType(serviceId)
            } else {
                getService()
            }
        }
        //交易劵
        findViewById<AppCompatTextView>(R.id.tv_pay_discount).setOnClickListener {
            // Requests coupons with showDialog set to true, so the dialog opens only once the
            // response arrives.
            getCouponDetail(true)
        }
    }

    /**
     * Shows the undiscounted order total, then the payable amount, and copies the payable amount
     * to the bottom button. Example: price 100 with a count of 2 gives 200.00. A type 2 discount
     * of 8 brings it to 160, and a 20 coupon leaves 140.00. Nothing is updated while servicePrice
     * is null.
     */
    @SuppressLint("SetTextI18n")
    private fun setPrice() {
        servicePrice?.let {
            val price = it * findViewById<AppCompatTextView>(R.id.tv_order_num).text.toString().toInt()
            findViewById<AppCompatTextView>(R.id.tv_pay_order_price).text = "￥ ${formatPrice(price)}"
            //获取真实要支付的价格
            realPayPrice = formatPrice(getCurrentPrice())
            findViewById<AppCompatTextView>(R.id.tv_pay_real_price).text = "￥ $realPayPrice"
            operateView?.setText("确认支付 ￥ $realPayPrice")
        }
    }

    /***
     * 获取需要支付的价格
     */
    private fun getCurrentPrice(): Double {
        // Multiplies the unit price by the count and applies the tenths multiplier only for a type
        // 2 bean with a non-null discount. The coupon amount is then subtracted once. Example: 50
        // × 3 × (9 / 10) − 10 = 125.0.
        servicePrice?.let {
            val num = findViewById<AppCompatTextView>(R.id.tv_order_num).text.toString().toInt()
            //当前购买的价格
            var nowPrice: Double
            //如果当前使用了长时程 并且是打折 进行计算
            if (mLongServiceDiscountBean != null && mUseLongDiscount &&
                mLongServiceDiscountBean!!.type == 2 && mLongServiceDiscountBean!!.discount != null
            ) {
                nowPrice = it * num * (mLongServiceDiscountBean!!.discount!! / 10f)
            } else if (mUseLongDiscount) {
                nowPrice = it * num
            } else {
                nowPrice = it * num
            }
            //再去减去优惠
            nowPrice -= discountPrice

            return nowPrice
        }
        return 0.0
    }

    /*** 展示交易券列表*/
    @SuppressLint("SetTextI18n")
    private fun showDiscountDialog() {
        // Reopens the dialog on the coupon whose recordId matches couponId. If no coupon matches,
        // or nothing is selected, it falls back to index 0. If several coupons match, the last one
        // wins.
        if (payCouponBean?.available?.isNotEmpty() == true) {
            if (!couponId.isNullOrEmpty()) {
                var isHasCanUse = false
                payCouponBean!!.available?.forEachIndexed { index, couponBean ->
                    if (!couponBean.recordId.isNullOrEmpty() && couponBean.recordId != "null") {
                        if (couponBean.recordId == couponId) {
                            discountPosition = index
                            isHasCanUse = true
                        }
                    }
                }
                if (!isHasCanUse) {
                    discountPosition = 0
                }
            } else {
                discountPosition = 0
            }
        } else {
            discountPosition = 0
        }

        // The selection callback stores the chosen coupon, its position and its amount, shows it
        // as a negative figure, and reprices.
        logic.showCouponDialog(null, payCouponBean, discountPosition) { coupon, position ->
            //使用优惠
            findViewById<AppCompatTextView>(R.id.tv_discount_bg).text = "已选一张"
            findViewById<AppCompatTextView>(R.id.tv_discount_bg).visibility = View.VISIBLE

            discountPosition = position
            selectedCoupon = coupon
            discountPrice = selectedCoupon!!.discountAmount
            findViewById<AppCompatTextView>(R.id.tv_pay_discount).text = "-" + " ￥ $discountPrice"
            couponId = coupon.recordId
            setPrice()
        }
    }


    /*** 没有优惠券*/
    private fun showNoCoupon() {
        // Hides the selected-coupon badge and greys out the discount text.
        findViewById<AppCompatTextView>(R.id.tv_discount_bg).text = ""
        findViewById<AppCompatTextView>(R.id.tv_discount_bg).visibility = View.GONE

        findViewById<AppCompatTextView>(R.id.tv_pay_discount).text = "暂无可用"
        findViewById<AppCompatTextView>(R.id.tv_pay_discount)
            .setTextColor(ResourcesCompat.getColor(this.resources, R.color.color_999999, null))
    }

    //改变长时程赠送内容提示费用相关
    @SuppressLint("SetTextI18n")
    private fun changeLongDiscountNum() {
        // The bonus lines appear only while the discount is on and the bonus count is positive.
        // With the discount off they are hidden and the count is zeroed.
        if (mUseLongDiscount) {
            if (mLongGiveNum > 0) {
                findViewById<AppCompatTextView>(R.id.tv_long_give_title).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_long_give_num).visibility = View.VISIBLE

                findViewById<AppCompatTextView>(R.id.tv_long_give_title).text = "[赠] $serviceTitle"
                findViewById<AppCompatTextView>(R.id.tv_long_give_num).text = "x$mLongGiveNum"
            } else {
                findViewById<AppCompatTextView>(R.id.tv_long_give_title).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_long_give_num).visibility = View.GONE
            }
        } else {
            findViewById<AppCompatTextView>(R.id.tv_long_give_title).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_long_give_num).visibility = View.GONE
            mLongGiveNum = 0
        }
    }

    //咨询服务类型修改
    @SuppressLint("SetTextI18n")
    private fun changeServiceType() {
        // Sets the type label. The notice and address rows are shown only for "offline", and the
        // address text is written only when it is neither empty nor "null".
        when (serviceType) {
            "audio" -> {
                findViewById<AppCompatTextView>(R.id.tv_service_type).text = "语音咨询"
                findViewById<AppCompatTextView>(R.id.tv_offline_hint).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_service_address).visibility = View.GONE
            }
            "video" -> {
                findViewById<AppCompatTextView>(R.id.tv_service_type).text = "视频咨询"
                findViewById<AppCompatTextView>(R.id.tv_offline_hint).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_service_address).visibility = View.GONE
            }
            "offline" -> {
                findViewById<AppCompatTextView>(R.id.tv_service_type).text = "面对面咨询"
                findViewById<AppCompatTextView>(R.id.tv_offline_hint).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_service_address).visibility = View.VISIBLE

                if (!address.isNullOrEmpty() && address != "null") {
                    findViewById<AppCompatTextView>(R.id.tv_service_address).text = "(咨询地点：" + address + ")"
                }
            }
        }
    }

    /**
     * Forgets the current coupon and requests the list again for the current total. Callers then
     * run setPrice, so the payable amount omits the coupon until a reply arrives.
     */
    private fun clearCouponAndReload() {
        selectedCoupon = null
        couponId = null
        discountPrice = 0.0
        getCouponDetail()
    }

    /***
     * 默认选中第一张可用优惠券
     */
    private fun enableDiscount(list: List<CouponBean>) {
        // Always applies list[0], so the caller must pass a non-empty list; the coupon observer
        // checks this first.
        findViewById<AppCompatTextView>(R.id.tv_discount_bg).text = "已选一张"
        findViewById<AppCompatTextView>(R.id.tv_discount_bg).visibility = View.VISIBLE
        discountPosition = 0

        selectedCoupon = list[0]
        selectedCoupon?.let {
            discountPrice = it.discountAmount
            findViewById<AppCompatTextView>(R.id.tv_pay_discount).text = "-" + " ￥ $discountPrice"
            couponId = it.recordId
        }
        setPrice()
    }

    /***
     *获取优惠券信息
     */
    private var showDialog = false

    /**
     * Builds the total used to ask for applicable coupons. It applies the long-discount multiplier
     * only for a type 2 bean. If the discount is on but the bean or its discount value is null,
     * totalPrice stays an empty string. The coupon amount is never subtracted here. The same
     * "20011" literal is also sent as businessId in the order.
     */
    private fun getCouponDetail(showDialog: Boolean = false) {
        if (superPosition != 1) return
        this.showDialog = showDialog
        // 计算当前需要支付的价格
        var totalPrice = ""

        servicePrice?.let {
            if (mUseLongDiscount) {
                mLongServiceDiscountBean?.let { bean ->
                    bean.discount?.let { discount ->
                        totalPrice =
                            if (bean.type == 2) {
                                formatPrice(
                                    findViewById<AppCompatTextView>(R.id.tv_order_num).text.toString().toInt() * it * (discount / 10f)
                                )
                            } else {
                                formatPrice(it * findViewById<AppCompatTextView>(R.id.tv_order_num).text.toString().toInt())
                            }
                    }
                }
            } else {
                totalPrice = formatPrice(it * findViewById<AppCompatTextView>(R.id.tv_order_num).text.toString().toInt())
            }
        }
        viewModel.getProductCouponDetail("20011", doctorId, totalPrice)
    }

    //格式化-目前为两位小数
    private fun formatPrice(price: Double): String {
        return DecimalFormat("0.00", DecimalFormatSymbols(Locale.ROOT)).format(price)

    }


    /**
     * Renames the order parameters to tracking keys and adds the prices and labels shown on
     * screen. A sex value of "1" maps to male and anything else to female.
     */
    private fun addPayEvent(parameters: Map<String, Any?>) {
        val map = HashMap<String, Any?>()
        parameters.forEach {
            when (it.key) {
                "doctorId" -> {
                    //咨询师id
                    map["counselor_id"] = it.value
                }

                "name" -> {
                    //咨询人姓名
                    map["consultant_name"] = it.value
                }

                "age" -> {
                    //咨询人年龄
                    map["consultant_age"] = it.value
                }

                "sex" -> {
                    //用户性别
                    map["consultant_sex"] = if (it.value == "1") {
                        "男"
                    } else {
                        "女"
                    }
                }

                "desc" -> {
                    //问题描述
                    map["problem_description"] = it.value
                }

                "emergencyContactPerson" -> {
                    //联系人
                    map["linkman_name"] = it.value
                }

                "emergencyContactPersonPhone" -> {
                    //联系人电话
                    map["mobile"] = it.value
                }

                "emergencyContactPersonRelation" -> {
                    //我和联系人关系
                    map["relationship"] = it.value
                }
            }
        }

        //服务单价
        map["service_unit_price"] = servicePrice

        //预定时间
        map["service_time"] = findViewById<AppCompatTextView>(R.id.tv_service_time).text.toString()

        //服务时长
        map["service_duration"] = serviceDuration

        //咨询方式
        map["service_method"] = findViewById<AppCompatTextView>(R.id.tv_service_type).text

        //咨询师名称
        map["counselor_name"] = counselorName

        //咨询地址 仅在面对面咨询生效，其他咨询不显示，也不传递
        if ("offline" == serviceType) {
            //咨询地址
            map["consult_address"] = address
        }

        //订单价格
        servicePrice?.let {
            // This is the count times the unit price, before any discount or coupon.
            map["order_price"] = it * findViewById<AppCompatTextView>(R.id.tv_order_num).text.toString().toInt()
        }

        //实付价格
        if (!realPayPrice.isNullOrEmpty() && realPayPrice != "null") {
            map["total_price"] = realPayPrice
        }

        //长时程套餐名称
        if (mUseLongDiscount) {
            // Records the text of the discount label as the package name.
            map["send_full_name"] = findViewById<AppCompatTextView>(R.id.tv_pay_order_min).text
        }

        //优惠券ID
        if (!couponId.isNullOrEmpty() && couponId != "null") {
            couponId?.let {
                map["coupon_id"] = it.trim()
            }
        }

        // Called right after createConsultOrder starts, so the event is tracked whether or not the
        // order succeeds.
        UrlTracker.trackEvent("OrderDetailsConfirmPayButtonClick", map)
    }


    /**
     * The activity's content frame, where the bottom action bar is overlaid.
     */
    private val rootView: FrameLayout by lazy {
        findViewById(android.R.id.content)
    }
    private var operateView: ConsultBottomOperateView? = null

    private var originUrl: String? = null

    private var commonParams: Map<String, String>? = null
    /**
     * Re-enables an existing bar still attached to rootView. Otherwise it builds a new bar pinned
     * to the bottom and wires its pay action.
     */
    private fun addOperateView() {
        if (operateView != null && operateView!!.parent == rootView) {
            operateView!!.setEnable(true)
        } else {
            val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM
            }
            operateView = ConsultBottomOperateView(this).setExtraAction(false) {
            }.setOperateAction(
                "确认支付",
                true,
                true
            ) {
                // When logic.checkOrderParams() returns null or an empty map, no order is created and no event is
                // tracked.
                logic.checkOrderParams()?.takeIf { paramsMap ->
                    paramsMap.isNotEmpty()
                }?.let { params ->

                    // 时间已确定时才传递 serviceTimeId
                    if (timeStandby == "0") {
                        // Params come from logic.checkOrderParams; the booking fields are added to
                        // the same mutable map before submitting.
                        params["serviceTimeId"] = timeId.toString()
                    }

                    params["doctorId"] = doctorId
                    params["serviceId"] = serviceId.toString()
                    params["serviceType"] = serviceType
                    params["businessId"] = "20011"

                    if (!couponId.isNullOrEmpty() && couponId != "null") {
                        params["couponId"] = couponId!!
                    }
                    // "1" requires both the discount flag and a loaded bean.
                    params["hasDiscount"] = if (mUseLongDiscount && mLongServiceDiscountBean != null) {
                        "1"
                    } else {
                        "0"
                    }
                    // Count and totalPrice are read at tap time, so they match what setPrice last
                    // displayed.
                    params["count"] = findViewById<AppCompatTextView>(R.id.tv_order_num).text.toString()
                    params["totalPrice"] = realPayPrice
                    showLoadingDialog()
                    viewModel.createConsultOrder(params)
                    addPayEvent(params)
                }
            }
            operateView?.setOperateBackground(R.drawable.shape_bg_consult_detail_btn_light)

            rootView.addView(operateView, layoutParams)
            // Pads the scroll view by the bar's measured height so the last rows are not hidden
            // behind it. The paddingBottom check applies this only while no bottom padding is set;
            // the listener stays registered.
            operateView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (findViewById<ScrollView>(R.id.sl_view).paddingBottom <= 0) {
                        findViewById<ScrollView>(R.id.sl_view).setPadding(0, 0, 0, operateView!!.measuredHeight)
                    }
                }
            })
        }
    }

    /**
     * Closes the dialogs opened through logic before the activity is torn down.
     */
    override fun onDestroy() {
        logic.dismissDialogs()
        super.onDestroy()
    }
}
