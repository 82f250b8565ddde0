/*
 * Edits a group's announcement: the screen loads the current text from the intent, lets the user
 * change or clear it, and sends it with the group id through UpdateGroupAnnouncementRequest. On
 * success the announcement returned by the server comes back as the activity result. Submit stays
 * enabled only while the input is non-empty, and delete sends an empty announcement. Content
 * slides up on start, and finish waits for the slide-out before closing.
 */
package com.zendemex.health.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrorel.basic.anim.AnimationListener;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.system.AppStatusHandle;
import com.ixrorel.basic.view.UIToast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.view.SubmitButton;
import com.zendemex.health.R;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.bean.HobbyBean;

import app.request.UpdateGroupAnnouncementRequest;

public class SetBulletinActivity extends IActivity {

    public SubmitButton submitButton;

    public EditText descriptionInput;

    public TextView titleView;

    /**
     * Read from the "id" extra and sent as groupId with each request.
     */
    public String groupId;

    @Override
    public int getContentView() {
        return R.layout.activity_set_bulletin;
    }

    @Override
    public boolean onInitData() {
        groupId = getIntent().getStringExtra("id");
        return true;
    }

    @Override
    public void onFindView() {
        titleView = findViewById(com.zendemex.health.R.id.tv_title);
        submitButton = findViewById(com.zendemex.health.health_ui.R.id.btn_ok);
        descriptionInput = findViewById(R.id.input_description);
    }

    @Override
    public void onInitView() {
        // The content panel slides in from the bottom instead of the whole window.
        Animation animation = AnimationUtils.loadAnimation(currentActivity, R.anim.anim_bottom_in);
        findViewById(R.id.layout_content).startAnimation(animation);
        String bulletin = getIntent().getStringExtra("bulletin");
        // A missing or empty bulletin means a new announcement, so the title says publish and
        // delete is hidden; otherwise the title says update.
        if (TextUtils.isEmpty(bulletin)) {
            titleView.setText("发布公告");
            findViewById(R.id.btn_delete).setVisibility(View.INVISIBLE);
        } else {
            titleView.setText("更新公告");
        }
        descriptionInput.setText(bulletin);
        // Submit starts disabled when there is no existing text; the watcher below keeps it in
        // step as the user types.
        submitButton.setEnabled(bulletin != null && bulletin.length() > 0);
    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onSetListener() {
        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty input disables submit, so only delete can send an empty announcement.
                submitButton.setEnabled(s.length() > 0);
            }
        });
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_delete:
                // Delete is made unclickable until a failure restores it, which blocks repeat
                // requests.
                v.setClickable(false);
                submitBulletin("");
                break;
            case R.id.btn_ok:
                submitBulletin(descriptionInput.getText().toString());
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The real finish runs only when the slide-out animation ends, followed by a fade transition.
     */
    @Override
    public void finish() {
        Animation animation = AnimationUtils.loadAnimation(currentActivity, R.anim.anim_bottom_out);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                SetBulletinActivity.super.finish();
                overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
            }
        });
        findViewById(R.id.layout_content).startAnimation(animation);
    }

    private void submitBulletin(String bulletin) {
        // onWillComplete stops the loading indicator for both the success and failure callbacks.
        submitButton.startLoading();
        InternalTask task = new UpdateGroupAnnouncementRequest(AppStatusHandle.isVisible());
        task.addParams("groupId", groupId);
        task.addParams("announcement", bulletin);
        disposables.add(HttpTool.start(task, new Response<HobbyBean>() {
            @Override
            public void onWillComplete(int code) {
                submitButton.stopLoading();
            }

            @Override
            public void onSuccess(HobbyBean data) {
                Intent intent = new Intent();
                // The result carries the bulletin from the server response, not the text that was
                // sent.
                intent.putExtra("bulletin", data.getBulletin());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                UIToast.show(currentActivity, msg);
                // Shows the server message and makes delete clickable again so the user can retry.
                findViewById(R.id.btn_delete).setClickable(true);
            }
        }));
    }
}
