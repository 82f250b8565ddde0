/*
 * Callback the chat tools invoke on each RTC statistics report.
 */
package com.zendemex.health.utils.chat;

/**
 * 开始通话监听
 */
public interface StatsListener {
    void rtcStats();
}
