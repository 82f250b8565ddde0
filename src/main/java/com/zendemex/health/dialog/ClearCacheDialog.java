/*
 * Shows a loading dialog with an animated image and a tip, which loadTruer switches to a finished
 * state. The layout, views and animation are set up in init, called from onCreate, so tips and
 * mIvLoad stay null until the dialog is first shown. Until then, loadTruer and clearAnimaction
 * must not be called. A non-empty name from the constructor replaces the layout's tip text.
 */
package com.zendemex.health.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendemex.health.R;

public class ClearCacheDialog extends ProgressDialog {

    public TextView tips;

    public ImageView mIvLoad;
    public Animation animation;

    public String name;

    public ClearCacheDialog(Context context) {
        super(context, R.style.LoadingDialog);
    }

    public ClearCacheDialog(Context context, String name) {
        super(context, R.style.LoadingDialog);
        this.name = name;
    }

    public ClearCacheDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @SuppressLint("ResourceType")
    private void init(Context context) {
        // The back key cancels the dialog, but touching outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_clear_internal_layout);
        tips = findViewById(com.zendemex.base.R.id.tv_tips);

        mIvLoad = findViewById(R.id.iv_load);

        if (!TextUtils.isEmpty(name)) {
            tips.setText(name);
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.clear_internal);
        LinearInterpolator interpolator = new LinearInterpolator();
        // A linear interpolator keeps the animation's rate constant, with no easing at either end.
        animation.setInterpolator(interpolator);


        startAnimaction();
    }

    private void startAnimaction() {
        mIvLoad.setAnimation(animation);

    }

    public void clearAnimaction() {
        mIvLoad.clearAnimation();
        if (animation != null)
            animation.cancel();
    }

    /**
     * Stops the animation, swaps in the done icon and replaces the tip with msg, so the same
     * dialog can show both states.
     */
    public void loadTruer(String msg) {
        clearAnimaction();
        mIvLoad.setImageResource(R.drawable.icon_clear_sure);
        tips.setText(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getContext());
    }

    @Override
    public void show() {
        super.show();
    }

}
