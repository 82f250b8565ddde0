/*
 * Loads an image from a URL string into a Fresco drawee. Each request runs through the
 * postprocessor held by BlurPostprocessorHolder. Every call builds a new request and controller
 * and replaces the view's current one.
 */
package com.zendemex.base.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.health.util.StringUtils;
import image.compress.BlurPostprocessorHolder;
import com.facebook.drawee.backends.pipeline.Fresco;

public class FrescoDraweeView extends SimpleDraweeView {

    public FrescoDraweeView(Context context) {
        super(context);
    }

    public FrescoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrescoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 地址为空时不加载
     */
    public void setImageUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // The postprocessor is the holder's shared instance, so all views using this method share
        // it.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setPostprocessor(BlurPostprocessorHolder.getInstance().postprocessor)
                .build();
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .build();
        // A new controller replaces the previous request, so the latest call decides the image.
        setController(draweeController);
    }


}
