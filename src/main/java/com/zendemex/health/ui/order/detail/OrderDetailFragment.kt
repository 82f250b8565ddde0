package com.zendemex.health.ui.order.detail

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.config.BaseGlobalConfig
import app.util2.DisplayUtils
import com.zendemex.health.R
import com.zendemex.health.account.AccountManager
import com.zendemex.health.bean.EntryItemBean
import com.zendemex.health.bean.OrderDetailBean
import com.zendemex.health.bean.OrderStatusDetail
import com.zendemex.health.bean.SimpleDeptItemBean
import app.shared.core.support.context.AppHolder
import app.util3.ResourceUtils as ColorUtils
import com.zendemex.health.support.util.DrawableUtils as DrawableHelper
import com.zendemex.health.common.helper.PhoneUtils
import app.util3.ScreenUtils2 as ScreenUtils
import com.zendemex.health.common.helper.SpanHelper
import com.ixrorel.basic.utils.TimeUtils
import com.zendemex.health.data.bean.ButtonVoItem
import com.zendemex.health.data.bean.SimpleSelectBean
import com.zendemex.health.dialog.EvaluateDialog
import com.zendemex.health.dialog.PatientDeleteDialog
import com.zendemex.health.dialog.SimpleBottomSelectDialog
import com.zendemex.health.dialog.factory.DialogFactory
import com.zendemex.health.dialog.helper.DialogHelper
import com.zendemex.health.event.OrderEvent
import com.zendemex.health.event.PayResultToOwner
import com.zendemex.health.framework.ui.IFragment
import app.consult.route.ConsultRouter
import com.zendemex.health.ui.custom.widget.MedicineItemView
import com.zendemex.health.ui.order.vm.OrderViewModel
import com.zendemex.health.ui.order.widget.ConsultOrderServiceItemView
import com.zendemex.health.ui.order.widget.GiftOrderContentItemView
import com.zendemex.health.utils.ClickDebounceListener
import com.zendemex.health.utils.SpUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.DecimalFormat

class OrderDetailFragment : IFragment<OrderViewModel>() {

    private var callDialog: SimpleBottomSelectDialog? = null
    private val orderIdLazy: Lazy<Long> = lazy {
        getArgumentValue(ARG_ORDER_ID, 0L).toString().toLong()
    }
    private val businessIdLazy: Lazy<Int> = lazy {
        (getArgumentValue(ARG_BUSINESS_ID, 0)).toString().toInt()
    }
    private var deleteOrderDialog: PatientDeleteDialog? = null
    private var evaluateDialog: EvaluateDialog? = null
    private var orderDetailBean: OrderDetailBean? = null
    private var countDownTimer: CountDownTimer? = null

    companion object {

        const val ARG_ORDER_ID = "orderId"
        const val ARG_BUSINESS_ID = "businessId"

        fun create(path: String): OrderDetailFragment =
            OrderDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(BaseGlobalConfig.ArgKeys.PATH, path)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        registerEventBus = true
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.fragment_order_detail

    override fun onDestroyView() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderEvent(event: OrderEvent) {
        if(event.type == 4) {
            loadData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPayResultEvent(event: PayResultToOwner) {
        if (event.isSuccess && event.payType == 1) {
            loadData()
        }
    }

    override fun initUi() {
        super.initUi()
        requireView().findViewById<LinearLayout>(R.id.ll_title).setPadding(0, DisplayUtils.getStatusBarHeight(requireContext()), 0, 0)
        requireView().findViewById<AppCompatImageView>(R.id.iv_order_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                countDownTimer?.cancel()
                requireActivity().finish()
            }
        })
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        viewModel.orderDetailBean.observe(this, Observer{
            setOrderData(it)
        })

        viewModel.evaluationResult.observe(this, Observer {
            evaluateDialog?.dismiss()
            if(it) {
                EventBus.getDefault().post(OrderEvent(orderDetailBean!!.orderId, orderDetailBean!!.businessId, 1))
                loadData()
            }
        })
        viewModel.remindConfirmResult.observe(this, Observer {
            if(it) {
                EventBus.getDefault().post(OrderEvent(orderDetailBean!!.orderId, orderDetailBean!!.businessId, 2))
                loadData()
            }
        })
        viewModel.refundResult.observe(this, Observer {
            if(it) {
                EventBus.getDefault().post(OrderEvent(orderDetailBean!!.orderId, orderDetailBean!!.businessId, 3))
                loadData()
            }
        })
        viewModel.deleteOrderResult.observe(this, Observer {
            if(it) {
                EventBus.getDefault().post(OrderEvent(orderDetailBean!!.orderId, orderDetailBean!!.businessId, 0))
                activity?.finish()
            }
        })
        viewModel.refundScheme.observe(this, Observer {
            ConsultRouter.openUrl(requireActivity(), it)
        })
    }

    override fun loadData() {
        viewModel.getOrderDetailByUser(getOrderId(), getBusinessId())
    }

    override fun isLogin(doIt: Boolean): Boolean {
       return AccountManager.getInstance().isLogin()
    }

    private fun setOrderData(it: OrderDetailBean?) {
        orderDetailBean = it
        it?.let {
            addButton(it.buttonVoList)
            addOrderFlow(it.entryList)
            addOrderStatusView(it.orderStatusResponseList)
            refreshOrderTitle()
            when (getBusinessId()) {
                1000001, 1000002, 1000009 -> {
                    showCourseInfo(it)
                }
                1000003, 1000004, 1000005 -> {
                    setInquiryOrderData(it)
                }
                1000006 -> {
                    setPrescriptionOrderData(it)
                }
                1000007 -> {
                    showConsultOrderData(it)
                }
                1000011 -> {
                    setRegisterOrderData(it)
                }
            }
        }
    }

    @SuppressLint("")
    private fun showCourseInfo(bean: OrderDetailBean) {
        requireView().findViewById<LinearLayout>(R.id.ll_order_course)?.visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.tv_course_num).text = "${bean.number}"
        val tvCoursePrice = "${formatPrice(bean.orderPrice)}"
        if (!bean.serviceName.isNullOrEmpty() && bean.serviceName != "null") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_course_name).text = bean.serviceName
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_course_price).text =
            SpanHelper.colorSpan(tvCoursePrice, 3, tvCoursePrice.length, ColorUtils.getColor(R.color.color_ff4444))

        requireView().findViewById<SimpleDraweeView>(R.id.sdv_course_header)?.setImageURI(bean.avatar)
        if(1000009 == getBusinessId()) {
            if (!bean.giftSubOrderResponses.isNullOrEmpty()) {
                requireView().findViewById<View>(R.id.v_big_gift).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_gift_wrapper).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_gift_content_wrapper).removeAllViews()
                bean.giftSubOrderResponses.forEachIndexed { index, giftSubBean ->
                    val itemView = GiftOrderContentItemView(requireActivity())
                        .showBottom(index == bean.giftSubOrderResponses.size - 1)
                        .setData(giftSubBean, bean.orderStatus!=0)
                    requireView().findViewById<LinearLayout>(R.id.ll_gift_content_wrapper).addView(itemView)
                }
            }
        }
    }

    /**
     * 咨询
     */
    @SuppressLint("")
    private fun showConsultOrderData(bean: OrderDetailBean) {
        requireView().findViewById<LinearLayout>(R.id.ll_order_consult).visibility = View.VISIBLE
        if (!bean.doctorName.isNullOrEmpty() && bean.doctorName != "null") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_consult_name).text = bean.doctorName
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_consult_num).text = "${bean.number}"
        if (!bean.serviceName.isNullOrEmpty() && bean.serviceName != "null") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_consult_desc_name).text = bean.serviceName
        }
        if (!bean.patientName.isNullOrEmpty() && bean.patientName != "null") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_consult_user_name).text = "${bean.patientName}"
        }
        if (!bean.description.isNullOrEmpty() && bean.description != "null") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_consult_time).text = bean.description
        }
        requireView().findViewById<SimpleDraweeView>(R.id.sdv_consult_header).setImageURI(bean.avatar)
        val tvConsultPrice = "${formatPrice(bean.orderPrice)}"
        requireView().findViewById<AppCompatTextView>(R.id.tv_consult_price).text = SpanHelper.colorSpan(tvConsultPrice, 3, tvConsultPrice.length, ColorUtils.getColor(R.color.color_FF5050))
        if (!bean.subConsultOrderResponses.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.v_consult).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_consult_service_wrapper).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_consult_order_wrapper).removeAllViews()
            bean.subConsultOrderResponses.forEachIndexed { index, consultOrderResponse ->
                val itemView = ConsultOrderServiceItemView(requireActivity())
                    .showBottom(index == bean.subConsultOrderResponses.size - 1)
                    .setData(consultOrderResponse, index)
                requireView().findViewById<LinearLayout>(R.id.ll_consult_order_wrapper).addView(itemView)
            }
        }

    }

    private fun addRegisterOrderFlow(entryList: List<EntryItemBean>?) {
        requireView().findViewById<LinearLayout>(R.id.ll_register_flow).removeAllViews()
        if (entryList.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_register_flow).visibility = View.GONE
            return
        }
        requireView().findViewById<LinearLayout>(R.id.ll_register_flow).visibility = View.VISIBLE
        val mInflater = LayoutInflater.from(requireContext())
        entryList.forEachIndexed { index, bean ->
            if(bean.status == 14){
                val text = bean.text
                if (!text.isNullOrEmpty() && text != "null") {
                    val mRegisterHintView = mInflater.inflate(R.layout.layout_order_flow_register_hint, null)
                    val llRegisterWrapper = mRegisterHintView.findViewById<LinearLayout>(R.id.ll_register_out_wrapper)
                    val llRegisterContent = mRegisterHintView.findViewById<LinearLayout>(R.id.ll_register_hint_wrapper)
                    llRegisterWrapper.background = DrawableHelper.createRoundDrawable(ColorUtils.getColor(R.color.color_F9), 0, 0, 8f)
                    val contentList = text.split("&")
                    llRegisterContent.removeAllViews()
                    contentList.forEachIndexed { index, s ->
                        val create = createTextView(s)
                        val params = LinearLayout.LayoutParams(-1, -2)
                        if(index !=0){
                            params.topMargin = ScreenUtils.dp2px(20f)
                        }
                        llRegisterContent.addView(create,params)
                    }
                    val params = LinearLayout.LayoutParams(-1, -2)
                    params.topMargin = -ScreenUtils.dp2px(10f)
                    requireView().findViewById<LinearLayout>(R.id.ll_register_flow).addView(mRegisterHintView,params)
                }
            }else{
                val mRegisterFlowView = mInflater.inflate(R.layout.layout_order_flow_register_text, null)
                val tvTitle = mRegisterFlowView.findViewById<AppCompatTextView>(R.id.tv_title)
                val tvContent = mRegisterFlowView.findViewById<AppCompatTextView>(R.id.tv_content)
                val vDivider = mRegisterFlowView.findViewById<View>(R.id.v_divider)
                val tvCopy = mRegisterFlowView.findViewById<AppCompatTextView>(R.id.tv_copy)
                tvCopy.background = DrawableHelper.createRoundDrawable(ColorUtils.getColor(R.color.color_EEEEEE), 0, 0, 4f)
                if (!bean.title.isNullOrEmpty() && bean.title != "null") {
                    tvTitle.text = bean.title
                }
                if (!bean.text.isNullOrEmpty() && bean.text != "null") {
                    tvContent.text = bean.text
                }
                if(bean.status==5){
                    tvCopy.visibility = View.VISIBLE
                    tvContent.maxLines = 1
                }else{
                    tvCopy.visibility = View.GONE
                }
                tvCopy.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val clipboard: ClipboardManager =requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip: ClipData = ClipData.newPlainText("Label", bean.text)
                        clipboard.setPrimaryClip(clip);
                        UIToast.show(context, "")
                    }
                })
                if(index+1 < entryList.size){
                    if(entryList[index+1].status == 14){
                        vDivider.visibility=View.INVISIBLE
                    }else if(index==entryList.size-1){
                        vDivider.visibility=View.INVISIBLE
                    }else{
                        vDivider.visibility=View.VISIBLE
                    }
                }else if(index==entryList.size-1){
                    vDivider.visibility=View.INVISIBLE
                }else{
                    vDivider.visibility=View.VISIBLE
                }
                val params = LinearLayout.LayoutParams(-1, -2)
                requireView().findViewById<LinearLayout>(R.id.ll_register_flow).addView(mRegisterFlowView,params)
            }
        }
    }

    @SuppressLint("")
    private fun setRegisterOrderData(bean: OrderDetailBean) {
        requireView().findViewById<LinearLayout>(R.id.ll_order_register).visibility = View.VISIBLE
        if (!bean.doctorName.isNullOrEmpty() && bean.doctorName != "null") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_register_doctor_name).text = bean.doctorName
        }
        if (!bean.serviceName.isNullOrEmpty() && bean.serviceName != "null") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_register_good_name).text = bean.serviceName
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_register_good_num).text = "${bean.number}"
        requireView().findViewById<SimpleDraweeView>(R.id.sdv_register_doctor_header).setImageURI(bean.avatar)
        val tvRegisterPrice = "${formatPrice(bean.orderPrice)}"
        requireView().findViewById<AppCompatTextView>(R.id.tv_register_good_price).text =
            SpanHelper.colorSpan(tvRegisterPrice, 3, tvRegisterPrice.length, ColorUtils.getColor(R.color.color_FF5050))
        val patientSb = StringBuilder()
        if (!bean.patientName.isNullOrEmpty() && bean.patientName != "null") {
            patientSb.append(bean.patientName)
            patientSb.append("  ")
        }
        if (bean.patientSex == 1) {
            patientSb.append("")
            patientSb.append("  ")
        } else {
            patientSb.append("")
            patientSb.append("  ")
        }
        patientSb.append("${bean.patientAge}" + "")
        requireView().findViewById<AppCompatTextView>(R.id.tv_register_name).text = "$patientSb"
        val mobile = bean.mobile
        if (!mobile.isNullOrEmpty() && mobile != "null") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_register_mobile).text = PhoneUtils.maskPhone(mobile)
        }
        addRegisterOrderFlow(bean.registrationEntryList)
    }

    /**
     * 处方
     */
    @SuppressLint("")
    private fun setPrescriptionOrderData(b: OrderDetailBean) {
        requireView().findViewById<LinearLayout>(R.id.ll_order_prescription).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.tv_prescription).text = "${b.prescriptionCode}"
        requireView().findViewById<AppCompatTextView>(R.id.tv_look_prescription)
            .setOnClickListener(ClickDebounceListener(View.OnClickListener {
                ConsultRouter.openUrl(requireActivity(), b.scheme)
            }))
        if (b.drugList.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.v_medicine_divider).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_medicine_wrapper).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.v_medicine_divider).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_medicine_wrapper).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_medicine).removeAllViews()
            b.drugList.forEachIndexed { index, bean ->
                requireView().findViewById<LinearLayout>(R.id.ll_medicine)
                    .addView(MedicineItemView(requireContext()).setData(bean, index != b.drugList.size - 1) {
                        ConsultRouter.openUrl(requireActivity(), bean.drugDetailScheme)

                    })
            }
            requireView().findViewById<AppCompatTextView>(R.id.tv_real_pay_price).text = "${formatPrice(b.orderPrice)}"
        }
    }

    /**
     * 问诊
     */
    @SuppressLint("")
    private fun setInquiryOrderData(bean: OrderDetailBean) {
        requireView().findViewById<LinearLayout>(R.id.ll_order_inquiry).visibility = View.VISIBLE
        if (!bean.doctorName.isNullOrEmpty() && bean.doctorName != "null") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_doctor_name).text = bean.doctorName
        }
        if (!bean.serviceName.isNullOrEmpty() && bean.serviceName != "null") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_good_name).text = bean.serviceName
        }
        if (!bean.description.isNullOrEmpty() && bean.description != "null") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_good_message_first).text = bean.description
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_good_num).text = "${bean.number}"
        requireView().findViewById<SimpleDraweeView>(R.id.sdv_doctor_header).setImageURI(bean.avatar)
        val tvGoodPrice = "${formatPrice(bean.orderPrice)}"
        requireView().findViewById<AppCompatTextView>(R.id.tv_good_price).text =
            SpanHelper.colorSpan(tvGoodPrice, 3, tvGoodPrice.length, ColorUtils.getColor(R.color.color_FF5050))
        val patientSb = StringBuilder()
        if (!bean.patientName.isNullOrEmpty() && bean.patientName != "null") {
            patientSb.append("${bean.patientName}")
            patientSb.append("  ")
        }
        if (bean.patientSex == 1) {
            patientSb.append("")
            patientSb.append("  ")
        } else {
            patientSb.append("")
            patientSb.append("  ")
        }
        patientSb.append("${bean.patientAge}" + "")
        requireView().findViewById<AppCompatTextView>(R.id.tv_patient_name).text = "$patientSb"
        val mobile = bean.mobile
        if (!mobile.isNullOrEmpty() && mobile != "null") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_patient_mobile).text = PhoneUtils.maskPhone(mobile)
        }
    }

    private fun refreshOrderTitle() {
        orderDetailBean?.let {
            val s = it.orderStatusName
            if (!s.isNullOrEmpty() && s != "null") {
                requireView().findViewById<AppCompatTextView>(R.id.tv_order_title).text =  s
            }
            if (it.orderStatus == 0 || it.orderStatus == 1) {
                startCountdown(orderDetailBean!!.startTime, it.orderStatus)
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tv_order_count_down).visibility = View.GONE
            }
        }
    }

    private fun addOrderFlow(bean: List<EntryItemBean>?) {
        requireView().findViewById<LinearLayout>(R.id.ll_order_flow).removeAllViews()
        if (bean.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_flow_wrapper).visibility = View.GONE
            return
        }
        requireView().findViewById<LinearLayout>(R.id.ll_flow_wrapper).visibility = View.VISIBLE
        val mInflater = LayoutInflater.from(requireContext())
        bean.forEach {
            val mFlowView = mInflater.inflate(R.layout.layout_order_flow, null)
            val tvTitle = mFlowView.findViewById<AppCompatTextView>(R.id.tv_title)
            val tvContent = mFlowView.findViewById<AppCompatTextView>(R.id.tv_content)
            val tvCopy = mFlowView.findViewById<AppCompatTextView>(R.id.tv_copy)
            tvCopy.background = DrawableHelper.createRoundDrawable(ColorUtils.getColor(R.color.color_EEEEEE), 0, 0, 4f)
            if (!it.title.isNullOrEmpty() && it.title != "null") {
                tvTitle.text = it.title
            }
            if (!it.text.isNullOrEmpty() && it.text != "null") {
                tvContent.text = it.text
            }
            if(it.status == 5){
                tvCopy.visibility = View.VISIBLE
            }else{
                tvCopy.visibility = View.GONE
            }
            tvCopy.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val clipboard: ClipboardManager =requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip: ClipData = ClipData.newPlainText("Label", it.text)
                    clipboard.setPrimaryClip(clip);
                    UIToast.show(context, "")
                }
            })
            val params = LinearLayout.LayoutParams(-1, -2)
            requireView().findViewById<LinearLayout>(R.id.ll_order_flow).addView(mFlowView, params)
        }

    }

    private fun timeToString(leftTime: Long, orderStatus: Int): String {
        val leftDay = TimeUtils.toHours(leftTime)
        var mss = leftTime - leftDay * 60 * 60 * 1000
        var minute: Long = 0 //计算相差分钟数
        if (mss > 0) {
            minute = TimeUtils.toMinutes(mss)
        }
        mss = mss - minute * 60 * 1000
        var second: Long = 0
        if (mss > 0) {
            second = TimeUtils.toSeconds(mss)
        }
        val builder = StringBuilder(16)
        if (orderStatus == 0) {
            builder.append("")
        } else {
            builder.append("").append(leftDay).append("")
        }
        builder.append(minute).append('分')
            .append(second).append("")
        return builder.toString()
    }

    @SuppressLint("")
    private fun addOrderStatusView(bean: List<OrderStatusDetail>?) {
        requireView().findViewById<LinearLayout>(R.id.ll_order_status).removeAllViews()
        if (bean.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_order_status).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_order_status).visibility = View.VISIBLE
            val mInflater = LayoutInflater.from(requireContext())
            val mMaxWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(32f)) / bean.size
            var mStatusWidth = mMaxWidth
            if (bean.size <= 3) {
                mStatusWidth = ScreenUtils.dp2px(80f)
            }
            bean.forEachIndexed { index, it ->
                val mStatusView = mInflater.inflate(R.layout.layout_order_status_change, null)
                val tvTitle = mStatusView.findViewById<AppCompatTextView>(R.id.tv_title)
                val ivOrderStatusNow = mStatusView.findViewById<AppCompatImageView>(R.id.iv_order_status_now)
                val ivOrderStatusCurrent = mStatusView.findViewById<AppCompatImageView>(R.id.iv_order_status_current)
                val ivLineLeft = mStatusView.findViewById<AppCompatImageView>(R.id.iv_line_left)
                val ivLineRight = mStatusView.findViewById<AppCompatImageView>(R.id.iv_line_right)
                val tvOrderStatusTime = mStatusView.findViewById<AppCompatTextView>(R.id.tv_order_status_time)
                if (index == 0) {
                    ivLineLeft.visibility = View.INVISIBLE
                } else {
                    ivLineLeft.visibility = View.VISIBLE
                    if (it.isSelect == 0) {
                        ivLineLeft.setImageResource(R.drawable.app_order_status_empty_line)
                    } else {
                        ivLineLeft.setImageResource(R.drawable.shape_order_line_pass)
                    }
                }
                if (index == bean.size - 1) {
                    ivLineRight.visibility = View.INVISIBLE
                } else {
                    ivLineRight.visibility = View.VISIBLE
                    if (index + 1 <= bean.size - 1) {
                        if (bean[index+1].isSelect == 0) {
                            ivLineRight.setImageResource(R.drawable.app_order_status_empty_line)
                        } else {
                            ivLineRight.setImageResource(R.drawable.shape_order_line_pass)
                        }
                    }
                }
                when (it.isSelect) {
                    0 -> {          //  未来
                        ivOrderStatusCurrent.visibility = View.GONE
                        ivOrderStatusNow.visibility = View.VISIBLE
                        ivOrderStatusNow.setImageResource(R.drawable.app_order_status_future)
                    }
                    1 -> {          //  已完成
                        ivOrderStatusCurrent.visibility = View.GONE
                        ivOrderStatusNow.visibility = View.VISIBLE
                        ivOrderStatusNow.setImageResource(R.drawable.app_order_status_pass)
                    }
                    2 -> {          //  当前
                        ivOrderStatusCurrent.visibility = View.VISIBLE
                        ivOrderStatusNow.visibility = View.GONE
                        ivOrderStatusCurrent.setImageResource(R.drawable.app_order_status_current)
                    }
                    3 -> {          //  关闭
                        ivOrderStatusCurrent.visibility = View.VISIBLE
                        ivOrderStatusNow.visibility = View.GONE
                        ivOrderStatusCurrent.setImageResource(R.drawable.app_order_status_close)
                    }
                }
                if (!it.statusName.isNullOrEmpty() && it.statusName != "null") {
                    tvTitle.text = it.statusName
                }
                if (!it.date.isNullOrEmpty() && it.date != "null") {
                    tvOrderStatusTime.text = it.date
                    tvOrderStatusTime.visibility = View.VISIBLE
                }
                val params = LinearLayout.LayoutParams(-2, -2)
                params.width = mStatusWidth
                requireView().findViewById<LinearLayout>(R.id.ll_order_status).addView(mStatusView, params)
            }
        }
    }

    /**
     * 添加操作按钮
     */
    private fun addButton(vos: List<ButtonVoItem>?) {
        requireView().findViewById<LinearLayout>(R.id.ll_operate).removeAllViews()
        if (vos.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_operate).visibility = View.GONE
            requireView().findViewById<View>(R.id.v_divider).visibility = View.GONE
            return
        }
        requireView().findViewById<LinearLayout>(R.id.ll_operate).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.v_divider).visibility = View.VISIBLE
        vos.forEachIndexed { index, b ->
            val layoutParams = LinearLayout.LayoutParams(ScreenUtils.dp2px(84f), ScreenUtils.dp2px(33f))
            if (index != vos.size - 1) {
                layoutParams.rightMargin = ScreenUtils.dp2px(8f)
            }
            requireView().findViewById<LinearLayout>(R.id.ll_operate).addView(createSimpleButton(b), layoutParams)
        }
    }

    private fun createSimpleButton(b: ButtonVoItem): AppCompatTextView {
        val buttonView = AppCompatTextView(requireContext())
        buttonView.gravity = Gravity.CENTER
        buttonView.textSize = 12f
        buttonView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        buttonView.setOnClickListener(ClickDebounceListener(View.OnClickListener { _: View? ->
            if (b.isEnable == 0) {
                if (!b.scheme.isNullOrEmpty() && b.scheme != "null") {
                    ConsultRouter.openUrl(requireActivity(), b.scheme, mutableMapOf<String, Any>().apply {
                        put("fromPage", "")
                    })
                }
                if (b.scheme.isNullOrEmpty() || b.scheme == "null") {
                    dealSpecialScheme(null, b.functionType)
                }
            }
        }))
        var txtColor = 0
        var borderColor = 0
        var backgroundColor = 0
        var borderWidth: Int = 0

        if (!b.textColor.isNullOrEmpty() && b.textColor != "null") {
            txtColor = Color.parseColor(b.textColor)
            buttonView.setTextColor(txtColor)
        }
        if (!b.backgroundColor.isNullOrEmpty() && b.backgroundColor != "null") {
            backgroundColor = Color.parseColor(b.backgroundColor)
        }
        if (!b.borderColor.isNullOrEmpty() && b.borderColor != "null") {
            borderColor = Color.parseColor(b.borderColor)
        }
        if (borderColor != 0) {
            borderWidth = 4
        }
        if (!b.text.isNullOrEmpty() && b.text != "null") {
            buttonView.text = b.text
        }
        buttonView.background = DrawableHelper.createRoundDrawable(backgroundColor, borderWidth, borderColor, 8f)
        return buttonView
    }

    /**
     * 特殊处理本地功能
     * 函数类型 1订单评价、2催确认、3删除订单、4拨打电话、5确认收货、7删除订单
     */
    private fun dealSpecialScheme(scheme: String?, type: Int) {
        when(type){
            1 -> {
                showEvaluationDialog()
            }
            2 -> {
                viewModel.remindConfirm(orderDetailBean!!.orderId.toString(), orderDetailBean!!.businessId.toString())
            }
            3 -> {
                showDeleteOrderDialog()
            }
            4 -> {
                showCallDialog()
            }
            5 -> {
                viewModel.confirmReceipt(orderDetailBean!!.orderId)
            }
            7 -> {
                viewModel.deleteOrderById(orderDetailBean!!.orderId, orderDetailBean!!.businessId)
            }
        }
    }

    private fun showCallDialog() {
        callDialog?.let {
            it.show()
        } ?: kotlin.run {
            callDialog = DialogFactory.showSelectDialog(
                requireActivity(),
                SimpleSelectBean(0, listOf(SimpleDeptItemBean(0, BaseGlobalConfig.LocalRemoteConfig.HOT_LINE, 0)))) {
                    if(SpUtils.get(AppHolder.getApplication(), "key_refuse_call_phone", false).toString().toBoolean() && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ToastUtils.show(AppHolder.getApplication(), "您已拒绝了拨打电话的权限，如需使用请前往设置授权", 1)
                    }else{
                        callPhoneLauncher.launch(arrayOf(Manifest.permission.CALL_PHONE))
                    }
                }
        }
    }

    private fun showEvaluationDialog() {
        if(this.orderDetailBean == null) return
        evaluateDialog?.let {
            if (!it.isShowing) {
                it.showAgain()
            }
        } ?: kotlin.run {
            evaluateDialog = DialogHelper.showEvaluateDialog(requireActivity(), { score: String, content: String ->
                if (content.isEmpty()) {
                    UIToast.show(AppHolder.getApplication()!!, "")
                } else {
                    viewModel.evaluationOrder(
                        orderDetailBean!!.doctorId.toString(),
                        orderDetailBean!!.orderId.toString(),
                        score,
                        content,
                        "60705",
                        orderDetailBean!!.businessId.toString()
                    )
                }
            })
        }
    }

    private fun showDeleteOrderDialog() {
        deleteOrderDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        } ?: kotlin.run {
            deleteOrderDialog = DialogFactory.showConfirmDialog(
                requireActivity(), PatientDeleteDialog.Params("", "", ""), {
                    deleteOrderDialog!!.dismiss()
                }, {
                    viewModel.deleteOrder(orderDetailBean!!.orderId, orderDetailBean!!.businessId.toString())
                    deleteOrderDialog!!.dismiss()
                }
            )
        }
    }

    private fun createTextView(text: String): View {
        return AppCompatTextView(requireContext()).apply {
            textSize = 13f
            setTextColor(ColorUtils.getColor(R.color.color_666666))
            setLineSpacing(ScreenUtils.dp2pxF(2f),1.1f)
            setText(text)
        }
    }

    private fun startCountdown(endTime: Long, orderStatus: Int) {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
        if (endTime <= System.currentTimeMillis()) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_order_count_down)?.visibility = View.GONE
            return
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tv_order_count_down)?.visibility = View.VISIBLE
        }

        val timeSub = endTime - System.currentTimeMillis()
        countDownTimer = object : CountDownTimer(timeSub, 1000) {
            override fun onFinish() {
                view?.findViewById<AppCompatTextView>(R.id.tv_order_count_down)?.text = "您的订单已自动关闭"
                view?.findViewById<AppCompatTextView>(R.id.tv_order_count_down)?.visibility = View.GONE
            }

            override fun onTick(millisUntilFinished: Long) {
                view?.findViewById<AppCompatTextView>(R.id.tv_order_count_down)?.text = timeToString(millisUntilFinished, orderStatus)
            }
        }
        countDownTimer!!.start()
    }

    private fun callPhone(phone: String) {
        val intent = Intent(Intent.ACTION_CALL)
        val data = Uri.parse("" + phone)
        intent.data = data
        startActivity(intent)
    }
    private fun formatPrice(orderPrice: Double): String {
        val df = DecimalFormat("0.00")
        return df.format(orderPrice)
    }
private val callPhoneLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        if (it.entries.all { entry -> entry.value }) {
            callPhone(BaseGlobalConfig.LocalRemoteConfig.HOT_LINE)
        } else {
            SpUtils.put(AppHolder.getApplication(), "key_refuse_call_phone", true)
            ToastUtils.show(AppHolder.getApplication()!!, "没有拨打电话的权限")
        }
    }
    private fun getBusinessId() = businessIdLazy.value

    private fun getOrderId() = orderIdLazy.value
}
