/*
 * Runs one form screen that adds, edits or deletes a single entry of the user's resume, in one of
 * four kinds: case, training experience, service duration or certificate. The launcher passes the
 * kind's title and a list position; position -1 means a new entry. initView adapts the shared
 * fields to the kind and wires the date pickers, image adding, save and delete.
 * initViewModelAction fills the form from ApplyViewModel's resume data when editing and closes the
 * screen after a successful submit. Each picked or shot image is uploaded, and the returned URL
 * becomes a row in ll_certificate whose tag save later collects; the three date dialogs share one
 * pending value, mTempTime.
 */
package com.zendemex.ws.ui.applyconsult

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalUploadTask
import com.ixrorel.basic.http.internal.ResultSubscribe
import com.ixrorel.basic.http.oss.OssBean
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import app.health.util.DeviceUtils
import app.health.util.HealthLog
import com.zendemex.base.view.Button
import com.zendemex.base.view.ImageButton
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.EventBusTypes
import com.zendemex.health.dialog.BottomSelectDialog
import com.zendemex.health.dialog.time.PickerViewDialog
import com.zendemex.health.ui.applyconsult.ApplyViewModel
import com.zendemex.health.ui.applyconsult.camera.ChangeUserPhotoViewUtil
import app.util2.TimeUtil
import app.util2.checkBlank
import com.zendemex.ws.bean.CertificatesParser
import com.zendemex.ws.bean.RecordParser
import com.zendemex.ws.bean.TrainingExperienceParser
import com.zhihu.matisse.Matisse
import com.zyyoona7.picker.DatePickerView
import com.zyyoona7.picker.OptionsPickerView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.Calendar
import org.greenrobot.eventbus.EventBus

class AddCaseTrainingServiceCertificateActivity : IActivity() {

    /**
     * Each title constant is both the kind key sent in the "type" extra and the toolbar title, so
     * the same string drives layout, validation and the request body key.
     */
    companion object LAUNCHER {
        const val TITLE_TRAINING_EXPERIENCE = "添加培训经历"
        const val TITLE_SERVICE_DURATION = "添加服务时长"
        const val TITLE_CASE = "添加个案"
        const val TITLE_CERTIFICATE = "添加资质证书"

        /**
         * Pass -1 as position to add a new entry, or the entry's index in the matching resume list
         * to edit it; initView shows the delete button only for an index other than -1.
         */
        fun launch(activity: Activity, type: String, position: Int) {
            val intent = Intent(activity, AddCaseTrainingServiceCertificateActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("position", position)
            activity.startActivity(intent)
        }
    }

    /**
     * Assigned in initView; as a lateinit property, reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: ApplyViewModel
    /** The view model as the click listeners read it. */
    val viewModel: ApplyViewModel get() = mViewModel
    /**
     * Stays as training experience when the intent carries no "type" extra.
     */
    private var mType: String = TITLE_TRAINING_EXPERIENCE
    /**
     * Index into the resume list selected by mType, sent as "index" on save and delete; -1 marks a
     * new entry and stops resumeInfo from filling the form.
     */
    private var mPosition: Int = -1
    /**
     * Sent as the status field: the edited entry's own ("0" for a new one) unless the status picker changes it.
     */
    var status: String = "0"
    /**
     * 0 means no start month chosen yet; saving a training or service entry refuses it.
     */
    private var mStartTime = 0L
    // TimeUtil.MAX_TIMESTAMP 表示“至今”
    private var mEndTime = 0L
    /**
     * Holds the day picked in the day dialog, whose formatted text is shown in tv_case_time.
     */
    private var mCaseTime = 0L
    /**
     * Sent as the last TrainingExperienceParser field for service duration entries; when editing,
     * it is filled from the stored serviceDurationType.
     */
    var serviceTimeTitle: String = ""
    /**
     * One pending value shared by all three date dialogs: a wheel listener writes it, OK commits
     * it, and every dismiss resets it to 0 so a value scrolled in one dialog never leaks into
     * another.
     */
    private var mTempTime: Long = 0
    // Last position each wheel was scrolled to; the wheels keep it while their dialog is hidden.
    private var mStartWheelTime: Long = 0
    private var mEndWheelTime: Long = 0
    private var mCaseWheelTime: Long = 0
    /**
     * Created on the first tap of the add-image button and kept, because the camera result
     * (request 24) reads the photo path it saved.
     */
    private var mChangeUserPhotoViewUtil: ChangeUserPhotoViewUtil? = null
    /**
     * Each dialog is built once on its first open and reused, so its wheel keeps its last position
     * between openings.
     */
    private var mPickerViewStartDialog: PickerViewDialog? = null
    private var mPickerViewEndDialog: PickerViewDialog? = null
    private var mPickerViewCaseDialog: PickerViewDialog? = null
    var bottomDialog: BottomSelectDialog? = null
    var serviceTimeBottomDialog: BottomSelectDialog? = null

    override fun initLayout(): Int {
        return R.layout.activity_add_case_training_service_certificate
    }

    /**
     * The resume is always loaded: it prefills the form when editing and supplies the stored entry
     * that delete sends. Extra info is requested only for certificate and service duration
     * entries.
     */
    override fun onRequestData() {
        mViewModel.requestMyResumeInfo()
        if (mType == TITLE_CERTIFICATE || mType == TITLE_SERVICE_DURATION) {
            mViewModel.requestExtraInfo()
        }
    }

    override fun initView() {
        // The view model is created before any listener below can read it.
        mViewModel = ViewModelProvider(this).get(ApplyViewModel::class.java)
        this.intent.getStringExtra("type")?.let { mType = it }
        mPosition = intent.getIntExtra("position", -1)
        // Delete only makes sense for an existing entry.
        if (mPosition != -1) {
            findViewById<View>(R.id.btn_delete).visibility = View.VISIBLE
        }
        findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle(mType)
        // The same views are reused per kind: et_name1 holds the case name, organization or
        // certificate number, and et_name2 the course or the hour count; rows a kind does not use
        // are hidden.
        when (mType) {
            TITLE_CASE -> {
                findViewById<TextView>(R.id.tv_title_name1).text = "名称"
                findViewById<EditText>(R.id.et_name1).hint = "请输入名称"
                findViewById<RelativeLayout>(R.id.rl_name2).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.ll_case_time).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_select_status).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title_certificate).text = "上传文件"
            }
            TITLE_TRAINING_EXPERIENCE -> {
                findViewById<TextView>(R.id.tv_title_name1).text = "机构"
                findViewById<EditText>(R.id.et_name1).hint = "请输入机构名称"
                findViewById<RelativeLayout>(R.id.rl_name2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title_name2).text = "课程"
                findViewById<EditText>(R.id.et_name2).hint = "请输入课程名称"
                findViewById<LinearLayout>(R.id.ll_duration).visibility = View.VISIBLE
                findViewById<View>(R.id.view_duration_line).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_start_time).text = "培训开始时间"
                findViewById<RelativeLayout>(R.id.rl_select_status).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title_certificate).text = "添加证书"
            }
            TITLE_SERVICE_DURATION -> {
                findViewById<RelativeLayout>(R.id.rl_type_status).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title_name1).text = "机构"
                findViewById<EditText>(R.id.et_name1).hint = "请输入机构名称"
                findViewById<RelativeLayout>(R.id.rl_name2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title_name2).text = "累计小时数"
                findViewById<EditText>(R.id.et_name2).hint = "请输入累计时间"
                // A phone-style keypad for entering hours.
                findViewById<EditText>(R.id.et_name2).inputType = InputType.TYPE_CLASS_PHONE
                findViewById<LinearLayout>(R.id.ll_duration).visibility = View.VISIBLE
                findViewById<View>(R.id.view_duration_line).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_start_time).text = "服务开始时间"
                findViewById<RelativeLayout>(R.id.rl_select_status).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title_certificate).text = "上传证明"
            }
            TITLE_CERTIFICATE -> {
                findViewById<RelativeLayout>(R.id.rl_certificate_title_name).visibility = View.VISIBLE
                findViewById<View>(R.id.view_line_certificate).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_title_name1).text = "证书编号"
                findViewById<EditText>(R.id.et_name1).hint = "请输入证书编号"
                findViewById<RelativeLayout>(R.id.rl_name2).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_select_status).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title_certificate).text = "上传证书"
            }
            else -> {
            }
        }
        findViewById<RelativeLayout>(R.id.rl_certificate_title_name).setOnClickListener(CertificateClickListener(this))
        // On Android 6 and later, a missing camera or storage permission makes the tap request
        // both under code 5 and stop; onRequestPermissionsResult then opens the picker if both are
        // granted.
        findViewById<AppCompatImageView>(R.id.iv_add_img).setOnClickListener {
            if (mChangeUserPhotoViewUtil == null) {
                mChangeUserPhotoViewUtil = ChangeUserPhotoViewUtil().attachActivity(this)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE), 5)
                    return@setOnClickListener
                }
            }
            selectImage()
        }

        // Year and month picker for the start. Years run from 1950 to the current year and every
        // year gets months 1 to 12, except the current year, which only offers months up to now.
        // For example, when Calendar.MONTH is 3 (zero-based), the current year offers 1 to 4.
        findViewById<AppCompatTextView>(R.id.tv_start_time).setOnClickListener {
            if (mPickerViewStartDialog == null) {
                mPickerViewStartDialog = PickerViewDialog(this)
                mPickerViewStartDialog!!.setContentView(R.layout.dialog_time_customer_picker_year_month)
                val optionsPickerView: OptionsPickerView<String>? = mPickerViewStartDialog?.findViewById(R.id.optionsPickerView)
                val okView: Button? = mPickerViewStartDialog?.findViewById(com.zendemex.health.health_ui.R.id.btn_ok)
                val noView: ImageButton? = mPickerViewStartDialog?.findViewById(R.id.btn_cancel)
                val mCalendar = Calendar.getInstance()
                val currentYear = mCalendar.get(Calendar.YEAR)
                val currentMonth = mCalendar.get(Calendar.MONTH)
                val years = ArrayList<String>()
                val months = ArrayList<List<String>>()
                val allMonthsString = ArrayList<String>()
                val currentMonthString = ArrayList<String>()
                for (i in 1..currentMonth + 1) {
                    currentMonthString.add(i.toString())
                }
                for (i in 1..12) {
                    allMonthsString.add(i.toString())
                }
                // Every year shares the same allMonthsString list instance.
                for (year in 1950..currentYear) {
                    years.add(year.toString())
                    months.add(allMonthsString)
                }
                // Reversing puts the current year first, so months[0] is the entry to replace with
                // the shortened month list.
                years.reverse()
                months[0] = currentMonthString
                optionsPickerView?.setLinkageData(years, months)
                // 设置可见数目
                optionsPickerView?.setVisibleItems(5)
                optionsPickerView?.setResetSelectedPosition(true)
                optionsPickerView?.setDrawSelectedRect(false)
                optionsPickerView?.setNormalItemTextColor(Color.parseColor("#90000000"))
                optionsPickerView?.setSelectedItemTextColor(Color.parseColor("#B582FF"))
                optionsPickerView?.setLineSpacing(10f)
                optionsPickerView?.setTextSize(22f, true)
                optionsPickerView?.setSoundEffect(false)
                // The month is zero-padded, so "3" becomes "03" and the text parsed is "<year>-03"
                // with TimeUtil pattern 6.
                optionsPickerView?.setOnOptionsSelectedListener { _, year: String?, _, month: String?, _, _ ->
                    //回调返回选择的内容
                    val paddedMonth = if (month!!.toInt() < 10) "0$month" else month
                    mTempTime = TimeUtil.parseDate("$year-$paddedMonth", 6)
                    // Remembering the wheel position lets OK work after a reopen without
                    // scrolling, since mTempTime was reset on the last dismiss.
                    mStartWheelTime = mTempTime
                }
                okView?.setOnClickListener {
                    // OK falls back in order: the value scrolled this time, then the last wheel
                    // position, then January of years[0], the current year, which is the wheel's
                    // first item.
                    if (mTempTime == 0L) mTempTime = mStartWheelTime
                    if (mTempTime == 0L) {
                        mTempTime = TimeUtil.parseDate("${years[0]}-01", 6)
                    }
                    mStartTime = mTempTime
                    findViewById<TextView>(R.id.tv_start_time).text = TimeUtil.formatTime(mStartTime, 11).toString()
                    mPickerViewStartDialog?.dismiss()
                }
                noView?.setOnClickListener {
                    mPickerViewStartDialog?.dismiss()
                }
                mPickerViewStartDialog?.show()
            } else {
                mPickerViewStartDialog?.show()
            }
            // Set on every open. It runs after OK has copied mTempTime into mStartTime, so the
            // reset loses nothing.
            mPickerViewStartDialog?.setOnDismissListener { mTempTime = 0L }
        }

        // Same picker for the end, with an extra "至今" year at the top whose month column holds a
        // single empty string.
        findViewById<AppCompatTextView>(R.id.tv_end_time).setOnClickListener {
            if (mPickerViewEndDialog == null) {
                mPickerViewEndDialog = PickerViewDialog(this)
                mPickerViewEndDialog!!.setContentView(R.layout.dialog_time_customer_picker_year_month)
                val optionsPickerView: OptionsPickerView<String>? = mPickerViewEndDialog?.findViewById(R.id.optionsPickerView)
                val okView: Button? = mPickerViewEndDialog?.findViewById(com.zendemex.health.health_ui.R.id.btn_ok)
                val noView: ImageButton? = mPickerViewEndDialog?.findViewById(R.id.btn_cancel)
                val mCalendar = Calendar.getInstance()
                val currentYear = mCalendar.get(Calendar.YEAR)
                val currentMonth = mCalendar.get(Calendar.MONTH)
                val years = ArrayList<String>()
                val months = ArrayList<List<String>?>()
                val allMonthsString = ArrayList<String>()
                val currentMonthString = ArrayList<String>()
                for (i in 1..currentMonth + 1) {
                    currentMonthString.add(i.toString())
                }
                for (i in 1..12) {
                    allMonthsString.add(i.toString())
                }
                for (year in 1950..currentYear) {
                    years.add(year.toString())
                    months.add(allMonthsString)
                }
                years.reverse()
                // Inserting "至今" at index 0 shifts the current year to index 1, which is why
                // months[1] gets the shortened month list.
                years.add(0, "至今")
                months.add(0, listOf(""))
                months[1] = currentMonthString
                optionsPickerView?.setLinkageData(years, months)
                // 设置可见数目
                optionsPickerView?.setVisibleItems(5)
                optionsPickerView?.setResetSelectedPosition(true)
                optionsPickerView?.setDrawSelectedRect(false)
                optionsPickerView?.setNormalItemTextColor(Color.parseColor("#90000000"))
                optionsPickerView?.setSelectedItemTextColor(Color.parseColor("#B582FF"))
                optionsPickerView?.setLineSpacing(10f)
                optionsPickerView?.setTextSize(22f, true)
                // 设置音效
                optionsPickerView?.setSoundEffect(false)
                optionsPickerView?.setOnOptionsSelectedListener { _, year: String?, _, month: String?, _, _ ->
                    if (year == "至今") {
                        mTempTime = TimeUtil.MAX_TIMESTAMP
                    } else {
                        //回调返回选择的内容
                        val paddedMonth = if (month!!.toInt() < 10) "0$month" else month
                        mTempTime = TimeUtil.parseDate("$year-$paddedMonth", 6)
                    }
                    mEndWheelTime = mTempTime
                }
                okView?.setOnClickListener {
                    if (mTempTime == 0L) mTempTime = mEndWheelTime
                    // With nothing ever scrolled, the wheel rests on its first item, "至今", so OK
                    // stores the marker to match what was shown.
                    if (mTempTime == 0L) {
                        mTempTime = TimeUtil.MAX_TIMESTAMP
                    }
                    mEndTime = mTempTime
                    if (mEndTime == TimeUtil.MAX_TIMESTAMP) {
                        findViewById<TextView>(R.id.tv_end_time).text = "至今"
                    } else {
                        findViewById<TextView>(R.id.tv_end_time).text = TimeUtil.formatTime(mEndTime, 11).toString()
                    }
                    mPickerViewEndDialog?.dismiss()
                }
                noView?.setOnClickListener {
                    mPickerViewEndDialog?.dismiss()
                }
                mPickerViewEndDialog?.show()
            } else {
                mPickerViewEndDialog?.show()
            }
            mPickerViewEndDialog?.setOnDismissListener { mTempTime = 0L }
        }

        // Day picker for the case time, capped at today by setMaxDate. Month and day are
        // zero-padded and parsed with TimeUtil pattern 3. OK with nothing scrolled takes the
        // current instant, including its time of day.
        findViewById<AppCompatTextView>(R.id.tv_case_time).setOnClickListener {
            if (mPickerViewCaseDialog == null) {
                mPickerViewCaseDialog = PickerViewDialog(this)
                mPickerViewCaseDialog!!.setContentView(R.layout.dialog_time_customer_picker_year_month_day)
                val okView: Button? = mPickerViewCaseDialog?.findViewById(com.zendemex.health.health_ui.R.id.btn_ok)
                val noView: ImageButton? = mPickerViewCaseDialog?.findViewById(R.id.btn_cancel)
                val datePickerView: DatePickerView? = mPickerViewCaseDialog?.findViewById(R.id.datePickerView)
                datePickerView?.setTextSize(24f,true)
                datePickerView?.setShowLabel(false)
                datePickerView?.yearWv?.setTextBoundaryMargin(16f, true)
                datePickerView?.monthWv?.setTextBoundaryMargin(16f, true)
                datePickerView?.dayWv?.setTextBoundaryMargin(16f, true)
                datePickerView?.setDrawSelectedRect(true)
                datePickerView?.setSelectedRectColor(Color.parseColor("#F5F5F5"))
                datePickerView?.setMaxDate(Calendar.getInstance())
                datePickerView?.setOnDateSelectedListener { _, year, month, day, _ ->
                    val paddedMonth = if (month < 10) "0$month" else month.toString()
                    val paddedDay = if (day < 10) "0$day" else day.toString()
                    mTempTime = TimeUtil.parseDate("$year-$paddedMonth-$paddedDay", 3)
                    mCaseWheelTime = mTempTime
                }
                okView?.setOnClickListener {
                    if (mTempTime == 0L) mTempTime = mCaseWheelTime
                    if (mTempTime == 0L) {
                        mTempTime = Calendar.getInstance().timeInMillis
                    }
                    mCaseTime = mTempTime
                    findViewById<TextView>(R.id.tv_case_time).text = TimeUtil.formatTime(mCaseTime, 12).toString()
                    mPickerViewCaseDialog?.dismiss()
                }
                noView?.setOnClickListener {
                    mPickerViewCaseDialog?.dismiss()
                }
                mPickerViewCaseDialog?.show()
            } else {
                mPickerViewCaseDialog?.show()
            }
            mPickerViewCaseDialog?.setOnDismissListener { mTempTime = 0L }
        }

        findViewById<RelativeLayout>(R.id.rl_type_status).setOnClickListener(ServiceDurationClickListener(this))
        findViewById<RelativeLayout>(R.id.rl_select_status).setOnClickListener(StatusClickListener(this))
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            // Ignores a repeated tap within isNotDoubleClick's window, so one tap cannot submit
            // twice.
            if (!DeviceUtils.isNotDoubleClick()) {
                return@setOnClickListener
            }
            // name1 and name2 carry per-kind meanings (see the initView layout switch); a null
            // from checkBlank ends the save.
            var name1 = ""
            var name2 = ""
            when (mType) {
                TITLE_CASE -> {
                    name1 = checkBlank(findViewById(R.id.et_name1), this, "请输入名称") ?: return@setOnClickListener
                }
                TITLE_TRAINING_EXPERIENCE -> {
                    name1 = checkBlank(findViewById(R.id.et_name1), this, "请输入机构名称") ?: return@setOnClickListener
                    name2 = checkBlank(findViewById(R.id.et_name2), this, "请输入课程名称") ?: return@setOnClickListener
                    // Both months must be picked. Start may not be later than end unless end is
                    // the "至今" marker, which is excluded because MAX_TIMESTAMP would always pass
                    // that comparison anyway.
                    if (mStartTime == 0L || mEndTime == 0L) {
                        UIToast.show(this, "请选择时间段")
                        return@setOnClickListener
                    }
                    if (mEndTime != TimeUtil.MAX_TIMESTAMP && mStartTime > mEndTime) {
                        UIToast.show(this, "开始时间不能大于结束时间")
                        return@setOnClickListener
                    }
                    // "选择" is the placeholder the status row shows until a status is chosen or
                    // loaded.
                    if (findViewById<AppCompatTextView>(R.id.tv_select_status).text.toString() == "选择") {
                        UIToast.show(this, "请选择状态")
                        return@setOnClickListener
                    }
                }
                TITLE_SERVICE_DURATION -> {
                    name1 = checkBlank(findViewById(R.id.et_name1), this, "请输入机构名称") ?: return@setOnClickListener
                    // The type row also shows "选择" until a type is picked or loaded from the
                    // stored entry.
                    if (findViewById<AppCompatTextView>(R.id.tv_type_status).text.toString() == "选择") {
                        UIToast.show(this, "请选择类型")
                        return@setOnClickListener
                    }
                    name2 = checkBlank(findViewById(R.id.et_name2), this, "请输入累计时间") ?: return@setOnClickListener
                    if (mStartTime == 0L || mEndTime == 0L) {
                        UIToast.show(this, "请选择时间段")
                        return@setOnClickListener
                    }
                    if (mEndTime != TimeUtil.MAX_TIMESTAMP && mStartTime > mEndTime) {
                        UIToast.show(this, "开始时间不能大于结束时间")
                        return@setOnClickListener
                    }
                    if (findViewById<AppCompatTextView>(R.id.tv_select_status).text.toString() == "选择") {
                        UIToast.show(this, "请选择状态")
                        return@setOnClickListener
                    }
                }
                TITLE_CERTIFICATE -> {
                    // "其他" requires a typed name in ed_certificate_other_name; otherwise the label
                    // must no longer show its placeholder text.
                    if (findViewById<AppCompatTextView>(R.id.tv_certificate_name).text.toString() == "其他") {
                        checkBlank(findViewById(R.id.ed_certificate_other_name), this, "请输入资质名称")
                            ?: return@setOnClickListener
                    } else {
                        if (findViewById<AppCompatTextView>(R.id.tv_certificate_name).text.toString() ==
                            "请输入资质名称") {
                            UIToast.show(this, "请输入资质名称")
                            return@setOnClickListener
                        }
                    }
                    // A visible other-name field must also be filled, whatever the label says.
                    if (findViewById<EditText>(R.id.ed_certificate_other_name).visibility == View.VISIBLE) {
                        checkBlank(findViewById(R.id.ed_certificate_other_name), this, "请输入证书名称")
                            ?: return@setOnClickListener
                    }
                    name1 = checkBlank(findViewById(R.id.et_name1), this, "请输入证书编号") ?: return@setOnClickListener
                }
            }
            // At least one image row is required. Each row's tag is the URL stored by
            // addImageView, and the rows' order gives the URL list order.
            if (findViewById<LinearLayout>(R.id.ll_certificate).childCount != 0) {
                val picUrl = ArrayList<String>()
                for (i in 0 until findViewById<LinearLayout>(R.id.ll_certificate).childCount) {
                    val url = findViewById<LinearLayout>(R.id.ll_certificate).getChildAt(i).tag as String
                    picUrl.add(url)
                    HealthLog.logError("zdlog--", "图片点击11   $i   $url")
                }
                val body = mutableMapOf<String, String>()
                // Editing adds the index and changeType "1"; a new entry sends neither. Delete
                // uses changeType "0".
                if (mPosition != -1) {
                    body["index"] = mPosition.toString()
                    body["changeType"] = "1"
                }
                when (mType) {
                    TITLE_CASE -> {
                        val json = Gson().toJson(RecordParser(name1, picUrl))
                        body["record"] = json
                    }
                    TITLE_TRAINING_EXPERIENCE -> {
                        // Times are sent as their Long values in text; an open end is sent as the
                        // MAX_TIMESTAMP number.
                        val json = Gson().toJson(TrainingExperienceParser(name1, mStartTime.toString(), mEndTime.toString(), name2, status, picUrl, "", ""))
                        body["trainingExperience"] = json
                    }
                    TITLE_SERVICE_DURATION -> {
                        // Service duration reuses the training parser: the course slot is empty,
                        // and the hour count and service type fill the last two slots.
                        val json = Gson().toJson(TrainingExperienceParser(name1, mStartTime.toString(), mEndTime.toString(), "", status, picUrl, name2, serviceTimeTitle))
                        body["consultantServiceDuration"] = json
                    }
                    TITLE_CERTIFICATE -> {
                        // The certificate name is the typed name when "其他" is chosen, otherwise
                        // the chosen label.
                        val mName1 = if (findViewById<AppCompatTextView>(R.id.tv_certificate_name).text.toString() == "其他") {
                            findViewById<AppCompatEditText>(R.id.ed_certificate_other_name).text.toString().trim()
                        } else {
                            findViewById<AppCompatTextView>(R.id.tv_certificate_name).text.toString().trim()
                        }
                        val json = Gson().toJson(CertificatesParser(mName1, name1, picUrl))
                        body["certificates"] = json
                    }
                }
                // On success, the saveSuccess observer posts the resume update event and closes
                // the screen.
                mViewModel.submit(body)
            } else {
                UIToast.show(this, "请上传证书")
                return@setOnClickListener
            }
        }
        // Delete sends the stored entry at mPosition from the loaded resume, not the current form
        // values, so edits made on screen do not affect what is removed.
        findViewById<Button>(R.id.btn_delete).setOnClickListener {
            if (!DeviceUtils.isNotDoubleClick()) {
                return@setOnClickListener
            }
            val body = mutableMapOf<String, String>()
            body["index"] = mPosition.toString()
            body["changeType"] = "0"
            when (mType) {
                TITLE_CASE -> {
                    val json = Gson().toJson(mViewModel.resumeInfo.value?.record?.get(mPosition))
                    body["record"] = json
                }
                TITLE_TRAINING_EXPERIENCE -> {
                    val json = Gson().toJson(mViewModel.resumeInfo.value?.trainingExperience?.get(mPosition))
                    body["trainingExperience"] = json
                }
                TITLE_SERVICE_DURATION -> {
                    val json = Gson().toJson(mViewModel.resumeInfo.value?.consultantServiceDuration?.get(mPosition))
                    body["consultantServiceDuration"] = json
                }
                TITLE_CERTIFICATE -> {
                    val json = Gson().toJson(mViewModel.resumeInfo.value?.certificates?.get(mPosition))
                    body["certificates"] = json
                }
            }
            mViewModel.submit(body)
        }
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        // Shows the loading dialog while the view model reports refreshing, and dismisses it
        // otherwise.
        mViewModel.refreshing.observe(this, {
            if (it) {
                showLoadingDialog()
            } else {
                dismissDialog()
            }
        })
        // Serves both save and delete: other screens receive update_my_resume before this one
        // finishes.
        mViewModel.saveSuccess.observe(this, {
            if (it) {
                EventBus.getDefault().post(EventBusBean(EventBusTypes.update_my_resume))
                finish()
            }
        })
        // Runs on each resume emission, but only fills the form when editing an existing entry.
        mViewModel.resumeInfo.observe(this, { resume ->
            if (mPosition == -1) {
                return@observe
            }
            when (mType) {
                TITLE_CASE -> {
                    val bean = resume.record?.get(mPosition)
                    findViewById<AppCompatEditText>(R.id.et_name1).setText(bean?.recordName)
                    bean?.certificateUrl?.forEach {
                        addImageView(it)
                    }
                }
                TITLE_TRAINING_EXPERIENCE -> {
                    val bean = resume.trainingExperience?.get(mPosition)
                    findViewById<AppCompatEditText>(R.id.et_name1).setText(bean?.organizationName)
                    findViewById<AppCompatEditText>(R.id.et_name2).setText(bean?.albumName)
                    // A blank start or one containing "-" (a formatted date, not milliseconds)
                    // becomes 0, so the user must pick again before saving. Any other text is
                    // parsed with toLong, which throws NumberFormatException if it is not a
                    // number.
                    val startTime: Long = when {
                        bean?.startTime.isNullOrBlank() -> 0
                        bean?.startTime!!.contains("-") -> 0
                        else -> bean.startTime.toLong()
                    }
                    // A blank or dash-formatted end is treated as "至今".
                    val endTime: Long = when {
                        bean?.endTime.isNullOrBlank() -> TimeUtil.MAX_TIMESTAMP
                        bean?.endTime!!.contains("-") -> TimeUtil.MAX_TIMESTAMP
                        else -> bean.endTime.toLong()
                    }
                    mStartTime = startTime
                    findViewById<TextView>(R.id.tv_start_time).text = TimeUtil.formatTime(startTime, 11).toString()
                    mEndTime = endTime
                    if (endTime == TimeUtil.MAX_TIMESTAMP) {
                        findViewById<TextView>(R.id.tv_end_time).text = "至今"
                    } else {
                        findViewById<TextView>(R.id.tv_end_time).text = TimeUtil.formatTime(endTime, 11).toString()
                    }
                    // Only "1" maps to completed; any other stored value shows in progress and
                    // will be saved as "0".
                    if (bean?.status == "1") {
                        findViewById<TextView>(R.id.tv_select_status).text = "已完成"
                        status = "1"
                    } else {
                        findViewById<TextView>(R.id.tv_select_status).text = "进行中"
                        status = "0"
                    }
                    // Switches the status text from the placeholder colour to normal text colour.
                    findViewById<AppCompatTextView>(R.id.tv_select_status).setTextColor(ContextCompat.
                    getColor(this,com.zendemex.base.R.color.color_333333))
                    bean?.certificateUrl?.forEach {
                        addImageView(it)
                    }
                }
                TITLE_SERVICE_DURATION -> {
                    val bean = resume.consultantServiceDuration?.get(mPosition)
                    findViewById<AppCompatEditText>(R.id.et_name1).setText(bean?.organizationName)
                    findViewById<AppCompatEditText>(R.id.et_name2).setText(bean?.countHours)
                    val startTime: Long = when {
                        bean?.startTime.isNullOrBlank() -> 0
                        bean?.startTime!!.contains("-") -> 0
                        else -> bean.startTime.toLong()
                    }
                    val endTime: Long = when {
                        bean?.endTime.isNullOrBlank() -> TimeUtil.MAX_TIMESTAMP
                        bean?.endTime!!.contains("-") -> TimeUtil.MAX_TIMESTAMP
                        else -> bean.endTime.toLong()
                    }
                    mStartTime = startTime
                    findViewById<TextView>(R.id.tv_start_time).text = TimeUtil.formatTime(startTime, 11).toString()
                    mEndTime = endTime
                    if (endTime == TimeUtil.MAX_TIMESTAMP) {
                        findViewById<TextView>(R.id.tv_end_time).text = "至今"
                    } else {
                        findViewById<TextView>(R.id.tv_end_time).text = TimeUtil.formatTime(endTime, 11).toString()
                    }
                    if (bean?.status == "1") {
                        findViewById<TextView>(R.id.tv_select_status).text = "已完成"
                        status = "1"
                    } else {
                        findViewById<TextView>(R.id.tv_select_status).text = "进行中"
                        status = "0"
                    }
                    findViewById<AppCompatTextView>(R.id.tv_select_status).setTextColor(ContextCompat.
                    getColor(this,com.zendemex.base.R.color.color_333333))
                    findViewById<TextView>(R.id.tv_type_status).text = bean?.serviceDurationType
                    // Mirrors the loaded type into serviceTimeTitle, so a save without reopening
                    // the type picker still sends it.
                    serviceTimeTitle = bean?.serviceDurationType ?: ""
                    findViewById<AppCompatTextView>(R.id.tv_type_status).setTextColor(ContextCompat.
                    getColor(this,com.zendemex.base.R.color.color_333333))
                    bean?.certificateUrl?.forEach {
                        addImageView(it)
                    }
                }
                TITLE_CERTIFICATE -> {
                    val bean = resume.certificates?.get(mPosition)
                    // Only the number, the name label and the images are restored for a
                    // certificate.
                    findViewById<AppCompatEditText>(R.id.et_name1).setText(bean?.number)
                    //资质名称
                    findViewById<TextView>(R.id.tv_certificate_name).text = bean?.name
                    bean?.certificateUrl?.forEach {
                        addImageView(it)
                    }
                }
            }
        })
    }

    private fun selectImage() {
        mChangeUserPhotoViewUtil?.showPickerDialog()
    }

    /**
     * Code 5 matches the request from the add-image button; both results must be granted for the
     * picker to open.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 5) {
            if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                selectImage()
            } else {
                UIToast.show(this, "请授权")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 23 is the gallery result, and only the first picked path is uploaded. 24 is the camera
        // result, read from the path that ChangeUserPhotoViewUtil saved. A cancelled pick or photo adds nothing.
        when (requestCode) {
            //相册
            23 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first path is used, so picking several images uploads one.
                    val paths = Matisse.obtainPathResult(data)
                    if (paths != null && paths.isNotEmpty()) {
                        val path = paths[0]
                        HealthLog.logError("upLoadImage--", "temp  $path")
                        upLoadFile(path)
                    } else {
                        UIToast.show(this, "请重新选择照片")
                    }
                }
            }
            24 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The camera writes to the path that the helper's mediaStoreCompat recorded
                    // when it launched the capture.
                    val image = mChangeUserPhotoViewUtil?.mediaStoreCompat?.currentPhotoPath
                    if (image != null && image.isNotEmpty()) {
                        upLoadFile(image)
                    } else {
                        UIToast.show(this, "请重新选择照片")
                    }
                }
            }
            else -> {
            }
        }
    }

    //上传图片
    private fun upLoadFile(image: String?) {
        // Uploads the file with task code "40001" and handles the result on the main thread; the
        // subscription goes into disposables. Success adds a row for the returned linkUrl. Failure
        // is only logged, so no row appears and the user sees nothing.
        image?.let {
            if (!it.isNullOrEmpty()) {
                val imageUpload = InternalUploadTask("40001", File(it))
                disposables.add(
                    HttpTool.just(null, imageUpload, null).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        ResultSubscribe(
                            object : Response<OssBean> {
                                override fun onSuccess(t: OssBean?) {
                                    HealthLog.logError("upLoadImage--", "img linkUrl ${t?.linkUrl}")
                                    addImageView(t?.linkUrl)
                                }

                                override fun onFailure(errorCode: Int, msg: String) {
                                    HealthLog.logError("upLoadImage--", "img linkUrl error $msg")
                                }
                            }),
                        ErrorConsumer)
                )
            }
        }
    }

    /**
     * Builds one image row. Its tag carries the URL that save collects, and its delete button
     * removes the row and shows the add button again.
     */
    private fun addImageView(imageUrl: String?) {
        val imageContainer = LayoutInflater.from(this).
        inflate(R.layout.add_certificate_item, null)
        val simpleImage = imageContainer.findViewById<SimpleDraweeView>(com.zendemex.health.health_ui.R.id.iv_img)
        val deleteView = imageContainer.findViewById<Button>(R.id.btn_cancel)
        simpleImage.setImageURI(imageUrl)
        deleteView.setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_certificate).removeView(imageContainer)
            findViewById<AppCompatImageView>(R.id.iv_add_img).visibility = View.VISIBLE
        }
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        // LayoutParams margins are in pixels, so this spacing is 20 px on every screen density.
        layoutParams.topMargin = 20
        imageContainer.tag = imageUrl
        // The enlarge-on-click listener is skipped for an empty URL or the literal text "null".
        if (!imageUrl.isNullOrEmpty() && imageUrl != "null") {
            imageContainer.setOnClickListener(BigPicClickListener(imageUrl, this, imageContainer))
        }
        findViewById<LinearLayout>(R.id.ll_certificate).addView(imageContainer, layoutParams)
        // Case entries keep the add button visible. Other kinds hide it once two rows exist: the
        // first upload leaves a count of 1 (button shown), the second makes 2 (hidden), and
        // deleting one shows it again. Prefilled entries can still load more than two rows.
        if (mType == TITLE_CASE ||
            findViewById<LinearLayout>(R.id.ll_certificate).childCount < 2) {
            findViewById<AppCompatImageView>(R.id.iv_add_img).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.iv_add_img).visibility = View.GONE
        }
    }

}
