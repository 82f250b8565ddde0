/*
 * Shows hobby-group search results, one row per HobbyBean, with a cover, the name, a member-count
 * line and an optional joined list of child names. Rows are inflated without a parent, so the
 * adapter sets full-width, wrap-content RecyclerView layout params itself. Row taps go to the base
 * adapter's onItemClick with id 0.
 */
package com.zendemex.health.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.BaseAdapter;
import com.zendemex.health.R;
import com.zendemex.health.bean.HobbyBean;
import com.zendemex.health.bean.HobbyChildBean;

import java.util.List;
import java.util.Locale;

/**
 * 兴趣搜索适配器
 */
public class HobbySearchAdapter extends BaseAdapter<HobbyBean, HobbySearchAdapter.HobbySearchViewHolder> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's root params, so match-parent width and
        // wrap-content height are set explicitly next.
        View itemView = View.inflate(parent.getContext(), R.layout.item_hobby_search, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        ));
        return new HobbySearchViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(@NonNull HobbySearchViewHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        HobbyBean hobbyBean = getItem(position);
        // A null item leaves the holder unbound.
        if (hobbyBean == null) {
            return;
        }
        // The cover image is loaded only when covers exist.
        if (hobbyBean.getCovers() != null) {
            holder.getAvatarView().setImageURI(hobbyBean.getCovers().getS());
        }
        holder.getNameView().setText(hobbyBean.getName());
        // A positive count fills %d in the sentence, so 12 is shown as that number; zero or less
        // shows the invitation text instead.
        if (hobbyBean.getChildCount() > 0) {
            holder.getCountView().setText(
                    String.format(Locale.CHINA, "已有%d个小朋友在坚持", hobbyBean.getChildCount())
            );
        } else {
            holder.getCountView().setText("快来加入圈子吧~");
        }

        // The children line is shown only when the list has at least one entry. Otherwise it
        // becomes GONE and takes no space.
        if (hobbyBean.getChildren() != null && hobbyBean.getChildren().size() > 0) {
            holder.getChildrenView().setText(
                    joinChildNames(hobbyBean.getChildren())
            );
            holder.getChildrenView().setVisibility(View.VISIBLE);
        } else {
            holder.getChildrenView().setVisibility(View.GONE);
        }
    }

    public class HobbySearchViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatarView;
        public TextView nameView;
        public TextView countView;
        public TextView childrenView;

        public HobbySearchViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_cover);
            nameView = itemView.findViewById(R.id.tv_name);
            countView = itemView.findViewById(R.id.tv_label);
            childrenView = itemView.findViewById(R.id.tv_children);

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

        public TextView getChildrenView() {
            return childrenView;
        }
    }

    /**
     * 拼接孩子名称
     *
     * @param children 孩子列表
     * @return 字符串
     */
    private String joinChildNames(@NonNull List<HobbyChildBean> children) {
        // The 、 separator goes before every name except the first. Names A, B, C give A、B、C, and a
        // single name comes out unchanged.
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
