/*
 * Binds hot-search entries into rows of item_hot_search, showing each title and a hot icon on the
 * first two rows only. A tap anywhere on the row root goes to the base adapter's onItemClick.
 */
package com.zendemex.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.BaseAdapter;
import com.zendemex.base.R;
import com.zendemex.base.bean.HotSearchParser;

import java.util.List;

public class HotSearchAdapter extends BaseAdapter<HotSearchParser, HotSearchAdapter.MyHolder> {


    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_search, parent, false));
    }

    @Override
    public void onBindItemViewHolder(@NonNull MyHolder holder, int type, int position, @NonNull List<Object> payloads) {
        holder.titleView.setText(getItem(position).getTitle());
        // Positions 0 and 1 get the icon. The else branch must set GONE because a recycled holder
        // may still show the icon from a top row.
        if (position==0||position==1){
            holder.iconView.setVisibility(View.VISIBLE);
        }else{
            holder.iconView.setVisibility(View.GONE);
        }
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView titleView;
        public AppCompatImageView iconView;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            LinearLayout rootView = itemView.findViewById(R.id.ll_root);
            titleView = itemView.findViewById(R.id.tv_title);
            iconView = itemView.findViewById(R.id.iv_hot);
            rootView.setOnClickListener(v -> {
                // Always reports type 0, together with this holder and the tapped view.
                onItemClick(0, this, v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
