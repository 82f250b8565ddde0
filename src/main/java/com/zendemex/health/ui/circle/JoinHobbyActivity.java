/*
 * Asks the user to join a hobby group, showing a free-join fragment when "type" is 0 and an
 * application fragment otherwise, both scaled and faded into the container. The activity is a
 * SubmitListener: onSubmit joins directly and onSubmitWithText sends an application with the
 * entered text. Either success returns RESULT_OK with the caller's "position" and then finishes.
 * finish() is overridden so the container animates out before the activity really closes.
 */
package com.zendemex.health.ui.circle;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.view.View;

import app.listener2.SubmitListener;
import com.zendemex.health.task.JoinHobbyGroupQuicklyRequest;
import app.request.GroupInviteApplyRequest;

import com.ixrorel.basic.anim.AnimUtil;
import com.ixrorel.basic.anim.AnimatorListener;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.view.UIToast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.view.SubmitButton;
import com.zendemex.health.R;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.bean.HobbyBean;

public class JoinHobbyActivity extends IActivity implements SubmitListener {

    /**
     * Taken from the "position" extra, defaulting to -1, and returned unchanged in the result so
     * the caller can find its row.
     */
    public int position;

    public HobbyBean hobbyBean;

    // 加入类型，0：自由加如，1：申请加入
    public int type;

    public String childId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_join_hobby;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onFindView() {

    }

    @Override
    public boolean onInitData() {
        position = getIntent().getIntExtra("position", -1);
        hobbyBean = getIntent().getParcelableExtra("hobby");
        childId = getIntent().getStringExtra("childId");
        type = getIntent().getIntExtra("type", 0);
        return true;
    }

    @Override
    public void onInitView() {

        // Only 0 selects free joining. Any other value shows the application fragment.
        if (type == 0) {
            // 添加自由加入碎片
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.anim_zoom_in,
                            R.anim.anim_zoom_out
                    )
                    .replace(
                            R.id.layout_container,
                            FreeJoinFragment.newInstance(hobbyBean)
                    )
                    .commitNow();
        } else {
            // 添加申请碎片
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.anim_zoom_in,
                            R.anim.anim_zoom_out
                    )
                    .replace(
                            R.id.layout_container,
                            ApplyJoinFragment.newInstance(hobbyBean)
                    )
                    .commitNow();
        }

        // Scale and alpha both run from 0 to 1 over 250 ms at the same time.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                AnimUtil.scale(findViewById(R.id.layout_container), 250, 0, 1),
                AnimUtil.alpha(findViewById(R.id.layout_container), 250, 0, 1)
        );
        animatorSet.start();
    }

    @Override
    public void onRequestData() {

    }



    @Override
    public void onSetListener() {

    }


    @Override
    public void finish() {

        // This reverses the entry animation. The real finish runs only in onAnimationEnd, so the
        // activity stays until the container has shrunk and faded. The empty/alpha-out transition
        // then replaces the default exit.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                AnimUtil.scale(findViewById(R.id.layout_container), 250, 1, 0),
                AnimUtil.alpha(findViewById(R.id.layout_container), 250, 1, 0)
        );
        animatorSet.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                JoinHobbyActivity.super.finish();
                overridePendingTransition(R.anim.anim_empty, R.anim.anim_alpha_out);
            }
        });
        animatorSet.start();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks here are only tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 申请
    @Override
    public void onSubmitWithText(SubmitButton submitButton, String text) {
        // The button's loading state ends in onWillComplete.
        submitButton.startLoading();
        InternalTask internalTask = new GroupInviteApplyRequest();
        internalTask.addParams("groupId", hobbyBean.getId());
        // The text from the submit button is sent as the application message.
        internalTask.addParams("inviteContent", text);
        disposables.add(
                HttpTool.start(internalTask, new Response<HobbyBean>() {
                    @Override
                    public void onWillComplete(int code) {
                        submitButton.stopLoading();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        UIToast.show(currentActivity, msg);
                    }

                    @Override
                    public void onSuccess(HobbyBean data) {
                        Intent intent = new Intent();
                        // The same result as a quick join. finish() here is the animated override.
                        intent.putExtra("position", position);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                })
        );
    }

    // 加入
    @Override
    public void onSubmit(SubmitButton submitButton) {
        submitButton.startLoading();
        // A quick join sends only the group id, with no message.
        InternalTask internalTask = new JoinHobbyGroupQuicklyRequest();
        internalTask.addParams("groupId", hobbyBean.getId());
        disposables.add(
                HttpTool.start(internalTask, new Response<HobbyBean>() {
                    @Override
                    public void onWillComplete(int code) {
                        submitButton.stopLoading();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        UIToast.show(currentActivity, msg);
                    }

                    @Override
                    public void onSuccess(HobbyBean data) {
                        // The caller's position is echoed back so it can update that entry.
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                })
        );
    }
}
