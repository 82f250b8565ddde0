/*
 * Shows a draggable floating window with the remaining minutes of a voice call, updated by ticks
 * from the RtcVoiceEngine singleton. onCreate prepares the overlay layout parameters.
 * onStartCommand inflates and adds the view, reads the call extras, seeds remainingSeconds and
 * registers the tick callback. Each tick updates the label, reports periodically and may show a
 * five-minute dialog. A tap reopens the voice call screen and stops the service, a drag moves the
 * window, and EventBus events of type 10008 with start 1 or 2 leave the channel and stop it.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.ConsultTimeDialog2;
import app.model.Item;
import app.util2.ActivityTaskManager;
import app.video.agora.RtcVoiceEngine;

import com.ixrorel.basic.log.Log;
import com.zendemex.health.R;
import com.zendemex.health.bean.EventBusBean;
import com.zendemex.health.bean.event.VoiceEvent;
import com.zendemex.health.ui.audiovideo.VoiceChatSwActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Both accessibility callbacks are empty; the window, the EventBus subscriber and the engine
 * callback carry the behaviour.
 */
public class VoiceService extends AccessibilityService {

    //获取窗口管理
    public WindowManager windowManager;
    //设置参数
    public WindowManager.LayoutParams layoutParams;
    //时长
    public TextView tv_duration;
    // 布局根界面
    public RelativeLayout rootLayout;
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
    public Intent windowIntent;
    public String roomId; // 房间id
    /**
     * Read from the "isSendCall" extra, with -1 when it is absent.
     */
    public int sendCallFlag;
    public long duration; // 时长(秒)
    public String targetId; // 通话用户id
    public boolean status = false;
    public boolean showFiveMinuteCountdown = false;
    /**
     * coverUrl, userName, businessId and consultType are handed to the call screen on a tap;
     * businessId also goes into each report.
     */
    public String coverUrl;
    public String userName; // 用户名称
    public View rootView;
    public String businessId;
    public String consultType;
    public Item callSettings = new Item(VoiceService.class.getName(), 0);
    /**
     * Same snap logic as the video window, applied to rootView: MOVE_TO_RIGHT moves x to
     * screenWidth and MOVE_TO_LEFT moves it to 0.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MOVE_TO_RIGHT) {
                layoutParams.x = screenWidth;
            } else if (msg.what == MOVE_TO_LEFT) {
                layoutParams.x = 0;
            }
            windowManager.updateViewLayout(rootView, layoutParams);
        }
    };
    /**
     * Counts down by 2 per tick, while duration keeps the start value; a tap passes it to the call
     * screen in milliseconds.
     */
    public long remainingSeconds = 0;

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
        // Read once; screenWidth decides which side a released window snaps to.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;//把控件放置在屏幕左上
        // dpToPx(this, 0) evaluates to 0, so the window starts at the top-left corner.
        layoutParams.x = dpToPx(this, 0);
        layoutParams.y = dpToPx(this, 0);
        layoutParams.format = PixelFormat.RGBA_8888;//图片格式
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // 设置type
        if (!"Xiaomi".equals(Build.MANUFACTURER))  //判断不是小米
        {
            // Net result: Xiaomi devices and API 26+ use TYPE_APPLICATION_OVERLAY, other makers on
            // API 21 to 25 use TYPE_PHONE.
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
        // The voice engine is not released here; only the view, the tick callback under this class
        // name and the EventBus subscription are dropped.
        windowManager.removeView(rootView);
        RtcVoiceEngine.getInstance().removeCallback(VoiceService.class.getName());
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedEvent(EventBusBean eventBusBean) {
        // Only events of type 10008 are handled, and their object is then cast to VoiceEvent,
        // which throws ClassCastException for any other type.
        if (10008 == eventBusBean.type) {
            VoiceEvent voiceEvent = (VoiceEvent) eventBusBean.object;
            Log.d("onReceivedEvent", voiceEvent.start + "");
            // Start values 1 and 2 both leave the voice channel and stop the window; other values
            // are ignored.
            switch (voiceEvent.start) {
                case 1:
                case 2:
                    RtcVoiceEngine.getInstance().leaveChannel();
                    stopWindowService();
                    break;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Inflated with no parent, so the window's WRAP_CONTENT parameters size it; each start
        // command adds a new view.
        rootView = LayoutInflater.from(getBaseContext()).inflate(R.layout.service_voice_layout, null);
        tv_duration = rootView.findViewById(R.id.remainingTime);
        windowManager.addView(rootView, layoutParams);
        initListener();
        // With a null intent the fields keep their earlier values; duration comes from the
        // "duation" extra, -1 when absent.
        if (intent != null) {
            roomId = intent.getStringExtra("roomId");
            sendCallFlag = intent.getIntExtra("isSendCall", -1);
            targetId = intent.getStringExtra("targetId");
            duration = intent.getLongExtra("duation", -1);
            coverUrl = intent.getStringExtra("cover");
            userName = intent.getStringExtra("name");
            businessId = intent.getStringExtra("businessId");
            consultType = intent.getStringExtra("type");
        }
        // Shows whole minutes of the start time, for example 1800 seconds shows 30. The immediate
        // tick below replaces this with the longer label format.
        tv_duration.setText("剩余：" + (duration / 60));
        // remainingSeconds is the copy the ticks decrement. duration keeps the start value.
        this.remainingSeconds = duration;
        RtcVoiceEngine.getInstance().addCallback(VoiceService.class.getName(), () -> {
            onCountdownTick();
        });
        // Runs one tick at once, so the label is reformatted straight away. This also takes 2
        // seconds off remainingSeconds and adds 2 to count before any engine tick, e.g. 1800
        // becomes 1798.
        onCountdownTick();
        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        rootView.setOnTouchListener(new View.OnTouchListener() {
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
                        // Deltas are measured from the previous event, so each move shifts the
                        // window by how far the finger travelled since then.
                        int dx = (int) (event.getRawX() - lastX);
                        int dy = (int) (event.getRawY() - lastY);
                        layoutParams.x += dx;
                        layoutParams.y += dy;
                        // 更新悬浮窗控件布局
                        windowManager.updateViewLayout(rootView, layoutParams);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // 如果手指离开屏幕时，贴近左边或者右边
                        int endX = (int) event.getRawX();
                        // A release within 20 px of the press on both axes is a tap; the side snap
                        // below still follows it.
                        int endY = (int) event.getRawY();
                        // 松开时与按下点的偏移都小于20像素则视为点击；否则执行其他的逻辑
                        if (Math.abs(endX - downX) < 20 &&
                                Math.abs(endY - downY) < 20) {
                            // The call screen is launched from the current top activity and this
                            // window stops. When that screen is already on top, a tap only snaps
                            // the window.
                            if (!(ActivityTaskManager.Companion.getInstance().getTopActivity() instanceof VoiceChatSwActivity)) {
                                VoiceChatSwActivity.launchFromService(ActivityTaskManager.Companion.getInstance().getTopActivity(), targetId, remainingSeconds * 1000, coverUrl, userName, businessId, consultType);
                                stopWindowService();
                            }
                        }
                        // With screenWidth 1080, a release at x 541 snaps right and one at x 540
                        // snaps left.
                        if (endX > (screenWidth / 2)) {
                            handler.sendEmptyMessage(MOVE_TO_RIGHT);
                        } else {
                            handler.sendEmptyMessage(MOVE_TO_LEFT);
                        }
                        break;
                }
                return true;
            }
        });
    }

    public int count = 0; // 每次回调累加2秒，满30秒发送一次通话状态后清零

    /**
     * 每2秒回调一次：更新剩余时长，满30秒发送一次通话状态
     */
    private void onCountdownTick() {
        // 更新剩余时间
        remainingSeconds = remainingSeconds - 2;
        // Integer division truncates toward zero, so -59 seconds already gives 0 minutes. The
        // clamp only matters below -60, e.g. -61 / 60 = -1 becomes 0.
        long remainingMinutes = remainingSeconds / 60;
        if (remainingMinutes < 0) {
            remainingMinutes = 0;
        }
        tv_duration.setText("剩余时间：" + remainingMinutes + "分钟");
        // 满30秒发送一次通话状态
        count = count + 2;
        // Starting at 0 with steps of 2, this fires on every 15th tick, and the tick run from
        // onStartCommand counts as the first of them.
        if (count >= 30) {
            RtcVoiceEngine.getInstance().reportOrder(2, targetId, businessId);
            count = 0;
        }
        // 5分钟倒数
        if ((remainingMinutes == 5) && !showFiveMinuteCountdown) {
            // Shown once per service instance, on the first tick that leaves 300 to 359 seconds.
            // The check uses the clamped minutes computed above.
            ConsultTimeDialog2 remainingTimeDialog = new ConsultTimeDialog2(
                    ActivityTaskManager.Companion.getInstance().getTopActivity(), 0);
            remainingTimeDialog.show();
            showFiveMinuteCountdown = true;
        }
    }


    /**
     * 关闭服务
     */
    public void stopWindowService() {
        // Same explicit-intent resolution as the video window, here for the "voice_WindowService"
        // action.
        windowIntent = new Intent();
        windowIntent.setAction("voice_WindowService");
        stopService(new Intent(VoiceService.resolveServiceIntent
                (VoiceService.this, windowIntent)));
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
     * Gives an explicit copy only when exactly one service matches the intent; zero or several
     * matches return null.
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
