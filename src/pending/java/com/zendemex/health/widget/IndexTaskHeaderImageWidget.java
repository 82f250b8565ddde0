/*
 * A Fresco image view used as a header that follows an AppBarLayout's offset: it moves up with a
 * collapsing bar and scales up when the offset is positive. setHeadImage loads a cover image, or a
 * bundled header drawable when no cover is given, decoded at reduced size.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.utils.DeviceUtil;
import com.ixrorel.basic.utils.UIUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.zendemex.base.bean.CoverBean;
import com.zendemex.health.R;

import com.facebook.common.util.UriUtil;
import f.h.h.f.s;
import com.facebook.imagepipeline.common.ResizeOptions;

public class IndexTaskHeaderImageWidget extends SimpleDraweeView implements AppBarLayout.OnOffsetChangedListener {

    public float expandHeight;
    public Uri currentUri;
    public int halfScreenWidth;

    public IndexTaskHeaderImageWidget(@NonNull Context context) {
        this(context, null);
    }

    public IndexTaskHeaderImageWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexTaskHeaderImageWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // expandHeight is 350 dp in pixels and is the base for both the scale factor and the
        // decode height.
        expandHeight = UIUtils.dp2px(context, 350.0F);

        halfScreenWidth = DeviceUtil.getScreenSize(context).widthPixels / 2;

        if (isInEditMode()) {
            getHierarchy().a(s.c_2.i);
            getHierarchy().b(R.drawable.bg_page_index_task_header, s.c_2.i);
            getHierarchy().a(R.drawable.bg_page_index_task_header, s.c_2.i);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Zero or negative offsets shift the image by the offset at normal scale. Positive offsets
        // keep it in place and scale it by (expandHeight + 2*offset)/expandHeight, so expandHeight
        // 1050 with offset 105 gives 1.2.
        if (verticalOffset <= 0) {
            setTranslationY(verticalOffset);
            setScaleX(1f);
            setScaleY(1f);
        } else {
            setTranslationY(0);
            float mScale = (expandHeight + verticalOffset * 2) / expandHeight;
            setScaleX(mScale);
            setScaleY(mScale);
        }
    }

    public void setHeadImage(@Nullable CoverBean coverBean) {
        Uri uri;
        if (coverBean != null) {
            uri = UriUtil.parseUriOrNull(coverBean.getB());
        } else {
            uri = UriUtil.getUriForResourceId(R.drawable.bg_page_index_task_header);
        }
        // 避免多次加载一张图
        if (currentUri != null && currentUri.getPath() != null) {
            if (uri != null && currentUri.getPath().equals(uri.getPath())) {
                return;
            }
        }

        // Decoding is resized to half the screen width by half of expandHeight. The cast applies
        // before the division, so 1050.0 gives 525. The new controller reuses the old one through
        // setOldController.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(halfScreenWidth, (int) expandHeight / 2))
                .build();
        setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setOldController(getController()).setImageRequest(imageRequest).build());
    }

}
