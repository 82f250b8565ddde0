/*
 * Bottom-anchored first step of creating or editing a mood diary entry. The user picks a mood on a
 * swipeable pager, with one page per mood image, and a seek bar is kept in step with it. A
 * date-time text is shown above them. The secondary constructors fill position, calenderDate, bean
 * and isEdit before onCreate reads them, and a non-null bean switches the dialog into edit mode.
 * In edit mode the pager starts on the stored mood and the time cannot be changed. The next button
 * hands the chosen mood image and the shown date text to MoodDiaryDialog, registers that dialog on
 * the activity lifecycle, and then closes this one.
 */
package com.zendemex.health.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.viewpager.widget.ViewPager
import com.zendemex.base.BaseDialog
import app.common.AppConstants
import app.health.util.DeviceUtils
import app.health.util.HealthLog
import app.health.util.StringUtils
import app.dialog.picker.TopPickerDialog
import app.listener2.DismissListener
import app.util2.MoodImageProvider
import app.util2.TimeUtil
import com.ixrorel.basic.utils.DeviceUtil
import com.zendemex.base.view.Button
import com.zendemex.health.R
import com.zendemex.health.adapter.DiaryViewpagerAdapter
import com.zendemex.health.bean.MoodRecordListInnerBean
import com.zendemex.health.dialog.time.DateTimePickerView
import kotlinx.android.synthetic.main.dialog_mooddiary_home.*
import java.util.Calendar
import java.util.Locale

/**
 * 新建第一页
 */
class MoodDiaryHomeDialog(private val mActivity: FragmentActivity) : BaseDialog(mActivity, R.style.DialogBottom), LifecycleObserver {


    /**
     * Starting page for a new entry when no position is passed in; it is ignored in edit mode,
     * where the stored mood picks the page.
     */
    private var position = 3
    /**
     * Zero means no date was supplied, so onCreate shows the current time instead.
     */
    private var calenderDate = 0L
    /**
     * Non-null only in edit mode; it decides the starting page, the shown time, what is passed on
     * at next, and whether the time picker opens.
     */
    private var bean: MoodRecordListInnerBean? = null
    private var moodDiaryDialog: MoodDiaryDialog? = null
    /**
     * True only through the editing constructor; it is passed on to MoodDiaryDialog.
     */
    private var isEdit = false

    /**
     * Delegates to the primary constructor first, then overrides the defaults; onCreate reads
     * these fields when the dialog is shown.
     */
    constructor(mActivity: FragmentActivity, position: Int, calenderDate: Long) : this(mActivity) {
        HealthLog.error("somao--", "   $position");
        this.position = position
        this.calenderDate = calenderDate
    }

    constructor(mActivity: FragmentActivity, calenderDate: Long) : this(mActivity) {
        HealthLog.error("somao--", "    calenderDate  ${TimeUtil.formatTime(calenderDate)}");
        this.calenderDate = calenderDate
    }

    //编辑
    constructor(mActivity: FragmentActivity, bean1: MoodRecordListInnerBean) : this(mActivity) {
        HealthLog.error(
            "somao--",
            "   ${bean1.toString()}    时间  ${TimeUtil.formatTime(bean1.markDate)}    时间create  ${
                TimeUtil.formatTime(
                    bean1.createTime
                )
            }"
        );
        this.bean = bean1
        this.isEdit = true
    }


    override fun initData() {
    }

    override fun initListener() {
    }

    override fun initView() {

    }

    override fun onClick(v: View?) {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_mooddiary_home)

        // Stretches the window to the full screen width and pins it to the bottom edge with no
        // vertical offset.
        window?.let {
            val params = it.attributes
            params.y = 0
            params.width = DeviceUtil.getScreenSize(context).widthPixels
            it.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            it.attributes = params
        }

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Maps a page to a multiple of 10. For example, page 4 gives 40, which the seek bar
            // listener keeps at 40 and page 4, so the two listeners settle instead of looping.
            override fun onPageSelected(position: Int) {
                seekbar.progress = position * 10
            }
        })
        val views: MutableList<View> = ArrayList()
        val moodImages = MoodImageProvider.getMoodImages(AppConstants.ROLE_ONE)
        for (i in 0 until moodImages.size) {
            views.add(View(mActivity))
        }
        viewpager.adapter = DiaryViewpagerAdapter(mActivity, views, moodImages)
        if (bean == null) {
            viewpager.currentItem = position
            if (calenderDate != 0L) {
                tv_date_time.text = TimeUtil.formatTime(calenderDate)
            } else {
                tv_date_time.text = TimeUtil.formatNow()
            }
        } else {
            // The stored mood is 1-based while pages are 0-based, so mood 1 opens page 0. The
            // double-bang throws if the mood is null.
            viewpager.currentItem = bean!!.mood!! - 1
            // The creation time is preferred, and the mark date is used only when the creation
            // time is 0.
            if (bean!!.createTime != 0L) {
                tv_date_time.text = TimeUtil.formatTime(bean!!.createTime)
            } else {
                tv_date_time.text = TimeUtil.formatTime(bean!!.markDate)
            }
        }
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Snaps the progress to the nearest step of 10 and shows the matching page
            override fun onProgressChanged(seekBar: SeekBar?, position: Int, fromUser: Boolean) {
                // Setting progress here calls back into this listener when the value changes, but
                // the snapped value falls in its own range, so the second call changes nothing.
                // For example, 23 becomes 20 and page 2. setCurrentItem with false jumps without
                // animation.
                when (position) {
                    in 0..5 -> {
                        seekbar.progress = 0
                        viewpager.setCurrentItem(0, false)
                    }
                    in 6..15 -> {
                        seekbar.progress = 10
                        viewpager.setCurrentItem(1, false)
                    }
                    in 16..25 -> {
                        seekbar.progress = 20
                        viewpager.setCurrentItem(2, false)
                    }
                    in 26..35 -> {
                        seekbar.progress = 30
                        viewpager.setCurrentItem(3, false)
                    }
                    in 36..45 -> {
                        seekbar.progress = 40
                        viewpager.setCurrentItem(4, false)
                    }
                    in 46..55 -> {
                        seekbar.progress = 50
                        viewpager.setCurrentItem(5, false)
                    }
                    else -> {
                        seekbar.progress = 60
                        viewpager.setCurrentItem(6, false)
                    }
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })


        btn_back.setOnClickListener {
            dismiss()
        }

        // Only a new entry can change its time; an edited entry keeps the stored date text.
        ll_time.setOnClickListener {
            if (bean == null) {
                showTimeDialog()
            }
        }
        btn_next.setOnClickListener {
            if (DeviceUtils.isNotDoubleClick()) {

                if (bean != null) {
                    // The reason is stored as a bracketed comma list. For example, "[2, 5]"
                    // becomes "2, 5", splits and trims to 2 and 5, and then becomes the int array.
                    // A non-numeric piece makes toInt throw.
                    val replace = bean!!.reason.replace("[", "").replace("]", "")
                    if (StringUtils.isNotEmpty(replace)) {
                        val toMutableList = ArrayList<Int>()
                        replace.split(",").forEach {
                            toMutableList.add(it.trim().toInt())
                        }
                        if (moodImages.isNotEmpty()) {

                            // Passes the image of the current page, not the original mood, so a
                            // changed selection carries over to the edit.
                            moodDiaryDialog = MoodDiaryDialog(
                                mActivity,
                                moodImages[viewpager.currentItem],
                                tv_date_time.text.toString(),
                                toMutableList.toIntArray(),
                                bean!!.moodId,
                                bean!!.summary,
                                isEdit
                            )
                        }

                    } else {
                        // An empty reason list is passed on as null rather than an empty array.
                        if (moodImages.isNotEmpty()) {
                            moodDiaryDialog = MoodDiaryDialog(
                                mActivity,
                                moodImages[viewpager.currentItem],
                                tv_date_time.text.toString(),
                                null,
                                bean!!.moodId,
                                bean!!.summary,
                                isEdit
                            )
                        }
                    }

                    moodDiaryDialog!!.show()
                    // When the next dialog reports its dismissal, this dialog dismisses as well.
                    moodDiaryDialog!!.setDismissListener(object : DismissListener {
                        override fun dismiss() {
                            this@MoodDiaryHomeDialog.dismiss()
                        }
                    })
                } else {
                    // A new entry passes only the mood image and the date text shown in the
                    // dialog.
                    if (moodImages.isNotEmpty()) {
                        moodDiaryDialog = MoodDiaryDialog(
                            mActivity,
                            moodImages[viewpager.currentItem],
                            tv_date_time.text.toString()
                        )
                        moodDiaryDialog!!.show()
                        moodDiaryDialog!!.setDismissListener(object : DismissListener {
                            override fun dismiss() {
                                this@MoodDiaryHomeDialog.dismiss()
                            }
                        })
                    }
                }
                // Registers the next dialog as an observer of the activity lifecycle so it
                // receives the activity's lifecycle events after this dialog is gone.
                mActivity.lifecycle.addObserver(moodDiaryDialog!!)


                // This dialog closes right after handing over to the next step.
                this.dismiss()
            }
        }
    }

    /**
     * Opens a picker whose range runs from six months before now up to now, with now preselected
     * and a one-minute step. Cancel only closes the picker, and OK writes the picked time into
     * this dialog's date text.
     */
    private fun showTimeDialog() {
        val dialog = TopPickerDialog(mContext)
        dialog.setContentView(R.layout.dialog_time_picker2)
        val datePickerView = dialog.findViewById<DateTimePickerView>(R.id.datePickerView)
        datePickerView.type = 1
        datePickerView.isCurved = true
        val startDate = Calendar.getInstance()
        startDate.add(Calendar.MONTH, -6)
        // Gives the picker its own Calendar holding the same instant as startDate.
        val startDateCopy = Calendar.getInstance()
        startDateCopy.time = startDate.time
        datePickerView.startDate = startDateCopy
        val selectDate = Calendar.getInstance()
        datePickerView.selectedDate = selectDate
        val endDate = Calendar.getInstance()
        datePickerView.endDate = endDate
        datePickerView.minutesInterval = 1
        dialog.findViewById<Button>(com.zendemex.health.health_ui.R.id.btn_cancel).setOnClickListener(DismissClickListener(dialog))
        dialog.findViewById<Button>(com.zendemex.health.health_ui.R.id.btn_ok).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // Looks the view up on this dialog, not on the picker, because the date text lives
                // in this dialog's layout.
                val tv = findViewById<TextView>(R.id.tv_date_time)
                val dataSource = datePickerView.selectedDate
                val str = getDateString(dataSource)
                tv.text = str
                dialog.dismiss()
            }

        });
        dialog.show()
    }

    /**
     * Builds "year-MM-dd HH:mm" from a Calendar. MONTH is zero-based, so 1 is added; for example,
     * MONTH 0 on day 5 at 9:07 gives "-01-05 09:07" after the year.
     */
    private fun getDateString(dataSource: Calendar): String {
        val year = dataSource[Calendar.YEAR]
        val month = dataSource[Calendar.MONTH]
        val day = dataSource[Calendar.DAY_OF_MONTH]
        val hour = dataSource[Calendar.HOUR_OF_DAY]
        val minute = dataSource[Calendar.MINUTE]
        return String.format(Locale.getDefault(), "%d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute)
    }
}
