/*
 * Callback for clicks and long clicks on child views of RecyclerView items, given the position,
 * the holder and the clicked view.
 */
package com.zendemex.health.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 点击事件与长按事件
 */
public interface ClickProtocol {

    void onChildClick(int position, RecyclerView.ViewHolder holder, View view);

    /**
     * Empty default, so implementers only need to handle clicks.
     */
    default void onChildLongClick(int position, RecyclerView.ViewHolder holder, View view) {
    }
}
