/*
 * Shows one long-running consultation order. It reads an order id and status from a routed URL,
 * asks MyConsultDetailViewModel for the detail, and binds the bean into the layout whenever the
 * consultDetail LiveData fires. Binding fills header text, a collapsible description, the service
 * place, a pair of counts, a list of scheduled sub-orders, and a bottom action button placed over
 * the content root. That button may stay disabled behind a countdown until five minutes before the
 * start time, and for room entry it asks for runtime permissions before routing. Order-change and
 * EventBus events trigger a reload, which cancels any running countdown first.
 */
package com.zendemex.health.ui.home.consultation.detail

import android.Manifest
import android.os.Build
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import app.health.util.HealthLog
import app.health.util.PermissionUtils
import app.consult.route.ConsultRouter
import app.util2.UrlRouter
import app.util3.ScreenUtils2
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.CardButtonBean
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.MyConsultDetailBean
import com.zendemex.health.bean.SubOrderBean
import com.zendemex.health.bean.event.ConsultOrderChangeEvent
import com.zendemex.health.ui.home.consultation.vm.MyConsultDetailViewModel
import com.zendemex.health.ui.home.consultation.widget.ConsultBottomOperateView
import com.zendemex.health.ui.home.consultation.widget.ConsultLongServiceItemContentView
import com.zendemex.health.ui.home.consultation.widget.ConsultLongServiceItemTitleView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyLongConsultDetailActivity : IActivity() {
    /**
     * The content root is a FrameLayout, so views added here overlay the inflated layout; the
     * bottom action button is attached here rather than inside the layout.
     */
    private val mRootView: FrameLayout by lazy {
        findViewById(android.R.id.content)
    }

    override fun initLayout(): Int {
        return R.layout.activity_my_long_consult_detail
    }

    /**
     * These defaults hold until setUpData copies doctorId, contentId and serviceName from a loaded
     * bean; a blank or literal "null" service name keeps the previous value.
     */
    private var mDoctorId: Long = 1
    private var mServiceId: Long = 1
    private var mServiceName: String = ""
    /**
     * mViewModel is lateinit, so it must be assigned here before any observer or load uses it.
     */
    override fun initView() {
        mViewModel = ViewModelProvider(this)[MyConsultDetailViewModel::class.java]

        val originUrl = intent.getStringExtra("originUrl")
        // Both a missing extra and the literal text "null" mean no URL, and mOrderId and mStatus
        // stay null for the request.
        if (!originUrl.isNullOrEmpty() && originUrl != "null") {
            val params = UrlRouter.parseQuery(
                UrlRouter.getInstance().parseUrl(originUrl)
            )
            // The routing keys pageType and originUrl are dropped; of the rest only orderId and
            // status are kept and any other key is only logged. For example,
            // "?orderId=42&status=1&pageType=x" gives mOrderId "42" and mStatus "1".
            val data = params
                .filter {
                    it.key != "pageType"
                }.filter {
                    it.key != "originUrl"
                }
            data.forEach { entry ->
                HealthLog.error(
                    TAG,
                    "params key is ${entry.key}  value is ${entry.value}"
                )
                when(entry.key) {
                    "orderId" -> {
                        mOrderId = entry.value
                    }

                    "status" -> {
                        mStatus = entry.value
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConsultOrderChange(event: ConsultOrderChangeEvent) {
        // Only event type 0 triggers a refetch; other ConsultOrderChangeEvent types are ignored.
        if (event.type == 0) {
            loadData()
        }
    }

    private var mOrderId: String? = null
    private var mStatus: String? = null
    /**
     * Latest bean from consultDetail. setUpData, the bottom button click and the permission result
     * all read it, so a reload changes the data that later clicks use.
     */
    private var mMyConsultDetailBean: MyConsultDetailBean? = null
    override fun initViewModelAction() {
        mViewModel.loading.observe(this) {
            if (it) {
                showLoadingDialog()
            } else {
                dismissDialog()
            }
        }

        // Every emission rebinds the whole page, so setUpData has to cope with being run again on
        // the same views.
        mViewModel.consultDetail.observe(this) {
            mMyConsultDetailBean = it
            setUpData()
        }
    }

    private var mCountDownTimer: CountDownTimer? = null
    override fun loadData() {
        // Cancelling first stops an old timer from enabling the button from the previous bind
        // while the new request is in flight; the third argument is always the constant 1.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        mViewModel.getConsultDetail(
            mOrderId,
            mStatus,
            1,
        )
    }

    private fun setUpData() {
        // These four views are hidden on every bind and nothing here shows them again. String
        // fields that are empty or the literal "null" count as missing and leave the view's
        // current text unchanged.
        mMyConsultDetailBean?.let { it ->
            findViewById<AppCompatTextView>(R.id.tv_time).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_operate).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_long_time).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_state).visibility = View.GONE

            it.doctorId?.let {
                mDoctorId = it.toLong()
            }

            it.serviceName?.let { serviceName ->
                if (serviceName.isNotEmpty() && serviceName != "null") {
                    mServiceName = serviceName
                }
            }
            it.contentId?.let {
                mServiceId = it.toLong()
            }

            it.content?.let { desc ->
                if (desc.isNotEmpty() && desc != "null") {
                    findViewById<AppCompatTextView>(R.id.tv_desc).text = desc
                }
            }

            //图片
            it.covers?.let { coversList ->
                if (coversList.isNotEmpty()) {
                    val firstCover = coversList[0]
                    firstCover.image?.let { image ->
                        if (image.isNotEmpty() && image != "null")
                            findViewById<SimpleDraweeView>(R.id.iv_head).setImageURI(image)
                    }
                }
            }
            //昵称
            it.nickName?.let { nickName ->
                if (nickName.isNotEmpty() && nickName != "null")
                    findViewById<AppCompatTextView>(R.id.tv_name).text = nickName
            }

            //服务名称
            it.serviceName?.let { serviceName ->
                if (serviceName.isNotEmpty() && serviceName != "null") {
                    findViewById<AppCompatTextView>(R.id.tv_service_type).text = serviceName
                }
            }

            //服务描述
            it.consultContent?.let { desc ->
                if (desc.isNotEmpty() && desc != "null") {
                    findViewById<FrameLayout>(R.id.fl_more).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tv_service_desc).text = desc
                    findViewById<AppCompatTextView>(R.id.tv_service_desc).maxLines = 1000
                }
            }

            var mTvHeight: Int = 0
            // isExpand is shared with the listener below and makes the height check run only once
            // per bind.
            var isExpand = false

            // Waits for the first layout in which the description has a measured height, then
            // unregisters itself. Text taller than 88dp is clipped to 4 lines and the "more" bar
            // shown; otherwise the bar stays hidden. For example, 300 px of text on a screen where
            // 88dp is 264 px gets collapsed.
            var listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    mTvHeight =
                        findViewById<AppCompatTextView>(R.id.tv_service_desc).measuredHeight
                    if (mTvHeight > 0) {
                        if (!isExpand) {
                            isExpand = true
                            findViewById<AppCompatTextView>(R.id.tv_service_desc).viewTreeObserver.removeOnGlobalLayoutListener(
                                this
                            )
                            if (mTvHeight > ScreenUtils2.dp2px(88f)) {
                                findViewById<FrameLayout>(R.id.fl_more).visibility = View.VISIBLE
                                findViewById<AppCompatTextView>(R.id.tv_service_desc).maxLines = 4
                            } else {
                                findViewById<FrameLayout>(R.id.fl_more).visibility = View.GONE
                            }
                        }
                    }
                }
            }

            findViewById<AppCompatTextView>(R.id.tv_service_desc).viewTreeObserver.addOnGlobalLayoutListener(
                listener
            )

            // tv_more and tv_close switch between the full text (1000 lines) and the 4-line clip,
            // swapping which control is visible.
            findViewById<AppCompatTextView>(R.id.tv_more).setOnClickListener {
                findViewById<FrameLayout>(R.id.fl_more).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_service_desc).maxLines = 1000
                findViewById<AppCompatTextView>(R.id.tv_close).visibility = View.VISIBLE
            }

            findViewById<AppCompatTextView>(R.id.tv_close).setOnClickListener {
                findViewById<FrameLayout>(R.id.fl_more).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tv_service_desc).maxLines = 4
                findViewById<AppCompatTextView>(R.id.tv_close).visibility = View.GONE
            }


            //服务地址
            it.serviceType?.let { type ->
                if (type.isNotEmpty() && type != "null") {
                    if (type == "offline") {
                        it.addressInfo?.let { place ->
                            if (place.isNotEmpty() && place != "null") {
                                findViewById<AppCompatTextView>(R.id.tv_service_place).text = place
                            }
                        }
                        findViewById<LinearLayout>(R.id.ll_service_place).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_service_place).visibility = View.GONE
                    }
                }
            }

            // This covers the null, empty and "null" cases that the let block above skips, so the
            // row is hidden whenever serviceType carries no value.
            if (it.serviceType.isNullOrEmpty() || it.serviceType == "null") {
                findViewById<LinearLayout>(R.id.ll_service_place).visibility = View.GONE
            }

            // Both counts must be present. The first goes to tv_time_start and the second to
            // tv_time_end, e.g. 3 and 10.
            it.lastLongServiceCount?.let { start ->
                it.longServiceCount?.let { count ->
                    setTime(start.toInt(), count.toInt())
                }
            }

            // Order matters: addOtherOrder may call addOperateView again, and that later call
            // replaces the button built from buttonVoList.
            addOperateView(it.buttonVoList)
            addOtherOrder(it.subOrderList)
        }
    }

    private fun addOtherOrder(subOrderList: List<SubOrderBean>?) {
        // ll_container is rebuilt from scratch on each bind. Sub-orders with an appointment time
        // get a title plus one row each, in list order. Those without a time are not listed, but
        // the first of them may become the target of the bottom button.
        findViewById<LinearLayout>(R.id.ll_container).removeAllViews()
        subOrderList?.let {
            if (it.isNotEmpty()) {
                val dataList = it.filter {
                    !it.appointmentTime.isNullOrEmpty()
                }

                val selfList = it.filter {
                    it.appointmentTime.isNullOrEmpty()
                }

                var isNeedAddHostService = false

                if (dataList.isNotEmpty()) {
                    //有预约时间的子订单
                    val title = ConsultLongServiceItemTitleView(this)

                    findViewById<LinearLayout>(R.id.ll_container).addView(title)

                    // Rows are numbered from 1, and the first row hides its top divider.
                    dataList.forEachIndexed { index, subOrderBean ->
                        val selfIndex = (index + 1)
                        val longServiceItem = ConsultLongServiceItemContentView(this)
                        val layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )

                        longServiceItem.setTime(subOrderBean.appointmentTime)
                            .setCount(selfIndex)
                            .setStatus(subOrderBean.orderStatusName)
                            .hideTopLine(index == 0)
                            .addLookAction {
                                // A null orderStatus becomes "" and the row's click does nothing;
                                // otherwise the click routes to this same detail screen for that
                                // sub-order.
                                val status = subOrderBean.orderStatus?.toString() ?: ""
                                if (status.isNotEmpty() && status != "null")
                                    ConsultRouter.openUrl(
                                        this,
                                        "zdhealth://my/consult/detail?orderId=${subOrderBean.consultOrderId}&status=${status}"
                                    )
                            }

                        findViewById<LinearLayout>(R.id.ll_container).addView(
                            longServiceItem,
                            layoutParams
                        )

                        // Inside forEachIndexed, it still means the whole subOrderList. The flag
                        // is set when the last scheduled entry is not the last sub-order overall
                        // and has status 2 or 3. Example: [A with a time and status 3, B without a
                        // time] gives index 0 == dataList.size - 1 and 0 != it.size - 1 == 1, so
                        // the flag is set.
                        if (index == dataList.size - 1 && index != (it.size - 1) && subOrderBean.orderStatus != null) {
                            if (subOrderBean.orderStatus == 2 || subOrderBean.orderStatus == 3) {
                                isNeedAddHostService = true
                            }
                        }
                    }

                    // The button targets the first unscheduled sub-order; a null orderStatus puts
                    // an empty status parameter in the link.
                    if (isNeedAddHostService && selfList.isNotEmpty()) {
                        val buttons = ArrayList<CardButtonBean>()
                        val status = selfList[0].orderStatus?.toString() ?: ""
                        buttons.add(
                            CardButtonBean(
                                "立即预约",
                                null,
                                "zdhealth://my/consult/detail?orderId=${selfList[0].consultOrderId}&status=${status}"
                            )
                        )
                        addOperateView(buttons)
                    }
                }
            }
        }
    }

    /**
     * The single bottom button currently attached to mRootView, or null before one is added.
     */
    private var mOperateView: ConsultBottomOperateView? = null

    private fun addOperateView(data: List<CardButtonBean>?) {
        // Null or empty data returns before the old button is removed, so the previous button
        // stays. The old button is removed only if it is still attached to mRootView. Only data[0]
        // is used, and a blank text returns after the removal, which leaves no button.
        if (data.isNullOrEmpty()) {
            return
        }
        if (mOperateView != null) {
            val parent = mOperateView!!.parent
            if (parent == mRootView) {
                mRootView.removeView(mOperateView)
                mOperateView = null
            }
        }
        val cardButtonBean = data[0]
        val text = cardButtonBean.text
        if (text.isNullOrEmpty()) {
            return
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; Gravity.BOTTOM pins the button to the
        // bottom of the content frame.
        val params = FrameLayout.LayoutParams(-1, -2)
        params.gravity = Gravity.BOTTOM
        mOperateView = ConsultBottomOperateView(this).setExtraAction(false, {})
            .setOperateAction(text, true) {
            // If parseUrl returns null, the click does nothing. Only the order_into_room path goes
            // through permission checks; every other scheme is routed directly.
            val parseUrl = UrlRouter.getInstance().parseUrl(cardButtonBean.scheme)
            if (parseUrl != null) {
                if (parseUrl.path == "/consult/order_into_room") {
                    mMyConsultDetailBean?.let {
                        var arrayOf: Array<String>? = null
                        // serviceTypeValue 1 needs audio and storage, and 2 adds camera. Any other
                        // value needs nothing and routes at once. A null bean makes the click do
                        // nothing.
                        if (it.serviceTypeValue == 1) {
                            arrayOf = arrayOf(
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        } else if (it.serviceTypeValue == 2) {
                            arrayOf = arrayOf(
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        }
                        if (arrayOf == null || arrayOf.isEmpty()) {
                            ConsultRouter.openUrl(this, cardButtonBean.scheme)
                        } else if (Build.VERSION.SDK_INT >= 23) {
                            if (PermissionUtils.hasDeniedPermission(this, arrayOf)) {
                                mAfterPermissionScheme = cardButtonBean.scheme
                                requestPermissions(
                                    arrayOf as Array<String>,
                                    REQUEST_PERMISSION
                                )
                            } else {
                                ConsultRouter.openUrl(this, cardButtonBean.scheme)
                            }
                        } else {
                            ConsultRouter.openUrl(this, cardButtonBean.scheme)
                        }
                    }
                } else {
                    ConsultRouter.openUrl(this, cardButtonBean.scheme)
                }
            }
        }
        // These two labels get the alternate background and color_b582ff text; every other label
        // uses the selector background with white text.
        if (text == "再次购买" || text == "待评价") {
            mOperateView!!.setOperateBackground(R.drawable.shape_bg_consult_detail_btn_again)
            mOperateView!!.setTextColor(R.color.color_b582ff)
        } else {
            mOperateView!!.setOperateBackground(R.drawable.select_bg_consult_detail_btn)
            mOperateView!!.setTextColor(R.color.white)
        }
        mRootView.addView(mOperateView, params)

        mMyConsultDetailBean?.let {
            // Status 1 (with a non-null orderStatus) or the status name "待咨询" disables the button
            // and lets startCountDown decide when to enable it. startTime must parse as epoch
            // milliseconds because it is compared with System.currentTimeMillis.
            if (it.orderStatus != null && (it.orderStatus == 1 || it.orderStatusName == "待咨询")) {
                Log.d("mylog", "长程咨询启动倒计时")
                mOperateView?.setEnable(false)
                startCountDown(it.startTime?.toLongOrNull())
            }
        }
    }

    private fun setTime(current: Int, count: Int) {
        findViewById<AppCompatTextView>(R.id.tv_time_start).text = current.toString()
        findViewById<AppCompatTextView>(R.id.tv_time_end).text = count.toString()
    }

    /**
     * Scheme saved when permissions are requested; onRequestPermissionsResult routes to it if they
     * are granted.
     */
    private var mAfterPermissionScheme: String? = null

    //距开始不足5分钟时启用按钮
    private fun enableStartBtn(time: Long) {
        // time is the remaining milliseconds passed by onTick. Cancelling after enabling stops
        // further ticks: with 299000 ms left the button is enabled and the timer stops.
        if (time <= 300000) {
            mOperateView?.setEnable(true)
            mCountDownTimer?.cancel()
        }
    }

    private fun startCountDown(time: Long?) {
        // Any previous timer is cancelled first so that only one runs. A null or zero start, or a
        // start at most 300000 ms away (past starts included), enables the button at once.
        // Otherwise a one-second timer counts toward the start. For a start 10 minutes ahead, it
        // runs for 600000 ms and enables the button after about 5 minutes.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        if (time == null || time == 0L) {
            mOperateView?.setEnable(true)
            return
        }
        if (time - System.currentTimeMillis() <= 300000) {
            mOperateView?.setEnable(true)
            return
        }
        mCountDownTimer =
            object : CountDownTimer(time - System.currentTimeMillis(), 1000) {
                override fun onTick(time: Long) {
                    enableStartBtn(time)
                }

                override fun onFinish() {

                }
            }
        mCountDownTimer!!.start()
    }

    override fun onDestroy() {
        // Cancelling here stops ticks from reaching mOperateView after the screen is destroyed.
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The individual grant results are not read. The permission set is rebuilt from the
        // current bean and checked again, and routing happens only if none is still denied;
        // otherwise a toast is shown. An empty grantResults, as when the request is interrupted,
        // does nothing.
        if (requestCode == REQUEST_PERMISSION && grantResults.isNotEmpty()) {
            mMyConsultDetailBean?.let {
                var arrayOf: Array<String>? = null
                if (it.serviceTypeValue == 1) {
                    arrayOf = arrayOf(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                } else if (it.serviceTypeValue == 2) {
                    arrayOf = arrayOf(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }
                if (arrayOf == null || arrayOf.isEmpty()) {
                    ConsultRouter.openUrl(this, mAfterPermissionScheme)
                } else if (PermissionUtils.hasDeniedPermission(this, arrayOf)) {
                    ToastUtils.show(this, "缺少必要权限")
                } else {
                    ConsultRouter.openUrl(this, mAfterPermissionScheme)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        // Event type 10014 reloads the detail; other types are ignored.
        if (eventBusBean.type == 10014) {
            loadData()
        }
    }

    override fun onRequestData() {}

    /**
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mViewModel: MyConsultDetailViewModel

    /**
     * REQUEST_PERMISSION tags the permission request so that onRequestPermissionsResult can match
     * the reply.
     */
    companion object {
        //授权
        const val REQUEST_PERMISSION = 2011
    }
}
