/*
 * Draws a bar waveform on a transparent texture surface from a growing list of amplitude levels.
 * addAmplitude scales each raw value and redraws, so the newest bar sits just left of the
 * horizontal center with older bars stretching left. setProgress redraws the same list for
 * playback, centering the chosen position with played bars on the left and upcoming ones on the
 * right. Drawing happens on each data change and once the surface becomes available, and every x
 * position comes from the screen width rather than the view's width.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.ixrorel.basic.utils.DeviceUtil;
import com.ixrorel.basic.utils.UIUtils;

import java.util.LinkedList;
import java.util.List;

public class RecordingWaveView extends TextureView implements TextureView.SurfaceTextureListener {

    public final static float BASE_LEVEL = 25f;
    public final static float MAX_LEVEL = 100f;

    public final float screenWidth;
    public final float centerX;
    /**
     * Bar stroke width in pixels; each bar is followed by a gap of the same size.
     */
    public final float barSpacing;

    public Paint paint;
    /**
     * Scaled levels in arrival order; each becomes a bar whose length is that share of the view
     * height out of MAX_LEVEL.
     */
    public List<Float> amplitudes = new LinkedList<>();

    public RecordingWaveView(Context context) {
        this(context, null, 0);
    }

    public RecordingWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordingWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = DeviceUtil.getScreenSize(context).widthPixels;
        centerX = screenWidth / 2;
        barSpacing = UIUtils.dp2px(context, 2f);
        // 创建一个画笔
        paint = new Paint();
        // 设置画笔的颜色
        paint.setColor(0xFFFF9400);
        // 设置画笔的样式
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(barSpacing);//宽度
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    private synchronized void drawWave() {
        Canvas canvas = lockCanvas();
        if (canvas != null) {
            // 绘制背景
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            float height = getHeight();
            float startX;
            // The step between bars is one bar plus one gap; canDrawSize is how many steps fit in
            // half the screen, e.g. a 1080px screen with 6px barSpacing gives a 12px step and 45
            // bars.
            float bX = 1 * barSpacing * 2;
            // 线条y轴中心位置
            float depth = height / 2;
            // 最多画线条数量
            int canDrawSize = (int) (screenWidth / bX / 2);
            // Starts far enough left that the last bar lands one step before centerX; with 10
            // levels that is 540 minus 120, so bars sit at x 420 to 528.
            startX = centerX - (Math.min(amplitudes.size(), canDrawSize) * bX);
            int start = 0;
            if (amplitudes.size() >= canDrawSize) {
                start = amplitudes.size() - canDrawSize;
            }
            for (int i = start; i < amplitudes.size(); i++) {
                // Half the bar length: with height 200 and level 30 it is 30, so the line runs
                // from y 70 to 130.
                float curD = (amplitudes.get(i) * height / MAX_LEVEL) / 2;
                canvas.drawLine(startX, depth - curD, startX, depth + curD, paint);
                startX += barSpacing * 2;
            }
        }
        unlockCanvasAndPost(canvas);
    }


    private void drawWave(int end) {
        Canvas canvas = lockCanvas();
        if (canvas != null) {
            // 绘制背景
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            float height = getHeight();
            float startX;
            // Same geometry as the no-argument drawWave, but centered on the playback index end
            // instead of the list end.
            float bX = 1 * barSpacing * 2;
            // 线条y轴中心位置
            float depth = height / 2;
            // 最多画线条数量
            int canDrawSize = (int) (screenWidth / bX / 2);
            // Draws up to canDrawSize bars after the cursor, clipped to the list end, so upcoming
            // bars fill the right half.
            int endIndex = Math.min(end + canDrawSize, amplitudes.size());
            // With 100 levels at progress 0.5 on a 1080px screen: end 50, start 5, endIndex 95,
            // startX 0, so bar 50 lands on the center.
            startX = centerX - (Math.min(end, canDrawSize) * bX);
            int start = 0;
            if (end >= canDrawSize) {
                start = end - canDrawSize;
            }
            for (int i = start; i < endIndex; i++) {
                float curD = (amplitudes.get(i) * height / MAX_LEVEL) / 2;
                canvas.drawLine(startX, depth - curD, startX, depth + curD, paint);
                startX += barSpacing * 2;
            }
        }
        unlockCanvasAndPost(canvas);
    }

    /**
     * 添加幅度数值
     */
    public void addAmplitude(float amplitude) {
        // With BASE_LEVEL 25, an input of 45 gives 20 and then 30; an input of 20 goes negative
        // and takes the floor value 1.3.
        float curLevel = amplitude - BASE_LEVEL;
        // 高于基准值的部分放大 1.5 倍，否则取最小值 1.3
        curLevel = curLevel > 0 ? curLevel * 1.5f : 1.3f;
        amplitudes.add(curLevel);
        drawWave();
    }

    public void setProgress(@FloatRange(from = 0f, to = 1f) float progress) {
        // Maps progress to an index by truncation; 100 levels at 0.25 gives 25.
        drawWave((int) (amplitudes.size() * progress));
    }

    public void clearWave() {
        amplitudes.clear();
        drawWave();
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int i, int i1) {
        // Redraws whatever levels were collected before the surface existed.
        drawWave();
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        // Returning true lets the view release the surface texture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {

    }

}
