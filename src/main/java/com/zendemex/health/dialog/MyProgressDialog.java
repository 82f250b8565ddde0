/*
 * Shows a non-cancelable dialog with a custom circular progress bar instead of the standard one.
 * The bar is looked up in init, which runs from onCreate, so it is null until the dialog is first
 * shown.
 */
package com.zendemex.health.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import com.zendemex.health.R;
import com.zendemex.health.widget.CircleProgressBar;

public class MyProgressDialog extends ProgressDialog {

    public CircleProgressBar progressBar;

    public MyProgressDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    public MyProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void init(Context context) {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_progress_loading);
        progressBar = findViewById(R.id.progress_bar);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getContext());
    }

    @Override
    public void setProgress(int value) {
        // Progress values set before the dialog is created are dropped rather than stored, because
        // progressBar is still null then.
        if (progressBar != null) {
            progressBar.setProgress(value);
        }
    }


    @Override
    public void show() {
        super.show();
    }
}
