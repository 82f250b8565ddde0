/*
 * Lists the user's hobby groups on the personal page as cards showing a cover, the name, a
 * member-count line, a tag icon in manage mode, child names and an unread badge. Whether child
 * names appear depends on singleChild, read once from CurrentData's children at construction. The
 * badge reads MessageManager's per-group value map on every bind and is shown only when showUnread
 * is on. Row taps go to the base adapter's onItemClick with id 0.
 */
package com.zendemex.health.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.utils.UIUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.BaseAdapter;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.R;
import com.zendemex.health.bean.HobbyBean;
import com.zendemex.health.bean.HobbyChildBean;
import com.zendemex.health.ui.message.MessageManager;

import java.util.List;
import java.util.Locale;

/**
 * 个人中心圈子
 */
public class IndexHobbyMineAdapter extends BaseAdapter<HobbyBean, IndexHobbyMineAdapter.IndexHobbyMineViewHolder> {

    public boolean manageMode;

    /**
     * Only the two-flag constructor sets this; the other constructors leave it false, so those
     * adapters never show a badge.
     */
    public boolean showUnread;

    /**
     * True when the current data holds exactly one child. It is fixed at construction, so later
     * changes to the children list are not seen.
     */
    public boolean singleChild;

    public IndexHobbyMineAdapter() {
        // Defaults to no manage mode and, by chaining to the next constructor, no unread badge.
        this(false);
    }

    public IndexHobbyMineAdapter(boolean manageMode) {
        this.manageMode = manageMode;

        singleChild = CurrentData.getDataHolder().getChildren() != null &&
                CurrentData.getDataHolder().getChildren().size() == 1;
    }

    public IndexHobbyMineAdapter(boolean manageMode, boolean showUnread) {
        this.manageMode = manageMode;
        this.showUnread = showUnread;
        this.singleChild = CurrentData.getDataHolder().getChildren() != null &&
                CurrentData.getDataHolder().getChildren().size() == 1;
    }

    public void setManageMode(boolean manageMode) {
        this.manageMode = manageMode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_index_mine_recommend, null);
        // A single item fills the width, and with more items each card is 280dp wide. size() is
        // read when the holder is created, so a holder keeps that width even after the list grows
        // or shrinks.
        if (size() == 1) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
            ));
        } else {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    UIUtils.dp2px(parent.getContext(), 280),
                    RecyclerView.LayoutParams.WRAP_CONTENT
            ));
        }
        return new IndexHobbyMineViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(@NonNull IndexHobbyMineViewHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        HobbyBean hobbyBean = getItem(position);
        if (hobbyBean == null) {
            return;
        }
        if (hobbyBean.getCovers() != null) {
            holder.getAvatarView().setImageURI(hobbyBean.getCovers().getS());
        }
        holder.getNameView().setText(hobbyBean.getName());
        if (hobbyBean.getChildCount() > 0) {
            holder.getCountView().setText(
                    String.format(Locale.CHINA, "已有%d个小朋友在坚持", hobbyBean.getChildCount())
            );
        } else {
            holder.getCountView().setText("快来加入圈子吧~");
        }
        // INVISIBLE rather than GONE keeps the icon's space, so text does not shift when manage
        // mode toggles.
        if (manageMode) {
            holder.getTagIconView().setVisibility(View.VISIBLE);
        } else {
            holder.getTagIconView().setVisibility(View.INVISIBLE);
        }

        // Child names are hidden when the account has a single child or when the group lists no
        // children.
        if (!singleChild && hobbyBean.getChildren() != null && hobbyBean.getChildren().size() > 0) {
            holder.getChildrenView().setText(
                    joinChildNames(hobbyBean.getChildren())
            );
            holder.getChildrenView().setVisibility(View.VISIBLE);
        } else {
            holder.getChildrenView().setVisibility(View.GONE);
        }

        // Groups with no entry in the map hide the badge. The early return skips nothing, because
        // the badge is the last view bound.
        if(!MessageManager.getInstance().getDoubleValueMap().containsKey(hobbyBean.getId())){
            holder.getRedNumberView().setVisibility(View.INVISIBLE);
            return;
        }
        if(showUnread && MessageManager.getInstance().getDoubleValueMap().get(hobbyBean.getId())!=null){
            Double number = MessageManager.getInstance().getDoubleValueMap().get(hobbyBean.getId());
            if (number == null) return;
            // The stored value is truncated to an int and capped for display, so 7.0 shows 7 and
            // 150.0 shows 99+.
            holder.getRedNumberView().setText(number.intValue() > 99 ? "99+" : String.valueOf(number.intValue()));
            holder.getRedNumberView().setVisibility(View.VISIBLE);
        }else {
            holder.getRedNumberView().setVisibility(View.INVISIBLE);
        }

    }

    public class IndexHobbyMineViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatarView;
        public TextView nameView;
        public TextView countView;
        public TextView childrenView;
        public ImageView tagIcon;
        public TextView redNumberView;

        public IndexHobbyMineViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_cover);
            nameView = itemView.findViewById(R.id.tv_name);
            countView = itemView.findViewById(R.id.tv_label);
            childrenView = itemView.findViewById(R.id.tv_children);
            tagIcon = itemView.findViewById(R.id.iv_person_tag);
            redNumberView = itemView.findViewById(R.id.tv_red_number);

            // A row tap reports id 0 together with the row view.
            itemView.setOnClickListener(v -> {
                onItemClick(0, this, itemView);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        public SimpleDraweeView getAvatarView() {
            return avatarView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getCountView() {
            return countView;
        }

        public ImageView getTagIconView() {
            return tagIcon;
        }

        public TextView getChildrenView() {
            return childrenView;
        }

        public TextView getRedNumberView() {
            return redNumberView;
        }
    }

    /**
     * 拼接孩子名称
     *
     * @param children 孩子列表
     * @return 字符串
     */
    private String joinChildNames(@NonNull List<HobbyChildBean> children) {
        // Builds A、B、C from names A, B, C, with the separator placed before every name except the
        // first.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < children.size(); i++) {
            if (i != 0) {
                stringBuilder.append("、");
            }
            stringBuilder.append(children.get(i).getName());
        }
        return stringBuilder.toString();
    }

}
