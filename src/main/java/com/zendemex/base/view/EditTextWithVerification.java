/*
 * A frame holding one numeric EditText limited to six characters that reports its text to an
 * optional callback. Every edit calls onInputChange, and when the text is exactly six long
 * onInputEnd follows with the same string. With no callback set, edits are simply not reported.
 */
package com.zendemex.base.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A verification code field of six digits: tells its callback of each change and of the code once
 * all digits are in.
 */
public class EditTextWithVerification extends FrameLayout {

    public interface OnInputEndCallBack {
        void onInputEnd(String content);

        void onInputChange(String content);
    }

    public static final int CODE_LENGTH = 6;

    public final EditText editText;
    private OnInputEndCallBack callBack;

    public EditTextWithVerification(Context context) {
        this(context, null);
    }

    public EditTextWithVerification(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setGravity(Gravity.CENTER);
        // The length filter caps input at CODE_LENGTH, so the equality check below is the only
        // length at which the code counts as complete.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before a callback is set are not reported later.
                if (callBack == null) {
                    return;
                }
                String content = s.toString();
                callBack.onInputChange(content);
                // Typing the sixth digit of "123456" calls onInputChange then onInputEnd; deleting
                // one digit calls only onInputChange, and retyping it fires onInputEnd again.
                if (content.length() == CODE_LENGTH) {
                    callBack.onInputEnd(content);
                }
            }
        });
    }

    public void setOnInputEndCallBack(OnInputEndCallBack callBack) {
        this.callBack = callBack;
    }

    public String getText() {
        return editText.getText().toString();
    }
}
