package com.zendemex.health.video.media;

import android.content.Context;
import android.view.TextureView;

import androidx.lifecycle.LifecycleObserver;

import app.player.PlayerListener;

import java.io.File;

/**
 * 播放器协议
 */
public interface Player extends LifecycleObserver {

    /**
     * Implementations may be added to a Lifecycle for automatic pause, resume and release. The
     * other methods do nothing until initialize creates the player.
     */
    void initialize(Context context);

    /**
     * A null view detaches the video output.
     */
    void setTextureView(TextureView view);

    /**
     * 设置是否循环播放
     */
    void setLooping(boolean loop);

    /**
     * 设置本地文件
     */
    void setFileSource(File file);

    /**
     * 设置播放地址
     * @param url 音频文件
     */
    void setUrl(String url);

    /**
     * 设置音量
     * @param volume 大小
     */
    void setVolume(float volume);

    /**
     * 开始播放
     */
    void play();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 重新开始播放
     */
    void resume();

    /**
     * 停止播放
     */
    void stop();

    /**
     * 重试
     */
    void retry();

    /**
     * 释放
     */
    void release();

    /**
     * 是否准备好了
     * @return true 准备好了，false 没有
     */
    boolean isPrepared();

    /**
     * 获取音频文件唯一ID
     * @return 唯一ID
     */
    int getSourceId();

    /**
     * 获取当前播放位置
     * @return 播放位置
     */
    long getCurrentPosition();

    /**
     * 音频文件时长
     * @return 时长 ms
     */
    long getDuration();

    /**
     * 是否在播放
     * @return true 播放中 false 播放停止
     */
    boolean isPlaying();

    /**
     * 跳转到指定位置播放
     * @param ms 预设播放位置
     */
    void seekTo(long ms);

    /**
     * 添加监听
     * @param listener 监听器
     */
    void addListener(PlayerListener listener);

    /**
     * 移除监听
     * @param listener 监听器
     */
    void removeListener(PlayerListener listener);
}
