/*
 * Runs a bottom dialog where the user picks a consultation service type, a fee option, a schedule
 * date and a slot of that day, then confirms. setData must run after onCreate has bound the views.
 * It filters the services, preselects choices from a params map and builds the date row, whose
 * selection drives setTimeItemDate. The fields feeId, scheduleId, dayType, price and businessId
 * are shared state: the item callbacks write them and confirm reads them. Confirm checks login and
 * the three choices, then runs a background time-conflict request. Depending on the answer it
 * shows a prompt or goes straight to doNext, which hands the choices to closeAction or opens a
 * route URL.
 */
package com.zendemex.health.dialog

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.utils.DeviceUtil
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.BaseApplication
import com.zendemex.base.BaseDialog
import com.zendemex.base.view.ImageButton
import com.zendemex.health.R
import com.zendemex.health.account.AccountManager
import com.zendemex.health.bean.ConsultCheckTimeBean
import com.zendemex.health.bean.DayNameResponse
import com.zendemex.health.bean.DoctorCalendarItemBean
import com.zendemex.health.bean.DoctorServiceItemBean
import com.zendemex.health.bean.FeeBean
import app.util3.ScreenUtils2 as ScreenUtils
import com.zendemex.health.dialog.factory.DialogFactory
import com.zendemex.health.handler.GlobalHandler
import com.zendemex.health.route.RouteHelper
import com.zendemex.health.ui.custom.widget.DoctorServiceDateView
import com.zendemex.health.ui.custom.widget.DoctorServiceTimeContainerView
import com.zendemex.health.ui.custom.widget.DoctorServiceTimeView
import com.zendemex.health.ui.custom.widget.DoctorServiceTypeItemView
import app.consult.level.ScrollHelper
import com.zendemex.health.utils.ClickDebounceListener
import app.util2.DisplayUtils
import app.util2.UrlRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import lib.shared.core.network.HttpClient
import app.shared.core.support.context.AppHolder
import com.zendemex.health.api.apiCall
import kotlinx.coroutines.withContext

class DoctorServiceChoseDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {

    private lateinit var mCancelView: ImageButton
    private lateinit var mAmContainerView: LinearLayout
    private lateinit var mPmContainerView: LinearLayout
    private lateinit var mNightContainerView: LinearLayout
    private lateinit var mLinearDateView: LinearLayout
    private lateinit var mChoseBtnView: LinearLayout
    private lateinit var mAddVIew: AppCompatTextView
    private lateinit var mNameView: AppCompatTextView
    private lateinit var mTypeView: AppCompatTextView
    private lateinit var mTypeContainerView: LinearLayout
    private lateinit var mTypeContainerScrollView: HorizontalScrollView
    private lateinit var mTimeContainerView: DoctorServiceTimeContainerView
    private lateinit var mEmptyView: LinearLayout
    private lateinit var mScrollView: HorizontalScrollView
    private lateinit var mTitleLayoutView: LinearLayout

    /**
     * Type buttons built by setData, in service order. SelectServiceItemAction walks this list to
     * highlight only the tapped button, and it is non-null once setData has built at least one
     * button.
     */
    private var mTypeViewList: java.util.ArrayList<DoctorServiceTypeItemView>? = null
    /**
     * Height of the title bar, taken from the first global layout that reports a non-zero height
     * and never updated after that.
     */
    private var mTitleHeight = 0
    /**
     * Chosen fee option. 0 means none, and confirm refuses to go on. It is reset to 0 when the
     * service type changes, and a feeId in params can restore it.
     */
    private var feeId = 0
    /**
     * Chosen schedule. 0 means none, and confirm refuses to go on. It is set by a date tap, by the
     * first bookable date, or from params.
     */
    private var scheduleId = 0L
    private var doctorId = 0L
    private var doctorName: String? = null
    /**
     * Chosen slot of day as the text "1", "2" or "3". Null or empty blocks confirm, and it goes
     * back to null when a preselected slot turns out to be unavailable.
     */
    private var dayType: String? = null
    /**
     * Dates passed to setData. Each item's select flag marks the chosen date and is rewritten on
     * every selection.
     */
    private val timeData = ArrayList<DoctorCalendarItemBean>()
    private val mDateViews = ArrayList<DoctorServiceDateView>()
    /**
     * Slot views of the current date, placeholder included, so that a tap can unhighlight all the
     * others.
     */
    private var realTimeContainerView = ArrayList<DoctorServiceTimeView>()
    private var mDeletePatientDialog: PatientDeleteDialog? = null
    /**
     * Price of the chosen fee option, passed on as originPrice.
     */
    private var price = 0.00
    /**
     * Only set from params, and forwarded unchanged as appointmentTime.
     */
    private var askTime: String = ""
    /**
     * Starts at 60604 and may be replaced from params. It then becomes 1000004 for service type 1
     * or 1000005 for any other type when a type is preselected or tapped, and 1000006 on a
     * DateViewClickAction.
     */
    private var businessId: Int = 60604

    /**
     * 选择问诊后的回调
     */
    private var closeAction: ((params: Map<String, String>) -> Unit)? = null

    fun setData(
        fromType: Int,
        id: Long,
        name: String?,
        service: List<DoctorServiceItemBean>,
        list: List<DoctorCalendarItemBean>?,
        params: Map<String, String>? = null,
        closeAction: ((params: Map<String, String>) -> Unit)? = null,
    ) {
        this.closeAction = closeAction
        this.doctorId = id
        this.doctorName = name
        // A type different from the last one clears the fee choice. A feeId in params, read just
        // below, can still restore it.
        if (fromType != mLastServiceType) {
            feeId = 0
        }
        if (!params.isNullOrEmpty()) {
            if (params.containsKey("feeId")) {
                feeId = params["feeId"]!!.toInt()
            }
            if (params.containsKey("businessId")) {
                businessId = params["businessId"]!!.toInt()
            }
            if (params.containsKey("dateType")) {
                dayType = params["dateType"]
            }
            if (params.containsKey("scheduleId")) {
                scheduleId = params["scheduleId"]!!.toLong()
            }
            if (params.containsKey("appointmentTime")) {
                askTime = params["appointmentTime"]!!
            }
            if (params.containsKey("originPrice")) {
                price = params["originPrice"]!!.toDouble()
            }
        }
        val nList = ArrayList<DoctorServiceItemBean>()
        service.forEach {
            if (it.type != 0) {
                nList.add(it)
            }
        }
        val hList = ArrayList<DoctorServiceItemBean>()
        nList.forEach {
            if (!it.listFee.isNullOrEmpty()) {
                hList.add(it)
            }
        }
        if (hList.isNotEmpty()) {
            mTypeContainerView.removeAllViews()
            if (mTypeViewList == null) {
                mTypeViewList = ArrayList()
            }
            mTypeViewList!!.clear()
            hList.forEachIndexed { index, bean ->
                val typeView = DoctorServiceTypeItemView(context)
                // If no service has type fromType, nothing is preselected and mLastServiceType
                // keeps its earlier value.
                if (fromType == bean.type) {
                    businessId = if (fromType == 1) 1000004 else 1000005
                    setHintText(if (fromType == 1) "语音" else "视频")
                    addChoseServiceTimeView(bean.listFee!!, true)
                    mLastServiceType = bean.type
                }
                typeView.setData(bean, fromType == bean.type, {
                    // This runs before the action updates mLastServiceType, so only a switch to
                    // another type clears the fee. Tapping the current type keeps the fee.
                    if (bean.type != mLastServiceType) {
                        feeId = 0
                    }
                    SelectServiceItemAction(bean, typeView)()
                })
                val typeParams = LinearLayout.LayoutParams(
                    ScreenUtils.dp2px(107f),
                    ScreenUtils.dp2px(36f)
                )
                // 12dp gap between buttons, with none before the first.
                if (index != 0) {
                    typeParams.leftMargin = DisplayUtils.dpToPx(context, 12f)
                }
                mTypeViewList!!.add(typeView)
                mTypeContainerView.addView(typeView, typeParams)
            }
        }
        if (list != null) {
            this.timeData.clear()
            this.timeData.addAll(list)
            setDateData(params)
        }
    }

    /**
     * Type of the service whose fees are shown, -1 until one is chosen. It is also sent as
     * serviceType in the route URL.
     */
    private var mLastServiceType = -1

    /**
     * Rebuilds the fee tiles. Tiles are 108x58dp unless there are exactly three; then they share
     * the screen width less 52dp and keep the same aspect. For example, a 1080px screen at density
     * 3 gives (1080-156)/3 = 308px wide and 308*58/108 = 165px high. The current feeId is passed
     * so a restored choice shows as selected, and picking a tile stores its feeId and price.
     */
    private fun addChoseServiceTimeView(list: List<FeeBean>, isShow: Boolean) {
        var minWith = ScreenUtils.dp2px(108f)
        var minHeight = ScreenUtils.dp2px(58f)
        if (list.size == 3) {
            // 说明数据只有3个，那么没问题
            minWith = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(52f)) / 3
            minHeight = minWith * 58 / 108
        }
        mTimeContainerView.setData(
            list,
            isShow,
            feeId,
            DoctorServiceTimeContainerView.DoctorServiceTime(
                minWith,
                minHeight, 18f, "选择问诊时长"
            ),
            {
                feeId = it.feeId
                price = it.price
            }
        )
    }

    /**
     * Rebuilds the slot rows for one date. The slot to highlight comes from the dateType in params
     * when it is present and not the text "null", otherwise from dayType; whichever is used must
     * be numeric. An entry whose dayType is not "1", "2" or "3" is kept in realTimeContainerView
     * but placed in no row.
     */
    private fun setTimeItemDate(bean: DoctorCalendarItemBean, params: Map<String, String>?) {
        mAmContainerView.removeAllViews()
        mPmContainerView.removeAllViews()
        mNightContainerView.removeAllViews()
        realTimeContainerView.clear()
        val timeItemParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        timeItemParams.gravity = Gravity.CENTER_HORIZONTAL
        var selectTimeStatus = -1
        if (!params.isNullOrEmpty() && params.containsKey("dateType") && params["dateType"] != "null") {
            selectTimeStatus = params["dateType"]!!.toInt()
        } else {
            if (!dayType.isNullOrEmpty() && dayType != "null") {
                selectTimeStatus = dayType!!.toInt()
            }
        }
        if (!bean.dayList.isNullOrEmpty()) {
            bean.dayList.forEach { response ->
                if (selectTimeStatus != -1 && selectTimeStatus.toString() == response.dayType) {
                    if (response.status != 1) {
                        dayType = null
                    }
                }
                val view = DoctorServiceTimeView(context)
                view.setText(
                    response,
                    response.status != 1,
                    response.dayType == selectTimeStatus.toString(),
                    {
                        // Highlights only the tapped view and records its slot as dayType.
                        realTimeContainerView.forEach { timeView ->
                            timeView.lightSelf(timeView == view)
                        }
                        dayType = response.dayType
                    }
                )
                if (response.dayType == "1") {
                    mAmContainerView.addView(view, timeItemParams)
                } else if (response.dayType == "2") {
                    mPmContainerView.addView(view, timeItemParams)
                } else if (response.dayType == "3") {
                    mNightContainerView.addView(view, timeItemParams)
                }
                realTimeContainerView.add(view)
            }
        }
        // Fills at most one empty row with an inactive placeholder, checking morning, then noon,
        // then night. For example, with empty morning and night rows, only the morning row gets a
        // placeholder.
        if (mAmContainerView.childCount == 0) {
            val view = DoctorServiceTimeView(context)
            view.setText(DayNameResponse("早上", "1", 2, 0, 0L), true) {}
            mAmContainerView.addView(view, timeItemParams)
            realTimeContainerView.add(view)
        } else {
            if (mPmContainerView.childCount == 0) {
                val view = DoctorServiceTimeView(context)
                view.setText(
                    DayNameResponse("中午", "2", 2, 0, 0L),
                    true
                ) {}
                mPmContainerView.addView(view, timeItemParams)
                realTimeContainerView.add(view)
            } else {
                if (mNightContainerView.childCount == 0) {
                    val view = DoctorServiceTimeView(context)
                    view.setText(
                        DayNameResponse("晚上", "3", 2, 0, 0L),
                        true
                    ) {}
                    mNightContainerView.addView(view, timeItemParams)
                    realTimeContainerView.add(view)
                }
            }

        }
    }

    /**
     * Rebuilds the date row, picks the first date to show as chosen, and loads that date's slots.
     */
    private fun setDateData(params: Map<String, String>?) {
        var isFullAtFirst = false
        mScrollView.visibility = View.VISIBLE
        mLinearDateView.removeAllViews()
        // This local value shadows the field. -1 means nothing is preselected, so the first date
        // with appointmentStatus 1 is chosen and its scheduleId stored, as a tap on it would.
        // Otherwise only the date with the matching scheduleId is chosen.
        var scheduleId = -1L
        if (!params.isNullOrEmpty() && params.containsKey("scheduleId")) {
            scheduleId = params["scheduleId"]!!.toLong()
        }
        // Index of the chosen date, used to scroll it into view.
        var position = 0
        timeData.forEachIndexed { index, it ->
            it.select = false
            // isFullAtFirst stops the search at the first hit, and it ends true only if a date was
            // chosen.
            if (it.appointmentStatus == 1 && !isFullAtFirst) {
                if (scheduleId == -1L) {
                    isFullAtFirst = true
                    it.select = true
                    this.scheduleId = it.scheduleId
                    setTimeItemDate(it, null)
                    position = index
                } else if (it.scheduleId == scheduleId) {
                    isFullAtFirst = true
                    it.select = true
                    setTimeItemDate(it, params)
                    position = index
                }
            }
        }
        mEmptyView.visibility = View.GONE
        mDateViews.clear()
        timeData.forEachIndexed { index, bean ->
            val dataView = DoctorServiceDateView(context)
            // A tap reloads the slots with the original params, so a dateType passed in still wins
            // over a slot picked on an earlier date.
            dataView.setData(bean, { v ->
                mDateViews.forEach { it.lightSelf(it == v) }
                timeData.forEach { item ->
                    item.select = item == bean
                }
                this.scheduleId = bean.scheduleId
                setTimeItemDate(bean, params)
            })
            mDateViews.add(dataView)
            mLinearDateView.addView(dataView)
        }
        // Posted so the date view has its left offset after layout. Index 0 needs no scroll.
        if (position > 0) {
            mScrollView.post {
                mScrollView.smoothScrollTo(mDateViews[position].left, 0)
            }
        }
        // No bookable date, or none matching the given scheduleId, so the empty state stays shown.
        if (!isFullAtFirst) {
            mEmptyView.visibility = View.VISIBLE
        }
    }

    /**
     * 点击辅助函数
     */
    private fun autoScroll(
        width: Int,
        topView: ViewGroup,
        count: Int,
        index: Int,
        topViewParent: HorizontalScrollView
    ) {
        // Hands the item width, item count and index to ScrollHelper, scrolling the given
        // HorizontalScrollView.
        ScrollHelper.scrollToItem(
            context,
            topView,
            width,
            topViewParent,
            count,
            index
        )
    }

    /**
     * 设置头部文字
     */
    private fun setHintText(serviceType: String) {
        mNameView.text = "$doctorName" + "医生"
        mTypeView.text = serviceType
    }

    /**
     * Forgets the chosen date, so confirm asks for a date again until another one is picked.
     */
    fun clearSelect(){
        scheduleId = 0L
    }

    /**
     * Created on the first routed doNext and bound to the main looper. dismiss clears its pending
     * messages.
     */
    private var mHandler: GlobalHandler<DoctorServiceChoseDialog>? = null

    /**
     * Hands off the choices. With closeAction, they go back as a map under the same keys setData
     * reads, so a reopened dialog can restore them. Without it, they go into an inquiry submit
     * route and the dialog closes 300ms later. Expects dayType to be non-null; the confirm click
     * checks it before starting the request.
     */
    private fun doNext() {
        if (closeAction != null) {
            val params = HashMap<String, String>()
            params["feeId"] = "$feeId"
            params["businessId"] = "$businessId"
            params["scheduleId"] = "$scheduleId"
            params["dateType"] = dayType!!
            params["appointmentTime"] = "$askTime"
            params["originPrice"] = "$price"
            closeAction?.invoke(params)
            dismiss()
        } else {
            val target =
                "zdhealth://inquiry/submit?doctorId=${doctorId}&doctorName=${doctorName}&feeId=${feeId}&businessId=${businessId}&scheduleId=${scheduleId}&dateType=${dayType}&appointmentTime=${askTime}&originPrice=${price}&serviceType=$mLastServiceType"
            UrlRouter.getInstance().openUrl(context, target)
            if (mHandler == null) {
                mHandler = GlobalHandler(Looper.getMainLooper(), this)
            }
            mHandler!!.postDelayed({ dismiss() }, 300L)
        }
    }

    /**
     * A true checkStatus means the time passed the check, so the flow goes on; otherwise the user
     * is asked first.
     */
    private fun realShowHintDialog(bean: ConsultCheckTimeBean) {
        if (bean.checkStatus) {
            doNext()
        } else {
            showHintDialog(bean)
        }
    }

    /**
     * Shows the conflict text and passes the span between two '#' marks as a colour range. For
     * "ab#cd#ef", the first '#' is at 2. The search resumes after it and stops before the last
     * character, finding the second mark at offset 2, so endIndex = 3+2+1 = 6 and the colour is
     * used. Without any '#', startIndex is -1, endIndex is 0 and no colour is set.
     */
    private fun showHintDialog(bean: ConsultCheckTimeBean) {
        val hintStr = if (bean.text.isNullOrEmpty()) "" else bean.text
        var markStartIndex = 0
        var markEndIndex = 0
        var needRed = false
        if (!hintStr.isNullOrEmpty() && hintStr != "null") {
            val firstMarkIndex = hintStr!!.indexOf("#")
            markStartIndex = firstMarkIndex
            val subSequence = hintStr.subSequence(0, firstMarkIndex + 1)
            val secondMarkOffset = if (firstMarkIndex + 1 < hintStr.length) hintStr.subSequence(firstMarkIndex + 1, hintStr.length - 1).indexOf("#") else -1
            if (secondMarkOffset != -1) {
                val start = subSequence.length + secondMarkOffset + 1
                markEndIndex = start
                needRed = start < hintStr.length
            }
        }
        // The first action and the close action both go on with doNext. The second action only
        // closes the prompt and leaves this dialog open.
        mDeletePatientDialog = DialogFactory.showConfirmDialog(
            mContext,
            PatientDeleteDialog.Params(
                hintStr,
                "坚持此时间",
                "确定",
                startIndex = markStartIndex,
                endIndex = markEndIndex,
                markColor = if (needRed) R.color.color_654EA3 else 0
            ),
            {
                doNext()
                mDeletePatientDialog!!.dismiss()
            },
            {
                mDeletePatientDialog!!.dismiss()
            }
        )
        mDeletePatientDialog?.setOnCloseAction {
            doNext()
            mDeletePatientDialog!!.dismiss()
        }
    }

    /**
     * Cancels earlier checks, then asks the server in the background about the chosen scheduleId
     * and dateType. Only result 1 with data can lead to a prompt. Any other result still goes on
     * to doNext, after dealDataBeforeUse has shown its message where that applies. Work on the
     * views switches back to the main thread.
     */
    private fun checkTimeConflict() {
        clearJobs()
        jobs.add(GlobalScope.launch {
      val paramsMap = HashMap<String, String>(1)
      paramsMap["dateType"] = dayType.toString() //服务日期
      paramsMap["scheduleId"] = scheduleId.toString()
      val requestSync =
        apiCall("/zendemex/doctorOrder/checkTimeConflict") {
          HttpClient.apiService().checkTimeConflict(paramsMap)
        }
      val res = dealDataBeforeUse(requestSync)
      if (res.result == 1 && res.data != null) {
        // SUCCESS
        withContext(Dispatchers.Main) {
          realShowHintDialog(res.data as ConsultCheckTimeBean)
        }
      } else {
        withContext(Dispatchers.Main) {
          doNext()
        }
      }
    })
    }

    /**
     * Background requests started by this dialog. They are cancelled on each new check and on
     * dismiss.
     */
    private var jobs: java.util.ArrayList<Job> = ArrayList()

    /**
     * Cancels every job that is not already both cancelled and inactive. The list itself is kept.
     */
    private fun clearJobs() {
        if (jobs.isNotEmpty()) {
            jobs.forEach {
                if (!it.isActive && it.isCancelled) {
                    return@forEach
                }
                it.cancel()
            }
        }
    }

    /**
     * Binds the views and the confirm button. The window spans the screen width and sits at the
     * bottom.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_doctor_service_chose)
        window?.let {
            val params = it.attributes
            params.y = 0
            params.width = DeviceUtil.getScreenSize(context).widthPixels
            it.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            it.attributes = params
        }
        mTitleLayoutView = findViewById(R.id.ll_title)
        mCancelView = findViewById(R.id.btn_delete)
        mAmContainerView = findViewById(R.id.ll_am_container)
        mPmContainerView = findViewById(R.id.ll_pm_container)
        mNightContainerView = findViewById(R.id.ll_night_container)
        mTypeContainerView = findViewById(R.id.ll_type_container)
        mTypeContainerScrollView = findViewById(R.id.sl_type_container)
        mTimeContainerView = findViewById(R.id.v_time_container)
        mLinearDateView = findViewById(R.id.ll_date)
        mScrollView = findViewById(R.id.hl_date)
        mEmptyView = findViewById(R.id.ll_empty)
        mChoseBtnView = findViewById(R.id.ll_button)
        mNameView = findViewById(R.id.tv_name)
        mTypeView = findViewById(R.id.tv_type)
        mAddVIew = findViewById(R.id.tv_add)
        mAddVIew.text = "确认"
        // The listener stays registered, but only the first non-zero height is kept.
        mTitleLayoutView.viewTreeObserver.addOnGlobalLayoutListener {
            if (mTitleHeight == 0) {
                mTitleHeight = mTitleLayoutView.height
            }
        }
        mCancelView.setOnClickListener { dismiss() }
        mChoseBtnView.setOnClickListener(
            ClickDebounceListener({
                // Checks run in order: login, fee, date, slot. The first one missing shows its
                // toast and stops. A user who is not logged in is sent to login and the dialog
                // closes.
                if (AccountManager.getInstance().isLogin()) {
                    if (feeId == 0) {
                        UIToast.show(BaseApplication.mContext,"请选择问诊方式")
                        return@ClickDebounceListener
                    } else if (scheduleId == 0L) {
                        UIToast.show(BaseApplication.mContext,"请选择问诊时间")
                        return@ClickDebounceListener
                    } else {
                        if (dayType.isNullOrEmpty()) {
                            UIToast.show(BaseApplication.mContext,"请选择问诊时间段")
                            return@ClickDebounceListener
                        }
                    }
                    checkTimeConflict()
                } else {
                    RouteHelper.toLogin(mContext)
                    dismiss()
                }
            }, 1000)
        )
    }

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun initData() {

    }

    /**
     * Cancels pending conflict checks and drops any delayed dismiss from doNext before closing.
     */
    override fun dismiss() {
        clearJobs()
        if (mHandler != null) {
            mHandler!!.removeCallbacksAndMessages(null)
        }
        super.dismiss()
    }

    /**
     * Shows the server message on the main thread unless result is 1, 404 or 100101019, and
     * returns the response unchanged.
     */
    fun <T> dealDataBeforeUse(data: ResponseBean<T>): ResponseBean<T> {
        if (!(data.result == 1 || data.result == 404 || data.result == 100101019)) {
            GlobalScope.launch(Dispatchers.Main) {
                UIToast.show(BaseApplication.mContext, data.msg)
            }
        }
        return data
    }

    override fun onClick(v: View?) {
    }

    /**
     * Selects the date at index, as a tap on its view does.
     */
    private fun refreshDateListData(index: Int) {
        val bean = timeData[index]
        timeData.forEach { item ->
            item.select = item == bean
        }
        this.scheduleId = bean.scheduleId
        setTimeItemDate(bean, null)
    }

  /**
   * Date tap handler. It sets businessId to 1000006, selects the date at index and scrolls the
   * row. If the view has not been measured yet it tries once more after a post, and skips the
   * scroll if the width is still 0.
   */
  inner class DateViewClickAction(
    private val view: DoctorServiceDateView,
    private val itemList: List<*>,
    private val index: Int
  ) : () -> Unit {
    override fun invoke() {
      businessId = 1000006
      refreshDateListData(index)
      val viewWidth = view.measuredWidth
      if (viewWidth > 0) {
        // 已经测量完成
        autoScroll(
          viewWidth,
          view,
          itemList.size,
          index,
          mScrollView
        )
      } else {
        view.post(Runnable {
          val dialogWidth = view.measuredWidth
          if (dialogWidth > 0) {
            // 已经测量完成
            autoScroll(
              dialogWidth,
              view,
              itemList.size,
              index,
              mScrollView
            )
          }
        })
      }
    }

  }


  /**
   * Switches the shown service type. It sets businessId to 1000004 for type 1 and 1000005
   * otherwise, updates the header, highlights only this button, and reloads the fee tiles with
   * isShow false. listFee is non-null here because setData only builds buttons for services that
   * have fees.
   */
  inner class SelectServiceItemAction(
    private val doctorServiceItemBean: DoctorServiceItemBean,
    private val view: DoctorServiceTypeItemView
  ) : () -> Unit {
    override fun invoke() {
      businessId = (
        if (doctorServiceItemBean.type == 1) {
          1000004
        } else {
          1000005
        }
      )
      setHintText(
        if (doctorServiceItemBean.type == 1) {
          "语音"
        } else {
          "视频"
        }
      )
      for (typeView in mTypeViewList!!) {
        typeView.outLightView(typeView == view)
      }
      addChoseServiceTimeView(doctorServiceItemBean.listFee!!, false)
      mLastServiceType = (doctorServiceItemBean.type)
    }

  }


}
