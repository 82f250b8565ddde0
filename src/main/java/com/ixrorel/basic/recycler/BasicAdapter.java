/*
 * Extends DataAdapter so a RecyclerView shows an optional head view before the items and at most
 * one trailing row after them. That row is a loading row while canLoading is set, or otherwise a
 * no-data row when canShowNone is set. getItemCount and getItemViewType agree on this layout.
 * Bound item positions and reported click positions are shifted back by one when a head view
 * exists, so subclasses see indexes into the item list. Binding the loading row calls doLoading,
 * which fires the loading listener once until setCanLoading clears the loading flag.
 */
package com.ixrorel.basic.recycler;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.recycler.view.LoadingView;
import com.ixrorel.basic.recycler.view.NoMoreView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 基本的RecyclerView Adapter，支持底部加载和无内容时的空视图。
 *
 * @param <M> Item Model Type
 * @param <VH> Item ViewHolder
 */
public abstract class BasicAdapter<M,VH extends RecyclerView.ViewHolder> extends DataAdapter<M, RecyclerView.ViewHolder> {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ITEM_TYPE.ITEM_TYPE_NORMAL, ITEM_TYPE.ITEM_TYPE_LOADING,ITEM_TYPE.ITEM_TYPE_NONE,ITEM_TYPE.ITEM_TYPE_HEAD_VIEW})
    public @interface ITEM_TYPE{
        /**
         * 普通类型
         */
        int ITEM_TYPE_NORMAL = 0;

        /**
         * 顶部视图
         */
        int ITEM_TYPE_HEAD_VIEW = 1;

        /**
         * 等待加载的类型
         */
        int ITEM_TYPE_LOADING = 2;
        /**
         * 无数据视图
         */
        int ITEM_TYPE_NONE = 3;
    }

    /**
     * Built without a Looper argument, so it posts to the looper of the thread that constructs the
     * adapter; every posted notification below runs there.
     */
    public Handler handler = new Handler();

    /**
     * 是否可以加载
     * @return 可以加载的时候返回true，否则返回false
     */
    public boolean canLoadMore() {
        // Reflects only the canLoading flag, not whether a load is already in progress.
        return canLoading;
    }

    public void doLoading(){
        // Repeated binds of the loading row while a load is pending return here; loading is
        // cleared only by the setCanLoading methods.
        if (loading){
            return;
        }
        loading = true;
        if (loadingListener != null){
            loadingListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        // Count is the items, plus one for a head view, plus one trailing row when either flag is
        // set; e.g. 10 items with a head view and canLoading gives 12.
        return !canLoading && !canShowNone ? (
                headView == null ? size() : size() + 1
        ) : (headView == null ? size() + 1 : size() + 2);
    }

    @Override
    public final int getItemViewType(int position) {
        if (headView != null ){
            if (position == 0){
                return ITEM_TYPE.ITEM_TYPE_HEAD_VIEW;
            }
            // From here position is an index into the item list.
            position--;
        }
        // The trailing row sits at index size(); when both flags are set the loading row wins, and
        // with no items and only canShowNone, index 0 is the no-data row.
        if (canLoading && position == size()) {
            return ITEM_TYPE.ITEM_TYPE_LOADING;
        }
        if (canShowNone && position == size()){
            return ITEM_TYPE.ITEM_TYPE_NONE;
        }
        // Any other position is a real item, typed by the subclass using its item-list index.
        return getChildViewType(position);
    }

    /**
     * RecyclerView calls the payload overload below, which is overridden without delegating here,
     * so this body is left empty.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        int itemType = getItemViewType(position);
        switch (itemType) {
            default:
                // Real items are cast to the subclass holder type and given the item-list index,
                // one less than the adapter position when a head view exists.
                onBindItemViewHolder((VH) holder, itemType, headView == null ? position : position - 1, payloads);
                break;
            case ITEM_TYPE.ITEM_TYPE_LOADING:
                // The loading row being bound, usually as it scrolls into view, is what starts the
                // next page load.
                if (!loading) {
                    doLoading();
                }
                break;
            case ITEM_TYPE.ITEM_TYPE_NONE:
                break;
            case ITEM_TYPE.ITEM_TYPE_HEAD_VIEW:
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Built-in rows wrap a plain view in CommonViewHolder. Normal and any subclass-defined
        // types go to onCreateItemViewHolder.
        switch (viewType){
            case BasicAdapter.ITEM_TYPE.ITEM_TYPE_LOADING:
                return new CommonViewHolder(onCreateLoadingView(parent));
            case BasicAdapter.ITEM_TYPE.ITEM_TYPE_NONE:
                return new CommonViewHolder(onCreateNoneView(parent));
            case BasicAdapter.ITEM_TYPE.ITEM_TYPE_NORMAL:
                return onCreateItemViewHolder(parent,viewType);
            case BasicAdapter.ITEM_TYPE.ITEM_TYPE_HEAD_VIEW:
                // The one headView instance becomes the holder's item view.
                return new CommonViewHolder(headView);
        }
        return onCreateItemViewHolder(parent,viewType);
    }

    /**
     * Overridable; the default is a LoadingView built from the parent's context.
     */
    public View onCreateLoadingView(ViewGroup parent){
        return new LoadingView(parent.getContext());
    }

    public View onCreateNoneView(ViewGroup parent){
        return new NoMoreView(parent.getContext());
    }

    /**
     * 创建
     */
    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(@NonNull VH holder,int viewType, int position, @NonNull List<Object> payloads);

    /**
     * Subclasses with several item layouts override this, and must keep their values apart from 1
     * to 3, which onCreateViewHolder and binding treat as built-in rows.
     */
    public int getChildViewType(int position){
        return ITEM_TYPE.ITEM_TYPE_NORMAL;
    }

    /**
     * 点击事件
     */
    public void onItemClick(int position, RecyclerView.ViewHolder viewHolder, View view) {
        // Debounce: a second click on the same view within TIME_INTERVAL ms is dropped, while a
        // click on a different view passes. The time is recorded before the recyclerView check.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime < TIME_INTERVAL && view == mLastClickView){
            return;
        }
        mLastClickTime = currentTime;
        mLastClickView = view;
        if (recyclerView == null){
            return;
        }
        if (super.onItemClickListener != null) {
            // The adapter position is read from the RecyclerView at click time and reduced by one
            // with a head view; it is passed beside the caller's own position.
            int truePosition = recyclerView.getChildAdapterPosition(viewHolder.itemView);
            super.onItemClickListener.onItemClick(position,view,headView == null ? truePosition : truePosition - 1);
        }
    }

    /**
     * Long clicks are not debounced; only a set recyclerView and listener are required.
     */
    public void onItemLongClick(int position, RecyclerView.ViewHolder viewHolder, View view){
        if (recyclerView == null){
            return;
        }
        if (super.onItemLongClickListener != null){
            int truePosition = recyclerView.getChildAdapterPosition(viewHolder.itemView);
            super.onItemLongClickListener.onItemClick(position,view,headView == null ? truePosition : truePosition - 1);
        }
    }

    public class CommonViewHolder extends RecyclerView.ViewHolder {
        public CommonViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Milliseconds.
     */
    public static final long TIME_INTERVAL = 500;

    public long mLastClickTime = 0;

    public View mLastClickView;

    /**
     * 是否正在加载接口数据
     */
    public boolean loading = false;
    /**
     * 是否可以加载接口数据
     */
    public boolean canLoading = false;

    /**
     * 是否显示无数据时的视图
     */
    public boolean canShowNone = false;

    @Nullable
    public OnLoadingListener loadingListener;

    @Nullable
    public View headView;

    /**
     * Clearing loading lets the next bind of the loading row load again. No change is notified to
     * RecyclerView here.
     */
    public void setCanLoading(boolean canLoading) {
        this.canLoading = canLoading;
        this.loading = false;
    }

    /**
     * Acts only on a real change. With canLoading set, the trailing row already exists as the
     * loading row, so only the flag changes; otherwise a posted insert or remove of the last slot
     * follows.
     */
    public void setCanShowNone(boolean canShowNone) {
        if (this.canShowNone == canShowNone){
            return;
        }
        this.canShowNone = canShowNone;
        if (canShowNone){
            if (!canLoading) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after the flag is set, so the count already includes the new row
                        // and count - 1 is its index.
                        notifyItemInserted(getItemCount() - 1);
                    }
                });
            }
        } else if (!canLoading) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag is already cleared, so the count excludes the row and equals its
                    // old index; e.g. 5 items and no head view removes index 5.
                    notifyItemRemoved(getItemCount());
                }
            });
        }
    }

    public void setHeadView(@Nullable View headView) {
        this.headView = headView;
    }

    public void setLoadingListener(@Nullable OnLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * With publish false or no change, this only sets the flags, as setCanLoading(boolean) does. A
     * real change is applied later on the handler thread.
     */
    public synchronized void setCanLoading(boolean canLoading, boolean publish) {
        boolean isReloading = this.canLoading != canLoading;
        if (!publish || !isReloading){
            this.canLoading = canLoading;
            this.loading = false;
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                // Here canLoading is the captured parameter; the field is written through
                // BasicAdapter.this.
                if (canLoading) {
                    BasicAdapter.this.canLoading = true;
                    notifyDataSetChanged();
                } else {
                    // Removal is notified while the field is still true, so getItemCount still
                    // includes the loading row and count - 1 is its index.
                    notifyItemRemoved(getItemCount() - 1);
                    BasicAdapter.this.canLoading = false;
                }
            }
        });
    }
}
