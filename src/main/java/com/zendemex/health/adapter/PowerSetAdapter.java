/*
 * Renders a fixed set of visibility options as rows, each with a title, a description and a check
 * mark that shows only on the row whose position equals selectIndex. Titles and descriptions come
 * from two parallel three-entry arrays indexed by row position; the String items held by the base
 * adapter are not read here. A row tap goes to the base adapter's onItemClick and is then reported
 * to the analytics tracker.
 */
package com.zendemex.health.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.BaseAdapter;
import com.zendemex.health.R;

import java.util.List;

public class PowerSetAdapter extends BaseAdapter<String, PowerSetAdapter.OptionHolder> {

    // 标题
    public String[] optionTitles = {
            "公开","亲友团","隐私"
    };
    // 描述
    public String[] optionDescriptions = {"所有人可见", "只有亲友团的人可见", "仅自己可以看到"};

    public int selectIndex = 0;

    /**
     * This only stores the index. A row's check mark changes only when that row is rebound, so a
     * refresh must follow for the new choice to show.
     */
    public void setSelectIndex(int index) {
        this.selectIndex = index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        return new OptionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_power_set, parent, false));
    }

    @Override
    public void onBindItemViewHolder(@NonNull OptionHolder holder, int type, int position, @NonNull List<Object> payloads) {
        holder.getTitleView(holder).setText(optionTitles[position]);
        holder.getDescriptionView(holder).setText(optionDescriptions[position]);
        // INVISIBLE rather than GONE keeps the hidden check's space, so selected and unselected
        // rows keep the same layout.
        if (selectIndex == position) {
            holder.getCheckView(holder).setVisibility(View.VISIBLE);
        } else {
            holder.getCheckView(holder).setVisibility(View.INVISIBLE);
        }
    }

    public class OptionHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView descriptionView;
        public ImageView checkView;

        public OptionHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            descriptionView = itemView.findViewById(R.id.tv_description);
            checkView = itemView.findViewById(R.id.iv_check);
            itemView.setOnClickListener(v -> {
                onItemClick(0, this, itemView);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            });
        }

        public TextView getTitleView(OptionHolder holder) {
            return holder.titleView;
        }

        public TextView getDescriptionView(OptionHolder holder) {
            return holder.descriptionView;
        }

        public ImageView getCheckView(OptionHolder holder) {
            return holder.checkView;
        }
    }
}
