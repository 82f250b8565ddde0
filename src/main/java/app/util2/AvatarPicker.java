/*
 * Lets the user set a profile picture from the camera or the gallery, crops it square with UCrop
 * and hands the result to EditUserInfoActivity. init must run first so activity, avatarView and
 * mediaStore are set; showPickerDialog then starts the camera or the Matisse album, and the host
 * must forward its results to onActivityResult, which passes each picture on to UCrop and applies
 * the crop.
 */
package app.util2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.yalantis.ucrop.UCrop;
import com.zendemex.base.R;
import com.zendemex.base.view.dialog.UIAlertController;
import com.zendemex.health.ui.me.EditUserInfoActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import java.io.File;
import java.util.List;

import com.zendemex.base.view.dialog.AlertText;

/**
 * 用户头像选择
 */
public class AvatarPicker {

  /**
   * Request codes that onActivityResult dispatches on; a code shared with another request in the
   * host would send that result into the wrong branch.
   */
  public static final int choosePhotoRequest = 0x17;
  public static final int capturePhotoRequest = 0x18;

  public EditUserInfoActivity activity;
  public SimpleDraweeView avatarView;
  public MediaStoreCompat mediaStore;

  public String filePath;
  public Uri croppedUri;

  /**
   * 检查权限，未授予时申请权限
   * @return 权限是否已授予
   */
  private boolean permissionCheck() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        || activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        // The grant result goes to the activity's onRequestPermissionsResult with code 123;
        // openAlbum returns without opening the picker, so the user has to choose the album again
        // after granting.
        activity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        return false;
      }
    }
    return true;
  }

  private void openAlbum() {
    if (!permissionCheck()) {
      return;
    }
    Matisse.from(activity)
      .choose(MimeType.of(MimeType.JPEG, MimeType.PNG)) // 选择 mime 的类型
      .showSingleMediaType(true) // 能否混选
      .countable(false) // 是否显示已选择数量
      .maxSelectable(1) // 可以选择的最大数量
      .capture(true) // 在第一位显示一个“拍照”项
      .captureStrategy(new CaptureStrategy(false, activity.getPackageName() + ".file.provider")) // 存放照片的公共目录
      .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) // 方向
      .thumbnailScale(0.85f) // 缩放比例
      .theme(R.style.Matisse_White) // 主题
      .forResult(choosePhotoRequest); // 回调code;
  }

  private void takePhoto () {
    mediaStore.dispatchCaptureIntent(activity, capturePhotoRequest);
  }

  public AvatarPicker() {}

  public AvatarPicker init(EditUserInfoActivity activity, SimpleDraweeView avatarView) {
    this.activity = activity;
    this.avatarView = avatarView;
    mediaStore = new MediaStoreCompat(activity);
    mediaStore.setCaptureStrategy(new CaptureStrategy(false, activity.getPackageName() + ".file.provider")); // 存放照片的公共目录

    return this;
  }

  public void showPickerDialog() {
    UIAlertController.Builder builder = new UIAlertController.Builder(activity);
    builder.addAction(new AlertText("取消"));
    builder.addActions(new AlertText[]{
      new AlertText("拍一张"),
      new AlertText("从相册选择"),
    });
    // Index 0 maps to 拍一张 and 1 to 从相册选择, following the addActions array; any other index does
    // nothing but is still tracked.
    builder.setOnItemClickListener((dialog, i) -> {
        if (i == 0) {
          takePhoto();
        } else if (i == 1) {
          openAlbum();
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, i);

      });
    builder.create().show();
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == choosePhotoRequest && resultCode == Activity.RESULT_OK) {
      List<Uri> uriList = Matisse.obtainResult(data);

      // maxSelectable(1) limits the choice to one image, so only the first Uri is used; an empty
      // or null list ends the flow silently.
      if (uriList != null && uriList.size() > 0) {
        // The crop output goes to a new file in the external cache named after the current time in
        // milliseconds, so each pick gets its own file.
        File sampleFile = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        Uri sampleUri = Uri.fromFile(sampleFile);

        UCrop uCrop = UCrop.of(uriList.get(0), sampleUri)
          .withAspectRatio(1, 1);

        // UCrop reports back to the activity with UCrop.REQUEST_CROP, which the next branch
        // handles.
        uCrop.start(activity);
      }

    } else if (requestCode == UCrop.REQUEST_CROP) {
      // A failed or null result skips the update, leaving the previous avatar and flags untouched.
      if (resultCode == Activity.RESULT_OK && data != null) {
        croppedUri = UCrop.getOutput(data);
        avatarView.setImageURI(croppedUri);

        // These activity fields carry the new avatar to EditUserInfoActivity and are set only
        // after a successful crop.
        activity.avatarUri = croppedUri;
        activity.submitting = true;
      }
    } else if (requestCode == capturePhotoRequest && resultCode == Activity.RESULT_OK) {

      File sampleFile = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
      Uri sampleUri = Uri.fromFile(sampleFile);

      // getCurrentPhotoUri refers to the photo from the last dispatchCaptureIntent on this
      // mediaStore, so init must not be called again between takePhoto and this result.
      UCrop
        .of(mediaStore.getCurrentPhotoUri(), sampleUri)
        .withAspectRatio(1, 1)
        .start(activity);

    }
  }
}
