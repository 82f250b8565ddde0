/*
 * Drives one RtcEngine for a two-party video call and places its renderers in two containers. The
 * caller sets relativeContainer and frameContainer, runs init to create the engine and fix encoder
 * settings, then start to attach a local view and join the channel; reset or release detach both
 * views and leave, and release also destroys the engine. A view in frameContainer is drawn as a
 * media overlay above the one in relativeContainer, and swapView moves a canvas between them.
 * Engine events reach the optional RtcListener, per-order logs keyed by orderId, and, on each
 * stats report, every registered RtcCallback through TaskRunner.
 */
package app.video.agora;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.log.Log;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.BaseApplication;
import com.zendemex.base.R;
import com.zendemex.base.bean.VideoEvent;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.MyApplication;

import org.greenrobot.eventbus.EventBus;

import app.health.util.TaskRunner;
import app.health.util.AppDirectories;
import app.health.util.HealthLog;
import app.http.task.ParsedTask;
import app.util2.TimeUtil;
import app.util2.VideoLogUtils;
import app.util2.LogUtils;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;

public class RtcManager {

    public static final String TAG = "d";

    /**
     * Created lazily by getInstance; the Context passed on that first call is the one kept for as
     * long as the instance lives.
     */
    @SuppressLint("StaticFieldLeak")
    public static RtcManager instance;

    public Context context;
    /**
     * Null until init runs, so reset, leaveChannel, muteLocalAudio, switchCamera and both setup
     * methods all need init to have been called first.
     */
    public RtcEngine engine;

    /**
     * Holds whichever view is not the overlay; setupRemoteVideo puts the remote view here unless
     * the local view already occupies it.
     */
    public RelativeLayout relativeContainer;
    /**
     * Holds the overlay view; setupLocalVideo always adds the local view here, and views added
     * here get setZOrderMediaOverlay(true).
     */
    public FrameLayout frameContainer;
    /**
     * Null while no renderer is attached; reset, release and onUserOffline detach the view first
     * and then clear the field.
     */
    public VideoCanvas localCanvas, remoteCanvas;

    /**
     * Set by start and cleared by reset; release does not touch it.
     */
    public boolean inChannel;

    public boolean joined;
    /**
     * Optional; every handler method checks it for null before calling it, so events are simply
     * dropped while it is unset.
     */
    public RtcListener listener;

    /**
     * Keyed by a caller-chosen id, so adding with an existing id replaces the earlier callback.
     * Every read and write locks on the map itself because onRtcStats walks it from inside the
     * engine's event handler.
     */
    public HashMap<String, RtcCallback> callbacks = new HashMap<>();

    /**
     * Uses the application context, so the shared instance holds no Activity.
     */
    public static RtcManager getShared() {
        return getInstance(BaseApplication.mContext);
    }

    public RtcManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's Context is stored; later calls return the existing instance and ignore
     * their argument.
     */
    public static RtcManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RtcManager.class) {
                if (instance == null) {
                    instance = new RtcManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Must run before start; if engine creation fails, initEngine throws and configureVideo is
     * never reached.
     */
    public void init() {
        initEngine();
        configureVideo();
    }

    /**
     * Detaches both views before leaving so that the next start and setupRemoteVideo build fresh
     * renderers; the engine stays alive for another call.
     */
    public void reset() {
        removeFromParent(localCanvas);
        localCanvas = null;

        removeFromParent(remoteCanvas);
        remoteCanvas = null;

        inChannel = false;
        leaveChannel();
    }

    /**
     * 重新链接
     */
    public void reconnectVideo(){
        HealthLog.error("video--", "temp  重新链接视频");
    }

    /**
     * Same teardown as reset followed by RtcEngine.destroy, so init must run again before the
     * engine can be used.
     */
    public void release() {
        removeFromParent(localCanvas);
        localCanvas = null;

        removeFromParent(remoteCanvas);
        remoteCanvas = null;

        leaveChannel();
        RtcEngine.destroy();
    }

    public void setRelativeContainer(RelativeLayout relativeContainer) {
        this.relativeContainer = relativeContainer;
    }

    public void setFrameContainer(FrameLayout frameContainer) {
        this.frameContainer = frameContainer;
    }

    /**
     * Moves the canvas view to the other container and flips its overlay flag to match: entering
     * frameContainer makes it draw on top, entering relativeContainer clears that. For example,
     * right after start the local view sits in frameContainer, so one call moves it into
     * relativeContainer. A null canvas or a view with no parent is left alone, and a view attached
     * to any other ViewGroup is removed and not re-added. Only the given canvas moves; the other
     * one keeps its place.
     */
    public void swapView(VideoCanvas canvas) {
        ViewGroup group = removeFromParent(canvas);
        if (group == frameContainer) {
            if (canvas.view instanceof SurfaceView) {
                ((SurfaceView) canvas.view).setZOrderMediaOverlay(false);
            }
            relativeContainer.addView(canvas.view);
        } else if (group == relativeContainer) {
            if (canvas.view instanceof SurfaceView) {
                ((SurfaceView) canvas.view).setZOrderMediaOverlay(true);
            }
            frameContainer.addView(canvas.view);
        }
    }

    /**
     * Needs frameContainer and the engine. Each call builds a new SurfaceView and replaces
     * localCanvas, so calling it twice without reset leaves two views in frameContainer.
     */
    public void setupLocalVideo() {
        SurfaceView surfaceView = RtcEngine.CreateRendererView(BaseApplication.getInstace());
        // Marks the local preview as the overlay so it draws above the remote view placed in
        // relativeContainer.
        surfaceView.setZOrderMediaOverlay(true);
        frameContainer.addView(surfaceView);
        localCanvas = new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 0);
        engine.setupLocalVideo(localCanvas);
        engine.enableDeepLearningDenoise(true);
    }

    /**
     * Returns the container the view was taken from so swapView can tell which way to move it, or
     * null for a null canvas or an unattached view. The canvas view itself must not be null.
     */
    private ViewGroup removeFromParent(VideoCanvas canvas) {
        if (canvas != null) {
            ViewParent parent = canvas.view.getParent();
            if (parent != null) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(canvas.view);
                return group;
            }
        }
        return null;
    }

    public void muteLocalAudio(boolean mute) {
        engine.muteLocalAudioStream(mute);
    }

    public void switchCamera() {
        engine.switchCamera();
    }

    /**
     * Placement example: after start the local view is in frameContainer, so indexOfChild on
     * relativeContainer gives -1 and the remote view fills relativeContainer. After a swapView of
     * the local canvas it is in relativeContainer, so the remote view goes into frameContainer as
     * the overlay.
     */
    public void setupRemoteVideo(int uid) {
        ViewGroup parent = relativeContainer;
        // Builds the local view if start has not, so localCanvas is non-null for the index check
        // just below.
        if (localCanvas == null || localCanvas.view == null) {
            setupLocalVideo();
        }
        // 已经有本地画面了，放在小屏
        if (parent.indexOfChild(localCanvas.view) > -1) {
            parent = frameContainer;
        }

        // Only one remote renderer at a time: a repeated call returns here, though the local view
        // may still have been created above.
        if (remoteCanvas != null) {
            return;
        }

        SurfaceView surfaceView = RtcEngine.CreateRendererView(BaseApplication.getInstace());
        // Only a view placed in frameContainer becomes an overlay, the same rule swapView applies.
        surfaceView.setZOrderMediaOverlay(parent == frameContainer);
        parent.addView(surfaceView);


        // Portrait fills the view and crops the overflow, while landscape fits the whole frame
        // inside it. Orientation is read once here, so a later rotation does not change the mode
        // of an existing canvas.
        if (MyApplication.getInstance().getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT) {
            remoteCanvas = new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN , uid);
        } else {
            remoteCanvas = new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_FIT , uid);
        }

        engine.setupRemoteVideo(remoteCanvas);
    }


    // 初始化Agora engine
    private void initEngine() {
        try {
            // The app id comes from a string resource. Any exception is rethrown as a
            // RuntimeException carrying the stack trace, so a bad setup fails at once instead of
            // leaving engine null.
            engine = RtcEngine.create(BaseApplication.getInstace(), BaseApplication.getInstace().getString(R.string.agora_app_id), eventHandler);
            // In the communication profile every user in the channel both sends and receives.
            engine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
        } catch (Exception e) {
            android.util.Log.getStackTraceString(e);
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Handed to RtcEngine.create in initEngine. That works because this field initialiser has
     * already run in the constructor. Fields such as listener, orderId and the canvases are read
     * when each event arrives, not when the handler is built.
     */
    public final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            // Fires when the first frame of a remote user's video has been decoded; it is
            // forwarded as onFirstFrame.
            if (listener != null) {
                listener.onFirstFrame(uid);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001, null, RtcManager.class.getSimpleName(),"onUserOffline","156","远端用户离开 --- uid is "+uid+"---reason is "+reason,null,null));
            VideoLogUtils.INSTANCE.saveToLocal(orderId,TimeUtil.Companion.formatTime(System.currentTimeMillis(),13) +" 远端用户离开咨询室 "+reason+"  订单Id " + orderId);
            // Notifies the listener and posts a VideoEvent with state 0 on the default EventBus
            // before the remote view is torn down.
            if (listener != null) {
                listener.onUserLeft(uid);
            }

            VideoEvent videoEvent = new VideoEvent();
            videoEvent.state = 0;
            EventBus.getDefault().post(videoEvent);

            HealthLog.error("mylog--", "当远程用户（通信）/主机（实时广播）离开频道时发生。  ");

            // The uid check runs inside the posted task, so it sees remoteCanvas as it is when the
            // task runs; a departure of some other uid leaves the current remote view in place.
            TaskRunner.post(() -> {
                if (remoteCanvas != null && remoteCanvas.uid == uid) {
                    removeFromParent(remoteCanvas);
                    remoteCanvas = null;
                }
            });
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            if (listener != null) {
                listener.onJoinSuccess(uid);
            }
            LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001, null, RtcManager.class.getSimpleName(),"onJoinChannelSuccess","125","onJoinChannelSuccess --- uid is "+uid,null,null));

            // A per-order log line is written only when setOrderId has supplied a non-empty id;
            // the same guard recurs in the handlers below.
            if(!TextUtils.isEmpty(orderId)){
                VideoLogUtils.INSTANCE.saveToLocal(orderId,TimeUtil.Companion.formatTime(System.currentTimeMillis(),13) + " 进入频道 channel房间Id "+channel+" uid "+uid+" 订单Id " + orderId);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            HealthLog.error("video--","声网 onRejoinChannelSuccess  ");

            if(!TextUtils.isEmpty(orderId)){
                VideoLogUtils.INSTANCE.saveToLocal(orderId,TimeUtil.Companion.formatTime(System.currentTimeMillis(),13) + " 重新进入频道 channel "+channel+" uid "+uid+" 订单Id " + orderId);
            }

            LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001, null, RtcManager.class.getSimpleName(),"onRejoinChannelSuccess","189","重新加入频道 --- uid is "+uid+">>>channel is "+channel,null,null));
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            if(!TextUtils.isEmpty(orderId)){
                VideoLogUtils.INSTANCE.saveToLocal(orderId,TimeUtil.Companion.formatTime(System.currentTimeMillis(),13) + " 进入频道失败 错误码 "+err+ " 订单Id " + orderId);
            }

        }

        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            super.onLocalVideoStats(stats);
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            super.onRemoteVideoStats(stats);
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);
            // Every stats report fans out as one posted task per key. The key set is walked under
            // the lock so addCallback and removeCallback cannot change it mid-loop. Each task
            // looks its callback up again under the lock, so one removed before the task runs is
            // skipped, and one replaced under the same key runs the newer callback.
            if (callbacks != null){
                synchronized (callbacks) {
                    for (String s : callbacks.keySet()) {
                        TaskRunner.post(() -> {
                            RtcCallback cb;
                            synchronized (callbacks) {
                                cb = callbacks.get(s);
                            }
                            if (cb != null)
                                cb.run();
                        });
                    }
                }
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            HealthLog.error("video--","声网 onLeaveChannel  "+ stats);

            if(!TextUtils.isEmpty(orderId)){
                VideoLogUtils.INSTANCE.saveToLocal(orderId,TimeUtil.Companion.formatTime(System.currentTimeMillis(),13) + " 离开频道 订单Id " + orderId);
            }

            LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001, null, RtcManager.class.getSimpleName(),"onLeaveChannel","198","离开频道",null,null));

        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            if(!TextUtils.isEmpty(orderId)){
                VideoLogUtils.INSTANCE.saveToLocal(orderId,TimeUtil.Companion.formatTime(System.currentTimeMillis(),13) +" 网络连接中断，且 SDK 无法在 10 秒内连接服务器 "+"  订单Id " + orderId);
            }

            LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001, null, RtcManager.class.getSimpleName(),"onConnectionLost","270","网络连接中断，且 SDK 无法在 10 秒内连接服务器 ",null,null));
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);

            if (listener != null){
                // Passes the raw quality values for the given uid through unchanged.
                listener.onNetworkQuality2(uid,txQuality,rxQuality);
            }
            Log.d("mylog","onNetworkQuality -- "+uid +" --- "+txQuality +" ---- "+rxQuality );

        }

        @Override
        public void onRemoteVideoStateChanged(final int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001, null, RtcManager.class.getSimpleName(),"onRemoteVideoStateChanged","217","onRemoteVideoStateChanged --- state is "+state+">>>reason is "+reason+">>>>uid is "+uid,null,null));
        }

        @Override
        public void onLocalVideoStateChanged(int localVideoState, int error) {
            super.onLocalVideoStateChanged(localVideoState, error);


            LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001, null, RtcManager.class.getSimpleName(),"onLocalVideoStateChanged","225","onRemoteVideoStateChanged --- localVideoState is "+localVideoState+">>>error is "+error,null,null));


        }


        @Override
        public void onRemoteAudioStateChanged(final int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);

            LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001, null, RtcManager.class.getSimpleName(),"onRemoteAudioStateChanged","263","远端音频状态发生改变 --- state is "+state+">>>reason is "+reason,null,null));

            if(!TextUtils.isEmpty(orderId)){
                VideoLogUtils.INSTANCE.saveToLocal(orderId,TimeUtil.Companion.formatTime(System.currentTimeMillis(),13) + " 远端音频状态发生改变 --- state is "+state+">>>reason is "+reason +" 订单Id " + orderId);
            }


        }



        @Override
        public void onConnectionStateChanged(final int state, int reason) {

            super.onConnectionStateChanged(state, reason);
            HealthLog.error("video--","声网 onConnectionStateChanged  " +state);

            LogUtils.Companion.getInstance().saveToLocal(LogUtils.Companion.getInstance().createLogItem(1001, null, RtcManager.class.getSimpleName(),"onConnectionStateChanged","208","onConnectionStateChanged --- state is "+state+">>>reason is "+reason,null,null));
            if(!TextUtils.isEmpty(orderId)){
                // The numeric state and reason are turned into readable text by formatState and
                // formatReason before being logged.
                VideoLogUtils.INSTANCE.saveToLocal(orderId,TimeUtil.Companion.formatTime(System.currentTimeMillis(),13) + " 连接状态变化，state is "+formatState(state)+" reason is "+formatReason(reason) +" 订单Id " + orderId);
            }
        }




    };


    /**
     * Token, room and uid come from AppDirectories, where the call's "through" message stored them
     * (callToken, callUid and callRoomId), and must be set beforehand.
     */
    private void joinChannel() {
        String token = AppDirectories.getInstance().callToken;
        String swCid = AppDirectories.getInstance().callUid;
        String channelName = AppDirectories.getInstance().callRoomId;
        // Integer.parseInt throws NumberFormatException if callUid is null or not a decimal int.
        // Because start sets up the local view before joining, that failure comes after the view
        // is added and inChannel is set.
        int uid =Integer.parseInt(swCid);
        Log.d("swToken","token:---"+token+"---roomId"+channelName+"----swCid"+swCid);
        // The result of the join is reported later through the event handler, for example
        // onJoinChannelSuccess.
        engine.joinChannel(token, channelName, "Extra Optional Data", uid);
    }

    /**
     * Needs a non-null engine; leaving is reported afterwards through onLeaveChannel.
     */
    public void leaveChannel() {
        engine.leaveChannel();
    }

    /**
     * 配置视频
     */
    private void configureVideo() {
        // Video must be enabled before encoding settings and renderers are of any use, which is
        // why init calls this right after creating the engine.
        engine.enableVideo();

        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(
                VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        );
        // When bandwidth drops, the encoder keeps the 24 fps frame rate and lowers resolution
        // instead.
        configuration.degradationPrefer = VideoEncoderConfiguration.DEGRADATION_PREFERENCE.MAINTAIN_FRAMERATE;
        engine.setVideoEncoderConfiguration(configuration);
    }

    public VideoCanvas getLocalCanvas() {
        return localCanvas;
    }

    public VideoCanvas getRemoteCanvas() {
        return remoteCanvas;
    }

    /**
     * Turns a connection-change reason code into a Chinese description for the order log; codes
     * outside 0 to 14 give an empty string.
     */
    private String formatReason(int reason) {
        String str = "";
        switch (reason) {
            case 0: {
                str = "建立网络连接中";
                break;
            }

            case 1: {
                str = "成功加入频道";

                break;
            }

            case 2: {
                str = "网络连接中断";

                break;
            }

            case 3: {
                str = "网络连接被服务器禁止。可能服务端踢人场景时会报这个错";
                break;
            }

            case 4: {
                str = "加入频道失败";
                break;
            }

            case 5: {
                str = "离开频道";
                break;
            }

            case 6: {
                str = "不是有效的 APP ID";
                break;
            }

            case 7: {
                str = "不是有效的频道名";
                break;
            }

            case 8: {
                str = "生成的 Token 无效";
                break;
            }

            case 9: {
                str = "当前使用的 Token 过期，不再有效";
                break;
            }

            case 10: {
                str = "此用户被服务器禁止";
                break;
            }

            case 11: {
                str = "由于设置了代理服务器，SDK 尝试重连";
                break;
            }

            case 12: {
                str = "更新 Token 引起网络连接状态改变";
                break;
            }

            case 13: {
                str = "客户端 IP 地址变更，可能是由于网络类型，或网络运营商的 IP 或端口发生改变引起";
                break;
            }

            case 14: {
                str = "SDK 和服务器连接保活超时，进入自动重连状态";
                break;
            }

        }

        return str;
    }

    /**
     * Turns a connection state code into a Chinese description; any value other than 1 to 5 gives
     * an empty string.
     */
    private String formatState(int state) {
        String str = "";
        switch (state) {
            case 1: {
                str = "网络连接断开";

                break;
            }

            case 2: {
                str = "建立网络连接中";

                break;
            }

            case 3: {
                str = "网络已连接";

                break;
            }

            case 4: {
                str = "重新建立网络连接中";

                break;
            }

            case 5: {
                str = "网络连接失败";

                break;
            }

        }
        return str;
    }

    /**
     * Sends the order report only when the stored roletype is non-zero; with the default of 0 it
     * does nothing. The given type and user id are sent together with the display id of the
     * current authorized user as doctorUserId. Nothing is done with the response, and onFailure
     * has an empty body.
     */
    public void reportOrder(int type, String userId) {
        if (UserDefaults.getInstance().getValue("roletype", 0) != 0) {


            InternalTask<ResponseBean<Object>> task = new ParsedTask<>("/zendemex/consultOrder/orderReport", new TypeToken<ResponseBean<Object>>() {
            }.getType());
            task.addParams("businessId","60601");
            task.addParams("type", type + "");
            task.addParams("userId", userId);
            task.addParams("doctorUserId", CurrentData.getDataStore().getAuthorizedType().getDisplayId());

            HttpTool.start(task, new Response<ResponseBean<Object>>() {

                @Override
                public void onFailure(int code, String message) {

                }
            });
        }
    }


    /**
     * Replaces any earlier listener; passing null stops the forwarding of events.
     */
    public void setListener(RtcListener listener) {
        this.listener = listener;
    }

    public String orderId;

    /**
     * Set it before start so that the join and connection events are logged under this order;
     * while it is null or empty, most per-order log lines are skipped.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Requires init and both containers. inChannel is set first, so it is already true if setting
     * up the view or joining throws.
     */
    public void start() {
        inChannel = true;

        setupLocalVideo();
        joinChannel();
    }

    /**
     * Adding with an id already in use replaces the previous callback; the callback then runs
     * through TaskRunner after each stats report.
     */
    public void addCallback(String identify, RtcCallback callback) {
        synchronized (callbacks) {
            this.callbacks.put(identify, callback);
        }
    }

    /**
     * A task already posted for this id finds no entry when it runs and does nothing.
     */
    public void removeCallback(String identify) {
        synchronized (callbacks) {
            this.callbacks.remove(identify);
        }
    }

    /**
     * Its methods are called directly from the event handler methods, not posted through
     * TaskRunner.
     */
    public interface RtcListener {
        void onFirstFrame(int uid);
        void onJoinSuccess(int uid);
        void onUserLeft(int uid);
        void onDisconnected();
        void onNetworkQuality2(int uid, int txQuality, int rxQuality);
    }

}
