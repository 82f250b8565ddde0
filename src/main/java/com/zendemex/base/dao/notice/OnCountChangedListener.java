/*
 * Receives a NoticeCountBean's count on registration and on each change.
 */
package com.zendemex.base.dao.notice;

public interface OnCountChangedListener {
    void onCountChanged(int count);
}
