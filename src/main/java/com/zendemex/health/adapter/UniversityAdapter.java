/*
 * Feed adapter that picks one of three row layouts for each UniversityFeedBean.ListBean item:
 * live, big image or small image. getChildViewType chooses the type. onCreateItemViewHolder builds
 * the matching UniversityBaseHolder subclass and gives it a new UniversityItemClickListener
 * wrapping this adapter. onBindItemViewHolder hands the item to that holder's bind. showCover is
 * passed to every holder, and forceSmallImage turns every non-live item into a small-image row.
 */
package com.zendemex.health.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendemex.base.BaseAdapter;
import com.zendemex.health.R;
import com.zendemex.health.bean.UniversityFeedBean;

import app.home.function.UniversityItemClickListener;

import java.util.List;

public class UniversityAdapter extends BaseAdapter<UniversityFeedBean.ListBean, UniversityBaseHolder> {

    /**
     * These are the child view types returned by getChildViewType and switched on in
     * onCreateItemViewHolder; any other value falls through to the small-image row.
     */
    public static final int VIEW_TYPE_LIVE = 0X102;
    public static final int VIEW_TYPE_BIG_IMAGE = 0X103;
    public static final int VIEW_TYPE_SMALL_IMAGE = 0X104;

    public boolean showCover;

    /**
     * This is false unless the two-argument constructor sets it, and it is also handed to the
     * small-image holder.
     */
    public boolean forceSmallImage;

    public UniversityAdapter(boolean showCover) {
        this.showCover = showCover;
    }

    public UniversityAdapter(boolean showCover, boolean forceSmallImage) {
        this.showCover = showCover;
        this.forceSmallImage = forceSmallImage;
    }

    /**
     * 直播
     */
    private UniversityBaseHolder createLiveHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_university_live, parent, false);
        // Replaces the inflated root's layout params with full-width, wrap-content-height
        // RecyclerView.LayoutParams.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new UniversityLiveHolder(itemView, showCover);
    }

    /**
     * 大图
     */
    private UniversityBaseHolder createBigImageHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_university_one_big_image, parent, false);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new UniversityOneBigImageHolder(itemView, showCover);
    }

    /**
     * 小图
     */
    private UniversityBaseHolder createSmallImageHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_university_one_small_image, parent, false);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new UniversityOneSmallImageHolder(itemView, showCover, forceSmallImage);
    }

    /**
     * 纯文字
     */
    private UniversityBaseHolder createTextHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_university_only_text, parent, false);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new UniversityOnlyTextHolder(itemView, showCover);
    }

    /**
     * 三张图片
     */
    private UniversityBaseHolder createThreeImageHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_university_three_image, parent, false);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new UniversityThreeImageHolder(itemView, showCover);
    }


    @Override
    public void onBindItemViewHolder(@NonNull UniversityBaseHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        UniversityFeedBean.ListBean listBean = getItem(position);

        if (listBean == null) {
            return;
        }

        try {
            // Any exception from bind is printed and swallowed, so the row may be left partly
            // bound.
            holder.bind(listBean, position, payloads);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getChildViewType(int position) {
        // 父 adapter 绑定的数据类型
        int viewType = super.getChildViewType(position);
        // A positive type from the base adapter wins; only zero or a negative value falls through
        // to the item's own fields.
        if (viewType > 0) {
            return viewType;
        }
        UniversityFeedBean.ListBean listBean = getItem(position);

        if (listBean == null) {
            // Zero reaches the default branch of onCreateItemViewHolder and so gets a small-image
            // row.
            return 0;
        }

        // Content type 2 is checked before forceSmallImage, so live rows stay live even when small
        // images are forced.
        if (listBean.getContentType() == 2) {
            return VIEW_TYPE_LIVE;
        }

        if (forceSmallImage) {
            return VIEW_TYPE_SMALL_IMAGE;
        }

        // Only cell style 3 gives a big image. An item with content type 1 and cell style 3 gets
        // VIEW_TYPE_BIG_IMAGE, but with forceSmallImage true it gets VIEW_TYPE_SMALL_IMAGE.
        if (listBean.getCellStyle() != 3) {
            return VIEW_TYPE_SMALL_IMAGE;
        }

        return VIEW_TYPE_BIG_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        UniversityBaseHolder holder;

        switch (viewType) {
            case VIEW_TYPE_LIVE:
                holder = createLiveHolder(parent);
                break;
            case VIEW_TYPE_BIG_IMAGE:
                holder = createBigImageHolder(parent);
                break;
            case VIEW_TYPE_SMALL_IMAGE:
            // The default branch also catches 0 and any unknown type.
            default:
                holder = createSmallImageHolder(parent);

        }

        // Each holder gets its own listener instance, and every instance wraps this adapter.
        holder.setListener(new UniversityItemClickListener(this));
        return holder;
    }


}
