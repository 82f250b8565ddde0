/*
 * Runs a consultant's work screen: a header with profile, certification state and service counts,
 * two on/off switches, a horizontal strip of dates, and morning, afternoon and night lists of
 * service slots. A ViewModel loads the data and exposes it as LiveData, and onInitArgs observes
 * each stream to fill the views. onBindView wires the views and clicks. The switches and slot
 * deletions call the server here directly. Application progress is saved to UserDefaults under
 * "wait_interview" when the ViewModel reports it. showWaitInterviewDialog reads it back to block
 * slot editing until the interview step is passed.
 */
package com.zendemex.ws.ui.work

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.CommitReviewDialog
import app.dialog.CompleteInfoDialog
import app.dialog.MessageDialog
import app.dialog.ReviewFailDialog
import app.dialog.WaitInterviewDialog
import app.handler.WeakHandler
import app.health.util.AppDirectories
import app.http.task.ParsedTask
import app.im.socket.SocketManager
import app.push.config.PushConstants
import app.health.router.ActivityRouter
import app.util2.CountdownTimer
import app.util2.TimeUtil
import app.util2.UrlRouter
import app.util2.init
import com.zendemex.base.view.CustomPopWindow
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.gson.GsonUtil
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseFragment
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.EventBusTypes
import com.zendemex.health.bean.SpWaitInterviewBean
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.widget.HorizontalDecoration
import com.zendemex.ws.adapter.NewConsultDateListAdapter
import com.zendemex.ws.adapter.NewConsultWorkAdapter
import com.zendemex.ws.bean.ConsultWorkParse
import com.zendemex.ws.bean.DrConsultInfoBean
import com.zendemex.ws.ui.DrMainActivity
import com.zendemex.health.ui.applyconsult.MyResumeActivity
import com.zendemex.ws.ui.me.MyConsultServiceListActivity
import com.zendemex.ws.ui.order.DrOrderDetailActivity
import com.zendemex.ws.ui.service.AddServiceTimeActivity
import com.zendemex.ws.widget.BottomNavigationWidgetDr
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_new_consult_work.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Reloads everything through onRequestData when it is shown again, on a chat change or on login.
 * Lighter reloads come from the other EventBus events and from slot deletion.
 */
class NewConsultWorkFragment : BaseFragment() {

    /**
     * Assigned in onCreate. It backs all loading, so any lateinit read before onCreate throws.
     */
    private lateinit var mViewModel: ConsultWorkViewModel
    private var completeInfoDialog: CompleteInfoDialog? = null
    private var customPopWindow: CustomPopWindow? = null
    /**
     * Last value the server accepted for receiving orders, 1 on and 0 off. The receive switch
     * listener compares against it to decide whether a change must be sent.
     */
    private var mReceive = 0            //服务
    private var mAppointmentStatus = 0    //预约
    /**
     * Index of the selected day in dateListAdapter. The refresh callback reloads that day, and it
     * is passed on when adding service time. It is reset to 0 whenever the date list is reloaded.
     */
    private var mPosition = 0
    private var commitReviewDialog: CommitReviewDialog? = null
    private var reviewFailDialog: ReviewFailDialog? = null  //审核失败
    private var commitSuccessDialog: MessageDialog? = null  //申请成功
    private var mWaitInterviewDialog: WaitInterviewDialog? = null   //待面试弹窗

    override fun getLayoutId() = R.layout.fragment_new_consult_work

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so any override the base class calls during its own onCreate
        // already finds the ViewModel initialized.
        mViewModel = ViewModelProvider(this).get(ConsultWorkViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun onBindView(view: View) {
        // Registers this fragment for the two @Subscribe handlers below. The timer created next is
        // cancelled in onDestroyView.
        EventBus.getDefault().register(this)
        mRxTimer = CountdownTimer()
        recycler_calender.init(
            mActivity,
            dateListAdapter
        )
        recycler_calender.addItemDecoration(
            HorizontalDecoration(
                UIUtils.dp2px(
                    recycler_calender.context,
                    10
                ), true
            )
        )
        recycler_calender.layoutManager = LinearLayoutManager(
            mActivity,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        recycler_list_am.init(
            mActivity,
            consultantAMAdapter,
            10
        )
        recycler_list_pm.init(
            mActivity,
            consultantPMAdapter,
            10
        )
        recycler_list_night.init(
            mActivity,
            consultantNightAdapter,
            10
        )
        refresh_layout.setEnableLoadMore(false)
        dateListAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(group: Int, view: View?, position: Int) {
                // Selection is single: every day is cleared, then the tapped one is marked and the
                // strip is redrawn.
                mPosition = position
                dateListAdapter.items.forEach {
                    it.hadSelect = false
                }
                dateListAdapter.items[position].hadSelect = true
                dateListAdapter.notifyDataSetChanged()
                // The day's timeStamp is sent as a string to load that day's slots.
                mViewModel.getOneDayData(dateListAdapter.items[position].timeStamp.toString())
            }
        })
        refresh_layout.setOnRefreshListener {
            onRequestData(true)
        }
        // Sends a request only when the new state differs from mAppointmentStatus. When setComView
        // sets isChecked from server data, or onFailure rolls a switch back, the field already
        // matches, so no request follows. Example: the field is 1 and the switch is set checked,
        // so 1 == 1 and nothing is sent.
        switch_appointment.setOnCheckedChangeListener { _, isChecked ->
            if ((if (isChecked) 1 else 0) != mAppointmentStatus) {
                switchChangeData(1, if (isChecked) 1 else 0)
            }
        }
        // Same guard as the appointment switch, using mReceive and request type 2.
        switch_receive.setOnCheckedChangeListener { _, isChecked ->
            if ((if (isChecked) 1 else 0) != mReceive) {
                switchChangeData(2, if (isChecked) 1 else 0)
            }
            // The label follows the switch on every change, including programmatic ones and
            // failure rollbacks.
            if (isChecked) {
                switch_receive.text = "开始接单：   "
            } else {
                switch_receive.text = "停止接单：   "
            }
        }
        // Opening the add-time screen is blocked while showWaitInterviewDialog shows its dialog
        // and returns true.
        tv_add_service_time.setOnClickListener {
            if (!showWaitInterviewDialog()) {
                AddServiceTimeActivity.open(mActivity, mPosition)
            }
        }
        tv_not_data.setOnClickListener {
            if (!showWaitInterviewDialog()) {
                AddServiceTimeActivity.open(mActivity, mPosition)
            }
        }
        // serviceNumList holds four number/title pairs. The first two pairs switch the bottom
        // navigation, the third pair gets no click, and the fourth pair opens the service list
        // screen.
        serviceNumList.forEachIndexed { index, textView ->
            when (index) {
                // The cast assumes the host activity is DrMainActivity.
                0, 1, 2, 3 -> {
                    textView.setOnClickListener {
                        (requireActivity() as DrMainActivity)
                            .findViewById<BottomNavigationWidgetDr>(R.id.bottom_navig)
                            .setClickShowPersion(1)
                    }
                }
                4, 5 -> {
                }
                else -> {
                    // The fourth pair, indices 6 and 7, opens the consultant's service list.
                    textView.setOnClickListener {
                        ActivityRouter.getInstance()
                            .open(MyConsultServiceListActivity::class.java, false, activity)
                    }
                }
            }
        }
        // Each section gets its own listener carrying a section number. deleteTimeData uses that
        // number to find which adapter to remove the row from.
        consultantAMAdapter.setOnChildClickListener(ClickChildListener(1))
        consultantPMAdapter.setOnChildClickListener(ClickChildListener(2))
        consultantNightAdapter.setOnChildClickListener(ClickChildListener(3))
    }

    /**
     * Routes child clicks from one section's adapter back to the fragment.
     */
    inner class ClickChildListener(val section: Int) :
        NewConsultWorkAdapter.OnChildClickListener {

        override fun onStartConsult(scheme: String) {
            gotoConsultRoom(scheme)
        }

        override fun onConfirmOrder(orderId: String) {
            gotoNewOrderDetail(orderId)
        }

        /**
         * Reloads the currently selected day, using mPosition as an index into
         * dateListAdapter.items.
         */
        override fun refresh() {
            mViewModel.getOneDayData(dateListAdapter.items[mPosition].timeStamp.toString())
        }

        /**
         * The section number (1 am, 2 pm, 3 night) becomes showPopWindow's type.
         */
        override fun onTimeClick(position: Int, tvTime: AppCompatTextView, timeId: Long) {
            // Slot editing is blocked while the wait-interview dialog applies.
            if (!showWaitInterviewDialog()) {
                showPopWindow(section, position, tvTime, timeId)
            }
        }
    }

    override fun onDestroyView() {
        // Drops pending delayed work, such as the five-second retry in gotoConsultRoom, so it does
        // not run against a destroyed view.
        mHandler.removeCallbacksAndMessages(null)
        mRxTimer.cancel()
        super.onDestroyView()
    }

    /**
     * Hidden fragments don't refresh, so every time this fragment is shown again it reloads in
     * full.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onRequestData(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSate(eventBusBean: LoginStateEvent) {
        // State 0 reloads all data. State 1 resets the header, shows the empty-slot view and
        // clears the date strip. Other states are ignored.
        when (eventBusBean.state) {
            0 -> {
                onRequestData(true)
            }
            1 -> {
                getDefaultView()
                setNoEmptyText()
                dateListAdapter.setOrAppendItems(true, null)
            }
        }
    }

    /**
     * should_clear is not read. Every call fetches the profile, application status and calendar,
     * and shows the empty view until slot data arrives.
     */
    override fun onRequestData(should_clear: Boolean) {
        mViewModel.getDrInfo()
        mViewModel.checkApplyStatus()
        upDateRequest()
        setNoEmptyText()
    }

    /**
     * Chat changes trigger a full reload. Service or order updates reload only the calendar, and a
     * resume submission rechecks the application status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        when (eventBusBean.type) {
            EventBusTypes.chat_change -> {
                onRequestData(true)
            }
            EventBusTypes.consult_update_service,
            EventBusTypes.consult_update_order -> {
                upDateRequest()
            }
            EventBusTypes.commit_my_resume -> {
                mViewModel.checkApplyStatus()
            }
        }
    }

    /**
     * Reloads only the calendar; the profile and application status are left as they are.
     */
    fun upDateRequest() {
        mViewModel.getCalenderList()
        setNoEmptyText()
    }

    override fun onInitArgs() {
        // Observers are bound with the fragment as owner, so they stay active for the fragment's
        // lifecycle, not the view's.
        mViewModel.loading.observe(this, Observer {
            if (it) showLoading() else dismissLoading()
        })

        // Stores doctorId and displayId on the current member; deleteTimeData later reads doctorId
        // from there. It also fills the header and saves the nickname and first cover.
        mViewModel.drConsultInfoBean.observe(this, Observer {
            it?.let { drConsultInfoBean ->
                CurrentData.getDataStore().getMember().doctorId =
                    drConsultInfoBean.doctorId.toString()
                CurrentData.getDataStore().getMember().displayId =
                    drConsultInfoBean.userId.toString()
                setComView(drConsultInfoBean)
                AppDirectories.getInstance().consultantNickname = drConsultInfoBean.nickName
                drConsultInfoBean.covers.firstOrNull()?.let { cover ->
                    AppDirectories.getInstance().consultantCover = cover.image
                }
                // The socket is only connected for a logged-in user.
                if (CurrentData.getDataStore().isLoggedIn) {
                    SocketManager.getInstance().ensureConnected()
                }
            }
        })

        // Ends any pull-to-refresh, then refills the date strip. The first day is preselected and
        // its three sections are shown, or the empty view if all three are null or empty.
        mViewModel.oneDayServiceTimeList.observe(this, Observer {
            refresh_layout.finishRefresh()
            if (it.isNullOrEmpty()) {
                setNoEmptyText()
            } else {
                // Marked on the incoming list before it reaches the adapter, so the first day is
                // drawn selected. Resetting mPosition keeps it in step with this selection.
                it[0].hadSelect = true
                mPosition = 0
                dateListAdapter.setOrAppendItems(true, it)
                val amList = dateListAdapter.items[0].amServiceCalendarIntervalResponses
                val pmList = dateListAdapter.items[0].pmServiceCalendarIntervalResponses
                val nightList = dateListAdapter.items[0].nightServiceCalendarIntervalResponses
                if (amList.isNullOrEmpty() && pmList.isNullOrEmpty() && nightList.isNullOrEmpty()) {
                    setNoEmptyText()
                } else {
                    setNormalView(amList, pmList, nightList)
                }
            }
        })

        // Shows only the first element's three sections and leaves the date strip and mPosition
        // unchanged.
        mViewModel.serviceTimeList.observe(this, Observer {
            if (it.isNullOrEmpty()) {
                setNoEmptyText()
            } else {
                val amList = it[0].amServiceCalendarIntervalResponses
                val pmList = it[0].pmServiceCalendarIntervalResponses
                val nightList = it[0].nightServiceCalendarIntervalResponses
                if (amList.isNullOrEmpty() && pmList.isNullOrEmpty() && nightList.isNullOrEmpty()) {
                    setNoEmptyText()
                } else {
                    setNormalView(amList, pmList, nightList)
                }
            }
        })

        // Saves status, applyStep and both weixin fields as JSON under "wait_interview", which
        // showWaitInterviewDialog reads later. It then chooses the dialogs and badge state from
        // the same values.
        mViewModel.applyStatusParser.observe(this, Observer {
            it?.let { consultStatusParse ->
                UserDefaults.getInstance().setValue(
                    "wait_interview",
                    Gson().toJson(
                        SpWaitInterviewBean(
                            consultStatusParse.status,
                            consultStatusParse.applyStep,
                            consultStatusParse.wx,
                            consultStatusParse.wxTips
                        )
                    )
                )
                // Both checks can pass on one emission only if applyStep is 1 and 3 at once, which
                // cannot happen, so at most one of these two dialogs opens here.
                if (consultStatusParse.applyStep == 1) {
                    showCompleteInfoDialog()
                }
                if (consultStatusParse.status == 1 && consultStatusParse.applyStep == 3) {
                    showInterviewThroughDialog()
                }
                // The badge pulses only for step 1 with status 1. In every other case the
                // animation is cancelled and the badge hidden.
                if (consultStatusParse.applyStep == 1 && consultStatusParse.status == 1) {
                    iv_complete_info.visibility = View.VISIBLE
                    iv_complete_info.startAnimation(animation)
                } else {
                    animation.cancel()
                    iv_complete_info.visibility = View.GONE
                }
                // Rebound on every emission, so the click always uses the latest status. Status
                // values other than 0, -1 and 1 do nothing.
                iv_complete_info.setOnClickListener {
                    when (consultStatusParse.status) {
                        0 -> {
                            showCommitSuccessDialog()
                        }
                        -1 -> {
                            showCommitReviewDialog()
                        }
                        1 -> {
                            val timeInMillis = Calendar.getInstance().timeInMillis //获取当前系统时间
                            // Example: step 2, updateTime 10 days ago, so 10 < 30 and the
                            // review-fail dialog shows. At 40 days, or when updateTime is 0, the
                            // resume screen opens instead.
                            if ((consultStatusParse.applyStep == 2 || consultStatusParse.applyStep == 3)
                                && consultStatusParse.updateTime != 0L
                                && TimeUtil.getDaysBetween(
                                    consultStatusParse.updateTime,
                                    timeInMillis
                                ) < 30
                            ) {
                                showReviewFailDialog()
                            } else {
                                MyResumeActivity.start(requireActivity())
                            }
                        }
                    }
                }
            }
        })
    }

    private fun getDefaultView() {
        iv_avatar.setImageURI("http://wwwwww.jpg")
        tv_name.text = ""
        tv_desc.text = ""
        tv_has_real.text = "未认证"
    }

    private fun setComView(info: DrConsultInfoBean) {
        // covers[0] throws on an empty list. The catch keeps that from skipping the status and
        // switch updates below, and name and label are already set by then.
        try {
            tv_name.text = info.nickName
            tv_desc.text = info.label
            iv_avatar.setImageURI(info.covers[0].image)
        } catch (e: Exception) {
        }
        // -1 maps to failed, 0 to not certified, 1 to in progress, and any other value to
        // certified.
        tv_has_real.text = when (info.authStatus) {
            -1 -> {
                "认证未通过"
            }
            0 -> {
                "未认证"
            }
            1 -> {
                "认证中"
            }
            else -> {
                "已认证"
            }
        }
        // Each field is updated before its switch, so the switch listener sees equal values and
        // sends no request.
        mAppointmentStatus = info.appointmentStatus
        switch_appointment.isChecked = mAppointmentStatus == 1
        mReceive = info.receive
        switch_receive.isChecked = mReceive == 1
        // Service i fills serviceNumList[2i] with its number and [2i+1] with its title. Services
        // past the fourth are ignored, and with fewer than four the remaining views keep their old
        // text.
        info.services.forEachIndexed { index, serviceBean ->
            when (index) {
                0 -> {
                    serviceNumList[0].text = serviceBean.serviceNumber.toString()
                    serviceNumList[1].text = serviceBean.serviceTitle
                }
                1 -> {
                    serviceNumList[2].text = serviceBean.serviceNumber.toString()
                    serviceNumList[3].text = serviceBean.serviceTitle
                }
                2 -> {
                    serviceNumList[4].text = serviceBean.serviceNumber.toString()
                    serviceNumList[5].text = serviceBean.serviceTitle
                }
                3 -> {
                    serviceNumList[6].text = serviceBean.serviceNumber.toString()
                    serviceNumList[7].text = serviceBean.serviceTitle
                }
            }
        }
    }

    /**
     * Each section is replaced or cleared on its own, so an empty afternoon list empties only that
     * adapter.
     */
    private fun setCountDownAdapterView(
        amList: List<ConsultWorkParse>?,
        pmList: List<ConsultWorkParse>?,
        nightList: List<ConsultWorkParse>?
    ) {
        if (amList.isNullOrEmpty()) {
            consultantAMAdapter.clear()
        } else {
            consultantAMAdapter.setOrAppendItems(true, amList)
        }
        if (pmList.isNullOrEmpty()) {
            consultantPMAdapter.clear()
        } else {
            consultantPMAdapter.setOrAppendItems(true, pmList)
        }
        if (nightList.isNullOrEmpty()) {
            consultantNightAdapter.clear()
        } else {
            consultantNightAdapter.setOrAppendItems(true, nightList)
        }
    }

    /**
     * Lazy, so the scale animation is loaded on first use, when requireActivity has a host.
     */
    private val animation: Animation by lazy {
        AnimationUtils.loadAnimation(requireActivity(), R.anim.scale)
    }

    /**
     * Shown once per install: the "first_pass_interview" flag is written after the first display
     * and checked before each one.
     */
    private fun showInterviewThroughDialog() {
        if (!UserDefaults.getInstance().getValue("first_pass_interview", false)) {
            val messageDialog = MessageDialog(
                requireActivity(),
                "面试通过",
                mViewModel.applyStatusParser.value?.submitAudit
            )
            messageDialog.show()
            UserDefaults.getInstance().setValue("first_pass_interview", true)
        }
    }

    lateinit var mRxTimer: CountdownTimer

    private val consultantAMAdapter: NewConsultWorkAdapter by lazy {
        NewConsultWorkAdapter(mActivity)
    }
    private val consultantPMAdapter: NewConsultWorkAdapter by lazy {
        NewConsultWorkAdapter(mActivity)
    }
    private val consultantNightAdapter: NewConsultWorkAdapter by lazy {
        NewConsultWorkAdapter(mActivity)
    }
    private val dateListAdapter: NewConsultDateListAdapter by lazy {
        NewConsultDateListAdapter(mActivity, NewConsultDateListAdapter.TYPE_HOME)
    }

    /**
     * Bound to the main looper; it runs the delayed room-opening retry.
     */
    private val mHandler: WeakHandler<NewConsultWorkFragment> by lazy {
        WeakHandler(requireActivity().mainLooper, this)
    }
    /**
     * Laid out in pairs of number then title, which is the order setComView and the click wiring
     * in onBindView index into.
     */
    private val serviceNumList: Array<AppCompatTextView> by lazy {
        arrayOf(
            tv_will_confirmed_num,
            tv_will_confirmed,
            tv_booked_num,
            tv_booked,
            tv_can_book_num,
            tv_can_book,
            tv_service_num,
            tv_service
        )
    }

    private fun hideEmptyText() {
    }

    /**
     * Shows the add-time prompt in place of all three slot lists.
     */
    private fun setNoEmptyText() {
        tv_not_data.visibility = View.VISIBLE
        recycler_list_am.visibility = View.GONE
        recycler_list_pm.visibility = View.GONE
        recycler_list_night.visibility = View.GONE
    }

    /**
     * Shows all three lists even when one is empty; that section's adapter is simply cleared.
     */
    private fun setNormalView(
        amList: List<ConsultWorkParse>?,
        pmList: List<ConsultWorkParse>?,
        nightList: List<ConsultWorkParse>?
    ) {
        tv_not_data.visibility = View.GONE
        recycler_list_am.visibility = View.VISIBLE
        recycler_list_pm.visibility = View.VISIBLE
        recycler_list_night.visibility = View.VISIBLE
        setCountDownAdapterView(amList, pmList, nightList)
    }

    private fun gotoNewOrderDetail(orderId: String) {
        DrOrderDetailActivity.start(mActivity, orderId)
    }

    /**
     * Each dialog here is built once and reused. Text passed at construction stays as it was on
     * first use.
     */
    private fun showCommitSuccessDialog() {
        if (commitSuccessDialog == null) {
            commitSuccessDialog = MessageDialog(requireActivity(), "申请成功")
            commitSuccessDialog?.show()
        } else {
            commitSuccessDialog?.show()
        }
    }  //申请成功

    private fun showCompleteInfoDialog() {
        if (completeInfoDialog == null) {
            completeInfoDialog = CompleteInfoDialog(requireActivity())
            completeInfoDialog?.setOnConfirmListener {
                MyResumeActivity.start(requireActivity())
            }
            completeInfoDialog?.show()
        } else {
            completeInfoDialog?.show()
        }
    }

    /**
     * submitAudit and summary are read only when the dialog is first built, so later changes in
     * the status don't reach it.
     */
    private fun showCommitReviewDialog() {
        if (commitReviewDialog == null) {
            commitReviewDialog = CommitReviewDialog(
                requireActivity(), mViewModel.applyStatusParser.value?.submitAudit,
                mViewModel.applyStatusParser.value?.summary, null
            )
            commitReviewDialog?.setOnConfirmListener {
                MyResumeActivity.start(requireActivity())
            }
            commitReviewDialog?.show()
        } else {
            commitReviewDialog?.show()
        }
    }

    private fun showReviewFailDialog() {
        if (reviewFailDialog == null) {
            reviewFailDialog = ReviewFailDialog(
                requireActivity(),
                mViewModel.applyStatusParser.value?.submitAudit
            )
            reviewFailDialog?.show()
        } else {
            reviewFailDialog?.show()
        }
    }

    /**
     * Returns true when it showed the dialog, telling the caller to stop. It returns false when
     * nothing is stored, when the stored text is "null" (what Gson writes for null), or when step
     * is 3 and status is 1. Example: step 2 with status 1 shows the dialog and returns true.
     */
    private fun showWaitInterviewDialog(): Boolean {
        val json: String? =
            UserDefaults.getInstance().getValue("wait_interview", "")
        var waitInterviewBean: SpWaitInterviewBean? = null
        if (!json.isNullOrEmpty() && "null" != json) {
            waitInterviewBean =
                GsonUtil.createGson().fromJson(
                    json,
                    object : TypeToken<SpWaitInterviewBean>() {}.type
                )
        }
        if (waitInterviewBean == null) {
            return false
        }
        waitInterviewBean.let {
            if (it.applyStep == 3 && it.status == 1) {
                return false
            }
        }
        // Fallback text and weixin code, used when the stored fields are null.
        val wxTips = waitInterviewBean.wxTips ?: "咨询师您好，请完善您的专业信息，添加星禾咨询师助理微信#，等待入驻面试通过后可开通时间服务功能。"
        val wxCode = waitInterviewBean.wxCode ?: "consult_assistant"
        if (mWaitInterviewDialog == null) {
            mWaitInterviewDialog = WaitInterviewDialog(requireActivity(), wxTips, wxCode)
            mWaitInterviewDialog?.show()
        } else {
            mWaitInterviewDialog?.show()
        }
        return true
    }

    /**
     * Null or empty schemes are ignored.
     */
    private fun gotoConsultRoom(scheme: String?) {
        if (scheme.isNullOrEmpty()) {
            return
        }
        val url = UrlRouter.getInstance().parseUrl(scheme)
        // Room links wait for PushFlags.enabled. If it is not set, they retry once after 5000 ms
        // and show a network toast if it is still unset. Other links open at once.
        if (url.path == "/consult/order_into_room") {
            if (PushConstants.PushFlags.enabled) {
                UrlRouter.getInstance().openUrl(requireActivity(), scheme)
            } else {
                mHandler.postDelayed({
                    if (PushConstants.PushFlags.enabled) {
                        UrlRouter.getInstance().openUrl(requireActivity(), scheme)
                    } else {
                        UIToast.show(
                            requireContext(),
                            "网络不稳定，请切换网络重试"
                        )
                    }
                }, 5000)
            }
        } else
            UrlRouter.getInstance().openUrl(requireActivity(), scheme)
    }

    /**
     * Shows a two-option delete menu under the tapped time. type is the section number (1 morning,
     * 2 afternoon, 3 night) and picks which adapter loses the row.
     */
    private fun showPopWindow(
        type: Int,
        position: Int,
        tvTime: AppCompatTextView,
        timeId: Long
    ) {
        if (customPopWindow == null) {
            val customPopWindow =
                CustomPopWindow.Builder(mActivity)
                    .setLayoutRes(R.layout.pop_work_delete)
                    .setBgDarkAlpha(0.9f)
                    .setOutsideTouchable(true)
                    .create()

            val contentView = customPopWindow.contentView
            // more_1 sends delete type 0 and more_2 sends type 1; each dismisses the popup after
            // the request starts.
            val tv_more_1 = contentView.findViewById<TextView>(R.id.more_1)
            val tv_more_2 = contentView.findViewById<TextView>(R.id.more_2)
            tv_more_1.setOnClickListener {
                deleteTimeData(type, position, timeId, 0)
                customPopWindow.dismiss()
            }
            tv_more_2.setOnClickListener {
                deleteTimeData(type, position, timeId, 1)
                customPopWindow.dismiss()
            }
            // The x offset lines up the popup's right edge with the anchor's. Example: a 300 px
            // popup on a 100 px anchor gets -200.
            customPopWindow.showAsDropDown(
                tvTime,
                -(customPopWindow.width - tvTime.width),
                0
            )
        } else {
            customPopWindow?.showAsDropDown(
                tvTime,
                -(customPopWindow!!.width - tvTime.width),
                0
            )
        }
    }

    /**
     * type 1 changes the appointment state and type 2 the receive state. Both values are always
     * sent, with the unchanged one taken from its field. Example: appointment 0, receive 1,
     * appointment switched on: sends 1 and 1.
     */
    private fun switchChangeData(type: Int, value: Int) {
        val task = ParsedTask<Any>(
            "/zendemex/Consultant/switchReceiveOrder",
            object : TypeToken<ResponseBean<Any>>() {}.type
        )
        if (type == 1) {
            task.addParams("appointmentStatus", value.toString())
            task.addParams("receiveStatus", mReceive.toString())
        } else {
            task.addParams("appointmentStatus", mAppointmentStatus.toString())
            task.addParams("receiveStatus", value.toString())
        }
        disposables.add(HttpTool.start(task, object : Response<Any> {
            override fun onFailure(code: Int, message: String?) {
                // The switch goes back to the last accepted value. Because the value equals the
                // field, the listener sends nothing again.
                if (type == 1) {
                    switch_appointment.isChecked = (mAppointmentStatus == 1)
                } else {
                    switch_receive.isChecked = (mReceive == 1)
                }
            }

            // The field changes only after the server accepts, so the guard in the listeners
            // compares against confirmed state.
            override fun onSuccess(`object`: Any?) {
                if (type == 1) {
                    mAppointmentStatus = value
                } else {
                    mReceive = value
                }
            }
        }))
    }

    /**
     * position indexes the row inside the section adapter chosen by type. deleteType comes from
     * the popup option.
     */
    private fun deleteTimeData(type: Int, position: Int, timeId: Long, deleteType: Int) {
        val task = ParsedTask<Any>(
            "/zendemex/Consultant/deleteServiceTime",
            object : TypeToken<ResponseBean<Any>>() {}.type
        )
        // doctorId is the value the drConsultInfoBean observer stored on the member.
        task.addParams(
            "doctorId",
            CurrentData.getDataStore().getMember().doctorId
        )
        task.addParams("timeId", timeId.toString())
        task.addParams("type", deleteType.toString())
        disposables.add(HttpTool.start(task, object : Response<Any> {
            override fun onFailure(code: Int, message: String?) {
                UIToast.show(mContext, message)
            }

            // The row is removed at once for feedback, then onRequestData reloads the profile,
            // status and calendar from the server.
            override fun onSuccess(`object`: Any?) {
                when (type) {
                    1 -> consultantAMAdapter.removeItem(position)
                    2 -> consultantPMAdapter.removeItem(position)
                    3 -> consultantNightAdapter.removeItem(position)
                }
                onRequestData(true)
            }
        }))
    }

    companion object {
        /**
         * Maps consult type codes 1 to 4 to their labels. Any other code yields an empty string.
         */
        fun getConsultTypeName(type: Int): String {
            return when (type) {
                1 -> "语音咨询"
                2 -> "视频咨询"
                3 -> "见面咨询"
                4 -> "聊天倾诉"
                else -> ""
            }
        }
    }
}
