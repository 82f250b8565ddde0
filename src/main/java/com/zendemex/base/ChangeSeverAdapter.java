/*
 * Shows a list of HttpServerBean rows, each with the server name and a checkbox that mirrors the
 * bean's checked flag. A row click is passed to BasicAdapter's item-click handling and then
 * recorded for analytics.
 */
package com.zendemex.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.debug.HttpServerBean;
import com.ixrorel.basic.recycler.BasicAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class ChangeSeverAdapter extends BasicAdapter<HttpServerBean, ChangeSeverAdapter.ItemViewHolder> {
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params on the item's root element are not
        // applied.
        return new ItemViewHolder(View.inflate(parent.getContext(), R.layout.item_change_server, null));
    }

    @Override
    public void onBindItemViewHolder(@NonNull ItemViewHolder itemViewHolder, int offsetPosition, int position, @NonNull List<Object> payloads) {
        // The checkbox only reflects isChecked; nothing here writes the flag back when the box is
        // toggled.
        itemViewHolder.nameText.setText(getItem(position).getName());
        itemViewHolder.checkBox.setChecked(getItem(position).isChecked());
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public CheckBox checkBox;

        public ItemViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tv_name);
            checkBox = view.findViewById(R.id.checkbox);
            view.setOnClickListener(v -> {
                // Forwards the click with 0 as the first argument; listener dispatch is handled by
                // BasicAdapter.
                onItemClick(0, this, v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
