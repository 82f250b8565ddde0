/*
 * Binds group news items into a RecyclerView, each shown by a GroupNewsItemWidget built in code
 * with 5dp side margins and set up from the adapter's hobby, type and essence settings. Each
 * ViewHolder wires the widget's picture, video-cover and item events once, when it is created. On
 * each event it finds the holder's current adapter position through the RecyclerView stored by
 * attach and passes it to the ItemListener, if one is set. Every widget shares one SinglePlayer,
 * and a delete reported by a widget removes that item and notifies the RecyclerView.
 */
package com.zendemex.health.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.BaseAdapter;
import com.zendemex.health.R;
import com.zendemex.health.bean.CommentBean;
import com.zendemex.health.bean.GroupNewsBean;
import com.zendemex.health.video.media.SinglePlayer;
import com.zendemex.health.widget.Display3PictureWidget;
import com.zendemex.health.widget.GroupNewsItemWidget;

import java.util.List;

public class GroupNewsAdapter extends BaseAdapter<GroupNewsBean, GroupNewsAdapter.ViewHolder> {

    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;
    public static int TYPE_THREE = 3;

    public ItemListener listener;
    public int type;
    public SinglePlayer player;
    public String hobbyId;
    public boolean hobbyFlag;
    public boolean canShowEssence;

    /**
     * Stores the shared player and the display type; the type is later handed to every widget
     * built in onCreateItemViewHolder.
     */
    public GroupNewsAdapter(SinglePlayer player, int type) {
        this.type = TYPE_ONE;
        this.player = player;
        this.type = type;
    }

    public GroupNewsAdapter(SinglePlayer player, int type, String hobbyId,boolean hobbyFlag) {
        this(player, type);
        this.hobbyId = hobbyId;
        this.hobbyFlag = hobbyFlag;
    }

    /**
     * Call this before any item event fires, because every click handler in ViewHolder resolves
     * its position through this recyclerView; while listener is null, events are dropped.
     */
    public void attach(RecyclerView recyclerView, ItemListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        // hobbyId, hobbyFlag, type and canShowEssence are copied into the widget only here, so
        // changing them later affects only holders created afterwards.
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = UIUtils.dp2px(parent.getContext(), 5);
        ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = UIUtils.dp2px(parent.getContext(), 5);

        GroupNewsItemWidget groupNewsItemWidget = new GroupNewsItemWidget(parent.getContext());
        groupNewsItemWidget.setHobbyId(hobbyId, hobbyFlag);
        groupNewsItemWidget.setType(type);
        groupNewsItemWidget.setCanShowEssence(canShowEssence);
        groupNewsItemWidget.setLayoutParams(layoutParams);
        return new ViewHolder(groupNewsItemWidget);
    }

    public void setCanShowEssence(boolean canShowEssence) {
        this.canShowEssence = canShowEssence;
    }

    @Override
    public void onBindItemViewHolder(@NonNull ViewHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        // A null item is skipped; payloads are passed on so the widget can apply a partial update.
        GroupNewsBean groupNewsBean = getItem(position);
        if (groupNewsBean == null) {
            return;
        }
        holder.widget.setData(groupNewsBean, position, payloads);
    }

    @Override
    public long getItemId(int position) {
        // Parses the uid as a decimal long, so a null or non-numeric uid throws
        // NumberFormatException.
        return Long.parseLong(getItems().get(position).getUid());
    }

    /**
     * Positions given to these callbacks come from getChildAdapterPosition, which returns
     * RecyclerView.NO_POSITION (-1) if the view has no adapter position at that moment.
     */
    public interface ItemListener {

        void onPictureClick(int position, View currentView, int currentIndex);            //点击图片

        void onCoverClick(int position, View currentView, int currentIndex);            //点击视频封面

        void onVideoClick(int position);

        void onCommentClick(int position, int commentPosition, @Nullable CommentBean commentBean);           //点击评论

        void onItemClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public GroupNewsItemWidget widget;

        public ViewHolder(@NonNull GroupNewsItemWidget itemView) {
            super(itemView);
            this.widget = itemView;

            // The widget layout must contain these child ids; the picture callback adds the
            // holder's position to the tapped view and image index.
            Display3PictureWidget display3PictureWidget = itemView.findViewById(R.id.widget_multi_picture);
            display3PictureWidget.setOnClickEventListener((view, currentIndex) -> {
                int bindingAdapterPosition = recyclerView.getChildAdapterPosition(widget);
                if (listener != null) {
                    listener.onPictureClick(bindingAdapterPosition, view, currentIndex);
                }
            });


            View video_cover = itemView.findViewById(R.id.widget_display_video)
                    .findViewById(R.id.video_cover);

            //使用单击屏蔽，禁止双击事件
            video_cover.setOnClickListener(new View.OnClickListener() {

                // Each holder's listener keeps its own time; it starts at 0, so the first click
                // always passes.
                public long lastClickTime;

                @Override
                public void onClick(View v) {
                    long time = System.currentTimeMillis();
                    long timeD = time - lastClickTime;
                    // A click less than 1000 ms after the last accepted one is only tracked and
                    // does not move lastClickTime, e.g. accepted at t=0, ignored at t=500,
                    // accepted again at t=1200.
                    if (timeD < 1000) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    lastClickTime = time;

                    int bindingAdapterPosition = recyclerView.getChildAdapterPosition(widget);
                    if (listener != null) {
                        listener.onCoverClick(bindingAdapterPosition, v, 0);
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            widget.setOnEventListener(new GroupNewsItemWidget.OnEventListener() {

                @Override
                public void onItemClick(GroupNewsItemWidget widget) {
                    int bindingAdapterPosition = recyclerView.getChildAdapterPosition((ViewHolder.this.widget));
                    if (listener != null) {
                        listener.onItemClick(bindingAdapterPosition);
                    }
                }

                @Override
                public void onDelete() {
                    int bindingAdapterPosition = recyclerView.getChildAdapterPosition(ViewHolder.this.widget);
                    // The list index is one below the adapter position when a header view exists,
                    // while the RecyclerView is notified with the adapter position itself.
                    remove(headView == null ? bindingAdapterPosition : bindingAdapterPosition - 1);
                    notifyItemRemoved(bindingAdapterPosition);
                }

                @Override
                public void onPositionClick(int index) {
                    if (listener != null) {
                        // The index comes from the widget and is passed on as is, without mapping
                        // it to an adapter position.
                        listener.onVideoClick(index);
                    }
                }

                @Override
                public void onCommentAction(int position, @Nullable CommentBean comment) {
                    int bindingAdapterPosition = recyclerView.getChildAdapterPosition(ViewHolder.this.widget);
                    if (listener != null) {
                        // The widget's own position goes in the first argument and the holder's
                        // adapter position in the second.
                        listener.onCommentClick(position, bindingAdapterPosition, comment);
                    }
                }
            });

            widget.setPlayer(player);

        }
    }
}
