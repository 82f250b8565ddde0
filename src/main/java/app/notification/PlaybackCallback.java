package app.notification;

import com.zendemex.health.bean.MusicBean;

/**
 * Playback events reported to observers, plus isPlaying. PlaybackDispatcher calls isPlaying on its
 * first registered listener to answer for all of them.
 */
public interface PlaybackCallback {

    void onStart();

    void onProgress(int currentTime);

    /**
     * 回调音乐播放的实时时间
     */
    void onTimeUpdate(long time);

    void onMusicChanged(MusicBean music);

    void onStop();

    void onBufferUpdate(int bufferProgress);

    void onCompletion();

    boolean isPlaying();

    void onPrepared();
}
