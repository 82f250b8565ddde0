/*
 * Holds one audio-only call engine that the whole app shares. get builds the instance lazily with
 * the application context. initAgoraEngineAndJoinChannel only creates the engine, so joinChannel
 * must follow, with the token, user id and room id already stored in CommonConfig. Engine events
 * reach mRtcEventHandler, which posts an EventBus message when a remote user joins and forwards
 * each statistics report to the registered StatsListeners. call announces an outgoing call on
 * EventBus and opens VoiceChatSwActivity, and upTaskDuation reports call progress to the server.
 */
package com.zendemex.health.utils.chat;

import android.app.Activity;
import android.content.Context;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.log.Log;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.dao.CurrentData;
import app.http.task.ParsedTask;
import com.zendemex.base.util.CommonConfig;
import app.health.util.TaskRunner;
import com.zendemex.health.MyApplication;
import com.zendemex.health.R;
import com.zendemex.health.bean.EventBusBean;
import com.zendemex.health.bean.event.VoiceEvent;
import com.zendemex.health.ui.audiovideo.VoiceChatSwActivity;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName: VoiceChatTool
 */
public class VoiceChatTool {
    private static final String LOG_TAG = VoiceChatTool.class.getSimpleName();
    private Context mContext;
    private static VoiceChatTool tool;
    private VoiceChatTool(Context context) {
        this.mContext = context;
    }
    private RtcEngine mRtcEngine;
    /**
     * Keyed by a caller-chosen string; a repeated key replaces the earlier listener.
     */
    private HashMap<String, StatsListener> startListeners = new HashMap<>();
    public void addListener(String key,StatsListener listener){
        startListeners.put(key,listener);
    }
    public void unListener(String key){
        startListeners.remove(key);
    }

    /**
     * Lazily creates the one instance with MyApplication.mContext; every caller shares its engine
     * and listeners.
     */
    public static VoiceChatTool get() {
        if (tool == null) {
            synchronized (VoiceChatTool.class) {
                if (tool == null) {
                    tool = new VoiceChatTool(MyApplication.mContext);
                }
            }
        }
        return tool;
    }
    /**
     * Passing mRtcEventHandler at creation routes this engine's events there; any failure is
     * rethrown unchecked.
     */
    private void initializeAgoraEngine() {
        try {
            mRtcEngine = RtcEngine.create(MyApplication.getInstace(), MyApplication.getInstace().getString(R.string.agora_app_id), mRtcEventHandler);
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + e.getMessage());
        }
    }
    /**
     * Needs the engine from initAgoraEngineAndJoinChannel; swCid must parse as an int, or parseInt
     * throws NumberFormatException.
     */
    public void joinChannel() {
        String token = CommonConfig.getInstance().swToken;
        String uid = CommonConfig.getInstance().swCid;
        String roomId = CommonConfig.getInstance().swRoomId;
        Log.d("swToken", "roomId"+roomId+"----swCid"+ uid);
        mRtcEngine.joinChannel(token, roomId, "", Integer.parseInt(uid));
    }

    /**
     * Leaves the channel but keeps the engine for the next joinChannel.
     */
    public void leaveChannel() {
        Log.d("onReceivedEvent", "leaveChannel");
        mRtcEngine.leaveChannel();
    }

    /**
     * Only creates the engine and sets the communication profile; joinChannel is a separate call
     * that must come after it.
     */
    public void initAgoraEngineAndJoinChannel() {
        initializeAgoraEngine();

    }

    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onUserOffline(final int uid, int reason) { }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            // Every remote user who joins triggers an EventBusBean with code 10008 carrying
            // VoiceEvent(3), whichever uid joined.
            EventBusBean eventBusBean=new EventBusBean(10008);
            eventBusBean.object = new VoiceEvent(3);
            EventBus.getDefault().post(eventBusBean);

        }

        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);

            // Listeners are called through TaskRunner over a copy of the key set, so a listener
            // that changes the map inside rtcStats does not break the loop.
            TaskRunner.execute(() -> {
            for(String key:new ArrayList<>(startListeners.keySet())){
                // Runs on the UI thread, where listeners are added and removed. A listener removed
                // by an earlier one is skipped.
                if(startListeners.get(key)!=null){
                    startListeners.get(key).rtcStats();
                }
            }
            });
        }
    };
    /**
     * Passing true mutes the local microphone stream; false unmutes it.
     */
    public void openVoice(boolean stats){
        mRtcEngine.muteLocalAudioStream(stats);
    }
    /**
     * Passing true turns the speakerphone on; false turns it off.
     */
    public void openSound(boolean stats){
        mRtcEngine.setEnableSpeakerphone(stats);
    }

    /**
     * Posts VoiceEvent(4) under code 10008 before launching VoiceChatSwActivity with the callee
     * and order details; this method makes no engine call.
     */
    public void call(Activity activity, String displayId, String name, String avatar, Long orderId, String inAppMessage, String point){
        EventBusBean eventBusBean=new EventBusBean(10008);
        eventBusBean.object = new VoiceEvent(4);
        EventBus.getDefault().post(eventBusBean);
        VoiceChatSwActivity.launchConsult(activity,displayId,name,avatar,orderId,inAppMessage,point);

    }

    /**
     * 任务进度上传
     */
    public void upTaskDuation(int type,String userId,String businessId){
        Log.d("userId",userId);
        // Reports only when the cached roletype is nonzero; with no stored value the default 0
        // skips the request.
        if(UserDefaults.getInstance().getValue("roletype",0)!=0){
        ParsedTask<Object> baseFormTask=new ParsedTask<>("/zendemex/consultOrder/orderReport",new TypeToken<ResponseBean<Object>>(){}.getType());
        // Unlike the VideoChatTool version, businessId comes from the caller here.
        baseFormTask.addParams("businessId",businessId);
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
