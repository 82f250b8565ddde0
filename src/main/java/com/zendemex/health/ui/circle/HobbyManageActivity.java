/*
 * Management screen for a group: it shows the cover, name and bulletin, a horizontal strip of
 * members with a member count, and starts the edit, bulletin and member-list screens. The group
 * arrives in the "hobby" extra, refreshHeader draws it, and two requests started in onRequestData
 * then refresh it. Results from child screens update hobby and set hobbyChanged, which finish
 * turns into RESULT_OK carrying the updated hobby. Dissolving the group, after a confirm dialog,
 * posts a request and on success finishes with result code 100 instead.
 */
package com.zendemex.health.ui.circle;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.recycler.PaddingDecoration;
import com.ixrorel.basic.recycler.SpacesDecoration;
import com.ixrorel.basic.system.AppStatusHandle;
import com.ixrorel.basic.utils.UIUtils;
import com.ixrorel.basic.view.UIToast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendemex.base.view.SubmitButton;
import com.zendemex.base.view.dialog.UIAlert;
import com.zendemex.health.R;
import com.zendemex.health.adapter.HobbyManageAdapter;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.bean.HobbyBean;
import com.zendemex.health.bean.HobbyChildBean;
import com.zendemex.health.bean.HobbyChildWrapperBean;

import com.zendemex.base.view.dialog.AlertText;
import app.request.GroupChildRequest;
import app.request.GroupMembersPagerRequest;
import app.request.DismissGroupRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @desc  圈子管理
 */
public class HobbyManageActivity extends IActivity {

    /**
     * Request codes matched in onActivityResult; this screen starts REQUEST_EDIT_HOBBY,
     * REQUEST_SET_BULLETIN and REQUEST_MEMBERS.
     */
    public static final int REQUEST_EDIT_HOBBY = 0x01;
    public static final int REQUEST_SET_BULLETIN = 0x02;
    public static final int REQUEST_RESERVED = 0x03;
    public static final int REQUEST_MEMBERS = 0x04;
    public static final int REQUEST_REFRESH_MEMBERS = 0x05;


    public SimpleDraweeView coverView;
    public TextView nameView;
    public TextView bulletinView;
    public RecyclerView listView;
    public TextView memberCountView;
    public SubmitButton submitButton;

    public HobbyBean hobby;
    public HobbyManageAdapter memberAdapter;
    /**
     * Set by each handled child-screen result; finish reads it.
     */
    public boolean hobbyChanged;


    /**
     * Full child list from the last non-null loadHobbyChildren response, kept apart from the
     * members shown in memberAdapter.
     */
    public ArrayList<HobbyChildBean> memberList = new ArrayList<>();

    @Override
    public void finish() {
        // When true, this overwrites any result set earlier; dissolving clears it first.
        if (hobbyChanged) {
            Intent intent = new Intent();
            intent.putExtra("hobby", hobby);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_hobby_manage;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onFindView() {
        coverView = findViewById(R.id.iv_cover);
        nameView = findViewById(com.zendemex.health.R.id.tv_name);
        bulletinView = findViewById(R.id.tv_bulletin);
        listView = findViewById(R.id.list_view);
        memberCountView = findViewById(R.id.btn_look);
        submitButton = findViewById(R.id.btn_submit);
    }

    /**
     * The launching intent must carry hobby: refreshHeader and both requests use it without a null
     * check.
     */
    @Override
    public boolean onInitData() {
        hobby = getIntent().getParcelableExtra("hobby");
        memberAdapter = new HobbyManageAdapter();
        return true;
    }

    /**
     * The header is drawn from the intent data before any request returns. The strip scrolls
     * horizontally; PaddingDecoration gets 0, 12 dp and 12 dp and SpacesDecoration gets 0 and 16
     * dp, converted to pixels.
     */
    @Override
    public void onInitView() {
        refreshHeader();
        listView.setLayoutManager(new LinearLayoutManager(
                currentActivity,
                RecyclerView.HORIZONTAL,
                false
        ));
        listView.addItemDecoration(new PaddingDecoration(
                0,
                UIUtils.dp2px(currentActivity, 12),
                UIUtils.dp2px(currentActivity, 12)
        ));
        listView.addItemDecoration(new SpacesDecoration(
                0,
                UIUtils.dp2px(currentActivity, 16)
        ));
        listView.setAdapter(memberAdapter);
    }

    @Override
    public void onSetListener() {
    }

    /**
     * The two requests run independently and write different state: loadMembers fills the adapter
     * and the total count, and loadHobbyChildren fills memberList and hobby's children.
     */
    @Override
    public void onRequestData() {
        loadMembers();
        loadHobbyChildren();
    }

    /**
     * Can be called again after any edit. The cover is set only when covers exist, and an empty or
     * null bulletin hides its view instead of showing blank text.
     */
    private void refreshHeader() {
        if (hobby.getCovers() != null) {
            coverView.setImageURI(hobby.getCovers().getS());
        }
        nameView.setText(hobby.getName());
        if (TextUtils.isEmpty(hobby.getBulletin())) {
            bulletinView.setVisibility(View.GONE);
        } else {
            bulletinView.setText(hobby.getBulletin());
            bulletinView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the strip's contents with the returned page. A null response still clears the strip
     * but leaves the count unchanged. Otherwise the total is stored on hobby and shown: a total of
     * 12 reads 12名成员, formatted under Locale.CHINA. The request joins disposables.
     */
    private void loadMembers() {
        InternalTask task = new GroupMembersPagerRequest();
        task.addParams("groupId", this.hobby.getId());
        disposables.add(HttpTool.start(task, new Response<ResponseDataBean<HobbyChildWrapperBean>>() {

            @Override
            public void onSuccess(ResponseDataBean<HobbyChildWrapperBean> data) {
                memberAdapter.clear();
                if (data != null) {
                    memberAdapter.addAll(data.getList());
                }
                memberAdapter.notifyDataSetChanged();
                if(data != null){
                    hobby.setAllCount(data.getTotal());
                    memberCountView.setText(String.format(Locale.CHINA,"%d名成员",hobby.getAllCount()));
                }
            }
        }));

    }


    /**
     * Fetches the group's children. A null response keeps the previous memberList and children.
     * Otherwise memberList becomes the whole list and hobby's children keep only entries with join
     * status 2; statuses 1, 2 and 3 leave just the status-2 entry.
     */
    private void loadHobbyChildren() {

        GroupChildRequest childRequest = new GroupChildRequest(AppStatusHandle.isVisible());
        childRequest.addParams("groupId", this.hobby.getId());

        disposables.add(HttpTool.start(childRequest, new Response<List<HobbyChildBean>>() {
            @Override
            public void onSuccess(List<HobbyChildBean> data) {
                if (data == null) {
                    return;
                }
                memberList.clear();
                memberList.addAll(data);


                List<HobbyChildBean> waitList = new ArrayList<>();
                for (HobbyChildBean it : data) {
                    if (it.getJoinStatus() == 2 ||
                            it.getJoinStatus() == 1) {
                        waitList.add(it);
                    }
                }
                waitList.clear();
                for (HobbyChildBean it : data) {
                    if (it.getJoinStatus() == 2) {
                        waitList.add(it);
                    }
                }
                hobby.setChildren(waitList);

            }
        }));
    }


    /**
     * Passes the whole hobby to the editor; onActivityResult replaces hobby with the returned one.
     */
    private void openEditHobby() {
        Intent intent = new Intent(currentActivity, HobbyCreateActivity.class);
        intent.putExtra("hobby",hobby);
        startActivityForResult(
                intent,
                REQUEST_EDIT_HOBBY,
                ActivityOptions.makeCustomAnimation(
                        currentActivity,
                        R.anim.anim_alpha_in,
                        R.anim.anim_alpha_out
                ).toBundle()
        );
    }

        /**
         * Puts the button in its loading state while the dismiss request runs, and onWillComplete
         * stops it. On success the flag reset lets finish keep result code 100. On failure the
         * server message is shown as a toast and the screen stays open.
         */
        private void dissolveHobby() {
        submitButton.startLoading();

        InternalTask internalTask = new DismissGroupRequest(AppStatusHandle.isVisible());
        internalTask.addParams("groupId",hobby.getId());
        disposables.add(HttpTool.start(internalTask, new Response<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                hobbyChanged = false;
                setResult(100);
                finish();
            }

            @Override
            public void onFailure(int failureCode, String message) {
                UIToast.show(currentActivity,message);
            }

            @Override
            public void onWillComplete(int successCode) {
                submitButton.stopLoading();
            }
        }));

    }

    /**
     * Passes only the id and the current bulletin; the returned text is written back into hobby.
     */
    private void openEditBulletin() {
        Intent intent = new Intent(currentActivity, SetBulletinActivity.class);
        intent.putExtra("id",hobby.getId());
        intent.putExtra("bulletin",hobby.getBulletin());
        startActivityForResult(
                intent,
                REQUEST_SET_BULLETIN,
                ActivityOptions.makeCustomAnimation(
                        currentActivity,
                        R.anim.anim_alpha_in,
                        R.anim.anim_alpha_out
                ).toBundle()
        );
    }

    private void showQrCode() {
        if (hobby == null) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_edit:
                openEditHobby();
                break;
            case R.id.btn_qr:
                showQrCode();
                break;
            case com.zendemex.health.health_ui.R.id.btn_back:
                finish();
                break;
            case R.id.btn_edit_announcement:
                openEditBulletin();
                break;
            // Dissolving asks for confirmation first; the positive button dismisses the dialog and
            // then calls dissolveHobby.
            case R.id.btn_submit:
                new UIAlert.Builder(currentActivity)
                        .setContent(new AlertText("您确定要解散圈子吗？"))
                        .setPositiveButton(new AlertText("确定"), (DialogInterface dialog, int which) -> {
                            dialog.dismiss();
                            dissolveHobby();
                        })
                        .setNegativeButton(new AlertText("取消"))
                        .build().show();
                break;
            // Opens the member list with type 1 under REQUEST_MEMBERS.
            case R.id.btn_look:
                Intent in = new Intent(currentActivity, HobbyMemberListActivity.class);
                in.putExtra("hobbyBean", hobby);
                in.putExtra("type", 1);
                startActivityForResult(
                        in,
                        REQUEST_MEMBERS
                );
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Each handled result updates hobby or reloads data, then sets hobbyChanged. The first three
     * codes need RESULT_OK and non-null data. REQUEST_REFRESH_MEMBERS needs only non-null data,
     * whatever the result code. Other codes have no effect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_EDIT_HOBBY:
                if (resultCode != Activity.RESULT_OK || data == null) {
                    return;
                }
                // Replaces the whole object, so fields such as the member count hold whatever the
                // editor returned.
                hobby = data.getParcelableExtra("hobby");
                refreshHeader();
                hobbyChanged = true;
                break;
            case REQUEST_SET_BULLETIN:
                if (resultCode != Activity.RESULT_OK || data == null) {
                    return;
                }
                hobby.setBulletin(data.getStringExtra("bulletin"));
                refreshHeader();
                hobbyChanged = true;
                break;
            case REQUEST_MEMBERS:
                if (resultCode != Activity.RESULT_OK || data == null) {
                    return;
                }
                // Redraws the header from the current hobby and reloads the members and children
                // from the server.
                refreshHeader();
                loadMembers();
                loadHobbyChildren();

                hobbyChanged = true;
                break;
            case REQUEST_REFRESH_MEMBERS:
                if (data == null) {
                    return;
                }
                loadMembers();
                loadHobbyChildren();

                hobbyChanged = true;
                break;
        }
    }



}
