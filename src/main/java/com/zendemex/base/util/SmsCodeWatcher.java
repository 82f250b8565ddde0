package com.zendemex.base.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Keeps a submit button enabled only while the SMS code field holds text.
 */
public class SmsCodeWatcher implements TextWatcher {

    private final View button;
    private final EditText codeView;
    /**
     * @param name what the code field is called, for the caller's reading only
     */
    public SmsCodeWatcher(View button, EditText codeView, String name) {
        this.button = button;
        this.codeView = codeView;
    }

    public void attach() {
        codeView.addTextChangedListener(this);
        afterTextChanged(codeView.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        button.setEnabled(!TextUtils.isEmpty(s));
    }
}
