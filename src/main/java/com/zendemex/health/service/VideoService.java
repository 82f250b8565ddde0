/*
 * Runs a draggable floating window that holds the local video view of a call driven by the shared
 * RtcManager instance. onCreate prepares the overlay layout parameters. onStartCommand adds the
 * widget, attaches the engine's local video to it, registers the countdown callback and reads the
 * call extras. The touch listener moves the window, snaps it to a side through the handler, and on
 * a tap opens or updates the call screen. VideoEvents from EventBus reattach the video or stop the
 * service, and onDestroy detaches from the engine and removes the window.
 */
package com.zendemex.health.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import app.dialog.ConsultTimeDialog2;
import app.model.Item;
import app.util2.ActivityTaskManager;
import app.util2.LogUtils;
import app.video.agora.RtcManager;

import com.ixrorel.basic.log.Log;
import com.zendemex.base.bean.VideoEvent;
import com.zendemex.base.comm.LiveDataBus;
import com.zendemex.health.R;
import com.zendemex.health.ui.audiovideo.VideoChatSwActivity;
import com.zendemex.health.widget.VideoPlayWidget;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Both accessibility callbacks below are empty, so all behaviour comes from the service lifecycle
 * methods, the EventBus subscriber and the touch listener.
 */
public class VideoService extends AccessibilityService {

    //获取窗口管理
    public WindowManager windowManager;
    //设置参数
    public WindowManager.LayoutParams layoutParams;
    //视频播放控件
    public VideoPlayWidget playWidget;
    //本地视频容器
    public FrameLayout localViewContainer;
    // 屏幕宽高
    public int screenWidth;
    public int screenHeight;
    // 按下的点的坐标
    public int downX;
    public int downY;
    /**
     * 向右移动
     */
    public int MOVE_TO_RIGHT = 111;
    /**
     * 向左移动
     */
    public int MOVE_TO_LEFT = 112;

    public String roomId; // 房间id
    /**
     * Remaining time in seconds. Each tick subtracts 2, and a tap passes it to the call screen as
     * milliseconds; it is -1 when the start intent lacks the extra.
     */
    public long duration; // 时长(秒)
    public String targetId; // 通话用户id
    public RtcManager rtcManager;


    public boolean status = false;

    /**
     * Latches after the first five-minute dialog so that later ticks in that minute do not show it
     * again; nothing in this class resets it.
     */
    public boolean showFiveMinuteCountdown = false;
    /**
     * Set only by a state-3 event; it tells onDestroy to leave the shared engine running instead
     * of releasing it.
     */
    private boolean keepEngine = false;
    public Item callSettings = new Item(VideoService.class.getName(), 0);
    /*传入声音和视频开关的状态*/
    // The window and the call screen share RtcManager's one engine, so its audio and video
    // switches need no copying; the screen's channel gets the settings item.
    private void asyncStatus() {
        LiveDataBus.getInstance()
                .getChannel(VideoChatSwActivity.class.getName(), Item.class)
                .setValue(callSettings);
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MOVE_TO_RIGHT) {
                layoutParams.x = screenWidth;
            } else if (msg.what == MOVE_TO_LEFT) {
                layoutParams.x = 0;
            }
            windowManager.updateViewLayout(playWidget, layoutParams);
        }
    };

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        Display display = windowManager.getDefaultDisplay();
        // Measured once at creation; the edge snap compares against this width, so a later
        // rotation does not change it.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Every branch of the type selection below assigns type again, so this value never
        // remains.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;//把控件放置在屏幕左上
        layoutParams.x = dpToPx(this, 0);
        layoutParams.y = dpToPx(this, 0);
        layoutParams.format = PixelFormat.RGBA_8888;//图片格式
        // Not focusable keeps key input with the app behind, and not touch modal lets touches
        // outside the window pass to the windows below.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // 设置type
        if (!"Xiaomi".equals(Build.MANUFACTURER))  //判断不是小米
        {
            // Net result: Xiaomi devices and API 26+ use TYPE_APPLICATION_OVERLAY, other makers on
            // API 21 to 25 use TYPE_PHONE, and below API 21 also TYPE_APPLICATION_OVERLAY.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }
        } else { //显示在桌面上
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The callback is removed under the same class-name key it was added with in
        // onStartCommand.
        rtcManager.removeCallback(VideoService.class.getName());
        if (!keepEngine) {
            rtcManager.release();
        }
        windowManager.removeView(playWidget);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedEvent(VideoEvent videoEvent) {
        Log.d("onReceivedEvent", videoEvent.state + "");
        switch (videoEvent.state) {
            case 1:
                status = false;
                rtcManager = RtcManager.getShared();
                rtcManager.setFrameContainer(localViewContainer);
                rtcManager.setupLocalVideo();
                break;
            case 0:
                rtcManager.leaveChannel();
                LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(
                        1001,
                        null, RtcManager.class.getSimpleName(),
                        "onReceivedEvent",
                        "225", "onReceivedEvent --- service 断开视频 ", null, null
                ));
                stopWindowService();
                break;
            case 3:
                // Must be set before stopWindowService so that onDestroy sees it and skips
                // release().
                keepEngine = true;
                stopWindowService();
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new widget is created and added on each start command, using the layoutParams built in
        // onCreate.
        playWidget = new VideoPlayWidget(this);
        //创建并显示
        windowManager.addView(playWidget, layoutParams);
        localViewContainer = playWidget.findViewById(R.id.local_video_view_container);
        if (localViewContainer != null) {
            rtcManager = RtcManager.getShared();
            rtcManager.setFrameContainer(localViewContainer);
            rtcManager.setupLocalVideo();
        }
        rtcManager.addCallback(VideoService.class.getName(), () -> {
            onCountdownTick();
        });
        initListener();
        // With a null intent the call fields keep their earlier values; duration is read from the
        // "duation" extra, with -1 as the default.
        if (intent != null) {
            roomId = intent.getStringExtra("roomId");
            duration = intent.getLongExtra("duation", -1); // 当前时长
            targetId = intent.getStringExtra("targetId");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        playWidget.setOnTouchListener(new View.OnTouchListener() {
            public int lastX, lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // 按下去的瞬间
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        downX = lastX;
                        downY = lastY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Deltas are measured from the previous event, not from the press point.
                        // For example, raw x going from 300 to 310 adds 10 to layoutParams.x.
                        int dx = (int) (event.getRawX() - lastX);
                        int dy = (int) (event.getRawY() - lastY);
                        layoutParams.x += dx;
                        layoutParams.y += dy;
                        // 更新悬浮球控件位置
                        windowManager.updateViewLayout(playWidget, layoutParams);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // 如果手指离开屏幕时，贴近左边或者右边
                        int endX = (int) event.getRawX();
                        int endY = (int) event.getRawY();
                        // 松开时与按下点的偏移都小于20像素则视为点击；否则执行其他的逻辑
                        if (Math.abs(endX - downX) < 20 &&
                                Math.abs(endY - downY) < 20) {

                            // A release within 20 px of the press on both axes counts as a tap:
                            // press (100,100) and release (115,90) is a tap, release (125,100) is
                            // not. The call screen then starts with duration in milliseconds, or
                            // only receives the settings item if it is already on top.
                            if (!(ActivityTaskManager.Companion.getInstance().getTopActivity() instanceof VideoChatSwActivity)) {
                                VideoChatSwActivity.startVideoChatFromService(ActivityTaskManager.Companion.getInstance().getTopActivity(), duration * 1000, targetId);
                            } else {
                                asyncStatus();
                            }
                        }
                        // The snap follows every release, tap or drag. With screenWidth 1080, endX
                        // 541 sends MOVE_TO_RIGHT and endX 540 sends MOVE_TO_LEFT.
                        if (endX > (screenWidth / 2)) {
                            handler.sendEmptyMessage(MOVE_TO_RIGHT);
                        } else {
                            handler.sendEmptyMessage(MOVE_TO_LEFT);
                        }
                        break;
                }
                // Consuming every event keeps the rest of the gesture coming to this listener.
                return true;
            }
        });
    }

    public int count = 0; // 每次回调累加2秒，满30秒发送一次通话状态后清零

    /**
     * 每2秒回调一次：扣减剩余时长，满30秒发送一次通话状态
     */
    private void onCountdownTick() {
        // Each engine callback counts as 2 seconds. duration / 60 is integer division, so the
        // check holds for 300 to 359 seconds left. Starting at 362, the first tick leaves 360 (6)
        // and the next leaves 358 (5), which shows the dialog once.
        duration = duration - 2;
        count = count + 2;
        if ((duration / 60) == 5 && !showFiveMinuteCountdown) {
            ConsultTimeDialog2 callMessage = new ConsultTimeDialog2(
                    ActivityTaskManager.Companion.getInstance().getTopActivity(), 0);
            callMessage.show();
            showFiveMinuteCountdown = true;
        }
        // count starts at 0 and grows by 2, so it equals 30 exactly on every 15th tick;
        // reportOrder then runs for targetId and the counter restarts.
        if (count == 30) {
            rtcManager.reportOrder(2, targetId);
            count = 0;
        }
    }

    /**
     * 关闭服务
     */
    public void stopWindowService() {
        // The action is resolved to an explicit intent because Android 5.0 and later reject
        // implicit intents for starting or stopping services.
        Intent intent = new Intent();
        intent.setAction("video_WindowService");
        stopService(new Intent(VideoService.resolveServiceIntent
                (VideoService.this, intent)));
    }


    /**
     * dp与px转换
     */

    private int dpToPx(Context context, float dpValue) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 gives (int)(26.25 + 0.5) = 26.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns a copy of the intent pinned to its component only when exactly one service matches;
     * no match or several matches give null.
     */
    public static Intent resolveServiceIntent(Context context, Intent implicitIntent) {
        List<ResolveInfo> intents = context.getPackageManager().queryIntentServices
                (implicitIntent, 0);
        if (intents == null || intents.size() != 1) {
            return null;
        }
        ResolveInfo resolveInfo = intents.get(0);
        ComponentName component = new ComponentName(resolveInfo.serviceInfo.packageName,
                resolveInfo.serviceInfo.name);
        Intent intent = new Intent(implicitIntent);
        intent.setComponent(component);
        return intent;
    }

}
