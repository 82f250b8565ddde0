package com.ixrorel.basic.recycler;

import android.view.View;

/**
 * Item click callback of DataAdapter/BasicAdapter: the type the adapter was given, the clicked view
 * and the item position (the head-view row already taken off).
 */
public interface OnItemClickListener {

    void onItemClick(int viewType, View itemView, int position);
}
