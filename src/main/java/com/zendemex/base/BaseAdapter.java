package com.zendemex.base;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.recycler.BasicAdapter;

/**
 * The app's list adapter: BasicAdapter plus the cursor that paged screens send on load-more.
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends BasicAdapter<T, VH> {

    /**
     * Cursor for the next page; like BaseRecycleAdapter.getTypeKey, "0" unless overridden.
     */
    public String getStartId() {
        return "0";
    }
}
