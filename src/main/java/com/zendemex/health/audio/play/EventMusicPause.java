package com.zendemex.health.audio.play;

/**
 * 暂停播放
 */
public class EventMusicPause {

}
