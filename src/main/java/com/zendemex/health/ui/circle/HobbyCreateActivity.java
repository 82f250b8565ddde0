/*
 * Screen that creates a new group, or edits an existing one when it is started with a "hobby"
 * parcelable extra. onInitData reads that extra, onInitView plays an entry animation and fills the
 * form in edit mode, and the listeners set modified after text edits, permission changes and a new
 * cover. A cover goes through runtime permissions, the Matisse picker and a square UCrop crop,
 * which stores coverPath. On save, submit validates the form and calls createHobby or updateHobby.
 * Each one chains uploadCover into a request that runs on a background pool and, on success, posts
 * HobbyInfoChangedEvent, returns the bean as the result and finishes through an exit animation.
 */
package com.zendemex.health.ui.circle;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.anim.AnimationListener;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.error.PointException;
import com.ixrorel.basic.http.RequestActuator;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.Result;
import com.ixrorel.basic.http.internal.InternalUploadActuator;
import com.ixrorel.basic.http.internal.InternalUploadTask;
import com.ixrorel.basic.http.internal.ResultSubscribe;
import com.ixrorel.basic.rxjava.EmptyOptional;
import com.ixrorel.basic.system.AppStatusHandle;
import com.ixrorel.basic.utils.ThreadOffice;
import com.ixrorel.basic.view.UIToast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.GsonBuilder;
import com.yalantis.ucrop.UCrop;
import com.zendemex.base.view.SubmitButton;
import com.zendemex.health.R;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.bean.HobbyBean;
import com.zendemex.health.bean.event.HobbyInfoChangedEvent;
import com.zendemex.health.widget.DrawableRadioButton;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import app.request.CreateGroupRequest;
import app.request.UpdateGroupRequest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 创建圈子
 */
public class HobbyCreateActivity extends IActivity {

    /**
     * Request code for the Matisse picker, matched in onActivityResult next to UCrop.REQUEST_CROP.
     */
    public static final int REQUEST_CHOOSE_IMAGE = 4;
    /**
     * Request code for the camera and storage permission prompt, matched in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSIONS = 5;

    public SubmitButton submitButton;
    public SimpleDraweeView coverView;
    public EditText nameInput, descriptionInput;
    public RadioGroup permissionGroup;
    public DrawableRadioButton permissionNoButton, permissionNeedButton;

    /**
     * Null means create mode and non-null means edit mode; submit and onInitView both branch on
     * this.
     */
    public HobbyBean hobby;
    /**
     * Copied from hobby in onInitData and sent as "groupId" by updateHobby; it stays null in
     * create mode.
     */
    public String groupId;
    /**
     * Filesystem path of the cropped cover, set only by the crop result; null until the user picks
     * an image.
     */
    public String coverPath;

    /**
     * Set to true after text edits, permission changes and a new cover; nothing in the shown code
     * resets it.
     */
    public boolean modified;

    @Override
    public boolean onInitData() {
        // getParcelableExtra returns null when the extra is absent, which leaves the screen in
        // create mode.
        hobby = getIntent().getParcelableExtra("hobby");
        if (hobby != null)
            groupId = hobby.getId();
        return true;
    }

    @Override
    public void onFindView() {
        submitButton = findViewById(R.id.btn_save);
        coverView = findViewById(R.id.iv_cover);
        nameInput = findViewById(R.id.input_name);
        descriptionInput = findViewById(R.id.input_description);
        permissionGroup = findViewById(R.id.rg_permission);
        permissionNoButton = findViewById(R.id.btn_permission_no);
        permissionNeedButton = findViewById(R.id.btn_permission_need);
    }

    @Override
    public int getPageType() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onInitView() {
        // 入场动画
        Animation animation = AnimationUtils.loadAnimation(currentActivity, R.anim.anim_bottom_in);
        // Slides the content panel in; finish plays the matching slide-out on the same view before
        // closing.
        findViewById(R.id.layout_content).startAnimation(animation);
        if (hobby != null) {
            // Only edit mode pre-fills the form, and this needs the view fields that onFindView
            // assigned.
            showHobbyInfo();
        }
    }

    @Override
    public void onSetListener() {
        // One watcher is shared by both inputs, so an edit in either field marks the form as
        // modified.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                HobbyCreateActivity.this.modified = true;
            }
        };
        nameInput.addTextChangedListener(textWatcher);
        descriptionInput.addTextChangedListener(textWatcher);

        permissionGroup.setOnCheckedChangeListener((group, checkedId) -> {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_circle_sure);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to the drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The checked button gets the checkmark on its left, vertically centred text and
            // setCentTxt(false); the other button loses its icon, is centred and gets
            // setCentTxt(true).
            switch (checkedId) {
                case R.id.btn_permission_need:
                    permissionNoButton.setCompoundDrawables(null, null, null, null);
                    permissionNeedButton.setCompoundDrawables(drawable, null, null, null);
                    permissionNeedButton.setCentTxt(false);
                    permissionNoButton.setCentTxt(true);
                    permissionNoButton.setGravity(Gravity.CENTER);
                    permissionNeedButton.setGravity(Gravity.CENTER_VERTICAL);
                    break;
                case R.id.btn_permission_no:
                    permissionNoButton.setCompoundDrawables(drawable, null, null, null);
                    permissionNeedButton.setCompoundDrawables(null, null, null, null);
                    permissionNeedButton.setCentTxt(true);
                    permissionNoButton.setCentTxt(false);
                    permissionNoButton.setGravity(Gravity.CENTER_VERTICAL);
                    permissionNeedButton.setGravity(Gravity.CENTER);
                    break;
            }
            modified = true;
        });
    }

    @Override
    public void onClick(View v) {
        // btn_return goes through the overridden finish, so the exit animation still plays.
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.iv_cover:
                // 选择封面图片
                pickImage();
                break;
            case R.id.btn_save:
                submit();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker opens again only when every requested permission was granted.
        if (requestCode == REQUEST_PERMISSIONS && grantResults.length > 0 && allGranted(grantResults))
            pickImage();
    }

    /**
     * Returns false at the first entry that is not granted; an empty array yields true, which is
     * why the caller also requires a non-zero length.
     */
    private static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_hobby_create;
    }

    /**
     * Fills the form from the passed bean and uses the small cover URL from getS for the preview.
     */
    private void showHobbyInfo() {
        ((TextView) findViewById(R.id.tv_title)).setText("编辑资料");
        // 群封面
        if (hobby.getCovers() != null) {
            coverView.setImageURI(hobby.getCovers().getS());
        }
        nameInput.setText(hobby.getName());
        descriptionInput.setText(hobby.getIntroduce());
        // Permission 1 checks the "need" button, matching submit, which sends "1" whenever the
        // "no" button is unchecked; any other value leaves the layout's default checked state.
        if (hobby.getPermission() == 1) {
            ((RadioButton) findViewById(R.id.btn_permission_need)).setChecked(true);
        }
    }

    /**
     * Opens the single-image picker, but first asks for any missing permission on API 23 and
     * later.
     */
    private void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Both permissions are requested together and the method returns; the grant
                // callback calls pickImage again, and this time it reaches the picker.
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
                return;
            }
        }
        // JPEG and PNG only, one item, camera capture allowed through the file provider authority
        // built from the package name, and portrait orientation.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .showSingleMediaType(true)
                .countable(false)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(new CaptureStrategy(false, getPackageName() + ".file.provider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_White)
                .forResult(REQUEST_CHOOSE_IMAGE);

    }

    /**
     * Builds an update call from the cover result, with the "cover" param only when an upload
     * produced a link. It takes the group id from hobby, so hobby must be non-null. It then runs
     * the request through RequestActuator on the high-level pool and unwraps it with Result::data.
     */
    private Observable<ResponseBean<HobbyBean>> buildUpdateRequest(Observable<EmptyOptional<String>> rxObservable) {
        return rxObservable.map(emptyOptional -> {
            UpdateGroupRequest updateGroupRequest = new UpdateGroupRequest(AppStatusHandle.isVisible());

            if (!emptyOptional.isEmpty()) {
                updateGroupRequest.addParams("cover", emptyOptional.get());
            }
            updateGroupRequest.addParams("groupId", hobby.getId());
            updateGroupRequest.addParams("groupName", nameInput.getText().toString());
            updateGroupRequest.addParams("introduce", descriptionInput.getText().toString());
            updateGroupRequest.addParams("permission", permissionNoButton.isChecked() ? "0" : "1");
            return updateGroupRequest;
        }).subscribeOn(Schedulers.from(ThreadOffice.getInstance().highLevel()))
                .map(new RequestActuator<ResponseBean<HobbyBean>, UpdateGroupRequest>())
                .map(Result::data);
    }

    /**
     * 发送群创建请求
     */
    private void createHobby() {

        // The button stays in its loading state until onWillComplete or the error handler stops
        // it.
        submitButton.startLoading();

        // uploadCover emits exactly one EmptyOptional, and this map turns it into the create
        // request from the current form values.
        disposables.add(uploadCover()
                .map(emptyOptional -> {
                    GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
                    CreateGroupRequest createGroupRequest = new CreateGroupRequest(AppStatusHandle.isVisible());

                    if (!emptyOptional.isEmpty()) {
                        // A create can only start once submit has seen the cover file, so in the
                        // usual case the upload produced a link here.
                        createGroupRequest.addParams("cover",  emptyOptional.get());
                    }
                    createGroupRequest.addParams("groupName", nameInput.getText().toString());
                    createGroupRequest.addParams("introduce", descriptionInput.getText().toString());
                    // "0" when the no-approval button is checked and "1" otherwise.
                    createGroupRequest.addParams("permission", permissionNoButton.isChecked() ? "0" : "1");
                    return createGroupRequest;
                })
                .subscribeOn(Schedulers.from(ThreadOffice.getInstance().highLevel()))
                .observeOn(Schedulers.from(ThreadOffice.getInstance().highLevel()))
                .map(new RequestActuator<ResponseBean<HobbyBean>, CreateGroupRequest>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscribe<HobbyBean>(new Response<HobbyBean>() {
                    @Override
                    public void onSuccess(HobbyBean data) {
                        // Listeners receive the server's bean; create and update both post the
                        // event with a first argument of 1.
                        EventBus.getDefault().post(new HobbyInfoChangedEvent(1, data));
                        Intent intent = new Intent();
                        // The result uses the same "hobby" key that onInitData reads, so the
                        // caller can reopen this screen with the returned bean.
                        intent.putExtra("hobby", data);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Shows the server's message for a failed request; the button is reset
                        // separately in onWillComplete.
                        UIToast.show(currentActivity, message);
                    }

                    @Override
                    public void onWillComplete(int reqId) {
                        // Resets the button when the request ends, on both the success path and
                        // the failure path.
                        submitButton.stopLoading();
                    }
                }), throwable -> {
                    // Every error resets the button; errors other than PointException also show a
                    // message. The reset goes through runOnUiThread because the button is a view.
                    runOnUiThread(() -> {
                        submitButton.stopLoading();
                        if (!(throwable instanceof PointException))
                            UIToast.show(currentActivity, "请求失败");
                    });
                    // The stack trace is printed right away, while the button reset and the toast
                    // are queued on the UI thread.
                    throwable.printStackTrace();
                }));
    }

    /**
     * 发送群更新请求
     */
    private void updateHobby() {

        // Same flow as createHobby but builds an UpdateGroupRequest; without a new cover, no
        // "cover" param is sent.
        submitButton.startLoading();

        disposables.add(uploadCover()
                .map(emptyOptional -> {
                    GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
                    UpdateGroupRequest updateGroupRequest = new UpdateGroupRequest(AppStatusHandle.isVisible());

                    if (!emptyOptional.isEmpty()) {
                        updateGroupRequest.addParams("cover", emptyOptional.get());
                    }
                    // Uses the groupId field that onInitData copied from the passed bean.
                    updateGroupRequest.addParams("groupId", groupId);
                    updateGroupRequest.addParams("groupName", nameInput.getText().toString());
                    updateGroupRequest.addParams("introduce", descriptionInput.getText().toString());
                    // Same mapping as in createHobby: "0" for the no-approval button and "1"
                    // otherwise.
                    updateGroupRequest.addParams("permission", permissionNoButton.isChecked() ? "0" : "1");
                    return updateGroupRequest;
                })
                .subscribeOn(Schedulers.from(ThreadOffice.getInstance().highLevel()))
                .observeOn(Schedulers.from(ThreadOffice.getInstance().highLevel()))
                .map(new RequestActuator<ResponseBean<HobbyBean>, UpdateGroupRequest>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscribe<HobbyBean>(new Response<HobbyBean>() {
                    @Override
                    public void onSuccess(HobbyBean data) {
                        // Same event and result intent as in createHobby, so callers handle create
                        // and update the same way.
                        EventBus.getDefault().post(new HobbyInfoChangedEvent(1, data));
                        Intent intent = new Intent();
                        intent.putExtra("hobby", data);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        UIToast.show(currentActivity, message);
                    }

                    @Override
                    public void onWillComplete(int reqId) {
                        submitButton.stopLoading();
                    }
                }), throwable -> {
                    // Same rule as in createHobby: every error resets the button.
                    runOnUiThread(() -> {
                        submitButton.stopLoading();
                        if (!(throwable instanceof PointException))
                            UIToast.show(currentActivity, "请求失败");
                    });
                    throwable.printStackTrace();
                }));
    }

    /**
     * Checks run in order and stop at the first failure, with one toast each: name, then
     * description, then cover.
     */
    private void submit() {
        // 检查数据
        if (nameInput.length() == 0) {
            UIToast.show(currentActivity, "请输入名字");
            return;
        }
        if (descriptionInput.length() == 0) {
            UIToast.show(currentActivity, "请输入描述");
            return;
        }
        // The cover is required only in create mode. For example, editing with no new image skips
        // this check, and uploadCover then yields an empty optional.
        if (hobby == null && (coverPath == null || !new File(coverPath).exists())) {
            UIToast.show(currentActivity, "请输入封面");
            return;
        }
        // The mode is chosen by whether a bean was passed in, not by groupId.
        if (hobby == null)
            createHobby();
        else
            updateHobby();
    }

    /**
     * 上传封面
     */
    private Observable<EmptyOptional<String>> uploadCover() {
        // The file is checked again because the cached crop can be gone by the time the save
        // starts.
        if (coverPath != null && new File(coverPath).exists()) {
            // Uploads the file as an InternalUploadTask, runs it through RequestActuator and then
            // InternalUploadActuator on the high-level pool, and moves to the main thread so the
            // failure toast can show.
            return Observable.just(new InternalUploadTask("40001", new File(coverPath)))
                    .subscribeOn(Schedulers.from(ThreadOffice.getInstance().highLevel()))
                    .map(new RequestActuator<>())
                    .map(new InternalUploadActuator(null))
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(stringResult -> {
                        // Any result other than 1 shows the server message and throws
                        // PointException. The error handler in createHobby and updateHobby matches
                        // that type to avoid showing a second message.
                        if (stringResult.data().getResult() != 1) {
                            UIToast.show(currentActivity, stringResult.data().getMsg());
                            throw new PointException("上传图片失败");
                        }
                        // On success, the uploaded file's link URL becomes the value of the
                        // "cover" param.
                        return new EmptyOptional<>(
                                stringResult.data().getData().getLinkUrl()
                        );
                    });
        }
        // With no usable file, this emits an empty optional right away, so the request is sent
        // without a "cover" param.
        return Observable.just(new EmptyOptional<>(null));
    }

    @Override
    public void finish() {
        // Plays the slide-out animation first; the real finish runs only when it ends.
        Animation animation = AnimationUtils.loadAnimation(currentActivity, R.anim.anim_bottom_out);
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls Activity.finish directly, because calling finish here would start the
                // animation again.
                HobbyCreateActivity.super.finish();
                // Runs right after the real finish, so closing uses a fade instead of the default
                // transition.
                overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
            }
        });
        findViewById(R.id.layout_content).startAnimation(animation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or crop returns early, which leaves the current cover unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_CHOOSE_IMAGE: {
                if (data == null) {
                    return;
                }
                // Only the first URI is used; the picker allows at most one.
                List<Uri> uriList = Matisse.obtainResult(data);
                if (uriList != null && uriList.size() > 0) {
                    // 裁剪图片
                    File tmpImageFile = new File(this.getCacheDir(), System.currentTimeMillis() + ".jpg");
                    // A square ratio, with the result delivered back to this activity under
                    // UCrop.REQUEST_CROP.
                    UCrop.of(uriList.get(0), Uri.fromFile(tmpImageFile))
                            .withAspectRatio(1, 1)
                            .start(currentActivity);
                }
                break;
            }
            case UCrop.REQUEST_CROP: {
                if (data == null) {
                    return;
                }
                Uri imageUri = UCrop.getOutput(data);
                if (imageUri != null) {
                    // The output is a file URI, so getPath gives the filesystem path that
                    // uploadCover later checks and uploads.
                    coverPath = imageUri.getPath();
                    coverView.setImageURI(imageUri);
                    modified = true;
                }
                break;
            }
        }
    }
}
