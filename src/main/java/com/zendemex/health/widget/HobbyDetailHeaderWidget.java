/*
 * Shows a hobby group's cover image, member count and introduction from a layout inflated into
 * this view, all filled by setHobby from a HobbyBean.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendemex.health.R;
import com.zendemex.health.bean.HobbyBean;

import java.util.Locale;

public class HobbyDetailHeaderWidget extends ConstraintLayout {

    public SimpleDraweeView coverView;
    public TextView countView;
    public TextView introduceView;

    public HobbyDetailHeaderWidget(Context context) {
        this(context, null);
    }

    public HobbyDetailHeaderWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HobbyDetailHeaderWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_hobby_detail_header, this);
        coverView = findViewById(R.id.iv_thumbnail);
        countView = findViewById(R.id.tv_count);
        introduceView = findViewById(R.id.tv_introduce);
    }

    /**
     * Expects a non-null bean. A bean without covers keeps the previous image. The count and
     * introduction are written only when they differ from the text already shown.
     */
    public void setHobby(HobbyBean hobbyBean) {
        // 设置封面图
        if (hobbyBean.getCovers() != null) {
            coverView.setImageURI(hobbyBean.getCovers().getS());
        }
        // For an all-member count of 12, this formats as "12人".
        String count = String.format(Locale.CHINA, "%d人", hobbyBean.getAllCount());
        if (countView.getText() != null && !countView.getText().toString().equals(count)) {
            countView.setText(count);
        }
        // A null introduction never equals the shown text, so setText(null) runs and the view
        // becomes empty.
        if (introduceView.getText() != null && !introduceView.getText().toString().equals(hobbyBean.getIntroduce())) {
            introduceView.setText(hobbyBean.getIntroduce());
        }
    }
}
