package com.zendemex.health.bean;

/**
 * 接口返回数据，字段由读取它的页面补充
 * An audio file of one quality: its address and length in seconds.
 */
public class MediaUrlBean {

    public String audio;
    public int duration;

    public String getAudio() {
        return audio;
    }
}
