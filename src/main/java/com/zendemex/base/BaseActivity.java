package com.zendemex.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import java.util.HashMap;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.ui.BasicActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.concurrent.TimeUnit;

/**
 * Root of the app's activities. Two families build on it: getLayoutId/getContentView with
 * initPresenter/onFindView/onInitData/onInitView/onSetListener, and initLayout/initView.
 * Either way the layout is set, then initPresenter, then BasicActivity's steps run. The first family
 * also has onHandleBundle (with the saved state, before initPresenter), onLoadExtra (after it) and
 * onInitDelayed (a delayed step after onCreate, like BasicActivity's onRequestData, whether or not
 * onInitData let the rest run).
 */
public abstract class BaseActivity extends BasicActivity implements View.OnClickListener {

    public AppCompatActivity activity;
    public AppCompatActivity currentActivity;
    public AppCompatActivity mActivity;
    /** A notice dialog shown over this screen by others (the IM socket's logged-in-elsewhere notice). */
    public Dialog tipDialog;
    /** Started for a result: the screen hands its choice back before it closes. */
    public boolean needResult;

    private boolean presenterCreated;
    private Bundle savedState;
    /** The loading dialog (showLoadingDialog, showMessageDialog); made once the layout is set. */
    public ProgressDialog mLoginOutDialog;

    /** Page params: ids the page is about (content_id ...) and the params of the scheme that opened it. */
    public HashMap<String, String> mParams = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        activity = this;
        currentActivity = this;
        mActivity = this;
        needResult = getCallingActivity() != null;
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
        onSetupTitleBar();
        onInitStyle();
    }

    /** The page's status bar style (0 the default). */
    public int getStyleType() {
        return 0;
    }

    /** The page's title bar kind (0 the default). */
    public int getToolbarType() {
        return 0;
    }

    /** The page's kind (0 the default). */
    public int getPageType() {
        return 0;
    }

    /** The page's name for statistics (the class name unless the page gives its own). */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    /** Sets up the page's title bar, once its views are found and filled. */
    public void onSetupTitleBar() {
    }

    /** Styles the page's views (fonts ...), once they are found and filled. */
    public void onInitStyle() {
    }

    /**
     * The layout of the first family when getContentView is not overridden.
     */
    @LayoutRes
    public int getLayoutId() {
        return 0;
    }

    /**
     * The layout of the second family.
     */
    @LayoutRes
    public int initLayout() {
        return 0;
    }

    @Override
    public int getContentView() {
        return getLayoutId() != 0 ? getLayoutId() : initLayout();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Runs once, between the layout and onFindView, so presenters can look up views.
        if (!presenterCreated) {
            presenterCreated = true;
            mLoginOutDialog = new ProgressDialog(this);
            mLoginOutDialog.setCancelable(false);
            mLoginOutDialog.setOnCancelListener(dialog -> onDialogCancel());
            doSelfConfig();
            setStatusBar();
            doSomethingAfterOnCreate();
            onHandleBundle(savedState);
            initPresenter();
            onLoadExtra();
        }
    }

    public void onHandleBundle(@Nullable Bundle savedInstanceState) {
    }

    public void initPresenter() {
    }

    public void onLoadExtra() {
    }

    public void onInitDelayed() {
    }

    public void initView() {
    }

    @Override
    public void onFindView() {
    }

    @Override
    public boolean onInitData() {
        return true;
    }

    @Override
    public void onInitView() {
        initView();
    }

    @Override
    public void onSetListener() {
    }

    @Override
    public void onRequestData() {
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A step of its own: IActivity's onRequestData is empty, and a screen whose onInitData refused
        // still gets it (ConsultWaitActivity closes itself there when it has no order).
        disposables.add(Observable.timer(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> onInitDelayed(), throwable -> Log.w("BaseActivity", throwable)));
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Asked when back is pressed: true lets the screen close, false means the screen handled it.
     */
    public boolean doSelfOperate() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (doSelfOperate()) {
            super.onBackPressed();
        }
    }

    /**
     * An extra of the starting intent, or defaultValue when it is absent.
     */
    @SuppressWarnings("unchecked")
    public <T> T getIntentExtra(String key, T defaultValue) {
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        Object value = extras == null ? null : extras.get(key);
        return value == null ? defaultValue : (T) value;
    }

    public void showLoadingDialog() {
        if (mLoginOutDialog == null) {
            mLoginOutDialog = new ProgressDialog(this);
            mLoginOutDialog.setCancelable(false);
        }
        if (!mLoginOutDialog.isShowing() && !isFinishing()) {
            mLoginOutDialog.show();
        }
    }

    /** Shows the loading dialog with message; a cancelable one calls onDialogCancel when cancelled. */
    public void showMessageDialog(String message, boolean cancelable) {
        showLoadingDialog();
        mLoginOutDialog.setMessage(message);
        mLoginOutDialog.setCancelable(cancelable);
    }

    public void onDialogCancel() {
    }

    public void dismissDialog() {
        if (mLoginOutDialog != null && mLoginOutDialog.isShowing()) {
            mLoginOutDialog.dismiss();
        }
    }

    /** Window settings of the page (status bar ...), once the layout is set. */
    public void doSelfConfig() {
    }

    /** The page's status bar look (translucent, icon colour ...), once the layout is set. */
    public void setStatusBar() {
    }

    /** Runs once the layout is set, before the page finds its views. */
    public void doSomethingAfterOnCreate() {
    }

    /**
     * Whether this device must keep its status bar when a video page turns to landscape (the video
     * pages skip hiding it and the player's full-screen system UI). No device is flagged here;
     * a page may override it.
     */
    public boolean isSpecialDevice() {
        return false;
    }


    @Override
    public void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }
}
