/*
 * Builds a title bar as a FrameLayout: a title text spanning the width between icon-sized margins,
 * an optional back button on the left, and an optional 1dp bottom line. The top padding reserves
 * the status bar height, taken from AppDirectories or from a dimension fallback. XML attributes
 * choose the title alignment, text and colour, the back icon, whether the back button is hidden
 * and whether the line shows; a bar built from code gets only the title. The back button's
 * listener finds and calls a public onClick(View) method on the view's context chain by
 * reflection, with a 500 ms guard against repeated clicks.
 */
package com.zendemex.base.widgets;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.ixrorel.basic.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.R;
import com.zendemex.base.view.ImageButton;

import app.health.util.AppDirectories;

import java.lang.reflect.Method;

public class TopNavigationWidgets extends FrameLayout {


    public TextView titleView;
    public ImageButton backButton;
    public boolean showBottomLine;
    public int iconWidth, iconHeight;
    /**
     * 点击间隔
     */
    public static final long CLICK_INTERVAL = 500;
    /**
     * 最后点击时间
     */
    public long lastClickTime = 0;
    public boolean titleLeft = false;

    public int backDrawableRes;

    public TopNavigationWidgets(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public TopNavigationWidgets(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TopNavigationWidgets(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // 获取状态栏高度
        int statusBarHeight = AppDirectories.getInstance().statusBarHeight;
        // A stored height of 0 falls back to the page_padding_top dimension.
        if(statusBarHeight==0)
            statusBarHeight=context.getResources().getDimensionPixelSize(R.dimen.page_padding_top);
        setPadding(0, statusBarHeight, 0, 0);
        // Minimum height is the padding plus 39dp of bar content.
        setMinimumHeight(statusBarHeight + UIUtils.dp2px(context, 39));
        iconHeight = iconWidth = UIUtils.dp2px(context, 50);

        if (attrs != null) {
            // 标题是否居左
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopNavigationWidgets);
            // Read before the title view is created, because it decides the title's gravity.
            titleLeft = typedArray.getBoolean(R.styleable.TopNavigationWidgets_isTitleLeft, false);
            typedArray.recycle();
        }

        // 添加文本
        titleView = new TextView(getContext());
        titleView.setTextColor(0xff334054);
        if (titleLeft) {
            titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            titleView.setGravity(Gravity.CENTER);
        }

        titleView.setTextSize(18);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleView.getPaint().setFakeBoldText(true);

        LayoutParams titleLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        titleLayoutParams.gravity = Gravity.CENTER;
        // Both side margins equal the 50dp icon width, so the title never runs under the back
        // button and a centred title stays centred on the bar.
        titleLayoutParams.leftMargin = titleLayoutParams.rightMargin = iconWidth;
        addView(titleView, titleLayoutParams);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopNavigationWidgets);
            showBottomLine = typedArray.getBoolean(R.styleable.TopNavigationWidgets_showBtLine, false);

            boolean hide = typedArray.getBoolean(R.styleable.TopNavigationWidgets_hide_back, false);
            // Falls back to btn_back when no icon is given; the value is kept so setBackVisible
            // can add the button later.
            backDrawableRes = typedArray.getResourceId(R.styleable.TopNavigationWidgets_back_drawable, R.drawable.btn_back);
            if (!hide) {
                addBackButton(backDrawableRes);
            }

            String title = typedArray.getString(R.styleable.TopNavigationWidgets_title);
            if (title != null && title.length() > 0) {
                setTitle(title);
            }

            // Applied last, so the attribute colour overrides the default set when the title view
            // was made.
            int color = typedArray.getColor(R.styleable.TopNavigationWidgets_txtColor, 0xff334054);
            titleView.setTextColor(color);
            typedArray.recycle();
        }

        // showBottomLine stays false without attributes, so bars built from code have no line.
        if (showBottomLine) {
            View lineView = new View(getContext());
            lineView.setBackgroundColor(Color.parseColor("#eeeeee"));
            FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.dp2px(getContext(), 1));
            layoutParams.gravity = Gravity.BOTTOM;
            addView(lineView, layoutParams);
        }
    }

    public ImageButton getBackButton() {
        return backButton;
    }

    public void setBackIcon(int res) {
        if (backButton != null) {
            backButton.setImageResource(res);
        }
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * 添加返回按钮
     *
     * @param backIcon 图标
     */
    private void addBackButton(@DrawableRes int backIcon) {
        // Returns early so repeated calls from setBackVisible never add a second button.
        if (backButton != null) {
            return;
        }
        backButton = new ImageButton(getContext());
        // The fixed id lets other code find the button with findViewById.
        backButton.setId(R.id.btn_back);
        backButton.setImageResource(backIcon);

        LayoutParams layoutParams = new LayoutParams(iconWidth, iconHeight);
        addView(backButton, layoutParams);

        backButton.setOnClickListener(new BackClickListener(backButton));
    }

    public class BackClickListener implements View.OnClickListener {
        public final View targetView;
        public Method backMethod;
        public Context hostContext;

        public BackClickListener(@NonNull View targetView) {
            this.targetView = targetView;
        }

        private void findClickHandler(@Nullable Context context) {
            // Walks from the view's context through each ContextWrapper base; the first
            // unrestricted context whose class has a public onClick(View), declared or inherited,
            // becomes the handler.
            while (context != null) {
                try {
                    if (!context.isRestricted()) {
                        Method method = context.getClass().getMethod("onClick", View.class);
                        backMethod = method;
                        hostContext = context;
                        return;
                    }
                } catch (NoSuchMethodException ignored) {
                }
                // 向 baseContext 寻找
                if (context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                } else {
                    // Invalid host context class type, or no more baseContext.
                    // Clear the base context as a signal we're done looking for a method.
                    context = null;
                }
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(@NonNull View v) {
            long current = System.currentTimeMillis();
            // Uses the widget's shared lastClickTime: a click within 500 ms of the last accepted
            // one is only tracked, not handled.
            if (current - lastClickTime < CLICK_INTERVAL) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            lastClickTime = current;
            // The handler is looked up on the first accepted click and reused once found.
            if (backMethod == null) {
                findClickHandler(targetView.getContext());
            }
            try {
                // Calls the host's onClick with the back button view; any failure, including no
                // handler having been found, is caught and printed.
                backMethod.invoke(hostContext, v);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * 设置返回按钮是否可见
     *
     * @param visible 是否可见
     */
    public void setBackVisible(boolean visible) {
        // An existing button is only shown or hidden; if there is none, true creates it using
        // backDrawableRes.
        if (backButton != null) {
            backButton.setVisibility(visible ? VISIBLE : GONE);
        } else {
            if (visible) addBackButton(backDrawableRes);
        }
    }

    public void setTitle(@StringRes int titleId) {
        setTitle(getContext().getText(titleId));
    }


    public void setTitle(@NonNull CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(@NonNull CharSequence title, boolean isBold) {
        titleView.setText(title);
        // Only sets bold; passing false leaves any earlier typeface in place.
        if (isBold) {
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    public void setTitle(@NonNull CharSequence title, boolean isBold, @ColorInt int color) {
        setTitle(title, isBold);
        titleView.setTextColor(color);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    /**
     * 重置 padding 与最小高度
     */
    public void resetPadding() {
        // Drops the status bar padding, leaving just the 39dp minimum height.
        setPadding(0, 0, 0, 0);
        setMinimumHeight(UIUtils.dp2px(getContext(), 39));
    }
}
