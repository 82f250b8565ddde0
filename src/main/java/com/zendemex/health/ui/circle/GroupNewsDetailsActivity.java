/*
 * Shows one circle moment: it reads the moment id, list position and an auto-comment flag from the
 * launching intent, fetches the moment's details, then hosts a GroupNewsBaseFragment built from
 * the result. The fetched bean is kept in news and handed back to the caller on a normal finish.
 * The joined flag and groupId, also taken from the response, gate and tag the comment screen.
 * Comments open CommentSubmitActivity for a result, and the returned comment is merged into news
 * and forwarded to the fragment. Deleting the moment, which only its author can see, ends the page
 * with its own result instead.
 */
package com.zendemex.health.ui.circle;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.system.AppStatusHandle;
import com.ixrorel.basic.view.UIToast;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.SubmitButton;
import com.zendemex.base.view.dialog.UIAlertController;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.bean.CommentBean;
import com.zendemex.health.bean.GroupNewsBean;
import com.zendemex.health.ui.home.news.CommentSubmitActivity;

import app.http.task.ParsedTask;
import com.zendemex.base.view.dialog.AlertText;
import app.listener2.CommentListener;
import app.request.RemoveMomentRequest;

import java.util.ArrayList;

/**
 * 圈子动态详情页面
 */
public class GroupNewsDetailsActivity extends IActivity implements CommentListener {

    /**
     * Null until loadDetails succeeds; afterwards it is replaced by onNewsSelected, updated in
     * onActivityResult and sent back in finish.
     */
    private GroupNewsBean news;
    /**
     * Copied from the response's isIjoined flag; onCommentUpdated opens the comment screen only
     * while it is true, so commenting stays off until details have loaded.
     */
    private boolean joined = false;
    private String groupId;
    private String momentId;
    /**
     * List position given by the caller, -1 when absent; it is echoed in both the normal and the
     * deletion result so the caller can find its row.
     */
    private int position;
    /**
     * A non-zero value makes loadDetails open the comment screen as soon as the details are shown.
     */
    private int showCommentDialog;

    private SubmitButton deleteButton;

    private GroupNewsBaseFragment fragment;

    private static final int REQUEST_COMMENT = 1;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public int getContentView() {
        return com.zendemex.health.R.layout.activity_group_news_details;
    }

    @Override
    public boolean onInitData() {
        position = getIntent().getIntExtra("position", -1);
        momentId = getIntent().getStringExtra("momentId");
        showCommentDialog = getIntentExtra("showCommentDialog", 0);
        return true;
    }

    @Override
    public void onFindView() {
        deleteButton = findViewById(com.zendemex.health.R.id.btn_delete);
    }

    @Override
    public void onInitView() {

    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void onRequestData() {
        // 获取动态详情
        loadDetails();
    }

    private GroupNewsBaseFragment createFragment() {
        return new GroupNewsBaseFragment();
    }

    @Override
    public void finish() {
        // Always returns RESULT_OK with the current news, which is still null if the details never
        // loaded, together with the caller's position.
        Intent intent = new Intent();
        intent.putExtra("news", news);
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only comment results that came back OK with data are merged; any other request goes no
        // further than the super call.
        if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK && data != null) {
            // 评论回调
            int position = data.getIntExtra("position", -1);
            CommentBean commentBean = data.getParcelableExtra("content");
            if (position >= 0 && commentBean != null) {
                // news is set by this point, because joined, which gates opening the comment
                // screen, only becomes true in the same success branch that assigns news.
                if (news.getComments() == null) {
                    news.setComments(new ArrayList<>());
                }
                // The new comment goes to the head and the count rises by one: a moment with 3
                // comments ends with the new one at index 0 and a count of 4.
                news.getComments().add(0, commentBean);
                news.setCommentCount(news.getCommentCount() + 1);

                // The fragment gets the same comment so its list matches news without a reload.
                if (fragment != null)
                    fragment.addComment(position, commentBean);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case com.zendemex.health.health_ui.R.id.btn_back:
                finish();
                break;
            case com.zendemex.health.R.id.btn_delete:
                // Deletion is offered only to a logged-in user; the dialog lists 删除 at index 0 and
                // 取消 at index 1, and only index 0 calls deleteMoment.
                if (isUserLogin(0)) {
                    // 删除确认弹窗
                    UIAlertController.Builder builder = new UIAlertController.Builder(currentActivity);
                    builder.addActions(new AlertText[]{new AlertText("删除", false, 17.0F, -65536)});
                    builder.addAction(new AlertText("取消", false, 17.0F, 0));
                    builder.setOnItemClickListener((dialog, which) -> {
                        if (which == 0) {
                            deleteMoment();
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    });
                    builder.create().show();
                }
                break;
            // Opens a top-level comment: position 0 and no reply target.
            case com.zendemex.health.R.id.btn_comment:
                // 点击评论按钮
                onCommentUpdated(0, null);
                break;
            case com.zendemex.health.R.id.avatar:
                // 点击头像
                Intent intent = new Intent(this, AdultActivity.class);
                intent.putExtra("userId", news.getUid());
                startActivity(intent);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * 获取动态详情
     */
    private void loadDetails() {
        // Requests the details for momentId; the type token gives ParsedTask the
        // ResponseBean-wrapped GroupNewsBean type to parse into.
        InternalTask<GroupNewsBean> task =
                new ParsedTask<>(
                        "/group/moment/getGroupMomentDetails",
                        new TypeToken<ResponseBean<GroupNewsBean>>() {
                        }.getType()
                );
        task.addParams("momentId", momentId);
        disposables.add(HttpTool.start(task, new Response<GroupNewsBean>() {
            @Override
            public void onSuccess(GroupNewsBean data) {
                // A null body leaves the page without a fragment, with no message shown.
                if (data != null) {
                    news = data;
                    groupId = data.getGroupId();
                    // The delete button stays INVISIBLE, keeping its layout space, unless a user
                    // is logged in and the authorized id equals the moment's uid, so only the
                    // author sees it.
                    deleteButton.setVisibility(
                            isUserLogin(-1) ?
                                    (CurrentData.getDataStore().getAuthorizedType().getId().equals(data.getUid()) ? View.VISIBLE : View.INVISIBLE) :
                                    View.INVISIBLE
                    );
                    fragment = createFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putParcelable("news", data);
                    bundle.putString("groupId", groupId);
                    fragment.setArguments(bundle);
                    // commitNow attaches the fragment synchronously, so it exists before the
                    // auto-comment step below and before any comment result is forwarded to it.
                    getSupportFragmentManager().beginTransaction()
                            .replace(com.zendemex.health.R.id.layout_container, fragment)
                            .commitNow();

                    // Set before the auto-open check so onCommentUpdated sees the right
                    // membership.
                    joined = data.isIjoined();
                    // 点击进入 直接输入评论
                    if (showCommentDialog != 0 && isUserLogin(-1)) {
                        onCommentUpdated(0, null);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                UIToast.show(currentActivity, message);
            }
        }));
    }

    @Override
    public void onNewsSelected(GroupNewsBean newsBean) {
        // Keeps the fragment's latest copy so finish returns it.
        news = newsBean;
    }

    /**
     * 删除圈子动态
     */
    private void deleteMoment() {
        // The button shows loading until onWillComplete stops it.
        deleteButton.startLoading();
        InternalTask<Boolean> task = new RemoveMomentRequest(AppStatusHandle.isVisible());
        task.addParams("momentId", momentId);
        // groupId is sent only when the details loaded with a non-empty group id.
        if (!TextUtils.isEmpty(groupId)) {
            task.addParams("groupId", groupId);
        }
        disposables.add(HttpTool.start(task, new Response<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("haddel", 1);
                setResult(RESULT_OK, intent);
                // Calls the parent finish directly, skipping this class's override, so the
                // deletion result with haddel=1 is not replaced by the news result.
                GroupNewsDetailsActivity.super.finish();
            }

            @Override
            public void onFailure(int code, String message) {
                UIToast.show(currentActivity, message);
            }

            @Override
            public void onWillComplete(int code) {
                deleteButton.stopLoading();
            }
        }));
    }

    @Override
    public void onCommentUpdated(int position, CommentBean commentBean) {
        // Only a logged-in member reaches the comment screen; a logged-in non-member gets a toast
        // instead.
        if (isUserLogin(0)) {
            if (joined) {
                Intent intent = new Intent(currentActivity, CommentSubmitActivity.class);
                // The comment screen receives the fixed business id, this moment and its author,
                // the position to hand back, and commentBean as the reply target, which is null
                // for a top-level comment.
                intent.putExtra("businessId", "60005");
                intent.putExtra("contact_id", momentId);
                intent.putExtra("contact_uid", news.getUid());
                intent.putExtra("position", position);
                intent.putExtra("reply", commentBean);
                // hobby_id is added only once groupId has been set from the details.
                if (this.groupId != null) {
                    intent.putExtra("hobby_id", this.groupId);
                }
                // REQUEST_COMMENT routes the result back to onActivityResult; the screen opens
                // with custom enter and exit animations.
                startActivityForResult(
                        intent,
                        REQUEST_COMMENT,
                        ActivityOptions.makeCustomAnimation(
                                currentActivity,
                                com.zendemex.health.R.anim.anim_alpha_in,
                                com.zendemex.health.R.anim.anim_alpha_out
                        ).toBundle()
                );
            } else {
                UIToast.show(this, "加入圈子后才能评论");
            }
        }
    }

}
