/*
 * Draws a vertical wheel of PickerEntity names: the entry at selectedIndex sits at the center and
 * every other entry is stacked above or below it, shrinking and fading with distance. Dragging
 * never changes selectedIndex. Instead scrollOffset follows the finger, and once it passes half a
 * row pitch the list itself is rotated one step, so the data moves under a fixed center slot. On
 * release a Timer task posts to scrollHandler every 10 ms; the handler walks scrollOffset back to
 * zero and then reports the centered entry to the listener. The list handed to setData is rotated
 * in place.
 */
package com.zendemex.base.view.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zendemex.base.bean.PickerEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description 滚轮选择器
 */
public class PickerScrollView extends View {

    public static final String TAG = "PickerScrollView:";

    //文字最大和最小尺寸
    public float maxTextSize = 20;
    public float minTextSize = 10;

    //文字最大和最小透明度
    public float maxAlpha = 255;
    public float minAlpha = 120;

    //选项间距比例
    public static final float ITEM_SPACING_RATIO = 2.8f;

    //文字颜色
    public int textColor = 0x333333;

    //每次回弹移动的像素
    public static final float SNAP_THRESHOLD = 2.0f;

    public int viewHeight;
    public int viewWidth;
    public Paint paint;

    //与用户手势相关偏移量
    public float scrollOffset = 0;

    //当前选中项索引
    public int selectedIndex;

    //最后手指触碰的位置
    public float lastTouchY;

    /**
     * Recreated on attach because a cancelled Timer cannot accept new tasks.
     */
    public Timer timer;
    public ScrollTask scrollTask;

    public List<PickerEntity> dataList;

    public interface OnSelectListener {
        void onSelect(PickerEntity entity);
    }

    public OnSelectListener listener;

    public boolean measured = false;

    public PickerScrollView(Context context) {
        super(context);
        init();
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        timer = new Timer();
        dataList = new ArrayList<>();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // A view 400 px tall gives 50 px text at the center and 25 px where the scale reaches
        // zero.
        maxTextSize = viewHeight / 8.0f;
        minTextSize = maxTextSize / 2;
        measured = true;
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        scrollTask = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!measured || dataList.isEmpty()) {
            return;
        }
        drawSelectedItem(canvas);
    }

    /**
     * Returns true for every event so the view, having consumed ACTION_DOWN, keeps receiving the
     * rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleRelease(event);
                break;
        }
        return true;
    }

    /**
     * Keeps the caller's list itself, which later rotations reorder. The center starts at size /
     * 2, e.g. index 2 of 5.
     */
    public void setData(List<PickerEntity> list) {
        dataList = list;
        selectedIndex = list.size() / 2;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Picks the first entry whose name equals the argument; if none matches, nothing changes.
     */
    public void setSelected(String select) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).name.equals(select)) {
                setSelected(i);
                break;
            }
        }
    }

    /**
     * Rotates the list until the wanted entry reaches index size / 2, moving selectedIndex with
     * each step so it keeps pointing at that entry. With 5 items and index 4, offset is -2, and
     * two rollForward calls move the entry to 3 and then 2.
     */
    public void setSelected(int selectIndex) {
        selectedIndex = selectIndex;
        int center = dataList.size() / 2;
        int offset = center - selectedIndex;

        if (offset < 0) {
            for (int i = 0; i < -offset; i++) {
                rollForward();
                selectedIndex--;
            }
        } else if (offset > 0) {
            for (int i = 0; i < offset; i++) {
                rollBackward();
                selectedIndex++;
            }
        }
        invalidate();
    }

    private void drawSelectedItem(Canvas canvas) {
        // Scale is 1 at the center and falls to 0 a quarter of the view height away; it drives
        // both text size and alpha.
        float scaleFactor = computeScaleFactor(viewHeight / 4f, scrollOffset);
        paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scaleFactor);
        paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scaleFactor));
        float baseX = (float) (viewWidth / 2.0);
        float baseY = (float) ((viewHeight / 2.0) + scrollOffset);

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Font top is negative and bottom positive, so subtracting their mean centers the glyphs
        // vertically on baseY.
        baseY -= fontMetricsInt.bottom / 2.0 + fontMetricsInt.top / 2.0;

        canvas.drawText(dataList.get(selectedIndex).name, baseX, baseY, paint);

        for (int i = 1; selectedIndex - i >= 0; i++) {
            drawItem(canvas, i, -1);
        }

        for (int i = 1; selectedIndex + i < dataList.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    /**
     * offset is the row's distance from center along direction, so its y works out to h/2 +
     * scrollOffset + direction * spacing. With view height 800 (minTextSize 50), distance 1,
     * direction -1 and scrollOffset 10, spacing is 140, offset 130, and the row lands 130 px above
     * center at scale 1 - 0.65^2, about 0.58.
     */
    private void drawItem(Canvas canvas, int distance, int direction) {
        float spacing = minTextSize * ITEM_SPACING_RATIO * distance;
        float offset = scrollOffset * direction + spacing;
        float scaleFactor = computeScaleFactor(viewHeight / 4f, offset);

        paint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scaleFactor);
        paint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scaleFactor));

        float baseY = (float) ((viewHeight / 2.0) + direction * offset);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        baseY -= fontMetricsInt.bottom / 2.0 + fontMetricsInt.top / 2.0;
        canvas.drawText(dataList.get(selectedIndex + direction * distance).name, (float) (viewWidth / 2.0), baseY, paint);
    }

    /**
     * Moves the last entry to the front, so each index grows by one and the entry above the center
     * takes the center slot.
     */
    private void rollBackward() {
        PickerEntity first = dataList.get(dataList.size() - 1);
        dataList.remove(dataList.size() - 1);
        dataList.add(0, first);
    }

    /**
     * Moves the first entry to the end, so each index drops by one and the entry below the center
     * takes the center slot.
     */
    private void rollForward() {
        PickerEntity first = dataList.get(0);
        dataList.remove(0);
        dataList.add(first);
    }

    /**
     * Rotates at most once per move event, then shifts the offset by a full pitch so the drawing
     * does not jump. With a 140 px pitch, an offset of 75 rotates backward and becomes -65.
     */
    private void handleMove(MotionEvent event) {
        float deltaY = event.getY() - lastTouchY;
        scrollOffset += deltaY;
        if (scrollOffset > minTextSize * ITEM_SPACING_RATIO / 2) {
            rollBackward();
            scrollOffset -= minTextSize * ITEM_SPACING_RATIO;
        } else if (scrollOffset < -minTextSize * ITEM_SPACING_RATIO / 2) {
            rollForward();
            scrollOffset += minTextSize * ITEM_SPACING_RATIO;
        }
        lastTouchY = event.getY();
        invalidate();
    }

    /**
     * Stops any running snap-back so the finger takes over from the current offset.
     */
    private void handleDown(MotionEvent event) {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    /**
     * When no offset is left, no task starts and the listener is not called.
     */
    private void handleRelease(MotionEvent event) {
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        // Runs at once and then every 10 ms. Each run only posts a message, so scrollOffset is
        // changed on the handler's looper thread rather than the timer thread.
        scrollTask = new ScrollTask(scrollHandler);
        timer.schedule(scrollTask, 0, 10L);
    }

    /**
     * Returns 1 - (offset/threshold)^2 clamped at 0. With threshold 200, offset 100 gives 0.75,
     * and any offset of 200 or more in either direction gives 0.
     */
    private float computeScaleFactor(float threshold, float offset) {
        float scale = (float) (1f - Math.pow((offset / threshold), 2));
        return scale < 0 ? 0 : scale;
    }

    /**
     * Each message moves scrollOffset 2 px toward zero until it is under 2 px; then it zeroes the
     * offset, cancels the task and notifies. From 7 px the ticks read 5, 3, 1, 0. The scrollTask
     * check keeps a late queued message from notifying a second time.
     */
    @SuppressLint("HandlerLeak")
    public Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(scrollOffset) < SNAP_THRESHOLD) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * SNAP_THRESHOLD;
            }
            invalidate();
        }
    };

    public class ScrollTask extends TimerTask {
        public Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    private void notifySelected() {
        if (listener != null) {
            listener.onSelect(dataList.get(selectedIndex));
        }
    }
}
