/*
 * Collects a feedback description, optional contact text and at most one image, then sends them as
 * a feedback request. The image is picked through a permission check and the Matisse picker, then
 * shown in a preview that can be removed again. On save, submitFeedback uploads the image if one
 * is set, turns its link into an optional value, and builds and executes a FeedbackRequest on the
 * default thread pool. The loading dialog it opens is closed by the response callbacks or by the
 * upload failure branch.
 */
package com.zendemex.health.ui.me;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.RequestActuator;
import com.ixrorel.basic.http.Result;
import com.ixrorel.basic.http.SimpleFunction;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.http.internal.InternalUploadActuator;
import com.ixrorel.basic.http.internal.InternalUploadTask;
import com.ixrorel.basic.http.internal.ResultSubscribe;
import com.ixrorel.basic.http.oss.OssBean;
import com.ixrorel.basic.rxjava.EmptyOptional;
import com.ixrorel.basic.utils.ThreadOffice;
import com.ixrorel.basic.view.UIToast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.BaseActivity;
import com.zendemex.health.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import app.request.FeedbackRequest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.List;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes 8 for the picker result and 7 for the permission request.
     */
    public static final int REQUEST_CODE_IMAGE = 0x08;
    public static final int REQUEST_CODE_PERMISSIONS = 0x07;
    public EditText descriptionInput;
    public ImageView addImageButton;
    public SimpleDraweeView previewImage;
    public ImageView removeImageButton;
    public EditText contactInput;
    /**
     * Local path of the chosen image; null or empty means no image, which makes submitFeedback
     * skip the upload.
     */
    public String imagePath;
    public String contact;
    public String problemDescription;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == com.zendemex.health.health_ui.R.id.btn_back) {
            finish();
        } else if (v.getId() == com.zendemex.health.health_ui.R.id.btn_save) {
            // Values are copied into fields at save time because the request-building lambda reads
            // them later on a background thread.
            problemDescription = descriptionInput.getText().toString();
            contact = contactInput.getText().toString();
            if (TextUtils.isEmpty(problemDescription)) {
                UIToast.show(currentActivity, "请填写问题描述");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Contact may be empty; only the description is required.
            submitFeedback();
        } else if (v.getId() == R.id.add_image_button) {
            // Starts the permission check and then the image picker.
            doNothing();
        } else if (v.getId() == R.id.remove_image) {
            // Clearing the path makes submitFeedback treat the form as having no image.
            imagePath = "";
            previewImage.setImageURI("");
            previewImage.setVisibility(View.INVISIBLE);
            removeImageButton.setVisibility(View.INVISIBLE);
            addImageButton.setVisibility(View.VISIBLE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onFindView() {
        descriptionInput = findViewById(R.id.et_description);
        addImageButton = findViewById(R.id.add_image_button);
        previewImage = findViewById(R.id.iv_result);
        removeImageButton = findViewById(R.id.remove_image);
        contactInput = findViewById(R.id.et_contact);
    }

    @Override
    public boolean onInitData() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onInitView() {

    }

    @Override
    public void onSetListener() {
        // Only the image buttons get click listeners here.
        addImageButton.setOnClickListener(this);
        removeImageButton.setOnClickListener(this);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onRequestData() {

    }

    private void showImage(String imagePath) {
        this.imagePath = imagePath;
        addImageButton.setVisibility(View.INVISIBLE);
        // The stored value is a plain file path, so it is prefixed to form a file URI for the
        // preview.
        previewImage.setImageURI("file://" + this.imagePath);
        previewImage.setVisibility(View.VISIBLE);
        removeImageButton.setVisibility(View.VISIBLE);
    }

    /**
     * 上传图片
     *
     * @param imagePath 本地图片路径
     * @return observable
     */
    private Observable<Result<ResponseBean<OssBean>>> uploadImage(String imagePath) {
        // The upload runs on the default thread pool; RequestActuator executes the task, and
        // InternalUploadActuator turns it into the upload result.
        return Observable.just(new InternalUploadTask("40001", new File(imagePath)))
                .subscribeOn(Schedulers.from(ThreadOffice.getDefault()))
                .map(new RequestActuator<>())
                .map(new InternalUploadActuator(null));
    }

    /**
     * 提交反馈信息
     */
    private void submitFeedback() {
        // 显示提交框
        showLoadingDialog();
        Observable<EmptyOptional<String>> imageObservable;
        // Without an image, an empty optional is emitted, so optional.get() below yields null and
        // the request carries no image link.
        if (TextUtils.isEmpty(this.imagePath)) {
            imageObservable = Observable.just(new EmptyOptional<>(null));
        } else {
            // Results move to the main thread because the mapper below may show a toast and
            // dismiss the dialog.
            imageObservable = uploadImage(this.imagePath)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new SimpleFunction<Result<ResponseBean<OssBean>>, EmptyOptional<String>>(null) {
                        @Override
                        public EmptyOptional<String> apply(Result<ResponseBean<OssBean>> responseBeanResult) throws Throwable {
                            // A missing body or a result other than 1 counts as a failed upload.
                            // The empty optional is dropped by the filter, so no feedback request
                            // is sent.
                            if (responseBeanResult.data() == null || responseBeanResult.data().getResult() != 1) {
                                hideProgress(FeedBackActivity.this);
                                if (responseBeanResult.data() != null) {
                                    UIToast.show(currentActivity, responseBeanResult.data().getMsg());
                                }
                                return new EmptyOptional<>(null);
                            }
                            return new EmptyOptional<>(responseBeanResult.data().getData().getLinkUrl());
                        }
                    })
                    .filter(stringEmptyOptional -> !stringEmptyOptional.isEmpty());
        }

        // Work moves back to the pool to build and execute the request, then returns to the main
        // thread for the callbacks.
        disposables.add(imageObservable
                .subscribeOn(Schedulers.from(ThreadOffice.getDefault()))
                .observeOn(Schedulers.from(ThreadOffice.getDefault()))
                .map(optional -> new FeedbackRequest(
                        90000, "0", "0",
                        problemDescription, optional.get(), contact
                ))
                .map(new RequestActuator<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscribe<>(new SimpleResponse<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // Success confirms with a toast and closes the screen.
                        UIToast.show(currentActivity, "反馈信息已发送");
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Failure also closes the screen, without a message.
                        finish();
                    }

                    @Override
                    public void onWillComplete(int code) {
                        hideProgressOnComplete(FeedBackActivity.this);
                    }
                })));
    }

    /**
     * Both helpers only close the loading dialog opened by showLoadingDialog.
     */
    public static void hideProgress(FeedBackActivity activity) {
        activity.dismissDialog();
    }

    public static void hideProgressOnComplete(FeedBackActivity activity) {
        activity.dismissDialog();
    }

    private void doNothing() {
        // Runtime checks apply only from Android 6.0 (M); if either permission is missing, both
        // are requested and the picker opens later from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, REQUEST_CODE_PERMISSIONS);
                return;
            }
        }
        // 存在权限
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
                .forResult(REQUEST_CODE_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, such as after a cancelled pick, is ignored.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_IMAGE) {
            List<String> path = Matisse.obtainPathResult(data);
            // 加载成功
            if (path != null && path.size() > 0) {
                // At most one image can be selected, so only the first path is used.
                showImage(path.get(0));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // Two results are expected, matching the two permissions requested; any other count
            // gets the same prompt as a refusal.
            if (grantResults.length != 2) {
                UIToast.show(currentActivity, "请开启所需权限");
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Calling the method again now passes the permission check and opens the picker.
                doNothing();
            } else {
                UIToast.show(currentActivity, "请开启所需权限");
            }
        }
    }
}
