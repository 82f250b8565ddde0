/*
 * Shows a bottom-anchored dialog where the user picks one consultation time slot for a doctor's
 * service. setData stores the doctor, service and user type and calls loadData, which fetches a
 * calendar list into mData. setDateData then builds one date view per entry and preselects the
 * first date with a free slot. setTimeItemDate fills the morning, afternoon and evening rows for a
 * chosen date. The picked slot lives in mSelectMonth, mSelectDay, mSelectWeek, mSelectTimeArea,
 * mSelectTimeBegin, mSelectTimeEnd and mTimeId, written by setSelect, reset by clearSelect and
 * shown by setSelectTime; the confirm button hands mTimeId to the block given to addAction.
 */
package app.dialog

import com.zendemex.health.dialog.IConsultServiceCalendarDialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import app.http.task.ParsedTask
import app.util2.AppContext
import app.util2.ClickProxy
import app.util2.TimeUtil
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.utils.DeviceUtil
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.base.view.ImageButton
import com.zendemex.health.R
import com.zendemex.health.bean.CalendarItemBean
import com.zendemex.health.bean.ConsultCalendarBean
import com.zendemex.health.ui.home.consultation.widget.ConsultServiceDateView
import com.zendemex.health.ui.home.consultation.widget.ConsultServiceTimeFullView
import com.zendemex.health.ui.home.consultation.widget.ConsultServiceTimeNormalView

class ConsultServiceModifyDialog(context: Context) : IConsultServiceCalendarDialog(context) {

    /**
     * Appended to the end of the selected-time label built by setSelectTime; it stays null until
     * setData runs.
     */
    private var mServiceName: String? = null

    /**
     * All views are bound in onCreate, so setData, addAction and addCancelAction must run only
     * after the dialog is created, or these lateinit fields throw on access.
     */
    private lateinit var mCancelView: ImageButton
    private lateinit var mAmContainerView: LinearLayout
    private lateinit var mPmContainerView: LinearLayout
    private lateinit var mNightContainerView: LinearLayout
    private lateinit var mChoseTimeView: AppCompatTextView
    private lateinit var mLinearDateView: LinearLayout

    private lateinit var mChoseBtnView: AppCompatButton
    private lateinit var mLoadingView: AutoClearAnimationFrameLayout
    private lateinit var mEmptyView: LinearLayout
    private lateinit var mScrollView: HorizontalScrollView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_consult_service_change)
        // Stretches the window to the full screen width and pins it to the bottom with no vertical
        // offset; the edited attributes are assigned back so the window picks up the changes.
        window?.run {
            val params = attributes
            params.y = 0
            val sss = DeviceUtil.getScreenSize(context!!)
            params.width = sss.widthPixels
            setGravity(Gravity.BOTTOM or Gravity.CENTER)
            attributes = params
        }
        mCancelView = findViewById(R.id.btn_delete)
        mAmContainerView = findViewById(R.id.ll_am_container)
        mPmContainerView = findViewById(R.id.ll_pm_container)
        mNightContainerView = findViewById(R.id.ll_night_container)
        mChoseTimeView = findViewById(R.id.tv_chose_time)
        mChoseBtnView = findViewById(R.id.btn_service_chose)
        mLoadingView = findViewById(R.id.loading_view)
        mLinearDateView = findViewById(R.id.ll_date)
        mScrollView = findViewById(R.id.hl_date)
        mEmptyView = findViewById(R.id.ll_empty)
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun initView() {

    }


    override fun onClick(v: View?) {

    }

    /**
     * dismiss() is called before the optional callback, so the callback runs with dismissal
     * already requested; a null callback just closes the dialog.
     */
    fun addCancelAction(cancel: (() -> Unit)? = null) {
        mCancelView.setOnClickListener {
            dismiss()
            cancel?.invoke()
        }
    }

    /**
     * Stays null until addAction is called, so doNext does nothing before then.
     */
    private var timeAction: ((timeId: Long) -> Unit)? = null

    /** The picked slot passed the time check: hand it on. */
    override fun doNext() {
        timeAction?.invoke(mTimeId)
    }

    /**
     * The block is kept for doNext and also wired to the confirm button, where it runs only when a
     * slot is picked.
     */
    fun addAction(block: ((timeId: Long) -> Unit)) {
        timeAction = block
        mChoseBtnView.setOnClickListener(ClickProxy(View.OnClickListener {
            // mTimeId holds the picked slot's timeId and clearSelect resets it to 0, so 0 means no
            // slot is picked. The toast is skipped if the application holder has no instance.
            if (mTimeId == 0L) {
                AppContext.ApplicationHolder.instance?.run {
                    UIToast.show(this, "请选择咨询时间")
                }
            } else {
                block.invoke(mTimeId)
            }
        }))
    }


    /**
     * doctorId is stored as a string in mDoctorId, serviceId in mServiceId and userType in mUserType, and the
     * same values are sent as request parameters.
     */
    fun setData(doctorId: Long, serviceName: String, serviceId: Long = 1, userType: Int = 1) {
        // When omitted, serviceId and userType default to 1, so setData(42, name) requests
        // doctorId "42", serviceId "1" and userType "1".
        mDoctorId = doctorId.toString()
        mServiceId = serviceId
        this.mServiceName = serviceName
        mUserType = userType
        loadData(mDoctorId, serviceId, userType)
    }

    /**
     * Rebuilds the three slot rows for one date, clearing each container and its view list first
     * so the tap handlers only ever walk the current date's views. The current selection is not
     * cleared, so a slot picked on another date stays picked.
     */
    private fun setTimeItemDate(data: ConsultCalendarBean) {
        mAmContainerView.removeAllViews()
        mPmContainerView.removeAllViews()
        mNightContainerView.removeAllViews()
        amViewList.clear()
        pmViewList.clear()
        nightViewList.clear()

        // 上午
        var isFull = false
        // isFull ends true only when no item has status 1. For statuses [2, 3] it is true and a
        // full placeholder is shown; for [2, 1] the loop breaks with false and the slots are
        // listed.
        val amList = data.amServiceList
        if (amList == null || amList.isEmpty()) {
            mAmContainerView.addView(ConsultServiceTimeFullView(context))
        } else {
            for (item in amList) {
                if (item.status == 1) {
                    isFull = false
                    break
                }
                isFull = true
            }
            if (isFull) {
                mAmContainerView.addView(ConsultServiceTimeFullView(context))
            } else {
                for (item in amList) {
                    // Items with a null status or status 2 get no view; any other status,
                    // including ones other than 1, is shown.
                    if (item.status != null && item.status != 2) {
                        val view = ConsultServiceTimeNormalView(context).setData(item)
                        // Relights the stored selection when its date is rebuilt, matching month,
                        // day, week, area label and the parsed start and end times. A start or end
                        // that does not parse gives null and never matches.
                        if (mSelectMonth == data.month
                            && mSelectDay == data.day
                            && mSelectWeek == data.week
                            && mSelectTimeArea == "上午"
                            && mSelectTimeBegin == item.startTime?.toLongOrNull()
                            && mSelectTimeEnd == item.endTime?.toLongOrNull()
                        ) {
                            view.lightItem()
                        }
                        // The handler calls lightItem and then reads view.isSelect: if the view is
                        // now selected its slot is stored, otherwise the selection is cleared.
                        // Either way the label is refreshed and every other slot in all three rows
                        // is darkened.
                        view.setAction {
                            view.lightItem()
                            if (view.isSelect) {
                                setSelect(data, item, "上午")
                            } else {
                                clearSelect()
                            }
                            setSelectTime()
                            // Darkening covers the other rows too, so only one slot across the
                            // whole date can stay lit.
                            for (dis in amViewList) {
                                if (dis != view) {
                                    dis.darkItem()
                                }
                            }
                            for (dis in pmViewList) {
                                dis.darkItem()
                            }
                            for (dis in nightViewList) {
                                dis.darkItem()
                            }
                        }
                        // Morning views go into amViewList, afternoon into pmViewList and
                        // night into nightViewList. The tap handlers walk all three lists to
                        // darken the other slots.
                        amViewList.add(view)
                        mAmContainerView.addView(view)
                    }
                }
            }
        }

        // 下午
        isFull = false
        // Same rules as the morning row, with "下午" as the area label that setSelect stores and the
        // restore check compares.
        val pmList = data.pmServiceList
        if (pmList == null || pmList.isEmpty()) {
            mPmContainerView.addView(ConsultServiceTimeFullView(context))
        } else {
            for (item in pmList) {
                if (item.status == 1) {
                    isFull = false
                    break
                }
                isFull = true
            }
            if (isFull) {
                mPmContainerView.addView(ConsultServiceTimeFullView(context))
            } else {
                for (item in pmList) {
                    if (item.status != null && item.status != 2) {
                        val view = ConsultServiceTimeNormalView(context).setData(item)
                        if (mSelectMonth == data.month
                            && mSelectDay == data.day
                            && mSelectWeek == data.week
                            && mSelectTimeArea == "下午"
                            && mSelectTimeBegin == item.startTime?.toLongOrNull()
                            && mSelectTimeEnd == item.endTime?.toLongOrNull()
                        ) {
                            view.lightItem()
                        }
                        view.setAction {
                            view.lightItem()
                            if (view.isSelect) {
                                setSelect(data, item, "下午")
                            } else {
                                clearSelect()
                            }
                            setSelectTime()
                            // Same order as the morning handler: store or clear, refresh the
                            // label, then darken the other afternoon views and all morning and
                            // evening views.
                            for (dis in pmViewList) {
                                if (dis != view) {
                                    dis.darkItem()
                                }
                            }
                            for (dis in amViewList) {
                                dis.darkItem()
                            }
                            for (dis in nightViewList) {
                                dis.darkItem()
                            }
                        }
                        pmViewList.add(view)
                        mPmContainerView.addView(view)
                    }
                }
            }
        }

        // 晚上
        isFull = false
        // Same rules again for the evening row, under the label "晚间"; the restore check must use
        // this exact label to match what setSelect stored.
        val nightList = data.nightServiceList
        if (nightList == null || nightList.isEmpty()) {
            mNightContainerView.addView(ConsultServiceTimeFullView(context))
        } else {
            for (item in nightList) {
                if (item.status == 1) {
                    isFull = false
                    break
                }
                isFull = true
            }
            if (isFull) {
                mNightContainerView.addView(ConsultServiceTimeFullView(context))
            } else {
                for (item in nightList) {
                    if (item.status != null && item.status != 2) {
                        val view = ConsultServiceTimeNormalView(context).setData(item)
                        if (mSelectMonth == data.month
                            && mSelectDay == data.day
                            && mSelectWeek == data.week
                            && mSelectTimeArea == "晚间"
                            && mSelectTimeBegin == item.startTime?.toLongOrNull()
                            && mSelectTimeEnd == item.endTime?.toLongOrNull()
                        ) {
                            view.lightItem()
                        }
                        view.setAction {
                            view.lightItem()
                            if (view.isSelect) {
                                setSelect(data, item, "晚间")
                            } else {
                                clearSelect()
                            }
                            setSelectTime()
                            // Skips only the tapped view in its own list and darkens every view in
                            // the other two lists.
                            for (dis in nightViewList) {
                                if (dis != view) {
                                    dis.darkItem()
                                }
                            }
                            for (dis in amViewList) {
                                dis.darkItem()
                            }
                            for (dis in pmViewList) {
                                dis.darkItem()
                            }
                        }
                        nightViewList.add(view)
                        mNightContainerView.addView(view)
                    }
                }
            }
        }
    }

    /**
     * Called after each successful load: it drops any previous selection, then scans mData for a
     * date to preselect before building the date strip.
     */
    private fun setDateData() {
        mLinearDateView.removeAllViews()
        clearSelect()
        mChoseTimeView.text = ""
        // preselect the first open date that still has a free slot
        var isTime = false
        // Only dates with servicesStatus 2 are considered. The first one with a status 1 slot in
        // any row is marked select and its rows are built. The isTime flag makes every later date
        // and row a no-op; for example, if the second date's afternoon is the first status 1 slot,
        // only that date is marked.
        for (item in mData) {
            if (item.servicesStatus == 2) {
                var detail = item.amServiceList
                if (!detail.isNullOrEmpty()) {
                    for (d in detail) {
                        if (d.status == 1 && !isTime) {
                            item.select = true
                            isTime = true
                            setTimeItemDate(item)
                            break
                        }
                    }
                }
                detail = item.pmServiceList
                if (!detail.isNullOrEmpty()) {
                    for (d in detail) {
                        if (d.status == 1 && !isTime) {
                            item.select = true
                            isTime = true
                            setTimeItemDate(item)
                            break
                        }
                    }
                }
                detail = item.nightServiceList
                if (!detail.isNullOrEmpty()) {
                    for (d in detail) {
                        if (d.status == 1 && !isTime) {
                            item.select = true
                            isTime = true
                            setTimeItemDate(item)
                            break
                        }
                    }
                }
            }
        }
        // Holds every date view built in this pass so a tap can unlight all the others.
        val selectedView = mutableListOf<ConsultServiceDateView>()
        mData.forEachIndexed { index, item ->
            val view = ConsultServiceDateView(context)
            // A tap lights this date, rebuilds the slot rows for it and unlights every other date
            // view.
            view.setData(item) { currentView ->
                currentView.lightSelf(true)
                setTimeItemDate(item)
                for (dateView in selectedView) {
                    if (dateView != currentView) {
                        dateView.lightSelf(false)
                    }
                }
                // Waits for layout so measuredWidth is known; a width of 0 skips autoScroll, which
                // receives the item count and this view's index.
                view.post {
                    view.measuredWidth.run {
                        if (this > 0) {
                            autoScroll(this, view, mData.size, index, mScrollView)
                        }
                    }
                }
            }
            selectedView.add(view)
            mLinearDateView.addView(view)
        }
        // The empty view is shown only when no date had a free slot.
        if (!isTime) {
            mEmptyView.visibility = View.VISIBLE
        }
    }

    /**
     * An empty mSelectMonth, as left by clearSelect, is the "nothing picked" case and blanks the
     * label.
     */
    private fun setSelectTime() {
        if (mSelectMonth.isEmpty()) {
            mChoseTimeView.text = ""
            return
        }
        StringBuilder().run {
            append("已选：")
            append(mSelectMonth)
            append(mSelectDay)
            append("日")
            append(mSelectWeek)
            // Start and end are the Long values parsed in setSelect, passed to TimeUtil.formatTime
            // with 8 as its second argument.
            append(TimeUtil.formatTime(mSelectTimeBegin, 8))
            append("~")
            append(TimeUtil.formatTime(mSelectTimeEnd, 8))
            append(" ")
            append(mServiceName)
            mChoseTimeView.text = toString()
        }
    }

    /**
     * 0 in mTimeId is the marker the confirm button checks, and an empty mSelectMonth is the
     * marker setSelectTime checks, so both must be reset here.
     */
    private fun clearSelect() {
        mChoseTimeView.text = ""
        mSelectMonth = ""
        mSelectDay = ""
        mSelectWeek = ""
        mSelectTimeBegin = 0L
        mSelectTimeEnd = 0L
        mSelectTimeArea = ""
        mServiceDuration = 0L
        mTimeId = 0L
    }

    /**
     * Shows the loading view, then requests the calendar for this doctor, user type and service;
     * all parameters are sent as strings.
     */
    private fun loadData(doctorId: String, serviceId: Long, userType: Int) {
        mLoadingView.showLoading()
        // The TypeToken wraps the list in ResponseBean so the task can parse the full response
        // type.
        val task =
            ParsedTask<List<ConsultCalendarBean>>(
                "/zendemex/Consultant/doctorUser/getAppServiceCalendar",
                object : TypeToken<ResponseBean<List<ConsultCalendarBean>>>() {}.type
            )
        task.addParams("doctorId", doctorId)
        task.addParams("userType", userType.toString())
        task.addParams("serviceId", serviceId.toString())
        HttpTool.start(task, object : Response<List<ConsultCalendarBean>> {
            // The loading view is cleared and hidden on every completion, whatever the outcome.
            override fun onWillComplete(code: Int) {
                mLoadingView.clearViews()
                mLoadingView.visibility = View.GONE
            }

            override fun onSuccess(result: List<ConsultCalendarBean>?) {
                // Results are dropped if the dialog is no longer showing or the list is null;
                // otherwise mData is replaced wholesale and the date strip rebuilt.
                if (!isShowing || result == null) return

                mData.clear()
                mData.addAll(result)
                setDateData()
            }

            override fun onFailure(code: Int, msg: String?) {
                // On failure while showing, the empty view appears and any server message is
                // toasted; a null message shows no toast.
                if (!isShowing) return
                mEmptyView.visibility = View.VISIBLE
                msg?.let { UIToast.show(context, it) }
            }
        })
    }

    /**
     * Copies the tapped date and slot into the selection fields. Month, day and week are written
     * only when non-empty, and start, end and timeId only when non-null; otherwise each field
     * keeps its current value.
     */
    private fun setSelect(data: ConsultCalendarBean, itemBean: CalendarItemBean, txt: String) {
        data.month.let {
            if (!it.isNullOrEmpty()) {
                mSelectMonth = it
            }
        }
        data.day?.let {
            if (!it.isNullOrEmpty()) {
                mSelectDay = it
            }
        }
        data.week?.let {
            if (!it.isNullOrEmpty()) {
                mSelectWeek = it
            }
        }
        // Start and end are stored as Long values so the restore check in setTimeItemDate can
        // compare them with the item's parsed times.
        itemBean.startTime?.let {
            mSelectTimeBegin = it.toLong()
        }
        itemBean.endTime?.let {
            mSelectTimeEnd = it.toLong()
        }
        itemBean.timeId?.let {
            mTimeId = it.toLong()
        }
        // The area label is always overwritten, so it decides which row the restore check lights.
        mSelectTimeArea = txt
    }

    /**
     * Replaced by each successful load. setDateData writes each entry's select flag, and the
     * date-view taps and autoScroll use its order and size.
     */
    private var mData = arrayListOf<ConsultCalendarBean>()

}
