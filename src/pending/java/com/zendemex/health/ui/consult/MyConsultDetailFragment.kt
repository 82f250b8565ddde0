/*
 * Shows the details of one consultation order and lets the user join it, call the emergency
 * contact or change its appointment time. getSelfArguments reads the order id, status and
 * fromType. loadData asks the view model for the detail, and each emitted bean is drawn by
 * setUpData. For status 1 it also starts a one-second CountDownTimer that updates the
 * remaining-time label and enables the action button near the start time. A successful time reset,
 * or a RefreshConsultListAndDetailEvent for the same order, reloads the detail. loadData cancels
 * the running timer first, so each load builds a timer for the new start time.
 */
package com.zendemex.health.ui.consult

import app.dialog.NoticeDialog

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.health.R
import com.zendemex.health.bean.MyConsultDetailBean
import com.zendemex.health.bean.SimpleDeptItemBean
import com.zendemex.health.bean.event.ConsultOrderChangeEvent
import com.zendemex.health.data.bean.SimpleSelectBean
import com.zendemex.health.dialog.IConsultServiceCalendarDialog
import com.zendemex.health.framework.ui.IFragment
import com.zendemex.health.ui.consult.vm.ConsultViewModel
import com.zendemex.health.widget.ContentInputView

import com.zendemex.health.utils.ClickDebounceListener
import com.zendemex.health.utils.SpUtils
import com.zendemex.health.dialog.SimpleBottomSelectDialog
import app.dialog.SimpleAlertDialog
import com.zendemex.health.dialog.factory.DialogFactory
import dialog.helper.DialogHelper
import f.w.c.n.RefreshConsultListAndDetailEvent
import com.zendemex.health.common.helper.SpanHelper
import app.util3.ResourceUtils as ColorUtils
import com.ixrorel.basic.utils.TimeUtils
import app.shared.core.support.context.AppHolder
import f.w.c.z.ARouterUtils
import com.zendemex.health.account.AccountManager
import com.zendemex.base.common.constant.ArgKeys

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyConsultDetailFragment : IFragment<ConsultViewModel>() {

    /**
     * Read from the "fromType" argument; only the value 0 shows the tv_order button for an order
     * in status 1.
     */
    private var fromType: Int = 0
    private var orderId = ""
    /**
     * Starts as the "status" argument, but setUpData overwrites it with orderStatus as text, so
     * later getConsultDetail and resetMyConsultTime calls send the latest status.
     */
    private var status = ""
    /**
     * Stays null until the first successful lookup in findViewById creates it.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Built once, on the first showCall. Later taps only show it again, so it keeps the number it
     * was built with.
     */
    private var callDialog: SimpleBottomSelectDialog? = null
    /**
     * doctorId and contentId stay at 1 until a bean carries non-null values. They are only passed
     * to the calendar dialog.
     */
    private var doctorId: Long = 1L
    private var contentId: Long = 1L
    private var orderStatus = 3

    /**
     * Latest bean from consultDetail. Every handler that reads it does nothing while it is still
     * null.
     */
    private var detailBean: MyConsultDetailBean? = null
    private var confirmModifyDialog: SimpleAlertDialog? = null
    private var serviceModifyDialog: NoticeDialog? = null
    private var calendarDialog: IConsultServiceCalendarDialog? = null

    /**
     * Copied from the bean when it has a usable name, and passed to the calendar dialog.
     */
    private var serviceName = ""

    override fun setListener() {
        super.setListener()
        setClickListeners()
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        // True means the appointment time was changed. The screen reloads, and a
        // ConsultOrderChangeEvent(0) is posted so other subscribers can react.
        viewModel.resetTime.observe(this) {
            if (it) {
                loadData()
                EventBus.getDefault().post(ConsultOrderChangeEvent(0))
            }
        }
        viewModel.consultDetail.observe(this) {
            detailBean = it
            setUpData()
        }
    }

    @SuppressLint("")
    private fun setUpData() {
        // Text fields are skipped when empty or equal to the literal "null", so those views keep
        // whatever text they already had.
        detailBean?.let {
            if (!it.covers.isNullOrEmpty()) {
                // Only the first cover is used for the header image.
                val coversBean = it.covers[0]
                if (!coversBean.image.isNullOrEmpty() && coversBean.image != "null") {
                    (findViewById(R.id.iv_head) as SimpleDraweeView).setImageURI(coversBean.image)
                }
            }
            if (!it.doctorTag.isNullOrEmpty() && it.doctorTag != "null") {
                (findViewById(R.id.tv_name) as AppCompatTextView).text = it.doctorTag
            }
            if (!it.nickName.isNullOrEmpty() && it.nickName != "null") {
                (findViewById(R.id.tv_service_target) as AppCompatTextView).text = it.nickName
            }
            if (!it.consultContent.isNullOrEmpty() && it.consultContent != "null") {
                (findViewById(R.id.tv_problem_desc) as AppCompatTextView).text = it.consultContent
            }
            if (!it.serviceName.isNullOrEmpty() && it.serviceName != "null") {
                serviceName = it.serviceName
                (findViewById(R.id.civ_type) as ContentInputView).setContent(it.serviceName)
            }
            it.contentId?.let { it1 ->
                contentId = it1
            }
            it.doctorId?.let { it1 ->
                doctorId = it1
            }
            // The string template turns a null field into the text "null". colorSpan colors from
            // index 4 to the end; for a 6-character string that is characters 4 and 5.
            val formatPatientName = "${it.patientName}"
            (findViewById(R.id.tv_patient_name) as AppCompatTextView).text = SpanHelper.colorSpan(formatPatientName, 4, formatPatientName.length,
                ColorUtils.getColor(R.color.color_333333))
            // Same as the name, but the color starts at index 3; sex and contact relation use
            // index 3 too.
            val formatAge = "${it.patientAge}"
            (findViewById(R.id.tv_patient_age) as AppCompatTextView).text = SpanHelper.colorSpan(formatAge, 3, formatAge.length,
                ColorUtils.getColor(R.color.color_333333))
            val formatSex = "${it.patientSex}"
            (findViewById(R.id.tv_patient_sex) as AppCompatTextView).text = SpanHelper.colorSpan(formatSex, 3, formatSex.length,
                ColorUtils.getColor(R.color.color_333333))
            if (!it.emePersonName.isNullOrEmpty() && it.emePersonName != "null") {
                (findViewById(R.id.tv_patient_contact) as AppCompatTextView).text = it.emePersonName
            }
            if (!it.emePersonPhone.isNullOrEmpty() && it.emePersonPhone != "null") {
                (findViewById(R.id.tv_phone) as AppCompatTextView).text = it.emePersonPhone
            }
            if (!it.emePersonRelation.isNullOrEmpty() && it.emePersonRelation != "null") {
                val format = "${it.emePersonRelation}"
                (findViewById(R.id.tv_contact_age) as AppCompatTextView).text = SpanHelper.colorSpan(format, 3, format.length,
                    ColorUtils.getColor(R.color.color_333333))
            }
            // The place row and its divider are shown only for serviceType "offline". Any other
            // value, or an empty or "null" value in the next block, hides them.
            if (!it.serviceType.isNullOrEmpty() && it.serviceType != "null") {
                if (it.serviceType == "offline") {
                    if (!it.addressInfo.isNullOrEmpty() && it.addressInfo != "null") {
                        (findViewById(R.id.tv_place) as AppCompatTextView).text = it.addressInfo
                    }
                    (findViewById(R.id.ll_place) as LinearLayout).visibility = View.VISIBLE
                    findViewById(R.id.v_divider_place)!!.visibility = View.VISIBLE
                } else {
                    (findViewById(R.id.ll_place) as LinearLayout).visibility = View.GONE
                    findViewById(R.id.v_divider_place)!!.visibility = View.GONE
                }
            }
            if (it.serviceType.isNullOrEmpty() || it.serviceType == "null") {
                (findViewById(R.id.ll_place) as LinearLayout).visibility = View.GONE
                findViewById(R.id.v_divider_place)!!.visibility = View.GONE
            }
            // Status 1 gets the countdown, the modify button and the bottom bar. Statuses 2 and 3
            // center the time and hide all of these. Any other value leaves the layout as it was.
            it.orderStatus?.let { it1 ->
                orderStatus = it1
                status = orderStatus.toString()
                if (orderStatus == 1) {
                    if (!it.appointmentTime.isNullOrEmpty() && it.appointmentTime != "null") {
                        (findViewById(R.id.tv_top_service_time) as AppCompatTextView).text = "${it.appointmentTime}"
                    }
                    // transTime returns null once the start time has passed, which falls back to
                    // the fixed zero-minutes label.
                    val leftTimeStr = transTime(it.startTime)
                    if (!leftTimeStr.isNullOrEmpty() && leftTimeStr != "null") {
                        (findViewById(R.id.tv_before_start) as AppCompatTextView).text = leftTimeStr
                    }
                    if (leftTimeStr.isNullOrEmpty() || leftTimeStr == "null") {
                        (findViewById(R.id.tv_before_start) as AppCompatTextView).text = "距离开始还剩0分钟"
                    }
                    // The modify button is offered only while hasReset is 0.
                    if (it.hasReset == 0) {
                        (findViewById(R.id.tv_modify) as AppCompatTextView).visibility = View.VISIBLE
                        (findViewById(R.id.tv_modify) as AppCompatTextView).setOnClickListener(StartTimeClickListener(it, this@MyConsultDetailFragment))
                    } else {
                        (findViewById(R.id.tv_modify) as AppCompatTextView).visibility = View.GONE
                    }
                    (findViewById(R.id.ll_bottom) as LinearLayout).visibility = View.VISIBLE
                    findViewById(R.id.v_bottom)!!.visibility = View.VISIBLE
                    (findViewById(R.id.tv_order) as AppCompatTextView).visibility = if (fromType == 0) View.VISIBLE else View.GONE
                    (findViewById(R.id.tv_action) as AppCompatTextView).text = ""
                    // Starts or restarts the countdown that drives tv_before_start and tv_action.
                    startCount(it.startTime)
                } else if (orderStatus == 2 || orderStatus == 3) {
                    (findViewById(R.id.ll_top_service_wrapper) as LinearLayout).gravity = Gravity.CENTER
                    (findViewById(R.id.tv_modify) as AppCompatTextView).visibility = View.GONE
                    (findViewById(R.id.tv_before_start) as AppCompatTextView).visibility = View.GONE
                    (findViewById(R.id.ll_bottom) as LinearLayout).visibility = View.GONE
                    findViewById(R.id.v_bottom)!!.visibility = View.GONE
                    if (!it.appointmentTime.isNullOrEmpty() && it.appointmentTime != "null") {
                        (findViewById(R.id.tv_top_service_time) as AppCompatTextView).text = "${it.appointmentTime}"
                    }
                }
            }
        }
    }

    /**
     * A serviceTypeValue of 1 requests audio and storage; any other value adds the camera.
     * recordPermissionLauncher handles the result.
     */
    private fun requestRecordPermissions() {
        detailBean?.let {
            if (it.serviceTypeValue == 1) {
                recordPermissionLauncher.launch(arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            } else {
                recordPermissionLauncher.launch(arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            }
        }
    }

    /**
     * Registered as a property initializer, because the Activity Result API needs launchers
     * registered before the fragment is created.
     */
    private val recordPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()) { result ->
        val allAgreed = result.values.all { it }
        if (allAgreed) {
            // toString() turns a missing bean or scheme into the text "null" before it reaches
            // openScheme.
            ARouterUtils.openScheme(requireActivity(), detailBean?.roomScheme.toString())
        } else {
            ToastUtils.show(AppHolder.getApplication()!!, "")
        }
    }

    private val callPhoneLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()) { result ->
        val allAgreed = result.values.all { it }
        if (allAgreed) {
            detailBean?.let {
                if (!it.emePersonPhone.isNullOrEmpty()) {
                    callPhone(it.emePersonPhone)
                }
            }
        } else {
            // A refusal stores key_refuse_call_phone. showCall reads it to stop asking again while
            // CALL_PHONE is still not granted.
            SpUtils.put(AppHolder.getApplication(), "key_refuse_call_phone", true)
            ToastUtils.show(AppHolder.getApplication()!!, "没有拨打电话的权限")
        }
    }

    /**
     * Each listener is wrapped in ClickDebounceListener, which is called from setListener.
     */
    private fun setClickListeners() {
        (findViewById(R.id.tv_order) as AppCompatTextView?)?.setOnClickListener(ClickDebounceListener(View.OnClickListener {
            ARouterUtils.openScheme(requireActivity(), detailBean?.orderScheme.toString())
        }))
        (findViewById(R.id.tv_action) as AppCompatTextView).setOnClickListener(ClickDebounceListener(View.OnClickListener {
            requestRecordPermissions()
        }))
        (findViewById(R.id.ll_phone) as LinearLayout).setOnClickListener(ClickDebounceListener(View.OnClickListener {
            detailBean?.let {
                if (!it.emePersonPhone.isNullOrEmpty() && it.emePersonPhone != "null") {
                    showCall(it.emePersonPhone)
                }
            }
        }))
    }

    // No start time or more than two hours left: confirm dialog, otherwise the service modify dialog
    internal fun showDialogByStartTime() {
        // A start time of 0 means none is set. Otherwise, with 7,200,000 ms as the limit, a start
        // 3 hours ahead gets the confirm dialog, while 90 minutes ahead, or exactly 2 hours, gets
        // the service modify dialog.
        detailBean?.let {
            if (it.startTime == 0L) {
                showConfirmModifyDialog()
            } else {
                val diffTime = it.startTime - System.currentTimeMillis()
                if (diffTime > 1000 * 60 * 60 * 2) {
                    showConfirmModifyDialog()
                } else {
                    showServiceModifyDialog()
                }
            }
        }
    }

    /**
     * On the first call the factory builds the dialog. Its callback opens the calendar before
     * dismissing it, and later calls just show the same instance.
     */
    private fun showConfirmModifyDialog() {
        if (confirmModifyDialog == null) {
            confirmModifyDialog = DialogFactory.showAlertDialog(requireActivity(), {
                showModifyTimeDialog()
                confirmModifyDialog!!.dismiss()
            })
        } else {
            confirmModifyDialog?.show()
        }
    }

    private fun showServiceModifyDialog() {
        if (serviceModifyDialog == null) {
            serviceModifyDialog = DialogFactory.showServiceModifyDialog(requireActivity(), {
                serviceModifyDialog!!.dismiss()
            })
        } else {
            serviceModifyDialog?.show()
        }
    }

    private fun showModifyTimeDialog() {
        if (calendarDialog == null) {
            calendarDialog = DialogHelper.showConsultServiceEditDialog(requireActivity(), doctorId, contentId,
                serviceName, {
                    // Sends the chosen value with the current orderId and status. The resetTime
                    // observer then reloads the detail.
                    viewModel.resetMyConsultTime(orderId, status, it)
                    calendarDialog!!.dismiss()
                })
        } else {
            calendarDialog?.show()
        }
    }

    /**
     * Works on a remaining-time value, not a timestamp. It returns null at or below 0, then picks
     * hours when the hour count is at least 2, else minutes when at least 2, else seconds. Only
     * the bare number is appended.
     */
    private fun transLeftTime(leftTime: Long): String? {
        if (leftTime <= 0) return null
        return if (TimeUtils.toHours(leftTime) >= 2) {
            "距离开始还剩${TimeUtils.toHours(leftTime)}"
        } else if (TimeUtils.toMinutes(leftTime) >= 2) {
            "距离开始还剩${TimeUtils.toMinutes(leftTime)}"
        } else {
            "距离开始还剩${TimeUtils.toSeconds(leftTime)}"
        }
    }

    /**
     * Works on an absolute start time and reads the clock again for each call, so the checked and
     * shown values can differ slightly. Unlike transLeftTime, it uses strict greater-than, so a
     * count of exactly 2 falls to the next smaller unit.
     */
    private fun transTime(startTime: Long): String? {
        if (startTime <= System.currentTimeMillis()) return null
        return if (TimeUtils.toHours(startTime - System.currentTimeMillis()) > 2) {
            "距离开始还剩${TimeUtils.toHours(startTime - System.currentTimeMillis())}"
        } else if (TimeUtils.toMinutes(startTime - System.currentTimeMillis()) > 2) {
            "距离开始还剩${TimeUtils.toMinutes(startTime - System.currentTimeMillis())}"
        } else {
            "距离开始还剩${TimeUtils.toSeconds(startTime - System.currentTimeMillis())}"
        }
    }

    /**
     * One timer per loaded detail; loadData cancels it and clears it.
     */
    private var countDownTimer: CountDownTimer? = null
    private fun startCount(b: Long?) {
        if (b == null) return
        // Needs a plausible timestamp more than one second in the future. Otherwise the button
        // path runs once at once, as if one second were left.
        if (b >= 1000 && b - System.currentTimeMillis() > 1000) {
            // If a timer already exists, start() below restarts it with its original duration.
            if (countDownTimer == null) {
                // Ticks every 1000 ms for the time left until the start. onTick receives the
                // remaining milliseconds.
                countDownTimer = object : CountDownTimer(b - System.currentTimeMillis(),
                    1000) {
                    override fun onFinish() {
                        // Passing 1000 instead of 0 keeps the label on transLeftTime's positive
                        // path rather than its null result.
                        enableStartBtn(1000)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        enableStartBtn(millisUntilFinished)
                    }
                }
            }
            countDownTimer?.start()

        } else {
            enableStartBtn(1000)
        }
    }

    private fun showCall(s: String) {
        if (callDialog == null) {
            callDialog = DialogFactory.showSelectDialog(requireActivity(),
                SimpleSelectBean(0, listOf(SimpleDeptItemBean(0, s, 0))),
                {
                    // Counts as refused only if the flag is stored and the permission is still
                    // missing. A grant made later in the system settings overrides the flag.
                    val isRefuse = SpUtils.get(AppHolder.getApplication(), "key_refuse_call_phone", false).toString().toBoolean() &&
                        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                    if (isRefuse) {
                        // Tells the user to grant the permission in the settings instead of asking
                        // again.
                        ToastUtils.show(AppHolder.getApplication(), "您已拒绝了拨打电话的权限，如需使用请前往设置授权", 1)
                    } else {
                        callPhoneLauncher.launch(arrayOf(Manifest.permission.CALL_PHONE))
                    }
                })
        } else {
            callDialog?.show()
        }
    }

    /**
     * Delivered on the main thread. Empty or "null" ids and other orders' events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderEvent(event: RefreshConsultListAndDetailEvent) {
        if (!event.orderId.isNullOrEmpty() && event.orderId != "null") {
            if (event.orderId == this.orderId) {
                this.loadData()
            }
        }
    }

    /**
     * Enables tv_action once 300,000 ms (5 minutes) or less remain; a tick at 299,000 enables it.
     * Nothing here disables it again.
     */
    private fun enableStartBtn(time: Long) {
        if (time <= 1000 * 60 * 5) {
            (findViewById(R.id.tv_action) as AppCompatTextView?)?.isEnabled = true
        }
        val leftTimeStr = transLeftTime(time)
        if (!leftTimeStr.isNullOrEmpty() && leftTimeStr != "null") {
            (findViewById(R.id.tv_before_start) as AppCompatTextView?)?.text = leftTimeStr
        }
        if (leftTimeStr.isNullOrEmpty() || leftTimeStr == "null") {
            (findViewById(R.id.tv_before_start) as AppCompatTextView?)?.text = "距离开始还剩0分钟"
        }
    }

    /**
     * Ignores needLogin and reports the current account login state.
     */
    override fun isLogin(needLogin: Boolean): Boolean {
        return AccountManager.getInstance().isLogin()
    }

    // Caches looked-up views by id
    override fun findViewById(i: Int): View? {
        // Missing views are not cached, so each later call looks them up again.
        return viewCache?.get(i) ?: run {
            view?.findViewById<View>(i)?.apply {
                if (viewCache == null) {
                    viewCache = hashMapOf()
                }
                viewCache?.put(i, this)
            }
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun getLayoutId(): Int = R.layout.fragment_my_consult_detail

    override fun loadData() {
        // The timer is cleared so the startCount after the next setUpData builds one for the new
        // start time.
        countDownTimer?.cancel()
        countDownTimer = null
        viewModel.getConsultDetail(orderId, status, 0)
    }

    override fun getSelfArguments() {
        super.getSelfArguments()
        // Each argument is converted through toString(); fromType is then parsed with toInt().
        fromType = getArgValue("fromType", 0).toString().toInt()
        orderId = getArgValue("orderId", "").toString()
        status = getArgValue("status", "").toString()
    }

    /**
     * ACTION_CALL dials directly and needs CALL_PHONE, so it is only reached after
     * callPhoneLauncher reports a grant.
     */
    private fun callPhone(phoneNum: String) {
        val intent = Intent(Intent.ACTION_CALL)
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        startActivity(intent)
    }

    companion object {

        /**
         * Puts only the ORIGIN_URL entry in the arguments bundle.
         */
        fun newInstance(originUrl: String) = MyConsultDetailFragment().apply {
            val b = Bundle()
            b.putString(ArgKeys.ORIGIN_URL, originUrl)
            arguments = b
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the flag is in place when the base class's onCreate runs.
        setEventBusEnabled(true)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied after the view is destroyed, so a recreated view hierarchy is not served views
        // from the old one.
        clearViewCache()
    }
}
