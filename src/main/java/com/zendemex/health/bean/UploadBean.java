/*
 * Holds one upload job: a type code from Type, an id, optional lists of images, videos and voices,
 * an ext string, a position, and a map of extra string parameters. The constructor sets only type
 * and id and turns enable on; every other field keeps its default until a setter or direct field
 * access fills it, since all fields are public. addParams writes into the same map object that
 * getParams returns, so callers see and change the live map.
 */
package com.zendemex.health.bean;

import android.util.ArrayMap;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

public class UploadBean {

    /**
     * 类型
     * 2.用户交换礼物
     * 3.群资料修改
     * 6.兴趣详情
     * 7.IM消息
     */
    @IntDef({
            // Type lists the allowed codes, but with SOURCE retention it only guides lint on
            // annotated parameters; setType takes a plain int, so any value can still be stored.
            Type.EXCHANGE_GIFT,
            Type.GROUP_NEWS,
            Type.HOBBY_INTRODUCTION,
            Type.IM_MESSAGE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        //用户交换礼物
        int EXCHANGE_GIFT = 2;
        //群资料修改
        int GROUP_NEWS = 3;
        //兴趣详情
        int HOBBY_INTRODUCTION = 6;
        //IM消息
        int IM_MESSAGE = 7;
    }

    public boolean enable;
    /**
     * 文件上传扩展字段
     */
    public String ext;


    public String id;
    /**
     * 图片集合
     */
    @Nullable
    public List<AppraisalImageBean> images;
    /**
     * params starts as an empty ArrayMap and is never reassigned in this class, which lets
     * getParams be marked NonNull; calling addParams with an existing key replaces the earlier
     * value.
     */
    @NonNull
    public Map<String, String> params = new ArrayMap<>();
    /**
     * 位置
     */
    public int position;
    /**
     * 类型
     */
    public int type;

    /**
     * 视频集合
     */
    @Nullable
    public List<AppraisalVideoBean> videos;

    /**
     * 语音
     */
    @Nullable
    public List<VoiceBean> voices;

    /**
     * position stays 0 and ext, images, videos and voices stay null until set.
     */
    public UploadBean(@Type int type, String id) {
        this.type = type;
        this.id = id;
        this.enable = true;
    }

    public void addParams(String key, String value) {
        params.put(key, value);
    }

    public String getExt() {
        return ext;
    }

    public String getId() {
        return id;
    }

    @Nullable
    public List<AppraisalImageBean> getImages() {
        return images;
    }

    @NonNull
    public Map<String, String> getParams() {
        return params;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    @Nullable
    public List<AppraisalVideoBean> getVideos() {
        return videos;
    }

    @Nullable
    public List<VoiceBean> getVoices() {
        return voices;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(@Nullable List<AppraisalImageBean> images) {
        this.images = images;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideos(@Nullable List<AppraisalVideoBean> videos) {
        this.videos = videos;
    }

    public void setVoices(@Nullable List<VoiceBean> voices) {
        this.voices = voices;
    }
}
