/*
 * Abstract Response carrying the same caller context as SimpleFunction: a refresh flag, a Dialog
 * and a position. It records the source type handed to onWillComplete so that isCache can be
 * queried in later callbacks. The remaining overrides only delegate to Response's empty defaults,
 * so subclasses override just what they need.
 */
package com.ixrorel.basic.http;

import android.app.Dialog;

/**
 * 响应接口简单实现类
 *
 * @param <T>
 */
public abstract class SimpleResponse<T> implements Response<T> {

    /**
     * 是否为刷新
     */
    public boolean isRefresh = false;
    /**
     * 数据来源{@link com.ixrorel.basic.http.Result.Type}
     */
    public int requestType;
    /**
     * 对话框
     */
    public Dialog dialog;
    /**
     * 位置
     */
    public int position;

    public SimpleResponse() {

    }

    public SimpleResponse(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public SimpleResponse(Dialog dialog) {
        this.dialog = dialog;
    }

    public SimpleResponse(boolean isRefresh, Dialog dialog) {
        this.isRefresh = isRefresh;
        this.dialog = dialog;
    }

    public SimpleResponse(int position, Dialog dialog) {
        this.position = position;
        this.dialog = dialog;
    }

    public SimpleResponse(boolean isRefresh, Dialog dialog, int position) {
        this.isRefresh = isRefresh;
        this.dialog = dialog;
        this.position = position;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public int getPosition() {
        return position;
    }

    public boolean isCache() {
        // Before any onWillComplete call requestType is 0, which equals Result.Type.NETWORK, so
        // this stays false until CACHE has been delivered.
        return requestType == Result.Type.CACHE;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    @Override
    public void onWillComplete(int requestType) {
        // A subclass that overrides onWillComplete must call super, or isCache keeps reporting the
        // previous source.
        this.requestType = requestType;
    }

    @Override
    public void onComplete(int requestType) {
        Response.super.onComplete(requestType);
    }

    @Override
    public void onFailure(int code, String msg) {
        Response.super.onFailure(code, msg);
    }

    @Override
    public void onSuccess(T object) {
        Response.super.onSuccess(object);
    }

    @Override
    public void onSuccessMsg(T object, String msg) {
        Response.super.onSuccessMsg(object, msg);
    }
}
