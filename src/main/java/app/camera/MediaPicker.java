package app.camera;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.R;
import com.zendemex.base.view.dialog.UIAlertController;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.utils.MediaStoreCompat;

import com.zendemex.base.view.dialog.AlertText;

/**
 * Lets the user take a photo or pick one from the album for the attached activity: the album
 * answers in onActivityResult with request code 23, the camera with 24 (the photo at
 * mediaStoreCompat's currentPhotoUri).
 */
public class MediaPicker {

    public static final int choosePhotoRequest = 23;
    public static final int capturePhotoRequest = 24;

    public Activity activity;
    public MediaStoreCompat mediaStoreCompat;

    public MediaPicker attachActivity(Activity activity) {
        this.activity = activity;
        mediaStoreCompat = new MediaStoreCompat(activity);
        mediaStoreCompat.setCaptureStrategy(new CaptureStrategy(false, activity.getPackageName() + ".file.provider"));
        return this;
    }

    public void showPickerDialog() {
        UIAlertController.Builder builder = new UIAlertController.Builder(activity);
        builder.addAction(new AlertText("取消"));
        builder.addActions(new AlertText[]{
                new AlertText("拍一张"),
                new AlertText("从相册选择"),
        });
        builder.setOnItemClickListener((dialog, i) -> {
            if (i == 0) {
                mediaStoreCompat.dispatchCaptureIntent(activity, capturePhotoRequest);
            } else if (i == 1) {
                Matisse.from(activity)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                        .showSingleMediaType(true)
                        .countable(false)
                        .maxSelectable(1)
                        .capture(false)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .theme(R.style.Matisse_White)
                        .forResult(choosePhotoRequest);
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, i);
        });
        builder.create().show();
    }
}
