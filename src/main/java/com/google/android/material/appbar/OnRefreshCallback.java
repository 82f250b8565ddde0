/*
 * Single listener told when a pull or setRefresh(true) starts a refresh.
 */
package com.google.android.material.appbar;

/**
 * 下拉刷新事件回调
 */
public interface OnRefreshCallback {


    void onRefresh();

}
