/*
 * Fills share-option buttons from ShareItemBean rows. Each button shows the item's name with an
 * icon above the text. The icon comes from the item's selected or unselected drawable, and the
 * text is white or dark as chosen at construction. Taps go to the base adapter's onItemClick.
 */
package com.zendemex.base.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.BaseAdapter;
import com.zendemex.base.R;
import com.zendemex.base.bean.ShareItemBean;
import com.zendemex.base.view.Button;

import java.util.List;

public class ShareDialogAdapter extends BaseAdapter<ShareItemBean, ShareDialogAdapter.ShareHolder> {

    //是否用白色字
    public boolean whiteText;

    /**
     * Text stays dark, since whiteText keeps its default of false.
     */
    public ShareDialogAdapter() {
    }

    public ShareDialogAdapter(boolean whiteText) {
        this.whiteText = whiteText;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ShareHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share, parent, false));
    }

    @Override
    public void onBindItemViewHolder(@NonNull ShareHolder holder, int type, int position, @NonNull List<Object> payloads) {
        ShareItemBean itemBean = getItem(position);
        Drawable drawable;
        // Selected items use drawable2; all others use drawable1.
        if (itemBean.isSelect()) {
            drawable = holder.button.getResources().getDrawable(itemBean.getDrawable2());
        } else {
            drawable = holder.button.getResources().getDrawable(itemBean.getDrawable1());
        }
        // Both branches set a colour, so a recycled button never keeps the other style.
        if (this.whiteText) {
            holder.button.setTextColor(Color.WHITE);
        } else {
            holder.button.setTextColor(Color.parseColor("#FF334054"));
        }
        holder.button.setText(itemBean.getName());
        // setCompoundDrawables draws with the drawable's own bounds, so they are first set to its
        // minimum size. A fresh drawable has empty bounds and would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Only the top slot is set, which places the icon above the text.
        holder.button.setCompoundDrawables(null, drawable, null, null);
    }

    public class ShareHolder extends RecyclerView.ViewHolder {
        public Button button;

        public ShareHolder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.tv_text);
            button.setOnClickListener(v -> {
                // Reports type 0, this holder and the button.
                onItemClick(0, this, v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
