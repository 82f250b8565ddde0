package com.zendemex.health.bean;

/**
 * Where a lesson's audio plays from (/cms/album/getAudioPlayUrl).
 */
public class CourseAudioBean {
    public String playUrl;
}
