/*
 * Shows a form for one resume entry, of a kind chosen by the "type" extra: another platform, a
 * cooperating doctor, an education record or a supervision record. A "position" of -1 adds a new
 * entry; any other value is the index of an existing entry, which is then shown for editing and
 * can be deleted. initView fits the shared layout's rows to the kind and wires two year-month
 * pickers, a status picker and the save and delete buttons, which keep their results in the
 * activity's fields. Save checks the inputs, turns the entry into JSON with Gson and passes a
 * string map to updateResumeInfo. When editing, the resumeInfo observer copies the stored entry
 * back into the form.
 */
package com.zendemex.ws.ui.applyconsult

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixrorel.basic.view.UIToast
import com.google.gson.Gson
import com.zendemex.health.base.IActivity
import app.health.util.DeviceUtils
import com.zendemex.base.view.Button
import com.zendemex.base.view.ImageButton
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.EventBusTypes
import com.zendemex.health.dialog.BottomSelectDialog
import com.zendemex.health.dialog.BottomDialogSelected
import com.zendemex.health.dialog.DialogMenu
import com.zendemex.health.dialog.time.PickerViewDialog
import com.zendemex.health.ui.applyconsult.ApplyViewModel
import app.util2.TimeUtil
import app.util2.checkBlank
import com.zendemex.ws.bean.EducationsParser
import com.zendemex.ws.bean.OtherTogetherPlatformInfosParser
import com.zendemex.ws.bean.SupervisoryExperienceParser
import com.zendemex.ws.bean.TogetherPsychiatristsParser
import com.zyyoona7.picker.OptionsPickerView
import com.zyyoona7.picker.listener.OnOptionsSelectedListener
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import com.zendemex.ws.bean.BottomBean
import dialog.helper.DialogHelper

class AddPlatformDrSuperviseEduActivity : IActivity() {
    /**
     * Each TYPE_ string is both the "type" extra and the toolbar title, and every when over mType
     * branches on these values.
     */
    companion object {
        const val TYPE_OTHER_PLATFORM = "添加其他平台"

        const val TYPE_COOPERATION_DOCTOR = "添加合作大夫"

        const val TYPE_EDUCATION = "添加教育经历"

        const val TYPE_SUPERVISION = "添加督导经历"

        /**
         * Pass -1 as position to add an entry, or the index of an existing entry of that kind in
         * the resume to edit it.
         */
        fun launch(activity: Activity, type: String, position: Int) {
            val starter = Intent(activity, AddPlatformDrSuperviseEduActivity::class.java)
            starter.putExtra("type", type)
            starter.putExtra("position", position)
            activity.startActivity(starter)
        }
    }

    /**
     * 0 means no time has been chosen yet. An mEndTime of TimeUtil.MAX_TIMESTAMP stands for "至今", an end
     * that is still open.
     */
    private var mStartTime: Long = 0L
    private var mEndTime: Long = 0L
    /**
     * The month picked on whichever picker is open. Its selection listener sets it, OK copies it
     * into mStartTime or mEndTime, and dismissing either dialog resets it to 0. Both pickers share
     * it, which is why the reset matters.
     */
    private var mTempTime: Long = 0L
    // Last position each wheel was scrolled to; the wheels keep it while their dialog is hidden.
    private var mStartWheelTime: Long = 0L
    private var mEndWheelTime: Long = 0L

    //时间选择器
    private var mPickerViewStartDialog: PickerViewDialog? = null
    /**
     * Each picker dialog is built on the first tap of its field and then reused, so its wheels
     * keep their last position between openings.
     */
    private var mPickerViewEndDialog: PickerViewDialog? = null

    //状态选择
    private var mBottomDialog: BottomSelectDialog? = null

    /**
     * Scoped to this activity only, so it starts without the launching screen's data;
     * onRequestData loads the resume again.
     */
    private lateinit var mViewModel: ApplyViewModel

    private var mType: String = TYPE_OTHER_PLATFORM

    /**
     * Degree code for education entries: 1 to 4 for the four degree statuses, 0 for the other one.
     * It is saved as EducationsParser's third argument.
     */
    private var mTitleStatus: String = ""

    /**
     * Status code for platform and supervision entries. For platforms, "1" is the continuing
     * status and "0" the paused one; for supervision, "0" is doing and "1" finished.
     */
    private var mStatus: String = ""

    /**
     * -1 when adding; otherwise the index of the edited entry. It is sent as "index" and used to
     * read that entry from resumeInfo.
     */
    private var mPosition: Int = -1

    /** What StatusClickListener reads and sets: the form type, the status code and the picked text. */
    val type: String get() = mType
    var status: String
        get() = mStatus
        set(value) { mStatus = value }
    var statusTitle: String = ""
    /**
     * Built on the first click that StatusClickListener handles and reused afterwards. Later
     * clicks only show it again, so the list from that first click stays.
     */
    var bottomSelectDialog: BottomSelectDialog? = null


    override fun initLayout(): Int {
        return R.layout.activity_add_platform_dr_supervise_edu
    }

    override fun initView() {
        mViewModel = ViewModelProvider(this).get(
            ApplyViewModel::class.java
        )
        // Without the extra, mType keeps its default, TYPE_OTHER_PLATFORM.
        intent.getStringExtra("type")?.let {
            mType = it
        }
        // A missing extra also gives -1, so the form then adds a new entry.
        mPosition = intent.getIntExtra("position",-1)

        /**
         * 删除按钮判断
         */
        if(mPosition != -1){
            // Only an existing entry can be deleted, so the button is shown only when editing.
            findViewById<Button>(R.id.btn_delete).visibility = View.VISIBLE
        }

        val toolbar = findViewById<TopNavigationWidgets>(R.id.toolbar)
        toolbar.setTitle(mType)

        // The layout has rows name1 to name5, a duration block and a status row, and each branch
        // shows, hides and relabels them for its kind. Supervision keeps the layout's own labels.
        // The cooperating doctor hides the duration and status rows, and its save checks skip them
        // too.
        when (mType) {
            TYPE_OTHER_PLATFORM -> { //其他平台
                findViewById<AppCompatTextView>(R.id.tv_title_name1).text = "平台名称"
                findViewById<AppCompatEditText>(R.id.et_name1).hint = "请输入平台名称"
                findViewById<RelativeLayout>(R.id.rl_name2).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_name3).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_name4).visibility = View.GONE
                //合作时间段
                findViewById<LinearLayout>(R.id.ll_duration).visibility = View.VISIBLE
                findViewById<View>(R.id.view_duration_line).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_title_time).text = "合作时间段"
                findViewById<AppCompatTextView>(R.id.tv_start_time).text = "合作开始时间"
                //是否继续合作
                findViewById<RelativeLayout>(R.id.rl_select_status).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_title_select).text = "是否继续合作"

            }
            TYPE_COOPERATION_DOCTOR -> {  //合作大夫
                findViewById<AppCompatTextView>(R.id.tv_title_name1).text = "姓名"
                findViewById<AppCompatEditText>(R.id.et_name1).hint = "请输入姓名"
                findViewById<RelativeLayout>(R.id.rl_name2).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_title_name2).text = "电话"
                findViewById<AppCompatEditText>(R.id.et_name2).hint = "请输入电话号码"
                // The phone field gets a phone keyboard and an 11-character cap; assigning filters
                // replaces any set in the layout.
                findViewById<AppCompatEditText>(R.id.et_name2).inputType = InputType.TYPE_CLASS_PHONE
                findViewById<AppCompatEditText>(R.id.et_name2).filters =
                    arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                findViewById<RelativeLayout>(R.id.rl_name3).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_title_name3).text = "所在医院"
                findViewById<AppCompatEditText>(R.id.et_name3).hint = "请输入医院名称"

                findViewById<RelativeLayout>(R.id.rl_name4).visibility = View.GONE
                //合作时间段
                findViewById<LinearLayout>(R.id.ll_duration).visibility = View.GONE
                findViewById<View>(R.id.view_duration_line).visibility = View.GONE
                //是否继续合作
                findViewById<RelativeLayout>(R.id.rl_select_status).visibility = View.GONE
            }
            TYPE_EDUCATION -> {//教育经历
                findViewById<AppCompatTextView>(R.id.tv_title_name1).text = "学校"
                findViewById<AppCompatEditText>(R.id.et_name1).hint = "请输入学校名称"
                findViewById<RelativeLayout>(R.id.rl_name2).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_title_name2).text = "专业"
                findViewById<AppCompatEditText>(R.id.et_name2).hint = "请输入专业名称"
                findViewById<RelativeLayout>(R.id.rl_name3).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_name4).visibility = View.GONE
                //合作时间段
                findViewById<LinearLayout>(R.id.ll_duration).visibility = View.VISIBLE
                findViewById<View>(R.id.view_duration_line).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_start_time).text = "开始时间"
                //是否继续合作
                findViewById<RelativeLayout>(R.id.rl_select_status).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_title_select).text = "学历"
            }
            TYPE_SUPERVISION -> {//督导经历
                findViewById<RelativeLayout>(R.id.rl_name2).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_name3).visibility = View.VISIBLE
                // name3, name4 and name5 get the phone keyboard, but only name5 is capped at 11
                // characters.
                findViewById<AppCompatEditText>(R.id.et_name3).inputType = InputType.TYPE_CLASS_PHONE
                findViewById<RelativeLayout>(R.id.rl_name4).visibility = View.VISIBLE
                findViewById<AppCompatEditText>(R.id.et_name4).inputType = InputType.TYPE_CLASS_PHONE
                findViewById<RelativeLayout>(R.id.rl_name5).visibility = View.VISIBLE
                findViewById<AppCompatEditText>(R.id.et_name5).inputType = InputType.TYPE_CLASS_PHONE
                findViewById<AppCompatEditText>(R.id.et_name5).filters =
                    arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                //合作时间段
                findViewById<LinearLayout>(R.id.ll_duration).visibility = View.VISIBLE
                findViewById<View>(R.id.view_duration_line).visibility = View.VISIBLE
                //是否继续合作
                findViewById<RelativeLayout>(R.id.rl_select_status).visibility = View.VISIBLE
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_start_time).setOnClickListener {
            //选择开始时间
            if (mPickerViewStartDialog == null) {
                // The first tap builds the dialog, fills the wheels and hooks up the buttons;
                // later taps show the same dialog again.
                mPickerViewStartDialog = PickerViewDialog(this@AddPlatformDrSuperviseEduActivity)
                mPickerViewStartDialog?.setContentView(
                    R.layout.dialog_time_customer_picker_year_month
                )
                val pickerView =
                    mPickerViewStartDialog?.findViewById<OptionsPickerView<String>>(R.id.optionsPickerView)
                val okButton =
                    mPickerViewStartDialog?.findViewById<Button>(com.zendemex.health.health_ui.R.id.btn_ok)
                val cancelButton =
                    mPickerViewStartDialog?.findViewById<ImageButton>(R.id.ib_cancel)
                //赋值
                val calendarDate = Calendar.getInstance()
                // Calendar.MONTH counts from 0, so currentMonth + 1 is the current month counted
                // from 1. In June currentMonth is 5, and the current year offers months 1 to 6.
                val currentYear = calendarDate[Calendar.YEAR]
                val currentMonth = calendarDate[Calendar.MONTH]

                val years = mutableListOf<String>()
                val options2Items = mutableListOf<List<String>>()
                val months2 = mutableListOf<String>()//所有月份
                val months = mutableListOf<String>()//本年月份
                for (j in 1..currentMonth + 1) {
                    months.add("" + j)
                }
                for (j in 1..12) {
                    months2.add("" + j)
                }
                // One row per year from 1950 to now, each paired with the full 12-month list.
                for (i in 1950..currentYear) {
                    years.add("" + i)
                    options2Items.add(months2)
                }
                // Only years is reversed, which is harmless because every entry of options2Items
                // is the same months2 list. Index 0, now the current year, is then swapped for the
                // months up to now, so future months can't be picked.
                years.reverse()
                options2Items[0] = months
                //联动数据
                pickerView?.setLinkageData(years, options2Items)
                pickerView?.setVisibleItems(5)
                pickerView?.setResetSelectedPosition(true)
                pickerView?.setDrawSelectedRect(false)
                pickerView?.setNormalItemTextColor(Color.parseColor("#90000000"))
                pickerView?.setSelectedItemTextColor(Color.parseColor("#B582FF"))
                pickerView?.setLineSpacing(10f)
                pickerView?.setTextSize(22f, true)
                pickerView?.setSoundEffect(false)
                pickerView?.setOnOptionsSelectedListener(object : OnOptionsSelectedListener<String> {

                    override fun onOptionsSelected(
                        options1: Int, year: String?, options2: Int, month: String?, options3: Int,
                        option3Text: String?
                    ) {
                        // Pads to two digits, so year 2019 with month 3 becomes the text "2019-03"
                        // before TimeUtil.parseDate turns it into a timestamp.
                        val tempMonth = if (month?.toInt()!! < 10) "0$month" else month
                        mTempTime = TimeUtil.parseDate("$year-$tempMonth", 6)
                        // Also kept as the wheel position, since mTempTime is cleared on dismiss
                        // while the wheel stays put. OK falls back to it when the wheel has not
                        // moved since the dialog opened.
                        mStartWheelTime = mTempTime
                    }
                })
                //确定按钮的点击事件
                okButton?.setOnClickListener {
                    //判断状态更新确定内容
                    if (mTempTime == 0L) mTempTime = mStartWheelTime
                    // Still 0 after that fallback means the wheel never moved, so it rests on its
                    // first row: January of years[0], the current year.
                    if (mTempTime == 0L) { //第一次不动 设置默认时间
                        val tempMonth = "01"
                        mTempTime = TimeUtil.parseDate("${years[0]}-$tempMonth", 6)
                    }
                    // Only OK commits the pick; cancelling leaves the earlier start time in place.
                    mStartTime = mTempTime
                    findViewById<AppCompatTextView>(R.id.tv_start_time).text =
                            TimeUtil.formatTime(mStartTime, 11).toString()
                    mPickerViewStartDialog?.dismiss()
                }
                cancelButton?.setOnClickListener {
                    mPickerViewStartDialog?.dismiss()
                }
                mPickerViewStartDialog?.show()
            } else {
                mPickerViewStartDialog?.show()
            }
            // Set on every tap. Clearing mTempTime on any dismiss, by OK or cancel, keeps this
            // picker's value from reaching the other picker's OK.
            mPickerViewStartDialog?.setOnDismissListener {
                mTempTime = 0L
            }
        }
        // Built like the start picker, with an extra "至今" row on top for an end that is still
        // open.
        findViewById<AppCompatTextView>(R.id.tv_end_time).setOnClickListener {
            //选择结束时间
            if (mPickerViewEndDialog == null) {
                mPickerViewEndDialog = PickerViewDialog(this@AddPlatformDrSuperviseEduActivity)
                mPickerViewEndDialog?.setContentView(
                    R.layout.dialog_time_customer_picker_year_month
                )
                val pickerView =
                    mPickerViewEndDialog?.findViewById<OptionsPickerView<String>>(R.id.optionsPickerView)
                val okButton =
                    mPickerViewEndDialog?.findViewById<Button>(com.zendemex.health.health_ui.R.id.btn_ok)
                val cancelButton =
                    mPickerViewEndDialog?.findViewById<ImageButton>(R.id.ib_cancel)
                //赋值
                val calendarDate = Calendar.getInstance()
                val currentYear = calendarDate[Calendar.YEAR]
                val currentMonth = calendarDate[Calendar.MONTH]

                val years = mutableListOf<String>()
                val options2Items = mutableListOf<List<String>>()
                val months2 = mutableListOf<String>()//所有月份
                val months = mutableListOf<String>()//本年月份
                for (j in 1..currentMonth + 1) {
                    months.add("" + j)
                }
                for (j in 1..12) {
                    months2.add("" + j)
                }
                for (i in 1950..currentYear) {
                    years.add("" + i)
                    options2Items.add(months2)
                }
                years.reverse()
                // "至今" goes first with a single empty month, which shifts every year down one
                // place. The current year's shorter month list therefore belongs at index 1.
                // Example: years read "至今", current year, ..., "1950".
                years.add(0, "至今")
                options2Items.add(0, listOf(""))
                options2Items[1] = months
                //联动数据
                pickerView?.setLinkageData(years, options2Items)
                pickerView?.setVisibleItems(5)
                pickerView?.setResetSelectedPosition(true)
                pickerView?.setDrawSelectedRect(false)
                pickerView?.setNormalItemTextColor(Color.parseColor("#90000000"))
                pickerView?.setSelectedItemTextColor(Color.parseColor("#B582FF"))
                pickerView?.setLineSpacing(10f)
                pickerView?.setTextSize(22f, true)
                pickerView?.setSoundEffect(false)
                pickerView?.setOnOptionsSelectedListener(object : OnOptionsSelectedListener<String> {

                    override fun onOptionsSelected(
                        options1: Int, year: String?, options2: Int, month: String?, options3: Int,
                        option3Text: String?
                    ) {
                        // The year is tested first because the "至今" row's month is the empty
                        // string, which toInt could not parse.
                        mTempTime = if (year == "至今") {
                            TimeUtil.MAX_TIMESTAMP
                        } else {
                            val tempMonth = if (month?.toInt()!! < 10) "0$month" else month
                            TimeUtil.parseDate("$year-$tempMonth", 6)
                        }
                        mEndWheelTime = mTempTime
                    }
                })
                //确定按钮的点击事件
                okButton?.setOnClickListener {
                    //年下面没有月默认为至今
                    if (mTempTime == 0L) mTempTime = mEndWheelTime
                    // A wheel that never moved rests on its top row, "至今", so the default is
                    // MAX_TIMESTAMP rather than a dated month.
                    if (mTempTime == 0L) { //第一次不动 设置默认时间
                        mTempTime = TimeUtil.MAX_TIMESTAMP
                    }
                    mEndTime = mTempTime
                    // MAX_TIMESTAMP is shown as "至今" instead of being formatted as a date.
                    if (mEndTime == TimeUtil.MAX_TIMESTAMP) {
                        findViewById<AppCompatTextView>(R.id.tv_end_time).text = "至今"
                    } else {
                        findViewById<AppCompatTextView>(R.id.tv_end_time).text =
                                TimeUtil.formatTime(mEndTime, 11).toString()
                    }
                    mPickerViewEndDialog?.dismiss()
                }
                cancelButton?.setOnClickListener {
                    mPickerViewEndDialog?.dismiss()
                }
                mPickerViewEndDialog?.show()
            } else {
                mPickerViewEndDialog?.show()
            }
            mPickerViewEndDialog?.setOnDismissListener {
                mTempTime = 0L
            }
        }

        // Builds this kind's options as DialogMenu(index, text, text), using the Status constants
        // as text; onSelect maps the chosen text back to a code.
        findViewById<RelativeLayout>(R.id.rl_select_status).setOnClickListener {
            val list: MutableList<DialogMenu> = mutableListOf()
            when (mType) {
                TYPE_EDUCATION -> {
                    list.add(
                        DialogMenu(
                            0,
                            ReserveApplySuccessActivity.Status.STATUS_UNDERGRADUATE,
                            ReserveApplySuccessActivity.Status.STATUS_UNDERGRADUATE
                        )
                    )
                    list.add(
                        DialogMenu(
                            1,
                            ReserveApplySuccessActivity.Status.STATUS_MASTER,
                            ReserveApplySuccessActivity.Status.STATUS_MASTER
                        )
                    )
                    list.add(
                        DialogMenu(
                            2,
                            ReserveApplySuccessActivity.Status.STATUS_DOCTOR,
                            ReserveApplySuccessActivity.Status.STATUS_DOCTOR
                        )
                    )
                    list.add(
                        DialogMenu(
                            3,
                            ReserveApplySuccessActivity.Status.STATUS_POSTDOCTOR,
                            ReserveApplySuccessActivity.Status.STATUS_POSTDOCTOR
                        )
                    )
                    list.add(
                        DialogMenu(
                            4,
                            ReserveApplySuccessActivity.Status.STATUS_OTHER,
                            ReserveApplySuccessActivity.Status.STATUS_OTHER
                        )
                    )
                }
                TYPE_SUPERVISION -> {
                    list.add(
                        DialogMenu(
                            0,
                            ReserveApplySuccessActivity.Status.STATUS_DOING,
                            ReserveApplySuccessActivity.Status.STATUS_DOING
                        )
                    )
                    list.add(
                        DialogMenu(
                            1,
                            ReserveApplySuccessActivity.Status.STATUS_FINISHEDLONG,
                            ReserveApplySuccessActivity.Status.STATUS_FINISHEDLONG
                        )
                    )
                }
                else -> {
                    list.add(
                        DialogMenu(
                            0,
                            ReserveApplySuccessActivity.Status.STATUS_CONTINUOUS,
                            ReserveApplySuccessActivity.Status.STATUS_CONTINUOUS
                        )
                    )
                    list.add(
                        DialogMenu(
                            1,
                            ReserveApplySuccessActivity.Status.STATUS_PAUSE,
                            ReserveApplySuccessActivity.Status.STATUS_PAUSE
                        )
                    )
                }
            }

            // Created on the first tap with that tap's list and then kept. mType does not change
            // while the activity lives, so the list would be the same on later taps.
            if (null == mBottomDialog) {
                mBottomDialog = BottomSelectDialog(this@AddPlatformDrSuperviseEduActivity, list)
            }
            mBottomDialog?.window?.setDimAmount(0.4f)
            mBottomDialog?.setCanceledOnTouchOutside(false) //外部不能点击消失

            // The listener is replaced on every tap; each replacement behaves the same.
            mBottomDialog?.setIBottomDialogSelected(object : BottomDialogSelected {
                override fun onSelect(menu: DialogMenu?) {
                    menu?.let {
                        findViewById<AppCompatTextView>(R.id.tv_select_status).text = menu.text
                        findViewById<AppCompatTextView>(R.id.tv_select_status)
                            .setTextColor(
                                ContextCompat.getColor(
                                    this@AddPlatformDrSuperviseEduActivity,
                                    com.zendemex.base.R.color.color_333333
                                )
                            )
                        // Education choices set mTitleStatus, and the others set mStatus.
                        // Platform: continuing "1", paused "0". Supervision: doing "0", finished
                        // "1".
                        when ( menu.text) {
                            ReserveApplySuccessActivity.Status.STATUS_CONTINUOUS -> {
                                mStatus = "1"
                            }
                            ReserveApplySuccessActivity.Status.STATUS_PAUSE -> {
                                mStatus = "0"
                            }
                            ReserveApplySuccessActivity.Status.STATUS_UNDERGRADUATE -> {
                                mTitleStatus = "1"
                            }
                            ReserveApplySuccessActivity.Status.STATUS_MASTER -> {
                                mTitleStatus = "2"
                            }
                            ReserveApplySuccessActivity.Status.STATUS_DOCTOR -> {
                                mTitleStatus = "3"
                            }
                            ReserveApplySuccessActivity.Status.STATUS_POSTDOCTOR -> {
                                mTitleStatus = "4"
                            }
                            ReserveApplySuccessActivity.Status.STATUS_OTHER -> {//其他
                                mTitleStatus = "0"
                            }
                            ReserveApplySuccessActivity.Status.STATUS_DOING -> {//进行中
                                mStatus = "0"
                            }
                            ReserveApplySuccessActivity.Status.STATUS_FINISHEDLONG -> {
                                mStatus = "1"
                            }
                        }
                    }
                    // Closes after any selection; a null menu leaves the text and codes unchanged.
                    mBottomDialog?.dismiss()
                }
            })

            mBottomDialog?.show()
        }
        //保存
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            if (!DeviceUtils.isNotDoubleClick()) {
                return@setOnClickListener
            }

            // Text inputs are gathered in row order, name1 to name5; kinds with fewer rows leave
            // the rest as "", and those are not passed on.
            var paramsType1 = ""
            var paramsType2 = ""
            var paramsType3 = ""
            var paramsType4 = ""
            var paramsType5 = ""
            when (mType) {
                TYPE_OTHER_PLATFORM -> { //其他平台
                    // checkBlank gets the message for its field. A null result stops the save, so
                    // fields are checked top to bottom and only the first problem is reported.
                    paramsType1 =
                        findViewById<AppCompatEditText>(R.id.et_name1).checkBlank(
                            this,
                            "请输入平台名称"
                        ) ?: return@setOnClickListener
                    // 0 means a time was never picked. An end of "至今" (MAX_TIMESTAMP) skips the
                    // order check; otherwise a start of 2020-05 with an end of 2019-01 is
                    // rejected.
                    if(mStartTime == 0L || mEndTime == 0L){
                        UIToast.show(this@AddPlatformDrSuperviseEduActivity,"请选择时间段")
                        return@setOnClickListener
                    }
                    if(mEndTime != TimeUtil.MAX_TIMESTAMP){
                        if(mStartTime > mEndTime){
                            UIToast.show(this@AddPlatformDrSuperviseEduActivity,"开始时间不能大于结束时间")
                            return@setOnClickListener
                        }
                    }
                    // The status row still reading "选择" means no option has been picked yet.
                    if(findViewById<AppCompatTextView>(R.id.tv_select_status).text.toString() == "选择") {
                        UIToast.show(this@AddPlatformDrSuperviseEduActivity, "请选择状态")
                        return@setOnClickListener
                    }
                }
                // A cooperating doctor has no time or status rows, so only its three text fields
                // are checked.
                TYPE_COOPERATION_DOCTOR -> {  //合作大夫
                    paramsType1 =
                        findViewById<AppCompatEditText>(R.id.et_name1).checkBlank(
                            this,
                            "请输入医生姓名"
                        ) ?: return@setOnClickListener
                    paramsType2 =
                        findViewById<AppCompatEditText>(R.id.et_name2).checkBlank(
                            this,
                            "请输入电话号码"
                        ) ?: return@setOnClickListener
                    paramsType3 =
                        findViewById<AppCompatEditText>(R.id.et_name3).checkBlank(
                            this,
                            "请输入医院名称"
                        ) ?: return@setOnClickListener
                }
                TYPE_EDUCATION -> {//教育经历
                    paramsType1 =
                        findViewById<AppCompatEditText>(R.id.et_name1).checkBlank(
                            this,
                            "请输入学校名称"
                        ) ?: return@setOnClickListener
                    paramsType2 =
                        findViewById<AppCompatEditText>(R.id.et_name2).checkBlank(
                            this,
                            "请输入专业名称"
                        ) ?: return@setOnClickListener
                    if(mStartTime == 0L || mEndTime == 0L){
                        UIToast.show(this@AddPlatformDrSuperviseEduActivity,"请选择时间段")
                        return@setOnClickListener
                    }
                    if(mEndTime != TimeUtil.MAX_TIMESTAMP){
                        if(mStartTime > mEndTime){
                            UIToast.show(this@AddPlatformDrSuperviseEduActivity,"开始时间不能大于结束时间")
                            return@setOnClickListener
                        }
                    }
                    if(findViewById<AppCompatTextView>(R.id.tv_select_status).text.toString() == "选择") {
                        UIToast.show(this@AddPlatformDrSuperviseEduActivity, "请选择学历")
                        return@setOnClickListener
                    }
                }
                // Supervision checks all five text fields, then applies the same time and status
                // rules as the other kinds.
                TYPE_SUPERVISION -> {//督导经历
                    paramsType1 =
                        findViewById<AppCompatEditText>(R.id.et_name1).checkBlank(
                            this,
                            "请输入取向名称"
                        ) ?: return@setOnClickListener
                    paramsType2 =
                        findViewById<AppCompatEditText>(R.id.et_name2).checkBlank(
                            this,
                            "请输入督导师姓名"
                        ) ?: return@setOnClickListener
                    paramsType3 =
                        findViewById<AppCompatEditText>(R.id.et_name3).checkBlank(
                            this,
                            "请输入总学时时间"
                        ) ?: return@setOnClickListener
                    paramsType4 =
                        findViewById<AppCompatEditText>(R.id.et_name4).checkBlank(
                            this,
                            "请输入已完成的时间"
                        ) ?: return@setOnClickListener
                    paramsType5 =
                        findViewById<AppCompatEditText>(R.id.et_name5).checkBlank(
                            this,
                            "请输入督导师电话"
                        ) ?: return@setOnClickListener
                    if(mStartTime == 0L || mEndTime == 0L){
                        UIToast.show(this@AddPlatformDrSuperviseEduActivity,"请选择时间段")
                        return@setOnClickListener
                    }
                    if(mEndTime != TimeUtil.MAX_TIMESTAMP){
                        if(mStartTime > mEndTime){
                            UIToast.show(this@AddPlatformDrSuperviseEduActivity,"开始时间不能大于结束时间")
                            return@setOnClickListener
                        }
                    }
                    if(findViewById<AppCompatTextView>(R.id.tv_select_status).text.toString() == "选择") {
                        UIToast.show(this@AddPlatformDrSuperviseEduActivity, "请选择状态")
                        return@setOnClickListener
                    }
                }
            }

            // An edit also carries the entry's "index" and changeType "1"; a new entry sends
            // neither key. Delete sends changeType "0" instead.
            val map = mutableMapOf<String, String>()
            if(mPosition != -1){
                map["index"] = "$mPosition"
                map["changeType"] = "1"     // 0 删 1 编辑
            }
            // Each kind sends one key whose value is the entry as JSON. Times go as the decimal
            // text of the Long, so an open end is sent as MAX_TIMESTAMP's digits. Education sends
            // mTitleStatus as its degree code, while platform and supervision send mStatus.
            when (mType) {
                TYPE_OTHER_PLATFORM -> { //其他平台
                    val temp = OtherTogetherPlatformInfosParser(
                        paramsType1,
                        mStartTime.toString(),
                        mEndTime.toString(), mStatus
                    )
                    val tempJosn = Gson().toJson(temp)
                    map["otherTogetherPlatformInfos"] = tempJosn
                }
                TYPE_COOPERATION_DOCTOR -> {  //合作大夫
                    val tempDr = TogetherPsychiatristsParser(
                        paramsType1, paramsType2,
                        paramsType3
                    )
                    val tempDrStr = Gson().toJson(tempDr)
                    map["togetherPsychiatrists"] = tempDrStr
                }
                TYPE_EDUCATION -> {//教育经历
                    val tempEdu = EducationsParser(
                        paramsType1, paramsType2,
                        mTitleStatus, mStartTime.toString(), mEndTime.toString()
                    )
                    val tempEduStr = Gson().toJson(tempEdu)
                    map["educations"] = tempEduStr
                }
                TYPE_SUPERVISION -> {//督导经历
                    val tempSu = SupervisoryExperienceParser(
                        paramsType1,
                        paramsType2,
                        mStatus,
                        mStartTime.toString(),
                        mEndTime.toString(),
                        paramsType3,
                        paramsType4,
                        paramsType5
                    )
                    val tempSuStr = Gson().toJson(tempSu)
                    map["supervisoryExperience"] = tempSuStr
                }
            }
            // Closing the screen and notifying others wait for updateResult, observed in
            // initViewModelAction.
            mViewModel.updateResumeInfo(map)


        }
        //删除按钮
        findViewById<Button>(R.id.btn_delete).setOnClickListener {
            if (!DeviceUtils.isNotDoubleClick()) {
                return@setOnClickListener
            }
            val map = mutableMapOf<String, String>()
            // Deleting sends the stored entry itself, read from resumeInfo at mPosition and turned
            // into JSON, along with its index. The button is shown only when editing, so mPosition
            // is then a real index.
            map["index"] = "$mPosition"
            map["changeType"] = "0"     // 0 删 1 编辑

            when (mType) {
                TYPE_OTHER_PLATFORM -> { //其他平台
                    //传递index 值
                    val temp = mViewModel.resumeInfo.value?.otherTogetherPlatformInfos
                    val tempJosn = Gson().toJson(temp?.get(mPosition))
                    map["otherTogetherPlatformInfos"] = tempJosn
                }
                TYPE_COOPERATION_DOCTOR -> {  //合作大夫
                    val tempDr = mViewModel.resumeInfo.value?.togetherPsychiatrists
                    val tempJosn = Gson().toJson(tempDr?.get(mPosition))
                    map["togetherPsychiatrists"] = tempJosn
                }
                TYPE_EDUCATION -> {//教育经历
                    val tempEdu = mViewModel.resumeInfo.value?.educations
                    val tempJosn = Gson().toJson(tempEdu?.get(mPosition))
                    map["educations"] = tempJosn
                }
                TYPE_SUPERVISION -> {//督导经历
                    val temp = mViewModel.resumeInfo.value?.supervisoryExperience
                    val tempJosn = Gson().toJson(temp?.get(mPosition))
                    map["supervisoryExperience"] = tempJosn
                }
            }
            mViewModel.updateResumeInfo(map)
        }
    }

    /**
     * The form's own ViewModel starts empty, so the resume is fetched here for filling in entry
     * mPosition. Education also fetches extra info; this check reads mType, which initView sets
     * from the intent.
     */
    override fun onRequestData() {
        mViewModel.requestResumeInfo()//获取上页面数据 列表
        if(mType == TYPE_EDUCATION){
            mViewModel.requestExtraInfo()//获取学历列表
        }
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        mViewModel.isLoading.observe(this, Observer {
            if (it) {
                showLoadingDialog()
            } else {
                dismissDialog()
            }
        })
        // Only true closes the form, after posting update_my_resume to EventBus subscribers; false
        // leaves the form open.
        mViewModel.updateResult().observe(this, Observer {
            if(it){
                EventBus.getDefault().post(
                    EventBusBean(EventBusTypes.update_my_resume)
                )
                finish()
            }
        })
        // Runs each time resumeInfo changes. When adding (mPosition -1) it fills nothing; when
        // editing it fills the form from entry mPosition of the current kind, overwriting what is
        // on screen.
        mViewModel.resumeInfo.observe(this, Observer {
            //进行数据回显
            if(mPosition != -1){
                when (mType) {
                    TYPE_OTHER_PLATFORM -> { //其他平台
                        var resumeData = it.otherTogetherPlatformInfos?.get(mPosition)
                        //数据回显
                        findViewById<AppCompatEditText>(R.id.et_name1).setText(resumeData?.name)
                        // Stored times are parsed only when they are plain digits. A blank value
                        // or one containing "-" gives a start of 0 and an end of MAX_TIMESTAMP,
                        // shown as "至今". Example: endTime "" shows "至今", and "1600000000000"
                        // becomes that Long.
                        val tempStartTime = if(resumeData?.startTime.isNullOrBlank() || resumeData?.startTime!!.contains("-")) 0L else resumeData.startTime!!.toLong()
                        val tempEndTime = if(resumeData?.endTime.isNullOrBlank() || resumeData?.endTime!!.contains("-")) TimeUtil.MAX_TIMESTAMP else resumeData.endTime!!.toLong()

                        mStartTime = tempStartTime!!
                        findViewById<AppCompatTextView>(R.id.tv_start_time).text =
                                TimeUtil.formatTime(mStartTime, 11).toString()
                        mEndTime = tempEndTime!!
                        if(mEndTime == TimeUtil.MAX_TIMESTAMP) {
                            findViewById<AppCompatTextView>(R.id.tv_end_time).text = "至今"
                        }else{
                            findViewById<AppCompatTextView>(R.id.tv_end_time).text =
                                    TimeUtil.formatTime(mEndTime, 11).toString()
                        }

                        // isContinue "1" shows "合作中" with code "1"; anything else shows "已停止" with
                        // "0". These are the same codes the status dialog sets.
                        if(resumeData?.isContinue == "1"){
                            findViewById<AppCompatTextView>(R.id.tv_select_status).text = "合作中"
                            mStatus = "1"
                        }else{
                            findViewById<AppCompatTextView>(R.id.tv_select_status).text = "已停止"
                            mStatus = "0"
                        }
                        findViewById<AppCompatTextView>(R.id.tv_select_status)
                            .setTextColor(
                                ContextCompat.getColor(
                                    this@AddPlatformDrSuperviseEduActivity,
                                    com.zendemex.base.R.color.color_333333
                                )
                            )
                    }
                    TYPE_COOPERATION_DOCTOR -> {  //合作大夫
                        var resumeData = it.togetherPsychiatrists?.get(mPosition)
                        //数据回显
                        findViewById<AppCompatEditText>(R.id.et_name1).setText(resumeData?.name)
                        findViewById<AppCompatEditText>(R.id.et_name2).setText(resumeData?.mobile)
                        findViewById<AppCompatEditText>(R.id.et_name3).setText(resumeData?.company)
                    }
                    TYPE_EDUCATION -> {//教育经历
                        var resumeData = it.educations?.get(mPosition)
                        //数据回显
                        findViewById<AppCompatEditText>(R.id.et_name1).setText(resumeData?.schoolName)
                        findViewById<AppCompatEditText>(R.id.et_name2).setText(resumeData?.majorName)
                        val tempStartTime = if(resumeData?.startTime.isNullOrBlank() || resumeData?.startTime!!.contains("-")) 0L else resumeData.startTime!!.toLong()
                        val tempEndTime = if(resumeData?.endTime.isNullOrBlank() || resumeData?.endTime!!.contains("-")) TimeUtil.MAX_TIMESTAMP else resumeData.endTime!!.toLong()

                        mStartTime = tempStartTime!!
                        findViewById<AppCompatTextView>(R.id.tv_start_time).text =
                                TimeUtil.formatTime(mStartTime, 11).toString()
                        mEndTime = tempEndTime!!
                        if(mEndTime == TimeUtil.MAX_TIMESTAMP) {
                            findViewById<AppCompatTextView>(R.id.tv_end_time).text = "至今"
                        }else{
                            findViewById<AppCompatTextView>(R.id.tv_end_time).text =
                                    TimeUtil.formatTime(mEndTime, 11).toString()
                        }

                        // 学历 回显
                        findViewById<AppCompatTextView>(R.id.tv_select_status).text = resumeData?.degree
                        // The degree text is shown as is and mapped back to its code. Text
                        // matching no Status constant becomes the code itself, and a null degree
                        // leaves mTitleStatus unchanged.
                        mTitleStatus = when (resumeData?.degree) {
                            ReserveApplySuccessActivity.Status.STATUS_UNDERGRADUATE -> "1"
                            ReserveApplySuccessActivity.Status.STATUS_MASTER -> "2"
                            ReserveApplySuccessActivity.Status.STATUS_DOCTOR -> "3"
                            ReserveApplySuccessActivity.Status.STATUS_POSTDOCTOR -> "4"
                            ReserveApplySuccessActivity.Status.STATUS_OTHER -> "0"
                            else -> resumeData?.degree ?: mTitleStatus
                        }
                        findViewById<AppCompatTextView>(R.id.tv_select_status)
                            .setTextColor(
                                ContextCompat.getColor(
                                    this@AddPlatformDrSuperviseEduActivity,
                                    com.zendemex.base.R.color.color_333333
                                )
                            )
                    }
                    TYPE_SUPERVISION -> {//督导经历
                        var resumeData = it.supervisoryExperience?.get(mPosition)
                        //数据回显
                        findViewById<AppCompatEditText>(R.id.et_name1).setText(resumeData?.orientation)
                        findViewById<AppCompatEditText>(R.id.et_name2).setText(resumeData?.name)
                        findViewById<AppCompatEditText>(R.id.et_name3).setText(resumeData?.planHours)
                        findViewById<AppCompatEditText>(R.id.et_name4).setText(resumeData?.finishHours)
                        findViewById<AppCompatEditText>(R.id.et_name5).setText(resumeData?.mobile)
                        val tempStartTime = if(resumeData?.startTime.isNullOrBlank() || resumeData?.startTime!!.contains("-")) 0L else resumeData.startTime!!.toLong()
                        val tempEndTime = if(resumeData?.endTime.isNullOrBlank() || resumeData?.endTime!!.contains("-")) TimeUtil.MAX_TIMESTAMP else resumeData.endTime!!.toLong()

                        mStartTime = tempStartTime!!
                        findViewById<AppCompatTextView>(R.id.tv_start_time).text =
                                TimeUtil.formatTime(mStartTime, 11).toString()
                        mEndTime = tempEndTime!!
                        if(mEndTime == TimeUtil.MAX_TIMESTAMP) {
                            findViewById<AppCompatTextView>(R.id.tv_end_time).text = "至今"
                        }else{
                            findViewById<AppCompatTextView>(R.id.tv_end_time).text =
                                    TimeUtil.formatTime(mEndTime, 11).toString()
                        }

                        // status "1" shows "已完成" with code "1"; anything else shows "进行中" with
                        // "0".
                        if(resumeData?.status == "1") {
                            findViewById<AppCompatTextView>(R.id.tv_select_status).text = "已完成"
                            mStatus = "1"
                        }else{
                            findViewById<AppCompatTextView>(R.id.tv_select_status).text = "进行中"
                            mStatus = "0"
                        }
                        findViewById<AppCompatTextView>(R.id.tv_select_status)
                            .setTextColor(
                                ContextCompat.getColor(
                                    this@AddPlatformDrSuperviseEduActivity,
                                    com.zendemex.base.R.color.color_333333
                                )
                            )
                    }
                }
            }
        })
    }

    /**
     * 选择状态的点击监听
     */
    class StatusClickListener(private val activity: AddPlatformDrSuperviseEduActivity) : View.OnClickListener {

        /**
         * Builds BottomBean(title, status) options for the form's kind and shows them in a
         * DialogHelper bottom dialog. A pick sets the status row's text and colour, the activity's
         * status (mStatus) and statusTitle. The literal strings equal TYPE_EDUCATION and
         * TYPE_OTHER_PLATFORM.
         */
        override fun onClick(view: View) {
            val list = when (activity.type) {
                "添加教育经历" -> {
                    val educationList = ArrayList<BottomBean>()
                    // Education options come from occupationConfig's educations list, each with
                    // status 0. While that value is null, the list is empty.
                    activity.mViewModel.occupationConfig().value?.educations?.forEach {
                        educationList.add(BottomBean(it, 0))
                    }
                    educationList
                }
                "添加其他平台" -> listOf(
                    BottomBean("合作中", 1),
                    BottomBean("已停止", 0)
                )
                else -> listOf(
                    BottomBean("进行中", 0),
                    BottomBean("已完成", 1)
                )
            }
            if (activity.bottomSelectDialog == null) {
                activity.bottomSelectDialog = DialogHelper.showBottomSelectDialog(
                    activity,
                    "状态",
                    list
                ) { _, bean ->
                    activity.findViewById<AppCompatTextView>(R.id.tv_select_status).text = bean.title
                    // The bean's Int status is stored as text, so 1 becomes "1".
                    activity.status = bean.status.toString()
                    activity.statusTitle = bean.title
                    activity.findViewById<AppCompatTextView>(R.id.tv_select_status)
                        .setTextColor(ContextCompat.getColor(activity, com.zendemex.base.R.color.color_333333))
                }
            } else {
                activity.bottomSelectDialog?.show()
            }
        }
    }
}
