/*
 * Shows the comments on a group news item, one inflated row per CommentBean with avatar, name
 * line, time and content. The name line depends on the comment. The logged-in member's own
 * comments get a role tag when the member has an authorized type. Replies get an "author回复target："
 * line from buildReplyText, and top-level comments show only the nickname. Row taps, avatar taps
 * and long presses all go to the base adapter's click hooks along with the touched view.
 */
package com.zendemex.health.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.BaseAdapter;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.R;
import com.zendemex.health.bean.AuthorBean;
import com.zendemex.health.bean.CommentBean;

import app.health.util.StringUtils;

import java.util.List;
import java.util.Locale;

public class GroupNewsDetailsCommentAdapter extends BaseAdapter<CommentBean, GroupNewsDetailsCommentAdapter.CommentViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the layout params are set here to fill the
        // width and wrap the height.
        View view = View.inflate(parent.getContext(), R.layout.item_group_news_details_comment, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(@NonNull CommentViewHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        CommentBean commentBean = getItem(position);
        if (commentBean == null) {
            return;
        }
        // With no author, only the time and content below are set.
        if (commentBean.getAuthor() != null) {
            if (commentBean.getAuthor().getAvatar() != null) {
                // 设置头像
                holder.avatar.setImageURI(commentBean.getAuthor().getAvatar().getS());
            }
            // 获取当前登录用户的认证类型
            int authorizedType = CurrentData.getAuthorizedType();
            //判断评论是否为自己，若为自己则设置为认证身份
            if (commentBean.getAuthor().getDisplayId().equals(CurrentData.getDataStore().getMember().getDisplayId()) && authorizedType != -1) {
                // Reached only when the author's displayId equals the logged-in member's and
                // authorizedType is not -1; type 0 gives the first label and any other value the
                // second.
                holder.roleTag.setVisibility(View.VISIBLE);
                holder.roleTag.setText(authorizedType == 0 ? "咨询师" : "倾听师");
                holder.nameView.setText(commentBean.getAuthor().getNickName()+":");
            } else {
                holder.roleTag.setVisibility(View.GONE);
                // A parentId that is neither empty nor "0" marks a reply; a null, empty or "0"
                // parentId is shown as a top-level comment.
                if (StringUtils.isNotEmpty(commentBean.getParentId()) && !commentBean.getParentId().equals("0")) {
                    holder.nameView.setText(buildReplyText(commentBean.getAuthor().getNickName(), commentBean.getToAuthor()));
                } else {
                    holder.nameView.setText(String.format(Locale.CHINA, "%s：", commentBean.getAuthor().getNickName()));
                }
            }
        }
        holder.timeView.setText(TimeUtils.dateAgo(commentBean.getCreateTime()));
        holder.contentView.setText(commentBean.getContent());
    }

    private SpannableString buildReplyText(String authorNickName, AuthorBean toAuthor) {
        // A null author name gives null text; a missing target or target nickname falls back to
        // the plain "name：" form.
        if (authorNickName == null) {
            return null;
        } else if (toAuthor == null || toAuthor.getNickName() == null) {
            return new SpannableString(String.format(Locale.CHINA, "%s：", authorNickName));
        }
        String text = String.format(Locale.CHINA, "%s回复%s：", authorNickName, toAuthor.getNickName());
        SpannableString spannableString = new SpannableString(text);
        // Colors the two characters right after the author name: for "Li" replying to "Wu" the
        // text is "Li回复Wu：" and the span covers indexes 2 to 4, the 回复 joiner.
        spannableString.setSpan(new ForegroundColorSpan(0xFF334054), authorNickName.length(), authorNickName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatar;
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
        public TextView roleTag;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            timeView = itemView.findViewById(R.id.tv_time);
            contentView = itemView.findViewById(R.id.tv_content);
            roleTag = itemView.findViewById(R.id.role_tag);

            //评论
            itemView.setOnClickListener(v -> {
                // Row and avatar taps both call onItemClick with the clicked view, so the receiver
                // tells them apart by view.
                onItemClick(0, this, v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            //头像
            avatar.setOnClickListener(v -> {
                onItemClick(0, this, v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            //长按
            itemView.setOnLongClickListener(v -> {
                // Returning true consumes the long press, so no click follows it.
                onItemLongClick(0, this, v);
                return true;
            });
        }
    }

}
