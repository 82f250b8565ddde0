/*
 * Backs a ListView with an internal list filled by setData. getView inflates a row or reuses a
 * recycled one, and the subclass's convert binds it. A tap on the row reports its position to the
 * listener, which is read at tap time, so it can be set at any point.
 */
package com.zendemex.base.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixrorel.basic.recycler.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter of one row layout: each row is bound by convert, and a tap on a row reports its
 * position to the item click listener.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    public final Context context;
    /**
     * Edits made through getData need notifyDataSetChanged before the list shows them.
     */
    private final List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public abstract int getLayoutId();

    public abstract void convert(BaseListViewHolder holder, T bean, int position);

    /** Shows the given items in place of the old ones; null shows none. */
    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseListViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            holder = new BaseListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled rows carry their holder in the tag set at inflation, so their views are not
            // looked up again.
            holder = (BaseListViewHolder) convertView.getTag();
        }
        // The listener is set again on every bind so that the captured position belongs to the
        // row's current item, not the one it showed before it was recycled.
        convertView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(0, v, position);
            }
        });
        convert(holder, getItem(position), position);
        return convertView;
    }
}
