/*
 * Binds course-album items into a RecyclerView using one of two row layouts, chosen by the type
 * given to the constructor. For each row it sets the cover image, title, price and learner count,
 * a struck-through original price and a free label. Each value comes from item.getFields() when
 * that is present and from the item's own getters otherwise. Price and count go through
 * setTvPriceAndNumbers, with paseFloat2Int turning numeric strings into ints.
 */
package com.zendemex.health.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class SchoolCourseAdapter extends BaseAdapter<CmsAlbumBean, SchoolCourseAdapter.CourseHolder> {

    public static final int VERTICAL = 0;
    public static final int GRID = 1;

    private int type;

    public SchoolCourseAdapter() {
    }

    public SchoolCourseAdapter(int type) {
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Type 0, also the value the no-argument constructor leaves, picks item_vertical_school;
        // any other value picks item_school_home.
        return new CourseHolder(LayoutInflater.from(parent.getContext()).inflate(type == VERTICAL ? R.layout.item_vertical_school : R.layout.item_school_home, parent, false));
    }

    @Override
    public void onBindItemViewHolder(CourseHolder holder, int viewType, int position, List<Object> payloads) {
        CmsAlbumBean item = getItem(position);
        // The cover, the name and price, and the labels each bind inside their own try, so an
        // exception in one step, for example an empty cover list or an unparsable number, does not
        // leave the later views with what a previous bind set on this recycled holder.
        try {
            // Prefers the first image of the covers list and falls back to the first image of the
            // cover list.
            if (item.getCovers() != null && !item.getCovers().isEmpty()) {
                holder.ivCover.setImageURI(item.getCovers().get(0).getImage());
            } else {
                holder.ivCover.setImageURI(item.getCover().get(0).getImage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the image keeps a recycled holder from showing the previous item's cover.
            holder.ivCover.setImageURI((String) null);
        }
        try {
            // Concatenating with "" turns a null title into the text "null".
            holder.tvName.setText(item.getTitle() + "");
            if (item.getFields() != null) {
                setTvPriceAndNumbers(holder.tvPrice,item.getFields().getPrice(),paseFloat2Int(item.getFields().getPayType()),holder.tvCount,paseFloat2Int(item.getFields().getStudentsNums()));
            } else {
             // Uses the item's price when it is set and the order price otherwise.
             if(item.getPrice()!=null){
                setTvPriceAndNumbers(holder.tvPrice,item.getPrice(),paseFloat2Int(item.getPayType()),holder.tvCount,paseFloat2Int(item.getStudentsNums()));
            }else{
                setTvPriceAndNumbers(holder.tvPrice,item.getOrderPrice(),paseFloat2Int(item.getPayType()),holder.tvCount,paseFloat2Int(item.getStudentsNums()));
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvPrice.setText("");
            holder.tvCount.setText("");
        }
        try {
            if (item.getFields() != null) {
                // The original price shows only when it is present and crossedStatus is 1; the
                // strike-through flag is OR-ed onto the existing paint flags so other flags stay.
                if (item.getFields().getCrossedPrice() != null && item.getFields().getCrossedStatus() == 1) {
                    holder.tvCrossPrice.setVisibility(View.VISIBLE);
                    //为TextView设置中划线
                    holder.tvCrossPrice.setPaintFlags(holder.tvCrossPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tvCrossPrice.setText("¥" + DecimalFormatUtil.getDoubleBitDecimalData(item.getFields().getCrossedPrice().doubleValue()));
                } else {
                    holder.tvCrossPrice.setVisibility(View.GONE);
                }

                // This runs after setTvPriceAndNumbers, so a freeStatus of 1 hides the price view
                // whatever text it received.
                if (item.getFields().getFreeStatus() == 1) {
                    holder.tvFree.setVisibility(View.VISIBLE);
                    holder.tvPrice.setVisibility(View.GONE);
                } else {
                    holder.tvFree.setVisibility(View.GONE);
                    holder.tvPrice.setVisibility(View.VISIBLE);
                }
            } else {
                if (item.getCrossedPrice() != null && item.getCrossedStatus() == 1) {
                    holder.tvCrossPrice.setVisibility(View.VISIBLE);
                    //为TextView设置中划线
                    holder.tvCrossPrice.setPaintFlags(holder.tvCrossPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tvCrossPrice.setText("¥" + DecimalFormatUtil.getDoubleBitDecimalData(item.getCrossedPrice().doubleValue()));
                } else {
                    holder.tvCrossPrice.setVisibility(View.GONE);
                }

                if (item.getFreeStatus() == 1) {
                    holder.tvFree.setVisibility(View.VISIBLE);
                    holder.tvPrice.setVisibility(View.GONE);
                } else {
                    holder.tvFree.setVisibility(View.GONE);
                    holder.tvPrice.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            // A failure in this block only logs, leaving the visibilities that were set before the
            // exception.
            e.printStackTrace();
        }
    }

    class CourseHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView ivCover;
        private TextView tvName;
        private TextView tvCount;
        private TextView tvPrice;
        private TextView tvFree;
        private TextView tvCrossPrice;

        CourseHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_evaluation_sort1);
            tvName = itemView.findViewById(R.id.tv_live_name);
            tvCount = itemView.findViewById(R.id.tv_live_subscribe);
            tvPrice = itemView.findViewById(R.id.tv_item_price);
            tvCrossPrice = itemView.findViewById(R.id.tv_cross_price);
            tvFree = itemView.findViewById(R.id.tv_free);
            // A tap anywhere on the row goes to the base adapter's onItemClick together with this
            // holder.
            itemView.setOnClickListener(v -> onItemClick(0, this, v));
        }
    }

    /**
     * Empty input, null or the text "null" gives 0; otherwise the value is parsed as a float and
     * truncated toward zero, so "12.9" gives 12 and "-1.5" gives -1. Unparsable text throws
     * NumberFormatException, which the caller's catch turns into blank price and count.
     */
    public int paseFloat2Int(String data) {
        float fdata = 0;
        int intdata = 0;
        if (StringUtils.isEmpty(data) || StringUtils.equals("null", data)) {
            return intdata;
        } else {
            fdata = Float.parseFloat(data);
            intdata = (int) fdata;
        }
        return intdata;
    }

    /**
     * An amount of 0 or a pay type of 0 shows the free text with a "学习" count; otherwise it shows
     * the formatted amount with a "购买" count. A null amount throws NullPointerException when
     * unboxed for the comparison.
     */
    public void setTvPriceAndNumbers(TextView tvPrice,Double price,int payType,TextView tvCount,int number){
        if (price == 0||payType==0) {
            tvPrice.setText("免费");
            // The free text uses the regular font and the priced text the bold font, both applied
            // through the application context.
            DeviceUtils.applyFont(MyApplication.getInstance().getApplicationContext(), tvPrice, false);
            tvCount.setText(number + "学习");
        } else {
            DeviceUtils.applyBoldFont(MyApplication.getInstance().getApplicationContext(), tvPrice);
            // For a price of 25.5 this shows "¥" followed by DecimalFormatUtil's formatting, and
            // the count line reads, for example, "12购买".
            tvPrice.setText("¥" + DecimalFormatUtil.getDoubleBitDecimalData(price));
            tvCount.setText(number + "购买");
        }
    }
}
