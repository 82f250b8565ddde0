package com.zendemex.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;

import app.util3.PackageUtils;

/**
 * Base of the app's dialogs: onCreate runs initView, initData and initListener in that order.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    public BaseDialog(@NonNull Context context) {
        this(context, R.style.BaseDialog);
    }

    /** The context the dialog was made with; subclasses size their window from it. */
    protected Context mContext;

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /** Dips to pixels on the given context's display. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The display width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Dips to pixels, under the name the card dialogs call. */
    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** The display's metrics, which dialogWidth and dialogYOffset take. */
    protected DisplayMetrics getScreenSize() {
        return mContext.getResources().getDisplayMetrics();
    }

    /** The width of a centred dialog: the display less 30dp each side. */
    protected int dialogWidth(DisplayMetrics screen) {
        return screen.widthPixels - (int) (60 * screen.density + 0.5f);
    }

    protected int dialogWidth(Context context) {
        return dialogWidth(context.getResources().getDisplayMetrics());
    }

    /** Whether WeChat, QQ or Weibo is installed, for the share dialogs' targets. */
    protected boolean isWeixinAvilible(Context context) {
        return PackageUtils.INSTANCE.isPackageInstalled("com.tencent.mm");
    }

    protected boolean isQQClientAvailable(Context context) {
        return PackageUtils.INSTANCE.isPackageInstalled("com.tencent.mobileqq");
    }

    protected boolean isWBClientAvailable(Context context) {
        return PackageUtils.INSTANCE.isPackageInstalled("com.sina.weibo");
    }

    /** The display height in pixels. */
    protected int getWindowHeight() {
        return getScreenSize().heightPixels;
    }

    /** A window offset of the given dips, under the name the filter panel calls. */
    protected int getWindowOffset(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** A vertical window offset of the given dips. */
    protected int dialogYOffset(DisplayMetrics screen, float dp) {
        return (int) (dp * screen.density + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a floating window resets its size to wrap_content when its decor is made: make it first, so setupWindow's size stays
        getWindow().getDecorView();
        setupWindow();
        initView();
        initData();
        initListener();
    }

    /**
     * The dialogs look up views their own layout holds; declared non-null so Kotlin subclasses
     * call members on the result as they were written to.
     */
    @NonNull
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    /** Sizes and places the window, in onCreate before initView. */
    protected void setupWindow() {
    }

    /** After the dialog shows. */
    protected void onShow() {
    }

    /** After the dialog is hidden. */
    protected void onHide() {
    }

    /** When the dialog is dismissed: drop what it holds. */
    protected void onRelease() {
    }

    /** When the dialog is dismissed, after onRelease. */
    protected void onDestroyView() {
    }

    @Override
    public void show() {
        super.show();
        onShow();
    }

    @Override
    public void hide() {
        super.hide();
        onHide();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        onRelease();
        onDestroyView();
    }

    @Override
    public void onClick(View v) {
    }
}
