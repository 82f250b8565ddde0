/*
 * Lets the user compose a post from text plus up to nine images, one edited video or one voice
 * recording, with an optional anonymous flag, and queue it for upload. The "p" extra can open the
 * recorder or media picker straight away; each of these first goes through a runtime permission
 * request, and onRequestPermissionsResult then launches the picker or RecordActivity. Results come
 * back in onActivityResult, which fills the photo, video or voice widget, toggles the media
 * chooser row and refreshes the submit button through updatePublishState. reenterIntent, filled in
 * onActivityReenter, lets the exit shared-element callback animate back to the thumbnail the image
 * detail page ended on.
 */
package com.zendemex.health.ui.circle;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;

import com.ixrorel.basic.anim.AnimUtil;
import com.ixrorel.basic.view.UIToast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.view.Button;
import com.zendemex.base.view.dialog.UIAlert;
import com.zendemex.health.R;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.bean.AppraisalImageBean;
import com.zendemex.health.bean.AppraisalVideoBean;
import com.zendemex.health.bean.UploadBean;
import com.zendemex.health.bean.VoiceBean;
import com.zendemex.health.video.activity.EditVideoActivity;
import com.zendemex.health.video.activity.MediaDetailsActivity;
import com.zendemex.health.video.media.SinglePlayer;
import com.zendemex.health.widget.PublishNewsDisplayVideoWidget;
import com.zendemex.health.widget.SelectPhotoWidget;
import com.zendemex.health.widget.VoicePlayerItemWidget;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import app.base.permission.PrimaryRomPermissionPage;
import app.base.permission.QuaternaryRomPermissionPage;
import app.base.permission.QuinaryRomPermissionPage;
import app.base.permission.RomChecker;
import app.base.permission.SecondaryRomPermissionPage;
import app.base.permission.TertiaryRomPermissionPage;
import com.zendemex.base.view.dialog.AlertText;
import app.upload.GroupNewsUploader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 发布动态
 */
public class PublishNewsActivity extends IActivity {

    private int pendingCount;


    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, and
     * REQUEST_CHOOSE_MEDIA is also the code the Matisse picker returns under.
     */
    public final static int REQUEST_CHOOSE_MEDIA = 1;
    public final static int REQUEST_EDIT_VIDEO = 2;
    public final static int REQUEST_IMAGE_DETAILS = 3;
    public final static int REQUEST_VIDEO_DETAILS = 4;
    public final static int REQUEST_RECORD_VOICE = 5;


    /**
     * Row of media choice buttons, visible while no photo, video or voice is attached and hidden
     * once any of them is shown.
     */
    private View mediaLayout;
    private SelectPhotoWidget photoWidget;
    private PublishNewsDisplayVideoWidget videoWidget;
    private VoicePlayerItemWidget voiceWidget;
    private EditText contentEdit;
    private Button submitButton;
    private SinglePlayer player;// 播放器
    private TextView dragDeleteView; // 提示文字
    /**
     * Data handed back by a returning detail page; read and reset to null by the exit
     * shared-element callback on each mapping.
     */
    private Intent reenterIntent;
    /**
     * Read from the "p" extra, -1 if absent; 1 opens the recorder, 2 opens the picker, and any
     * positive value makes a cancelled picker or recorder close an empty page.
     */
    private int entryMode; // 进入发布界面时由上一个界面选择的条目类型或发布条目类型
    /**
     * Added to the upload params only when non-empty.
     */
    private String groupId;
    private String childId;

    /**
     * Flipped by taps on layout_person and sent as "1" or "0" in the anonymous param.
     */
    private  boolean anonymous = false;
    private  LinearLayout anonymousLayout;
    private  ImageView anonymousIcon;


    /**
     * 申请存储及相机权限
     */
    private void requestStorageAndCameraPermissions() {
        // From Android M on, permissions are asked at runtime and the answer arrives in
        // onRequestPermissionsResult under code 123; on older versions they are granted at
        // install, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
            }, 123);
        } else {
            openMediaPicker();
        }
    }

    /**
     * 申请录音权限
     */
    private void requestAudioPermission() {
        // Voice needs Android M or later; onInitView also hides the voice button below M, and the
        // answer to this request arrives under code 456.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            UIToast.show(currentActivity, "系统版本过低，功能不可用");
            return;
        }

        String[] perms = new String[]{
                Manifest.permission.RECORD_AUDIO
        };
        ActivityCompat.requestPermissions(this, perms, 456);
    }


    @Override
    public int getContentView() {
        return R.layout.activity_publish_news;
    }

    @Override
    public boolean onInitData() {
        // The default -1 means no picker or recorder is opened on entry.
        entryMode = getIntent().getIntExtra("p", -1);
        groupId = getIntent().getStringExtra("groupId");
        childId = getIntent().getStringExtra("childId");
        return true;
    }

    @Override
    public void onFindView() {
        mediaLayout = findViewById(R.id.layout_select_media);
        photoWidget = findViewById(R.id.widget_select_photo);
        videoWidget = findViewById(R.id.widget_display_video);
        voiceWidget = findViewById(R.id.widget_voice_player);
        contentEdit = findViewById(R.id.edit_content);
        // The submit button id comes from the health_ui module's resources, not this module's R.
        submitButton = findViewById(com.zendemex.health.health_ui.R.id.btn_ok);
        dragDeleteView = findViewById(R.id.view_drag_delete);
        anonymousLayout = findViewById(R.id.layout_person);
        anonymousIcon = findViewById(R.id.icon_person_checked);
    }

    @Override
    public int getPageType() {
        return 0;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void onInitView() {
        // Entry modes 1 and 2 start the permission flow at once, so the user lands in the recorder
        // or picker.
        if (entryMode == 1) { // 录音
            requestAudioPermission();
        } else if (entryMode == 2) { // 媒体库
            requestStorageAndCameraPermissions();
        }

        // The player receives this activity's lifecycle events; voiceWidget.setPlayer in
        // onSetListener uses this same instance, so it must be created first.
        player = new SinglePlayer(currentActivity);
        getLifecycle().addObserver(player);

        voiceWidget.setEditable(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            findViewById(R.id.btn_publish_voice).setVisibility(View.GONE);
        }
        // The photo widget shows its drag-to-delete hint in dragDeleteView.
        photoWidget.setMsgTextView(dragDeleteView);

    }

    @Override
    public void onRequestData() {

    }


    /**
     * 处理相机、存储及录音权限的申请结果
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 123 pairs with requestStorageAndCameraPermissions; the branch is decided by the
        // first entry of grantResults, the READ_EXTERNAL_STORAGE answer, since it was listed first
        // in the request.
        if (requestCode == 123) { // 多媒体文件读取权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 申请成功，可以拍照
                openMediaPicker(); // 打开媒体选择器
            } else {

                Toast.makeText(this, "请允许相机和存储权限", Toast.LENGTH_SHORT).show();
                // 如果拒绝，打开对应系统的权限设置页
                if (RomChecker.isPrimaryRom()) {
                    PrimaryRomPermissionPage.open(this);
                } else if (RomChecker.isSecondaryRom()) {
                    SecondaryRomPermissionPage.open(this);
                } else if (RomChecker.isTertiaryRom()) {
                    TertiaryRomPermissionPage.open(this);
                } else if (RomChecker.isQuaternaryRom()) {
                    QuaternaryRomPermissionPage.open(this);
                } else if (RomChecker.isQuinaryRom()) {
                    QuinaryRomPermissionPage.open(this);
                } else {
                    RomChecker.openDefaultPermissionPage(this);
                }
            }
        } else if (requestCode == 456) { // 授权录音权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 申请成功
                // Opens RecordActivity sliding in from the bottom while this page stays still; the
                // recording comes back as REQUEST_RECORD_VOICE.
                ActivityOptions options = ActivityOptions.makeCustomAnimation(currentActivity,
                        R.anim.anim_bottom_in,
                        R.anim.anim_empty);
                Bundle bundle = options.toBundle();
                Intent intent = new Intent(currentActivity, RecordActivity.class);
                startActivityForResult(intent, REQUEST_RECORD_VOICE, bundle);
            } else {
                Toast.makeText(this, "请允许录音权限", Toast.LENGTH_SHORT).show();
                if (RomChecker.isPrimaryRom()) {
                    PrimaryRomPermissionPage.open(this);
                } else if (RomChecker.isSecondaryRom()) {
                    SecondaryRomPermissionPage.open(this);
                } else if (RomChecker.isTertiaryRom()) {
                    TertiaryRomPermissionPage.open(this);
                } else if (RomChecker.isQuaternaryRom()) {
                    QuaternaryRomPermissionPage.open(this);
                } else if (RomChecker.isQuinaryRom()) {
                    QuinaryRomPermissionPage.open(this);
                } else {
                    RomChecker.openDefaultPermissionPage(this);
                }
            }
        } else {
            // Codes other than 123 and 456 go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * 结束时使用退出动画
     */
    @Override
    public void finish() {
        super.finish();

        // Set after finish so that on close the page underneath stays still and this page slides
        // out downward.
        overridePendingTransition(R.anim.anim_empty, R.anim.anim_bottom_out);
    }

    /**
     * 处理点击事件
     *
     * @param view 被点击的view
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The analytics call after the switch runs for every click, whichever case matched.
        switch (view.getId()) {
            case R.id.icon_back: // 返回按钮
                // Back goes through confirmDiscard, which closes at once only when nothing has
                // been composed.
                confirmDiscard();
                break;
            case R.id.btn_publish_album:
                requestStorageAndCameraPermissions();
                break;
            case R.id.btn_publish_voice:
                requestAudioPermission();
                break;
            case com.zendemex.health.health_ui.R.id.btn_ok:
                publish();
                break;

            case R.id.widget_display_video: // 跳转到媒体详情界面
                // Opens the video detail page with the transition name "videos"; the result
                // arrives as REQUEST_VIDEO_DETAILS.
                ArrayList<AppraisalVideoBean> currentVideos = videoWidget.getVideos();
                Intent intent1 = new Intent(currentActivity, MediaDetailsActivity.class);
                intent1.putExtra("editable", true);
                intent1.putExtra("videos", currentVideos);
                startActivityForResult(intent1, REQUEST_VIDEO_DETAILS, ActivityOptionsCompat
                        .makeSceneTransitionAnimation(this, view, "videos").toBundle());
                break;
            case R.id.layout_person: // 判断是否是匿名发布
                // The icon is set for the state about to take effect, select_s when switching
                // anonymous on, before the flag flips below.
                if (!anonymous) {
                    anonymousIcon.setImageDrawable(getResources().getDrawable(R.drawable.select_s));
                } else {
                    anonymousIcon.setImageDrawable(getResources().getDrawable(R.drawable.select_n));
                }
                anonymous = !anonymous;
                break;
        }
        // Records the click with the Sensors analytics library.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void onSetListener() {

        // On return from the image detail page the user may have swiped to another image, so the
        // returned "position" picks which thumbnail the "images" transition lands on; for example
        // position 3 maps "images" to photoWidget.getChildView(3). Positions outside 0 to 8, the
        // nine-image limit, keep the default mapping, and the swap only happens when an "images"
        // element is already mapped, so the video transition is left alone.
        setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                if (reenterIntent != null) {
                    int p = reenterIntent.getIntExtra("position", -1);
                    if (p < 0 || p >= 9) {
                        return;
                    }

                    // 修改共享元素
                    View view = sharedElements.get("images");
                    if (view != null) {
                        sharedElements.put("images", photoWidget.getChildView(p));


                    }
                }
                // Cleared after each mapping so a later exit does not reuse a stale position.
                reenterIntent = null;
            }
        });

        // Each edit re-runs updatePublishState to fade the submit button in or out.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 改变发布状态
                updatePublishState();
            }
        });


        photoWidget.setOnEventListener(new SelectPhotoWidget.OnPhotoEventListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the full image list and the tapped index; the detail page reports edits
                // back as REQUEST_IMAGE_DETAILS.
                Intent intent1 = new Intent(currentActivity, MediaDetailsActivity.class);
                ArrayList<AppraisalImageBean> images = photoWidget.getImages();
                intent1.putExtra("editable", true);
                intent1.putExtra("images", images);
                intent1.putExtra("position", position);
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(PublishNewsActivity.this, view, "images");
                // 以共享元素转场打开详情
                startActivityForResult(intent1, REQUEST_IMAGE_DETAILS, optionsCompat.toBundle());
            }

            @Override
            public void onAddClick(View view, int position) { // 添加图片
                // The add tile reuses the permission path; openMediaPicker then limits the picker
                // to the free slots.
                requestStorageAndCameraPermissions();
            }

            @Override
            public void onAllRemoved() {
                // Once the last photo is removed, the media chooser row takes its place.
                mediaLayout.setVisibility(View.VISIBLE);
                photoWidget.setVisibility(View.GONE);
            }
        });


        voiceWidget.setPlayer(player);
        // Runs when the recording is removed: the chooser row returns and the submit button state
        // is refreshed.
        voiceWidget.setOnEventListener(() -> {
            mediaLayout.setVisibility(View.VISIBLE);
            voiceWidget.setVisibility(View.GONE);
            updatePublishState();
        });

        // Taps on the anonymous row go through onClick's layout_person case.
        anonymousLayout.setOnClickListener(this::onClick);
    }


    /**
     * 从详情界面返回时记录返回的数据，用于共享元素映射
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Stored so the exit shared-element callback can read the returned position when it maps
        // elements on return.
        reenterIntent = data;
    }

    /**
     * 选择媒体文件及各详情界面的回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果
     * @param data        data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHOOSE_MEDIA: // 视频或图片选择请求

                // A cancelled pick closes a page opened directly into the picker if nothing was
                // composed; the return also skips updatePublishState.
                if (resultCode != RESULT_OK || data == null) { // 取消操作
                    // 如果内容为空的话结束页面
                    if (entryMode > 0 && !hasContent()) {
                        finish();
                    }
                    return;
                }

                List<Uri> imageUris = Matisse.obtainResult(data); // 获取uri列表
                if (imageUris == null || imageUris.size() == 0) { // 如果没有任何内容
                    return;
                }

                // Only the first URI is checked for type; the picker allows at most one video, so
                // a video result goes to the editor and images are added below.
                String mimeType = getMimeType(imageUris.get(0));
                if (mimeType != null && mimeType.contains("video")) { // 视频跳转到编辑界面
                    Intent intent = new Intent(currentActivity, EditVideoActivity.class);
                    // The editor gets the file path as "srcvideo"; the trimmed clip comes back
                    // under REQUEST_EDIT_VIDEO, and the break still runs updatePublishState.
                    intent.putExtra("srcvideo", PhotoMetadataUtils.getPath(currentActivity.getContentResolver(), imageUris.get(0)));
                    startActivityForResult(intent, REQUEST_EDIT_VIDEO);
                    break;
                }

                // Paths are appended to the images already in the widget, not replacing them.
                List<String> fileSrcs = Matisse.obtainPathResult(data); // 获取本地文件路径列表
                photoWidget.addImagePaths(fileSrcs);

                photoWidget.setVisibility(View.VISIBLE);
                mediaLayout.setVisibility(View.GONE);

                break;
            case REQUEST_EDIT_VIDEO: // 视频编辑
                if (resultCode != RESULT_OK || data == null) {
                    break;
                }

                String video = data.getStringExtra("video");
                String image = data.getStringExtra("image");
                long start = data.getLongExtra("startTime", -1);
                long end = data.getLongExtra("endTime", -1);
                // Duration is end minus start: startTime 2000 and endTime 12000 give 10000, and
                // when both extras are absent the start is -1 and the duration 0.
                AppraisalVideoBean videoBean = new AppraisalVideoBean(image, video, start, end - start);
                videoBean.setWidth(data.getIntExtra("width", 0));
                videoBean.setHeight(data.getIntExtra("height", 0));

                // One video replaces any earlier one, and the photo list is emptied because a post
                // holds either photos or a video.
                videoWidget.setVideos(Collections.singletonList(videoBean));
                // 清理图片列表
                photoWidget.setImages(null);
                mediaLayout.setVisibility(View.GONE);
                break;
            case REQUEST_IMAGE_DETAILS: // 图片详情界面返回
                if (resultCode != RESULT_OK || data == null) {
                    break;
                }
                // A detail page that reports no change leaves the current list as it is.
                if (!data.getBooleanExtra("is_changed", false)) {
                    break;
                }
                ArrayList<AppraisalImageBean> extra = data.getParcelableArrayListExtra("images");

                // The edited list replaces the old one; when it comes back null or empty, the
                // chooser row is shown in place of the photo grid.
                photoWidget.setImages(extra);
                if (extra == null || extra.size() == 0) {
                    // 显示选中按钮
                    mediaLayout.setVisibility(View.VISIBLE);
                    photoWidget.setVisibility(View.GONE);
                }
                break;
            case REQUEST_VIDEO_DETAILS: // 媒体详情界面返回
                if (resultCode == RESULT_OK && data != null) {
                    // Any reported change is handled as removing the video: the widget is cleared
                    // and the chooser row returns.
                    if (data.getBooleanExtra("is_changed", false)) {
                        mediaLayout.setVisibility(View.VISIBLE);
                        videoWidget.setVisibility(View.GONE);
                        videoWidget.clearVideos();
                    }
                }
                break;
            case REQUEST_RECORD_VOICE: // 语音录制后返回
                // As with the picker, a cancelled or empty recording closes a page opened directly
                // into the recorder when nothing was composed.
                if (resultCode != RESULT_OK || data == null) { // 无语音信息
                    if (entryMode > 0 && !hasContent()) {
                        finish();
                    }
                    return;
                }
                mediaLayout.setVisibility(View.GONE);
                voiceWidget.setVisibility(View.VISIBLE);
                // The recording arrives as the "voice" parcelable extra.
                voiceWidget.setVoiceBean(data.getParcelableExtra("voice"));
                break;
        }
        // Every case that breaks, rather than returns, refreshes the submit button.
        updatePublishState();
    }


    /**
     * 通过URI获取mime类型
     *
     * @param uri uri
     * @return mime类型
     */
    private String getMimeType(Uri uri) {
        String mimeType;
        // Content URIs ask the ContentResolver for their type; other URIs are looked up by their
        // lower-cased file extension in MimeTypeMap, and either way the result can be null, which
        // the caller checks.
        if (Objects.equals(uri.getScheme(), ContentResolver.SCHEME_CONTENT)) {
            mimeType = currentActivity.getContentResolver().getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * 是否有内容
     *
     * @return 是否
     */
    private boolean hasContent() {
        // Any one of text, images, video or voice counts; confirmDiscard, the cancel paths and
        // updatePublishState all rely on this.
        return contentEdit.length() > 0 || photoWidget.getImages().size() > 0 || videoWidget.getVideos().size() > 0 || voiceWidget.getVoices().size() > 0;
    }

    /**
     * 放弃本次编辑
     */
    private void confirmDiscard() {
        // With nothing composed the page closes without asking.
        if (!hasContent()) {
            finish();
            return;
        }

        UIAlert.Builder alert = new UIAlert.Builder(currentActivity);
        alert.setTitle(new AlertText("是否放弃本次编辑？", true, 18, 0xFF334054));
        alert.setNegativeButton(new AlertText("取消"));
        // The "放弃" button dismisses the dialog and closes the page; the negative button only
        // closes the dialog.
        alert.setPositiveButton(new AlertText("放弃"), (dialog, which) -> {
            dialog.dismiss();
            finish();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        alert.build().show();
    }

    /**
     * 打开媒体选择器
     */
    private void openMediaPicker() {
        // 选取图片数量
        int maxSelect = 9 - photoWidget.getImages().size();
        // mime 类型
        Set<MimeType> mimeType;
        if (maxSelect == 9) { // 尚未选择任何图片
            // 可选择视频
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                mimeType = MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.MP4, MimeType.MPEG);
            else
                mimeType = MimeType.of(MimeType.JPEG, MimeType.PNG);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                mimeType = MimeType.of(MimeType.JPEG, MimeType.PNG);
            else
                mimeType = MimeType.of(MimeType.JPEG, MimeType.PNG);
        }

        // Images are capped at maxSelect and video at 1 per pick; camera capture writes through a
        // FileProvider whose authority is the package name plus ".file.provider", so the app must
        // declare a provider with that authority.
        Matisse.from(this)
                .choose(mimeType)
                .showSingleMediaType(true)//是否在选择界面就只展示单一的媒体资源
                .countable(true)//选择头部是否显示数字序号
                .maxSelectablePerMediaType(maxSelect, 1)//最大选择数量
                .captureStrategy(
                        new CaptureStrategy(false, currentActivity.getPackageName() + ".file.provider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//屏幕方向
                .thumbnailScale(0.85f)//缩略图质量
                .capture(true) // 允许拍照
                .theme(R.style.Matisse_White)
                .forResult(REQUEST_CHOOSE_MEDIA);
    }

    /**
     * 发布新的动态
     */
    private void publish() {
        List<AppraisalImageBean> selectImages = photoWidget.getImages();
        List<AppraisalVideoBean> selectVideos = videoWidget.getVideos();
        List<VoiceBean> selectVoices = voiceWidget.getVoices();
        // Only an entirely empty post is refused here; text alone, or media alone, is enough.
        if (contentEdit.length() == 0 && selectImages.size() == 0 && selectVideos.size() == 0 && selectVoices.size() == 0) {
            UIToast.show(currentActivity, "请填写内容");
            return;
        }

        // Text and flags go into the bean as string params, and the media lists are attached to
        // the same bean before it is queued.
        UploadBean contentBean = new UploadBean(3, ""); // 内容

        contentBean.addParams("content", contentEdit.getText().toString());
        contentBean.addParams("status", "1");
        contentBean.addParams("anonymous", !anonymous ? "0" : "1");



        // The group id is sent only when one came in with the intent.
        if(!TextUtils.isEmpty(groupId)){
            contentBean.addParams("groupId", groupId);
        }

        contentBean.setImages(selectImages);
        contentBean.setVideos(selectVideos);
        contentBean.setVoices(selectVoices);
        // The page closes right after enqueue returns, without waiting for any upload result.
        GroupNewsUploader.getInstance().enqueue(contentBean);
        finish();
    }

    /**
     * 更换发布状态
     */
    private void updatePublishState() {
        // The hint about a five-character minimum shows on every call while the text is shorter
        // than five, including after media results and when the text is empty.
        boolean b = hasContent();
        if (contentEdit.length() < 5){
            UIToast.show(this,"动态至少5个字哦~");
        }
        // With content the button fades from 0.3 to 1.0, and without content it fades back; the
        // alpha checks keep the fade from restarting when it is already in that state. The button
        // stays clickable either way, since publish does its own empty check.
        if (b) {
            if (submitButton.getAlpha() != 1.0f) {
                AnimUtil.alpha(submitButton, 300, 0.3f, 1.0f).start();
            }
        } else {
            if (submitButton.getAlpha() == 1.0f) {
                AnimUtil.alpha(submitButton, 300, 1.0f, 0.3f).start();
            }
        }
    }
}
