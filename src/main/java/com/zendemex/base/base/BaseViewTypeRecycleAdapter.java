/*
 * Adapter base for lists with several row layouts plus an optional trailing footer row.
 * onCreateViewHolder inflates the layout that getItemType picks for the view type.
 * onBindViewHolder sends type-0 rows to bindSpecialItem and all other rows to bindItem with the
 * item at that position. It then records the holder and attaches the shared click listener. The
 * setters and getItemCount share the item list, the footer flag and hasData; the footer counts as
 * one extra position after the items.
 */
package com.zendemex.base.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.recycler.OnItemClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewTypeRecycleAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewHolder> {

    /**
     * Header占位视图类型
     */
    public static final int TYPE_HEADER = 0;

    /**
     * Footer视图类型
     */
    public static final int TYPE_FOOTER = 17;

    public Context context;
    /** The same context, under the name the convertNormal/convertFooter adapters read. */
    public Context mContext;
    public List<T> items;
    public boolean hasData;

    public BaseRecycleViewHolder lastHolder;

    /**
     * When true, getItemCount adds one row at index items.size().
     */
    public boolean footerEnabled;

    public OnItemClickListener itemClickListener;

    public BaseViewTypeRecycleAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
        this.mContext = context;
        hasData = false;
        footerEnabled = false;
    }

    //item点击
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 获取某类型视图的layout Id
     *
     * @param viewType 视图类型
     * @return 布局ID
     */
    public int getItemType(int viewType) {
        return getLayoutId(viewType);
    }

    /**
     * The layout of a view type, for adapters that bind through convertNormal/convertFooter; an
     * adapter overrides this or getItemType.
     */
    public int getLayoutId(int viewType) {
        // Reached when a subclass overrides neither this nor getItemType, which makes
        // onCreateViewHolder fail.
        throw new IllegalStateException("override getItemType or getLayoutId");
    }

    public String getTypeKey() {
        return "0";
    }

    /**
     * 绑定普通布局的视图数据
     *
     * @param holder   视图holder
     * @param response 资源对象
     * @param position 下标
     */
    public void bindItem(BaseRecycleViewHolder holder, T response, int position) {
        convertNormal(holder, response, position);
    }

    /** An item row, for adapters that don't override bindItem. */
    public void convertNormal(BaseRecycleViewHolder holder, T response, int position) {
    }

    /**
     * 绑定特殊布局的视图数据
     *
     * @param holder   视图holder
     * @param position 下标
     */
    public void bindSpecialItem(BaseRecycleViewHolder holder, int position) {
        convertFooter(holder, position);
    }

    /** The type 0 row (the footer), for adapters that don't override bindSpecialItem. */
    public void convertFooter(BaseRecycleViewHolder holder, int position) {
    }

    /**
     * 移除某一个对象
     *
     * @param position 下标
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one must be rebound, because onBindViewHolder captured their old
        // positions in the click listeners. For example, removing index 2 of 5 leaves a count of
        // 4, so positions 2 to 3 are rebound (4 - 2 = 2 rows).
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    /**
     * 清除所有
     */
    public void clear() {
        items.clear();
        // Drops the footer too, so an empty list shows no rows.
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

    public boolean isFooterEnabled() {
        return footerEnabled;
    }

    @Override
    public int getItemCount() {
        return footerEnabled ? items.size() + 1 : items.size();
    }

    /**
     * Keeps the caller's list itself, with no copy and no notify, so later clear or append calls
     * change that list.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public BaseRecycleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(getItemType(viewType), parent, false);
        BaseRecycleViewHolder recycleViewHolder = new BaseRecycleViewHolder(view, mContext);
        return recycleViewHolder;
    }


    /**
     * 绑定视图数据
     *
     * @param holder   BaseRecycleViewHolder
     * @param position 下标
     */
    @Override
    public void onBindViewHolder(@NonNull BaseRecycleViewHolder holder, int position) {
        // RecyclerView.Adapter.getItemViewType returns 0 unless it is overridden, so a subclass
        // must return a non-zero type for item rows. The footer row at items.size() has no item
        // and must map to type 0, or items.get throws.
        if (getItemViewType(position) == TYPE_HEADER) {
            // 为每个特殊Item赋值
            bindSpecialItem(holder, position);
        } else {
            // 为每个Item赋值
            bindItem(holder, items.get(position), position);
        }
        lastHolder = holder;
        holder.setPosition(position);
        if (itemClickListener!=null){
            holder.getItemView().setOnClickListener(v -> {
                // The first argument is TYPE_HEADER (0) for every row, whatever its type.
                itemClickListener.onItemClick(TYPE_HEADER,holder.getItemView(),position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }


    /**
     * 设置是否有页脚
     */
    public void setFooterEnabled(boolean footerEnabled) {
        // Changes getItemCount without notifying RecyclerView, so the caller must refresh the
        // list.
        this.footerEnabled = footerEnabled;
    }

    public void setOrAppendItems(boolean flag, List<T> items) {
        // A null or empty list returns early and leaves the items and hasData unchanged; clear()
        // is the way to empty the list.
        if (items == null || items.isEmpty()) return;
        hasData = true;
        if (flag) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        } else {
            this.items.addAll(items);
            // New items sit at the end. With 10 items and 5 appended, the inserted range starts at
            // 15 - 5 = 10 and has a count of 5.
            this.notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
        onDataChanged();
    }

    /**
     * 设置数据
     *
     * @param items List
     */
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
        // The whole list is replaced but only the row at index is notified, so other visible rows
        // keep their old binding until they are rebound.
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

}
