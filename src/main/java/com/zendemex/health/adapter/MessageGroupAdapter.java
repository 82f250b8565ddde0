/*
 * Binds MessageGroupBean items to RecyclerView rows. Each row shows an icon, a title, a preview
 * line, a relative time and an unread badge. Most fields have a preferred source and a fallback:
 * msgName over title, cover over icon, and the first message's create time over the last message
 * date. The preview follows one of two rules chosen by msgType, and each holder forwards row
 * clicks to the base adapter's onItemClick.
 */
package com.zendemex.health.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendemex.base.BaseAdapter;
import app.health.util.StringUtils;
import com.zendemex.health.R;
import com.zendemex.health.bean.MessageGroupBean;
import com.zendemex.health.utils.TimeUtil;

import java.util.List;

public class MessageGroupAdapter extends BaseAdapter<MessageGroupBean, MessageGroupAdapter.MessageGroupHolder> {
    public void set(int index){

    }
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // applies its layout params.
        return new MessageGroupHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message_group_layout, parent, false));
    }

    @Override
    public void onBindItemViewHolder(MessageGroupHolder holder, int viewType, int position, List<Object> payloads) {
        MessageGroupBean item = getItem(position);
        // A null item returns before anything is set, so a recycled holder keeps whatever its
        // previous row showed.
        if (item == null) return;

        // isNotEmpty decides between the two sources, so an empty msgName falls back to title.
        if (StringUtils.isNotEmpty(item.getMsgName())){
            holder.tvMessageTitle.setText(item.getMsgName());
        }else{
            holder.tvMessageTitle.setText(item.getTitle());
        }

        if (StringUtils.isNotEmpty(item.getCover())){
            holder.ivMessageIcon.setImageURI(item.getCover());
        }else{
            holder.ivMessageIcon.setImageURI(item.getIcon());
        }
        // A count of 3 shows "3". Zero or a negative count hides the badge with GONE, so it takes
        // no space.
        if (item.getNoReadNum() > 0) {
            holder.tvMessageNumber.setText(item.getNoReadNum()+"");
            holder.tvMessageNumber.setVisibility(View.VISIBLE);
        } else {
            holder.tvMessageNumber.setVisibility(View.GONE);
        }
        // A first message with a create time above 0 wins. Otherwise the last message date is used
        // if it is non-null. Otherwise the text is cleared, so a recycled row does not keep an old
        // time.
        if (item.getFirstMessage()!=null && item.getFirstMessage().getCreateTime() > 0) {
            holder.tvMessageTime.setText(TimeUtil.Companion.dateAgo(item.getFirstMessage().getCreateTime()));
        } else if(item.getLastMessageDateTime()!=null){
            holder.tvMessageTime.setText(TimeUtil.Companion.dateAgo(item.getLastMessageDateTime()));
        }else{
            holder.tvMessageTime.setText("");
        }

        // msgType 2000 rows preview the last message's ext content. All other types preview the
        // first message, prefixed with the author's nickname when there is an author.
        if (item.getMsgType()!=2000){
            if (item.getFirstMessage()!=null) {
                if (item.getFirstMessage().getAuthor()!=null){
                    String nickName = item.getFirstMessage().getAuthor().getNickName();
                    // Names longer than 10 characters keep their first 9 characters plus "...".
                    // For example, a 12-character name becomes 9 characters plus "...". A name of
                    // exactly 10 characters is kept whole.
                    if (nickName.length() >10){
                        nickName = nickName.substring(0,9) +"...";
                    }
                    // The nickname and the title are joined with no separator in between.
                    holder.tvMessageContent.setText(nickName+item.getFirstMessage().getTitle());
                }else {
                    holder.tvMessageContent.setText(item.getFirstMessage().getTitle());
                }
            } else {
                // This placeholder, "no messages received yet", is shown when the group has no
                // first message.
                holder.tvMessageContent.setText("还没有收到任何消息");
            }
        }else{
            // The ext content is used only when it is non-null. Otherwise the same placeholder
            // shown for other types is used.
            if (item.getLastMessage()!=null && item.getLastMessage().getExtBean().getContent()!=null){
                holder.tvMessageContent.setText(item.getLastMessage().getExtBean().getContent());
            }else{
                holder.tvMessageContent.setText("还没有收到任何消息");
            }
        }

    }

    /**
     * Looks up the row's views once, so each bind can reuse them.
     */
    class MessageGroupHolder extends RecyclerView.ViewHolder {


        private SimpleDraweeView ivMessageIcon;
        private TextView tvMessageTitle;
        private TextView tvMessageContent;
        private TextView tvMessageTime;
        private TextView tvMessageNumber;

        MessageGroupHolder(View itemView) {
            super(itemView);

            ivMessageIcon = itemView.findViewById(R.id.iv_message_icon);
            tvMessageTitle = itemView.findViewById(R.id.tv_message_title);
            tvMessageContent = itemView.findViewById(R.id.tv_message_content);
            tvMessageTime = itemView.findViewById(R.id.tv_message_time);
            tvMessageNumber = itemView.findViewById(R.id.tv_message_number);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the click to the adapter's onItemClick with 0, this holder and the
                    // tapped view.
                    onItemClick(0,MessageGroupHolder.this,v);
                }
            });
        }
    }
}
