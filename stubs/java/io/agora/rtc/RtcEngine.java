// Stand-in for the Agora RTC SDK (native engine, can't run on the JVM): an engine that joins and leaves channels with no media.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * One engine at a time, as create/destroy say; a later create hands it to the new handler. Joining answers onJoinChannelSuccess and leaving
 * onLeaveChannel (on the main thread, as callbacks come later than the call); while in a channel
 * onRtcStats comes every two seconds; no sound or picture is carried, so no remote user ever joins. Methods answer 0 (success), or -7 (not initialized)
 * after destroy.
 */
public class RtcEngine {

    private static RtcEngine engine;

    private IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean destroyed;
    private final Runnable statsReport = new Runnable() {
        @Override
        public void run() {
            handler.onRtcStats(stats());
            main.postDelayed(this, 2000);
        }
    };

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        if (engine == null) {
            engine = new RtcEngine(handler);
        } else {
            engine.handler = handler;
        }
        return engine;
    }

    public static synchronized void destroy() {
        if (engine != null) {
            engine.destroyed = true;
            engine = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        return destroyed ? -7 : 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (destroyed) {
            return -7;
        }
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        channel = channelName;
        uid = optionalUid;
        joinedAt = System.currentTimeMillis();
        main.post(() -> handler.onJoinChannelSuccess(channelName, optionalUid, 0));
        main.removeCallbacks(statsReport);
        main.postDelayed(statsReport, 2000);
        return 0;
    }

    public int leaveChannel() {
        if (destroyed) {
            return -7;
        }
        if (channel != null) {
            IRtcEngineEventHandler.RtcStats stats = stats();
            channel = null;
            main.removeCallbacks(statsReport);
            main.post(() -> handler.onLeaveChannel(stats));
        }
        return 0;
    }

    private IRtcEngineEventHandler.RtcStats stats() {
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        stats.users = 1;
        return stats;
    }

    public int enableVideo() {
        return destroyed ? -7 : 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        return destroyed ? -7 : 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        return destroyed ? -7 : 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return destroyed ? -7 : 0;
    }

    public int switchCamera() {
        return destroyed ? -7 : 0;
    }

    public int enableDeepLearningDenoise(boolean enabled) {
        return destroyed ? -7 : 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return destroyed ? -7 : 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return destroyed ? -7 : 0;
    }
}
