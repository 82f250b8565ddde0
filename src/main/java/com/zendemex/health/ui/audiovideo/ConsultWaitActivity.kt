package com.zendemex.health.ui.audiovideo

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.gson.GsonUtil
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.zendemex.base.BaseApplication
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.ConsultWaitEntity
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.ImCustomBean
import com.zendemex.health.bean.User
import com.zendemex.health.bean.event.CloseWaitEvent
import com.zendemex.health.im.PacketResponseBean
import com.zendemex.health.ui.base.BaseMainActivity
import com.zendemex.health.widget.UserHeadWidget
import com.zendemex.im.entity.ChatCommentBean
import com.zendemex.im.entity.MessageExtBean
import com.zendemex.base.comm.LiveDataBus
import app.model.Item
import app.common.AppConstants
import app.http.task.ParsedTask
import app.health.util.AppDirectories
import app.health.util.HealthLog
import app.health.util.PermissionUtils
import app.health.util.StringUtils
import app.dialog.SimpleAlertDialog
import dialog.helper.DialogHelper
import app.im.socket.SocketClientHolder
import app.im.socket.StringCallback
import app.util2.ActivityTaskManager
import app.util2.CountdownTimer
import app.util2.TimeUtil
import app.util2.VideoLogUtils
import app.web.bridge.call.CallStateCallback
import app.web.bridge.call.PhoneCallListener
import app.core.im.util.SendMessageHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

class ConsultWaitActivity : IActivity(),Observer<Item> {
    private var timer: CountdownTimer? = null
    //为1时需要上报订单状态
    private var reportState = 0
    private var isUpReport = false
    private var mLeftUser: User? = null
    private var targetUser : User? = null
    //预约单id
    private var orderId : String? = null
    //医生和用户的id
    private var targetId : String? = null
    //倒计时是否已结束
    private var startDown = false
    //目标用户是否在线
    private var targetOnLine = false
    // 剩余服务时长
    private var surplusDuration: Long = 0
    //服务类型0:视频,1:语音
    private var serviceType = 0
    private var elapsedSeconds:Long = 0
    private var sendMessageHelper: SendMessageHelper = SendMessageHelper.getInstance()
    private var mAlertDialog: SimpleAlertDialog? = null
    private var mChatCommentBean: ChatCommentBean? = null
    private var lastTime : Long = 0
    //0:用户，1:医生
    private var roleType = 0
    private var mTelephonyManager: TelephonyManager? = null
    private var phoneStateListener: PhoneCallListener? = null
    private var mObserver : MyObserver? = null
    /** 视频  的动态权限  */
    private val mPermissions = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** 语音的动态权限  */
    private val mVoicePermissions = arrayOf(Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
    //是否已申请权限
    private var ifAllowEnter = false
    private var isRetry = false

    private lateinit var mViewModel : VideoVoiceViewModel

    //操作标识
    private var operation: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_consultwait_layout
    }

    override fun initPresenter() {
        super.initPresenter()
    }

    override fun onLoadExtra() {
        if (mObserver == null) {
            mObserver = MyObserver()
        }
        mViewModel.consultWaitBean.observe(this, mObserver!!)
    }

    override fun onSetListener() {
        super.onSetListener()
        LiveDataBus.getInstance().with(ConsultWaitActivity::class.java.name, Item::class.java).observe(this, this)
    }

    override fun onInitDelayed() {
        if (orderId.isNullOrEmpty()) {
            //不走后面流程
            finishPage()
            return
        }
        isRetry = true
        mViewModel.getUserListByOrderId(orderId!!)
    }

    override fun onRequestData() {}

    /**
     * 判断是否应该进入房间
     */
    private fun checkTimeOrOnLine(){
        if(mLeftUser != null && targetOnLine && startDown && roleType!= 0){
            HealthLog.error("somao--", "")

            sendOperationMessage("through")
        }
    }

    override fun onDestroy() {
        SocketClientHolder.getInstance().client?.removeListener(ConsultWaitActivity::class.java.simpleName)
        mAlertDialog?.dismiss()
        mAlertDialog = null
        mTelephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        super.onDestroy()
        timer?.cancel()
    }


    override fun onInitData(): Boolean {
        orderId = getIntentExtra("orderId", "")
        roleType = UserDefaults.getInstance().getValue("roletype", 0)
        return !StringUtils.isEmpty(orderId)
    }

    override fun onInitView() {
        super.onInitView()
        if(!orderId.isNullOrEmpty() && "null" != orderId){
            VideoLogUtils.saveToLocal(orderId!!, TimeUtil.formatTime(System.currentTimeMillis(), 13) + "" + orderId!!)

            if (!PermissionUtils.lacksPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                mTelephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                if (mTelephonyManager != null) {
                    phoneStateListener =
                        PhoneCallListener(this, orderId, object : CallStateCallback {
                            override fun onCallStateChanged(state: Int) {
                                if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                                    sendOperationMessage("unnormalHold")
                                    finishPage()
                                }
                            }
                        })
                    mTelephonyManager!!.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
                }
            }
        }

        timer = CountdownTimer()
        findViewById<TopNavigationWidgets>(R.id.top_bar).backButton.setOnClickListener {
            sendOperationMessage("leaveRoom")
            finishPage()
        }
        SocketClientHolder.getInstance().client?.addListener(ConsultWaitActivity::class.java.simpleName
            , object : StringCallback {
            override fun onResult(result: String) {
                if (result == ""){
                    if(!orderId.isNullOrEmpty() && "null" != orderId){
                        VideoLogUtils.saveToLocal(orderId!!, TimeUtil.formatTime(System.currentTimeMillis(), 13) + "" + orderId!!)
                        HealthLog.error("",""+result)
                    }
                    sendOperationMessage("intoRoom")
                }
            }
        })
    }

    private fun finishPage() {
        if(orderId.isNullOrEmpty() || "null" == orderId){
        }else{
            VideoLogUtils.saveToLocal(orderId!!, TimeUtil.formatTime(System.currentTimeMillis(), 13) + "" + orderId!!)
        }
        SocketClientHolder.getInstance().client?.removeListener(ConsultWaitActivity::class.java.simpleName)
        mTelephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        if (mObserver != null){
            mViewModel.consultWaitBean.removeObserver(mObserver!!)
        }
        finish()
    }

    private fun sendCallMessage() {
        val task : ParsedTask<ImCustomBean> = ParsedTask<ImCustomBean>(
            "/im/custom/getImCustom",
            ImCustomTypeToken().type)
        disposables.add(HttpTool.start(task, object : Response<ImCustomBean> {

            override fun onSuccess(data: ImCustomBean?) {
                val imCustom = data
                if(null != imCustom){
                    //发送自定义消息
                    val commentBean = ChatCommentBean()
                    //发送者id
                    commentBean.fromId = CurrentData.getDataStore().member.id
                    //目标id
                    commentBean.targetId = imCustom.bindId
                    //消息类型
                    commentBean.type = AppConstants.DEFAULT_MODE.toString()
                    commentBean.messageTyp = "0"
                    //定义人员实体
                    commentBean.userBean = ChatCommentBean.UserBean(targetUser?.userId, targetUser?.name, targetUser?.avatar)
                    commentBean.extBean = MessageExtBean()
                    val userName : String = if (serviceType == 1) "" else ""
                    if(roleType == 0){
                        //我预约了xx时间的xx
                        commentBean.extBean.content = String.format(Locale.CHINA, "我预约了%s%s的%s，咨询师现在不在线，帮我联系下咨询师吧！",mLeftUser?.name, (findViewById<TextView>(R.id.txtTime)).text.toString(), userName)
                        sendMessageHelper.sendPrivateMessage(commentBean, "", AppConstants.DEFAULT_MODE.toString())
                    }else{
                        //xx预约了我xx时间的xx
                        commentBean.extBean.content = String.format(Locale.CHINA,"%s预约了我%s的%s，用户现在不在线，帮我联系下用户吧！",mLeftUser?.name, (findViewById<TextView>(R.id.txtTime)).text.toString(), userName)
                        sendMessageHelper.sendPrivateMessage(commentBean, "", AppConstants.DEFAULT_MODE.toString())
                    }
                }
            }

            override fun onFailure(code: Int, msg: String?) {}
        }))

    }

    /**
     * 跳转到音视频
     */
    private fun goToVideo(){
        findViewById<UserHeadWidget>(R.id.userHeadWidget2).visibility = View.GONE
        EventBus.getDefault().post(EventBusBean(10015))
        AppDirectories.getInstance().callToken = mChatCommentBean!!.extBean.data.token
        AppDirectories.getInstance().callUid = mChatCommentBean!!.extBean.data.uid
        AppDirectories.getInstance().callRoomId = mChatCommentBean!!.extBean.data.roomId
        AppDirectories.getInstance().callOrderId = orderId
        if (ActivityTaskManager.getInstance()
                .getTopActivity() !is VideoChatSwActivity
        ) {
            VideoChatSwActivity.startVideoChat(activity, surplusDuration,targetId, orderId, isUpReport)
        }
    }

    private fun goToVoice(){
        findViewById<UserHeadWidget>(R.id.userHeadWidget2).visibility = View.GONE
        EventBus.getDefault().post(EventBusBean(10015))
        AppDirectories.getInstance().callToken = mChatCommentBean!!.extBean.data.token
        AppDirectories.getInstance().callUid = mChatCommentBean!!.extBean.data.uid
        AppDirectories.getInstance().callRoomId = mChatCommentBean!!.extBean.data.roomId
        AppDirectories.getInstance().callOrderId = orderId
        if (ActivityTaskManager.getInstance().getTopActivity() !is VoiceChatSwActivity
        ) {
            VoiceChatSwActivity.launchUploadConsult(activity, targetId, orderId,
                "1",surplusDuration, mLeftUser?.avatar, mLeftUser?.name,  isUpReport)
        }
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            Log.d("mylog", "")
            ifAllowEnter = false
            if (serviceType == 1) {
                if (PermissionUtils.lacksPermissions(this@ConsultWaitActivity,
                        mVoicePermissions)
                ) {
                    val record_audio = PermissionUtils.lacksPermission(this, Manifest.permission.RECORD_AUDIO)
                    if (!orderId.isNullOrEmpty()&& "null" != orderId && record_audio) {
                        VideoLogUtils.saveToLocal(orderId!!, TimeUtil.formatTime(System.currentTimeMillis(), 13) + "" + orderId!!)
                    }
                    ToastUtils.show(BaseApplication.mContext,"缺少必要权限,请退出重进")
                } else {
                    if (mChatCommentBean != null) {
                        goToVoice()
                    }
                }
            } else {
                if (PermissionUtils.lacksPermissions(this@ConsultWaitActivity,
                        mPermissions)
                ) {
                    val record_audio = PermissionUtils.lacksPermission(this, Manifest.permission.RECORD_AUDIO)
                    val camera = PermissionUtils.lacksPermission(this, Manifest.permission.CAMERA)
                    if (!orderId.isNullOrEmpty()&& "null" != orderId) {
                        if (record_audio){
                            VideoLogUtils.saveToLocal(orderId!!, TimeUtil.formatTime(System.currentTimeMillis(), 13) + "" + orderId!!)
                        }
                        if (camera){
                            VideoLogUtils.saveToLocal(orderId!!, TimeUtil.formatTime(System.currentTimeMillis(), 13) + "" + orderId!!)
                        }
                    }
                    ToastUtils.show(BaseApplication.mContext,"缺少必要权限,请退出重进")
                } else {
                    if (mChatCommentBean != null){
                        goToVideo()
                    }
                }
            }
        }
    }

    /**
     * 弹出dialog提示
     */
    private fun showAlertDialog() {
        if (mAlertDialog == null) {
            mAlertDialog = DialogHelper.showSimpleAlertDialog(this@ConsultWaitActivity,
                    "缺少录音、相机等必要权限无法正常进行咨询，请授予权限后重新进入",
                null, null, true)
            mAlertDialog!!.setOnDismissListener { dialog: DialogInterface? ->
                //重新检查权限
                if (serviceType == 1) {
                    if (PermissionUtils.lacksPermissions(this@ConsultWaitActivity,
                            mVoicePermissions)
                    ) {
                        finishPage()
                    }
                } else {
                    if (PermissionUtils.lacksPermissions(this@ConsultWaitActivity,
                            mPermissions)
                    ) {
                        finishPage()
                    }
                }
            }
        }
    }

    /**
     * 显示反馈界面
     */
    private fun showFeedbackUI() {
        if (!targetOnLine){
            findViewById<LinearLayout>(R.id.ll_feedback).visibility = View.VISIBLE
            if (roleType == 0){
                findViewById<TextView>(R.id.tv_feedback).text = "咨询师不在线，反馈给咨询顾问。"
            }else{
                findViewById<TextView>(R.id.tv_feedback).text = "用户不在线，反馈给咨询顾问。"
            }
            findViewById<ImageView>(R.id.iv_fast_feedback).setOnClickListener {
                if (System.currentTimeMillis() - lastTime < 2 * 60 * 1000) {
                    UIToast.show(this.activity, "")
                } else {
                    lastTime = System.currentTimeMillis()
                    sendCallMessage()
                }
            }
        }
    }

    private fun orderReport(type: Int){
        if (roleType == 0) {
            return
        }
        if (type == 1){
            isUpReport = true
        }
        val task: ParsedTask<Any> = ParsedTask<Any>(
            "/zendemex/consultOrder/orderReport",
            OrderReportTypeToken().type)
        task.addParams("businessId","60601")
        task.addParams("type",type.toString())
        task.addParams("userId",targetId)
        task.addParams("doctorUserId",CurrentData.getDataStore().member.displayId)
        HttpTool.start(task, DefaultResponse())
    }

    /**
     * operation操作类型
     */
    private fun sendOperationMessage(operation: String) {
        this.operation = operation
        val commentBean = ChatCommentBean()
        commentBean.targetId = targetId
        commentBean.fromId = CurrentData.getDataStore().member.displayId
        commentBean.messageTyp = "20"
        val messageExtBean = MessageExtBean()
        val dataBean = MessageExtBean.DataBean()
        dataBean.contentId = orderId
        messageExtBean.data = dataBean
        messageExtBean.operation = operation
        commentBean.extBean = messageExtBean
        if (operation == "through"){
            //直接发送
            sendMessageHelper.sendPrivateMessage(commentBean, "", AppConstants.DEFAULT_MODE.toString())
            //隐藏userheadwidget控件
            findViewById<UserHeadWidget>(R.id.userHeadWidget2).visibility = View.GONE
        }else{
            sendMessageHelper.sendPrivateMessage(commentBean,
                "", AppConstants.DEFAULT_MODE.toString())
            findViewById<UserHeadWidget>(R.id.userHeadWidget2).visibility = View.VISIBLE
            findViewById<UserHeadWidget>(R.id.userHeadWidget2).setText("")
        }
        if (orderId.isNullOrEmpty() || "null" == orderId){
        }else{
            VideoLogUtils.saveToLocal(orderId!!, TimeUtil.formatTime(System.currentTimeMillis(), 13) + "" + Gson().toJson(commentBean) + "" + orderId!!)
        }
    }

    /**
     * 开始倒计时，结束时显示反馈界面并检查是否进入房间
     */
    private fun startCountdown(seconds: Long,isRetry: Boolean){
        if(seconds <= 0){
            //显示反馈界面
            showFeedbackUI()
            startDown = true
            if (isRetry){
                Log.d("mylog", "231 checkTimeOrOnLine")
                checkTimeOrOnLine()
            }
        }else{
            var remaining = seconds
            //倒计时结束后显示反馈界面
            timer?.startTicking(seconds, object : CountdownTimer.TickListener {
                override fun onTick(tick: Long) {
                    remaining -= 1
                    if (remaining <= 0) {
                        //显示反馈界面
                        showFeedbackUI()
                    }
                }

                override fun complete() {}
            })
            var times = 0
            //计时到点后检查是否进入房间，需要上报时计满30次上报一次
            timer?.startTicking(seconds, object : CountdownTimer.TickListener {
                override fun onTick(tick: Long) {
                    elapsedSeconds += 1
                    if (seconds == elapsedSeconds){
                        startDown = true
                        Log.d("mylog", "249 checkTimeOrOnLine")
                        checkTimeOrOnLine()
                    }
                    if (reportState == 1 && ++times == 30){
                        orderReport(2)
                    }
                }

                override fun complete() {}
            })
            disposables.add(timer?.subscription)
        }
    }
    inner class MyObserver : Observer<ConsultWaitEntity> {
        override fun onChanged(consultWaitEntity: ConsultWaitEntity?) {
            if (consultWaitEntity == null){
                return
            }
            if (roleType == 0) {
                targetUser = consultWaitEntity.user
                mLeftUser = consultWaitEntity.doctor
            }else{
                targetUser = consultWaitEntity.doctor
                mLeftUser = consultWaitEntity.user
            }
            // 绑定头像,设置名称
            (findViewById<SimpleDraweeView>(R.id.svHead1)).setImageURI(targetUser?.avatar)
            (findViewById<TextView>(R.id.txtName1)).text = targetUser?.name
            (findViewById<SimpleDraweeView>(R.id.svHead2)).setImageURI(mLeftUser?.avatar)
            (findViewById<TextView>(R.id.txtName2)).text = mLeftUser?.name
            targetId = mLeftUser?.userId
            surplusDuration = consultWaitEntity.serviceInfo.surplusDuration
            serviceType = consultWaitEntity.serviceInfo.serviceType
            reportState = consultWaitEntity.serviceInfo.ifAllowEnter
            (findViewById<TextView>(R.id.txtTime)).text =
                consultWaitEntity.serviceInfo.startTime
            sendOperationMessage("intoRoom")
            //进入房间后调用开始倒计时
            startCountdown(consultWaitEntity.serviceInfo.times / 1000, isRetry)
            //需要上报时上报进入
            if (reportState == 1) {
                orderReport(1)
            }
            //判断权限
            if (serviceType == 1) {
                if (PermissionUtils.lacksPermissions(this@ConsultWaitActivity, mVoicePermissions)) {
                    ActivityCompat.requestPermissions(this@ConsultWaitActivity, mVoicePermissions, REQUEST_CODE_PERMISSIONS)
                    ifAllowEnter = true
                }
            } else {
                if (PermissionUtils.lacksPermissions(this@ConsultWaitActivity, mPermissions)) {
                    ActivityCompat.requestPermissions(this@ConsultWaitActivity, mPermissions, REQUEST_CODE_PERMISSIONS)
                    ifAllowEnter = true
                }
            }
        }
    }
    override fun onBackPressed() {
        sendOperationMessage("leaveRoom")
        super.onBackPressed()
    }

    override fun onChanged(item: Item?) {
        when (item?.code) {
            BaseMainActivity.TYPE_MESSAGE -> {
                val packetResponseBean: PacketResponseBean<JsonElement> = item.payload as PacketResponseBean<JsonElement>
                val commentBean: ChatCommentBean =
                    GsonUtil.createGson().fromJson(packetResponseBean.data, ChatCommentBean::class.java)
                when (commentBean.messageTyp.toInt()) {
                    20 -> {
                        //判断是接听还是拒绝
                        when(commentBean.extBean.operation){
                            "through"->{
                                //隐藏userheadwidget控件
                                findViewById<UserHeadWidget>(R.id.userHeadWidget2).visibility = View.GONE

                                EventBus.getDefault().post(EventBusBean(10015))
                                AppDirectories.getInstance().callToken = commentBean.extBean.data.token
                                AppDirectories.getInstance().callUid = commentBean.extBean.data.uid
                                AppDirectories.getInstance().callRoomId = commentBean.extBean.data.roomId
                                AppDirectories.getInstance().callOrderId = orderId
                                mChatCommentBean = commentBean
                                if (serviceType == 1){
                                    if (!PermissionUtils.lacksPermissions(this, mVoicePermissions)
                                    ) {
                                        if (ActivityTaskManager.getInstance()
                                                .getTopActivity() !is VoiceChatSwActivity
                                        ) {
                                            VoiceChatSwActivity.launchUploadConsult(
                                                activity, targetId, orderId,
                                                "1", surplusDuration, mLeftUser?.avatar, mLeftUser?.name, isUpReport
                                            )
                                        }
                                    }
                                }else{
                                    if (!PermissionUtils.lacksPermissions(this, mPermissions)
                                    ) {
                                        if (ActivityTaskManager.getInstance()
                                                .getTopActivity() !is VideoChatSwActivity
                                        ) {
                                            VideoChatSwActivity.startVideoChat(activity, surplusDuration,targetId, orderId, isUpReport)
                                        }
                                    }
                                }
                                if(orderId.isNullOrEmpty() || "null" == orderId){
                                }else{
                                    VideoLogUtils.saveToLocal(orderId!!, TimeUtil.formatTime(System.currentTimeMillis(), 13) + "" + Gson().toJson(commentBean) + "" + orderId!!)
                                }
                            }
                            "inRoom","intoRoom" ->{
                                //显示userheadwidget控件
                                findViewById<UserHeadWidget>(R.id.userHeadWidget2).visibility = View.VISIBLE
                                findViewById<UserHeadWidget>(R.id.userHeadWidget2).setText("")
                                targetOnLine = true
                                Log.d("mylog", "471 checkTimeOrOnLine")
                                checkTimeOrOnLine()
                                if(orderId.isNullOrEmpty() || "null" == orderId){
                                }else{
                                    VideoLogUtils.saveToLocal(orderId!!, TimeUtil.formatTime(System.currentTimeMillis(), 13) + "" + Gson().toJson(commentBean) + "" + orderId!!)
                                }
                            }
                            "outRoom","leaveRoom" ->{
                                //显示userheadwidget控件
                                findViewById<UserHeadWidget>(R.id.userHeadWidget2).visibility = View.VISIBLE
                                findViewById<UserHeadWidget>(R.id.userHeadWidget2).setText("")
                                targetOnLine = false
                                if(orderId.isNullOrEmpty() || "null" == orderId){
                                }else{
                                    VideoLogUtils.saveToLocal(orderId!!, TimeUtil.formatTime(System.currentTimeMillis(), 13) + "" + Gson().toJson(commentBean) + "" + orderId!!)
                                }
                            }
                        }
                    }
                }
            }
            BaseMainActivity.TYPE_HOLD -> {
                finishPage()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = ViewModelProvider(this).get(VideoVoiceViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseEvent(eventBusBean: CloseWaitEvent) {
        finishPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean){
        when(eventBusBean.type){
            10015 ->{
                isRetry = false
                mViewModel.getUserListByOrderId(orderId!!)
            }
        }
    }

    companion object {
        const val REQUEST_CODE_PERMISSIONS = 22

        fun start(context: Activity,orderId : String){
            val intent = Intent(context, ConsultWaitActivity::class.java)
            intent.putExtra("orderId", orderId)
            context.startActivity(intent)
        }
    }
}
