/*
 * Builds and submits an online inquiry: the user picks a patient, department, service fee and
 * coupon, describes the condition, adds diagnosis tags, an offline visit time and hospital, and
 * uploads pictures. The view model loads data and results come back through the LiveData observers
 * registered in initViewModelAction, which write shared fields such as mFeeId, mOrderPrice,
 * mDiscountPrice, mCouponId, mPatientId and mDeptId and refresh the views. mPictureDataSets
 * mirrors the picture adapter's items, mPatientPictures holds the paths used for preview and the
 * count limit, and mFailurePictures holds local paths whose upload gave no remote path. Submission
 * is a chain: doPay validates, dispatchPay calls submitInquiry, the inquiryResult observer calls
 * createOrder, and the consultOrder observer opens the returned scheme and finishes the activity.
 */
package com.zendemex.health.ui.custom.inquiry

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.ixrorel.basic.recycler.LinearLayoutManager
import com.ixrorel.basic.utils.InputMethodUtil
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.common.constant.ArgKeys
import com.zendemex.base.common.config.GlobalConfig
import com.zendemex.base.view.Button
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.health.R
import com.zendemex.health.account.AccountManager
import com.zendemex.health.bean.AppraisalImageBean
import com.zendemex.health.bean.CouponBean
import com.zendemex.health.bean.DoctorServiceItemBean
import com.zendemex.health.bean.LastSubmitInquiryBean
import com.zendemex.health.bean.PatientItemBean
import com.zendemex.health.bean.PatientResultItemBean
import com.zendemex.health.bean.PayCouponBean
import com.zendemex.health.bean.PictureItemBean
import com.zendemex.health.bean.SimpleDeptItemBean
import app.dialog.CouponDialog
import com.zendemex.health.dialog.picker.TimePickerDialog
import com.zendemex.health.dialog.time.DateTimePickerView
import com.zendemex.health.framework.ui.IFragment
import com.zendemex.health.health_ui.common.HealthAdapter
import app.health.item.HealthDataItem
import com.zendemex.health.launcher.TakeCameraUri
import com.zendemex.health.recycler.item.inquiry.PatientResultItem
import lib.common.module.ui.picture.item.AddPictureItem as PictureAddItem
import com.zendemex.health.recycler.item.inquiry.PictureItem
import com.zendemex.health.recycler.item.inquiry.ResultTagItem
import app.consult.route.ConsultRouter
import app.util2.DisplayUtils
import app.util3.ResourceUtils as ColorUtils
import com.zendemex.health.common.helper.PhoneUtils as MobileUtils
import com.zendemex.health.support.utils.UriUtils
import app.shared.core.support.context.AppHolder
import com.zendemex.health.ui.WebActivity
import com.zendemex.health.ui.custom.launcher.PatientResultContract
import com.zendemex.health.ui.custom.vm.InquiryViewModel
import com.zendemex.health.ui.custom.widget.DoctorServiceTimeContainerView
import com.zendemex.health.utils.ClickDebounceListener
import com.zendemex.health.utils.DateHelper
import com.zendemex.health.utils.SpUtils
import com.zendemex.health.video.activity.MediaDetailsActivity
import kotlinx.android.synthetic.main.fragment_inquiry_submit.*
import java.io.File
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 创建问诊单
 */
class InquirySubmitFragment : IFragment<InquiryViewModel>() {

    /**
     * 伴随的变量
     */
    companion object {

        const val REQUEST_CODE = 1011

        /**
         * Returns a fragment with no arguments when the string is null, empty or the literal text
         * "null"; otherwise stores it under ArgKeys.DATA. `or` evaluates both sides, which is
         * harmless here because `equals` on a null String? returns false. Example:
         * newInstance("null") gives an argument-less fragment.
         */
        fun newInstance(businessBeanStr: String?): InquirySubmitFragment {
            val fragment = InquirySubmitFragment()
            if (businessBeanStr.isNullOrEmpty() or businessBeanStr.equals("null")) {
                return fragment
            }
            val bundle = Bundle()
            bundle.putString(ArgKeys.DATA, businessBeanStr)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * initUi treats this value as the case that hides the appointment-time row. getSelfArguments
     * and the service dialog callback can replace it, and it is sent to createOrder.
     */
    private var mBusinessId = 1000003

    /**
     * Service selection state. getSelfArguments fills it from arguments and
     * showChoseServiceDialog's callback overwrites it. A value of -1 or an empty string means not
     * set. mOrderPrice is the undiscounted price; setPrice subtracts mDiscountPrice from it.
     */
    private var mDoctorId = 0L
    private var mDoctorName = ""
    private var mFeeId = -1
    private var mScheduleId = -1
    private var mDateType = -1
    private var mAppointmentTime = ""
    private var mOrderPrice = 0.0
    /**
     * Derived in setUpNumView from the fee whose id equals mFeeId. It chooses which service
     * group's fees are shown. 0 gives the count title and any other value gives the time title.
     */
    private var mServiceType = -1

    /**
     * 就诊人
     */
    private var mPatientId = -1
    /**
     * -1 means no department is chosen, and doPay refuses to continue in that case.
     */
    private var mDeptId = -1

    /**
     * 优惠券
     */
    private var mDiscountPos = 0
    /**
     * The coupon amount subtracted in setPrice. unableDiscount and a change of service reset it to
     * 0.0.
     */
    private var mDiscountPrice = 0.0
    /**
     * The recordId of the applied coupon, passed to createOrder. It is null when no coupon
     * applies, and showDiscountDialog uses it to find the current position again.
     */
    private var mCouponId: String? = null

    /**
     * doPay sets this flag when an optional field (visit time, hospital, diagnosis, pictures) is
     * missing. The flag decides whether a confirmation dialog appears before submitting.
     */
    private var mShowLossImportantMessage = false

    /**
     * Created in createView and null before then, so every use goes through `?.`.
     */
    private var mLogic: InquirySubmitLogic? = null

    /**
     * 图片适配器
     */
    private var mPictureAdapter: HealthAdapter? = null

    /**
     * 诊断结果
     */
    private var mResultAdapter: HealthAdapter? = null

    /**
     * 结果标签
     */
    private var mTagAdapter: HealthAdapter? = null

    /**
     * 优惠券信息
     */
    private var mPayCouponBean: PayCouponBean? = null
    private var mSelectCouponBean: CouponBean? = null
    /**
     * Created on first use in showCouponDialog and reused afterwards. It is dismissed in
     * onDestroyView and dropped in onDestroy.
     */
    private var mCouponDialog: CouponDialog? = null

    /**
     * Set only when the patient list comes back empty and the last inquiry is loaded.
     * setUpDept(list) prefers a department matching its deptId.
     */
    private var mLastSubmitInquiryBean: LastSubmitInquiryBean? = null

    /**
     * Backing list for the tag_hint flow layout. addTagToInput removes a tapped hint, so each hint
     * can be appended only once per load.
     */
    private var mHintList: ArrayList<String>? = null

    /**
     * Cache of example photo sources. Filled by the first examplePhotos result, after which
     * tv_look_example opens them without reloading.
     */
    private var mExamplePhotos: ArrayList<String>? = null

    /**
     * 图片和诊断结果数据
     */
    var mPatientPictures = ArrayList<String>(GlobalConfig.MAX_PICTURE_COUNT)
    /**
     * Local paths of uploads whose callback gave an empty remote path, kept without duplicates.
     * The retry action re-uploads all of them.
     */
    private var mFailurePictures = ArrayList<String>()
    /**
     * Diagnoses the user picked or that were restored. dispatchPay joins their names and codes
     * with "|", and an empty list only triggers the soft warning in doPay.
     */
    private var mResultList = ArrayList<PatientResultItemBean>()
    /**
     * Mirrors the picture adapter's items. Picture tiles are inserted at index 0, so the add tile
     * placed by addPictureAddItem stays last.
     */
    private val mPictureDataSets = ArrayList<HealthDataItem<*, *>>()

    /**
     * 授权
     */
    val mPictureLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // Counts as granted only if every requested permission is true; an empty result map also
        // counts as granted. On any denial it stores the "key_refuse_camera_and_storage" flag and
        // shows a toast instead of opening the picker.
        var agreeAllPermissions = true
        for (key in it.entries) {
            if (!key.value) {
                agreeAllPermissions = false
            }
        }
        if (agreeAllPermissions) {
            // 跳转到图片选择器
            mLogic?.openPicturePicker()
        } else {
            // 缺少授权
            SpUtils.put(AppHolder.getApplication(), "key_refuse_camera_and_storage", true)
            ToastUtils.show(AppHolder.getApplication()!!, "缺少必要权限，请先授权")
        }
    }


    /**
     * Same all-or-nothing permission check as mPictureLauncher. On success it launches the camera
     * contract with a null input.
     */
    val mCameraLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        var agreeAllPermissions = true
        for (key in it.entries) {
            if (!key.value) {
                agreeAllPermissions = false
            }
        }
        if (agreeAllPermissions) {
            // 拍照
            mTakePhoto.launch(null)
        } else {
            // 缺少授权
            SpUtils.put(AppHolder.getApplication(), "key_refuse_camera_and_storage", true)
            ToastUtils.show(AppHolder.getApplication()!!, "缺少必要权限，请先授权")
        }
    }

    /**
     * 拍照
     */
    private val mTakePhoto = registerForActivityResult(TakeCameraUri()) {
        // 上传拍摄的图片
        if (it != null) {
            // The returned uri is turned into a file path and uploaded through the same path as
            // picked images; a null result is ignored.
            uploadPicture(UriUtils.getRealPath(it))
        }
    }

    /**
     * The chosen patient is shown and selected; setUpPatient returns early on a null result.
     */
    private val mAddPatientLauncher =
        registerForActivityResult(PatientResultContract(1)) {
            setUpPatient(it)
        }


    override fun getLayoutId(): Int = R.layout.fragment_inquiry_submit

    /**
     * Each value is read with a default, turned to text and parsed again, so the field's type no
     * longer depends on how the argument was stored. Example: a stored Long 12 becomes "12" and
     * then 12. Text that does not parse as a number throws NumberFormatException.
     */
    override fun getSelfArguments() {
        super.getSelfArguments()
        mDoctorId = getArgument("doctorId", 0L).toString().toLong()
        mBusinessId = getArgument("businessId", 1000003).toString().toInt()
        mDoctorName = getArgument("doctorName", "").toString()
        mFeeId = getArgument("feeId", -1).toString().toInt()
        mScheduleId = getArgument("scheduleId", -1).toString().toInt()
        mDateType = getArgument("dateType", -1).toString().toInt()
        mAppointmentTime = getArgument("appointmentTime", "").toString()
        mOrderPrice = getArgument("originPrice", 0.0).toString().toDouble()
        mServiceType = getArgument("serviceType", -1).toString().toInt()
    }

    /**
     * 创建视图
     */
    override fun createView(view: View) {
        super.createView(view)
        // The helper gets both the fragment and its root view. Dialogs, the picture picker and
        // release depend on it.
        mLogic = InquirySubmitLogic(this, view)
    }

    @SuppressLint("SetTextI18n")
    override fun initUi() {
        super.initUi()
        // For this business id the time row is hidden and ll_select takes a bottom-rounded
        // background. Otherwise the booked time is shown when it is non-empty and not the literal
        // "null".
        if (mBusinessId == 1000003) {
            ll_time.visibility = View.GONE
            ll_select.setBackgroundResource(R.drawable.shape_bg_white_bottom_10)
        } else {
            if (mAppointmentTime.isNotEmpty() and !mAppointmentTime.equals("null")) {
                tv_time.text = "已预约$mAppointmentTime"
            }
        }
        // INVISIBLE rather than GONE keeps the view's space in the layout.
        tv_step_over?.visibility = View.INVISIBLE

        // 设置按钮点击监听
        setListener()

        initPictureView()

        setPrice()

        initUnderlineList()
    }

    override fun loadData() {
        // Coupons are requested for the doctor and the current price formatted to two decimals,
        // for example 30.0 becomes "30.00". Input hints, patients and the doctor's calendar are
        // requested alongside.
        viewModel.loadCoupons("20015", mDoctorId.toString(), formatPrice(mOrderPrice))
        viewModel.loadInputHints()
        viewModel.loadPatients()
        viewModel.loadDoctorCalendar(mDoctorId, false)
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        viewModel.deptList.observe(this, Observer {
            setUpDept(it)
        })

        viewModel.serviceList.observe(this, Observer {
            setUpNumView(it)
        })

        // When coupons are available, the first one is applied and its position is remembered. A
        // null result or an empty list clears the discount through unableDiscount.
        viewModel.payCoupon.observe(this, Observer {
            if (it != null) {
                mPayCouponBean = it
                if (!it.available.isNullOrEmpty()) {
                    // 选择第0个
                    mDiscountPos = 0
                    enableDiscount(it.available!![0])
                } else {
                    unableDiscount()
                }
            } else {
                unableDiscount()
            }
        })

        viewModel.inputHintList.observe(this, Observer {
            setInputHint(it)
        })

        // The current et_time text is passed as the keyword to updateList, which stores it on each
        // result item; blank text is passed as "".
        viewModel.diagnosisResultList.observe(this, Observer {
            val editText = et_time
            val text = if (!editText.text.isNullOrBlank() && !editText.text.isNullOrEmpty()) {
                editText.text!!.toString()
            } else {
                ""
            }
            // 按关键字刷新诊断结果列表
            updateList(it, text)
        })

        // The order can only be created once the inquiry exists. It uses the interrogationId from
        // this result and the selection fields as they are at that moment, including mCouponId.
        viewModel.inquiryResult.observe(this, Observer { inquiryDetailBean ->
            inquiryDetailBean?.let {
                viewModel.createOrder(
                    inquiryDetailBean.interrogationId,
                    mBusinessId,
                    mDoctorId,
                    1,
                    mFeeId,
                    mDateType,
                    mCouponId,
                    mScheduleId
                )
            }
        })

        // Only a non-null order with a non-empty scheme that is not "null" opens the link and
        // finishes the host activity; anything else leaves the form open.
        viewModel.consultOrder.observe(this, Observer { order ->
            if (order != null && !order.scheme.isNullOrEmpty() && !order.scheme.equals("null")) {
                // 打开订单链接
                val data = mutableMapOf<String, Any>()
                data["fromPage"] = "问诊单提交"
                ConsultRouter.openUrl(
                    requireActivity(),
                    order.scheme,
                    data
                )
                requireActivity().finish()
            }
        })

        // A non-empty list selects its first patient. An empty or null list instead loads the last
        // inquiry submitted to this doctor, which setLastDataToUi uses to prefill the form.
        viewModel.patientList.observe(this, Observer { list ->
            if (list.isNullOrEmpty()) {
                viewModel.loadLastSubmitInquiry(mDoctorId)
            } else {
                setUpPatient(list[0])
            }
        })

        viewModel.lastSubmitInquiry.observe(this, Observer {
            // 上次提交的问诊单
            mLastSubmitInquiryBean = it
            setLastDataToUi(it)
        })

        // Any non-null calendar result opens the service dialog. tv_modify_time reloads the
        // calendar, and that reload is how the dialog reopens.
        viewModel.doctorCalendar.observe(this, Observer { feeBean ->
            if (feeBean != null) {
                showChoseServiceDialog()
            }
        })

        // 示例图片
        viewModel.examplePhotos.observe(this, Observer { list ->
            if(list!=null){
                // The list is created once and reused, so a later result replaces its contents.
                // Each successful load also opens the preview immediately.
                if(mExamplePhotos==null){
                    mExamplePhotos = ArrayList(list.size)
                }
                mExamplePhotos!!.clear()
                mExamplePhotos!!.addAll(list)
                showExamplePhotos()
            }
        })
    }

    /**
     * 选择服务
     */
    @SuppressLint("SetTextI18n")
    private fun showChoseServiceDialog() {
        // The current selection is passed so the dialog can preselect it. The callback returns
        // string values under fixed keys, and `!!` throws if a key is missing. After the fields
        // update, the fee views are rebuilt from the cached service list, which also recomputes
        // mServiceType, and coupons are reloaded for the new price.
        mLogic?.showServiceDialog(
            mFeeId,
            mBusinessId,
            mScheduleId,
            mDateType,
            mAppointmentTime,
            mOrderPrice,
            mDoctorId,
            mDoctorName
        ) {
            // 更新所选服务
            mBusinessId = it["businessId"]!!.toInt()
            mFeeId = it["feeId"]!!.toInt()
            mScheduleId = it["scheduleId"]!!.toInt()
            mDateType = it["dateType"]!!.toInt()
            mAppointmentTime = it["appointmentTime"]!!
            mOrderPrice = it["originPrice"]!!.toDouble()
            if (mAppointmentTime.isNotEmpty() and (mAppointmentTime != "null")) {
                tv_time.text = "已预约$mAppointmentTime"
            }
            // The old discount is dropped before coupons reload, so the full price shows until the
            // payCoupon observer applies a coupon or clears the discount.
            mDiscountPrice = 0.0
            setPrice()
            setUpNumView(viewModel.serviceList.value)
            viewModel.loadCoupons("20015", mDoctorId.toString(), formatPrice(mOrderPrice))
        }
    }

    /**
     * 设置各种监听
     */
    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    private fun setListener() {
        // 选择就诊人
        ll_select_patient?.setOnClickListener(ClickDebounceListener {
            // The patient picker needs no input. Its result goes through mAddPatientLauncher's
            // callback to setUpPatient.
            mAddPatientLauncher.launch(null)
        })
        // 选择科室
        ll_select_dept?.setOnClickListener(ClickDebounceListener {
            // The dialog result goes to the single-department overload, which sets mDeptId and the
            // label.
            mLogic?.showDeptDialog { setUpDept(it) }
        })
        // 选择优惠券
        ll_coupon?.setOnClickListener(ClickDebounceListener {
            showDiscountDialog()
        })

        // 文本输入监听
        tv_input_limit.text = "0/1000"
        // Keeps the counter in step with the description and caps it at 1000 characters.
        // Whitespace-only text shows "0/1000", for example "   " gives "0/1000".
        et_input?.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val input = tv_input_limit
                if (!s.isNullOrBlank()) {
                    // Over-long text, for example a paste that makes 1005 characters, is cut to
                    // the first 1000 and the cursor is moved to the end. The setText call runs
                    // this watcher again with exactly 1000 characters, so the else branch also
                    // writes the counter.
                    if (s.length > 1000) {
                        et_input.setText(
                            s.toString().subSequence(
                                0,
                                1000
                            )
                        )
                        et_input.setSelection(1000)
                        input.text = "1000/1000"
                        UIToast.show(AppHolder.getApplication(), "文字输入超过1000字")
                    } else {
                        input.text = "${s.length}/1000"
                    }
                } else {
                    input.text = "0/1000"
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // 重新选择时间
        tv_modify_time?.setOnClickListener {
            // 重新加载医生排班
            viewModel.loadDoctorCalendar(mDoctorId)
        }

        fl_time?.setOnClickListener(ClickDebounceListener {
            showTimeDialog()
        })

        // 诊断结果输入框获取焦点
        et_time?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // On finger lift the scroll view moves down 400 px so the field and the result
                // list below it come into view, then the keyboard opens and the cursor moves to
                // the end.
                slv.scrollBy(0, 400)
                InputMethodUtil().showSoftInput(et_time)
                focusOnInput(et_time)
            }
             // Returning false lets the EditText's own touch handling still run.
             false
        }

        // 诊断结果搜索
        et_time?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every edit starts a diagnosis search; the results come back through the
                // diagnosisResultList observer. Blank input searches with "".
                viewModel.searchDiagnosis(if (!s.isNullOrBlank()) s.toString() else "")
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // 支付
        tv_pay?.setOnClickListener(ClickDebounceListener {
            doPay()

        })

        // 就诊知情同意书
        tv_notice?.setOnClickListener(ClickDebounceListener {
            WebActivity.start(requireContext(), GlobalConfig.INFORMED_CONSENT_URL, "就诊知情同意书", false)
        })
        // 滚到底部
        tv_message_over?.setOnClickListener(
            ClickDebounceListener {
                val view = slv
                view?.let {
                    // Posting defers the scroll until pending layout has run, so fullScroll
                    // reaches the real bottom.
                    view.post {
                        slv!!.fullScroll(ScrollView.FOCUS_DOWN)
                    }
                }
            }
        )

        // 示例
        tv_look_example?.setOnClickListener(
            ClickDebounceListener {
                // The first tap loads the examples, and the examplePhotos observer opens them.
                // Later taps reuse the cache.
                if(mExamplePhotos.isNullOrEmpty()){
                    viewModel.loadExamplePhotos()
                }else{
                    showExamplePhotos()
                }
            }
        )

    }

    /**
     * Ignores the argument and reports the account's current login state.
     */
    override fun isLogin(login: Boolean): Boolean {
        return AccountManager.getInstance().isLogin()
    }

    /**
     * 选择优惠券
     */
    @SuppressLint("SetTextI18n")
    private fun showDiscountDialog() {
        // Works out which coupon the dialog should preselect. With no coupons, position 0 is used
        // and mCouponId is cleared; the dialog is still shown.
        if (mPayCouponBean == null || mPayCouponBean?.available.isNullOrEmpty()) {
            mDiscountPos = 0
            mCouponId = null
        } else {
            var isSelect = false
            if (!mCouponId.isNullOrEmpty()) {
                // Looks for the index whose recordId equals mCouponId. The loop does not stop, so
                // the last match wins. When nothing matches, position 0 is used.
                mPayCouponBean!!.available?.forEachIndexed { index, couponBean ->
                    if (!couponBean.recordId.isNullOrEmpty() && !couponBean.recordId.equals("null") && couponBean.recordId.equals(
                            mCouponId
                        )
                    ) {
                        mDiscountPos = index
                        isSelect = true
                    }
                }
            }
            if (!isSelect) {
                mDiscountPos = 0
            }
        }
        showCouponDialog(mPayCouponBean, mDiscountPos) { it, pos ->
            mDiscountPos = pos
            this.enableDiscount(it)
        }
    }

    /**
     * 显示优惠券对话框
     */
    private fun showCouponDialog(
        bean: PayCouponBean? = null,
        choosePos: Int = 0,
        block: ((data: CouponBean, pos: Int) -> Unit)? = null
    ) {
        // The action callback is bound only when the dialog is created. Later calls refresh the
        // data and views and reuse that first callback, so a `block` passed on a later call is not
        // attached.
        if (mCouponDialog == null) {
            mCouponDialog = CouponDialog(requireContext())
            mCouponDialog!!.setData(null, bean, choosePos)
            mCouponDialog!!.setActionCallback { data, pos ->
                block?.invoke(data, pos)
            }
            mCouponDialog!!.show()
        } else {
            mCouponDialog!!.setData(null, bean, choosePos)
            mCouponDialog!!.showCouponViews()
            mCouponDialog!!.show()
        }
    }

    /**
     * 设置问诊条数/时间选项
     */
    private fun setUpNumView(serviceList: List<DoctorServiceItemBean>?) {
        // First pass: finds the fee whose id equals mFeeId and takes its service type, with the
        // last match winning. If no fee matches, mServiceType keeps its old value, and from the
        // initial -1 no group is shown.
        if (serviceList != null) {
            serviceList.forEach {
                it.listFee?.let { feeList ->
                    feeList.forEach { bean ->
                        if (mFeeId == bean.feeId) {
                            mServiceType = bean.type
                        }
                    }
                }
            }
            // Second pass: only the group whose type equals mServiceType with a non-empty fee list
            // is rendered. Its title cell is 92dp wide and 58dp high with 16f text.
            serviceList.forEach {
                if (it.type == mServiceType) {
                    if (!it.listFee.isNullOrEmpty()) {
                        val titleSize = DisplayUtils.dpToPx(92f)
                        val titleHeight = DisplayUtils.dpToPx(58f)
                        val titleContainer = DoctorServiceTimeContainerView.DoctorServiceTime(
                            titleSize,
                            titleHeight,
                            16f,
                            if (mServiceType == 0) "选择问诊条数" else "选择问诊时间",
                            R.drawable.shape_bg_white_corner_8
                        )
                        // Choosing a fee updates the id and price and reloads coupons. The total
                        // refreshes when the coupon result calls enableDiscount or unableDiscount,
                        // both of which call setPrice.
                        dst_num.setData(
                            it.listFee!!,
                            true,
                            mFeeId,
                            titleContainer
                        ) { it2 ->
                            // 设置新值
                            mFeeId = it2.feeId
                            mOrderPrice = it2.price
                            // 加载数据
                            viewModel.loadCoupons("20015",mDoctorId.toString(), formatPrice(mOrderPrice))
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置科室列表
     */
    private fun setUpDept(deptList: List<SimpleDeptItemBean>?) {
        // An empty or null list clears the department. Otherwise every item matching the last
        // inquiry's deptId or flagged isDefault == 1 is applied in list order, and each
        // application overwrites the previous one, so the last qualifying item wins. Example:
        // [last-used B, default A] ends with A. If nothing qualifies, mDeptId stays unchanged.
        if (deptList.isNullOrEmpty()) {
            mDeptId = -1
        } else {
            deptList.forEach {
                if (mLastSubmitInquiryBean?.deptId == it.id) {
                    setUpDept(it)
                    return@forEach
                }
                // `return@forEach` above only skips to the next element; it does not stop the
                // loop.
                if (it.isDefault == 1) {
                    setUpDept(it)
                }
            }
        }
    }

    /**
     * An empty or null list hides the hints. Otherwise mHintList is refilled in place and a new
     * TagAdapter is installed over it, so addTagToInput can remove entries and refresh the layout.
     */
    private fun setInputHint(hintTagList: List<String>?) {
        if (hintTagList.isNullOrEmpty()) {
            tag_hint.visibility = View.GONE
        } else {
            val mHintList = mHintList
            if (mHintList == null) {
                this.mHintList = ArrayList()
            } else {
                mHintList.clear()
            }
            this.mHintList!!.addAll(hintTagList)
            val mInflater = LayoutInflater.from(requireContext())
            // Each tag inflates its own view, and a tap appends that tag to the description.
            tag_hint.adapter = object :
                TagAdapter<String>(this.mHintList) {
                override fun getView(parent: FlowLayout?, position: Int, tag: String?): View {
                    val view =
                        mInflater.inflate(
                            R.layout.layout_inquiry_input_hint,
                            null
                        )
                    val tvTitle = view.findViewById<AppCompatTextView>(R.id.tv_title)
                    val llBg = view.findViewById<LinearLayout>(R.id.ll_root)
                    tvTitle.text = tag
                    llBg.setOnClickListener(ClickDebounceListener {
                        addTagToInput(tag!!)
                    })
                    return view
                }
            }
        }
    }

    /**
     * 选择科室
     */
    private fun setUpDept(dept: SimpleDeptItemBean) {
        // The id is always stored. The label changes to the name in dark text only when the name
        // is non-empty and not "null".
        mDeptId = dept.id
        dept.name?.let {
            if (it.isNotEmpty() and !it.equals("null")) {
                tv_add_dept.apply {
                    text = it
                    setTextColor(ColorUtils.getColor(R.color.color_333333))
                }
            }
        }
    }

    /**
     * 选择就诊人后 更新界面
     */
    private fun setUpPatient(patient: PatientItemBean?) {
        // Builds a masked summary: name with its first character replaced, gender, age and masked
        // mobile, separated by spaces. Example: "王小明", gender 2, age 30 gives "*小明 女 30岁 "
        // followed by the masked mobile. A missing name still leaves the separators.
        if (patient == null) return
        mPatientId = patient.patientId
        // 更新界面
        val buffer = StringBuilder()
        // name
        if (!(patient.name.isNullOrEmpty() or patient.name.equals("null"))) {
            // A one-character name becomes just "*". Longer names keep every character after the
            // first.
            if (patient.name!!.length == 1) {
                buffer.append("*")
            } else {
                val name = "*" + patient.name!!.substring(1, patient.name!!.length)
                buffer.append(name)
            }
        }
        buffer.append(" ")
        // 取值男/女
        val obj = if (patient.gender == 1) "男" else "女"
        buffer.append(obj)
        buffer.append(" ")
        buffer.append("${patient.age}岁")
        buffer.append(" ")
        // 电话
        if (!(patient.mobile.isNullOrEmpty() or patient.mobile.equals("null"))) {
            buffer.append(MobileUtils.mask(patient.mobile))
        }
        tv_add_patient.setText(buffer.toString())
        tv_add_patient.setTextColor(ColorUtils.getColor(R.color.color_333333))
        // 基础信息
        viewModel.selectPatient(mPatientId)
    }

    /**
     * 禁用优惠券
     */
    private fun unableDiscount() {
        // Resets the discount display and state, clears the coupon id so createOrder gets null,
        // and recomputes the total.
        civ_discount_price.setContent("0.00")
        tv_pay_discount.text = "无"
        mDiscountPrice = 0.0
        mCouponId = null
        setPrice()
    }

    /**
     * 设置价格
     */
    @SuppressLint("SetTextI18n")
    private fun setPrice() {
        // The total is the order price minus the discount, with no floor at zero. Example: 99.0 -
        // 10.0 shows "¥89.00", and 5.0 - 10.0 would show "¥-5.00".
        val price = formatPrice(mOrderPrice - mDiscountPrice)
        civ_all_price.setContent("¥$price")
        tv_price.text = "¥$price"
        civ_order_price.setContent("¥${formatPrice(mOrderPrice)}")
    }

    /**
     * 格式化金额
     */
    private fun formatPrice(price: Double): String {
        // Locale.ROOT keeps "." as the decimal separator whatever the device locale is.
        // DecimalFormat rounds half-even by default, so 0.125 formats as "0.12".
        val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.ROOT))
        return df.format(price)
    }

    /**
     * 初始化图片视图
     */
    @SuppressLint("SetTextI18n")
    private fun initPictureView() {
        tv_hint.text =
            "上传病历、诊断证明、处方笺、检查单等(最多${GlobalConfig.MAX_PICTURE_COUNT}张）"
        val recycler = rv_picture
        // The picture strip scrolls horizontally, and addPictureAddItem seeds it with the add
        // tile.
        recycler.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        mPictureAdapter = HealthAdapter(requireContext())
        rv_picture.adapter = mPictureAdapter
        addPictureAddItem()
    }

    /**
     * 初始化诊断结果列表和结果标签列表
     */
    private fun initUnderlineList() {
        // Diagnosis search results are listed vertically and chosen diagnoses appear as a
        // horizontal tag row. mResultList is emptied so it matches the empty tag adapter.
        mResultAdapter = HealthAdapter(requireContext())
        mTagAdapter = HealthAdapter(requireContext())
        rv_list.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        rv_list.adapter = mResultAdapter
        rl_tag.layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rl_tag.adapter = mTagAdapter
        mResultList.clear()
    }

    /**
     * Resets both mPictureDataSets and the adapter to just the add tile. mPatientPictures and
     * mFailurePictures are left untouched, so callers that start over clear them separately.
     */
    private fun addPictureAddItem() {
        val addItem =
            PictureAddItem(
                null
            )
        addItem.setOnAddClickListener {
            addPicture()
        }
        mPictureDataSets.clear()
        mPictureDataSets.add(addItem)
        mPictureAdapter!!.setData(mPictureDataSets, true, true)
    }

    /**
     * 支付
     */
    private fun doPay() {
        // Hard checks run in this order and stop with a toast: patient, department, non-blank
        // description, at least 5 characters after trimming (for example "abcd " is rejected), a
        // visit time not after today when one is given, and the consent checkbox. Missing optional
        // fields only set mShowLossImportantMessage.
        if (mPatientId == -1) {
            UIToast.show(AppHolder.getApplication()!!, "请选择就诊人")
            return
        }
        if (mDeptId == -1) {
            UIToast.show(AppHolder.getApplication()!!, "请选择科室")
            return
        }
        // 病情描述
        val input = et_input
        if (input.text.isNullOrEmpty() or input.text.isNullOrBlank()) {
            UIToast.show(AppHolder.getApplication()!!, "请选择输入您的病情描述")
            return
        }
        // 字符串数量
        if (input.text.toString().trim().length < 5) {
            UIToast.show(AppHolder.getApplication()!!, "病情描述至少5个字符")
            return
        }
        // Reset on every attempt so a warning from an earlier try does not carry over.
        mShowLossImportantMessage = false
        // 线下就诊时间
        val serviceTime = tv_hospital_time
        if (serviceTime.text.isNullOrEmpty()) {
            // 展示一个未填写的弹窗
            mShowLossImportantMessage = true
        } else {
            // 比较时间
            val b = DateHelper.isNotAfterToday(serviceTime.text.toString())
            if (!b) {
                UIToast.show(AppHolder.getApplication()!!, "线下首诊时间请选择今天及之前的时间")
                return
            }
        }
        // 线下就诊背景医院名称
        val et = et_hospital
        if (et.text.isNullOrBlank()) {
            // 未填写对话框
            mShowLossImportantMessage = true
        }
        // 诊断结果判空
        if (mResultList.isEmpty()) {
            // 未填写对话框
            mShowLossImportantMessage = true
        }
        // 检查单/处方笺图片
        val picList = arrayListOf<String>()
        // Only tiles with a remote path count, so pictures whose upload failed still trigger the
        // warning.
        mPictureDataSets.forEach { item ->
            if (item is PictureItem) {
                item.data?.let {
                    if (!it.remotePath.isNullOrEmpty()) {
                        picList.add(it.remotePath!!)
                    }
                }
            }
        }
        if (picList.isEmpty()) {
            // 未填写对话框
            mShowLossImportantMessage = true
        }
        if (!cb_agree.isChecked) {
            UIToast.show(AppHolder.getApplication()!!, "请勾选并同意就诊知情同意书")
            return
        }
        // Confirming submits; cancelling only clears the flag and leaves the form as it is.
        if(mShowLossImportantMessage) {
            // 提示未填写的信息，确认后提交问诊单
            mLogic?.showLossMessageDialog(
                {
                    mShowLossImportantMessage = false
                    dispatchPay()
                }, {
                    // 取消
                    mShowLossImportantMessage = false
                })
        }else{
           dispatchPay()
        }
    }

    /**
     * 创建订单
     */
    private fun dispatchPay() {
        // Gathers remote paths in tile order, newest first because tiles are inserted at the top.
        // Tiles without a remote path are skipped.
        val pictureList = arrayListOf<String>()
        mPictureDataSets.forEach { item ->
            if (item is PictureItem) {
                item.data?.let {
                    if (!it.remotePath.isNullOrEmpty()) {
                        pictureList.add(it.remotePath!!)
                    }
                }
            }
        }
        // 问诊单
        val resultName = StringBuilder()
        val resultCode = StringBuilder()
        // Names and codes are joined in the same order with "|", so the two strings line up.
        // Example: [A(c1), B(c2)] gives "A|B" and "c1|c2".
        mResultList.forEachIndexed { index, patientResultItemBean ->
            resultName.append(patientResultItemBean.name)
            if (index != mResultList.size - 1) {
                resultName.append("|")
            }

            resultCode.append(patientResultItemBean.code)
            if (index != mResultList.size - 1) {
                resultCode.append("|")
            }
        }
        val serviceTime = tv_hospital_time
        // An empty or blank visit time is sent as ""; otherwise the shown text is parsed with
        // DateHelper pattern 7 and sent as text.
        val hospitalTime = if (serviceTime.text.isNullOrEmpty() || serviceTime.text.isNullOrBlank()) {
            ""
        } else {
            DateHelper.parseTime(serviceTime.text.toString(), 7).toString()
        }
        // The result arrives through the inquiryResult observer, which then creates the order.
        viewModel.submitInquiry(
            mPatientId,
            et_input.text.toString().trim(),
            pictureList,
            resultName.toString(),
            resultCode.toString(),
            hospitalTime,
            et_hospital.text!!.toString(),
            mDeptId
        )
    }

    /**
     * 添加就诊图片
     */
    private fun addPicture() {
        val has = mLogic
        // The limit is checked against mPatientPictures, which gets an entry for each new tile
        // that has a local or remote path.
        if (mPatientPictures.size < GlobalConfig.MAX_PICTURE_COUNT) {
            // 选择图片或拍照
            has?.showAddPictureDialog()
        } else {
            ToastUtils.show(AppHolder.getApplication(), "最多只能添加" + GlobalConfig.MAX_PICTURE_COUNT + "张图片")
        }
    }

    /**
     * 加入数据到列表中
     *
     * @param data
     */
    @SuppressLint("SetTextI18n")
    private fun addPictureToList(data: PictureItemBean) {
        // 添加失败数据
        if (data.upload) {
            // Only upload callbacks (upload == true) without a remote path count as failures,
            // keyed by local path so a repeat failure is not counted twice.
            val remotePath = data.remotePath
            if (remotePath.isNullOrEmpty()) {
                if (!mFailurePictures.contains(data.localPath)) {
                    mFailurePictures.add(data.localPath)
                }
            }
        }
        // Recomputed on every call so the "上传失败N张" label always shows the current failure count,
        // or is hidden when there are none.
        if (mFailurePictures.isNotEmpty()) {
            setWithFailureMargin("上传失败${mFailurePictures.size}张")
        } else {
            setWithFailureMargin(null)
        }
        // 找到 item
        var exists = false
        // An existing tile is matched first by equal non-empty remote path, then by equal
        // non-empty local path. Its data is replaced and only that item is refreshed, so
        // re-uploading the same file updates its tile instead of adding another.
        mPictureDataSets.forEach { item ->
            if (item is PictureItem) {
                // 是否存在
                item.data?.let {
                    if (!it.remotePath.isNullOrEmpty() and (data.remotePath == it.remotePath)) {
                        item.data = data
                        item.notifyItemChanged()
                        exists = true
                    } else {
                        if (it.localPath.isNotEmpty() and data.localPath.isNotEmpty() and (it.localPath == data.localPath)) {
                            item.data = data
                            item.notifyItemChanged()
                            exists = true
                        }
                    }
                }
            }
        }
        // An updated tile needs no new tile and no new path entry.
        if (exists) return
        // 插入到相应的位置
        if ((!data.localPath.isNullOrEmpty()) and (!data.localPath.equals("null"))) {
            // New paths go to the front, the same end where the new tile is inserted below. A bean
            // with no usable local path is recorded by its remote path instead.
            mPatientPictures.add(0, data.localPath)
        }
        // 否则加入服务器返回地址
        if (data.localPath.isNullOrEmpty() or data.localPath.equals("null")) {
            if (!data.remotePath.isNullOrEmpty() and (!data.remotePath.equals("null"))) {
                mPatientPictures.add(0, data.remotePath!!)
            }
        }
        val pictureItem = PictureItem(data)
        // 删除图片
        pictureItem.setOnDeleteListener { bean ->
            var removed: HealthDataItem<*, *>? = null
            // Finds the tile by the paths of the bean this tile was created with, local path
            // first, then remote path. Both paths must be non-empty to match. The item removes
            // itself from the adapter.
            for (item in mPictureDataSets) {
                if (item !is PictureItem) continue
                val itemData = item.data ?: continue
                if (itemData.localPath.isNotEmpty() && data.localPath.isNotEmpty() && itemData.localPath == data.localPath) {
                    item.removeItem()
                    removed = item
                    break
                }
                if (itemData.remotePath.isNullOrEmpty() || data.remotePath.isNullOrEmpty()) continue
                if (itemData.remotePath == data.remotePath) {
                    item.removeItem()
                    removed = item
                    break
                }
            }
            // Once a tile is found, it is dropped from the mirror list, both of the deleted bean's
            // paths are removed from mPatientPictures, and the failure label is recomputed.
            if (removed != null) {
                mPictureDataSets.remove(removed)
                mPatientPictures.remove(bean.localPath)
                val remotePath = bean.remotePath
                if (!remotePath.isNullOrEmpty() && remotePath != "null") {
                    mPatientPictures.remove(remotePath)
                }
                mFailurePictures.remove(bean.localPath)
                if (mFailurePictures.isEmpty()) {
                    setWithFailureMargin(null)
                } else {
                    setWithFailureMargin("上传失败${mFailurePictures.size}张")
                }
            }
        }
        // 显示大图
        pictureItem.setOnPreviewListener { position ->
            val images = ArrayList<AppraisalImageBean>()
            mPatientPictures.forEach { path ->
                val item = AppraisalImageBean()
                item.setSource(path)
                images.add(item)
            }
            if (images.isNotEmpty()) {
                val intent = Intent(requireActivity(), MediaDetailsActivity::class.java)
                intent.putExtra("images", images)
                intent.putExtra("position", position)
                startActivity(intent)
            }
        }
        // Failures are copied and cleared before re-uploading. Successful retries therefore leave
        // the list, and a path that fails again is added back when its callback returns.
        pictureItem.setOnRetryListener {
            // 重新上传
            val paths = ArrayList<String>()
            paths.addAll(mFailurePictures)
            mFailurePictures.clear()
            paths.forEach { s ->
                uploadPicture(s)
            }
        }
        pictureItem.bindAdapter(mPictureAdapter!!)
        // The loading message and then the dismiss text are posted through dialogMessage around
        // the tile insertion, and uploadLoading is reset to false at the end. The new tile is
        // added at index 0 of mPictureDataSets to mirror addDataToTop.
        viewModel.uiState.dialogMessage.postValue("上传中")
        mPictureAdapter!!.addDataToTop(listOf(pictureItem), true)
        rv_picture?.scrollToPosition(0)
        // 移除对话框
        viewModel.uiState.dialogMessage.postValue("dismiss-dialog")
        // 添加到对应的位置
        mPictureDataSets.add(0, pictureItem)
        viewModel.uploadLoading.postValue(false)
    }

    /**
     * 上传多张图片
     */
    fun addPictureToList(paths: List<String>) {
        // Each path is uploaded on its own, so tiles appear one by one as their callbacks arrive.
        paths.forEach {
            uploadPicture(it)
        }
    }

    /**
     * 上传图片
     */
    private fun uploadPicture(realFilePath: String?) {
        // Null, empty or "null" paths, missing files and zero-length files are skipped without any
        // message. Otherwise a loading message is posted and the file is uploaded.
        if (!realFilePath.isNullOrEmpty() && realFilePath != "null") {
            val file = File(realFilePath)
            if (file.exists() && file.length() != 0L) {
                viewModel.uiState.dialogMessage.postValue("上传中")
                // The callback always builds a bean with upload = true, so an empty remote path is
                // recorded as a failure in addPictureToList.
                viewModel.uploadFile("40001", File(realFilePath), realFilePath, { remotePath ->
                    addPictureToList(PictureItemBean(realFilePath, remotePath, true))
                }, false)
            }
        }
    }

    /**
     * 按关键字刷新诊断结果列表
     */
    private fun updateList(data: List<PatientResultItemBean>?, keyWord: String) {
        // No results clear the list and hide it. Otherwise each item is tagged with the keyword,
        // wrapped, and the list is shown.
        if (data.isNullOrEmpty()) {
            val dataSets = ArrayList<HealthDataItem<*, *>>()
            mResultAdapter?.setData(dataSets, true, true)
            rv_list.visibility = View.GONE
            return
        }
        val dataSets = ArrayList<HealthDataItem<*, *>>()
        data.forEach { item ->
            item.keyword = keyWord
            val resultItem = PatientResultItem(item)
            // A diagnosis already in mResultList is ignored. A new one is stored, the search box
            // is cleared, a tag is added and the list is hidden.
            resultItem.setOnItemClickListener { bean ->
                if (!mResultList.contains(bean)) {
                    mResultList.add(bean)
                    et_time.setText("")
                    addTagView(bean)
                    rv_list.visibility = View.GONE
                }
            }
            dataSets.add(resultItem)
        }
        mResultAdapter?.setData(dataSets, true, true)
        rv_list.visibility = View.VISIBLE
    }

    /**
     * 添加诊断结果标签
     */
    private fun addTagView(bean: PatientResultItemBean) {
        // The tag's delete action removes the bean from mResultList and hides the tag row once the
        // list is empty.
        val tagItem = ResultTagItem(bean)
        tagItem.bindAdapter(mTagAdapter!!)
        tagItem.setOnDeleteListener {
            mResultList.remove(it)
            if (mResultList.size == 0) {
                rl_tag.visibility = View.GONE
            } else {
                rl_tag.visibility = View.VISIBLE
            }
        }
        mTagAdapter?.addData(listOf(tagItem), true)
        rl_tag.visibility = View.VISIBLE
    }

    /**
     * 选择使用优惠券
     */
    @SuppressLint("SetTextI18n")
    private fun enableDiscount(couponBean: CouponBean?) {
        // The coupon row and labels are always shown. A null coupon keeps the previous
        // mDiscountPrice and mCouponId.
        tv_pay_discount.text = "已选一张"
        tv_pay_discount.visibility = View.VISIBLE
        ll_coupon.visibility = View.VISIBLE
        civ_discount_price.visibility = View.VISIBLE
        mSelectCouponBean = couponBean
        // The amount is printed straight from the Double, so 10.0 shows as "-￥10.0", while
        // setPrice formats to two decimals.
        if (couponBean != null) {
            mDiscountPrice = couponBean.discountAmount
            civ_discount_price.setContent("-￥${mDiscountPrice}")
            mCouponId = couponBean.recordId
        }
        setPrice()

    }

    /**
     * 添加描述
     */
    @SuppressLint("SetTextI18n")
    private fun addTagToInput(tag: String) {
        // 移除数据
        mHintList!!.remove(tag)
        // Removing the hint before refreshing hides the tapped tag, so it cannot be appended
        // twice.
        tag_hint?.adapter?.notifyDataChanged()
        val editText = et_input
        // 追加标签到最后
        if (!editText.text.isNullOrEmpty() && !editText.text.isNullOrBlank()) {
            val text = et_input.text
            et_input.setText(text.toString() + "\n" + tag + ":")
        } else {
            et_input.setText(tag + ":")
        }
        InputMethodUtil().showSoftInput(et_input)
        focusOnInput(et_input)

    }

    /**
     * Makes the field focusable, focuses it and places the cursor at the end so typing continues
     * after any inserted text.
     */
    private fun focusOnInput(editText:AppCompatEditText){
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        // 位置
        var cursor = 0
        // Blank text puts the cursor at 0 even when the text has characters; for example "  "
        // gives cursor 0, not 2.
        if(!editText.text.isNullOrBlank()){
            if(!editText.text.isNullOrEmpty()){
                cursor = editText.text.toString().length
            }
        }
        editText.setSelection(cursor)
    }

    /**
     * 上传图片失败数
     */
    private fun setWithFailureMargin(text: String?) {
        // 设置Margin
        if (!text.isNullOrEmpty() && text != "null") {
            // A visible failure label takes the space above the picture strip, so the strip's top
            // margin drops to 0.
            tv_fail_count?.visibility = View.VISIBLE
            tv_fail_count?.text = text
            rv_picture?.layoutParams?.let {
                (it as ViewGroup.MarginLayoutParams).topMargin = 0
            }
        }
        // Null, empty or "null" text hides the label and gives the strip a 10dp top margin.
        if (text.isNullOrEmpty() || text == "null") {
            tv_fail_count?.visibility = View.GONE
            rv_picture?.layoutParams?.let {
                (it as ViewGroup.MarginLayoutParams).topMargin = DisplayUtils.dpToPx(10f)
            }
        }
    }

    /**
     * 设置之前的数据
     */
    private fun setLastDataToUi(lastSubmitInquiry: LastSubmitInquiryBean?) {
        // Prefills the form from the last inquiry. Patient and department ids are set directly
        // without changing their labels here. The visit time is always written using pattern 7 and
        // shown in dark text.
        if (lastSubmitInquiry == null) return
        // 患者信息
        mPatientId = lastSubmitInquiry.patientId
        // 科室信息
        mDeptId = lastSubmitInquiry.deptId
        // 病情描述
        if (!(lastSubmitInquiry.medicalHistory.isNullOrEmpty() or lastSubmitInquiry.medicalHistory.equals(
                "null"
            ))
        ) {
            et_input?.setText(lastSubmitInquiry.medicalHistory)
        }
        // 线下就诊时间
        tv_hospital_time.text =
            DateHelper.formatTime(lastSubmitInquiry.consultTime, 7)
        tv_hospital_time.setTextColor(ColorUtils.getColor(R.color.color_333333))
        // 线下就诊医院
        if (!(lastSubmitInquiry.consultOrg.isNullOrEmpty() or lastSubmitInquiry.consultOrg.equals("null"))
        ) {
            et_hospital?.setText(lastSubmitInquiry.consultOrg)
        }

        // 诊断结果
        if (!(lastSubmitInquiry.consultDiagnosis.isNullOrEmpty() or lastSubmitInquiry.consultDiagnosisCode.isNullOrEmpty())
        ) {
            // Names and codes are split on "|" and used only when their counts match. Example:
            // "A|B" with "c1" gives 2 against 1, so nothing is restored.
            val resultNames = lastSubmitInquiry.consultDiagnosis!!.split("|")
            val resultCodes = lastSubmitInquiry.consultDiagnosisCode!!.split("|")
            // The result list and tag adapter are both cleared first so restored diagnoses replace
            // any already shown. Each entry gets id 0 and null extras.
            if (resultNames.size == resultCodes.size) {
                mResultList.clear()
                mTagAdapter?.setData(listOf(), true, true)

                resultNames.forEachIndexed { index, s ->
                    mResultList.add(
                        PatientResultItemBean(0, resultCodes[index], s, null, null))
                    addTagView(PatientResultItemBean(0, resultCodes[index], s, null, null))
                }
            }
        }

        // 本地图片信息
        if (!lastSubmitInquiry.images.isNullOrEmpty() and (!lastSubmitInquiry.images.equals("null")
            )
        ) {
            // Images are split on ","; the strip, paths and failures are reset first. Each image
            // is added as a bean with an empty local path, so its remote path is what
            // mPatientPictures records.
            val array = lastSubmitInquiry.images!!.split(",")
            // 移除就诊图片
            addPictureAddItem()
            mPatientPictures.clear()
            mFailurePictures.clear()
            array.forEach {
                addPictureToList(PictureItemBean("", it, true))
            }
        }
    }

    /**
     * The coupon dialog is dismissed and the helper released before the view is destroyed.
     */
    override fun onDestroyView() {
        // 释放对话框
        if (mCouponDialog?.isShowing == true) {
            mCouponDialog?.dismiss()
        }
        mLogic?.release()
        super.onDestroyView()
    }

    private fun showTimeDialog() {
        // The picker uses type 3, curved wheels and one-minute steps. The range runs from 386
        // months before now to now, and the initial selection is the same clock time yesterday.
        val dialog = TimePickerDialog(requireContext())
        dialog.setContentView(R.layout.dialog_time_picker2)
        val pickerView = dialog.findViewById<DateTimePickerView>(R.id.datePickerView)!!
        pickerView.setType(3)
        pickerView.setCurved(true)
        // startDate copies the moment before hospitalTime is reset, so moving hospitalTime
        // afterwards does not shift the range start.
        val hospitalTime = Calendar.getInstance()
        hospitalTime.add(Calendar.MONTH, -386)
        val startDate = Calendar.getInstance()
        startDate.time = hospitalTime.time
        pickerView.setStartDate(startDate)
        // The Calendar is reused: reset to now, moved back one day and set as the selection.
        hospitalTime.time = Date()
        hospitalTime.add(Calendar.DAY_OF_MONTH, -1)
        pickerView.selectedDate = hospitalTime
        val endDate = Calendar.getInstance()
        pickerView.setEndDate(endDate)
        pickerView.setMinutesInterval(1)
        dialog.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dialog.dismiss()
        }
        // Confirming writes the chosen time with DateHelper pattern 12 and switches the text to
        // dark. doPay later checks it is not after today.
        dialog.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            // 设置数据
            val tvHospitalTime = tv_hospital_time
            tvHospitalTime.text =
                DateHelper.formatTime(pickerView.selectedDate.time.time, 12)
            tv_hospital_time.setTextColor(ColorUtils.getColor(R.color.color_333333))
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * 查看示例图片
     */
    private fun showExamplePhotos(){
        // Does nothing when no example photos are cached. Otherwise it opens the viewer at the
        // first image.
        val images = ArrayList<AppraisalImageBean>()
        mExamplePhotos?.forEach {
            val item = AppraisalImageBean()
            item.setSource(it)
            images.add(item)
        }
        if (images.isNotEmpty()) {
            val intent = Intent(requireActivity(), MediaDetailsActivity::class.java)
            intent.putExtra("images", images)
            intent.putExtra("position", 0)
            startActivity(intent)
        }
    }

    /**
     * The reference is dropped so a later showCouponDialog would build a new dialog instead of
     * reusing this one.
     */
    override fun onDestroy() {
        if (mCouponDialog?.isShowing == true) {
            mCouponDialog?.dismiss()
        }
        mCouponDialog = null
        super.onDestroy()
    }
}
