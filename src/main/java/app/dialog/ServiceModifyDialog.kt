/*
 * Shows a bottom sheet where the user picks one consultation slot for a doctor's service. The flow
 * is loadData, then requestCalendar fetches the calendar, then buildDateItem draws one view per
 * day, then buildTime lists that day's morning, afternoon and night slots. The chosen slot lives
 * in the selection fields prefix, weekday, suffix, startTime, endTime, label and total, which
 * applySelection fills and resetData clears. The dialog must be shown first, because onCreate
 * binds the lateinit views that addCancelAction, addAction and loadData use.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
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
import app.http.task.ParsedTask
import app.util2.AppContext
import app.util2.ClickProxy
import app.util2.TimeUtil

/**
 * Every view field below is lateinit and is only assigned in onCreate, so touching one earlier
 * throws UninitializedPropertyAccessException.
 */
class ServiceModifyDialog(context: Context) : ConsultTimeDialog(context) {

    private lateinit var cancelView: ImageButton
    private lateinit var amLayout: LinearLayout
    private lateinit var pmLayout: LinearLayout
    private lateinit var nightLayout: LinearLayout
    private lateinit var chooseTimeView: AppCompatTextView
    private lateinit var dateLayout: LinearLayout
    private lateinit var nextActionButton: AppCompatButton
    private lateinit var animationLayout: AutoClearAnimationFrameLayout
    private lateinit var tvEmpty: LinearLayout
    private lateinit var hlDate: HorizontalScrollView

    /**
     * Assigned only in loadData, and appended to the summary text by buildSelectText.
     */
    private lateinit var serviceName: String

    /**
     * The calendar from the last successful response, one entry per day, in the server's order;
     * buildDateItem draws from it.
     */
    private val data: ArrayList<ConsultCalendarBean> = arrayListOf()

    override fun setupWindow() {

    }

    override fun onShow() {
    }

    override fun onDestroyView() {
    }

    override fun onClick(v: View?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_consult_service_change)
        // Pins the window to the bottom edge with y = 0 and sets its width to the full screen
        // width in pixels.
        window?.let {
            val layoutParams = it.attributes.apply {
                y = 0
                width = DeviceUtil.getScreenSize(context).widthPixels
            }
            it.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            it.attributes = layoutParams
        }

        cancelView = findViewById(R.id.btn_delete)
        amLayout = findViewById(R.id.ll_am_container)
        pmLayout = findViewById(R.id.ll_pm_container)
        nightLayout = findViewById(R.id.ll_night_container)
        chooseTimeView = findViewById(R.id.tv_chose_time)
        nextActionButton = findViewById(R.id.btn_service_chose)
        animationLayout = findViewById(R.id.loading_view)
        dateLayout = findViewById(com.zendemex.base.R.id.ll_date)

        hlDate = findViewById(R.id.hl_date)
        tvEmpty = findViewById(com.zendemex.base.R.id.ll_empty)

    }

    /**
     * 添加需要撤销的事件
     */
    fun addCancelAction(cancel: (() -> Unit)? = null) {
        // Replaces any earlier listener, so only the last cancel callback runs; the dialog is
        // dismissed before the callback runs.
        cancelView.setOnClickListener {
            dismiss()
            cancel?.invoke()
        }
    }


    /**
     * 添加动作
     */

    fun addAction(block: (Long) -> Unit) {


        // total is read when the button is tapped, not when the listener is set, so it passes
        // whatever slot is selected at that moment.
        nextActionButton.setOnClickListener(
            ClickProxy(View.OnClickListener {

                // total holds the chosen slot's timeId, and 0 means nothing is selected, because
                // resetData sets it to 0.
                if (total == 0L) {
                    // The toast uses the application context and is skipped if none is held.
                    val cont: Context? = AppContext.ApplicationHolder.get()
                    if (cont != null)
                        UIToast.show(cont, "请选择咨询时间")
                } else
                    block(total)
            })
        )
    }


    /**
     * The doctor id is stored as a string in note, serviceId in step and userType in count, and
     * those same values are then passed to the request.
     */
    fun loadData(doctorId: Long, serviceName: String, serviceId: Long = 1, userType: Int = 1) {
        note = doctorId.toString()
        step = serviceId
        this.serviceName = serviceName
        count = userType
        requestCalendar(note, serviceId, userType)
    }


    /**
     * Clears the selection and the summary text, so the confirm button's total == 0 check fails
     * until a slot is picked again.
     */
    private fun resetData() {
        prefix = ""
        chooseTimeView.text = ""
        weekday = ""
        suffix = ""
        startTime = 0L
        endTime = 0L
        label = ""
        interval = 0L
        total = 0L

    }


    /**
     * 构建日期view
     */
    private fun buildDateItem() {
        // Rebuilding from scratch keeps date views from piling up if a second response arrives.
        dateLayout.removeAllViews()
        val dateItemViewList = arrayListOf<ConsultServiceDateView>()
        resetData()
        chooseTimeView.text = ""
        // Becomes true once a day with a free slot has been found and auto-selected; it only ever
        // flips from false to true.
        var extra = false

        data.forEach {

            // Only days with servicesStatus == 2 are checked for free slots; other days still get
            // a date view below but are never auto-selected.
            val isExistFreeTime = it.servicesStatus == 2


            if (isExistFreeTime) {
                //states of the date
                //根据时间状态确实是否需要打钩
                it.amServiceList?.forEach { data ->
                    if (data.status == 1 && !extra) {
                        //判定是否是否有可用时间 并且仅记录第一个时间
                        // 1为可用 2为不可用
                        it.select = true
                        // Only the first day found, in list order and checking morning, then
                        // afternoon, then night, has its slots drawn and is marked select.
                        // Example: if day 0 has none with status 1 but day 1 has one in the
                        // afternoon, day 1 is chosen.
                        buildTime(it)
                        extra = !extra
                    }

                }

                it.pmServiceList?.forEach { data ->
                    if (data.status == 1 && !extra) {
                        it.select = true
                        buildTime(it)
                        extra = !extra
                    }

                }

                it.nightServiceList?.forEach { data ->
                    if (data.status == 1 && !extra) {
                        it.select = true
                        buildTime(it)
                        extra = !extra
                    }

                }

            }
        }

        // Runs after the scan above, so each date view is handed a bean whose select flag is
        // already set.
        data.forEachIndexed { index, it ->
            val consultServiceDateView = ConsultServiceDateView(context)
            // A tap highlights the tapped view, redraws the slot rows for that day and dims every
            // other date view, so one date stays lit.
            consultServiceDateView.setData(it) { current ->
                current.lightSelf(true)
                buildTime(it)
                dateItemViewList.forEach { viewItem ->
                    if (viewItem != current)
                        viewItem.lightSelf(false)
                }
                // post waits until the view has been laid out, and a width of 0 means it has not
                // been measured yet, so showTopView is not called.
                consultServiceDateView.post {
                    val width = consultServiceDateView.measuredWidth
                    if (width > 0) {
                        showTopView(
                            width,
                            consultServiceDateView,
                            data.size,
                            index,
                            hlDate
                        )
                    }
                }


            }
            dateItemViewList.add(consultServiceDateView)
            dateLayout.addView(consultServiceDateView)
        }

        // If no day had a slot with status 1, the empty view is shown.
        if (!extra)
            tvEmpty.visibility = View.VISIBLE

    }

    private fun buildSelectText() {
        // Example: prefix "05", weekday "12" and suffix "Mon" give "已选：0512日Mon" followed by the
        // two formatted times joined by "~", a space and serviceName.
        if (prefix.isNotEmpty()) {
            chooseTimeView.text =
                "已选：$prefix${weekday}日$suffix${TimeUtil.formatTime(startTime, 8)}~${TimeUtil.formatTime(
                    endTime,
                    8
                )} $serviceName"

        }
        else
            chooseTimeView.text = ""

    }

    /**
     * 构建时间
     */
    private fun buildTime(timeItemData: ConsultCalendarBean) {

        // Each call fully replaces the three rows, so only one day's slots are on screen.
        amLayout.removeAllViews()
        pmLayout.removeAllViews()
        nightLayout.removeAllViews()

        // normalViews holds the morning views, selectedViews the afternoon views and
        // disabledViews the night views. Clearing them with the layouts keeps taps on a new date
        // from dimming views of the previous date.
        normalViews.clear()
        selectedViews.clear()
        disabledViews.clear()

        // a period without any free slot shows the "full" view
        if (timeItemData.amServiceList.isNullOrEmpty() || timeItemData.amServiceList!!.none { it.status == 1 }) {
            amLayout.addView(
                ConsultServiceTimeFullView(context)
            )
        } else {
            // Slots with a null status or status 2 get no view; any other status is listed.
            timeItemData.amServiceList!!.forEachIndexed { _, data ->
                if (data.status != null && data.status != 2) {
                    val timeView = ConsultServiceTimeNormalView(context).setData(data)
                    // Lights a slot again when the current selection matches this day, this period
                    // and the same start and end times. This keeps the highlight when the user
                    // returns to a date.
                    if (prefix == timeItemData.month && weekday == timeItemData.day && suffix == timeItemData.week && label == "上午") {
                        if (startTime == data.startTime?.toLongOrNull() && endTime == data.endTime?.toLongOrNull()) {
                            timeView.lightItem()
                        }
                    }
                    // isSelect is read after lightItem runs, so the branch follows whatever state
                    // lightItem leaves: a selected slot is recorded, and an unselected one clears
                    // the selection.
                    timeView.setAction {
                        timeView.lightItem()
                        if (timeView.isSelect)
                            applySelection(timeItemData, data, "上午")
                        else resetData()
                        buildSelectText()
                        // Dims the other morning views and every afternoon and night view, so one
                        // slot stays lit across all three periods.
                        normalViews.forEach { viewItem ->
                            if (viewItem != timeView)
                                viewItem.darkItem()
                        }
                        selectedViews.forEach { viewItem ->
                            viewItem.darkItem()
                        }
                        disabledViews.forEach { viewItem ->
                            viewItem.darkItem()
                        }
                    }
                    normalViews.add(timeView)
                    amLayout.addView(timeView)
                }
            }
        }


        // The afternoon uses the same rules as the morning, but with label "下午" and the
        // selectedViews list.
        if (timeItemData.pmServiceList.isNullOrEmpty() || timeItemData.pmServiceList!!.none { it.status == 1 }) {
            pmLayout.addView(
                ConsultServiceTimeFullView(context)
            )
        } else {
            timeItemData.pmServiceList!!.forEachIndexed { _, data ->
                if (data.status != null && data.status != 2) {
                    val timeView = ConsultServiceTimeNormalView(context).setData(data)
                    if (prefix == timeItemData.month && weekday == timeItemData.day && suffix == timeItemData.week && label == "下午") {
                        if (startTime == data.startTime?.toLongOrNull() && endTime == data.endTime?.toLongOrNull()) {
                            timeView.lightItem()
                        }
                    }
                    timeView.setAction {
                        timeView.lightItem()
                        if (timeView.isSelect)
                            applySelection(timeItemData, data, "下午")
                        else resetData()
                        buildSelectText()
                        // Here it is the afternoon views other than this one that are dimmed,
                        // along with all morning and night views.
                        selectedViews.forEach { viewItem ->
                            if (viewItem != timeView)
                                viewItem.darkItem()
                        }
                        normalViews.forEach { viewItem ->
                            viewItem.darkItem()
                        }
                        disabledViews.forEach { viewItem ->
                            viewItem.darkItem()
                        }

                    }
                    selectedViews.add(timeView)
                    pmLayout.addView(timeView)
                }

            }
        }

        // The night uses the same rules, with label "晚间" and the disabledViews list.
        if (timeItemData.nightServiceList.isNullOrEmpty() || timeItemData.nightServiceList!!.none { it.status == 1 }) {
            nightLayout.addView(
                ConsultServiceTimeFullView(context)
            )
        } else {
            timeItemData.nightServiceList!!.forEachIndexed { _, data ->
                if (data.status != null && data.status != 2) {
                    val timeView = ConsultServiceTimeNormalView(context).setData(data)
                    if (prefix == timeItemData.month && weekday == timeItemData.day && suffix == timeItemData.week && label == "晚间") {
                        if (startTime == data.startTime?.toLongOrNull() && endTime == data.endTime?.toLongOrNull()) {
                            timeView.lightItem()
                        }
                    }
                    timeView.setAction {
                        timeView.lightItem()
                        if (timeView.isSelect)
                            applySelection(timeItemData, data, "晚间")
                        else resetData()
                        buildSelectText()
                        // Dims the other night views and all morning and afternoon views.
                        disabledViews.forEach { viewItem ->
                            if (viewItem != timeView)
                                viewItem.darkItem()
                        }
                        normalViews.forEach { viewItem ->
                            viewItem.darkItem()
                        }
                        selectedViews.forEach { viewItem ->
                            viewItem.darkItem()
                        }
                    }
                    disabledViews.add(timeView)
                    nightLayout.addView(timeView)
                }

            }
        }
    }

    private fun requestCalendar(doctorUserId: String, serviceId: Long, userType: Int) {
        animationLayout.showLoading()
        // The TypeToken gives the parser a type that includes the generic list, which a plain
        // class reference could not carry.
        val requestTask = ParsedTask<List<ConsultCalendarBean>>(
            "/zendemex/Consultant/doctorUser/getAppServiceCalendar",
            object : TypeToken<ResponseBean<List<ConsultCalendarBean>>>() {}.type
        )
        requestTask.addParams("doctorId", doctorUserId)
        requestTask.addParams("userType", userType.toString())
        requestTask.addParams("serviceId", serviceId.toString())

        HttpTool
            .start(requestTask, object : Response<List<ConsultCalendarBean>> {
                // If the dialog was dismissed before the response came back, or the data is null,
                // the view and the stored list are left as they are.
                override fun onSuccess(data: List<ConsultCalendarBean>?) {
                    if (isShowing) {
                        if (data != null) {
                            // The old days are cleared before the new ones are added, so the list
                            // always mirrors the latest response.
                            this@ServiceModifyDialog.data.clear()
                            this@ServiceModifyDialog.data.addAll(data)
                            buildDateItem()
                        }

                    }

                }

                // The empty view shows on failure, and a toast appears only if the server sent a
                // message.
                override fun onFailure(code: Int, message: String?) {
                    if (!isShowing) return
                    tvEmpty.visibility = View.VISIBLE
                    message?.let { UIToast.show(context, it) }
                }

                // The loading overlay is cleared and hidden here.
                override fun onWillComplete(code: Int) {
                    // This runs whether or not the dialog is showing, so the loading overlay is
                    // removed after both success and failure.
                    animationLayout.clearViews()
                    animationLayout.visibility = View.GONE
                }
            })
    }

    private fun applySelection(bean: ConsultCalendarBean, data: CalendarItemBean, origin: String) {
        // Month, day and week are copied only when non-empty, so an empty value from the server
        // keeps the previous text.
        bean.month.takeIf {
            !it.isNullOrEmpty()
        }?.let {
            prefix = it
        }
        bean.day.takeIf {
            !it.isNullOrEmpty()
        }?.let {
            weekday = it
        }

        bean.week.takeIf {
            !it.isNullOrEmpty()
        }?.let {
            suffix = it
        }

        // A time that is null or not numeric leaves the previous value in place. Example:
        // "1700000000000" parses, but "" does not.
        data.startTime?.toLongOrNull()?.let {
            startTime = it
        }

        data.endTime?.toLongOrNull()?.let {
            endTime = it
        }
        // The timeId becomes total, which addAction passes on. If it is missing or not numeric,
        // total keeps its earlier value, which is 0 after resetData.
        data.timeId?.toLongOrNull()?.let {
            total = it
        }
        // Stores which period was tapped, so buildTime can restore the highlight only in that
        // period's row.
        label = origin
    }

}
