package com.zendemex.health.dialog

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.utils.DeviceUtil
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.BaseApplication
import com.zendemex.base.BaseDialog
import com.zendemex.base.bean.SystemEvent
import com.zendemex.base.bean.ZhaoLogEvent
import lib.shared.base.util.LogUtil
import com.zendemex.base.view.ImageButton
import com.zendemex.health.R
import com.zendemex.health.account.AccountManager
import com.zendemex.health.api.ApiException
import com.zendemex.health.bean.ConsultCheckTimeBean
import com.zendemex.health.bean.DayNameResponse
import com.zendemex.health.bean.DoctorCalendarItemBean
import com.zendemex.health.bean.DoctorDetailBean
import com.zendemex.health.bean.HospitalBean
import app.shared.core.support.context.AppHolder
import app.util3.ScreenUtils2 as ScreenUtils
import com.zendemex.health.dialog.factory.DialogFactory
import com.zendemex.health.handler.GlobalHandler
import com.zendemex.health.utils.ClickDebounceListener
import lib.shared.core.network.HttpClient
import app.consult.route.ConsultRouter
import com.zendemex.health.ui.custom.widget.DoctorServiceDateView
import com.zendemex.health.ui.custom.widget.DoctorServiceTimeView
import app.consult.level.ScrollHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class DoctorRegisterChoseDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {

    override fun dismiss() {
        clearJobs()
        handler?.removeCallbacksAndMessages(null)
        super.dismiss()
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun initView() {

    }

    override fun onClick(v: View?) {

    }

    private lateinit var titleLayoutView: LinearLayout

    private lateinit var cancelView: ImageButton

    private lateinit var amContainerView: LinearLayout
    private lateinit var pmContainerView: LinearLayout
    private lateinit var nightContainerView: LinearLayout

    private lateinit var scrollView: HorizontalScrollView

    private lateinit var emptyView: LinearLayout

    private lateinit var choseBtnView: LinearLayout

    private var handler: GlobalHandler<DoctorRegisterChoseDialog>? = null

    fun <T> dealDataBeforeUse(data: ResponseBean<T>): ResponseBean<T> {
        if (data.result != 1 && data.result != 404 && data.result != 100101019) {
            GlobalScope.launch(Dispatchers.Main) {
                if (AppHolder.getContext() != null) {
                    UIToast.show(AppHolder.getContext(), data.msg)
                }
            }
        }
        return data
    }

    private fun checkTimeConflict() {
        clearJobs()
        val job = GlobalScope.launch {
            val params = HashMap<String, String>(1).apply {
                put("dateType", dayType.toString())
                put("scheduleId", scheduleId.toString())
            }
            var authResponse = withContext(Dispatchers.IO) {
                var response: ResponseBean<ConsultCheckTimeBean>
                try {
                    response = HttpClient.apiService().checkTimeConflict(params)
                } catch (throwable: Throwable) {
                    val exception = ApiException.from(throwable)
                    EventBus.getDefault().post(
                        ZhaoLogEvent(
                            "/zendemex/doctorOrder/checkTimeConflict",
                            "",
                            1000,
                            exception.message
                        )
                    )
                    response = exception.toResponse()
                    return@withContext response
                }
                if (response.result == 403 || response.result == 1001 || response.result == 1000 || response.result == 1002) {
                    LogUtil.e("HealthRequest", "request auth invalid")
                    AccountManager.getInstance().logout()
                    EventBus.getDefault().post(SystemEvent(1))
                    cancel()
                }
                response
            }
            authResponse = dealDataBeforeUse(authResponse)
            if (authResponse.result == 1 && authResponse.data != null) {
                withContext(Dispatchers.Main) {
                    showHintDialog(authResponse.data as ConsultCheckTimeBean)
                }
            } else {
                withContext(Dispatchers.Main) {
                    doNext()
                }
            }

        }
        jobs.add(job)
    }

    private fun clearJobs() {
        if (jobs.isEmpty()) {
            return
        }
        for (item in jobs) {
            if (item.isActive || !item.isCancelled) {
                item.cancel()
            }
        }
    }

    private var scheduleId: Long = 0L
    private var timeStamp = 0L
    private var dayType: String? = null
    private var closeAction: ((Map<String, String>) -> Unit)? = null
    private var doctorDetailBean: DoctorDetailBean? = null

    private var hospitalBean: HospitalBean? = null
    private val timeData = ArrayList<DoctorCalendarItemBean>()

    private val dateViews = ArrayList<DoctorServiceDateView>()

    private val jobs: ArrayList<Job> = ArrayList()

    private fun doNext() {
        var depId = "-1"
        var depName = ""
        var doctorName = ""
        doctorDetailBean?.run {
            if (!deptIds.isNullOrEmpty() && deptIds != "null") {
                deptIds.split(",").run {
                    if (isNotEmpty()) {
                        depId = this[0]
                    }
                }
            }
            if (!deptStr.isNullOrEmpty()) {
                depName = deptStr[0]
            }
            if (!name.isNullOrEmpty() && name != "null") {
                doctorName = name
            }
        }
        val url =
            "zdhealth://doctor/register/patient/message?depId=${depId}" + "&depName=$depName&doctorName=${doctorName}&doctorId=${doctorDetailBean?.doctorId}&hospital=${hospitalBean?.hospitalName}&address=${hospitalBean?.address}&scheduleId=$scheduleId&dayType=$dayType&messageType=0&timeStamp=$timeStamp&week=$week"
        ConsultRouter.openUrl(context, url)
        if (handler == null) {
            handler = GlobalHandler(Looper.getMainLooper(), this)
        }
        handler?.postDelayed({
            dismiss()
        }, 300)
    }

    private lateinit var nameView: AppCompatTextView

    private lateinit var addTextView: AppCompatTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_doctor_register_chose)
        window?.let { window ->
            window.attributes = window.attributes.apply {
                y = 0
                width = DeviceUtil.getScreenSize(context).widthPixels
                window.setGravity(Gravity.BOTTOM or Gravity.CENTER)
            }
        }

        titleLayoutView = findViewById(R.id.ll_title)

        cancelView = findViewById(R.id.btn_delete)

        amContainerView = findViewById(R.id.ll_am_container)

        pmContainerView = findViewById(R.id.ll_pm_container)

        nightContainerView = findViewById(R.id.ll_night_container)

        scrollView = findViewById(R.id.hl_date)

        emptyView = findViewById(R.id.ll_empty)


        choseBtnView = findViewById(R.id.ll_button)

        nameView = findViewById(R.id.tv_name)

        addTextView = findViewById(R.id.tv_add)

        addTextView.text = ""

        cancelView.setOnClickListener {
            dismiss()
        }

        choseBtnView.setOnClickListener(
            ClickDebounceListener({
                if (AccountManager.getInstance().isLogin()) {
                    if (scheduleId == 0L) {
                        UIToast.show(BaseApplication.mContext, "请选择问诊时间")
                        return@ClickDebounceListener
                    }
                    if (dayType.isNullOrEmpty()) {
                        UIToast.show(BaseApplication.mContext, "请选择问诊时间段")
                        return@ClickDebounceListener
                    }
                    var departId = ""
                    var departName = ""
                    doctorDetailBean?.run {
                        if (!deptIds.isNullOrEmpty() && deptIds != "null") {
                            deptIds.split(",").run {
                                if (isNotEmpty()) {
                                    departId = this[0]
                                }
                            }
                        }

                        if (!deptStr.isNullOrEmpty()) {
                            departName = deptStr[0]
                        }
                    }

                    if (departId == "-1") {
                        UIToast.show(BaseApplication.mContext, "医生所属科室为空")
                        return@ClickDebounceListener
                    }
                    if (departName.isEmpty()) {
                        UIToast.show(BaseApplication.mContext, "医生所属科室为空")
                        return@ClickDebounceListener
                    }

                    checkTimeConflict()
                } else {
                    ConsultRouter.login(mContext)
                    dismiss()
                }
            }, 1000L)
        )
    }

    private fun setDateData() {
        scrollView.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_date).removeAllViews()
        var selectIndexFlag = 0
        var selectFlag = false
        // 优先匹配传入值，然后匹配服务器默认值
        for ((index, item) in timeData.withIndex()) {
            if (item.appointmentStatus == 1 && item.timeStamp == timeStamp) {
                item.select = true
                scheduleId = item.scheduleId
                setTimeItemDate(item)
                selectIndexFlag = index
                selectFlag = true
            }
        }

        for ((index, item) in timeData.withIndex()) {
            if (item.appointmentStatus == 1 && !selectFlag) {
                item.select = true
                scheduleId = item.scheduleId
                setTimeItemDate(item)
                selectIndexFlag = index
                selectFlag = true
            }
        }

        emptyView.visibility = View.GONE
        dateViews.clear()
        timeData.withIndex().forEach {
            val dateView = DoctorServiceDateView(context)
            dateView.setData(it.value, itemAction = { v ->
                dayType = null
                setTimeItemDate(it.value)
                v.lightSelf(true)

                for (item in dateViews) {
                    if (item != v) {
                        item.lightSelf(false)
                    }
                }
                dateView.post {
                    if (dateView.measuredWidth > 0) {
                        autoScroll(dateView.measuredWidth, dateView, timeData.size, it.index, scrollView)
                    }
                }
            })

            dateViews.add(dateView)
            findViewById<LinearLayout>(R.id.ll_date).run {
                addView(dateView)
            }
        }
        if (selectIndexFlag > 0) {
            scrollView.post {
                scrollView.scrollTo(
                    ScreenUtils.dp2px(50f) * selectIndexFlag, 0
                )
            }

        }
        if (!selectFlag) {
            emptyView.visibility = View.VISIBLE
        }
    }

    private fun setHintText() {
        nameView.text = "${doctorDetailBean?.name}"
    }

    private var displayTime: String = ""

    private fun showHintDialog(result: ConsultCheckTimeBean) {
        val lastResult = if (result.checkStatus) {
            doNext()
            return
        } else {
            result
        }

        realShowHintDialog(lastResult)
    }

    private var tipDialog: PatientDeleteDialog? = null

    private fun realShowHintDialog(lastResult: ConsultCheckTimeBean) {
        val hint = lastResult.text ?: ""
        var hintStart = 0
        var hintEnd = 0
        var markFlag = false
        if (hint.isNotEmpty() && hint != "null") {
            hintStart = hint.indexOf("#")
            val hintStr = hint.subSequence(0, hintStart + 1)
            val hintSubStr = if (hintStart + 1 < hint.length) hint.subSequence(hintStart + 1, hint.length - 1) else ""
            val index = hintSubStr.indexOf("#")
            if (index != -1) {
                hintEnd = index + hintStr.length + 1
                if (hintEnd >= hint.length) {
                    markFlag = false
                } else {
                    markFlag = true
                }
            }
        }

        tipDialog =
            DialogFactory.showConfirmDialog(mContext,
                PatientDeleteDialog.Params(hint, "", "",
                    startIndex = hintStart,
                    endIndex = hintEnd,
                    markColor = if (markFlag) R.color.color_654EA3 else 0),
                onRightClick = {
                    doNext()
                    tipDialog!!.dismiss()
                }, onLeftClick = {
                    tipDialog!!.dismiss()
                })
        tipDialog?.setOnCloseAction {
            doNext()
            tipDialog!!.dismiss()
        }
    }

    fun setData(
        outDayType: Int,
        time: Long,
        address: HospitalBean?,
        doctorDetailBean: DoctorDetailBean?,
        list: List<DoctorCalendarItemBean>?,
        closeAction: ((Map<String, String>) -> Unit)? = null
    ) {
        this.closeAction = closeAction

        this.hospitalBean = address
        this.doctorDetailBean = doctorDetailBean

        this.dayType = if (outDayType >= 0) {
            outDayType.toString()
        } else {
            null
        }
        this.timeStamp = time

        setHintText()
        if (list != null) {
            timeData.clear()
            timeData.addAll(list)
            setDateData()
        }
    }

    private fun setTimeItemDate(item: DoctorCalendarItemBean) {
        amContainerView.removeAllViews()
        pmContainerView.removeAllViews()
        nightContainerView.removeAllViews()
        timeViews.clear()
        item.dayList?.let { dayTypes ->
            if (dayTypes.isEmpty()) {
                return@let
            }
            dayTypes.forEach { sub ->
                val timeItem = DoctorServiceTimeView(context)

                timeItem.setText(sub, sub.status != 1, sub.dayType == this.dayType && scheduleId == sub.scheduleId) {
                    scheduleId = item.scheduleId
                    timeStamp = item.timeStamp
                    week = item.week.orEmpty()
                    dayType = it.dayType
                    displayTime = "${item.month}${item.day}${item.week}"
                    for (childItem in timeViews) {
                        if (childItem == timeItem) {
                            childItem.lightSelf(true)
                        } else {
                            childItem.lightSelf(false)
                        }
                    }
                }

                when (sub.dayType) {
                    "1" -> {
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).run {
                            gravity = Gravity.CENTER_HORIZONTAL

                            amContainerView.addView(timeItem, this)
                        }

                    }
                    "2" -> {
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).run {
                            gravity = Gravity.CENTER_HORIZONTAL

                            pmContainerView.addView(timeItem, this)
                        }
                    }
                    "3" -> {
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).run {
                            gravity = Gravity.CENTER_HORIZONTAL

                            nightContainerView.addView(timeItem, this)
                        }
                    }
                }
                timeViews.add(timeItem)
            }
        }
        if (amContainerView.childCount == 0) {
            val timeItem = DoctorServiceTimeView(context)
            timeItem.setText(
                DayNameResponse(
                    "", "1", in_hospital = 2, status = 0, scheduleId = 0L
                ), full = true
            ) {

            }

            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).run {
                gravity = Gravity.CENTER_HORIZONTAL

                amContainerView.addView(timeItem, this)
            }

            timeViews.add(timeItem)
        } else if (pmContainerView.childCount == 0) {
            val timeItem = DoctorServiceTimeView(context)
            timeItem.setText(
                DayNameResponse(
                    "", "2", in_hospital = 2, status = 0, scheduleId = 0L
                ), full = true
            ) {

            }

            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).run {
                gravity = Gravity.CENTER_HORIZONTAL

                pmContainerView.addView(timeItem, this)
            }

            timeViews.add(timeItem)
        } else if (nightContainerView.childCount == 0) {
            val timeItem = DoctorServiceTimeView(context)
            timeItem.setText(
                DayNameResponse(
                    "", "3", in_hospital = 2, status = 0, scheduleId = 0L
                ), full = true
            ) {

            }

            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).run {
                gravity = Gravity.CENTER_HORIZONTAL

                nightContainerView.addView(timeItem, this)
            }

            timeViews.add(timeItem)
        }
    }

    private val timeViews = ArrayList<DoctorServiceTimeView>()

    private fun autoScroll(width: Int, group: ViewGroup, count: Int, selectIndex: Int, parent: HorizontalScrollView) {
        ScrollHelper.scrollToItem(
            context, group, width, parent, count, selectIndex
        )
    }

    private var week: String = ""


}
