package com.zendemex.base.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The holder of one row of a ListView or GridView adapter: finds the row's views once and sets
 * their text, images and visibility.
 */
public class BaseListViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    public final View itemView;

    public BaseListViewHolder(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public BaseListViewHolder setText(int id, String text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public BaseListViewHolder setImageResource(int id, int resId) {
        ImageView view = getView(id);
        view.setImageResource(resId);
        return this;
    }

    /** Loads the image at url into a SimpleDraweeView. */
    public BaseListViewHolder setUrlImage(int id, String url) {
        SimpleDraweeView view = getView(id);
        view.setImageURI(url);
        return this;
    }

    /** Shows the view when visible is true, else removes it from the layout (GONE). */
    public BaseListViewHolder setViewVisbility(int id, boolean visible) {
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
