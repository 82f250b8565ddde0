/*
 * Lets the signed-in member edit avatar, nickname, gender, birthday and signature, then sends only
 * the changed fields. onInitData loads the stored member, and onInitView copies it into the views
 * and into the gender and birthday fields. The pickers and the nickname input change that working
 * state, and collectChangedFields compares it against the member. A save sends the changed fields
 * through submitProfile, or through uploadAvatar, which uploads the image first. Both paths end in
 * createSaveResponse, which stores the returned member and finishes the screen.
 */
package com.zendemex.health.ui.me;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.RequestActuator;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalUploadTask;
import com.ixrorel.basic.http.internal.ResultSubscribe;
import com.ixrorel.basic.utils.TimeUtils;
import com.ixrorel.basic.view.UIToast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.bean.MemberBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.dialog.UIDatePickerDialog;
import com.zendemex.base.view.dialog.UIAlertController;
import com.zendemex.health.R;
import com.zendemex.health.base.IActivity;

import app.health.util.StringUtils;
import com.zendemex.base.view.dialog.AlertText;
import app.share.ui.LoadingDialog;
import app.util2.AvatarPicker;
import app.request.ModifyProfileRequest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 修改信息
 */
public class EditUserInfoActivity extends IActivity implements View.OnClickListener {
    public static final int REQUEST_CODE_PERMISSIONS = 5;
    public static final int REQUEST_CODE_ALBUM = 3;
    public static final int REQUEST_CODE_CAMERA = 4;
    public SimpleDraweeView avatarView;
    public EditText nicknameInput;
    public TextView genderText;
    public TextView birthdayText;
    public TextView signatureText;
    /**
     * Snapshot of the signed-in member from onInitData; every check in collectChangedFields
     * compares against it, and it is never modified here.
     */
    public MemberBean member;
    /**
     * Created on the first avatar tap and reused afterwards; onActivityResult forwards results
     * only once it exists.
     */
    public AvatarPicker avatarPicker;
    /**
     * Shared by the upload path and the save response; whichever finishes dismisses it and sets it
     * to null, so the next upload builds a fresh dialog.
     */
    public LoadingDialog loadingDialog;
    public RelativeLayout avatarItem;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    public void onFindView() {
        signatureText = findViewById(R.id.btn_person_desc);
        avatarItem = findViewById(R.id.avatar_item);
        avatarView = findViewById(R.id.avatarView);
        nicknameInput = findViewById(R.id.nickname);
        genderText = findViewById(R.id.btn_gender);
        birthdayText = findViewById(R.id.btn_change_birthday);
    }

    /**
     * Always returns true; a null member is allowed and only makes onInitView skip filling the
     * form.
     */
    @Override
    public boolean onInitData() {
        // 获取用户信息
        member = CurrentData.getDataStore().getMember();
        return true;
    }

    @Override
    public void onInitView() {
        // With no member, every view keeps its layout default and gender and birthday stay 0.
        if (member != null) {
            avatarView.setImageURI(member.getAvatar().getM());
            nicknameInput.setText(member.getNickName());
            signatureText.setText(StringUtils.isNotEmpty(member.getSignature())?member.getSignature():"");
            // Sex codes are 0 unknown, 1 male and 2 female; any other value leaves the label
            // untouched but is still copied into gender below.
            switch (member.getSex()) {
                case 0:
                    genderText.setText("未知");
                    break;
                case 1:
                    genderText.setText("男");
                    break;
                case 2:
                    genderText.setText("女");
                    break;
                default:
                    break;
            }
            // Seeding gender and birthday from the member means collectChangedFields sees no
            // change until a picker alters them.
            gender = member.getSex();
            birthday = member.getBirthday();
            birthdayText.setText(TimeUtils.format(birthday));
        }
    }

    @Override
    public void onSetListener() {
        // Only the avatar row gets its click listener here.
        avatarItem.setOnClickListener(this);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onRequestData() {

    }

    /**
     * Sex code being edited, using the member's 0/1/2 scheme; the picker can only set it to 1 or
     * 2.
     */
    public int gender;

    /**
     * Birthday in epoch milliseconds; showBirthdayPicker treats 0 as unset.
     */
    public long birthday;

    private void showGenderPicker() {
        UIAlertController.Builder builder = new UIAlertController.Builder(currentActivity);
        builder.addAction(new AlertText("取消"));
        builder.addActions(new AlertText[]{
                new AlertText("男"),
                new AlertText("女")
        });
        builder.setOnItemClickListener((dialog, which) -> {
            // -1 为取消按钮
            if (which != -1) {
                // The action index maps to a sex code by adding one: index 0 gives 1 (男) and index
                // 1 gives 2 (女).
                genderText.setText(which == 0 ? "男" : "女");
                gender = which + 1;
            }
            // Tracking runs for every tap, including cancel.
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.create().show();
    }

    private void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        final int currentYear = calendar.get(Calendar.YEAR);
        UIDatePickerDialog.Builder builder = new UIDatePickerDialog.Builder(currentActivity);
        builder.setTitle("出生日期");
        // The lower bound always simplifies to 1950; for example, with 2024 it is 2024 - (2024 -
        // 2000 + 50) = 2024 - 74 = 1950. The range therefore runs from 1950 to the current year.
        builder.setYearRange(currentYear - (currentYear - 2000 + 50), currentYear);
        if (birthday == 0) {
            // With no birthday yet, the dialog opens on 1 January of the current year, using
            // 1-based months.
            builder.setSelectedDate(currentYear, 1, 1);
        } else {
            // 根据生日调取日期
            calendar.setTime(new Date(birthday));
            // Calendar months are 0-based, so one is added for the dialog's 1-based month; for
            // example, MONTH 0 becomes 1 for January.
            builder.setSelectedDate(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
        }
        builder.setOnDateSelectedListener((dialog, year, month, day) -> {
            dialog.dismiss();
            // The label is not zero-padded; for example, 1990-3-7.
            birthdayText.setText(String.format(Locale.CHINA, "%d-%d-%d", year, month, day));
            Calendar cal = Calendar.getInstance(Locale.CHINA);
            // The month goes back to 0-based with minus one; hour, minute and second stay at the
            // current time of day because cal comes from getInstance.
            cal.set(year, month - 1, day);
            birthday = cal.getTimeInMillis();
        });
        UIDatePickerDialog dialog = builder.build();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Link of the uploaded avatar, set only inside uploadAvatar before the request fields are
     * collected.
     */
    public String avatarUrl;
    /**
     * When true, the save button goes through uploadAvatar with avatarUri instead of collecting
     * fields and calling submitProfile.
     */
    public boolean submitting;
    public Uri avatarUri;

    /**
     * 将个人信息全部打包提交
     */
    private void submitProfile(Map<String, String> values) {
        // The request carries only the given map; it is tracked in disposables, and
        // createSaveResponse handles success, failure and completion.
        ModifyProfileRequest request = new ModifyProfileRequest(true);
        request.putParams(values);
        disposables.add(HttpTool.start(request, createSaveResponse()));
    }

    /**
     * 收集修改的内容
     *
     * @return params
     */
    private Map<String, String> collectChangedFields() {
        // The map holds only values that differ from member; an empty map means nothing changed.
        // An empty nickname or signature is never added, so clearing either field counts as no
        // change. The method reads member directly, so it relies on onInitData having loaded one.
        Map<String, String> values = new HashMap<>();
        // 昵称
        if (nicknameInput.getText() != null && !TextUtils.isEmpty(nicknameInput.getText()) && !nicknameInput.getText().toString().equals(member.getNickName())) {
            values.put("nickName", nicknameInput.getText().toString());
        }
        if (birthday != member.getBirthday()) {
            // Birthday is sent as its millisecond value in decimal text.
            values.put("birthday", String.valueOf(birthday));
        }
        // 性别
        if (gender != member.getSex()) {
            values.put("sex", String.valueOf(gender));
        }
        // 头像
        if (!TextUtils.isEmpty(avatarUrl) && !avatarUrl.equals(member.getAvatar().getS())) {
            // Avatar is included only after an upload has set avatarUrl to something other than
            // the member's getAvatar().getS() link.
            values.put("avatar", avatarUrl);
        }
        if (signatureText.getText() != null && !TextUtils.isEmpty(signatureText.getText()) && !signatureText.getText().toString().equals(member.getSignature())) {
            values.put("signature", signatureText.getText().toString());
        }
        return values;
    }

    /**
     * 创建保存响应
     *
     * @return response
     */
    private Response<MemberBean> createSaveResponse() {
        // One response type serves both the plain save and the avatar-upload save.
        return new Response<MemberBean>() {
            @Override
            public void onSuccess(MemberBean data) {
                // The returned member replaces the stored one; RESULT_OK tells the caller the
                // profile changed before the screen closes.
                CurrentData.getDataStore().updateMember(data);
                UIToast.show(currentActivity.getApplicationContext(), "修改成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                UIToast.show(currentActivity.getApplicationContext(), TextUtils.isEmpty(msg) ? "修改失败" : msg);
            }

            @Override
            public void onWillComplete(int code) {
                // Runs after either outcome; clearing the field lets uploadAvatar create a new
                // dialog next time.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        };
    }

    private void uploadAvatar(Uri imageUri) {
        // An existing dialog is reused and shown only if it is hidden, so repeated saves don't
        // stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(currentActivity, R.style.LoadingDialog);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // 提交图片
        InternalUploadTask task = new InternalUploadTask("40000", new File(imageUri.getPath()));
        // The upload result's link goes into avatarUrl before collectChangedFields runs; in the
        // other order the avatar would be missing from the map. RequestActuator then executes the
        // profile request, and the result reaches the shared save response on the main thread.
        disposables.add(HttpTool.just(null, task, null)
                .map(result -> {
                    avatarUrl = result.data().getData().getLinkUrl();
                    ModifyProfileRequest request = new ModifyProfileRequest(true);
                    request.putParams(collectChangedFields());
                    return request;
                })
                .map(new RequestActuator<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscribe<>(createSaveResponse()), throwable -> {
                    // Errors from any stage land here instead of in the response, so this handler
                    // dismisses the dialog and shows the generic failure toast itself.
                    throwable.printStackTrace();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    UIToast.show(currentActivity.getApplicationContext(), "修改失败");
                }));
    }

    private void openAlbum() {
        // The picker shows its own choice dialog, with avatarView already bound in init.
        avatarPicker.showPickerDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after the picker was created by an avatar tap.
        if (avatarPicker != null) {
            avatarPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // Two results are expected, one for each permission asked for in onClick; any other
            // count is treated as a refusal.
            if (grantResults.length != 2) {
                UIToast.show(currentActivity, "请授权");
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // With both granted, the same picker opens as on an avatar tap that needed no
                // request.
                openAlbum();
            } else {
                UIToast.show(currentActivity, "请授权");
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_birthday:
                showBirthdayPicker();
                break;
            case R.id.btn_gender:
                showGenderPicker();
                break;
            case R.id.avatar_item:
                // The picker is created before the permission check so it exists when
                // onRequestPermissionsResult calls openAlbum.
                if (avatarPicker == null) {
                    avatarPicker = new AvatarPicker().init(EditUserInfoActivity.this,avatarView);
                }
                // Runtime checks apply only from Android 6.0 (M); older versions open the picker
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                            checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        }, REQUEST_CODE_PERMISSIONS);
                        // Each early return tracks the click first, so every click is tracked
                        // exactly once.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                openAlbum();
                break;
            case com.zendemex.health.health_ui.R.id.btn_back:
                finish();
                break;
            case com.zendemex.health.health_ui.R.id.btn_save:
                if (submitting) {
                    // This branch skips the empty-change and nickname checks below.
                    uploadAvatar(avatarUri);
                    break;
                }
                Map<String, String> values = collectChangedFields();
                // Nothing differs from the member, so no request is sent.
                if (values.size() == 0) {
                    UIToast.show(currentActivity, "没有修改任何信息");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (values.get("nickName") != null) {
                    // The 2-10 length rule applies only when the nickname changed; for example,
                    // "A" is rejected and "Alice" passes.
                    if (values.get("nickName").length() < 2 || values.get("nickName").length() > 10) {
                        UIToast.show(this, "昵称请输入2-10个字符");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                }
                submitProfile(values);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
