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

/**
 * 通用适配器
 *
 * @param <T> 适配器泛型
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewHolder> {

    public Context context;

    /** The same context, under the name the adapters read. */
    public Context mcontext;
    public List<T> items;
    /**
     * Only the boolean constructor sets this.
     */
    public boolean flag = false;

    public boolean hasData;

    public OnItemClickListener itemClickListener;
    public BaseRecycleViewHolder lastHolder;
    /**
     * When true, one extra row follows the items, with view type 17.
     */
    public boolean hasFooter;

    /** True while a refresh of the list is shown; a subclass clears it in setRefreshOver. */
    public boolean isRefreshing;

    public BaseRecycleAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
        this.mcontext = context;
        hasData = false;
        hasFooter = false;
    }

    public BaseRecycleAdapter(Context context, int footer) {
        this.items = new ArrayList<>();
        this.context = context;
        this.mcontext = context;
        hasData = false;
        // Only the value 1 enables the footer; any other number leaves it off.
        hasFooter = footer == 1;
    }

    /**
     * 带标记的构造方法
     *
     * @param context 上下文
     * @param flag    标记
     */
    public BaseRecycleAdapter(Context context, boolean flag) {
        this.items = new ArrayList<>();
        this.context = context;
        this.mcontext = context;
        hasData = false;
        this.flag = flag;
    }

    //item点击
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 匹配数据
     *
     * @param holder   BaseRecycleViewHolder
     * @param response T
     */
    public abstract void convert(BaseRecycleViewHolder holder, T response, int position);

    /**
     * 获取布局ID
     *
     * @return 布局ID
     */
    public abstract int getLayoutId();

    /**
     * 获取视图类型
     *
     * @return 类型的Key
     */
    public String getTypeKey() {
        return "0";
    }

    public T getLastItem() {
        if (items == null || items.size() == 0) {
            return null;
        }
        return items.get(items.size() - 1);
    }

    /**
     * The paging key of the last loaded item, "0" before any; adapters that page by a field of
     * their items override it.
     */
    public String getLastId() {
        return "0";
    }

    /**
     * 移除某一个对象
     *
     * @param position 下标
     */
    public void removeItem(int position) {
        // The range change makes later rows rebind, which refreshes the position captured by their
        // click listeners.
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    /**
     * 移除某一个对象，不刷新列表
     *
     * @param position 下标
     */
    public void removeItemWithoutNotify(int position) {
        items.remove(position);
    }

    /**
     * 清除所有
     */
    public void clear() {
        // The footer is dropped too, so an empty list shows no rows at all.
        hasFooter = false;
        items.clear();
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


    public List<T> getItems() {
        return items;
    }

    /** The rows, as the adapters' users read them (data). */
    public List<T> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        // Example: 3 items with a footer gives 4 rows, and position 3 is the footer.
        return hasFooter ? items.size() + 1 : items.size();
    }

    @NonNull
    @Override
    public BaseRecycleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        BaseRecycleViewHolder recycleViewHolder = new BaseRecycleViewHolder(view, context);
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
        // Footer rows get no item data: their position equals items.size(), and items.get would
        // throw there.
        if (getItemViewType(position) != 17) {
            if (items.size() != 0) {
                // 为每个Item赋值
                convert(holder, items.get(position), position);
            }
        }
        // Holds whichever holder was bound most recently, not necessarily the last row.
        lastHolder = holder;
        holder.setPosition(position);
        // The listener is attached at bind time only. One set later takes effect after rows
        // rebind.
        if (itemClickListener != null) {
            holder.getItemView().setOnClickListener(v -> {
                itemClickListener.onItemClick(0, holder.getItemView(), position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The footer is always the final row.
        if (hasFooter && position + 1 == getItemCount()) {
            return 17;
        }
        return 16;
    }


    public void setOrAppendItems(boolean flag, List<T> items) {
        // Null or empty input is ignored, so it never clears the list or sets hasData. flag true
        // replaces the items; false appends.
        if (items == null || items.isEmpty()) return;
        hasData = true;
        if (flag) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        } else {
            this.items.addAll(items);
            this.notifyItemRangeInserted(this.items.size() - items.size(), items.size());
        }
        onDataChanged();
    }

    /**
     * 设置数据
     *
     * @param items List
     */
    public void setItems(List<T> items) {
        if (items == null || items.isEmpty()) return;
        hasData = true;
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
        onDataChanged();
    }

    /**
     * Replaces the whole list but notifies only row index. Callers must ensure no other row
     * changed.
     */
    public void setItemsAndNotifyItem(List<T> items, int index) {
        if (items == null || items.isEmpty()) return;
        hasData = true;
        this.items.clear();
        this.items.addAll(items);
        this.notifyItemChanged(index);
        onDataChanged();
    }

    public void onDataChanged() {
    }

    /** Called when a refresh of the list has ended. */
    public void setRefreshOver() {
    }

    /** The item at position (getItem). */
    public T getPostionData(int position) {
        return getItem(position);
    }

    /**
     * refresh clears the list first (a null list then leaves it empty); the items, if any, are
     * appended.
     */
    public void addAll(boolean refresh, List<T> items) {
        if (refresh) this.items.clear();
        if (items != null) this.items.addAll(items);
        hasData = !this.items.isEmpty();
        notifyDataSetChanged();
        onDataChanged();
    }

    /** flag replaces the items, else they are appended (setOrAppendItems). */
    public void setList(boolean flag, List<T> items) {
        setOrAppendItems(flag, items);
    }

    /** Shows items in place of the current ones (setItems). */
    public void setData(List<T> items) {
        setItems(items);
    }

    /** flag replaces the items, else they are appended. */
    public void setData(boolean flag, List<T> items) {
        setOrAppendItems(flag, items);
    }

    public boolean isHaveData() {
        return hasItems();
    }

    public T getItem(int index) {
        return items.get(index);
    }
}
