/*
 * Shows either a list of images or a list of videos full screen in one fragment, and hands that
 * fragment's result back when it closes. onCreate sets up shared-element transitions that scale
 * the drawee between CENTER_CROP and FIT_CENTER, so a small cropped tile can grow into the full
 * view and shrink back. onInitView chooses BigPictureFragment when an "images" list is present,
 * otherwise BigVideoFragment for "videos", and keeps it in mediaFragment. finish and
 * finishAfterTransition both set RESULT_OK with the fragment's buildResultIntent. Back chooses a
 * plain fading finish when the fragment reports a change, otherwise the reverse shared-element
 * transition.
 */
package com.zendemex.health.video.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.ui.circle.media.BigMediaFragment;
import com.zendemex.health.ui.circle.media.BigPictureFragment;
import com.zendemex.health.ui.circle.media.BigVideoFragment;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;

import java.util.ArrayList;

public class MediaDetailsActivity extends IActivity {
    public BigMediaFragment mediaFragment;

    @Override
    public int getLayoutId() {
        return com.zendemex.health.R.layout.activity_media_details;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setSharedElementEnterTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.FIT_CENTER));
        getWindow().setSharedElementReturnTransition(DraweeTransition.createTransitionSet(ScalingUtils.ScaleType.FIT_CENTER, ScalingUtils.ScaleType.CENTER_CROP));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void setStatusBar() {
          // The layout draws under a transparent status bar; from API 23 the light-status-bar flag
          // is added too.
          Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 需要设置这个 flag 才能设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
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
        boolean editable = getIntent().getBooleanExtra("editable", false);
        // Images take priority: if both extras are present, only the images are shown, starting at
        // "position" (default 0).
        ArrayList list = getIntent().getParcelableArrayListExtra("images");
        if (list != null) {
            // 这里要处理图片
            int index = getIntent().getIntExtra("position", 0);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            com.zendemex.health.R.id.layout_container,
                            mediaFragment = BigPictureFragment.newInstance(editable, list, index)
                    )
                    .commitNow();
            return;
        }
        // If neither list is present, no fragment is added and mediaFragment stays null, so
        // closing sets no result.
        list = getIntent().getParcelableArrayListExtra("videos");
        if (list != null) {
            // 这里要处理视频
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            com.zendemex.health.R.id.layout_container,
                            mediaFragment = BigVideoFragment.newInstance(editable,list)
                    )
                    .commitNow();
        }
    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void finish() {
        if (mediaFragment != null) {
            // The result is set before super.finish, since a result set after finishing does not
            // reach the caller.
            setResult(Activity.RESULT_OK, mediaFragment.buildResultIntent());
        }
        super.finish();
        // Replaces the default exit animation with the fade pair.
        overridePendingTransition(com.zendemex.health.R.anim.anim_alpha_in, com.zendemex.health.R.anim.anim_alpha_out);
    }

    @Override
    public void finishAfterTransition() {
        if (mediaFragment != null) {
            setResult(Activity.RESULT_OK, mediaFragment.buildResultIntent());
        }
        super.finishAfterTransition();
    }

    @Override
    public void onBackPressed() {
        // A changed fragment closes with the fade instead of the shared-element return.
        if (mediaFragment != null && mediaFragment.isChanged()) {
            finish();
            return;
        }
        finishAfterTransition();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == com.zendemex.health.R.id.btn_back) {
            if (mediaFragment != null && mediaFragment.isChanged()) {
                finish();
            } else {
                finishAfterTransition();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
