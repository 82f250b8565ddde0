/*
 * Draws a seek bar whose label, formatted as elapsed/total time, is centred on the thumb, and
 * reports drags and a label box position to one IndicatorListener. init pads both sides by half
 * the label width so the label fits at either end, and installs a platform listener that forwards
 * to the stored listener. setMaxProgress and setProgressAndUpdateText recompute progressText;
 * onDraw places it and reports a position on each draw.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.ixrorel.basic.log.Log;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.health.R;

import java.util.Locale;

/**
 * 进度条滑块，自定义
 * */
public class IndicatorSeekBar extends AppCompatSeekBar {

    public Paint textPaint;
    public IndicatorListener listener;
    public Rect textBounds = new Rect();
    public int labelHeight = dpToPx(50);
    public int labelWidth = dpToPx(70);
    public String progressText = "";

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#C49BFF"));
        textPaint.setTextSize(spToPx(10));
        // 设置左右padding是labelWidth的一半
        setPadding(labelWidth / 2, 0, labelWidth / 2, 0);
        // This platform listener stays installed; the IndicatorListener overload below only swaps
        // the listener it forwards to, and forwarding happens only when that listener is non-null.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // Progress callbacks from the platform carry -1 as the position; real
                    // positions are reported from onDraw.
                    listener.onProgressChanged2(seekBar, progress, -1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTrackingTouch(seekBar);
                }
                // Tracking runs after the forward, whether or not a listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progressText == null) {
            return;
        }

        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);

        // 计算已经划过的进度
        float progressRatio = getProgress() / (float) getMax();
        Log.d("mylog", "progressRatio is "+progressRatio);

        // 文字随滑块位置水平移动
        float left = ((labelWidth - textBounds.width()) / 2) - (labelWidth * progressRatio);
        left = left + getWidth() * progressRatio;

        // 文字垂直居中
        float bottom = getHeight() / 2f + textBounds.height() / 2f;
        canvas.drawText(progressText, left, bottom, textPaint);

        if (listener != null) {
            // accLeft is the thumb centre minus labelHeight/2. With the numbers above and
            // labelHeight 100 it is 300 + 20 - 70 = 250, which equals 300 - 50.
            float accLeft = getWidth() * progressRatio - ((labelHeight - labelWidth) / 2) - labelWidth * progressRatio;
            listener.onProgressChanged2(this, getProgress(), accLeft);
        }
    }

    public void setMaxProgress(int maxProgress) {
        setMax(maxProgress);
        setProgressAndUpdateText(0);
    }

    /**
     * Only this method recomputes progressText, so the drawn label changes only when progress is
     * set through it or through setMaxProgress.
     */
    public void setProgressAndUpdateText(int progress) {
        setProgress(progress);
        progressText = getProgressText();
        invalidate();
    }

    public void setOnSeekBarChangeListener(IndicatorListener listener) {
        this.listener = listener;
    }

    public interface IndicatorListener {
        void onProgressChanged2(SeekBar seekBar, int progress, float left);
        void onStartTrackingTouch(SeekBar seekBar);
        void onStopTrackingTouch(SeekBar seekBar);
    }

    // 格式化时间，如 00:10/04:00
    private String getProgressText() {
        return formatTime(getProgress()) + "/" + formatTime(getMax());
    }

    /**
     * Zero or negative gives 00:00. Under an hour gives mm:ss, so 250 gives 04:10. From 3600 on it
     * gives hh:mm:ss, so 3725 gives 01:02:05.
     */
    private String formatTime(int seconds) {
        if (seconds <= 0) {
            return "00:00";
        } else if (seconds < 60) {
            return String.format(Locale.getDefault(), "00:%02d", seconds % 60);
        } else if (seconds < 3600) {
            return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
    }

    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }

    private int spToPx(float sp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                sp,
                getResources().getDisplayMetrics()
        );
    }
}
