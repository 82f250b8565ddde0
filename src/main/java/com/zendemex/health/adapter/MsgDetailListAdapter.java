/*
 * Keeps its own copy of the message list: setData replaces it and redraws every row, and each row
 * shows the author's nickname, the title and a relative time from createTime via TimeUtil.dateAgo.
 * hasData tells callers whether anything is listed.
 */
package com.zendemex.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendemex.health.R;
import com.zendemex.health.bean.MessageDetailBean;
import com.zendemex.health.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one type (MessageDetailListActivity): sender, title and time of each.
 */
public class MsgDetailListAdapter extends RecyclerView.Adapter<MsgDetailListAdapter.Holder> {

    private final Context context;
    /**
     * Filled only by setData; onBindViewHolder and getItemCount read from it.
     */
    private final List<MessageDetailBean> data = new ArrayList<>();

    public MsgDetailListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MessageDetailBean> list) {
        data.clear();
        // A null list leaves the adapter empty rather than keeping the old messages.
        if (list != null) {
            data.addAll(list);
        }
        // A full refresh, because the whole list may have changed.
        notifyDataSetChanged();
    }

    public boolean hasData() {
        return !data.isEmpty();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the parent's layout params;
        // RecyclerView attaches it later.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_msg_detail_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MessageDetailBean bean = data.get(position);
        // A message without an author shows an empty name.
        holder.name.setText(bean.getAuthor() != null ? bean.getAuthor().getNickName() : "");
        holder.title.setText(bean.getTitle());
        holder.time.setText(TimeUtil.Companion.dateAgo(bean.getCreateTime()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView title;
        final TextView time;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_msg_name);
            title = itemView.findViewById(R.id.tv_msg_title);
            time = itemView.findViewById(R.id.tv_msg_time);
        }
    }
}
