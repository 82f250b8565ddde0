/*
 * Draws a row of 40 thin vertical bars on a transparent TextureView and repaints them to show
 * recording level. Drawing starts once the surface texture becomes available. After that, refresh
 * redraws the idle bars, and setProgress overlays highlighted bars spreading out from the
 * horizontal centre. Each redraw locks the canvas, clears it to transparent and posts it, so every
 * call replaces the previous frame.
 */
package com.zendemex.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import androidx.annotation.FloatRange;

import com.ixrorel.basic.utils.UIUtils;

public class ChatVoiceWaveView extends TextureView implements TextureView.SurfaceTextureListener {

    public final float barSpacing;
    public Paint normalPaint;
    public Paint activePaint;

    public ChatVoiceWaveView(Context context) {
        this(context, null);
    }

    public ChatVoiceWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatVoiceWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 2 dp in pixels serves as the bar pitch and, halved, as the line thickness for both
        // paints.
        float radius = UIUtils.dp2px(context, 2);

        barSpacing = radius;
        normalPaint = new Paint();
        normalPaint.setColor(0x1A334054);
        normalPaint.setAntiAlias(true);
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setStrokeWidth(radius / 2);

        activePaint = new Paint();
        activePaint.setColor(0x80334054);
        activePaint.setAntiAlias(true);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setStrokeWidth(radius / 2);

        // Non-opaque so the cleared areas let the parent's background show through the texture.
        setOpaque(false);

        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first frame can only be drawn here, once a surface exists to lock.
        drawIdleWave();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the view release the SurfaceTexture itself; no drawing is expected
        // after this.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void refresh() {
        drawIdleWave();
    }

    public void setProgress(@FloatRange(from = 0, to = 1) float progress) {
        drawProgress(progress);
    }

    private synchronized void drawIdleWave() {
        Canvas canvas = lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            float h = getHeight();
            int count = 40;
            for (int i = 0; i < count; i++) {
                // Bar i sits at x = (i + 1) * barSpacing, so the 40 bars run from one pitch to 40
                // pitches from the left edge, e.g. 4 px to 160 px when 2 dp is 4 px; any wider
                // area stays empty.
                canvas.drawLine(i * barSpacing + barSpacing, 0, i * barSpacing + barSpacing, h, normalPaint);
            }
        }
        unlockCanvasAndPost(canvas);
    }

    // Highlights bars outward from the centre in proportion to the progress, over the idle bars
    private void drawProgress(float progress) {
        Canvas canvas = lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            float h = getHeight();
            // getWidth() / 2 is integer division, so the centre of an odd width is rounded down
            // before it becomes a float.
            float w = getWidth() / 2;
            int count = 40;

            for (int i = 0; i < count; i++) {
                // count / 2 is 20, so progress 0.5 lights bars 0 to 10 on each side of centre and
                // progress 1 lights 0 to 20; bar 0 is drawn twice at the centre and is lit even at
                // progress 0.
                if (i <= count / 2 * progress) {
                    canvas.drawLine(w + i * barSpacing, 0, w + i * barSpacing, h, activePaint);
                    canvas.drawLine(w - i * barSpacing, 0, w - i * barSpacing, h, activePaint);
                }
                // Each idle bar is drawn after the active ones in the same pass, so it lands on
                // top of them.
                canvas.drawLine(i * barSpacing + barSpacing, 0, i * barSpacing + barSpacing, h, normalPaint);
            }
        }
        unlockCanvasAndPost(canvas);
    }

}
