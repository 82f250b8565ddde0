/*
 * Row holder used by the list adapters. It looks up child views by id once and caches them, and it
 * offers chainable setters for text, colour, visibility, images and clicks that all go through
 * that cache. The adapters store the bound position in it with setPosition, and each setter
 * returns this so calls can be chained.
 */
package com.zendemex.base.base;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.health.util.StringUtils;

/**
 * RecycleView Holder
 */
public class BaseRecycleViewHolder extends RecyclerView.ViewHolder {

    /**
     * Child views keyed by id, filled lazily by findView.
     */
    public SparseArray<View> views;

    /**
     * Written by the adapters' onBindViewHolder through setPosition; it stays 0 until then.
     */
    public int position;

    /**
     * Shadows RecyclerView.ViewHolder.itemView but holds the same view, assigned in the
     * constructor.
     */
    public View itemView;

    public Context context;

    /**
     * The same context, under the name the card holders read.
     */
    public Context mContext;

    public BaseRecycleViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.views = new SparseArray<>();
        this.context = context;
        this.mContext = context;
        this.itemView = itemView;
    }

    public int getBindPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The form list adapters call: as findView.
     */
    public <T extends View> T getView(int id) {
        return findView(id);
    }

    /**
     * Checks the cache first; otherwise it searches the row once and stores the result. A missing
     * id is stored as null, which reads back as not cached, so each later call searches again. The
     * cast is unchecked, so asking for the wrong view type fails with ClassCastException where the
     * result is used.
     */
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    /** The row's view (getItemView). */
    public View getRootView() {
        return itemView;
    }

    public View getItemView() {
        return itemView;
    }

    /** The same view, under the name the list adapters call. */
    public View getConvertView() {
        return itemView;
    }

    /**
     * StringUtils.isEmpty decides whether the view is cleared or shows the text.
     */
    public BaseRecycleViewHolder setText(int id, String string) {
        TextView textView = findView(id);
        if (StringUtils.isEmpty(string)) {
            textView.setText("");
        } else {
            textView.setText(string);
        }
        return this;
    }

    /**
     * The form list adapters call: as setText (an empty or null text clears the view).
     */
    public BaseRecycleViewHolder setText2(int id, String string) {
        return setText(id, string);
    }

    /**
     * The form list adapters call: as setTextColor with a "#rrggbb" text.
     */
    public BaseRecycleViewHolder setTextColorString(int id, String color) {
        return setTextColor(id, color);
    }

    public BaseRecycleViewHolder setTextColor(int id, @ColorInt int color) {
        ((TextView) findView(id)).setTextColor(color);
        return this;
    }

    /**
     * 设置TextView的颜色，是color比如 #ffffff
     *
     * @param id    view 的id
     * @param color 字符串类型,必须以#开头
     * @return the same class
     */
    public BaseRecycleViewHolder setTextColor(int id, @Size(min = 1) String color) {
        // Colours without a leading '#' are ignored and leave the view's colour as it was. A text
        // such as "#zz", which starts with '#' but is not a colour, makes Color.parseColor throw
        // IllegalArgumentException.
        if (color != null && !"".equals(color) && color.startsWith("#")) {
            ((TextView)findView(id)).setTextColor(Color.parseColor(color));
        }
        return this;
    }

    /**
     * Casts to TextView, so the id must name a TextView; setVisibility2 accepts any view.
     */
    public BaseRecycleViewHolder setVisibility(int id, int visibility) {
        ((TextView) findView(id)).setVisibility(visibility);
        return this;
    }

    public BaseRecycleViewHolder setVisibility2(int id, int visibility) {
        findView(id).setVisibility(visibility);
        return this;
    }

    public BaseRecycleViewHolder setBackgroundRes(int viewId, int backgroundId) {
        findView(viewId).setBackgroundResource(backgroundId);
        return this;
    }


    public BaseRecycleViewHolder setImageUri(int id, Uri uri) {
        ((SimpleDraweeView) findView(id)).setImageURI(uri);
        return this;
    }

    public BaseRecycleViewHolder setImageUri(int id, String url) {
        ((SimpleDraweeView) findView(id)).setImageURI(url);
        return this;
    }

    public BaseRecycleViewHolder setImageRes(int id, int res) {
        ((ImageView) findView(id)).setImageResource(res);
        return this;
    }

    /**
     * Unlike setInvisible and setVisibleOrGone there is no null check here, so the id must exist
     * in the row.
     */
    public BaseRecycleViewHolder setVisible(int id, boolean flag) {
        View view = findView(id);
        if (flag) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * False hides the view but keeps its space in the layout (INVISIBLE). A missing id is skipped.
     */
    public BaseRecycleViewHolder setInvisible(int id, boolean flag) {
        View view = findView(id);
        if (view == null) return this;
        if (flag) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public BaseRecycleViewHolder setVisibleOrGone(int id, boolean flag) {
        View view = findView(id);
        if (view == null) return this;
        if (flag) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        return this;
    }


    /**
     *  设置粗体
     */
    public BaseRecycleViewHolder setBold(int viewId,boolean isBold){
        TextView textView = findView(viewId);
        // Fake bold thickens the stroke of the current typeface instead of switching to a bold
        // typeface.
        textView.getPaint().setFakeBoldText(isBold);
        return this;
    }


    /**
     * 设置点击事件
     *
     * @param listener View.OnClickListener
     * @param ids      控件ID
     */
    public void setOnClickListeners(View.OnClickListener listener, int... ids) {
        // Every id must exist in the row, since findView's result is used without a check.
        if (ids == null) return;
        for (int id : ids) {
            findView(id).setOnClickListener(listener);
        }

    }

}
