/*
 * Wraps one real-time video call engine that the whole app shares, together with the local and
 * remote video canvases and the two layout containers they are drawn into. The expected order is:
 * set both containers, create the engine with initEngineAndJoinChannel, then call startCall, which
 * adds the local preview and joins the channel named in CommonConfig. Engine events arrive at
 * mRtcEventHandler. It forwards join, first-remote-frame and user-offline events to one
 * VideoChatListener, and each statistics report to every registered StatsListener. switchView
 * swaps a canvas between the containers; endCall and onDestory detach both views and leave the
 * channel, and onDestory also destroys the engine.
 */
package com.zendemex.health.utils.chat;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.BaseApplication;
import com.zendemex.base.bean.VideoEvent;
import com.zendemex.base.dao.CurrentData;
import app.http.task.ParsedTask;
import com.zendemex.base.util.CommonConfig;
import com.zendemex.base.util.Loger;
import app.health.util.TaskRunner;
import com.zendemex.health.MyApplication;
import com.zendemex.health.R;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class VideoChatTool {
    private static final String TAG = VideoChatTool.class.getSimpleName();

    /**
     * Single receiver for call events; setting it replaces the previous one, and while it is null
     * the handler drops those events.
     */
    private VideoChatListener videoChatListener;
    /**
     * onUserOnline receives the local uid after this client joins, onRemoteVideoDecoded the uid
     * whose first frame was decoded, and onUserOffline the uid that left.
     */
    public interface VideoChatListener {
        void onUserOnline(int uid);
        void onRemoteVideoDecoded(int uid);
        void onVideoOffLine();
        void onUserOffline(int uid);
    }
    private FrameLayout mLocalContainer;
    private RelativeLayout mRemoteContainer;
    /**
     * mLocalVideo is set by setupLocalVideo and mRemoteVideo by setupRemoteVideo; endCall and
     * onDestory clear both, and mRemoteVideo is also cleared when its user goes offline.
     */
    private VideoCanvas mLocalVideo;
    private VideoCanvas mRemoteVideo;
    private Context mContext;

    /**
     * Set to true by startCall and back to false by endCall.
     */
    private boolean mCallEnd;
    private boolean isChange;
    private RtcEngine mRtcEngine;
    /**
     * Keyed by a caller-chosen string, so adding under an existing key replaces that listener.
     */
    private HashMap<String, StatsListener> startListeners = new HashMap<>();

    private static VideoChatTool videoChatTool;
    private VideoChatTool(Context context){
        this.mContext=context;
    }


    public void addListener(String key,StatsListener listener){
        startListeners.put(key,listener);
    }
    public void unListener(String key){
        startListeners.remove(key);
    }

    public void setVideoChatListener(VideoChatListener videoChatListener) {
        this.videoChatListener = videoChatListener;
    }

    public static VideoChatTool getInstance(){
      return getInstance2(BaseApplication.mContext);
    }
    /**
     * Only the first call creates the instance, so any context passed on later calls is ignored;
     * getInstance supplies the application context.
     */
    public static VideoChatTool getInstance2(Context context){
        if(videoChatTool==null){
            synchronized (VideoChatTool.class){
                if(videoChatTool==null){
                    videoChatTool=new VideoChatTool(context);
                }
            }
        }
        return videoChatTool;
    }

    public void setRemoteContainer(RelativeLayout mRemoteContainer) {
        this.mRemoteContainer = mRemoteContainer;
    }

    public void setLocalContainer(FrameLayout mLocalContainer) {
        this.mLocalContainer = mLocalContainer;
    }

    /**
     * Detaches the canvas view from whatever ViewGroup holds it and returns that group. Returns
     * null when the canvas is null or the view is unattached. Callers compare the result with the
     * containers to learn where the view was.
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

    /**
     * A view found in the local container moves to the remote one and loses the media-overlay
     * z-order. A view found in the remote container moves to the local one and gains it, so
     * whatever sits in the local container draws above the other surface. A canvas held anywhere
     * else ends up detached.
     */
    public void switchView(VideoCanvas canvas) {
        ViewGroup parent = removeFromParent(canvas);
        if (parent == mLocalContainer) {
            if (canvas.view instanceof SurfaceView) {
                ((SurfaceView) canvas.view).setZOrderMediaOverlay(false);
            }
            mRemoteContainer.addView(canvas.view);
        }else if (parent == mRemoteContainer) {
            if (canvas.view instanceof SurfaceView) {
                ((SurfaceView) canvas.view).setZOrderMediaOverlay(true);
            }
            mLocalContainer.addView(canvas.view);
        }
    }

    public VideoCanvas getLocalVideo() {
        return mLocalVideo;
    }

    public VideoCanvas getRemoteVideo() {
        return mRemoteVideo;
    }

    /**
     * Creates the engine and applies the encoder settings; joining happens later in startCall, so
     * this must run before it.
     */
    public void initEngineAndJoinChannel() {
        initializeEngine();
        setupVideoConfig();
    }

    private void initializeEngine(){
        try {
            // The handler is passed at creation, so this engine reports all its events to
            // mRtcEventHandler.
            mRtcEngine = RtcEngine.create(MyApplication.getInstace(), MyApplication.getInstace().getString(R.string.agora_app_id), mRtcEventHandler);
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            // Any creation failure is rethrown unchecked, so the caller stops here instead of
            // going on with a null engine.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }
    private void setupVideoConfig(){
        mRtcEngine.enableVideo();
        // Video is enabled and encoded at 640x360 and 15 fps in fixed portrait orientation.
        mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x360,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
    }
    /**
     * Needs mLocalContainer and the engine to be set. The surface is marked as a media overlay
     * because it starts in the local container, matching the rule switchView keeps.
     */
    public void setupLocalVideo() {
        SurfaceView view = RtcEngine.CreateRendererView(MyApplication.getInstace());
        view.setZOrderMediaOverlay(true);
        mLocalContainer.addView(view);
        VideoCanvas local = new VideoCanvas(view, Constants.RENDER_MODE_HIDDEN, 0);
        mLocalVideo = local;
        mRtcEngine.setupLocalVideo(local);
    }

    /**
     * Reads the token, user id and room id from CommonConfig, which must be filled before
     * startCall; a non-numeric swCid makes parseInt throw NumberFormatException.
     */
    private void joinChannel() {
        String token = CommonConfig.getInstance().swToken;
        String uid = CommonConfig.getInstance().swCid;
        String roomId = CommonConfig.getInstance().swRoomId;
        int id = Integer.parseInt(uid);
        com.ixrorel.basic.log.Log.d("swToken", "roomId"+roomId+"----swCid"+ uid);
        mRtcEngine.joinChannel(token, roomId, "Extra Optional Data", id);
    }
    public void reConnectVideo(){
        Loger.e("video--","temp  重新链接视频");

    }

    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // Reports the local user's own uid as online once this client has joined.
            if(videoChatListener!=null){
                videoChatListener.onUserOnline(uid);
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            if (videoChatListener!=null){
                // Only the uid is forwarded; the frame size and elapsed time are dropped.
                videoChatListener.onRemoteVideoDecoded(uid);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            if(videoChatListener!=null){
                videoChatListener.onUserOffline(uid);
            }
            // A VideoEvent with state 0 is posted for every user that goes offline, whichever uid
            // it is.
            VideoEvent event = new VideoEvent();
            event.state = 0;
            EventBus.getDefault().post(event);
            TaskRunner.execute(() -> {
            // Only the user of the current remote canvas clears it. Example: with a remote canvas
            // for uid 42, an offline event for uid 7 returns here and keeps the view.
            if (mRemoteVideo == null || mRemoteVideo.uid != uid) {
                return;
            }
            removeFromParent(mRemoteVideo);
            mRemoteVideo = null;
            });
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);

            if(startListeners!=null){
                TaskRunner.execute(() -> {
                // Iterating over a copy of the key set means a listener that adds or removes keys
                // inside rtcStats does not throw ConcurrentModificationException.
                for(String key:new ArrayList<>(startListeners.keySet())){
                    // Runs on the UI thread, where listeners are added and removed. The listener
                    // is looked up again per key, so a key removed by an earlier one is skipped.
                    if(startListeners.get(key)!=null){
                        startListeners.get(key).rtcStats();
                    }

                }
                });
            }

        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            Loger.e("video--", "声网 onRejoinChannelSuccess  ");
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            Loger.e("video--", "声网 onLeaveChannel  "+stats);
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            Loger.e("video--", "声网 onConnectionStateChanged  "+state);
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);

        }

        @Override
        public void onLocalVideoStateChanged(int localVideoState, int error) {
            super.onLocalVideoStateChanged(localVideoState, error);
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            super.onLocalVideoStats(stats);
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            super.onRemoteVideoStats(stats);
        }
    };

    /**
     * Passing true mutes the local microphone stream; false unmutes it.
     */
    public void openVoice(boolean mute){
        mRtcEngine.muteLocalAudioStream(mute);
    }
    public void changeCamera(){
        mRtcEngine.switchCamera();
    }

    /**
     * Adds the local preview, then joins. Both steps need the engine from initEngineAndJoinChannel
     * and a local container.
     */
    public void startCall(){
        mCallEnd = true;
        setupLocalVideo();
        joinChannel();
    }
    /**
     * Detaches both views and leaves the channel but keeps the engine, so a later startCall reuses
     * it.
     */
    public void endCall() {
        removeFromParent(mLocalVideo);
        mLocalVideo = null;
        removeFromParent(mRemoteVideo);
        mRemoteVideo = null;
        mCallEnd = false;
        leaveChannel();
    }
    public void leaveChannel() {
        mRtcEngine.leaveChannel();
    }
    /**
     * Puts the remote view in whichever container does not hold the local view. Normally that is
     * the remote container; after switchView has moved the local view there, it is the local
     * container with overlay z-order. mLocalVideo must be set. If a remote canvas already exists
     * nothing changes, so a second remote user gets no view.
     */
    public void setupRemoteVideo(int uid) {
        ViewGroup parent = mRemoteContainer;
        if (parent.indexOfChild(mLocalVideo.view) > -1) {
            parent = mLocalContainer;
        }
        if (mRemoteVideo != null) {
            return;
        }
        SurfaceView surfaceView = RtcEngine.CreateRendererView(MyApplication.getInstace());
        surfaceView.setZOrderMediaOverlay(parent == mLocalContainer);
        parent.addView(surfaceView);
        VideoCanvas remote = new VideoCanvas(surfaceView, Constants.RENDER_MODE_HIDDEN, uid);
        mRemoteVideo = remote;
        mRtcEngine.setupRemoteVideo(remote);
    }
    /**
     * Does what endCall does, then destroys the engine. The singleton keeps its listeners and
     * containers, so initEngineAndJoinChannel must create a new engine before another call.
     */
    public void onDestory() {
        removeFromParent(mLocalVideo);
        mLocalVideo = null;
        removeFromParent(mRemoteVideo);
        mRemoteVideo = null;
        leaveChannel();
        RtcEngine.destroy();
    }

    /**
     * 任务进度上传
     */
    public void upTaskDuation(int type,String userId){
        // Runs only when the cached roletype is nonzero; a missing value reads as 0 and nothing is
        // sent.
        if(UserDefaults.getInstance().getValue("roletype",0)!=0){
        // The report carries a fixed businessId, the type as a string, the given userId, and the
        // current user's display id as doctorUserId.
        ParsedTask<Object> baseFormTask=new ParsedTask<>("/zendemex/consultOrder/orderReport",new TypeToken<ResponseBean<Object>>(){}.getType());
        baseFormTask.addParams("businessId","60601");
        baseFormTask.addParams("type",type+"");
        baseFormTask.addParams("userId",userId);
        baseFormTask.addParams("doctorUserId", CurrentData.user().getMemberBean().getDisplayId());
        HttpTool.start(baseFormTask, new Response<Object>() {
            @Override
            public void onFailure(int code, String message) {

            }
        });
        }

    }
}
