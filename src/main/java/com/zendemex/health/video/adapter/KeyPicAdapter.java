/*
 * Shows a list of bitmaps, one per row, each in an ImageView inflated from the item layout.
 */
package com.zendemex.health.video.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.recycler.BasicAdapter;
import com.zendemex.health.R;

import java.util.List;

public class KeyPicAdapter extends BasicAdapter<Bitmap, KeyPicAdapter.PicViewHolder> {

    @Override
    public void onBindItemViewHolder(@NonNull PicViewHolder holder, int localPosition, int adapterPosition, @NonNull List<Object> payloads) {
        // The bitmap is looked up by adapter position; a null bitmap leaves a recycled view
        // showing whatever it last displayed.
        if (getItem(adapterPosition) != null) {
            holder.imageView.setImageBitmap(getItem(adapterPosition));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false lets the layout's own size
        // parameters apply while RecyclerView does the attaching.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_key_pic, parent, false);
        return new PicViewHolder(view);
    }

    public class PicViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public PicViewHolder(@NonNull View itemView) {
            super(itemView);
            // imageView stays null unless the inflated root itself is an ImageView.
            if (itemView instanceof ImageView) {
                imageView = (ImageView) itemView;
            }
        }
    }
}
