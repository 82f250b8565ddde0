/*
 * Binds a feed item with up to three cover images. Each slot takes the cover at its own index
 * through bindCover, which loads the getS() image or getImage() and makes the slot visible again.
 * Slots past the list size become INVISIBLE and keep their space, while a null list hides all
 * three with GONE.
 */
package com.zendemex.health.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendemex.health.bean.CoversBean;
import com.zendemex.health.bean.UniversityFeedBean;

import java.util.List;

import com.zendemex.health.R;

public class UniversityThreeImageHolder extends UniversityBaseHolder {
    public TextView titleView;

    public SimpleDraweeView coverView1;

    public SimpleDraweeView coverView2;

    public SimpleDraweeView coverView3;

    public TextView sourceView;

    public UniversityThreeImageHolder(@NonNull View itemView, boolean isRecommend) {
        super(itemView, isRecommend);
        titleView = itemView.findViewById(R.id.tv_title);
        coverView1 = itemView.findViewById(com.zendemex.health.R.id.iv_cover_1);
        coverView2 = itemView.findViewById(com.zendemex.health.R.id.iv_cover_2);
        coverView3 = itemView.findViewById(com.zendemex.health.R.id.iv_cover_3);
        sourceView = itemView.findViewById(com.zendemex.health.R.id.tv_from);
    }

    @Override
    public void bind(@NonNull UniversityFeedBean.ListBean itemBean, int realPosition, @NonNull List<Object> payloads) {
        UniversityFeedBean.ListBean.ContentBean contentBean = itemBean.getContent();
        if (contentBean == null) {
            return;
        }
        // 标题
        titleView.setText(contentBean.getTitle());
        /**
         * 数据展示
         */
        if (contentBean.getAuthor() != null && contentBean.getAuthor().getAuthorInfo() != null) {
            setTimeText(sourceView, contentBean.getAuthor().getAuthorInfo().getAuthorName(), contentBean.getPublishTime());
        } else {
            // The author fallback matches the other feed rows: an empty name with the publish
            // time.
            setTimeText(sourceView, "", contentBean.getPublishTime());
        }

        // 封面状态
        if (contentBean.getCovers() != null) {
            CoversBean coversBean;
            // Example: two covers fill slots one and two and hide slot three as INVISIBLE, so the
            // row keeps its three-image layout.
            if (contentBean.getCovers().size() > 0) {
                coversBean = contentBean.getCovers().get(0);
                bindCover(coverView1, coversBean);
            } else {
                coverView1.setVisibility(View.INVISIBLE);
            }
            if (contentBean.getCovers().size() > 1) {
                coversBean = contentBean.getCovers().get(1);
                bindCover(coverView2, coversBean);
            } else {
                coverView2.setVisibility(View.INVISIBLE);
            }
            if (contentBean.getCovers().size() > 2) {
                coversBean = contentBean.getCovers().get(2);
                bindCover(coverView3, coversBean);
            } else {
                coverView3.setVisibility(View.INVISIBLE);
            }
        } else {
            // GONE removes the slots from the layout, unlike the INVISIBLE used for a short list.
            coverView1.setVisibility(View.GONE);
            coverView2.setVisibility(View.GONE);
            coverView3.setVisibility(View.GONE);
        }
    }

    private void bindCover(SimpleDraweeView simpleDraweeView, CoversBean coversBean) {
        if (coversBean.getImages() != null) {
            simpleDraweeView.setImageURI(coversBean.getImages().getS());
        } else {
            simpleDraweeView.setImageURI(coversBean.getImage());
        }
        // Needed because an earlier bind of this recycled holder may have hidden the slot.
        if (simpleDraweeView.getVisibility() != View.VISIBLE) {
            simpleDraweeView.setVisibility(View.VISIBLE);
        }
    }

}
