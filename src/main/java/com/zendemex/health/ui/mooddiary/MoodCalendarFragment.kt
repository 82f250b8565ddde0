/*
 * Shows a vertical list of month calendars marked with mood entries and opens a mood diary dialog
 * when a day is tapped. initView registers the fragment with EventBus, and onDestroyView
 * unregisters it. Two event types trigger onRequestData, which calls getData. The server result
 * goes through setDataCalender, which builds one MonthEntity per returned item, hands the list to
 * the adapter and scrolls to the last month. Tapping a day with a mood opens the dialog on that
 * record. Tapping any other day opens the dialog for a new entry at a chosen time.
 */
package com.zendemex.health.ui.mooddiary

import android.graphics.Point
import android.view.View
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.utils.TimeUtils
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseFragment
import com.zendemex.health.R
import com.zendemex.health.adapter.MonthAdapter
import com.zendemex.health.bean.DateEntity
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.MonthEntity
import com.zendemex.health.bean.MoodCalenerBean
import com.zendemex.health.bean.MoodRecordListInnerBean
import com.zendemex.health.dialog.MoodDiaryHomeDialog
import com.zendemex.health.widget.VerticalDecoration
import app.health.util.DeviceUtils
import app.http.task.ParsedTask
import app.listener2.DateSelectListener
import app.util2.TimeUtil
import app.util2.init
import app.support.main.widget.calendar.CalendarHelper
import kotlinx.android.synthetic.main.fragment_mooddiary_calendar.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MoodCalendarFragment : BaseFragment() {

    /**
     * Lazy, so mActivity is read at first use in initView rather than when the fragment is
     * constructed.
     */
    private val mAdapter: MonthAdapter by lazy { MonthAdapter(mActivity) }
    /**
     * Reused across loads: setDataCalender clears and refills it before passing it to the adapter.
     */
    private val monthList: MutableList<MonthEntity> = arrayListOf()

    companion object {
        fun newInstance() = MoodCalendarFragment()
    }

    override fun initLayout(): Int {
        return R.layout.fragment_mooddiary_calendar
    }

    override fun initView(v: View) {
        // Paired with the unregister in onDestroyView. EventBus throws if the same subscriber
        // registers twice without unregistering.
        EventBus.getDefault().register(this)
        rv_calendar.init(mActivity, mAdapter)
        rv_calendar.addItemDecoration(VerticalDecoration(UIUtils.dp2px(mContext, 15)))
        mAdapter.setOnCalendarDateListener(object : DateSelectListener {
            override fun onPointSelected(
                point: Point?,
                year: Int,
                month: Int,
                isShowAll: Boolean,
                isClick: Boolean
            ) {
                UIToast.show(mActivity, "onDateChange")
            }

            override fun onDateSelected(entity: DateEntity) {
                // Returns early when the check fails, so quick repeated taps do not stack dialogs.
                if (!DeviceUtils.isNotDoubleClick()) {
                    return
                }
                // A non-zero mood marks a day that already has a record, so the dialog is built
                // from that day's stored fields.
                if (entity.mood != 0) {
                    val ded = MoodRecordListInnerBean(entity.moodId, "0", entity.markDate, entity.createTime, entity.mood,
                        entity.summary, entity.reason, entity.monthDate)
                    val dialog = MoodDiaryHomeDialog(requireActivity(), ded)
                    // Observing the activity lifecycle lets the dialog react to the host's state
                    // changes.
                    requireActivity().lifecycle.addObserver(dialog)
                    dialog.show()
                } else {
                    val year = entity.year
                    val month = entity.month
                    val day = entity.day

                    // Zero-pads month and day, for example 3 and 7 become "03" and "07", so they
                    // can match the "MM-dd" part of a formatted date.
                    var mo = "$month"
                    if (month < 10) {
                        mo = "0$month"
                    }
                    var dayStr = "$day"
                    if (day < 10) {
                        dayStr = "0$day"
                    }

                    val currentDate = TimeUtils.formatDateTime(System.currentTimeMillis())
                    val dialog: MoodDiaryHomeDialog
                    // today opens at the current time, other days at noon
                    dialog = if (currentDate.contains("$mo-$dayStr")) {
                        MoodDiaryHomeDialog(requireActivity(), System.currentTimeMillis())
                    } else {
                        // For example, "$year-03-07 12:00:00" is parsed into the millisecond value
                        // the dialog receives.
                        val datestr =
                            "$year-$mo-$dayStr 12:00:00"
                        MoodDiaryHomeDialog(requireActivity(), TimeUtil.parseDate(datestr))
                    }
                    requireActivity().lifecycle.addObserver(dialog)
                    dialog.show()
                }
            }

        })
    }

    /**
     * A named TypeToken subclass keeps the generic ResponseBean<List<MoodCalenerBean>> type so the
     * response can be parsed at runtime.
     */
    private class MoodRangeTypeToken : TypeToken<ResponseBean<List<MoodCalenerBean>>>()

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    private fun getData() {
        val task = ParsedTask<List<MoodCalenerBean>>(
            "/zendemex/mood/getMarkDateMood",
            MoodRangeTypeToken().type
        )
        task.enableDebugLog()
        // The range runs from TimeUtil.formatMonthOffset(-6, 3) to TimeUtil.formatNow(3), both in
        // the same format 3.
        task.addParams("startTime", TimeUtil.formatMonthOffset(-6, 3))
        task.addParams("endTime", TimeUtil.formatNow(3))
        disposables.add(
            HttpTool.start(task,
                object : Response<List<MoodCalenerBean>> {
                    override fun onSuccess(data: List<MoodCalenerBean>?) {
                        // Null data leaves the calendar as it was.
                        data?.let { setDataCalender(it) }
                    }

                    override fun onFailure(code: Int, message: String?) {
                        UIToast.show(mContext, message)
                    }
                }))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(eventBusBean: EventBusBean) {
        // Both event types reload the full range through onRequestData.
        when (eventBusBean.type) {
            10009 -> {
                onRequestData(true)
            }
            10013 -> {
                onRequestData(true)
            }
        }
    }

    override fun onRequestData(initial: Boolean) {
        getData()
    }

    private fun setDataCalender(datalist: List<MoodCalenerBean>) {
        monthList.clear()
        datalist.forEach { entity ->
            val dateMap = lazy {
                CalendarHelper<DateEntity>()
            }
            val datelist = arrayListOf<DateEntity>()
            entity.moodIconList.forEach {
                // Assumes the format-3 string splits into at least year, month and day, in that
                // order, and that each part is numeric.
                val date = TimeUtil.formatTime(it.markDate, 3).split("-")
                val dateEntity = DateEntity(
                    date[0].toInt(), date[1].toInt(), date[2].toInt(), it.moodId,
                    it.mood, it.reason, it.summary, it.markDate, it.createTime, it.monthDate)
                datelist.add(dateEntity)
            }
            dateMap.value.setMarkedDates(datelist)
            monthList.add(
                MonthEntity(entity.yearDate, entity.monthDate, dateMap.value.getMonthDates(entity.yearDate, entity.monthDate)))
        }

        mAdapter.setItems(monthList)

        // Scrolls to the end of the list, showing the month added last.
        rv_calendar.scrollToPosition(monthList.size - 1)
    }

}
