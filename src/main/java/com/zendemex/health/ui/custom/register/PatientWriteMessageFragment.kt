package com.zendemex.health.ui.custom.register

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.view.UIToast
import com.zendemex.health.R
import com.zendemex.health.base.IFragmentReplaceActivity
import com.zendemex.health.bean.PatientItemBean
import com.zendemex.health.framework.ui.IFragmentImpl
import com.zendemex.health.health_util.bus.RainDataBus
import com.zendemex.health.ui.custom.launcher.PatientResultContract
import com.zendemex.health.ui.custom.vm.PatientRegisterViewModel
import com.zendemex.base.common.constant.ArgKeys
import app.util2.AppContext
import app.util3.ResourceUtils as ColorUtils
import com.zendemex.health.utils.ClickDebounceListener
import com.zendemex.health.dialog.PatientDeleteDialog
import com.zendemex.health.dialog.factory.DialogFactory
import com.zendemex.health.common.helper.PhoneUtils as PhoneMaskUtils
import app.util3.ScreenUtils2 as ScreenUtils
import com.zendemex.health.support.util.DrawableUtils as ShapeHelper
import com.zendemex.health.common.helper.SpanHelper
import app.consult.route.ConsultRouter
import java.text.DecimalFormat

class PatientWriteMessageFragment : IFragmentImpl<PatientRegisterViewModel>() {

    private var patientId = 0
    private var doctorId = 0L
    private var deptId = 0
    private var firstPrice = 0.0
    private var secondPrice = 0.0

    private var hospitalName = ""
    private var address = ""
    private var deptName = ""
    private var doctorName = ""
    private var dayType = ""
    private var serviceTime = ""

    private var scheduleId = 0L

    private var interrogationTime = 0L

    private var orderId = 0L

    private var deleteDialog: PatientDeleteDialog? = null

    private val addPatientLauncher =
        registerForActivityResult(PatientResultContract(1)) {
            setUpPatient(it)
        }


    companion object {
        fun newInstance(url: String) = PatientWriteMessageFragment().apply {
            val args = Bundle()
            args.putString(ArgKeys.KEY_URL, url)
            arguments = args
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_patient_write_message


    override fun getSelfArguments() {
        super.getSelfArguments()
        doctorId = getArg("doctorId", 0L)
        deptId = getArg("", 0)
        deptName = getArg("", "")
        hospitalName = getArg("hospital", "")
        address = getArg("address", "")
        doctorName = getArg("doctorName", "")
        dayType = getArg("dayType", "")
        serviceTime = getArg("", "")
        scheduleId = getArg("scheduleId", 0L)
        interrogationTime = getArg("timeStamp", 0L)
    }


    override fun initUi() {
        super.initUi()
        (activity as? IFragmentReplaceActivity)?.setTitle2("")
        findViewById<AppCompatTextView>(R.id.tv_write_message)?.apply {
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            setTextColor(ColorUtils.getColor(R.color.color_654EA3))
        }
        findViewById<LinearLayout>(R.id.ll_select_patient)?.setOnClickListener(ClickDebounceListener(View.OnClickListener {
            addPatientLauncher.launch(null)
        }))
        findViewById<AppCompatEditText>(R.id.et_content)?.apply {
            background = ShapeHelper.createShape(
                Color.TRANSPARENT,
                ScreenUtils.dp2px(1f),
                ColorUtils.getColor(R.color.color_d8),
                8f
            )
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    updateNextButton()
                }

                override fun afterTextChanged(s: Editable?) {
                }

            })
        }

        findViewById<RadioButton>(R.id.rb_first)?.setOnCheckedChangeListener { _, _ -> updateNextButton() }
        findViewById<RadioButton>(R.id.rb_second)?.setOnCheckedChangeListener { _, _ -> updateNextButton() }

        findViewById<AppCompatTextView>(R.id.tv_next)?.setOnClickListener(ClickDebounceListener(View.OnClickListener {
            val content = findViewById<AppCompatEditText>(R.id.et_content)?.text
            if (content.isNullOrBlank()) {
                UIToast.show(AppContext.instance.getContext(), "")
                return@OnClickListener
            }
            if (content.toString().length < 10) {
                UIToast.show(AppContext.instance.getContext(), "症状描述最少10个字")
                return@OnClickListener
            }
            val isSelectedTwo = findViewById<RadioButton>(R.id.rb_second)?.isChecked == true
            if (isSelectedTwo) {
                showDeleteDialog()
            } else {
                submitOrder()
            }

        }))
    }

    private fun submitOrder() {
        val params = HashMap<String, String>()
        params.put("doctorId", doctorId.toString())
        params.put("patientId", patientId.toString())
        params.put("interrogationTime", interrogationTime.toString())
        params.put("dateType", dayType)
        val content = findViewById<AppCompatEditText>(R.id.et_content)
        params.put("description", content?.text.toString())
        val isFirst = findViewById<RadioButton>(R.id.rb_first)?.isChecked == true
        params.put("isFirstInterrogation", if (isFirst) "1" else "0")
        params.put("scheduleId", scheduleId.toString())
        params.put("interrogationDeptId", deptId.toString())
        if (orderId != 0L) {
            params.put("orderId", orderId.toString())
        }
        viewModel.addDoctorRegisterOrder(params)
    }

    private fun updateNextButton() {
        if (patientId <= 0) {
            findViewById<AppCompatTextView>(R.id.tv_next)?.isEnabled = false
            return
        }
        val isContentNotEmpty = !findViewById<AppCompatEditText>(R.id.et_content)?.text.isNullOrEmpty()
        val isSelected = findViewById<RadioButton>(R.id.rb_first)?.isChecked == true ||
                findViewById<RadioButton>(R.id.rb_second)?.isChecked == true
        if (isContentNotEmpty && isSelected) {
            findViewById<AppCompatTextView>(R.id.tv_next)?.isEnabled = true
        } else {
            findViewById<AppCompatTextView>(R.id.tv_next)?.isEnabled = false
        }
    }

    private fun showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = DialogFactory.showConfirmDialog(
                requireActivity(),
                PatientDeleteDialog.Params("", "", ""),
                {},
                {},
                cancelable = true
            ) {
                deleteDialog?.dismiss()
                submitOrder()
            }
        } else {
            if (deleteDialog?.isShowing == false) {
                deleteDialog?.show()
            }
        }
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        viewModel.registerPrice.observe(this) {
            if (it != null) {
                for (item in it) {
                    if (item.type != 3) {
                        continue
                    }
                    when (item.number) {
                        0 -> {
                            var content = "" + formatPrice(item.price) + ")"
                            secondPrice = item.price
                            findViewById<RadioButton>(R.id.rb_second)?.text =
                                SpanHelper.colorSpan(
                                    content,
                                    2,
                                    content.length,
                                    ColorUtils.getColor(R.color.color_999999)
                                )
                        }
                        1 -> {
                            var content = "" + formatPrice(item.price) + ")"
                            firstPrice = item.price
                            findViewById<RadioButton>(R.id.rb_first)?.text =
                                SpanHelper.colorSpan(
                                    content,
                                    2,
                                    content.length,
                                    ColorUtils.getColor(R.color.color_999999)
                                )
                        }
                    }
                }
            }
        }
        viewModel.doctorRegisterOrderBean.observe(this) {
            if (it != null) {
                orderId = it.orderId
                var url = "" + it.orderId + "&messageType=1"
                ConsultRouter.openUrl(activity, url)
            }
        }
        viewModel.noticeBean.observe(this) {
            showNoticeDialog(it)
        }

        RainDataBus.instance.with<String>("close_event").observeSticky(this, false) {
            Log.d("mylog","close_event-----")
            activity?.finish()
        }
    }

    override fun loadData() {
        viewModel.getDoctorRegisterPrice(doctorId)
        viewModel.getDoctorRegisterNotice()
    }


    private fun showNoticeDialog(items: List<String>?) {
        if (items.isNullOrEmpty()) {
            return
        }
        DialogFactory.showNoticeDialog(requireActivity(), items)
    }


    private fun setUpPatient(patient: PatientItemBean?) {
        if (patient != null) {
            patientId = patient.patientId
            val infoBuilder = StringBuilder()
            if (patient.name.isNullOrEmpty() || patient.name == "null") {
            } else if (patient.name?.length == 1) {
                infoBuilder.append("*")
            } else {
                infoBuilder.append("*").append(patient.name?.substring(1, patient.name?.length ?: 0))
            }
            infoBuilder.append(" ")
                .append(if (patient.gender == 1) "" else "")
                .append(" ")
                .append("${patient.age}")
                .append(" ")
            if (patient.mobile.isNullOrEmpty() || patient.mobile == "null") {
            } else {
                infoBuilder.append(PhoneMaskUtils.mask(patient.mobile))
            }
            findViewById<AppCompatTextView>(R.id.tv_add_patient)?.text = infoBuilder.toString()
            findViewById<AppCompatTextView>(R.id.tv_add_patient)?.setTextColor(
                ColorUtils.getColor(R.color.color_333333)
            )
            updateNextButton()
        }
    }

    private fun formatPrice(price: Double): String {
        val df = DecimalFormat("0.00")
        return df.format(price)
    }

    // Looked-up views are cached until the fragment's view is destroyed.
    private val cachedViews = HashMap<Int, View?>()
    override fun <T : View> findViewById(id: Int): T {
        var cachedView = cachedViews[id] as T?
        return if (cachedView == null) {
            cachedView = view?.findViewById<T>(id)
            cachedViews.put(id, cachedView)
            cachedView as T
        } else {
            cachedView
        }
    }

    private fun clearViewCache() {
        cachedViews.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
