/*
 * onMeasure lets TextureView take the size its parent offers, then reshapes one side to the
 * video's aspect ratio by the chosen mode. Each of the two setters requests a new layout only when
 * its value changes.
 */
package com.zendemex.health.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The surface a video player draws on, sized to the video's aspect ratio (width / height) within the
 * space it is given: resize mode 0 fits inside it, 1 keeps the given width, 2 keeps the given height,
 * 3 fills it (stretching), 4 covers it (cropping).
 */
public class ZoomVideoView extends TextureView {

    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    public static final int RESIZE_MODE_FILL = 3;
    public static final int RESIZE_MODE_ZOOM = 4;

    private float aspectRatio;
    private int resizeMode = RESIZE_MODE_FIT;

    public ZoomVideoView(Context context) {
        this(context, null);
    }

    public ZoomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    public int getResizeMode() {
        return resizeMode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // With no ratio yet, a zero side or FILL mode, the parent's size stands as it is.
        if (aspectRatio <= 0 || width == 0 || height == 0 || resizeMode == RESIZE_MODE_FILL) {
            return;
        }
        // Example: offered 1080 x 1920 (0.5625) for a 16:9 video (1.78). FIT gives 1080 x 607,
        // ZOOM gives 3413 x 1920, FIXED_WIDTH gives 1080 x 607 and FIXED_HEIGHT gives 3413 x 1920.
        float viewRatio = (float) width / height;
        switch (resizeMode) {
            case RESIZE_MODE_FIXED_WIDTH:
                height = (int) (width / aspectRatio);
                break;
            case RESIZE_MODE_FIXED_HEIGHT:
                width = (int) (height * aspectRatio);
                break;
            case RESIZE_MODE_ZOOM:
                // Cover: the side that would fall short is grown, so the result can be larger than
                // the space offered.
                if (aspectRatio > viewRatio) width = (int) (height * aspectRatio);
                else height = (int) (width / aspectRatio);
                break;
            default:
                // FIT and any unknown mode: the side that would overflow is shrunk.
                if (aspectRatio > viewRatio) height = (int) (width / aspectRatio);
                else width = (int) (height * aspectRatio);
                break;
        }
        setMeasuredDimension(width, height);
    }
}
