/*
 * Defines one callback, onStopRefresh, that implementers run to stop a refresh.
 */
package com.zendemex.health.bean.event;

public interface EventListener {

    //停止刷新
    void onStopRefresh();
}
