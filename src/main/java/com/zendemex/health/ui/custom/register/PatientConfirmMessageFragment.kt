/*
 * Shows a registration order for the patient to confirm before it is submitted. loadData asks the
 * view model for the order detail by id, and when that detail arrives a fixed-order list of
 * label/value rows is rebuilt inside ll_container. Tapping tv_next asks the view model to confirm
 * the same order. A confirm result carrying a usable scheme opens that scheme, broadcasts a close
 * event and finishes the host activity.
 */
package com.zendemex.health.ui.custom.register

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer

import com.ixrorel.basic.view.UIToast
import com.zendemex.health.R
import com.zendemex.health.base.IFragmentReplaceActivity
import com.zendemex.health.bean.DoctorRegisterConfirmBean
import com.zendemex.health.bean.DoctorRegisterOrderDetailBean
import com.zendemex.health.bean.PatientItemBean
import com.zendemex.health.framework.ui.IFragmentImpl
import com.zendemex.health.health_util.bus.RainDataBus
import com.zendemex.health.ui.custom.vm.PatientRegisterViewModel
import com.zendemex.health.widget.ContentInputView

import com.zendemex.base.common.constant.ArgKeys
import app.util3.ResourceUtils as ColorUtils
import app.util3.ScreenUtils2 as ScreenUtils
import com.zendemex.health.utils.ClickDebounceListener
import app.common.health.ui.utils.ShapeUtils
import app.consult.route.ConsultRouter

import java.text.DecimalFormat

/**
 * <p>
 * 挂号信息确认页面
 * </p>
 */
class PatientConfirmMessageFragment : IFragmentImpl<PatientRegisterViewModel>() {

    companion object {
        /**
         * Stores only the URL argument; the order id read in getSelfArguments comes from an
         * "orderId" argument that this factory does not set.
         */
        fun newInstance(url: String): PatientConfirmMessageFragment {
            val fragment = PatientConfirmMessageFragment()
            val bundle = Bundle()
            bundle.putString(ArgKeys.KEY_URL, url)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Order id used both for loading the detail and for confirming; it stays 0 when no "orderId"
     * argument is present.
     */
    private var mOrderId = 0L

    override fun getSelfArguments() {
        super.getSelfArguments()
        val id: Long = getArgumentValue("orderId", 0L)
        mOrderId = id
    }

    /**
     * Created on first row inflation rather than at construction, when the fragment has no context
     * yet.
     */
    private val mInflater: LayoutInflater by lazy {
        LayoutInflater.from(requireContext())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_patient_confirm_message
    }

    override fun initUi() {
        super.initUi()

        (this.activity as? IFragmentReplaceActivity)?.run {
            // The title is set only when the host is an IFragmentReplaceActivity; other hosts skip
            // this without error.
            this.setTitle2("确认信息")
        }
        val tvMsg: AppCompatTextView? = view?.findViewById(R.id.tv_confirm_message)
        tvMsg?.run {
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            setTextColor(ColorUtils.getColor(R.color.color_654EA3))
        }

        val tvNext: AppCompatTextView? = view?.findViewById(R.id.tv_next)
        tvNext?.run {
            // Each tap sends mOrderId to be confirmed; the result arrives through the
            // doctorRegisterConfirmBean observer below.
            setOnClickListener(ClickDebounceListener {
                viewModel.confirmDoctorRegisterOrderDetail(mOrderId)
            })
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initViewModelAction() {
        super.initViewModelAction()

        // Both this observer and the order-detail observer write tv_message, so whichever emits
        // last decides the text shown.
        viewModel.patientDetailBean.observe(this, Observer<PatientItemBean?> { itemModel ->
            if (itemModel == null) {
                return@Observer
            }

            val tvCType: AppCompatTextView? = view?.findViewById(R.id.tv_message)
            tvCType?.text = itemModel.name + " | " + itemModel.idCard
        })

        viewModel.doctorRegisterOrderDetailBean.observe(this, Observer<DoctorRegisterOrderDetailBean?> { registerBean ->

            addMessageView(registerBean)

        })

        viewModel.doctorRegisterConfirmBean.observe(this, Observer<DoctorRegisterConfirmBean?> {

            if (it == null) {
                return@Observer
            }
            val scheme = it.scheme
            // Besides null or empty, the literal text "null" counts as no scheme, so nothing is
            // opened and the page stays.
            if (scheme.isNullOrEmpty() || scheme == "null") {
                return@Observer
            }

            val params: MutableMap<String, Any> = LinkedHashMap()
            params["fromPage"] = "confirm_page"
            ConsultRouter.openUrl(this@PatientConfirmMessageFragment.activity, scheme, params)
            // Posts "close" to subscribers of the "close_event" channel, then finishes the host
            // activity after the scheme has been opened.
            RainDataBus.with<String>("close_event").post("close")
            this@PatientConfirmMessageFragment.activity?.finish()
        })
    }

    override fun loadData() {
        // The result is delivered to the doctorRegisterOrderDetailBean observer, which builds the
        // rows.
        viewModel.getDoctorRegisterOrderDetail(mOrderId)
    }


    @SuppressLint("SetTextI18n")
    private fun addMessageView(registerBean: DoctorRegisterOrderDetailBean?) {
        // A null detail leaves the existing rows and message untouched.
        if (registerBean == null) {
            return
        }

        val tvMsg: AppCompatTextView? = view?.findViewById(R.id.tv_message)
        tvMsg?.text =
            registerBean.patientName + " | " + registerBean.idCard

        val llContainer: LinearLayout? = view?.findViewById(R.id.ll_container)
        if (llContainer == null) {
            return
        }
        // Clearing first keeps rows from piling up when the detail is emitted more than once.
        llContainer.removeAllViews()
        // One params object, full width and 56 dp tall, is reused for every row. It is needed
        // because rows are inflated without a parent, so their XML layout params are dropped.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            ScreenUtils.dp2px(56f)
        )

        // When isFirstInterrogation() equals 1 the row shows 首诊; any other value, including 0,
        // shows 复诊.
        val typeView = createContentInputView(
            "就诊类型",
            if (registerBean.isFirstInterrogation() == 1) "首诊" else "复诊"
        )
        llContainer.addView(typeView, layoutParams)

        // Optional rows are added only when the field is non-empty and not the text "null". The
        // order of the calls here is the order of the rows on screen.
        if (!registerBean.interrogationHospital.isNullOrEmpty() && registerBean.interrogationHospital != "null") {
            val hospitalView = createContentInputView("就诊医院", registerBean.interrogationHospital!!)
            llContainer.addView(hospitalView, layoutParams)
        }

        if (!registerBean.interrogationAddress.isNullOrEmpty() && registerBean.interrogationAddress != "null") {
            val addressView =
                createCopyView("就诊地点", registerBean.interrogationAddress!!)
            llContainer.addView(addressView, layoutParams)
        }

        if (!registerBean.interrogationDeptName.isNullOrEmpty() && registerBean.interrogationDeptName != "null") {
            val deptView =
                createContentInputView("就诊科室", registerBean.interrogationDeptName!!)
            llContainer.addView(deptView, layoutParams)
        }

        if (!registerBean.doctorName.isNullOrEmpty() && registerBean.doctorName != "null") {
            val doctorView =
                createContentInputView("就诊医生", registerBean.doctorName!!)
            llContainer.addView(doctorView, layoutParams)
        }

        // The visit mode row is always shown with a fixed value and is not read from the order.
        val viewType = createContentInputView("就诊方式", "面对面问诊")
        llContainer.addView(viewType, layoutParams)

        if (!registerBean.interrogationTimeStr.isNullOrEmpty() && registerBean.interrogationTimeStr != "null") {
            val timeView =
                createContentInputView("就诊时间", registerBean.interrogationTimeStr!!)
            llContainer.addView(timeView, layoutParams)
        }

        // The fee row is added last and passes false for showLine, unlike every other row. For
        // example, an orderPrice of 12.5 becomes "12.50元".
        val pricePay = createContentInputView(
            "挂号费用",
            formatPrice(registerBean.orderPrice) + "元", false
        )
        llContainer.addView(pricePay, layoutParams)

    }

    private fun createContentInputView(
        title: String,
        content: String,
        showLine: Boolean = true
    ): ContentInputView {

        // With a null root the inflated view is not attached. The cast requires the layout's root
        // to be a ContentInputView, otherwise it throws ClassCastException.
        val view = mInflater.inflate(
            R.layout.item_patient_confirm_message,
            null
        ) as ContentInputView
        view.setContent(content)
        view.setTitle(title)
        view.showLine(showLine)

        return view
    }

    private fun createCopyView(title: String, content: String): View {
        val view =
            mInflater.inflate(R.layout.layout_patient_confirm_copy, null)
        val tvTitle: AppCompatTextView = view.findViewById(R.id.tv_title)
        // This id is looked up from the base module's R class rather than this module's.
        val tvContent: AppCompatTextView =
            view.findViewById(com.zendemex.base.R.id.tv_content)
        val tvCopy: AppCompatTextView = view.findViewById(R.id.tv_copy)

        tvTitle.text = title
        tvContent.text = content

        tvCopy.background = ShapeUtils.createRoundDrawable(ColorUtils.getColor(R.color.color_EEEEEE), 0, 0, 4f)
        // Copies the captured content as plain text labelled "Label", replacing the current
        // clipboard clip, then shows a toast.
        tvCopy.setOnClickListener {
            val cmb: ClipboardManager =
                requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText("Label", content))

            UIToast.show(context, "复制成功")
        }
        return view
    }

    /**
     * <p>
     * Double 转为 字符串
     * </p>
     */
    private fun formatPrice(price: Double): String {
        // Always gives two decimals and at least one integer digit: 0.5 gives "0.50" and 3 gives
        // "3.00". Extra digits are rounded using DecimalFormat's default half-even mode.
        return DecimalFormat("0.00").format(price)
    }


    override fun onDestroyView() {
        // Adds nothing beyond the base class behaviour.
        super.onDestroyView()
    }

}
