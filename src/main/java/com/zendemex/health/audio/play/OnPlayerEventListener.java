/*
 * Callback contract for playback events: track change, pause and resume, progress, buffering,
 * timer and playlist updates. onPlayComplete alone returns a value, which PlayerStateImpl takes
 * from the first listener.
 */
package com.zendemex.health.audio.play;

import com.zendemex.health.bean.ThinkMusic;

public interface OnPlayerEventListener {

    /**
     * 切歌
     */
    void onChange(ThinkMusic music);

    /**
     * 播放
     */
    void onPlayerResume();

    /**
     * 暂停
     */
    void onPlayerPause();

    /**
     * 更新播放进度
     */
    void onPublish(int progress);

    /**
     * 缓冲进度更新
     */
    void onBufferingUpdate(int percent);

    /**
     * 准备完成
     */
    void onPrepared();

    /**
     * 播放完成
     */
    boolean onPlayComplete();

    /**
     * 定时停止播放
     */
    void onTimer(long remain);

    /**
     * 播放列表改变
     */
    void onMusicListUpdate();
}
