/*
 * Displays picked photos in a three-column grid, with a trailing add cell while editing and fewer
 * than nine cells are counted. The images list is handed to SelectPhotoAdapter and is also what
 * the click handler and the drag callbacks index into and change. An ItemTouchHelper lets image
 * cells be dragged to reorder them. Dropping a cell below the top of an outside hint TextView
 * deletes it. Dragging needs setMsgTextView. The delete zone is only tracked when an
 * OnPhotoEventListener is set. That listener receives photo taps, add-cell taps and a callback
 * when removals empty the list.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.recycler.DataAdapter;
import com.ixrorel.basic.recycler.GridLayoutManager;
import com.ixrorel.basic.utils.ArrayUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.health.R;
import com.zendemex.health.bean.AppraisalImageBean;

import com.facebook.common.util.UriUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotoWidget extends FrameLayout {
    /**
     * When true the adapter may append the add cell and image cells can be dragged.
     */
    public boolean editable = true;
    public TextView msgTextView;

    // 已选图片
    public ArrayList<AppraisalImageBean> images = new ArrayList<>();
    public SelectPhotoAdapter imageAdapter;
    public OnPhotoEventListener eventListener;
    // 最大可显示的图片数量 ,不受实际图片数量影响
    public int maxShowImage = -1;
    public RecyclerView imageRecycler;
    /**
     * Distance in pixels from this widget's bottom down to the top of the hint text, measured
     * again at each drag start.
     */
    public float deleteThreshold;


    public SelectPhotoWidget(Context context) {
        this(context, null);
    }

    public SelectPhotoWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectPhotoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        imageRecycler = new RecyclerView(context);
        addView(imageRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 上传图片
        imageAdapter = new SelectPhotoAdapter(images);
        imageRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        imageRecycler.setAdapter(imageAdapter);
        imageRecycler.setNestedScrollingEnabled(false);
        imageRecycler.setOverScrollMode(OVER_SCROLL_NEVER);
        // Lets the enlarged, dragged cell draw past the list's bounds while it moves toward the
        // hint text.
        imageRecycler.setClipChildren(false);
        // Positions inside images are photos; any other position is the add cell, reported with
        // the current photo count.
        imageAdapter.setOnItemClickListener(imageRecycler, (parentPosition, view, position) -> {
            if (eventListener == null) return;
            if (ArrayUtil.isSafe(position, images)) {
                eventListener.onItemClick(view, position);
            } else {
                eventListener.onAddClick(view, images.size());
            }
        });
        // Fires only when a removal notification leaves the adapter empty; setImages with an empty
        // list uses notifyDataSetChanged and does not trigger it.
        imageAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (imageAdapter.size() == 0 && eventListener != null) {
                    eventListener.onAllRemoved();
                }
            }
        });

        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            public float startOffset;// 拖动项底部到列表底部的距离

            // Stores how far the cell's bottom sits above the list's bottom, e.g. list bottom 900
            // and cell bottom 600 give 300.
            private void recordDragOffset(@NonNull RecyclerView.ViewHolder viewHolder) {
                Rect recyclerRect = new Rect();
                imageRecycler.getGlobalVisibleRect(recyclerRect);
                Rect itemRect = new Rect();
                viewHolder.itemView.getGlobalVisibleRect(itemRect);
                startOffset = (recyclerRect.bottom - itemRect.bottom);
            }

            public boolean inDeleteZone;//是否在删除提示区域内
            public boolean dragReleased;// 是否拖动释放

            // Runs when the drag ends: marks it released so the next onChildDraw can delete the
            // cell, and undoes the scale and fade.
            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                dragReleased = true;
                viewHolder.itemView.setScaleX(1f);
                viewHolder.itemView.setScaleY(1f);
                viewHolder.itemView.setAlpha(1f);
                // 清除V的时候表示拖动结束
                hideDeleteText();
            }

            // 在删除区域内时不做回位动画
            @Override
            public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
                // A zero duration skips the animation back to the slot for a cell about to be
                // removed.
                if (inDeleteZone) {
                    return 0;
                }
                return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                //判断recyclerview是否支持移动
                if (editable && msgTextView != null && viewHolder.getAdapterPosition() < images.size()) {
                    dragReleased = false;
                    inDeleteZone = false;
                    recordDragOffset(viewHolder);
                    setDeleteTv(inDeleteZone);
                    measureDeleteThreshold();
                    viewHolder.itemView.setScaleX(1.1f);
                    viewHolder.itemView.setScaleY(1.1f);
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                }
                return makeMovementFlags(0, 0);
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView
                    recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                // 释放后不再计算删除区域，直接删除
                if (eventListener != null && !dragReleased) {
                    // True once the cell's bottom passes the hint's top, e.g. startOffset 300,
                    // threshold 40, dY 350 gives 50 > 40. The hint is updated only when this
                    // changes.
                    boolean inZone = (dY - startOffset) > deleteThreshold;
                    if (inDeleteZone != inZone) {
                        setDeleteTv(inZone);
                    }
                    inDeleteZone = inZone;
                }
                // After release inside the zone the cell is hidden and removed from both the list
                // and the adapter.
                if (dragReleased && inDeleteZone) {
                    viewHolder.itemView.setAlpha(0);
                    images.remove(viewHolder.getAdapterPosition());
                    imageAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
                }
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                if (viewHolder.getItemViewType() != target.getItemViewType()) {
                    return false;
                }
                // Blocks dropping onto the add cell, which sits after the last image.
                if (toPosition >= images.size()) {
                    return false;
                }
                // Remove then insert keeps the list in step with the grid, e.g. [A,B,C] moving 0
                // to 2 gives [B,C,A].
                images.add(toPosition, images.remove(fromPosition));
                imageAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
                // 每次发生移动时重新计算移动初始位置
                recordDragOffset(target);
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            }

            // Swipe flags are always 0 in getMovementFlags, so nothing here needs handling.
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }
        }).attachToRecyclerView(imageRecycler);
    }

    /**
     * index counts attached child views, not adapter positions, so it can differ once the grid
     * scrolls.
     */
    public View getChildView(int index) {
        return imageRecycler.getChildAt(index);
    }

    /**
     * 追加图片
     */
    public void addImagePaths(List<String> imagePaths) {
        // A null list adds nothing but the grid is still refreshed.
        if (imagePaths != null) {
            for (String filePath : imagePaths) {
                images.add(new AppraisalImageBean(filePath));
            }
        }
        imageAdapter.notifyDataSetChanged();
    }

    public void onImagesEmptied() {

    }

    /**
     * The selected state stores the current mode, so repeated calls with the same mode change
     * nothing; the text switches between the release-to-delete and drag-here prompts. It needs
     * msgTextView to be set.
     */
    private void setDeleteTv(boolean isDeleteZone) {
        if (msgTextView.isSelected() == isDeleteZone) return;
        msgTextView.setText(isDeleteZone ? "松手即可删除" : "拖动到此处删除");
        msgTextView.setSelected(isDeleteZone);
    }

    /**
     * 图片适配器
     */
    public class SelectPhotoAdapter extends DataAdapter<AppraisalImageBean, SelectPhotoAdapter.ViewHolder> {

        public SelectPhotoAdapter(ArrayList<AppraisalImageBean> images) {
            setItems(images);
        }

        @Override
        public int getItemCount() {
            // maxShowImage overrides the real count, and one add cell is appended when editable
            // and under nine, e.g. 4 images give 5 cells, 9 give 9, and maxShowImage 3 while not
            // editable gives 3.
            int count = 0;
            if (maxShowImage != -1) {
                count = maxShowImage;
            } else {
                count = this.size();
            }

            return editable && count < 9 ? count + 1 : count;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Image sources are tried in order: the bean's server image URL, then an http source,
            // then the source read as a local file path.
            if (ArrayUtil.isSafe(position, getItems())) {
                if (getItem(position).getImage() != null && getItem(position).getImage().getS() != null) {
                    holder.imageView.setImageURI(getItem(position).getImage().getS());
                }  else if (getItem(position).getSource() != null && getItem(position).getSource().startsWith("http")) {
                    holder.imageView.setImageURI(getItem(position).getSource());
                }else {
                    holder.imageView.setImageURI(UriUtil.getUriForFile(new File(getItem(position).getSource())));
                }
            } else {
                // Any position past the image list shows the add-photo icon.
                holder.imageView.setImageURI(UriUtil.getUriForResourceId(R.drawable.icon_page_review_add_photo));
            }

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_photo, parent, false);
            return new ViewHolder(view);
        }

        /**
         * One timestamp for the whole adapter, so a tap on any cell within 500 ms of the last
         * accepted tap is ignored.
         */
        public long lastClickTime = 0;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public SimpleDraweeView imageView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image);
                imageView.setOnClickListener(v -> {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime >= 500) {
                        lastClickTime = currentTime;
                        // The tapped cell's adapter position is forwarded with 0 as the parent
                        // position.
                        if (recyclerView != null && onItemClickListener != null) {
                            int position = recyclerView.getChildAdapterPosition(itemView);
                            onItemClickListener.onItemClick(0, v, position);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        }
    }

    public interface OnPhotoEventListener {
        void onItemClick(View itemView, int position);

        void onAddClick(View itemView, int size);

        /**
         * 所有图片都被移除时回调
         */
        void onAllRemoved();
    }

    /**
     * The hint is shown first so its on-screen rect can be read, e.g. hint top 1000 and widget
     * bottom 960 give a threshold of 40.
     */
    private void measureDeleteThreshold() {
        // 先显示删除提示，再计算其位置
        msgTextView.setVisibility(VISIBLE);
        Rect recyclerRect = new Rect();
        getGlobalVisibleRect(recyclerRect);
        Rect msgRect = new Rect();
        msgTextView.getGlobalVisibleRect(msgRect);
        deleteThreshold = msgRect.top - recyclerRect.bottom;
    }

    /**
     * 拖动结束时需要隐藏
     */
    private void hideDeleteText() {
        // INVISIBLE keeps the hint's space, so the layout does not shift and the next measurement
        // stays the same.
        msgTextView.setVisibility(INVISIBLE);
    }

    /**
     * The refresh makes the add cell appear or disappear at once.
     */
    public void setEditable(boolean enableChoose) {
        if (this.editable == enableChoose) return;
        this.editable = enableChoose;
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * The list is refilled in place rather than replaced, so the adapter and drag code keep using
     * the same object.
     */
    public void setImages(List<AppraisalImageBean> images) {
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the live list; changing it from outside skips the adapter's notifications.
     */
    public ArrayList<AppraisalImageBean> getImages() {
        return images;
    }

    /**
     * Does not refresh the grid; the new count applies at the next adapter update.
     */
    public void setMaxShowImage(int maxShowImage) {
        this.maxShowImage = maxShowImage;
    }

    /**
     * Dragging stays disabled until this is set, because getMovementFlags checks for it.
     */
    public void setMsgTextView(TextView msgTextView) {
        this.msgTextView = msgTextView;
    }

    public void setOnEventListener(OnPhotoEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
