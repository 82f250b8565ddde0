/*
 * Shows a dialog anchored to the bottom of the screen for picking a consultation service. setData
 * fills the service-type buttons, the standby checkbox visibility and the calendar; setDateData
 * builds the date strip and preselects the first bookable day; fillTimeContainers lays out that
 * day's morning, afternoon and evening slots. A slot tap stores the chosen month, day, week,
 * times, timeId and period label in fields inherited from ConsultTimeDialog through
 * applyCalendarSelection, and setSelectTime turns that shared state into the "已选" summary. The
 * submit button checks login, time and service type, opens an order URL built from the same state,
 * reports a tracking event and closes the dialog 300 ms later. onCreate must run before setData or
 * addCancelAction, because both touch views bound there.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import app.consult.route.ConsultRouter
import app.handler.WeakHandler
import app.util2.ClickProxy
import app.util2.DisplayUtils
import app.util2.TimeUtil
import app.util2.UrlRouter
import app.util2.UrlTracker

import com.ixrorel.basic.log.Log
import com.ixrorel.basic.utils.DeviceUtil
import com.ixrorel.basic.view.UIToast
import com.google.gson.Gson
import com.zendemex.base.BaseApplication
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.ImageButton
import com.zendemex.health.R
import com.zendemex.health.bean.CalendarItemBean
import com.zendemex.health.bean.ConsultCalendarBean
import com.zendemex.health.bean.ConsultServiceBean
import com.zendemex.health.ui.home.consultation.widget.ConsultServiceDateView
import com.zendemex.health.ui.home.consultation.widget.ConsultServiceTimeFullView
import com.zendemex.health.ui.home.consultation.widget.ConsultServiceTimeNormalView
import com.zendemex.health.ui.home.consultation.widget.ConsultServiceTypeItemView

/**
 * 选择咨询服务的弹窗
 */
class ConsultServiceChoseDialog2(context : Context, private val consultName : String) : ConsultTimeDialog(context) {
    /**
     * 取消的View，用于隐藏Dialog
     */
    private lateinit var cancelView : ImageButton
    /**
     * 待定选项的多选框
     */
    private lateinit var standbyView : CheckBox
    /**
     * 上午的日程时间轴父容器
     */
    private lateinit var amContainer: LinearLayout
    /**
     * 下午的日程时间轴父容器
     */
    private lateinit var pmContainer: LinearLayout
    /**
     * 晚上的日程时间轴父容器
     */
    private lateinit var nightContainer: LinearLayout
    /**
     * 待定时间的文本
     */
    private lateinit var timeStandbyView: AppCompatTextView
    /**
     * 已选择时间的文本
     */
    private lateinit var chosenTimeView: AppCompatTextView
    /**
     * 日期的父容器
     */
    private lateinit var dateLayout: LinearLayout
    /**
     * 提交按钮
     */
    private lateinit var choseButton : AppCompatButton
    /**
     * 服务类型的父容器
     */
    private lateinit var typeContainer : LinearLayout
    /**
     * 空白页
     */
    private lateinit var emptyView: LinearLayout
    /**
     * 日期的父容器scroll
     */
    private lateinit var dateScrollView: HorizontalScrollView

    /**
     * 日历数据列表
     */
    private var calendarData = ArrayList<ConsultCalendarBean>()
    /**
     * 服务的名称（描述）
     */
    private var serviceEnglishType: String? = null
    /**
     * 服务的价格
     */
    private var servicePrice: Double? = null
    /**
     * 服务的title
     */
    private var serviceTitle: String? = null
    /**
     * 服务的类型
     */
    private var serviceType: String? = null
    /**
     * 日期的view列表
     */
    private var dateViews = ArrayList<ConsultServiceDateView>()
    /**
     * 长期服务的id
     */
    private var longServiceId: Long = 0
    /**
     * 最后一个选择的下标
     */
    private var lastSelectedIndex = -1
    /**
     * 服务的superposition值
     */
    private var superPosition = 0
    /**
     * 咨询的类型：预咨询还是普通咨询
     */
    private var type = 1
    /**
     * 选择服务的地址
     */
    private var address = ""
    /**
     * 用于延迟关闭弹窗的handler
     */
    private var handler : WeakHandler<ConsultServiceChoseDialog2>?= null
    /**
     * title的高度
     */
    private var titleHeight = 0
    /**
     * 是否已经被取消
     */
    private var dismissed = true
    /**
     * 标题布局
     */
    private lateinit var titleLayout: LinearLayout

    /**
     * 内容的scrollView
     */
    private lateinit var contentScrollView : ScrollView

    /**
     * 服务数据
     */
    private var consultServiceBean: ConsultServiceBean? = null
    /**
     * 收起弹窗并重置已选的服务信息
     */
    override fun dismiss() {
        // Pending messages are cleared first, so a delayed dismiss posted by the submit button
        // does not fire after the dialog was closed another way.
        handler?.apply {
            removeCallbacksAndMessages(null)
        }
        resetDisplay(chosenTimeView)
        // With the type and price cleared, a later submit is rejected with "请选择咨询方式" until a type
        // button is tapped or setData runs again. With total at 0, the time check also fails
        // unless standby is checked.
        total = 0
        servicePrice = 0.0
        serviceEnglishType = ""
        serviceType = ""
        super.dismiss()
    }

    /**
     * Does nothing here; each clickable view gets its own listener in onCreate or addCancelAction.
     */
    override fun onClick(v: View?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_consult_service_chose)
        // Full screen width, y offset 0 and bottom-center gravity make the dialog span the screen
        // along its bottom edge.
        window?.apply {
            val windowLayoutParams = attributes.apply {
                y = 0
                width = DeviceUtil.getScreenSize(context).widthPixels
            }
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            attributes = windowLayoutParams
        }
        /**
         * 标题
         */
        titleLayout = findViewById(R.id.ll_title)
        /**
         * 关闭
         */
        cancelView = findViewById(R.id.btn_delete)
        /**
         * 待定
         */
        standbyView = findViewById(R.id.cb_time_standby)
        /**
         * 时间待定
         */
        timeStandbyView = findViewById(R.id.tv_time_standby)
        /**
         * 上午的时间轴容器
         */
        amContainer = findViewById(R.id.ll_am_container)
        /**
         * 下午的时间轴容器
         */
        pmContainer = findViewById(R.id.ll_pm_container)
        /**
         * 晚上的时间轴容器
         */
        nightContainer = findViewById(R.id.ll_night_container)

        /**
         * 已选时间的view
         */
        chosenTimeView  = findViewById(R.id.tv_chose_time)
        /**
         * 日期容器
         */
        dateScrollView = findViewById(R.id.hl_date)
        /**
         * 提交按钮
         */
        choseButton = findViewById(R.id.btn_service_chose)
        /**
         * 服务类型的父容器
         */
        typeContainer = findViewById(R.id.ll_type_container)

        /**
         * 日期的父容器
         */
        dateLayout = findViewById(com.zendemex.base.R.id.ll_date)
        /**
         * 空白页
         */
        emptyView = findViewById(com.zendemex.base.R.id.ll_empty)

        /**
         * 内容的scrollView
         */
        contentScrollView = findViewById(R.id.sl_view)

        // The title height is only known after layout, so this listener acts on the first pass
        // where titleHeight is still 0 and pushes the content down by title height plus 36dp. For
        // example, a 120px title with dpToPx giving 108 for 36dp yields a topMargin of 228. After
        // that the listener stays attached but does nothing; a title measuring 0 is retried on
        // later passes.
        titleLayout.viewTreeObserver.addOnGlobalLayoutListener {
            if (titleHeight == 0) {
                titleHeight = titleLayout.height
                /**
                 * 设置scroll的顶部为title的高度+36dp的间距
                 */
                val tempParams = contentScrollView.layoutParams
                // The margin is only changed when the scroll view's params are FrameLayout params;
                // any other params type leaves the layout untouched.
                if (tempParams != null && tempParams is FrameLayout.LayoutParams){
                    tempParams.topMargin = DisplayUtils.dpToPx(context,36f) + titleHeight
                    contentScrollView.layoutParams = tempParams
                }
            }

        }

        // Checks run in order: login, then a complete time slot unless standby is checked, then a
        // service type. The first failing check returns before any URL is opened.
        choseButton.setOnClickListener(ClickProxy(View.OnClickListener { v ->
            if (!CurrentData.getStoreInstance().isLoggedIn) {
                ConsultRouter.getInstance().openByType(mContext)
                dismiss()
                return@OnClickListener
            }
            if (!standbyView.isChecked)
            {
                // A slot counts as chosen only when the month, day and week strings are set and
                // total holds a non-zero timeId; all four are written by applyCalendarSelection.
                if (prefix.isEmpty() || suffix.isEmpty() || weekday.isEmpty() || total == 0L) {
                    UIToast.show(BaseApplication.mContext, "请选择咨询时间")
                    return@OnClickListener
                }
            }
            if (serviceType.isNullOrEmpty()) {
                UIToast.show(context, "请选择咨询方式")
                return@OnClickListener
            }
            // Query values are joined by plain string concatenation from the shared fields: note
            // as doctorId, step as serviceId, interval as serviceDuration, total as timeId and
            // getSummary() as serviceTime. timeStandby is 1 when the checkbox is checked, else 0,
            // so with standby checked the URL carries timeStandby=1 while total may still be 0.
            val url =
                "zdhealth://custom/consult/order?containerId=50000&pageType=1001&appBusinessId=101&doctorId=" + note + "&consultType=" + type + "&serviceId=" +
                step + "&serviceType=" + serviceType + "&serviceName=" + serviceEnglishType + "&address=" + address + "&serviceDuration=" +  interval + "&serviceTime=" +
                getSummary() + "&servicePrice=" + servicePrice + "&longServiceId=" + longServiceId + "&timeId=" +
                total + "&timeStandby=" + (if (standbyView.isChecked) 1 else 0) + "&serviceTitle=" + serviceTitle + "&superPosition=" + superPosition
            UrlRouter
                .getInstance()
                .openUrl(context, url)
            // Tracking reads the current fields, so it has to run before the delayed dismiss
            // clears them.
            trackConfirmChoice(consultServiceBean)
            // The handler is created lazily on the main looper and reused on later taps; dismiss
            // empties its queue.
            if (handler == null) {
                handler = WeakHandler(Looper.getMainLooper(), this)
            }
            handler?.apply {
                // The dialog stays on screen for 300 ms after the route is opened, then dismiss
                // resets the selection.
                postDelayed({
                    dismiss()
                },300)
            }
        }, 1000))


        // Checking standby darkens every view in the three slot lists whose isSelect is set, but
        // keeps prefix, weekday and suffix. Unchecking zeroes total, so a slot must be tapped
        // again before submit accepts a time. Either way, setSelectTime then rewrites the summary
        // and the date highlight.
        standbyView.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                for (index in normalViews) {
                    if (index.isSelect) {
                        index.darkItem()
                    }
                }
                for (index in selectedViews) {
                    if (index.isSelect) {
                        index.darkItem()
                    }
                }
                for (index in disabledViews) {
                    if (index.isSelect) {
                        index.darkItem()
                    }
                }
            } else {
                total = 0
            }
            setSelectTime()
        }

        /**
         * 时间待定的点击事件
         */
        timeStandbyView.setOnClickListener {
            /**
             * 将待定选项置为相反状态
             */
            standbyView.isChecked = !standbyView.isChecked
        }
    }

    /**
     * onShow, onHide and onDestroyView do nothing in this dialog.
     */
    override fun onShow() {
    }

    override fun onHide() {
    }

    override fun onDestroyView() {
    }

    /**
     * 设置取消按钮的点击事件
     */
    fun addCancelAction(cancel: (() -> Unit)? = null) {
        // This replaces any earlier listener. dismiss resets the selection first and the callback
        // runs afterwards, so the callback sees cleared fields. cancelView is bound in onCreate,
        // so calling this earlier throws UninitializedPropertyAccessException.
        cancelView.setOnClickListener {
            dismiss()
            cancel?.invoke()
        }
    }

    /**
     * 设置数据
     * 服务数据
     */
    fun setData(
        data: ConsultServiceBean,
        list: List<ConsultCalendarBean>? = null
    ) {
        // Posting the scroll lets it run after the new content is laid out, so each call to
        // setData returns the content to its top.
        contentScrollView.post {
            contentScrollView.fullScroll(ScrollView.FOCUS_UP)
        }
        consultServiceBean = data
        // Service id, type, superposition, longServiceId and doctorId are copied into fields used
        // by the submit URL; step and note are inherited. Address and title replace the old value
        // only when non-empty and not the literal string "null"; otherwise the previous value
        // survives.
        data.serviceId?.apply {
            step = toLong()
        }
        type = data.type
        data.address
            .apply {
                if (!isNullOrEmpty() && this != "null") {
                    address = this
                }
            }
        data.superposition?.apply {
            superPosition = this.toInt()
        }
        longServiceId = data.longServiceId
        note = data.doctorId
        // The type row, duration and title are refreshed only when serviceInfo has items; a null
        // or empty list leaves the previous buttons and values in place.
        data.serviceInfo?.apply {
            if (this.isNotEmpty()) {
                data.duration?.apply {
                    interval = toLong()
                }
                data.title?.apply {
                    if (!isNullOrEmpty() && this != "null") {
                        serviceTitle = this
                    }
                }
                val views = ArrayList<ConsultServiceTypeItemView>(data.serviceInfo.size)
                // click stays true until the first item whose setData returns true, and j lets
                // only that item become the default type, price and description. For three items
                // returning false, true, true, click turns false at index 1, so index 1 is the
                // default and index 2 is skipped because j is already set. If every item returns
                // false, no default is set and serviceType keeps its old value.
                var click = true
                var j = false
                typeContainer.removeAllViews()
                data.serviceInfo.forEachIndexed { index, serviceInfoBean ->

                    val view = ConsultServiceTypeItemView(context)
                    // The tap callback stores this item's desc, type and price, refreshes the
                    // summary, then lights this view and dims every other view in the list.
                    val clickState = view.setData(serviceInfoBean.desc,serviceInfoBean.status, click) {
                        serviceEnglishType = serviceInfoBean.desc
                        serviceType = serviceInfoBean.type
                        servicePrice = serviceInfoBean.price
                        setSelectTime()
                        for (otherView in views) {
                            otherView.light(otherView == view)
                        }
                    }
                    if (clickState && click) {
                        click = false
                    }
                    views.add(view)
                    /**
                     * 从服务事项里面选择第一个可用的服务作为默认服务类型
                     */
                    if (!click && !j) {
                        servicePrice = serviceInfoBean.price
                        serviceEnglishType = serviceInfoBean.desc
                        serviceType = serviceInfoBean.type
                        j = true
                        Log.d("mylog","type is $serviceType --- it is ${Gson().toJson(serviceInfoBean)}")
                    }
                    // Each type button is 84x44dp, and every button but the first gets an 8dp left
                    // margin.
                    val layoutParams = LinearLayout.LayoutParams(
                        DisplayUtils.dpToPx(context,84f),
                        DisplayUtils.dpToPx(context,44f)
                    )
                    if (index != 0) {
                        layoutParams.leftMargin = DisplayUtils.dpToPx(context, 8f)
                    }
                    typeContainer.addView(view,layoutParams)
                }
            }
        }

        /**
         * 设置待定按钮的可见性
         */
        data.properties?.apply {
            // Only entries typed "undeterminedTime" matter. Status 1 shows the checkbox and its
            // label; any other status hides both with INVISIBLE, so their space is kept. Without
            // such an entry, or with properties null, visibility stays as it was.
            for (propertiesBean in this) {
                if (propertiesBean.type.isNullOrEmpty()) {
                    continue
                }
                if (propertiesBean.type == "undeterminedTime") {
                    if (propertiesBean.status != null && propertiesBean.status == 1) {
                        standbyView.visibility = View.VISIBLE
                        timeStandbyView.visibility = View.VISIBLE
                    } else {
                        standbyView.visibility = View.INVISIBLE
                        timeStandbyView.visibility = View.INVISIBLE
                    }
                }
            }
        }
        // A null list keeps the current calendar and slots. A non-null list, even an empty one,
        // replaces calendarData and rebuilds the date strip.
        if (list != null) {
            calendarData.clear()
            calendarData.addAll(list)
            setDateData()
        }
    }

    /**
     * 设置日期数据
     */
    private fun setDateData(){
        // The rebuild starts by clearing the strip, the summary and the standby checkbox. If the
        // checkbox was checked, unchecking fires its listener, which zeroes total and calls
        // setSelectTime.
        dateScrollView.visibility = View.VISIBLE
        dateLayout.removeAllViews()
        resetDisplay(chosenTimeView)
        standbyView.isChecked = false
        chosenTimeView.text = ""
        // Picks the default day: the first day with servicesStatus 2 that has a status-1 slot,
        // checking morning, then afternoon, then evening. selected stops later periods and days
        // from being chosen too. For day A with no status-1 slot and day B with one in the
        // afternoon, day B is picked and its slots fill the containers.
        var selected = false
        calendarData.forEach {
            if (it.servicesStatus == 2) {
                it.amServiceList?.apply {
                    for (serviceBean in this) {
                        if (serviceBean.status == 1 && !selected) {
                            it.isSelect = true
                            selected = !selected
                            fillTimeContainers(it)
                        }
                    }
                }
                it.pmServiceList?.apply {
                    for (serviceBean in this) {
                        if (serviceBean.status == 1 && !selected) {
                            it.isSelect = true
                            selected = !selected
                            fillTimeContainers(it)
                        }
                    }
                }
                it.nightServiceList?.apply {
                    for (serviceBean in this) {
                        if (serviceBean.status == 1 && !selected) {
                            it.isSelect = true
                            selected = !selected
                            fillTimeContainers(it)
                        }
                    }
                }
            }
        }
        // emptyView is hidden up front and shown only when no day qualified; the date views are
        // added either way.
        emptyView.visibility = View.GONE
        dateViews.clear()
        calendarData.forEachIndexed { index, data ->
            val view = ConsultServiceDateView(context)
            // Date taps are ignored while standby is checked. Otherwise the view passed to the
            // callback is lit, the other dates are dimmed and this day's slots are rebuilt;
            // fillTimeContainers relights any stored selection that belongs to this day.
            view.setData(data) {
                if (standbyView.isChecked) {
                    return@setData
                }
                it.lightSelf(true)
                fillTimeContainers(data)
                dateViews.forEach { date ->
                    if (date != it) {
                        date.lightSelf(false)
                    }
                }
                // The scroll adjustment waits for a post so measuredWidth is set, and a width of 0
                // skips it. showTopView receives the width, the view, the day count and the index.
                view.post {
                    val width = view.measuredWidth
                    if (width > 0) {
                        showTopView(width, view, calendarData.size, index, dateScrollView)
                    }
                }
            }
            dateViews.add(view)
            dateLayout.addView(view)
        }
        if (!selected) {
            emptyView.visibility = View.VISIBLE
        }
    }

    /**
     * 设置选择的时间
     */
    private fun setSelectTime(){
        // While standby is checked, the index of the lit date is saved in lastSelectedIndex and
        // that date is dimmed; if several are lit, the last one wins. When standby is unchecked,
        // that index is relit and reset to -1, so a second unchecked pass changes nothing.
        if (standbyView.isChecked) {
            chosenTimeView.text = "时间待定"
            /**
             * 遍历找到选中后的索引
             */
            dateViews.forEachIndexed { index, dateView ->
                if (dateView.mSelected) {
                    lastSelectedIndex = index
                    dateView.lightSelf(false)
                }
            }
        } else {
            /**
             * 找到索引还原
             */
            dateViews.forEachIndexed { index, dateView ->
                if (lastSelectedIndex == index) {
                    dateView.lightSelf(true)
                    lastSelectedIndex = -1
                }
            }

            // With no stored month the summary is blank. Otherwise it reads month, day, "日", week,
            // the formatted start~end times and the service desc, taken from fields set by
            // applyCalendarSelection and the type buttons. The summary still shows after total has
            // been zeroed.
            if (prefix.isEmpty()) {
                chosenTimeView.text = ""
            } else {
                chosenTimeView.text = "已选：$prefix${weekday}日$suffix${TimeUtil.formatTime(startTime, 8)}~${TimeUtil.formatTime(endTime, 8)} $serviceEnglishType"
            }
        }
    }
    /**
     * 填充数据
     */
    private fun fillTimeContainers(dayData: ConsultCalendarBean) {
        // Each call discards the previous day's slot views and their tracking lists, so the lists
        // only hold views of the day shown.
        amContainer.removeAllViews()
        pmContainer.removeAllViews()
        nightContainer.removeAllViews()
        normalViews.clear()
        selectedViews.clear()
        disabledViews.clear()

        // A period shows the full view when its list is null, empty or has no status-1 item.
        // Otherwise every item with a non-null status other than 2 gets a slot view, so statuses
        // other than 1 and 2 are shown as well.
        if (dayData.amServiceList.isNullOrEmpty()) {
            val timeFullView = ConsultServiceTimeFullView(context)
            amContainer.addView(timeFullView)
        } else {
            var allFull = true
            dayData.amServiceList.forEach {
                if (it.status == 1) {
                    allFull = false
                }
            }
            if (allFull) {
                val timeFullView = ConsultServiceTimeFullView(context)
                amContainer.addView(timeFullView)
            } else {
                dayData.amServiceList.forEach {
                    if (it.status != null && it.status != 2) {
                        val view = ConsultServiceTimeNormalView(context).setData(it)
                        // The stored selection is relit when month, day, week, the period label
                        // and both times match. Times are compared after toLongOrNull, so a
                        // non-numeric time never matches.
                        if (prefix == dayData.month && weekday == dayData.day && suffix == dayData.week && label == "上午") {
                            if (startTime == it.startTime?.toLongOrNull() && endTime == it.endTime?.toLongOrNull()) {
                                view.lightItem()
                            }
                        }
                        // Taps are ignored while standby is checked. After lightItem, isSelect
                        // decides whether this slot becomes the stored selection or the summary is
                        // reset through resetDisplay. Every other slot view in the three lists is
                        // then dimmed, so at most one slot stays lit across all periods.
                        view.setAction {
                            if (standbyView.isChecked) {
                                return@setAction
                            }
                            view.lightItem()
                            if (view.isSelect) {
                                applyCalendarSelection(dayData, it, "上午")
                            } else {
                                resetDisplay(chosenTimeView)
                            }
                            setSelectTime()

                            normalViews.forEach { normalView->
                                if (normalView != view) {
                                    normalView.darkItem()
                                }
                            }

                            selectedViews.forEach { selectView->
                                selectView.darkItem()
                            }

                            disabledViews.forEach { selectView ->
                                selectView.darkItem()
                            }
                        }
                        // Morning views go into normalViews, afternoon views into selectedViews
                        // and evening views into disabledViews. The standby listener and each tap
                        // handler reach all three periods through these lists.
                        normalViews.add(view)
                        amContainer.addView(view)
                    }
                }
            }
        }

        // Same rules as the morning block, with the label "下午" and selectedViews.
        if (dayData.pmServiceList.isNullOrEmpty()) {
            val timeFullView = ConsultServiceTimeFullView(context)
            pmContainer.addView(timeFullView)
        } else {
            var allFull = true
            dayData.pmServiceList.forEach {
                if (it.status == 1) {
                    allFull = false
                }
            }
            if (allFull) {
                val timeFullView = ConsultServiceTimeFullView(context)
                pmContainer.addView(timeFullView)
            } else {
                dayData.pmServiceList.forEach {
                    if (it.status != null && it.status != 2) {
                        val view = ConsultServiceTimeNormalView(context).setData(it)
                        if (prefix == dayData.month && weekday == dayData.day && suffix == dayData.week && label == "下午") {
                            if (startTime == it.startTime?.toLongOrNull() && endTime == it.endTime?.toLongOrNull()) {
                                view.lightItem()
                            }
                        }
                        view.setAction {
                            if (standbyView.isChecked) {
                                return@setAction
                            }
                            view.lightItem()
                            if (view.isSelect) {
                                applyCalendarSelection(dayData,it,"下午")
                            } else {
                                resetDisplay(chosenTimeView)
                            }
                            setSelectTime()

                            selectedViews.forEach { selectView->
                                if (selectView != view) {
                                    selectView.darkItem()
                                }
                            }

                            normalViews.forEach { normalView->
                                normalView.darkItem()
                            }

                            disabledViews.forEach { selectView ->
                                selectView.darkItem()
                            }
                        }
                        selectedViews.add(view)
                        pmContainer.addView(view)
                    }
                }
            }
        }

        // Same rules as the morning block, with the label "晚间" and disabledViews.
        if (dayData.nightServiceList.isNullOrEmpty()) {
            val timeFullView = ConsultServiceTimeFullView(context)
            nightContainer.addView(timeFullView)
        } else {
            var allFull = true
            dayData.nightServiceList.forEach {
                if (it.status == 1) {
                    allFull = false
                }
            }
            if (allFull) {
                val timeFullView = ConsultServiceTimeFullView(context)
                nightContainer.addView(timeFullView)
            } else {
                dayData.nightServiceList.forEach {
                    if (it.status != null && it.status != 2) {
                        val view = ConsultServiceTimeNormalView(context).setData(it)
                        if (prefix == dayData.month && weekday == dayData.day && suffix == dayData.week && label == "晚间") {
                            if (startTime == it.startTime?.toLongOrNull() && endTime == it.endTime?.toLongOrNull()) {
                                view.lightItem()
                            }
                        }
                        view.setAction {
                            if (standbyView.isChecked) {
                                return@setAction
                            }
                            view.lightItem()
                            if (view.isSelect) {
                                applyCalendarSelection(dayData,it,"晚间")
                            } else {
                                resetDisplay(chosenTimeView)
                            }
                            setSelectTime()

                            disabledViews.forEach { selectView ->
                                if (selectView != view) {
                                    selectView.darkItem()
                                }
                            }

                            normalViews.forEach { normalView ->
                                normalView.darkItem()
                            }

                            selectedViews.forEach { selectView ->
                                selectView.darkItem()
                            }
                        }
                        disabledViews.add(view)
                        nightContainer.addView(view)
                    }
                }
            }
        }

    }

    /**
     * 记录选中的日期和时间段
     */
    private fun applyCalendarSelection(
        dayData: ConsultCalendarBean,
        itemData: CalendarItemBean,
        label: String) {
        // Month, day and week overwrite the stored value only when non-empty, and times and timeId
        // only when non-null, so missing fields keep the previous selection's values. The label is
        // always written and is what fillTimeContainers matches against "上午", "下午" or "晚间".
        dayData.month?.apply {
            if (isNotEmpty()) {
                prefix = dayData.month
            }
        }
        dayData.day?.apply {
            if (isNotEmpty()) {
                weekday = dayData.day
            }
        }
        dayData.week?.apply {
            if (isNotEmpty()) {
                suffix = dayData.week
            }
        }
        itemData.startTime?.apply {
            startTime = itemData.startTime.toLong()
        }
        itemData.endTime?.apply {
            endTime = itemData.endTime.toLong()
        }
        itemData.timeId?.apply {
            total = itemData.timeId.toLong()
        }
        // The qualified name is needed because the parameter label shadows the inherited field.
        this@ConsultServiceChoseDialog2.label = label
    }

    /**
     * 上报确认选择事件
     */
    private fun trackConfirmChoice(info: ConsultServiceBean?){
        // With standby unchecked and month, day or week empty, no event is sent at all. With
        // standby checked, the slot is the fixed text "时间待定" rather than getSummary().
        val map = HashMap<String,Any?>()
        if (standbyView.isChecked) {
            map["counselor_time_slot"] = "时间待定"
        } else if (prefix.isEmpty() || weekday.isEmpty() || suffix.isEmpty()) {
            return
        }
        val consultId = info?.doctorId
        // The id, name and method are each left out when empty or equal to the literal string
        // "null".
        if (!consultId.isNullOrEmpty() && consultId != "null") {
            map["counselor_id"] = consultId
        }
        if (consultName.isNotEmpty() && consultName != "null") {
            map["counselor_name"] = consultName
        }
        if (!serviceEnglishType.isNullOrEmpty() && serviceEnglishType != "null") {
            map["consult_method"] = serviceEnglishType
        }
        // type 0 is reported as 预咨询, and any other value as 普通咨询.
        map["consult_type"] = if (type == 0) "预咨询" else "普通咨询"
        if (!standbyView.isChecked) {
            map["counselor_time_slot"] = getSummary()
        }
        UrlTracker.trackEvent("ConfirmChoice",map)
    }
}
