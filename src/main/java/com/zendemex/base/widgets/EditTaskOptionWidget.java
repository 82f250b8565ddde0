/*
 * Builds a labeled quantity row in code: a title TextView with a QuantityWidget constrained below
 * it at a fixed height and wrapped width. All three constructors run initAttrs. It adds the title
 * first so the isSubtitle and title attributes can restyle it, then adds the quantity widget and
 * applies the constraints, which need both child ids. The public setters only forward to
 * quantityWidget.
 */
package com.zendemex.base.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.ixrorel.basic.utils.UIUtils;
import com.zendemex.base.R;

/**
 * 方案编辑项组件
 */
public class EditTaskOptionWidget extends ConstraintLayout {

    /**
     * Fixed height given to quantityWidget in layoutChildren, from UIUtils.dp2px(context, 30).
     */
    public int rowHeight;
    public TextView titleView;
    public QuantityWidget quantityWidget;

    public EditTaskOptionWidget(@NonNull Context context) {
        super(context);
        initAttrs(context, null);
    }

    public EditTaskOptionWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public EditTaskOptionWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(@NonNull Context context, @Nullable AttributeSet attrs) {
        rowHeight = UIUtils.dp2px(context, 30);
        addTitleView(context);
        if (attrs != null) {
            // Read only when attributes are present; a widget built in code keeps the default 16
            // sp title and no text.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTaskOptionWidget);
            if (typedArray != null) {
                if (typedArray.getBoolean(R.styleable.EditTaskOptionWidget_isSubtitle, false)) {
                    // 副标题样式处理
                    titleView.setTextColor(0x80334054);
                    titleView.setTextSize(14);
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                String title = typedArray.getString(R.styleable.EditTaskOptionWidget_title);
                if (title != null) {
                    titleView.setText(title);
                }
                // Must come after the last read, since the array is returned to the framework for
                // reuse.
                typedArray.recycle();
            }
        }
        addQuantityWidget(context);
        layoutChildren(context);
    }

    /**
     * 添加数量控制组件
     */
    private void addQuantityWidget(Context context) {
        quantityWidget = new QuantityWidget(context);
        // The id is required because the ConstraintSet refers to children by id.
        quantityWidget.setId(R.id.widget_quantity);
        addView(quantityWidget);
    }

    /**
     * 添加标题
     *
     * @param context 上下文
     */
    private void addTitleView(Context context) {
        titleView = new TextView(context);
        titleView.setId(R.id.tv_title);
        titleView.setTextColor(0xff334054);
        titleView.setTextSize(16);
        addView(titleView);
    }

    /**
     * 布局描述
     */
    private void layoutChildren(Context context) {
        // Only quantityWidget gets constraints here: its top is tied to the title's bottom with a
        // UIUtils.dp2px(context, 10) margin, its width wraps content and its height is rowHeight.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.connect(quantityWidget.getId(), ConstraintSet.TOP,
                titleView.getId(), ConstraintSet.BOTTOM, UIUtils.dp2px(context, 10));
        constraintSet.constrainWidth(quantityWidget.getId(), ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(quantityWidget.getId(), rowHeight);
        constraintSet.applyTo(this);
    }

    public void setControlParams(int min, int max, int step) {
        quantityWidget.setControlParams(min, max, step);
    }

    public void setEditable(boolean editable) {
        quantityWidget.setEditable(editable);
    }

    public void setLeftEditable(boolean leftEditable) {
        quantityWidget.setLeftEditable(leftEditable);
    }

    public void setOnEventChangedListener(QuantityWidget.OnEventChangedListener onEventChangedListener) {
        quantityWidget.setOnEventChangedListener(onEventChangedListener);
    }

    public void setRightEditable(boolean rightEditable) {
        quantityWidget.setRightEditable(rightEditable);
    }

    public void setValue(int value) {
        quantityWidget.setValue(value);
    }
}
