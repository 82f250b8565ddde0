/*
 * Image button that can switch into a loading state, where it is disabled and draws a spinning
 * icon instead of its image. The icon comes from the loading_drawable attribute; it is drawn to a
 * bitmap and scaled to loading_drawable_size during construction. startLoading and stopLoading
 * toggle the state and drive a repeating ValueAnimator whose value is the rotation onDraw uses.
 * Attach and detach resume or cancel that animator. Drawables and click listeners passed in are
 * wrapped in DrawableWrapper and ClickListenerWrapper.
 */
package com.zendemex.base.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;

import com.zendemex.base.R;

import app.common.core.widget.ClickListenerWrapper;
import app.common.core.widget.DrawableWrapper;

/**
 * 能够切换加载效果的按钮
 */
public class ImageButton extends AppCompatImageView {

    // 是否正在执行加载动画
    public boolean loading = false;

    // 加载提示图层颜色
    public int loadingLayerColor;

    public Paint paint;

    public Bitmap loadingBitmap;

    public ValueAnimator animator;

    /**
     * Current angle in degrees, 0 to 360, written by the animator and read in onDraw; stopLoading
     * resets it to 0.
     */
    public int rotation;

    public ImageButton(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setScaleType(ScaleType.CENTER);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);

        Bitmap iconBitmap = null;
        // Target icon height in pixels; 0 keeps the drawable's own size.
        float size = 0;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageButton);
            loadingLayerColor = typedArray.getColor(R.styleable.ImageButton_loading_layer_color, Color.TRANSPARENT);
            size = typedArray.getDimension(R.styleable.ImageButton_loading_drawable_size, 0);
            Drawable filledButtonIcon = typedArray.getDrawable(R.styleable.ImageButton_loading_drawable);
            // Here size only matters for drawables without intrinsic dimensions; otherwise the
            // scaling below applies it.
            iconBitmap = drawableToBitmap(filledButtonIcon, (int) size);
            typedArray.recycle();
        }

        // 生成绘制图标
        if (iconBitmap != null) {
            Matrix matrix = new Matrix();
            //缩放原图
            if (size > 0 && size != iconBitmap.getHeight()) {
                // Scaling goes by height and applies to both axes, keeping the aspect ratio.
                // Example: a 48 px tall icon with size 24 gives scale 0.5, so 48x48 becomes 24x24.
                float scale = size / iconBitmap.getHeight();
                matrix.postScale(scale, scale);
            }
            //重新生成bitmap
            loadingBitmap = Bitmap.createBitmap(
                    iconBitmap,
                    0,
                    0,
                    iconBitmap.getWidth(),
                    iconBitmap.getHeight(),
                    matrix,
                    true
            );
            iconBitmap.recycle();
        }
    }

    /**
     * 开始加载状态
     */
    public void startLoading() {
        loading = true;
        // Disabling blocks clicks and the hand pointer for as long as loading lasts.
        setEnabled(false);
        // The animator is created once and reused; each update stores the angle and requests a
        // redraw.
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, 360);
            animator.addUpdateListener(animation1 -> {
                rotation = (int) animation1.getAnimatedValue();
                postInvalidate();
            });
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
        }
        animator.start();
    }

    /**
     * 停止加载状态
     */
    public void stopLoading() {
        loading = false;
        setEnabled(true);
        postInvalidate();
        if (animator != null) {
            animator.cancel();
        }
        rotation = 0;
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return android.widget.ImageButton.class.getName();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the spin if a detach cancelled it while loading was still on.
        if (loading && animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (loading && loadingBitmap != null) {
            if (loadingLayerColor != Color.TRANSPARENT) {
                canvas.drawColor(loadingLayerColor);
            }
            // Rotating the canvas about the view centre spins the centred bitmap in place; the
            // early return skips the normal image.
            canvas.rotate(rotation, getWidth() >> 1, getHeight() >> 1);
            // Subtraction binds tighter than the shift, so each offset is (view size - bitmap
            // size) / 2; width 100 and bitmap 40 give x = 30.
            canvas.drawBitmap(
                    loadingBitmap,
                    getWidth() - loadingBitmap.getWidth() >> 1,
                    getHeight() - loadingBitmap.getHeight() >> 1,
                    paint
            );
            return;
        }

        super.onDraw(canvas);
    }

    @Nullable
    private Bitmap drawableToBitmap(@Nullable Drawable drawable, int size) {
        if (drawable == null) {
            return null;
        }
        // A positive intrinsic size wins; size is the fallback for drawables without one, such as
        // a ColorDrawable.
        int width = size;
        if (drawable.getIntrinsicWidth() > 0) {
            width = drawable.getIntrinsicWidth();
        }
        int height = size;
        if (drawable.getIntrinsicHeight() > 0) {
            height = drawable.getIntrinsicHeight();
        }
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public ImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public boolean isLoading() {
        return loading;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex) {
        // Shows the hand only when no icon was set explicitly and the button is clickable and
        // enabled, so a loading button falls back to the default.
        if (getPointerIcon() == null && isClickable() && isEnabled()) {
            return PointerIcon.getSystemIcon(getContext(), PointerIcon.TYPE_HAND);
        } else {
            return super.onResolvePointerIcon(event, pointerIndex);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(new DrawableWrapper(background));
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(new DrawableWrapper(drawable));
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(new ClickListenerWrapper(l));
    }

    /**
     * With skipWrap false this goes through the overridden setOnClickListener and gets wrapped;
     * true hands l straight to the framework.
     */
    public void setOnClickListener(@Nullable OnClickListener l, boolean skipWrap) {
        // 重写点击方法，直接调用，跳过包装
        if (skipWrap) {
            super.setOnClickListener(l);
        } else {
            this.setOnClickListener(l);
        }
    }
}
