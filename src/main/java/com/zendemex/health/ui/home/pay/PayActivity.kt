/*
 * Runs a checkout screen for one of five order kinds, chosen by the "tag" extra. It loads price
 * details, applies a coupon and submits a payment order. initView reads the intent ids. Every
 * onResume shows a loading dialog and calls getOrderInfoData. Its success runs setView, which sets
 * originPrice and the pay methods, then either getCouponListData or the order's own discount, and
 * each path ends in calcPrice. gotoPay posts the order, and responsePayResult either opens
 * PayResultActivity for free orders or starts WxPayTool or ZfbPayTool by payCode. Once isCommit is
 * true, orderId ties later detail and submit requests to the existing order.
 */
package com.zendemex.health.ui.home.pay

import f.u.c.z.g0.pay.PayAction
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.view.Button
import com.zendemex.base.view.ImageButton
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.GiftPackBean
import com.zendemex.health.bean.PayCouponBean
import com.zendemex.health.bean.PayInfoBean
import com.zendemex.health.bean.PaymentEntityListBean
import com.zendemex.health.bean.PickWineEntity

import app.common.AppConstants
import app.health.util.StringUtils
import app.util2.UrlTracker
import app.util2.setTextStyle
import app.util2.toPrice1
import app.util2.toStringPrice
import com.zendemex.health.adapter.PickWinePayTypeAdapter
import app.dialog.CouponDialog
import com.zendemex.health.dialog.GiftPackDialog
import app.http.task.ParsedTask
import app.health.router.ActivityRouter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayActivity : IActivity() {

    companion object {
        // 单个商品支付入口
        fun start(context: Context, contentId: String, tag: String) {
            // The caller picks the tag, and no doctor, plan or count extras are written, so
            // initView leaves mDoctorId, planIdStr and mCount at their empty defaults.
            val intent = Intent(context, PayActivity::class.java)
            intent.putExtra("contentId", contentId)
            intent.putExtra("tag", tag)
            context.startActivity(intent)
        }

        // 医生服务支付入口
        fun startForDoctorService(context: Context, contentId: String, doctorId:String, serviceType:String, planIds:String) {
            // The tag is fixed to PAY_TYPE_THREE, the only tag under which initView reads
            // mServiceType and planIdStr; planIds is passed on unchanged as planIdStr.
            val intent = Intent(context, PayActivity::class.java)
            intent.putExtra("contentId", contentId)
            intent.putExtra("mDoctorId", doctorId)
            intent.putExtra("mServiceType", serviceType)
            intent.putExtra("planIdStr", planIds)
            intent.putExtra("tag", AppConstants.PAY_TYPE_THREE)
            context.startActivity(intent)
        }

        // 倾诉支付入口
        fun startForDoctorCount(context: Context, contentId: String, doctorId:String,  count:String) {
            // The tag is fixed to PAY_TYPE_FOUR, under which initView reads mDoctorId and mCount;
            // count travels as a string and is sent as is to the details and order endpoints.
            val intent = Intent(context, PayActivity::class.java)
            intent.putExtra("contentId", contentId)
            intent.putExtra("mDoctorId", doctorId)
            intent.putExtra("mCount", count)
            intent.putExtra("tag", AppConstants.PAY_TYPE_FOUR)
            context.startActivity(intent)
        }
    }

    override fun initLayout(): Int = R.layout.activity_pay

    /**
     * originPrice minus discountPrice, recomputed only by calcPrice; gotoPay uses it to decide
     * whether a payment method must be chosen.
     */
    private var totalPrice = 0.0
    /**
     * Coupon record behind the current discount; a null, empty or "0" value keeps it out of both
     * the order request and the tracking event.
     */
    private var recordId: String? = null
    private var mRecordName: String? = null
    /**
     * Index into the coupon response's available list; it survives coupon reloads and is reset to
     * 0 when it falls out of range.
     */
    private var choosePosition = 0
    private val payAdapter: PickWinePayTypeAdapter by lazy { PickWinePayTypeAdapter(this) }
    private val couponDialog: CouponDialog by lazy { CouponDialog(this) }
    private val mGiftPackDialog: GiftPackDialog by lazy { GiftPackDialog(this) }
    /**
     * Holds the payment tool built in responsePayResult, so the object stays referenced after
     * pay() is called.
     */
    private var payUtil: PayAction? = null
    /**
     * True once an order exists: from an orderId extra, a result from PayResultActivity, or a
     * submitted order. It makes detail and submit requests send orderId, though tag one's details
     * request always sends albumId.
     */
    private var isCommit = false

    private var orderId = ""

    private var mContentId: String? = null                      //内容ID：课程ID、量表ID等
    private var mTag:String? = null                             //支付类型

    private var unpaid = false

    /**
     * Left empty; loading happens in onResume, so details are fetched again each time the screen
     * comes back to the foreground.
     */
    override fun onRequestData() {

    }

    override fun initView() {
        mTag = intent.getStringExtra("tag")
        // An orderId extra means the order already exists; for tag one that id also becomes
        // mContentId, which getOrderInfoData sends as albumId and gotoPay as contentId.
        if (intent.getStringExtra("orderId") != null) {
            orderId = intent.getStringExtra("orderId")!!
            isCommit = true
            if (mTag == AppConstants.PAY_TYPE_ONE){//课程支付
                mContentId = orderId
            }
        }
        // Intent ids are read only for a new order; for an existing order setView fills them from
        // the details response.
        if(!isCommit){
            if (intent.getStringExtra("contentId") != null) {
                mContentId = intent.getStringExtra("contentId")
            }
            if (mTag == AppConstants.PAY_TYPE_THREE){
                if (intent.getStringExtra("mDoctorId") != null) {
                    mDoctorId = intent.getStringExtra("mDoctorId")!!
                }
                if (intent.getStringExtra("mServiceType") != null) {
                    mServiceType = intent.getStringExtra("mServiceType")!!
                }

                if (intent.getStringExtra("planIdStr") != null) {
                    planIdStr = intent.getStringExtra("planIdStr")!!
                }
            }else if (mTag == AppConstants.PAY_TYPE_FOUR){
                if (intent.getStringExtra("mDoctorId") != null) {
                    mDoctorId = intent.getStringExtra("mDoctorId")!!
                }
                if (intent.getStringExtra("mCount") != null) {
                    mCount = intent.getStringExtra("mCount")!!
                }

            }
        }
        val localListView:ListView = findViewById(R.id.pv_pay_type)
        localListView.setAdapter(payAdapter)
        payAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(rowId: Int, view: View?, position: Int) {
                // Exactly one entry ends up with isDefault "1" and its payCode is taken; the next
                // setView replaces the list and payCode with the server's defaults.
                mPayTypeList?.let {
                    for (i: Int in 0..it.size - 1) {
                        var data = it.get(i)
                        data.isDefault = "0"
                        it.set(i, data)
                    }
                    it.get(position).isDefault = "1"
                    payCode = mPayTypeList.get(position).payCode
                    payAdapter.setData(it)
                }
            }

        })
        findViewById<Button>(R.id.btn_goto_pay).setOnClickListener {
            gotoPay()
        }
        findViewById<RelativeLayout>(R.id.rl_coupon).setOnClickListener {
            // The arrow is made invisible when the order already carries a coupon record or is tag
            // five, and then the picker does not open.
            if (findViewById<AppCompatImageView>(R.id.iv_arr).visibility == View.INVISIBLE) return@setOnClickListener
            couponDialog.setData(null, datalist, choosePosition)
            couponDialog.show()
        }
        // A picked coupon replaces the discount: type 1 uses discount, other types discountAmount.
        // For example, discountAmount 20 on originPrice 99 gives a total of 79.
        couponDialog.setActionCallback { data, index ->
            choosePosition = index
            discountPrice = if (data.type == 1) {
                data.discount
            } else {
                data.discountAmount
            }

            recordId = data.recordId
            mRecordName = data.name
            calcPrice()
        }
    }


    /**
     * Last coupon response, handed to the dialog both here and on tap; it stays null until a
     * coupon request succeeds with a body.
     */
    private var datalist: PayCouponBean? = null
    /**
     * Chosen in setView from discountStatus; it is also sent as the price when listing coupons.
     */
    private var originPrice = 0.0// 原价
    /**
     * Subtracted by calcPrice; it comes from the chosen coupon or, for an order with a record,
     * from the server's discountAmount.
     */
    private var discountPrice = 0.0
    private var planIdStr = ""
    private var mCount = ""

    /**
     * Recomputes totalPrice and refreshes all price views and the button together, so it must run
     * after any change to originPrice or discountPrice; for example, 99.0 minus 20.0 shows 79.0 on
     * both the total and the button.
     */
    private fun calcPrice() {
        totalPrice = originPrice - discountPrice
        findViewById<AppCompatTextView>(R.id.tv_price).setTextStyle(this)
        findViewById<AppCompatTextView>(R.id.tv_price).toPrice1(originPrice)
        findViewById<AppCompatTextView>(R.id.tv_discount_price).setTextStyle(this)
        findViewById<AppCompatTextView>(R.id.tv_discount_price).text =
            "- ¥ ${toStringPrice(discountPrice)}"
        findViewById<AppCompatTextView>(R.id.tv_total_price).setTextStyle(this)
        findViewById<AppCompatTextView>(R.id.tv_total_price).toPrice1(totalPrice)
        findViewById<Button>(R.id.btn_goto_pay).text =
            "确认支付¥${toStringPrice(totalPrice)}"
    }


    /**
     * Lists coupons valid for this product at originPrice, so it must run after setView has set
     * that price; tags one and two key on mContentId, while tags three and four key on mDoctorId.
     */
    private fun getCouponListData() {
        var businessId = "20014"
        var productId: String? = null
        when (mTag) {
            AppConstants.PAY_TYPE_ONE -> {
                businessId = "20014"
                productId = mContentId
            }
            AppConstants.PAY_TYPE_TWO -> {
                businessId = "20013"
                productId = mContentId
            }
            AppConstants.PAY_TYPE_THREE -> {
                businessId = "20011"
                productId = mDoctorId
            }
            AppConstants.PAY_TYPE_FOUR -> {
                businessId = "20012"
                productId = mDoctorId
            }
        }
        val task = ParsedTask<PayCouponBean>(
            "/coupon/getProductionCoupons",
            PayCouponTypeToken().type
        )
        task.addParams("businessId", "$businessId")
        task.addParams("price", "${originPrice}")
        task.addParams("productId", "$productId")
        disposables.add(
            HttpTool.start(task, object : Response<PayCouponBean> {
                override fun onSuccess(bean: PayCouponBean?) {
                    // The chosen coupon (the first by default) is applied, matching the index handed
                    // to the dialog. A null bean or an empty available list shows "¥ 0" instead.
                    datalist = bean
                    if (datalist != null) {
                        findViewById<AppCompatTextView>(R.id.tv_discount_number).visibility =
                            View.VISIBLE
                        val dataList = datalist!!.available
                        if (choosePosition !in 0 until (dataList?.size ?: 0)) choosePosition = 0
                        couponDialog!!.setData(null, datalist, choosePosition)
                        if (dataList.isNullOrEmpty()) {
                            findViewById<AppCompatTextView>(R.id.tv_discount_number).visibility =
                                View.GONE
                            findViewById<AppCompatTextView>(R.id.tv_discount_price).text = "¥ 0"
                        } else {
                            var data = datalist!!.available?.get(choosePosition)
                            data?.let {
                                discountPrice = if (it.type == 1) {
                                    it.discount
                                } else {
                                    it.discountAmount
                                }
                                recordId = it.recordId
                                mRecordName = it.name
                            }
                        }
                    } else {
                        findViewById<AppCompatTextView>(R.id.tv_discount_number).visibility =
                            View.GONE
                        findViewById<AppCompatTextView>(R.id.tv_discount_price).text = "¥ 0"
                    }
                    calcPrice()
                }

                // On failure the coupon count is hidden and the total is recomputed with whatever
                // discountPrice already holds.
                override fun onFailure(code: Int, message: String?) {
                    findViewById<AppCompatTextView>(R.id.tv_discount_number).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tv_discount_price).text = "¥ 0"
                    calcPrice()
                }
            })
        )
    }

    /**
     * 获取订单详情
     */
    private fun getOrderInfoData() {
        var api: String = "/cms/order/getPayDetails"
        // Each tag has its own details endpoint; an unmatched tag keeps the course endpoint set
        // above.
        when (mTag) {
            AppConstants.PAY_TYPE_ONE -> {
                api = "/cms/order/getPayDetails"
            }
            AppConstants.PAY_TYPE_TWO -> {
                api = "/scale/order/getPayDetails"
            }
            AppConstants.PAY_TYPE_THREE -> {
                api = "/zendemex/consultOrder/getPayDetails"
            }
            AppConstants.PAY_TYPE_FOUR -> {
                api = "/zendemex/talk/getPayDetails"
            }
            AppConstants.PAY_TYPE_FIVE -> {
                api = "/activity/order/getPayDetails"
            }
        }
        val task = ParsedTask<PayInfoBean>(
            api,
            PayInfoTypeToken().type
        )
        // An existing order is looked up by orderId, except tag one, which always sends albumId. A
        // new tag-five order sends no id parameter at all.
        if (mTag != AppConstants.PAY_TYPE_ONE && isCommit) {
            task.addParams("orderId", orderId)
        } else {
            when (mTag) {
                AppConstants.PAY_TYPE_ONE -> {
                    task.addParams("albumId", mContentId)
                }
                AppConstants.PAY_TYPE_TWO -> {
                    task.addParams("scaleId", mContentId)
                }
                AppConstants.PAY_TYPE_THREE -> {
                    task.addParams("doctorId", mDoctorId)
                    task.addParams("serviceType", mServiceType)
                    task.addParams("planIdStr", planIdStr)
                }
                AppConstants.PAY_TYPE_FOUR -> {
                    task.addParams("doctorId", mDoctorId)
                    task.addParams("count", mCount)
                }
            }
        }
        disposables.add(
            HttpTool.start(task, object : Response<PayInfoBean> {
                override fun onSuccess(bean: PayInfoBean?) {
                    dismissDialog()
                    // setView runs before the branch below because it sets originPrice, which
                    // getCouponListData sends and calcPrice subtracts from.
                    bean?.let {
                        setView(it)
                    }
                    // Without a coupon record on the order, and outside tag five, the coupon list
                    // decides the discount. Otherwise the order's own discountAmount and record
                    // are used, and hiding the arrow keeps the picker closed.
                    if (bean?.recordId.isNullOrEmpty() && mTag != AppConstants.PAY_TYPE_FIVE) {
                        getCouponListData()
                    } else {
                        discountPrice = bean?.discountAmount ?: 0.0
                        recordId = bean?.recordId
                        mRecordName = bean?.name.toString()
                        findViewById<AppCompatTextView>(R.id.tv_discount_number).visibility =
                            View.GONE
                        findViewById<AppCompatImageView>(R.id.iv_arr).visibility =
                            View.INVISIBLE
                        calcPrice()
                    }
                    if (mTag == AppConstants.PAY_TYPE_FIVE) { //活动
                        findViewById<RelativeLayout>(R.id.rl_coupon).visibility = View.GONE
                    }
                }

                override fun onFailure(code: Int, message: String?) {
                    dismissDialog()
                    UIToast.show(this@PayActivity, message)
                    // Code 500 closes the screen after the toast; any other failure leaves it open
                    // with the previous values.
                    if (code==500){
                        finish()
                    }
                }
            })
        )
    }

    private var payCode: String = ""
    private var mDoctorId:String = ""   //医生ID
    private var mServiceType:String = "" //服务类型
    /**
     * 支付
     */
    private fun gotoPay() {
        // A payment method is required only while something is owed: with totalPrice at 0 or
        // below, an empty payCode gets through.
        if (this.payCode.isEmpty() && totalPrice > 0) {
            ToastUtils.show(this, "请选择支付方式")
            return
        }
        showLoadingDialog()

        var api:String = "/cms/order/savePayCmsOrder"
        var businessId:String? = null
        var businessName:String = ""
        var businessType:String = ""
        // Parameter name under which mContentId is sent; it stays "contentId" for tags four and
        // five and is an empty name for tag three.
        var paidMoneyTitle:String = "contentId"
        // Tag five changes only the endpoint, so its business id stays null and its name and type
        // stay empty in the tracking event.
        when (mTag) {
            AppConstants.PAY_TYPE_ONE -> {
                api = "/cms/order/savePayCmsOrder"
                businessName = findViewById<AppCompatTextView>(R.id.tv_title).text.toString()
                businessId  = mContentId
                businessType = "课程"
                paidMoneyTitle = "contentId"
            }
            AppConstants.PAY_TYPE_TWO -> {
                api = "/scale/order/createPayScaleOrder"
                businessName = findViewById<AppCompatTextView>(R.id.tv_title).text.toString()
                businessId  = mContentId
                businessType = "测评"
                paidMoneyTitle = "scaleId"
            }
            AppConstants.PAY_TYPE_THREE -> {
                api = "/zendemex/consultOrder/savePayCmsOrder"
                businessName = findViewById<AppCompatTextView>(R.id.tv_classnum).text.toString()
                businessId  = mDoctorId
                businessType = "咨询"
                paidMoneyTitle = ""
            }
            AppConstants.PAY_TYPE_FOUR -> {
                api = "/zendemex/talk/savePayCmsOrder"
                businessName = findViewById<AppCompatTextView>(R.id.tv_classnum).text.toString()
                businessId  = mDoctorId
                businessType = "倾诉"
            }
            AppConstants.PAY_TYPE_FIVE -> {
                api = "/activity/order/toPay"
            }
        }
        // The business id and type are written into the shared AppConstants fields channel and
        // authToken before the request is sent.
        AppConstants.channel = businessId
        AppConstants.authToken = businessType
        /** 神策 */
        val hashMap: MutableMap<String, Any?> = HashMap()
        // Any payCode other than wxpay and alipay, including an empty one for a free order, is
        // tracked as 其它.
        when (payCode) {
            "wxpay" -> {
                hashMap["pay_type"] = "微信"
            }
            "alipay" -> {
                hashMap["pay_type"] = "支付宝"
            }
            else-> {
                hashMap["pay_type"] = "其它"
            }
        }
        hashMap["business_id"] = businessId
        hashMap["business_name"] = businessName
        hashMap["business_type"] = businessType
        hashMap["original_order_price"] = originPrice
        hashMap["preferential_amount"] = discountPrice
        hashMap["order_paid_amount"] = totalPrice
        // The coupon id is trimmed here only; the order request below sends recordId untrimmed.
        if (!recordId.isNullOrEmpty() && recordId != "0") hashMap["coupon_id"] = recordId!!.trim()
        UrlTracker.trackEvent("ConfirmPaymentButtonClick", hashMap)
        val task = ParsedTask<PickWineEntity>(
            api,
            PickWineTypeToken().type
        )
        task.addParams("payCode", payCode)
        task.addParams(paidMoneyTitle, mContentId)
        task.addParams("source", "10000")
        // A committed orderId is added so the request refers to the existing order rather than
        // only to the content.
        if (!recordId.isNullOrEmpty() && recordId != "0") task.addParams("recordId", "$recordId")
        if (StringUtils.isNotEmpty(orderId) && isCommit) task.addParams("orderId", orderId)
        // Tags three and four also send the doctor fields, which setView may have replaced from
        // the details response.
        if (mTag == AppConstants.PAY_TYPE_THREE){
            task.addParams("doctorId", mDoctorId)
            task.addParams("serviceType", mServiceType)
            task.addParams("planIdStr", planIdStr)
        }else if (mTag == AppConstants.PAY_TYPE_FOUR){
            task.addParams("doctorId", mDoctorId)
            task.addParams("count", mCount)
        }
        disposables.add(HttpTool.start(task, object : Response<PickWineEntity> {
            // Closes the loading dialog opened at the start of gotoPay.
            override fun onWillComplete(code: Int) {
                dismissDialog()
                unpaid = true
            }
            override fun onSuccess(entity: PickWineEntity?) {
                entity?.let {
                    responsePayResult(it)
                }
            }

            override fun onFailure(code: Int, message: String?) {
                if (code==404){
                    UIToast.show(this@PayActivity, message)
                }else{
                    UIToast.show(this@PayActivity, message)
                }
            }
        }))
    }

    /**
     * Backs the pay-method list view; setView rebuilds it from each details response.
     */
    private var  mPayTypeList: MutableList<PaymentEntityListBean> = mutableListOf()
    /**
     * Request code 111 is the one used when opening PayResultActivity for free orders. A result of
     * 222 carrying an orderId marks the order as existing, so the following onResume fetches it by
     * id.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 111 && resultCode == 222) {
            if (data?.getStringExtra("orderId")!=null){
                orderId = data.getStringExtra("orderId")!!
                isCommit = true
            }
        }
    }

    /**
     * Details are fetched again on every resume, including after returning from a payment screen,
     * so prices, coupon and pay methods follow the server each time.
     */
    override fun onResume() {
        super.onResume()
        showLoadingDialog()
        getOrderInfoData()
    }

    /**
     * Finishes the screen when an EventBusBean of type 10010 is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        if (eventBusBean.type == 10010){
            finish()
        }
    }

    /**
     * 支付响应
     */
    private fun responsePayResult(entity: PickWineEntity) {
        //保存，结算页面展示
        AppConstants.latitude = originPrice
        // The original price, discount and total are copied into the AppConstants fields latitude,
        // longitude and balance before any payment starts.
        AppConstants.longitude = discountPrice
        AppConstants.balance = totalPrice
        AppConstants.unreadCount = 0
        // The new orderId is stored both in AppConstants.token and in orderId, and isCommit is
        // set, so later detail and submit requests send this order's id.
        AppConstants.token = entity.orderId
        AppConstants.deviceId = mDoctorId
        orderId = entity.orderId
        isCommit = true
        // Requires mTag to be non-null; it is copied for the result screen's type_key.
        AppConstants.version = mTag!!

        // freeStatus 1 skips the payment tools and opens PayResultActivity directly with request
        // code 111, whose result onActivityResult reads.
        if (entity.freeStatus == 1) {
            ActivityRouter.getInstance().put("orderid",  AppConstants.token)
                .put("doctorId", AppConstants.deviceId)
                .put("type_key", AppConstants.version)
                .put("pay_code", "其他")
                .put("pay_start", 0).navigate(
                    this, PayResultActivity::class.java, 111, false
                )
        } else {
            // Any other payCode starts no payment tool.
            when (payCode) {
                "wxpay" -> {
                    // Without wxpayReturn nothing is launched; otherwise its six fields go to
                    // WxPayTool in this order.
                    entity.wxpayReturn?.let {
                        payUtil = WxPayTool(this).addPrarm(
                            it.appid,
                            it.partnerid,
                            it.prepayid,
                            it.noncestr,
                            it.timestamp,
                            it.sign
                        )
                        (payUtil as WxPayTool?)?.pay()
                    }
                }
                "alipay" -> {
                    // An empty alipayReturn returns from the whole method, which also skips the
                    // tag-three event below.
                    if (entity.alipayReturn.isNullOrEmpty()) return
                    payUtil = ZfbPayTool(
                        this,
                        entity.alipayReturn
                    )
                    (payUtil as ZfbPayTool).pay()
                }
            }
        }
        // Tag-three orders post this event right after payment is started, before any result is
        // known.
        if (mTag == AppConstants.PAY_TYPE_THREE){
            EventBus.getDefault().post(
                EventBusBean(
                    10023,
                    AppConstants.PAY_TYPE_THREE
                )
            )
        }
    }

    /**
     * 设置View展示
     */
    private fun setView(bean: PayInfoBean) {
        // For an existing order the ids come from the server, so later coupon and submit requests
        // use them; tag one keeps its current mContentId.
        if (isCommit){
            when (mTag) {
                AppConstants.PAY_TYPE_ONE -> {
                }
                AppConstants.PAY_TYPE_TWO -> {
                    mContentId = bean.scaleId
                }
                AppConstants.PAY_TYPE_THREE -> {
                    mDoctorId = bean.doctorId
                    planIdStr = bean.planIdStr
                    mServiceType = bean.serviceType
                }
                AppConstants.PAY_TYPE_FOUR -> {
                    mDoctorId = bean.doctorId
                    mCount = bean.count
                    mContentId = bean.contentId
                }
            }
        }

        // discountStatus chooses the base price: 0 or an unknown value uses price, 1 uses the
        // server's discountPrice, and 2 gives 0.0. For example, price 99 and discountPrice 59 with
        // status 1 give originPrice 59.
        originPrice = when (bean.discountStatus) {
            0 -> {
                bean.price
            }
            1 -> {
                bean.discountPrice
            }
            2 -> {
                0.0
            }
            else -> {
                bean.price
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_prompt).text = bean.message
        // Only the first cover image is shown.
        if (!bean.covers.isNullOrEmpty()) {
            findViewById<SimpleDraweeView>(R.id.iv_school).setImageURI(bean.covers.get(0).image)
        }

        findViewById<AppCompatTextView>(R.id.tv_title).text = bean.title
        when (mTag) {
            AppConstants.PAY_TYPE_ONE -> {
                findViewById<AppCompatTextView>(R.id.tv_classnum).text = "共${bean.classesNum}节课"
            }
            AppConstants.PAY_TYPE_TWO -> {
                findViewById<AppCompatTextView>(R.id.tv_classnum).text =
                    "${bean.subjectNum}道精选题"
            }
            AppConstants.PAY_TYPE_THREE -> {
                findViewById<AppCompatTextView>(R.id.tv_classnum).text = "${bean.nickName}"
            }
            AppConstants.PAY_TYPE_FOUR -> {
                findViewById<AppCompatTextView>(R.id.tv_classnum).text = "${bean.nickName}"
            }
            // Tag five hides the class count, shows the right icon and builds a gift pack list
            // that opens in a dialog on title tap.
            AppConstants.PAY_TYPE_FIVE -> {
                findViewById<AppCompatTextView>(R.id.tv_classnum).visibility = View.GONE
                findViewById<ImageButton>(R.id.iv_right).visibility = View.VISIBLE
                val giftPackList:MutableList<GiftPackBean> = mutableListOf()
                // Albums are added before scales, each with a subtitle built from its class count
                // or test count.
                if (!bean.activityGiftPackResponse?.albumList.isNullOrEmpty()) { //课程
                    bean.activityGiftPackResponse?.albumList?.forEach { album ->
                        giftPackList.add(GiftPackBean(album.title, "共${album.classesNum}节课",  album.covers))
                    }
                }
                if (!bean.activityGiftPackResponse?.scaleList.isNullOrEmpty()) { //测评
                    bean.activityGiftPackResponse?.scaleList?.forEach { scale ->
                        giftPackList.add(GiftPackBean(scale.title, "共${scale.testNum}人测试",  scale.covers))
                    }
                }
                // The listener captures this giftPackList, so each details reload installs a
                // freshly built list.
                findViewById<LinearLayout>(R.id.ll_title_content).setOnClickListener {
                    mGiftPackDialog.setData(giftPackList)
                    mGiftPackDialog.show()
                }
            }
        }



        // The list is rebuilt from the response. payCode takes the last entry marked "1" and keeps
        // its previous value when none is marked.
        mPayTypeList.clear()
        bean.paymentEntityList.forEach {
            if (it.isDefault == "1") {
                payCode = it.payCode
            }
            mPayTypeList.add(it)
        }
        payAdapter.setData(mPayTypeList)
    }

}
