/*
 * Listener told when a refresh starts and each time refresh is set off.
 */
package com.google.android.material.appbar;

/**
 * 刷新事件回调
 */
public interface RefreshEventCallback {


    void onRefreshStart();


    void onRefreshStop();

}
