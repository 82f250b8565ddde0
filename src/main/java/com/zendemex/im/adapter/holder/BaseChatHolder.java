/*
 * Base view holder for chat message rows. It finds the avatar, name and restart views that a row
 * layout may hold and sends their taps to one shared RecyclerItemListener. Subclasses call this
 * constructor first, then wire their own views to the same listener field. Handlers read that
 * field when a tap happens, so setListener may run after construction, and a later call replaces
 * the earlier listener.
 */
package com.zendemex.im.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.view.ImageButton;

import app.ui.listener.RecyclerItemListener;

import com.zendemex.health.R;

public class BaseChatHolder extends RecyclerView.ViewHolder {

    public ImageButton restartButton;
    public SimpleDraweeView avatarView;
    public TextView nameText;

    public RecyclerItemListener listener;

    public BaseChatHolder(@NonNull View itemView) {
        super(itemView);

        avatarView = itemView.findViewById(com.zendemex.health.R.id.ic_avatar);
        nameText = itemView.findViewById(R.id.tv_name);
        restartButton = itemView.findViewById(com.zendemex.base.R.id.restart);
        // findViewById returns null for an id the layout lacks, so each handler is attached only
        // where that view exists.
        if (avatarView != null) {
            avatarView.setOnClickListener((v) -> {
                if (listener != null) {
                    // Taps are reported through onItemLongClick with position 0, and the view
                    // argument tells the receiver whether the avatar, name or restart view was
                    // hit.
                    listener.onItemLongClick(0, this, avatarView);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        if (nameText != null) {
            nameText.setOnClickListener((v) -> {
                if (listener != null) {
                    listener.onItemLongClick(0, this, nameText);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        if (restartButton != null) {
            restartButton.setOnClickListener((View.OnClickListener) v -> {
                if (null != listener) {
                    listener.onItemLongClick(0, this, restartButton);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

    }

    public void setListener(RecyclerItemListener listener) {
        this.listener = listener;
    }
}
