// Stand-in for the Agora RTC SDK (native engine, can't run on the JVM): the engine's callbacks, all no-ops until overridden.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** Figures of a call so far. */
    public static class RtcStats {
        /**
         * Only duration and user count exist here; the SDK's RtcStats also carries byte counts,
         * bitrates and other figures.
         */
        public int totalDuration;
        public int users;
    }

    public static class LocalVideoStats {
    }

    public static class RemoteVideoStats {
        public int uid;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onError(int err) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onLocalVideoStateChanged(int localVideoState, int error) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
    }
}
