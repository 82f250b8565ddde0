// Stand-in for PhotoDraweeView (not served): a Fresco drawee that shows the photo fitted inside the
// view, zooms with a double tap (1x/2x about the tap) and reports single taps.
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {

    private final GestureDetector detector;
    private OnViewTapListener tapListener;
    private float scale = 1f;
    private float pivotX;
    private float pivotY;

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) tapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                scale = scale > 1f ? 1f : 2f;
                pivotX = e.getX();
                pivotY = e.getY();
                invalidate();
                return true;
            }
        });
    }

    /** The decoded image's size; the photo is fitted and centred, so only the zoom is reset. */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        scale = 1f;
        invalidate();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.scale(scale, scale, pivotX, pivotY);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
