/*
 * Shows a single page that hosts FollowFragment in the R.id.fragment container and passes activity
 * results on to it. The fragment is attached synchronously in onInitView, and any click handled
 * here closes the page.
 */
package com.zendemex.health.ui.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.health.R;
import com.zendemex.health.base.IActivity;

public class FollowActivity extends IActivity {
    /**
     * Convenience entry point that needs only a context to open the page.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,FollowActivity.class));
    }
    public FollowFragment followFragment;
    @Override
    public String getPageName() {
        return "关注";
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_follow;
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
        followFragment = new FollowFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment, followFragment);
        // The synchronous commit attaches the fragment before onInitView returns and does not
        // throw if state was already saved.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the hosted fragment receives results delivered to this
        // activity.
        if (followFragment != null) {
            followFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every click routed here closes the page, whatever view was tapped.
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
