/*
 * Intent action strings for media notification buttons: play/pause, next, previous and clearing
 * the notification. The last constant is the system's volume-change broadcast action rather than
 * an app-defined one.
 */
package app.notification;

public interface NotificationActions {

    /**
     * 播放与暂停
     */
    String ACTION_PLAY_PAUSE = "com.example.music.ACTION_MEDIA_PLAY_PAUSE";

    /**
     * 下一首
     */
    String ACTION_NEXT = "com.example.music.ACTION_MEDIA_NEXT";

    /**
     * 上一首
     */
    String ACTION_PREVIOUS = "com.example.music.ACTION_MEDIA_PREVIOUS";

    /**
     * 移除通知
     */
    String ACTION_CLEAR_NOTIFICATION = "com.example.music.ACTION_MEDIA_CLEAR_NOTIFICATION";

    String ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION"; // 音量改变
}
