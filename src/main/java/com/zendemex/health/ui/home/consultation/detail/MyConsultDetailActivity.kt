/*
 * Shows one consultation order's detail. initView takes orderId and status from the query of the
 * "originUrl" extra, and loadData passes them to the view model. The consultDetail observer stores
 * the result in detailBean and rebinds the screen from it. Binding fills the text fields and shows
 * a change-time button that leads through several dialogs. It also places one bottom action button
 * built from the first server-supplied button. For statuses 1 and 9, a one-second CountDownTimer
 * counts down to startTime, shows the remaining time and enables the button. Opening an in-room
 * URL first checks permissions, and afterPermissionScheme carries the URL across the system
 * permission request.
 */
package com.zendemex.health.ui.home.consultation.detail

import android.Manifest
import android.os.Build
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.CardButtonBean
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.MyConsultDetailBean
import com.zendemex.health.bean.event.ConsultOrderChangeEvent
import com.zendemex.health.ui.home.consultation.vm.MyConsultDetailViewModel
import com.zendemex.health.ui.home.consultation.widget.ConsultBottomOperateView
import app.dialog.NoticeDialog
import app.dialog.ConsultServiceModifyDialog
import app.dialog.SimpleAlertDialog
import dialog.helper.DialogHelper
import app.util2.UrlRouter
import app.consult.route.ConsultRouter
import app.health.util.HealthLog
import app.health.util.PermissionUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyConsultDetailActivity : IActivity() {

    /**
     * The window's content frame. The bottom operate view is added to it and removed from it
     * directly, so it overlays the inflated layout at the bottom edge.
     */
    private val rootView by lazy { findViewById<FrameLayout>(android.R.id.content) }
    private var orderId: String? = null
    private var status: String? = null
    /**
     * doctorId and contentId start at 1. Binding overwrites them only when the bean's strings
     * parse as Long, so a non-numeric value keeps the previous number.
     */
    private var doctorId = 1L
    private var contentId = 1L
    private var serviceName = ""//服务名
    /**
     * Copied from the bean on each bind. addOperateView reads it to hide the button for status 1
     * orders that have no appointment time.
     */
    private var orderStatus = 3 //订单状态
    /**
     * At most one timer exists at a time. loadData cancels it and clears it, so addLeftTime builds
     * a fresh one from the refreshed startTime.
     */
    private var countDownTimer: CountDownTimer? = null

    private var detailBean: MyConsultDetailBean? = null
    /**
     * Each dialog is created on first use and then re-shown as the same instance. onDestroy
     * dismisses any that are showing.
     */
    private var consultModifyRefuseDialog: NoticeDialog? = null
    private var consultServiceModifyDialog: ConsultServiceModifyDialog? = null
    private var simpleAlertDialog: SimpleAlertDialog? = null
    private var operateView: ConsultBottomOperateView? = null

    private lateinit var viewModel: MyConsultDetailViewModel
    override fun initLayout(): Int {
        return R.layout.activity_my_consult_detail
    }

    /**
     * The button scheme saved while a permission request is pending. onRequestPermissionsResult
     * opens it after re-checking the permissions.
     */
    private var afterPermissionScheme: String? = null

    override fun initView() {
        viewModel = ViewModelProvider(this)[MyConsultDetailViewModel::class.java]
        val originUrl = intent.getStringExtra("originUrl")
        // isValid also rejects the literal string "null", so an absent or placeholder URL leaves
        // orderId and status null.
        if (isValid(originUrl)) {
            val params: Map<String, String> = UrlRouter.parseQuery(UrlRouter.getInstance().parseUrl(originUrl))
            // Every remaining query pair is logged, but only "orderId" and "status" are stored.
            // All other keys fall through the when.
            val modifyParams = params.filterNot { (key, _) -> "pageType" == key }
            val finalParams = modifyParams.filterNot { (key, _) -> "originUrl" == key }
            for ((key, value) in finalParams) {
                HealthLog.error(TAG, "params key is $key  value is $value")
                when (key) {
                    "orderId" -> {
                        orderId = value
                    }
                    "status" -> status = value
                }
            }
        }
    }

    /**
     * The timer is cancelled before super.onDestroy. This stops onTick from touching the views of
     * a destroyed activity a second later.
     */
    override fun onDestroy() {
        if (consultModifyRefuseDialog?.isShowing == true) {
            consultModifyRefuseDialog?.dismiss()
        }
        consultModifyRefuseDialog = null
        if (consultServiceModifyDialog?.isShowing == true) {
            consultServiceModifyDialog?.dismiss()
        }
        consultServiceModifyDialog = null
        if (simpleAlertDialog?.isShowing == true) {
            simpleAlertDialog?.dismiss()
        }
        simpleAlertDialog = null
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    override fun onRequestData() {}

    /**
     * Runs on the main thread. An event of type 10014 triggers a full reload, which also resets
     * the countdown. All other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        if (eventBusBean.type == 10014) {
            loadData()
        }
    }

    /**
     * grantResults are not inspected. The required set is rebuilt from serviceTypeValue: 1 needs
     * audio and storage, 2 adds the camera, and any other value needs nothing and opens the URL
     * directly. An empty grantResults, as with a cancelled request, does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.isNotEmpty()) {
            detailBean?.let {
                var permissionsArray: Array<String>? = null
                if (it.serviceTypeValue == 1) {
                    permissionsArray = arrayOf(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                } else if (it.serviceTypeValue == 2) {
                    permissionsArray = arrayOf(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
                if (permissionsArray == null || permissionsArray.isEmpty()) {
                    ConsultRouter.instance.openUrl(this, afterPermissionScheme)
                } else {
                    val hasPermission = PermissionUtils.hasPermissions(this, permissionsArray)
                    // The URL opens only if every permission in the set is now held. Otherwise
                    // only a toast is shown.
                    if (!hasPermission) {
                        ToastUtils.show(this, "缺少必要权限")
                    } else {
                        ConsultRouter.instance.openUrl(this, afterPermissionScheme)
                    }

                }
            }

        }
    }

    override fun initViewModelAction() {
        viewModel.loading.observe(this, Observer {
            if (it) showSimpleLoading() else dismissSimpleLoading()
        })

        //修改时间返回的数据
        viewModel.resetTime.observe(this, Observer {
            if (it) {
                loadData()
                EventBus.getDefault().post(ConsultOrderChangeEvent(0))
            }
        })

        viewModel.consultDetail.observe(this, Observer {
            detailBean = it
            bindDetailInfo()
        })
    }

    override fun loadData() {
        // Without this step, addLeftTime would find the old timer non-null and restart it with its
        // stale duration.
        countDownTimer?.cancel()//每次重新加载时都将定时器取消
        countDownTimer = null
        viewModel.getConsultDetail(orderId, status, 0)
    }


    /**
     * Text fields whose bean value is invalid keep whatever an earlier bind wrote. Only the
     * service time falls back, to "待定".
     */
    private fun bindDetailInfo() {
        val bean = detailBean ?: return
        findViewById<TextView>(R.id.tv_time).visibility = View.GONE//默认不显示
        findViewById<FrameLayout>(R.id.fl_operate).visibility = View.GONE //默认不显示
        findViewById<LinearLayout>(R.id.ll_long_time).visibility = View.GONE

        bean.covers?.let {
            if (it.isNotEmpty()) {
                // Only the first cover image is used.
                val coverUrl = it[0].image//封面
                if (isValid(coverUrl)) {
                    findViewById<SimpleDraweeView>(R.id.iv_head).setImageURI(coverUrl)
                }
            }
        }
        if (isValid(bean.nickName)) {
            findViewById<TextView>(R.id.tv_name).text = bean.nickName
        }
        if (isValid(bean.appointmentTime)) {
            findViewById<TextView>(R.id.tv_service_time).text = bean.appointmentTime//预约时间
        } else {
            findViewById<TextView>(R.id.tv_service_time).text = "待定"//预约时间
        }
        if (isValid(bean.content)) {
            findViewById<TextView>(R.id.tv_desc).text = bean.content//介绍
        }
        if (isValid(bean.consultContent)) {
            findViewById<TextView>(R.id.tv_service_desc).text = bean.consultContent
        }
        if (isValid(bean.serviceName)) {
            serviceName = bean.serviceName!!
            findViewById<TextView>(R.id.tv_service_type).text = bean.serviceName//服务类型
        }
        // These parsed ids feed the service edit dialog the first time that dialog is created.
        bean.contentId?.toLongOrNull()?.let { contentId = it }
        bean.doctorId?.toLongOrNull()?.let { doctorId = it }

        if (isValid(bean.serviceType)) {
            //服务地点 如果是线下的 才显示
            if (bean.serviceType == "offline") {
                if (isValid(bean.addressInfo)) {
                    findViewById<TextView>(R.id.tv_service_place).text = bean.addressInfo//服务地点
                }
                findViewById<LinearLayout>(R.id.ll_service_place).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_service_place).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_service_place).visibility = View.GONE
        }

        //设置状态
        bean.orderStatus?.let { status ->
            val color = if (bean.orderStatus == 0 || bean.orderStatus == 1 || bean.orderStatus == 9) {
                R.color.color_ff4444
            } else {
                R.color.color_999999
            }
            // Statuses 0, 1 and 9 use color_ff4444, and every other status uses color_999999.
            findViewById<AppCompatTextView>(R.id.tv_state).setTextColor(ResourcesCompat.getColor(resources, color, null))
            findViewById<TextView>(R.id.tv_state).text = bean.orderStatusName
            orderStatus = status
            //修改时间逻辑 如果未修改过 则显示 已经修改过则不显示
            if (status == 1 || status == 8 || status == 9) {
                // hasReset 0 shows the clickable button. Any other value shows tv_change_time in
                // its place.
                if (bean.hasReset == 0) {
                    findViewById<AppCompatButton>(R.id.btn_change_time).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_change_time).visibility = View.GONE
                    findViewById<AppCompatButton>(R.id.btn_change_time).setOnClickListener { checkStartTime() }
                } else {
                    findViewById<AppCompatButton>(R.id.btn_change_time).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_change_time).visibility = View.VISIBLE
                }
            } else {
                findViewById<AppCompatButton>(R.id.btn_change_time).visibility = View.GONE
                findViewById<TextView>(R.id.tv_change_time).visibility = View.GONE
            }
        }
        //展示底部操作按钮
        addOperateView(bean.buttonVoList)
    }

    /**
     * startTime is an absolute time in epoch milliseconds. If it is null, 0, or more than
     * 7,200,000 ms (2 h) ahead, the notice dialog opens and leads on to the service edit dialog.
     * Otherwise the single-action dialog shows, and it only dismisses. Example: a start 3 h ahead
     * gives 10,800,000 > 7,200,000, so the notice dialog opens.
     */
    private fun checkStartTime() {
        val bean = detailBean ?: return
        val start = bean.startTime?.toLong()
        if (start == null) {
            showConsultModifyRefuseDialog()
            return
        }
        if (start == 0L) {
            showConsultModifyRefuseDialog()
        } else {
            if (start - System.currentTimeMillis() > 2 * 60 * 60 * 1000) {
                showConsultModifyRefuseDialog()
            } else {
                showConfirmModifyDialog()
            }
        }
    }

    private fun showConsultModifyRefuseDialog() {
        if (null == consultModifyRefuseDialog) {
            // The notice dialog's action opens the service edit dialog, then closes itself.
            consultModifyRefuseDialog = DialogHelper.showNoticeDialog(this, {
                showServiceModifyDialog()
                consultModifyRefuseDialog!!.dismiss()
            })
        } else {
            consultModifyRefuseDialog?.show()
        }
    }

    private fun showConfirmModifyDialog() {
        if (null == simpleAlertDialog) {
            simpleAlertDialog = DialogHelper.showSingleActionDialog(this) {
                simpleAlertDialog!!.dismiss()
            }
        } else {
            simpleAlertDialog?.show()
        }
    }

    private fun showServiceModifyDialog() {
        if (null == consultServiceModifyDialog) {
            // The dialog keeps the doctorId, contentId and serviceName that were current when it
            // was first created. Its callback value goes to resetMyConsultTime, and the outcome
            // arrives through the resetTime observer.
            consultServiceModifyDialog = DialogHelper.showConsultServiceEditDialog(this, doctorId, contentId, serviceName, {
                showLoadingDialog()
                viewModel.resetMyConsultTime(orderId, status, it)
                consultServiceModifyDialog!!.dismiss()
            })
        } else {
            consultServiceModifyDialog?.show()
        }

    }

    /**
     * time is an epoch-millisecond start time, and null does nothing. A zero time on a status 9
     * order also does nothing.
     */
    private fun addLeftTime(time: Long?) {
        time ?: return
        if (time == 0L && detailBean!!.orderStatus == 9) {
            return
        }
        //时间无效或即将开始 则不开始倒计时
        if (time < 1000 || time - System.currentTimeMillis() <= 1000) {
            // A time below 1000, or a start within one second, enables the button at once, because
            // 1000 is under the 5-minute threshold. No countdown runs in that case.
            enableOperateBtn(1000)
            return
        }
        if (countDownTimer == null) {
            // The timer runs for the remaining milliseconds and ticks every second. Example: a
            // start 20 minutes ahead ticks from 1,200,000. The label appears once 900,000 or less
            // remains, and the button is enabled once 300,000 or less remains.
            countDownTimer = object : CountDownTimer(time - System.currentTimeMillis(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    enableOperateBtn(millisUntilFinished)
                    showTimeView(millisUntilFinished)
                    // The label text is set on every tick, even while the label is still hidden.
                    findViewById<AppCompatTextView>(R.id.tv_time_left)?.text = timeToString(millisUntilFinished / 1000)
                }

                override fun onFinish() {
                    findViewById<AppCompatTextView>(R.id.tv_time_left)?.text = "已开始"
                }
            }
        }
        countDownTimer?.start()
    }


    private fun enableOperateBtn(time: Long) {
        // The threshold is 300,000 ms (5 minutes). This method only enables the button and never
        // disables it.
        if (time <= 5 * 60 * 1000) {
            operateView?.setEnable(true)
        }
    }

    private fun showTimeView(time: Long) {
        // The threshold is 900,000 ms (15 minutes). Larger values leave the label's visibility
        // unchanged.
        val max = 15 * 60 * 1000
        if (time > max) {
            return
        }
        findViewById<AppCompatTextView>(R.id.tv_time_left)?.let {
            if (it.visibility != View.VISIBLE) {
                it.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Example: 125 seconds becomes "剩下2分5秒".
     */
    private fun timeToString(second: Long) = "剩下" + second / 60 + "分" + second % 60 + "秒"


    private fun addOperateView(buttonBeans: List<CardButtonBean>?) {
        // An empty or null list returns before the old view is removed, so a button from an
        // earlier bind stays on screen.
        if (buttonBeans.isNullOrEmpty()) return
        val view = operateView
        if (view != null && view.parent == rootView) {
            rootView.removeView(view)
            operateView = null
        }
        //订单状态为1 且当前没有预约时间 则不显示按钮
        if (orderStatus == 1 && detailBean!!.appointmentTime.isNullOrEmpty()) return
        //显示第一个按钮
        val button = buttonBeans[0]
        // Only the first server button is shown. A blank text shows no button, but the previous
        // one has already been removed.
        val buttonText = button.text

        if (buttonText.isNullOrEmpty()) {
            return
        }

        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.BOTTOM
        val operateBottomView = ConsultBottomOperateView(this).setExtraAction(false) {}
        val newView = operateBottomView.setOperateAction(buttonText, true) {
            // Buttons labelled for time changes skip the URL and open the notice dialog path. A
            // scheme that fails to parse makes the click do nothing.
            if (buttonText == "修改时间" || buttonText == "修改时段") {
                showConsultModifyRefuseDialog()
            } else {
                val url = UrlRouter.getInstance().parseUrl(button.scheme)
                if (url != null) {
                    // Only the room-entry path needs a permission check. Any other path opens
                    // straight away.
                    if (url.path == "/consult/order_into_room") {
                        detailBean?.let {
                            var permissions: Array<String>? = null
                            if (it.serviceTypeValue == 1) {
                                permissions = arrayOf(
                                        Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            } else if (it.serviceTypeValue == 2) {
                                permissions = arrayOf(
                                        Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            }
                            if (permissions == null || permissions.isEmpty()) {
                                ConsultRouter.instance.openUrl(this, button.scheme)
                            } else {
                                // Below Android M, permissions are granted at install, so the URL
                                // opens without a runtime request.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    val hasPermission = PermissionUtils.hasPermissions(this, permissions)
                                    if (!hasPermission) {
                                        afterPermissionScheme = button.scheme
                                        requestPermissions(permissions, PERMISSION_REQUEST_CODE)
                                    } else {
                                        ConsultRouter.instance.openUrl(this, button.scheme)
                                    }
                                } else {
                                    ConsultRouter.instance.openUrl(this, button.scheme)
                                }
                            }
                        }
                    } else {
                        ConsultRouter.instance.openUrl(this, button.scheme)
                    }
                }
            }
        }
        operateView = newView
        // The text chooses the style: the repurchase and rating labels get the outlined purple
        // look, and every other label gets white text on the selector background.
        if (buttonText == "再次购买" || buttonText == "待评价") {
            newView.setOperateBackground(R.drawable.shape_bg_consult_detail_btn_again)
            newView.setTextColor(R.color.color_b582ff)
        } else {
            newView.setOperateBackground(R.drawable.select_bg_consult_detail_btn)
            newView.setTextColor(R.color.white)
        }


        rootView.addView(newView, params)
        // Status 8 shows a disabled button, and nothing enables it later.
        detailBean?.let { bean ->
            bean.orderStatus?.let {
                if (it == 8) {
                    newView.setEnable(false)
                }
            }
        }
        detailBean?.let { bean ->
            if (bean.orderStatus == null) return
            // Statuses 1 and 9 start disabled. addLeftTime's countdown, or its immediate-start
            // path, enables them again.
            if (bean.orderStatus == 1 || bean.orderStatus == 9) {
                newView.setEnable(false)
                addLeftTime(bean.startTime?.toLong())
            }

        }
    }

    /**
     * The literal text "null" is treated the same as a missing value.
     */
    private fun isValid(source: String?): Boolean = !source.isNullOrEmpty() && source != "null"

    companion object {
        /**
         * This code ties the request made in addOperateView to its handling in
         * onRequestPermissionsResult.
         */
        const val PERMISSION_REQUEST_CODE = 2011
    }
}
