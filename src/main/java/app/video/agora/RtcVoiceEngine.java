/*
 * Wraps a single audio engine from the RtcEngine library for voice consultations: getInstance
 * hands out one shared object, init creates the engine, and joinChannel, leaveChannel,
 * setSpeakerphone and muteLocalAudio act on it. The engine reports through one event handler,
 * which posts EventBus events, forwards network quality to an optional RtcListener, runs keyed
 * RtcCallback entries on each stats report, and writes log lines. When orderId is non-empty, most
 * callbacks also append a timestamped line to a per-order log through VideoLogUtils.
 * startVoiceChat and reportOrder sit beside the engine: one opens the voice chat screen, the other
 * sends an order report request.
 */
package app.video.agora;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.log.Log;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.BaseApplication;
import com.zendemex.base.R;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.bean.EventBusBean;
import com.zendemex.health.bean.event.VoiceEvent;
import com.zendemex.health.ui.audiovideo.VoiceChatSwActivity;

import app.health.util.TaskRunner;
import app.health.util.AppDirectories;
import app.health.util.HealthLog;
import app.http.task.ParsedTask;
import app.util2.TimeUtil;
import app.util2.VideoLogUtils;
import app.util2.LogUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class RtcVoiceEngine {

    private static final String TAG = "e";

    private Context context;

    private RtcEngine rtcEngine;

    /**
     * Shared instance made lazily by getInstance; it stays null until the first call.
     */
    private static RtcVoiceEngine instance;

    /**
     * Set through setOrderId and read by the event handler; while it is null or empty, per-order
     * log lines are skipped.
     */
    private String orderId;

    public RtcVoiceEngine(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy creation: the outer null test skips the lock once the instance exists,
     * and the inner test stops a second thread that waited on the lock from building another one.
     */
    public static RtcVoiceEngine getInstance() {
        if (instance == null) {
            synchronized (RtcVoiceEngine.class) {
                if (instance == null)
                    instance = new RtcVoiceEngine(BaseApplication.mContext);
            }
        }
        return instance;
    }

    /**
     * Must run, through init, before any method that touches rtcEngine; until then the field is
     * null and those methods throw NullPointerException.
     */
    private void initEngine() {
        try {
            // eventHandler is declared lower down but is an instance field initializer, so it is
            // already set when the constructor has finished and this line runs.
            rtcEngine = RtcEngine.create(BaseApplication.getInstace(), BaseApplication.getInstace().getString(R.string.agora_app_id), eventHandler);
            rtcEngine.setChannelProfile(0);


        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // Any creation failure is rethrown unchecked, so a failed init stops the caller
            // instead of leaving rtcEngine null.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + e.getMessage());
        }
    }

    public void leaveChannel() {
        Log.d("onReceivedEvent", "leaveChannel");
        rtcEngine.leaveChannel();
    }


    /**
     * Callbacks run on every stats report, keyed by caller-chosen strings; adding an existing key
     * replaces its callback. Every access locks on the map itself.
     */
    private HashMap<String, RtcCallback> listeners = new HashMap<>();

    public void addCallback(String key, RtcCallback rtcCallback) {
        synchronized (listeners) {
            listeners.put(key, rtcCallback);
        }
    }

    public void removeCallback(String key) {
        synchronized (listeners) {
            listeners.remove(key);
        }
    }

    /**
     * Single optional receiver of network quality reports; setListener replaces any earlier one
     * and clearListener drops it.
     */
    private RtcManager.RtcListener listener;

    public void setListener(RtcManager.RtcListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Joins using the token, uid and room id stored in AppDirectories by other code, so those must
     * be set before this call.
     */
    public void joinChannel() {
        String swToken = AppDirectories.getInstance().callToken;

        String swCid = AppDirectories.getInstance().callUid;
        String swRid = AppDirectories.getInstance().callRoomId;
        Log.d("swToken", "token:" + "---" + swToken + "---" + "roomId" + swRid + "----" + "swCid" + swCid);

        // The room id is used as the channel name. Integer.parseInt throws NumberFormatException
        // when callUid is null or not a decimal int, so the join is never attempted in that case.
        rtcEngine.joinChannel(swToken, swRid, "", Integer.parseInt(swCid));
    }

    public void init() {
        initEngine();

    }

    /**
     * Reports success only when the engine returns 0; any other return code gives false.
     */
    public boolean setSpeakerphone(boolean state) {
        return rtcEngine.setEnableSpeakerphone(state) == 0;
    }

    /**
     * Posts event code 10008 with VoiceEvent(4) first, so subscribers receive it before the voice
     * chat screen is launched with the given arguments.
     */
    public void startVoiceChat(Activity activity, String strCourseId, String role, String tag, Long timerSecond, String doctorName, String doctorHeadUrl) {
        EventBusBean eventBusBean = new EventBusBean(10008);
        eventBusBean.object = new VoiceEvent(4);
        EventBus.getDefault().post(eventBusBean);
        VoiceChatSwActivity.launchConsult(
                activity,
                strCourseId,
                role,
                tag,
                timerSecond,
                doctorName,
                doctorHeadUrl
        );
    }

    public boolean muteLocalAudio(boolean state) {

        // As with setSpeakerphone, true only when the engine call returns 0.
        return rtcEngine.muteLocalAudioStream(state) == 0;
    }

    public void reportOrder(int type, String userId, String businessId) {
        Log.d("userId", userId);
        // The stored "roletype" defaults to 0 when absent, and with 0 no report is sent.
        int roleType = UserDefaults.getInstance().getValue("roletype", 0);
        if (roleType != 0) {

            ParsedTask parsedTask = new ParsedTask<ResponseBean<Object>>(
                    "/zendemex/consultOrder/orderReport", new TypeToken<ResponseBean<Object>>() {
            }.getType()
            );

            parsedTask.addParams("businessId", businessId);
            // The int type is sent as its decimal string, e.g. 2 becomes "2".
            parsedTask.addParams("type", type + "");
            parsedTask.addParams("userId", userId);
            parsedTask.addParams("doctorUserId", CurrentData.getDataStore().getAuthorizedType().getDisplayId());
            // Sent without waiting; the failure handler is empty, so a failed report has no effect
            // here.
            HttpTool.start(parsedTask, new Response<Object>() {
                @Override
                public void onFailure(int code, String error) {

                }
            });
        }

    }


    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * The SDK calls these methods, so they share orderId, listener and listeners with the public
     * methods above.
     */
    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {


        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            // Same event code 10008 as startVoiceChat, but with VoiceEvent(3), so subscribers can
            // tell a remote user joining from the chat starting.
            EventBusBean eventBusBean = new EventBusBean(10008);
            eventBusBean.object = new VoiceEvent(3);
            EventBus.getDefault().post(eventBusBean);
        }

        //发生错误时回调
        @Override
        public void onError(int err) {
            super.onError(err);

            if (!TextUtils.isEmpty(orderId))
                VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + " " + "进入频道失败 错误码 " + err + " " + "订单Id " + orderId);


        }

        //加入频道成功时回调
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);

            LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001, null, RtcManager.class.getSimpleName(),
                    "onJoinChannelSuccess", "125", "onJoinChannelSuccess --- uid is " + uid, null, null));

            if (!TextUtils.isEmpty(orderId))
                VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + " " + "进入频道 channel房间Id " + channel + " uid " + uid + " " + "订单Id " + orderId);


        }

        //网络质量
        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            // The listener is read without a lock, so a clearListener call running at the same
            // time decides whether this report is forwarded.
            if (listener != null)
                listener.onNetworkQuality2(uid, txQuality, rxQuality);
            Log.d("mylog", "onNetworkQuality -- " + uid + " --- " + txQuality + " ---- " + rxQuality);

        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            HealthLog.error("video--", "声网 onRejoinChannelSuccess  ");

            if (!TextUtils.isEmpty(orderId))
                VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + " " + "重新进入频道 " + "订单Id " + orderId);
            LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001, null, RtcManager.class.getSimpleName(),
                    "onRejoinChannelSuccess", "189", "重新加入频道 --- uid is " + uid + ">>>channel is " + channel, null, null));

        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);

            HealthLog.error("video--", "声网 onConnectionStateChanged  " + state);
            LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001, null, RtcManager.class.getSimpleName(),
                    "onConnectionStateChanged", "208", "onConnectionStateChanged --- state is " + state + ">>>reason is " + reason, null, null));
            if (!TextUtils.isEmpty(orderId))
                VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + " " + "连接状态变化，state is " + stateMessage(state) + " reason is " + reasonMessage(reason) + " 订单Id " + orderId);

        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();

            if (!TextUtils.isEmpty(orderId))
                VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + " " + "网络连接中断，且 SDK 无法在 10 秒内连接服务器  " + "订单Id " + orderId);

            LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001, null, RtcManager.class.getSimpleName(),
                    "onConnectionLost", "270", "网络连接中断，且 SDK 无法在 10 秒内连接服务器 ", null, null));
        }

        //回调当前通话的统计信息
        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);
            // Keys are copied under the lock, so add and remove calls during the loop cannot
            // change the collection being walked.
            final ArrayList<String> keys;
            synchronized (listeners) {
                keys = new ArrayList<>(listeners.keySet());
            }
            for (String value : keys)
                TaskRunner.execute(() -> {
                    RtcCallback callback;
                    synchronized (listeners) {
                        // Looked up again when the task runs: a key removed after the snapshot
                        // gives null and is skipped.
                        callback = listeners.get(value);
                    }
                    if (callback != null)
                        callback.run();
                });

        }

        //远端用户退出当前频道通话
        @Override
        public void onUserOffline(int uid, int reason) {

        }

        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);

            // Written to the general log always, and to the per-order log only when orderId is
            // set.
            LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001, null, RtcManager.class.getSimpleName(),
                    "onRemoteAudioStateChanged", "263", "远端音频状态发生改变 --- state is " + state + ">>>reason is " + reason, null, null));
            if (!TextUtils.isEmpty(orderId))
                VideoLogUtils.INSTANCE.saveToLocal(orderId, TimeUtil.Companion.formatTime(System.currentTimeMillis(), 13) + " " + "远端音频状态发生改变 --- state is " + state + ">>>reason is " + reason + " 订单Id " + orderId);

        }
    };

    // Readable description of a network connection state code
    private String stateMessage(int state) {
        // Maps state codes 1 to 5 to text; any other code returns the initial empty message.
        String message = "";
        switch (state) {
            case 1:
                message = "网络连接断开";
                break;
            case 2:
                message = "建立网络连接中";
                break;
            case 3:
                message = "网络已连接";
                break;
            case 4:
                message = "重新建立网络连接中";
                break;
            case 5:
                message = "网络连接失败";
                break;
        }
        return message;
    }

    // Readable description of the reason for a connection state change
    private String reasonMessage(int reason) {
        // Maps reason codes 0 to 14 to text; a code outside that range returns the initial empty
        // message.
        String message = "";
        switch (reason) {
            case 0:
                message = "建立网络连接中";
                break;
            case 1:
                message = "成功加入频道";
                break;
            case 2:
                message = "网络连接中断";
                break;
            case 3:
                message = "网络连接被服务器禁止。可能服务端踢人场景时会报这个错";
                break;
            case 4:
                message = "加入频道失败";
                break;
            case 5:
                message = "离开频道";
                break;
            case 6:
                message = "不是有效的 APP ID";
                break;
            case 7:
                message = "不是有效的频道名";
                break;
            case 8:
                message = "生成的 Token 无效";
                break;
            case 9:
                message = "当前使用的 Token 过期，不再有效";
                break;
            case 10:
                message = "此用户被服务器禁止";
                break;
            case 11:
                message = "由于设置了代理服务器，SDK 尝试重连";
                break;
            case 12:
                message = "更新 Token 引发网络连接状态改变";
                break;
            case 13:
                message = "客户端 IP 地址变更，可能是由于网络类型，或网络运营商的 IP 或端口发生改变引起";
                break;
            case 14:
                message = "SDK 和服务器连接保活超时，进入自动重连状态";
                break;
        }
        return message;
    }


}
