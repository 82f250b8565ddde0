/*
 * Abstract RxJava Function that carries caller context into a subclass's apply: a refresh flag, a
 * Dialog and a list position. Each constructor sets only some of these, so unset fields keep
 * false, null or 0. There is no no-argument constructor, so every subclass must pick one of these.
 */
package com.ixrorel.basic.http;

import android.app.Dialog;

import io.reactivex.rxjava3.functions.Function;

/**
 * 请求实现类
 *
 * @param <T>
 * @param <M>
 */
public abstract class SimpleFunction<T, M> implements Function<T, M> {

    /**
     * 是否为刷新
     */
    public boolean isRefresh = false;
    /**
     * 对话框
     */
    public Dialog dialog;
    /**
     * 位置
     */
    public int position;

    public SimpleFunction(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public SimpleFunction(Dialog dialog) {
        this.dialog = dialog;
    }

    public SimpleFunction(boolean isRefresh, Dialog dialog) {
        this.isRefresh = isRefresh;
        this.dialog = dialog;
    }

    public SimpleFunction(int position, Dialog dialog) {
        this.position = position;
        this.dialog = dialog;
    }

    public SimpleFunction(boolean isRefresh, Dialog dialog, int position) {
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

    public boolean isRefresh() {
        return isRefresh;
    }
}
