/*
 * Adapts CmsAlbumBean items into course cards for a RecyclerView through BaseAdapter, which
 * supplies getItem and onItemClick. onBindItemViewHolder picks a cover and a price source from
 * whichever album fields are present, then hands price and pay type to setTvPrice, with
 * paseFloat2Int turning the pay type string into an int first. The limited-free check runs last,
 * so its visibility changes override those made by the price and crossed-price steps.
 */
package com.zendemex.health.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendemex.base.BaseAdapter;
import app.health.util.DeviceUtils;
import com.zendemex.base.util.DecimalFormatUtil;
import app.health.util.StringUtils;
import com.zendemex.health.MyApplication;
import com.zendemex.health.R;
import com.zendemex.health.bean.CmsAlbumBean;

import java.util.List;

/**
 * Binds a course album card: cover, title, price, crossed-out original price and the limited-free
 * label. The cover, the price and the labels each bind inside their own try, so an exception in one
 * step does not stop the later views from binding on this recycled holder.
 */
public class SchoolCourseHomeAdapter extends BaseAdapter<CmsAlbumBean, SchoolCourseHomeAdapter.CourseHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root element's layout_width and layout_height
        // from the XML are not applied to the item view.
        return new CourseHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_school_home, null));
    }

    @Override
    public void onBindItemViewHolder(CourseHolder holder, int itemViewType, int position, @NonNull List<Object> payload) {
        CmsAlbumBean album = getItem(position);
        try {
            // The covers list is preferred; if it is null or empty, cover is used, and a null or
            // empty cover list throws, which the catch below handles.
            if (album.getCovers() != null && !album.getCovers().isEmpty()) {
                holder.ivCover.setImageURI(album.getCovers().get(0).getImage());
            } else {
                holder.ivCover.setImageURI(album.getCover().get(0).getImage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the image matters because the holder is recycled; without it the previous
            // album's cover would stay on screen.
            holder.ivCover.setImageURI((String) null);
        }
        try {
            // The empty-string concatenation turns a null title into the text "null" instead of
            // passing null to setText.
            holder.tvName.setText(album.getTitle() + "");
            // Price source order is fields, then price, then orderPrice. The pay type comes from
            // fields only in the first case and from the album otherwise.
            if (album.getFields() != null) {
                setTvPrice(holder.tvPrice, album.getFields().getPrice(), paseFloat2Int(album.getFields().getPayType()));
            } else if (album.getPrice() != null) {
                setTvPrice(holder.tvPrice, album.getPrice(), paseFloat2Int(album.getPayType()));
            } else {
                // If orderPrice is also null, unboxing in setTvPrice throws NullPointerException,
                // and the catch blanks the price text.
                setTvPrice(holder.tvPrice, album.getOrderPrice(), paseFloat2Int(album.getPayType()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvPrice.setText("");
        }
        try {
            // 原价
            if (album.getCrossedStatus() == 1 && album.getCrossedPrice() != null) {
                holder.tvCrossPrice.setVisibility(View.VISIBLE);
                // 绘制删除线
                holder.tvCrossPrice.setPaintFlags(holder.tvCrossPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tvCrossPrice.setText("¥" + DecimalFormatUtil.getDoubleBitDecimalData(album.getCrossedPrice().doubleValue()));
            } else {
                holder.tvCrossPrice.setVisibility(View.GONE);
            }
            // 限免
            if (album.getFreeStatus() == 1) {
                holder.tvFree.setVisibility(View.VISIBLE);
                holder.tvPrice.setVisibility(View.GONE);
                holder.tvCrossPrice.setVisibility(View.GONE);
            } else {
                holder.tvFree.setVisibility(View.GONE);
                // tvCrossPrice is left as the crossed-price step set it.
                holder.tvPrice.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for an empty string or the literal "null". Otherwise it parses as a float and
     * truncates toward zero, so "2.7" gives 2 and "-0.5" gives 0. Non-numeric text throws
     * NumberFormatException, which the caller's try catches.
     */
    public int paseFloat2Int(String price) {
        if (StringUtils.isEmpty(price) || StringUtils.equals("null", price)) {
            return 0;
        } else {
            return (int) Float.parseFloat(price);
        }
    }

    /**
     * A zero price or a zero pay type both show the free label, so payType 0 with price 9.9 still
     * reads as free. The price == 0 comparison unboxes the Double, so a null price throws.
     * Non-free prices get the bold font and a ¥ prefix.
     */
    public void setTvPrice(TextView tv, Double price, int payType) {
        if (price == 0 || payType == 0) {
            tv.setText("免费");
            DeviceUtils.applyFont(MyApplication.getInstance().getApplicationContext(), tv, false);
        } else {
            DeviceUtils.applyBoldFont(MyApplication.getInstance().getApplicationContext(), tv);
            tv.setText("¥" + DecimalFormatUtil.getDoubleBitDecimalData(price.doubleValue()));
        }
    }

    /**
     * An inner, non-static class, so the click listener can call the adapter's onItemClick.
     */
    class CourseHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView ivCover;
        private TextView tvName;
        private TextView tvPrice;
        private TextView tvCount;
        private TextView tvCrossPrice, tvFree;

        CourseHolder(@NonNull View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_evaluation_sort1);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCount = itemView.findViewById(R.id.tv_count);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvCrossPrice = itemView.findViewById(R.id.tv_cross_price);
            tvFree = itemView.findViewById(R.id.tv_free);
            // The listener is set once when the holder is created, so it stays with the holder
            // across every rebind.
            itemView.setOnClickListener(v -> onItemClick(0, this, itemView));

        }
    }
}
