/*
 * Turns a list of CommentBean into rows, each a UniversityCommentItemWidget held by a
 * CommentViewHolder. The business id, owner id and reply-count flag reach a widget only when its
 * holder is built, so set them before rows are created. Every bound row reports taps to one shared
 * ItemEventHandler. That handler turns the tapped view into an adapter position through the stored
 * RecyclerView and forwards it to the CommentActionListener. setOnEventListener maps the
 * OnEventListener names onto that listener.
 */
package com.zendemex.health.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendemex.base.BaseAdapter;
import com.zendemex.health.bean.CommentBean;
import com.zendemex.health.widget.UniversityCommentItemWidget;

import java.util.List;

public class UniversityCommentAdapter extends BaseAdapter<CommentBean, UniversityCommentAdapter.CommentViewHolder> {

    /**
     * Default business id for new widgets. setBusinessId replaces it, but only holders built
     * afterwards get the new value.
     */
    public String businessId = "70000";
    public String ownerId;

    public boolean showReplyCount = false;

    /**
     * Used only to find a tapped row's adapter position. This field and listener must both be set
     * before any row event, because ItemEventHandler calls both directly.
     */
    public RecyclerView recyclerView;

    public CommentActionListener listener;

    public UniversityCommentAdapter(boolean showReplyCount) {
        this.showReplyCount = showReplyCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Full width and content height, so each comment row spans the list and grows with its
        // text.
        UniversityCommentItemWidget widget = new UniversityCommentItemWidget(parent.getContext());
        widget.setLayoutParams(
                new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                )
        );
        return new CommentViewHolder(widget);
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setRecyclerAndListener(RecyclerView recyclerView, CommentActionListener listener) {
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    /** The row events under the names the course video page uses: a row seen, a reply, a delete, a user. */
    public interface OnEventListener {
        void onReplyComment(int position);

        void onSeeComment(int position);

        void onUserClick(String userId);

        void onDeleteComment(int position);
    }

    /**
     * Replaces any listener set earlier. A row tap arrives as onMoreClick and goes to
     * onSeeComment. Delete goes to onDeleteComment, reply to onReplyComment, and the avatar's user
     * id to onUserClick.
     */
    public void setOnEventListener(RecyclerView recyclerView, OnEventListener eventListener) {
        setRecyclerAndListener(recyclerView, new CommentActionListener() {
            @Override
            public void onUserClick(String userId) {
                eventListener.onUserClick(userId);
            }

            @Override
            public void onDeleteClick(int position) {
                eventListener.onDeleteComment(position);
            }

            @Override
            public void onReplyClick(int position) {
                eventListener.onReplyComment(position);
            }

            @Override
            public void onMoreClick(int position) {
                eventListener.onSeeComment(position);
            }
        });
    }

    @Override
    public void onBindItemViewHolder(@NonNull CommentViewHolder holder, int viewType, int realPosition, @NonNull List<Object> payloads) {
        CommentBean commentBean = getItem(realPosition);
        // A null item returns early, so a recycled widget keeps the comment it showed before.
        if (commentBean == null) {
            return;
        }
        holder.widget.setComment(commentBean);
        // Every row gets the same handler instance. It tells rows apart by the view it is given,
        // not by a captured position.
        holder.widget.setOnEventListener(eventHandler);
    }

    // view控制
    public ItemEventHandler eventHandler = new ItemEventHandler();

    /**
     * Positions are read at tap time with getChildAdapterPosition, so they reflect inserts and
     * removals since binding. The result is RecyclerView.NO_POSITION (-1) when the view has no
     * current position.
     */
    public class ItemEventHandler implements UniversityCommentItemWidget.OnEventListener {

        @Override
        public void onItemClick(View view) {
            listener.onMoreClick(recyclerView.getChildAdapterPosition(view));
        }

        @Override
        public void onDeleteClick(View view) {
            listener.onDeleteClick(recyclerView.getChildAdapterPosition(view));
        }

        @Override
        public void onReplyClick(View view) {
            listener.onReplyClick(recyclerView.getChildAdapterPosition(view));
        }

        @Override
        public void onAvatarClick(String userId) {
            // The avatar event already carries the user id, so no position lookup is needed.
            listener.onUserClick(userId);
        }
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        public UniversityCommentItemWidget widget;

        public CommentViewHolder(@NonNull UniversityCommentItemWidget itemView) {
            super(itemView);
            this.widget = itemView;
            widget.setOwnerId(ownerId);
            widget.setShowReplyCount(showReplyCount);
            widget.setBusinessId(businessId);
        }
    }

    /**
     * The position callbacks receive the adapter position from ItemEventHandler. onMoreClick fires
     * for a tap on the whole row.
     */
    public interface CommentActionListener {
        void onUserClick(String userId);

        /**
         * 删除
         */
        void onDeleteClick(int position);

        /**
         * 回复
         */
        void onReplyClick(int position);

        /**
         * 更多
         */
        void onMoreClick(int position);
    }
}
