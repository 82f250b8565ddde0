package com.zendemex.health.ui.audiovideo;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.view.UIToast;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.bean.VideoEvent;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.R;
import com.zendemex.health.base.MusicObserverActivity;
import com.zendemex.health.bean.EventBusBean;
import com.zendemex.health.bean.UploadBean;
import com.zendemex.health.bean.event.CloseWaitEvent;
import com.zendemex.health.im.PacketResponseBean;
import com.zendemex.health.service.VideoLocalLogService;
import com.zendemex.health.ui.me.consultorpour.ConsultOrPourOrderActivity;
import com.zendemex.im.entity.ChatCommentBean;
import com.zendemex.im.entity.MessageExtBean;

import app.util2.ActivityTracker;
import app.health.util.AppDirectories;
import app.health.util.PermissionUtils;
import com.zendemex.base.comm.LiveDataBus;
import app.model.Item;
import app.http.task.ParsedTask;
import app.common.AppConstants;
import app.util2.LogUtils;
import app.util2.TimeUtil;
import app.util2.UrlRouter;
import app.util2.UrlTracker;
import app.util2.VideoLogUtils;
import app.video.agora.RtcManager;
import app.dialog.ConsultTimeDialog2;
import com.zendemex.health.dialog.EvaluateDialog;
import dialog.helper.DialogHelper;
import app.request.CreateCommentTask;
import app.web.bridge.call.AudioFocusListener;
import app.web.bridge.call.PhoneCallListener;
import app.core.im.util.ChatCache;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.jetbrains.annotations.NotNull;

import org.greenrobot.eventbus.ThreadMode;

public class VideoChatSwActivity extends MusicObserverActivity implements RtcManager.RtcListener, Observer<Item> {


    public static final int MESSAGE_TYPE_CHAT = 291;

    public RelativeLayout remoteVideoContainer;
    public FrameLayout localVideoContainer;
    public TextView countdownText;
    public AppCompatTextView networkStatusText;
    public RtcManager callManager;
    public TimerRunnable timerRunnable;
    public ActivityHandler handler;
    public TelephonyManager telephonyManager;
    public PhoneCallListener phoneStateListener;
    public int tickCount;
    public long duration;// 毫秒
    public long remainingSeconds;// 秒
    public boolean isUpReport;
    public boolean finished = false;
    public String orderId;
    public String targetId;
    public boolean serviceBack;
    public boolean fiveMinuteWarned = false;
    public EvaluateDialog evaluateDialog;
    public int roleType=0;
    public AppCompatTextView timerText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_chat;
    }

    // Sets the call up once onInitData has read the Intent (BaseActivity runs initPresenter before it).
    @Override
    public void onInitView() {
        EventBus.getDefault().post(new CloseWaitEvent());
        closeMusic();
        setupCallAudio();
        // 不让屏暗
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 初始化view
        remoteVideoContainer = findViewById(R.id.remote_video_view_container);
        localVideoContainer = findViewById(R.id.local_video_view_container);
        countdownText = findViewById(R.id.tv_countdown);
        networkStatusText = findViewById(R.id.tv_qutily);

        callManager = RtcManager.getInstance(getBaseContext());
        callManager.setListener(this);
        callManager.setRelativeContainer(remoteVideoContainer);
        callManager.setFrameContainer(localVideoContainer);
        callManager.setOrderId(orderId);

        timerText = findViewById(R.id.tv_time);

        pauseCall();

        handler = new ActivityHandler(this);
        timerRunnable = new TimerRunnable();
        handler.postDelayed(timerRunnable, 0);

        ActivityTracker.attach(this);
        AppDirectories.getInstance().callType = 1;

        roleType= UserDefaults.getInstance().getValue("roletype",0);
        trackConsultEvent("BeginConsult");
    }

    @Override
    public boolean onInitData() {
        duration = this.getIntent().getLongExtra("duration", 0);
        serviceBack = this.getIntent().getBooleanExtra("serviceBack", false);
        targetId = this.getIntent().getStringExtra("targetId");
        orderId = this.getIntent().getStringExtra("orderId");
        isUpReport = this.getIntent().getBooleanExtra("isUpReport", false);
        remainingSeconds = duration / 1000;
        if (!TextUtils.isEmpty(orderId)){
            VideoLogUtils videoLogUtils=VideoLogUtils.INSTANCE;
            videoLogUtils.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(),13)+""+ orderId);
        }
        return true;
    }

    @Override
    public void onSetListener() {
        super.onSetListener();

        findViewById(R.id.iv_close).setOnClickListener(v->{
            if (!TextUtils.isEmpty(orderId)){
                VideoLogUtils videoLogUtils=VideoLogUtils.INSTANCE;
                videoLogUtils.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(),13)+""+ orderId);
            }
            finish();
            com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        LiveDataBus.getInstance().getChannel(VideoChatSwActivity.class.getName(), Item.class).observe(this, this);

        callManager.addCallback(VideoChatSwActivity.class.getName(), () -> onTimerTick());
        localVideoContainer.setOnClickListener(view -> {
            callManager.swapView(callManager.getLocalCanvas());
            callManager.swapView(callManager.getRemoteCanvas());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_change_camer:
                callManager.switchCamera();
                break;
            case R.id.iv_hangup:
                // 手动挂断
                sendOperationMessage("hold");
                callManager.reset();
                LogUtils logUtils = LogUtils.Companion.getInstance();
                logUtils.saveToLocal(logUtils.createLogItem(1001, null, VideoChatSwActivity.class.getSimpleName(), "onClick", "376", "主动点击挂断视频", null, null));
                endConsult();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroy() {
        // 释放资源
        if (evaluateDialog != null && evaluateDialog.isShowing()) {
            evaluateDialog.dismiss();
        }
        super.onDestroy();
        callManager.removeCallback(VideoChatSwActivity.class.getName());
        handler.removeCallbacks(timerRunnable);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public void onRequestData() {
        // 不是后台拉起
        if (!serviceBack) {
            callManager.start();
            if (!isUpReport) {
                callManager.reportOrder(1, targetId);
            }
        }
    }

    /**
     * 初始化监听
     */
    private void setupCallAudio() {
        // 初始化
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        // 初始化电话监听
        if (PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            phoneStateListener = new PhoneCallListener(this, orderId, state -> {
                if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    // 本地挂断
                    sendOperationMessage("unnormalHold");
                    callManager.reset();
                    endConsult();
                }
            });
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // 初始化声音来源监听
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        AudioFocusListener audioListener = new AudioFocusListener(orderId, audioManager);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(audioListener)
                    .build();
            audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            audioManager.requestAudioFocus(audioListener,
                    // Use the system stream.
                    AudioManager.STREAM_SYSTEM,
                    // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @Override
    public void onFirstFrame(int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callManager.setupRemoteVideo(uid);
            }
        });
    }

    /**
     * 扣费逻辑
     */
    private void onTimerTick() {
        remainingSeconds -= 2;// 是时间扣除
        long remainingMinutes = remainingSeconds / 60;
        if (remainingMinutes == 5 && !fiveMinuteWarned) {
            new ConsultTimeDialog2(this, 1).show();
            fiveMinuteWarned = true;
        }
        tickCount += 2;
        if (tickCount >= 30) {
            callManager.reportOrder(2,targetId);
            tickCount = 0;
        }
        remainingMinutes = remainingMinutes < 0 ? 0 : remainingMinutes;
        countdownText.setText(remainingMinutes + "");
    }

    private void updateOrderStatus() {
        ParsedTask<Object> requestTask = new ParsedTask<>("/zendemex/consultOrder/updateStatus", new TypeToken<ResponseBean<Object>>() {
        }.getType());
        requestTask.addParams("orderId", orderId);
        disposables.add(HttpTool.start(requestTask, new Response<Object>() {
            @Override
            public void onWillComplete(int code) {
                EventBus.getDefault().post(new EventBusBean(10017));
                if (!TextUtils.isEmpty(orderId)){
                    VideoLogUtils videoLogUtils=VideoLogUtils.INSTANCE;
                    videoLogUtils.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(),13)+""+ orderId);
                }
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
            }

            @Override
            public void onSuccess(Object data) {

            }
        }));
    }

    private void updateCommentStatus() {
        ParsedTask<Object> requestTask = new ParsedTask<>("/zendemex/consultOrder/commentUpdateStatus", new TypeToken<ResponseBean<Object>>() {
        }.getType());
        requestTask.addParams("orderId", orderId);
        disposables.add(HttpTool.start(requestTask, new Response<Object>() {
            @Override
            public void onFailure(int code, String message) {
                evaluateDialog.dismiss();
                if (!TextUtils.isEmpty(orderId)){
                    VideoLogUtils videoLogUtils=VideoLogUtils.INSTANCE;
                    videoLogUtils.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(),13)+""+ orderId);
                }
                finish();
            }

            @Override
            public void onSuccess(Object data) {
                evaluateDialog.showEvaluateSuccessView("");
            }
        }));
    }


    private void sendOperationMessage(String operation) {
        UploadBean uploadBean = new UploadBean(7, "");
        ChatCommentBean extBean = new ChatCommentBean();
        extBean.setTargetId(targetId);
        extBean.setFromId(CurrentData.getDataStore().getAuthorizedType().getDisplayId());
        extBean.setMessageTyp("20");
        MessageExtBean messageExtBean = new MessageExtBean();
        messageExtBean.setOperation(operation);
        MessageExtBean.DataBean dataBean = new MessageExtBean.DataBean(AppDirectories.getInstance().callRoomId);
        dataBean.setContentId(AppDirectories.getInstance().callOrderId);
        messageExtBean.setData(dataBean);
        AppDirectories.getInstance().clearCachedFields();
        extBean.setExtBean(messageExtBean);
        uploadBean.addParams("targetId", targetId);
        uploadBean.addParams("imType", AppConstants.DEFAULT_MODE + "");
        uploadBean.addParams("messageType", "20");
        uploadBean.addParams("body", extBean.toString());
        uploadBean.addParams("businessId", "");
        ChatCache.getInstance().sendMessage(uploadBean);
    }

    private void pauseCall() {
        // Makes the engine before onRequestData starts the call on it.
        callManager.init();
    }

    public void endConsult() {
        restoreMusic();
        handler.removeCallbacksAndMessages(null);
        timerRunnable = null;
        LogUtils logUtils = LogUtils.Companion.getInstance();
        logUtils.saveToLocal(logUtils.createLogItem(1001, null, VideoChatSwActivity.class.getSimpleName(), "finishOrShowEvaluate", "507", "", null, null));
        if (finished) {
            return;
        }
        long remainingMinutes = remainingSeconds / 60;
        if (roleType == 0) {
            if (remainingMinutes <= 0) {
                VideoLocalLogService.Companion.start(this);
                finished = true;
                if (evaluateDialog == null) {
                    evaluateDialog = DialogHelper.INSTANCE.showScoreOrderLookDialog(this, (score, s) -> {
                        // 上传点评
                        InternalTask createTask = new CreateCommentTask();
                        createTask.addParams("parentId", targetId);
                        createTask.addParams("contentId", orderId);
                        createTask.addParams("score", score);
                        createTask.addParams("msg", s);
                        createTask.addParams("businessId", "60701");
                        disposables.add(HttpTool.start(createTask, new Response<Object>() {
                            @Override
                            public void onFailure(int code, String message) {
                                evaluateDialog.dismiss();
                                if (!TextUtils.isEmpty(orderId)){
                                    VideoLogUtils videoLogUtils=VideoLogUtils.INSTANCE;
                                    videoLogUtils.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(),13)+""+ orderId);
                                }
                                finish();
                            }

                            @Override
                            public void onSuccess(Object data) {
                                updateCommentStatus();
                            }
                        }));
                        return null;
                    }, () -> {
                        if (!TextUtils.isEmpty(orderId)){
                            VideoLogUtils videoLogUtils=VideoLogUtils.INSTANCE;
                            videoLogUtils.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(),13)+""+ orderId);
                        }
                        finish();
                        return null;
                    }, () -> {
                        UrlRouter.getInstance().openUrl(this, "zdhealth://doctor/consult_detail?doctorId=" + targetId);
                        evaluateDialog.dismiss();
                        if (!TextUtils.isEmpty(orderId)){
                            VideoLogUtils videoLogUtils=VideoLogUtils.INSTANCE;
                            videoLogUtils.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(),13)+""+ orderId);
                        }
                        finish();
                        return null;
                    }, () -> {
                        ConsultOrPourOrderActivity.Companion.start(this, "1", orderId);
                        evaluateDialog.dismiss();
                        if (!TextUtils.isEmpty(orderId)){
                            VideoLogUtils videoLogUtils=VideoLogUtils.INSTANCE;
                            videoLogUtils.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(),13)+""+ orderId);
                        }
                        finish();
                        return null;
                    });
                } else {
                    if (!evaluateDialog.isShowing()) {
                        evaluateDialog.show();
                    }
                }
            } else {
                if (!TextUtils.isEmpty(orderId)){
                    VideoLogUtils videoLogUtils=VideoLogUtils.INSTANCE;
                    videoLogUtils.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(),13)+""+ orderId);
                }
                finish();
            }
        } else {
            if (remainingMinutes <= 0) {
                VideoLocalLogService.Companion.start(this);
                updateOrderStatus();
            } else {
                if (!TextUtils.isEmpty(orderId)){
                    VideoLogUtils videoLogUtils=VideoLogUtils.INSTANCE;
                    videoLogUtils.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(),13)+""+ orderId);
                }
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
    }

    public static void startVideoChat(Activity context, Long duration, String targetId, String orderId, boolean isUpReport) {
        Intent intent = new Intent(context, VideoChatSwActivity.class);
        intent.putExtra("duration", duration);
        intent.putExtra("targetId", targetId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("isUpReport", isUpReport);
        context.startActivity(intent);
    }

    /**
     * 监听对方发来的通话指令
     */
    @Override
    public void onChanged(Item item) {
        switch (item.getCode()) {
            case MESSAGE_TYPE_CHAT: {
                // 通话状态
                PacketResponseBean packetResponseBean = (PacketResponseBean) item.getPayload();
                Gson gson = GsonUtil.createGson();
                ChatCommentBean responseBean = gson.fromJson((JsonElement) packetResponseBean.getData(), ChatCommentBean.class);
                String data = responseBean.getExtBean().getOperation();
                switch (data) {
                    case "leaveRoom":
                        EventBus.getDefault().post(new EventBusBean(10015));
                        // 接收到对方挂断消息
                        sendOperationMessage("hold");
                        callManager.reset();
                        LogUtils logUtils = LogUtils.Companion.getInstance();
                        logUtils.saveToLocal(logUtils.createLogItem(1001, null, VideoChatSwActivity.class.getSimpleName(), "onChanged", "521", "", null, null));
                        endConsult();
                        break;
                }
                break;

            }
        }
    }

    public static void startVideoChatFromService(Activity context, Long duration, String targetId) {
        Intent intent = new Intent(context, VideoChatSwActivity.class);
        intent.putExtra("duration", duration);
        intent.putExtra("serviceBack", true);
        intent.putExtra("targetId", targetId);
        context.startActivity(intent);
    }

    public static Intent resolveServiceIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    public class TimerRunnable implements Runnable {

        @Override
        public void run() {
            timerText.setText(TimeUtil.Companion.incrementTime(timerText.getText().toString()));
            handler.postDelayed(this,1000);
        }
    }

    private void trackConsultEvent(String name) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("order_id", orderId);
        properties.put("counselor_id", targetId);
        properties.put("counselor_name", "");
        properties.put("consult_method", "");
        properties.put("consult_address", "");
        UrlTracker.INSTANCE.trackEvent(name, properties);
    }

    @Override
    public void onStop() {
        LogUtils logUtils = LogUtils.Companion.getInstance();
        logUtils.saveToLocal(logUtils.createLogItem(1001, null, VideoChatSwActivity.class.getSimpleName(), "onStop", "679", "用户视频离开房间", null, null));
        trackConsultEvent("ExitConsult");
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull @NotNull Bundle outState) {
        LogUtils logUtils = LogUtils.Companion.getInstance();
        logUtils.saveToLocal(logUtils.createLogItem(1001, null, VideoChatSwActivity.class.getSimpleName(), "onSaveInstanceState", "686", "用户视频离开房间", null, null));
        trackConsultEvent("ExitConsult");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(orderId)&&remainingSeconds / 60>0){
            VideoLogUtils videoLogUtils=VideoLogUtils.INSTANCE;
            videoLogUtils.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(),13)+""+ orderId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(orderId)){
            VideoLogUtils videoLogUtils=VideoLogUtils.INSTANCE;
            videoLogUtils.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(),13)+""+ orderId);
        }
    }

    /**
     * 接收本地消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedEvent(VideoEvent event) {
        Log.e("video—event", event.state + "");
        switch (event.state) {
            case 3:
                sendOperationMessage("hold");
                callManager.reset();
                endConsult();
                break;
            case 0:
                EventBus.getDefault().post(new EventBusBean(10015));
                sendOperationMessage("hold");
                callManager.reset();
                endConsult();
                UIToast.show(this, "对方已挂断，请重新进入咨询室");
                break;
        }
    }

    @Override
    public void onUserLeft(int uid) {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onJoinSuccess(int uid) {

    }

    @Override
    public void onNetworkQuality2(int uid, final int txQuality, int rxQuality) {
        handler.post(() -> {
            if (uid == 0) {
                switch (txQuality) {
                    case 3:
                    case 4:
                        networkStatusText.setText("您的网络不佳");
                        if (!TextUtils.isEmpty(orderId)){
                            VideoLogUtils videoLogUtils=VideoLogUtils.INSTANCE;
                            videoLogUtils.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(),13)+""+ orderId);
                        }
                        break;
                    case 5:
                        networkStatusText.setText("您的网络极差");
                        if (!TextUtils.isEmpty(orderId)){
                            VideoLogUtils videoLogUtils=VideoLogUtils.INSTANCE;
                            videoLogUtils.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(),13)+""+ orderId);
                        }
                        break;
                    case 6:
                        networkStatusText.setText("您的网络已断开");
                        if (!TextUtils.isEmpty(orderId)){
                            VideoLogUtils videoLogUtils=VideoLogUtils.INSTANCE;
                            videoLogUtils.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(),13)+""+ orderId);
                        }
                        break;
                }
            } else {
                switch (txQuality) {
                    case 3:
                    case 4:
                        networkStatusText.setText("对方网络不佳");
                        if (!TextUtils.isEmpty(orderId)){
                            VideoLogUtils videoLogUtils=VideoLogUtils.INSTANCE;
                            videoLogUtils.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(),13)+""+ orderId);
                        }
                        break;
                    case 5:
                        networkStatusText.setText("对方网络极差");
                        if (!TextUtils.isEmpty(orderId)){
                            VideoLogUtils videoLogUtils=VideoLogUtils.INSTANCE;
                            videoLogUtils.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(),13)+""+ orderId);
                        }
                        break;
                    case 6:
                        networkStatusText.setText("对方网络已断开");
                        if (!TextUtils.isEmpty(orderId)){
                            VideoLogUtils videoLogUtils=VideoLogUtils.INSTANCE;
                            videoLogUtils.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(),13)+""+ orderId);
                        }
                        break;
                    default:
                        networkStatusText.setText("");
                        break;
                }
            }
        });
    }

    /**
     * 安全的弱引用
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<Activity> activityRef;

        public ActivityHandler(VideoChatSwActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    }
}
