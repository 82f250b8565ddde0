package com.zendemex.health.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A picture shown whole on its own screen (BigPicActivity): fitted into the view; release drops
 * the image when the screen goes.
 */
public class BigImageView extends SimpleDraweeView {

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
    }

    public void setImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            setImageURI(url);
        }
    }

    public void release() {
        setController(null);
    }
}
