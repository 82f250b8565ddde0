/*
 * Offers a minus button, a number field and a plus button in one row for picking a whole number
 * between minValue and maxValue in steps of step. The buttons call setValue, which stores the
 * value, enables each button only if editable is on and another step fits in the range, and writes
 * the listener's formatted text into the field. Typing goes the other way: the text watcher clamps
 * out-of-range numbers by rewriting the field, and otherwise calls setValueState, which updates
 * the same state without touching the text. The enable checks read the limits, step and editable
 * flag at the moment of each call.
 */
package com.zendemex.base.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixrorel.basic.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.R;

import app.health.util.StringUtils;

/**
 * 数量选择组件
 */
public class QuantityWidget extends LinearLayout {

    public TextView minusButton, plusButton;
    public EditText valueEdit;
    /**
     * Shared by the buttons, the watcher and both setters; step is the amount each button click
     * adds or removes.
     */
    public int minValue = 0, maxValue = 0, step = 0, value = 0;
    public int buttonSize;//按钮大小
    public OnEventChangedListener listener;
    /**
     * False by default, so setValue leaves both buttons disabled until setEditable(true) is
     * called.
     */
    public boolean editable;

    public QuantityWidget(Context context) {
        super(context);
        initViews(context);
    }

    public QuantityWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public QuantityWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setControlParams(int minValue, int maxValue, int step) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        plusButton.setEnabled(editable);
        minusButton.setEnabled(editable);
    }

    public void setLeftEditable(boolean editable) {
        minusButton.setEnabled(editable);
    }

    public void setOnEventChangedListener(OnEventChangedListener listener) {
        this.listener = listener;
    }

    public void setRightEditable(boolean editable) {
        plusButton.setEnabled(editable);
    }

    public void setValue(int value) {
        this.value = value;
        // Example: with min 1, max 10, step 1 and value 10, plus is disabled and minus stays
        // enabled if editable.
        plusButton.setEnabled(editable && value + step <= maxValue);
        minusButton.setEnabled(editable && this.value - step >= minValue);
        // Without a listener, the field text is not updated; only the stored value and the buttons
        // change.
        if (listener != null) {
            valueEdit.setText(listener.format(value) + "");
            if (StringUtils.isNotEmpty(valueEdit.getText().toString())) {
                // Moves the cursor after the last character so typing continues at the end.
                valueEdit.setSelection(valueEdit.getText().toString().length());
            }
        }
    }

    public void setValueState(int value) {
        this.value = value;
        plusButton.setEnabled(editable && value + step <= maxValue);
        minusButton.setEnabled(editable && this.value - step >= minValue);
        if (listener != null) {
            // The formatted string is thrown away here; the field already shows what the user
            // typed.
            listener.format(value);
        }
    }

    private void initMinusButton(Context context) {
        minusButton = new TextView(context);
        minusButton.setText("-");
        minusButton.setTextSize(20);
        minusButton.setEnabled(true);
        minusButton.setGravity(Gravity.CENTER);
        minusButton.setBackgroundResource(R.drawable.ffe5e5_2_bg);
        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The guard compares against minValue, then setValue works out which buttons stay
                // enabled.
                if (value > minValue) {
                    setValue(value - step);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // initViews sets buttonSize before this runs; if it had not, the int field would still be
        // 0.
        LayoutParams layoutParams = new LayoutParams(buttonSize, buttonSize);
        addView(minusButton, layoutParams);
    }

    private void initPlusButton(Context context) {
        plusButton = new TextView(context);
        plusButton.setText("+");
        plusButton.setTextSize(20);
        plusButton.setGravity(Gravity.CENTER);

        plusButton.setEnabled(true);
        plusButton.setBackgroundResource(R.drawable.ffe5e5_2_bg);
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (value < maxValue) {
                    setValue(value + step);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        LayoutParams layoutParams = new LayoutParams(buttonSize, buttonSize);
        addView(plusButton, layoutParams);
    }

    private void initValueEdit(Context context) {
        valueEdit = new EditText(context);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is 13sp.
        valueEdit.setTextSize(2, 13);
        valueEdit.setText("1");
        valueEdit.setTextColor(0xff334054);
        valueEdit.setEnabled(true);
        valueEdit.setMaxLines(1);
        valueEdit.setPadding(0,0,0,0);
        valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        valueEdit.setGravity(Gravity.CENTER);
        // At most five characters can be typed.
        InputFilter[] filters = {new InputFilter.LengthFilter(5)};
        valueEdit.setFilters(filters);
        valueEdit.setBackgroundResource(R.drawable.ffe5e5_1_bg);
        LayoutParams layoutParams = new LayoutParams(UIUtils.dp2px(context, 60), buttonSize);
        layoutParams.gravity = Gravity.CENTER;
        addView(valueEdit, layoutParams);
        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() != 0) {
                    int v = StringUtils.parseInt(s);
                    // Stops when the parsed number already equals value, for example right after
                    // setValue wrote the plain digits of that number.
                    if (v == value) {
                        return;
                    }
                    // Out-of-range input is replaced by the nearest bound, which fires this
                    // watcher again: with maxValue 99, typing 150 becomes 99, and the second pass
                    // calls setValueState(99).
                    if (v < minValue) {
                        valueEdit.setText(minValue + "");
                        if (StringUtils.isNotEmpty(valueEdit.getText().toString())) {
                            valueEdit.setSelection(valueEdit.getText().toString().length());
                        }
                    } else if (v > maxValue) {
                        valueEdit.setText(maxValue + "");
                        if (StringUtils.isNotEmpty(valueEdit.getText().toString())) {
                            valueEdit.setSelection(valueEdit.getText().toString().length());
                        }
                    } else
                        setValueState(v);
                }

            }
        });
    }

    private void initViews(Context context) {
        // buttonSize must be computed first, because the button and field layout params read it.
        buttonSize = UIUtils.dp2px(context, 30);
        setOrientation(HORIZONTAL);
        //减号按钮
        initMinusButton(context);
        //数量框
        initValueEdit(context);
        //加号按钮
        initPlusButton(context);
    }

    /**
     * 值改变监听器
     */
    public interface OnEventChangedListener {

        /**
         * 监听值改变
         *
         * @param value 值
         * @return 格式化
         */
        String format(int value);
    }

}
