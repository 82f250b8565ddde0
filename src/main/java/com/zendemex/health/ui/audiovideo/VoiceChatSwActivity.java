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
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.view.UIToast;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.MyApplication;
import com.zendemex.health.R;
import com.zendemex.health.base.MusicObserverActivity;
import com.zendemex.health.bean.EventBusBean;
import com.zendemex.health.bean.UploadBean;
import com.zendemex.health.bean.event.CloseWaitEvent;
import com.zendemex.health.bean.event.VoiceEvent;
import com.zendemex.health.im.PacketResponseBean;
import com.zendemex.health.service.VideoLocalLogService;
import com.zendemex.health.ui.base.BaseMainActivity;
import com.zendemex.health.ui.me.consultorpour.ConsultOrPourOrderActivity;
import com.zendemex.health.widget.VoiceSwWidget;
import com.zendemex.im.entity.ChatCommentBean;
import com.zendemex.im.entity.MessageExtBean;
import com.zendemex.ws.ui.DrMainActivity;

import com.zendemex.base.comm.LiveDataBus;
import app.common.AppConstants;
import app.dialog.ConsultTimeDialog2;
import com.zendemex.health.dialog.EvaluateDialog;
import app.floatwindow.FloatWindowManager;
import app.util2.ActivityTracker;
import app.health.util.AppDirectories;
import app.health.util.HealthLog;
import app.health.util.PermissionUtils;
import app.health.util.StringUtils;
import app.http.task.ParsedTask;
import com.zendemex.im.task.SendMessageRequest;
import app.core.im.util.SendMessageHelper;
import app.listener2.UploadListener;
import app.model.Item;
import app.request.CreateCommentTask;
import app.util2.ActivityTaskManager;
import app.util2.LogUtils;
import app.util2.TimeUtil;
import app.util2.UrlRouter;
import app.util2.UrlTracker;
import app.util2.VideoLogUtils;
import app.video.agora.RtcManager;
import app.video.agora.RtcVoiceEngine;
import app.web.bridge.call.AudioFocusListener;
import app.web.bridge.call.PhoneCallListener;
import dialog.helper.DialogHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class VoiceChatSwActivity extends MusicObserverActivity implements Observer<Item> {

    public static final int CALL_SEND = 0;
    public static final int CALL_RECEIVE = 1;

    public RtcVoiceEngine callManager;
    public String orderId;
    public String targetId;
    public String consultType;
    public TelephonyManager telephonyManager;
    public CountDownTimer waitTimer, finishTimer;
    public VoiceSwWidget voiceWidget;
    public long durationMillis, remainingSeconds = 0L;
    public ChatCommentBean chatComment;
    public String coverUrl, userName;
    public String businessId;

    public UploadListener<SendMessageRequest, Object> messageListener;
    public int sendCallMode;
    public Intent windowIntent;
    public int roleType;
    public EvaluateDialog evaluateDialog;

    public WeakActivityHandler handler;

    public static final int REQUEST_PERMISSIONS = 22;
    public PhoneCallListener phoneStateListener;

    public boolean reminderShown = false;
    public int heartbeatCount = 0;

    public static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public SendMessageHelper imManager = SendMessageHelper.Companion.getInstance();

    public boolean callStarted = false, timerStarted = false, endWarned = false;


    @Override
    public boolean onInitData() {
        EventBus.getDefault().post(new CloseWaitEvent());
        closeMusic();
        sendCallMode = getIntent().getIntExtra("isSendCall", -1);
        targetId = getIntent().getStringExtra("targetId");
        orderId = getIntent().getStringExtra("orderId");
        consultType = getIntent().getStringExtra("type");
        chatComment = getIntent().getParcelableExtra("chatCommentBean");
        durationMillis = getIntent().getLongExtra("duation", -1);
        coverUrl = getIntent().getStringExtra("cover");
        userName = getIntent().getStringExtra("name");
        businessId = getIntent().getStringExtra("businessId");

        if (targetId == null && !StringUtils.isEmpty(chatComment.getFromId())) {
            targetId = chatComment.getFromId();
        }

        if (durationMillis == -1) {
            durationMillis = Long.parseLong(chatComment.getExtBean().getDuratio());
        }
        if (StringUtils.isEmpty(coverUrl) && null != chatComment && null != chatComment.getUserBean()) {
            coverUrl = chatComment.getUserBean().getAvatar();
        }
        if (StringUtils.isEmpty(userName) && null != chatComment && null != chatComment.getUserBean()) {
            userName = chatComment.getUserBean().getNickname();
        }
        remainingSeconds = durationMillis / 1000;
        AppDirectories.getInstance().callType = 0;
        roleType = UserDefaults.getInstance().getValue("roletype", 0);

        if (!TextUtils.isEmpty(orderId)) {
            VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + "" + orderId);
        }
        return true;
    }

    private void initCallServices() {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        if (PermissionUtils.check(this, Manifest.permission.READ_PHONE_STATE)) {
            telephonyManager = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
            phoneStateListener = new PhoneCallListener(this, orderId, state -> {
                if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    reportOperation("unnormalHold");
                    callManager.leaveChannel();
                    finishConsult();
                }
            });
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        AudioFocusListener focusChangeListener = new AudioFocusListener(orderId, audioManager);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioFocusRequest request = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(focusChangeListener)
                    .build();
            audioManager.requestAudioFocus(request);
        } else {
            audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_SYSTEM, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 录制日志
        if (!TextUtils.isEmpty(orderId)) {
            VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + "" + orderId);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull @NotNull Bundle outState) {
        LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001, null, VideoChatSwActivity.class.getSimpleName(),
                "onSaveInstanceState", "773", "用户语音离开房间", null, null));
        reportEvent("ExitConsult");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001, null, VideoChatSwActivity.class.getSimpleName(),
                "onStop", "764", "用户语音离开房间", null, null));
        reportEvent("ExitConsult");
        super.onStop();
    }

    @Override
    public void onBackPressed() {/*禁止返回*/}

    @Override
    public void onPause() {
        super.onPause();
        // 录制日志
        if (!TextUtils.isEmpty(orderId) && remainingSeconds / 60 > 0) {
            VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + "" + orderId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedEvent(EventBusBean bean) {
        if (10008 == bean.type) {
            VoiceEvent event = (VoiceEvent) bean.object;
            Log.d("onReceivedEvent", "" + event.start);
            int start = event.start;
            if (start != 1 && start != 2) {
                if (start == 5) {
                    onCallThrough();
                }
            } else {
                endCall(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (null != evaluateDialog && evaluateDialog.isShowing()) {
            evaluateDialog.dismiss();
        }

        callManager.clearListener();
        super.onDestroy();
        callManager.removeCallback(VoiceChatSwActivity.class.getName());
        imManager.removeListener(messageListener);
        handler.removeCallbacks(timerRunnable);

        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }

        if (finishTimer != null) {
            finishTimer.cancel();
            finishTimer = null;
        }

        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voicechat1_layout;
    }

    // Sets the call up once onInitData has read the Intent (BaseActivity runs initPresenter before it).
    @Override
    public void onInitView() {
        initCallServices();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ActivityTracker.attach(this);
        handler = new WeakActivityHandler(this);
        timerRunnable = new RefreshTimerRunnable();
        voiceWidget = findViewById(R.id.voiceSwWidget);
        callManager = RtcVoiceEngine.getInstance();
        callManager.setOrderId(orderId);
        callManager.init();
        switch (sendCallMode) {
            case 0:
                startWaitTimer(60);
                voiceWidget.setCallState(0);
                break;
            case 1:
                startWaitTimer(60);
                voiceWidget.setCallState(1);
                break;
            case 2:
                callStarted = true;
                voiceWidget.setShowLinkCall(true);
                startCountUp();
            default:
                break;
        }

        bindUserInfo();
        hasAudioPermissions(this);
        reportEvent("BeginConsult");
        callManager.setListener(new RtcManager.RtcListener() {
            @Override
            public void onNetworkQuality2(int uid, int txQuality, int rxQuality) {
                handleNetworkChange(VoiceChatSwActivity.this, uid, txQuality, rxQuality);
            }

            @Override
            public void onUserLeft(int uid) {

            }

            @Override
            public void onFirstFrame(int uid) {

            }

            @Override
            public void onDisconnected() {

            }

            @Override
            public void onJoinSuccess(int state) {

            }
        });
    }

    private void startCall() {
        callStarted = true;
        voiceWidget.setTime("" + remainingSeconds / 60 + "");
        callManager.joinChannel();
        voiceWidget.setShowLinkCall(true);
        startCountUp();
    }

    public void startWindowService() {
        if (hasCallPermissions(this)) {
            windowIntent = new Intent();
            windowIntent.setAction("voice_WindowService");
            windowIntent.putExtra("targetId", targetId);
            windowIntent.putExtra("duation", remainingSeconds);
            windowIntent.putExtra("cover", coverUrl);
            windowIntent.putExtra("name", userName);
            windowIntent.putExtra("businessId", businessId);
            windowIntent.putExtra("type", consultType);
            startService(new Intent(resolveServiceIntent(this, windowIntent)));
            if (!TextUtils.isEmpty(orderId)) {
                VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + "" + orderId);
            }
            finish();
        }
    }

    private void onCallThrough() {
        reportOperation("through");
        startCountUp();
    }

    public RefreshTimerRunnable timerRunnable;

    private void startCountUp() {
        if (!timerStarted) {
            voiceWidget.setAscTimer("00:00");
            handler.postDelayed(timerRunnable, 0);
            timerStarted = !timerStarted;
        }
    }

    private void onTimerTick() {
        remainingSeconds -= 2;
        long displayValue = remainingSeconds / 60;

        if (displayValue == 5 && !reminderShown) {
            if (!ActivityTaskManager.Companion.getInstance().haveActivity(DrMainActivity.class.getSimpleName())) {
                ConsultTimeDialog2 dialog = new ConsultTimeDialog2(this, !consultType.equals("2") ? 1 : 0);
                dialog.show();
            }
            reminderShown = true;
        }

        heartbeatCount += 2;
        if (heartbeatCount >= 5) {
            callManager.reportOrder(2, targetId, businessId);
            heartbeatCount = 0;
        }

        if (displayValue < 0) displayValue = 0;

        voiceWidget.setTime("" + displayValue + "");


        if (displayValue == 0 && consultType.equals("2") && !endWarned) {
            UIToast.show(this, "咨询时间已用完，通话即将在60秒后结束");
            startFinishTimer(60);
            endWarned = true;
        }
    }

    private void startWaitTimer(long seconds) {
        waitTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                boolean shouldEnd = false;
                if (getRoleType(VoiceChatSwActivity.this) == 0) {
                    shouldEnd = consultType.equals("2");
                } else if (getRoleType(VoiceChatSwActivity.this) == 1) {
                    shouldEnd = false;
                } else {
                    shouldEnd = true;
                }
                if ((sendCallMode == 0 || sendCallMode == 1) && !callStarted && shouldEnd) {
                    endCallFromActivity(VoiceChatSwActivity.this, false);
                }
            }
        }.start();
    }

    private void bindUserInfo() {
        voiceWidget.setUserData(coverUrl, userName);
    }

    public void finishConsult() {
        if (finishing) {
            return;
        }
        findLogAndUpload();

        long minutes = remainingSeconds / 60;
        if (getRoleType(this) == 0) {
            if (minutes <= 0) {
                VideoLocalLogService.Companion.start(this);
                finishing = true;
                evaluateDialog = DialogHelper.INSTANCE.showScoreOrderLookDialog(
                        VoiceChatSwActivity.this,

                        (type, content) -> {
                            InternalTask internalTask = new CreateCommentTask();
                            String businessId = getConsultType(VoiceChatSwActivity.this).equals("2") ?
                                    "60702" :
                                    "60701";
                            internalTask.addParams("parentId", getTargetId(VoiceChatSwActivity.this));
                            internalTask.addParams("contentId", getOrderId(VoiceChatSwActivity.this));

                            internalTask.addParams("score", type);
                            internalTask.addParams("msg", content);
                            internalTask.addParams("businessId",businessId);

                            getTaskRunner(VoiceChatSwActivity.this)
                                    .add(HttpTool.start(internalTask, new Response<Object>() {
                                        @Override
                                        public void onFailure(int code, @Nullable String message) {
                                            getEvaluateDialog(VoiceChatSwActivity.this).dismiss();
                                            if (!TextUtils.isEmpty(getOrderId(VoiceChatSwActivity.this))) {
                                                VideoLogUtils.INSTANCE
                                                        .saveToLocal(getOrderId(VoiceChatSwActivity.this), TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + "" + getOrderId(VoiceChatSwActivity.this));
                                            }
                                            finish();
                                        }

                                        @Override
                                        public void onSuccess(@Nullable Object data) {
                                            requestCommentUpdate(VoiceChatSwActivity.this);
                                        }
                                    }));
                            return null;
                        },
                        () -> {
                            evaluateDialog.dismiss();
                            if (!TextUtils.isEmpty(orderId)) {
                                VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + "" + orderId);
                            }
                            finish();
                            return null;
                        },
                        () -> {
                            if (consultType.equals("2")) {
                                UrlRouter.getInstance().openScheme(VoiceChatSwActivity.this, "" + targetId, new Object[]{new ChatCommentBean.UserBean(targetId, "", ""), true});
                            } else {
                                UrlRouter.getInstance().openUrl(VoiceChatSwActivity.this, "zdhealth://doctor/consult_detail?doctorId=" + targetId);
                            }
                            evaluateDialog.dismiss();
                            if (!TextUtils.isEmpty(orderId)) {
                                VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + "" + orderId);
                                HealthLog.error("", "" + orderId);
                            }

                            finish();
                            return null;
                        },
                        () -> {
                            if (consultType.equals("2")) {
                                ConsultOrPourOrderActivity.Companion.start(VoiceChatSwActivity.this, "2", orderId);
                            } else {
                                ConsultOrPourOrderActivity.Companion.start(VoiceChatSwActivity.this, "1", orderId);
                            }
                            evaluateDialog.dismiss();
                            if (!TextUtils.isEmpty(orderId)) {
                                VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + "" + orderId);
                            }
                            finish();
                            return null;
                        }
                );
            } else {
                if (!TextUtils.isEmpty(orderId)) {
                    VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + "" + orderId);
                }
                finish();
            }
        } else {
            if (minutes <= 0) {
                VideoLocalLogService.Companion.start(this);
                updateOrderStatus();
            } else {
                if (!TextUtils.isEmpty(orderId)) {
                    VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + "" + orderId);
                }
                finish();
            }
        }
    }

    private void updateOrderStatus() {
        InternalTask internalTask = new ParsedTask<Object>("/zendemex/consultOrder/updateStatus",
                new TypeToken<ResponseBean<Object>>() {
                }.getType());
        internalTask.addParams("orderId", orderId);
        disposables.add(HttpTool.start(internalTask, new Response<Object>() {
            @Override
            public void onSuccess(@Nullable Object data) {

            }

            @Override
            public void onWillComplete(int code) {
                EventBus.getDefault().post(new EventBusBean(10017));
                if (!TextUtils.isEmpty(getOrderId(VoiceChatSwActivity.this))) {
                    VideoLogUtils.INSTANCE
                            .saveToLocal(getOrderId(VoiceChatSwActivity.this), TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + "" + getOrderId(VoiceChatSwActivity.this));
                }
                finish();
            }

            @Override
            public void onFailure(int code, @Nullable String message) {

            }
        }));
    }

    private void updateCommentStatus() {
        InternalTask internalTask = new ParsedTask<Object>("/zendemex/consultOrder/commentUpdateStatus",
                new TypeToken<ResponseBean<Object>>() {
                }.getType());
        internalTask.addParams("orderId", orderId);
        disposables.add(HttpTool.start(internalTask, new Response<Object>() {
            @Override
            public void onSuccess(@Nullable Object data) {
                String hint = getConsultType(VoiceChatSwActivity.this).equals("2") ?
                        "" :
                        "";
                getEvaluateDialog(VoiceChatSwActivity.this).showEvaluateSuccessView(hint);
            }

            @Override
            public void onFailure(int code, @Nullable String message) {
                getEvaluateDialog(VoiceChatSwActivity.this).dismiss();
                if (!TextUtils.isEmpty(getOrderId(VoiceChatSwActivity.this))) {
                    VideoLogUtils.INSTANCE.saveToLocal(getOrderId(VoiceChatSwActivity.this), TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + "" + getOrderId(VoiceChatSwActivity.this));
                }
                finish();
            }
        }));
    }

    public boolean finishing = false;

    private void startFinishTimer(long seconds) {
        finishTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                endCallFromActivity(VoiceChatSwActivity.this, false);
            }
        };
        finishTimer.start();
    }

    @Override
    public void onRequestData() {
        if (sendCallMode != 2) {
            callManager.reportOrder(1, targetId, businessId);
        }
        if (sendCallMode == 3) {
            startCall();
        }


    }

    private void reportEvent(String eventType) {
        Map<String, Object> param = new HashMap<>();
        param.put("order_id", orderId);
        param.put("counselor_id", targetId);
        param.put("counselor_name", "");
        param.put("consult_method", "");
        param.put("consult_address", "");
        UrlTracker.INSTANCE.trackEvent(eventType, param);
    }

    @Override
    public void onSetListener() {
        super.onSetListener();
        messageListener = new UploadListener<SendMessageRequest, Object>() {
            @Override
            public void onSuccess2(@NonNull UploadBean uploadBean, @Nullable Object obj) {

            }

            @Override
            public void onError(@NonNull UploadBean uploadBean, @NonNull Throwable throwable) {
                runOnUiThread(() -> UIToast.show(MyApplication.getInstance(), throwable.getMessage()));
            }
        };

        LiveDataBus.get()
                .with(VoiceChatSwActivity.class.getName(), Item.class)
                .observe(this, this);

        callManager.addCallback(VoiceChatSwActivity.class.getName(), this::onTimerTick);
        imManager.addListener(messageListener);
    }

    @Override
    public void onChanged(@Nullable Item item) {
        switch (item.getCode()) {
            case BaseMainActivity.TYPE_MESSAGE:
                startCountUp();
                PacketResponseBean packetResponseBean = (PacketResponseBean) item.getPayload();
                ChatCommentBean chatCommentBean = GsonUtil.createGson().fromJson((JsonElement) packetResponseBean.getData(),
                        ChatCommentBean.class);
                AppDirectories.getInstance().callToken = chatCommentBean.getExtBean().getData().getToken();
                AppDirectories.getInstance().callUid = chatCommentBean.getExtBean().getData().getUid();
                AppDirectories.getInstance().callRoomId = chatCommentBean.getExtBean().getData().getRoomId();
                startCall();
                break;

            case BaseMainActivity.TYPE_HOLD:
                endCall(true);
                break;
            default:
                break;
        }
    }

    public static int getRoleType(VoiceChatSwActivity activity) {
        return activity.roleType;
    }

    public static void handleNetworkChange(VoiceChatSwActivity activity, int uid, int txQuality, int rxQuality) {
        activity.updateNetworkHint(uid, txQuality, rxQuality);
    }

    public static io.reactivex.rxjava3.disposables.CompositeDisposable getTaskRunner(VoiceChatSwActivity activity) {
        return activity.disposables;
    }

    public static VoiceSwWidget getWidget(VoiceChatSwActivity activity) {
        return activity.voiceWidget;
    }

    public static WeakActivityHandler getHandler(VoiceChatSwActivity activity) {
        return activity.handler;
    }

    public static String getConsultType(VoiceChatSwActivity activity) {
        return activity.consultType;
    }

    public static int getSendCallMode(VoiceChatSwActivity activity) {
        return activity.sendCallMode;
    }

    public static boolean isCallStarted(VoiceChatSwActivity activity) {
        return activity.callStarted;
    }

    public static String getTargetId(VoiceChatSwActivity activity) {
        return activity.targetId;
    }

    public static String getOrderId(VoiceChatSwActivity activity) {
        return activity.orderId;
    }

    public static void requestCommentUpdate(VoiceChatSwActivity activity) {
        activity.updateCommentStatus();
    }

    public static EvaluateDialog getEvaluateDialog(VoiceChatSwActivity activity) {
        return activity.evaluateDialog;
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

    private void updateNetworkHint(int uid, int txQuality, int rxQuality) {
        handler.post(() -> {
            if (uid == 0) {
                switch (txQuality) {
                    case 3:
                    case 4:
                        voiceWidget.setHint("您的网络不佳");
                        if (!TextUtils.isEmpty(orderId)) {
                            VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + "" + orderId);
                        }
                        break;

                    case 5:
                        voiceWidget.setHint("您的网络极差");
                        if (!TextUtils.isEmpty(orderId)) {
                            VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + "" + orderId);
                        }
                        break;

                    case 6:
                        voiceWidget.setHint("您的网络已断开");
                        if (!TextUtils.isEmpty(orderId)) {
                            VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + "" + orderId);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                switch (txQuality) {
                    case 3:
                    case 4:
                        voiceWidget.setHint("对方网络不佳");
                        if (!TextUtils.isEmpty(orderId)) {
                            VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + "" + orderId);
                        }
                        break;
                    case 5:
                        voiceWidget.setHint("对方网络极差");
                        if (!TextUtils.isEmpty(orderId)) {
                            VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + "" + orderId);
                        }
                        break;

                    case 6:
                        voiceWidget.setHint("对方网络已断开");
                        if (!TextUtils.isEmpty(orderId)) {
                            VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + "" + orderId);
                        }
                        break;
                    default:
                        voiceWidget.setHint("");
                        break;
                }
            }
        });
    }

    private void reportOperation(String operation) {
        String roleType;
        switch (getRoleType(this)) {
            case 0:
                roleType = "";
                if (consultType.equals("2")) {
                    roleType = "";
                }
                break;
            case 1:
                roleType = "";
                break;
            default:
                roleType = "";
                break;
        }

        ChatCommentBean chatCommentBean = new ChatCommentBean();
        chatCommentBean.setTargetId(targetId);
        chatCommentBean.setFromId(CurrentData.getDataStore().getAuthorizedType().getDisplayId());
        chatCommentBean.setMessageTyp("20");
        MessageExtBean messageExtBean = new MessageExtBean();
        MessageExtBean.DataBean dataBean = new MessageExtBean.DataBean(AppDirectories.getInstance().callRoomId);
        dataBean.setContentId(AppDirectories.getInstance().callOrderId);
        messageExtBean.setData(dataBean);
        AppDirectories.getInstance().clearCachedFields();
        messageExtBean.setOperation(operation);
        chatCommentBean.setExtBean(messageExtBean);
        imManager.sendPrivateMessage(chatCommentBean, roleType, AppConstants.DEFAULT_MODE + "");
    }

    private void endCall(boolean shouldToast) {
        handler.removeCallbacksAndMessages(null);
        timerRunnable = null;

        LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001, null, VideoChatSwActivity.class.getSimpleName(),
                "finishOrShowEvaluate", "507", "", null, null));

        callManager.leaveChannel();
        if (shouldToast) {
            UIToast.show(this, "");
        }

        reportOperation("hold");
        EventBus.getDefault().post(new EventBusBean(10015));
        finishConsult();
        EventBus.getDefault().post(new EventBusBean(10018));
    }

    public static void endCallFromActivity(VoiceChatSwActivity activity, boolean value) {
        activity.endCall(value);
    }

    // --- 其他静态方法 ---
    public static void launchConsult(Activity activity, String targetId, String orderId, String chatType, Long duration, String cover, String name) {
        Intent intent = new Intent(activity,
                VoiceChatSwActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", chatType);
        intent.putExtra("isSendCall", 0);
        intent.putExtra("duation", duration);
        intent.putExtra("cover", cover);
        intent.putExtra("name", name);
        intent.putExtra("businessId", "60602");
        activity.startActivity(intent);
    }

    public static void launchUploadConsult(Activity activity, String targetId, String orderId, String chatType, Long duration, String cover, String name, boolean uploadReport) {
        Intent intent = new Intent(activity, VoiceChatSwActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", chatType);
        intent.putExtra("isSendCall", 3);
        intent.putExtra("duation", duration);
        intent.putExtra("cover", cover);
        intent.putExtra("name", name);
        intent.putExtra("isUpReport", uploadReport);
        intent.putExtra("businessId", "60601");
        activity.startActivity(intent);
    }

    public static void launchFromComment(Activity activity, ChatCommentBean chatCommentBean) {
        Intent intent = new Intent(activity, VoiceChatSwActivity.class);
        intent.putExtra("isSendCall", 1);
        intent.putExtra("chatCommentBean", chatCommentBean);
        intent.putExtra("businessId", "60602");
        intent.putExtra("orderId", chatCommentBean.getExtBean().getData().getContentId());
        intent.putExtra("type", "2");
        activity.startActivity(intent);
    }

    public class RefreshTimerRunnable implements Runnable {
        @Override
        public void run() {
            getWidget(VoiceChatSwActivity.this).setAscTimer(
                    TimeUtil.Companion.incrementTime(getWidget(VoiceChatSwActivity.this).getAscTimer())
            );
            getHandler(VoiceChatSwActivity.this).postDelayed(this,
                    1000);
        }
    }

    public static class WeakActivityHandler extends Handler {

        public WeakReference<Activity> activityRef;

        public WeakActivityHandler(VoiceChatSwActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    }

    public static void launchFromService(Context context, String fromId, Long duration, String cover, String name, String businessId, String type) {
        Intent intent = new Intent(context, VoiceChatSwActivity.class);
        intent.putExtra("targetId", fromId);
        intent.putExtra("isSendCall", 2);
        intent.putExtra("duation", duration);
        intent.putExtra("cover", cover);
        intent.putExtra("name", name);
        intent.putExtra("businessId", businessId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static boolean requestPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    public static boolean hasAudioPermissions(Activity activity) {
        return requestPermission(activity, REQUIRED_PERMISSIONS[0], REQUEST_PERMISSIONS) &&
                requestPermission(activity, REQUIRED_PERMISSIONS[1], REQUEST_PERMISSIONS);
    }

    public static boolean hasCallPermissions(Activity activity) {
        boolean hasPermissions = requestPermission(activity, REQUIRED_PERMISSIONS[0], REQUEST_PERMISSIONS) &&
                requestPermission(activity, REQUIRED_PERMISSIONS[1], REQUEST_PERMISSIONS);
        boolean hasWindowPermission = FloatWindowManager.getInstance().checkPermission(activity);
        return hasPermissions && hasWindowPermission;
    }
}
