/*
 * Keeps the focused input visible while the soft keyboard is open. A global layout listener
 * watches the height of the window's visible frame. A drop of more than 200 px counts as the
 * keyboard showing and scrolls the focused descendant up. A rise of more than 200 px counts as the
 * keyboard hiding. Both are reported to an optional OnKeyboardChangedListener. The listener is
 * added in init and on every attach, and removed on detach. A tap with no vertical movement asks
 * InputMethodUtil to hide the keyboard.
 */
package com.zendemex.base.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;

import com.ixrorel.basic.utils.InputMethodUtil;
import com.ixrorel.basic.utils.UIUtils;

public class EditTextScrollView extends NestedScrollView {

    /**
     * Gap in pixels kept below the focused view when scrolling; init sets it to 8dp.
     */
    public int offset;

    public InputMethodUtil inputMethodUtil;

    /**
     * Last view handled by onFocusedViewChanged; cleared on keyboard hide so the same view scrolls
     * again when refocused.
     */
    public View focusedView;

    public OnKeyboardChangedListener keyboardListener;

    // 添加全局监听器
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        public int previousHeight = 0; // 存储上一次的可视区域高度

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            getWindowVisibleDisplayFrame(r);
            int currentHeight = r.height();
            // The first layout pass only records a baseline, so no show or hide event fires on it.
            if (previousHeight == 0) {
                previousHeight = currentHeight;
                return;
            }

            if (previousHeight == currentHeight) {
                return; // 高度没变直接返回
            }

            // previousHeight only moves when a change passes 200 px, so smaller changes add up:
            // two shrinks of 150 px fire on the second. Example: 1920 to 1200 gives 720, a show;
            // 1200 back to 1920 gives -720, a hide.
            int heightDiff = previousHeight - currentHeight;

            // 键盘弹出（高度明显减小）
            if (heightDiff > 200) {
                scrollToFocusedView(r);
                previousHeight = currentHeight;
                if (keyboardListener != null) {
                    keyboardListener.onShow();
                }
            }
            // 键盘收起（高度明显增加）
            else if (-heightDiff > 200) { // 负差值表示高度增加
                onKeyboardHidden(r);
                previousHeight = currentHeight;
                focusedView = null;
                if (keyboardListener != null) {
                    keyboardListener.onHide();
                }
            }
        }
    };

    private void onKeyboardHidden(Rect r) {
    }

    private void scrollToFocusedView(Rect r) {
        // findFocus is used rather than focusedView, so the scroll targets whichever descendant
        // holds focus right now.
        View focusedChild = findFocus();
        if (focusedChild == null) return;

        int[] location = new int[2];
        focusedChild.getLocationInWindow(location);
        int bottom = location[1] + focusedChild.getHeight();
        int visibleRectBottom = r.top + r.height();
        // How far the focused bottom sits below the visible bottom, plus offset, plus the current
        // scroll, gives an absolute position. Example: bottom 1300, visible bottom 1200, offset
        // 24, scrollY 100 gives scrollTo(0, 224). A result of 0 or less leaves the scroll as it
        // is.
        int scrollY = bottom - visibleRectBottom + offset + getScrollY();
        if (scrollY > 0) {
            scrollTo(0, scrollY);
        }
    }

    public interface OnKeyboardChangedListener {
        void onShow();
        void onHide();
    }

    public EditTextScrollView(Context context) {
        super(context);
        init(context);
    }

    public EditTextScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditTextScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        offset = UIUtils.dp2px(context, 8);
        // Registered at construction, re-registered on each attach and removed on detach.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps one registration, since init already added the listener.
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    public float touchDownY;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = ev.getY();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Only an exactly zero vertical move from down to up counts as a tap; the event still
            // reaches super so scrolling works.
            if (ev.getY() - touchDownY == 0) {
                if (inputMethodUtil == null) {
                    inputMethodUtil = new InputMethodUtil();
                }
                inputMethodUtil.hideSoftInput(this);
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT < 20) {
            insets.top = 0;
        }
        return super.fitSystemWindows(insets);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Left, top and right padding are reset to 0, and the bottom padding takes the bottom
        // system inset. Consuming the insets keeps them from reaching children.
        setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        return insets.consumeSystemWindowInsets();
    }

    public void onFocusedViewChanged(View focused) {
        // Scrolls only when focus moved to a new view that still holds focus, then remembers that
        // view.
        if (focused != null && focused != focusedView && focused.isFocused()) {
            Rect rect = new Rect();
            getWindowVisibleDisplayFrame(rect);
            scrollToFocusedView(rect);

            focusedView = focused;
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnKeyboardChangedListener(OnKeyboardChangedListener listener) {
        this.keyboardListener = listener;
    }
}
