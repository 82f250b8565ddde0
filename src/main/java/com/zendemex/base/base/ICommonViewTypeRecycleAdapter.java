/*
 * Adapter base in which subclasses choose the layout, the holder class and the binding for each
 * view type. This class inflates the layout from getLayoutId, hands the view to
 * createViewHolderByViewType, and passes each position with its view type to
 * bindViewHolderByViewType. It also holds the shared list, a footer flag that adds one trailing
 * row, and a loading flag that callers set and that a non-empty load clears.
 */
package com.zendemex.base.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于多视图数据，继承自 RecycleView.Adapter
 */
public abstract class ICommonViewTypeRecycleAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewHolder> {

    /**
     * No method here returns these. getItemViewType is not overridden, so every row has type 0
     * unless a subclass returns them.
     */
    public static final int TYPE_HEADER = -1;
    public static final int TYPE_FOOTER = -2;
    public static final int TYPE_EMPTY = -3;

    public Context mContext;
    public List<T> items;
    public LayoutInflater inflater;
    // 滑动加载中标识
    public boolean loading;
    public boolean hasData;

    // 滑动加载 标识位
    public boolean footerEnabled;

    public ICommonViewTypeRecycleAdapter(Context context) {
        this.items = new ArrayList<>();
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        hasData = false;
        loading = false;
        footerEnabled = false;
    }


    /**
     * 设置某类型视图的layout Id
     *
     * @param viewType 视图类型
     * @return 布局ID
     */
    public abstract int getLayoutId(int viewType);

    public String getTypeKey() {
        return "0";
    }

    /**
     * 初始化布局 item 视图
     *
     * @return 视图holder
     */
    public abstract BaseRecycleViewHolder createViewHolderByViewType(View view, int itemType);

    /**
     * 绑定普通布局的视图数据
     *
     * @param holder   视图holder
     * @param position 下标
     */
    public abstract void bindViewHolderByViewType(@NonNull BaseRecycleViewHolder holder, int position, int type);

    /**
     * 移除某一个对象
     *
     * @param position 下标
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Leaves hasData and loading as they were.
        items.clear();
        footerEnabled = false;
        notifyDataSetChanged();
    }

    /**
     * 判断是否有数据
     *
     * @return true 有
     */
    public boolean hasItems() {
        return items.size() != 0;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isFooterEnabled() {
        return footerEnabled;
    }

    @Override
    public int getItemCount() {
        // The footer row sits at index items.size(), so bindViewHolderByViewType must not read items at that
        // position.
        return footerEnabled ? items.size() + 1 : items.size();
    }

    /**
     * Keeps the caller's list itself, with no copy and no notify.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public BaseRecycleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        // The subclass picks the holder class per view type; the layout comes from getLayoutId.
        return createViewHolderByViewType(view, viewType);
    }


    @Override
    public void onBindViewHolder(@NonNull BaseRecycleViewHolder holder, int position) {
        // The type passed is getItemViewType(position), so a subclass that overrides it must also
        // cover the footer position.
        this.bindViewHolderByViewType(holder, position, getItemViewType(position));
        // 为每个Item赋值
    }


    /**
     * 设置是否有页脚
     */
    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    public void setOrAppendItems(boolean flag, List<T> items) {
        // A null or empty page returns before the loading flag is reset, so loading stays true
        // until the caller calls setLoading(false).
        if (items == null || items.isEmpty()) {
            return;
        }
        hasData = true;
        // Only a non-empty page clears the flag, and this is the only place it happens.
        loading = false;
        if (flag) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        } else {
            this.items.addAll(items);
            // For example, 20 items plus 10 appended notifies 10 rows inserted from index 20.
            this.notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
        onDataChanged();
    }

    public void replaceItems(List<T> items) {
        if (items == null || items.isEmpty()) return;
        hasData = true;
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
        onDataChanged();
    }

    public void setItemsAndNotifyItem(List<T> items, int index) {
        if (items == null || items.isEmpty()) return;
        hasData = true;
        this.items.clear();
        this.items.addAll(items);
        // Only the row at index is notified, even though the whole list was replaced.
        this.notifyItemChanged(index);
        onDataChanged();
    }

    public void onDataChanged() {
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public List<T> getItems() {
        return items;
    }

    public List<T> getData() {
        return items;
    }

    public T getLastItem() {
        if (items == null || items.size() == 0)
            return null;
        return items.get(items.size() - 1);
    }

    /**
     * Callers set this flag; setOrAppendItems clears it after a non-empty load, and isLoading
     * reads it back.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
