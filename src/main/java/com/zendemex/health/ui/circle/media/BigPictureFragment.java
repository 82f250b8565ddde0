/*
 * Shows a list of pictures full screen in a swipeable pager, with one indicator dot per picture
 * and a "current/total" counter. onCreate reads the pictures, start page and editable flag from
 * the arguments, and onInitView attaches the adapter and builds the dots in the same order as the
 * list. In editable mode the user can delete the current picture, which marks the screen changed
 * so that closing skips the shared-element transition and buildResultIntent returns the edited
 * list. Otherwise a button saves the current picture's source file to external storage. Event-bus
 * events with status 294 carry a URL, and while that URL matches the shown page a dialog offers to
 * go back.
 */
package com.zendemex.health.ui.circle.media;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixrorel.basic.anim.AnimUtil;
import com.ixrorel.basic.anim.AnimatorListener;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.OnProgressListener;
import com.ixrorel.basic.http.OssDownloadTask;
import com.ixrorel.basic.utils.ThreadOffice;
import com.ixrorel.basic.view.UIToast;
import com.facebook.imagepipeline.request.ImageRequest;
import app.health.util.HealthLog;
import com.zendemex.base.view.ImageButton;
import com.zendemex.base.view.dialog.AlertText;
import app.ui.dialog.DialogHelper;
import com.zendemex.base.view.dialog.UIAlert;
import app.util2.ActivityTaskManager;
import com.zendemex.health.R;
import com.zendemex.health.bean.AppraisalImageBean;
import com.zendemex.health.bean.event.ImEvent;
import com.zendemex.health.dialog.MyProgressDialog;
import com.zendemex.health.video.activity.MediaDetailsActivity;
import com.zendemex.health.widget.DragClosePictureFrameLayout;
import com.zendemex.health.widget.MultiTouchViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.relex.photodraweeview.PhotoDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class BigPictureFragment extends BigMediaFragment {

    /**
     * Argument keys read in onCreate; KEY_POSITION and KEY_IMAGES are reused as extras in
     * buildResultIntent, so the caller reads results under the same names.
     */
    public static final String KEY_POSITION = "position";
    public static final String KEY_IMAGES = "images";
    public static final String KEY_EDITABLE = "editable";
    // 可编辑
    public boolean editable;
    public View headerView;
    public ArrayList<AppraisalImageBean> images;
    public int position;
    /**
     * Set to true only by deleteCurrentImage; it decides between a plain finish and a transition
     * finish, and whether the result intent carries the edited list.
     */
    public boolean changed = false;
    public MultiTouchViewPager viewPager;
    public DragClosePictureFrameLayout dragLayout;
    public TextView titleView;
    public LinearLayout pointLayout;
    public ImageButton downButton;
    public PictureAdapter adapter;

    /**
     * URL from the latest status-294 ImEvent; every page change compares it with the new page's
     * source to show or hide the dialog.
     */
    public String imgUrl = "";
    /**
     * Kept so that a page change, or destruction of the fragment, can dismiss the dialog opened by
     * showDeleteDialog.
     */
    public Dialog deleteDialog;

    public MyProgressDialog progressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_big_picture;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before any view exists; a missing start position falls back to page 0
        // and a missing flag to read-only, while a missing list leaves images null.
        if (getArguments() != null) {
            this.images = getArguments().getParcelableArrayList(KEY_IMAGES);
            this.position = getArguments().getInt(KEY_POSITION, 0);
            this.editable = getArguments().getBoolean(KEY_EDITABLE, false);
        }
    }

    @Override
    public void onCreateOnce() {
        // Runs once, so later view recreations reuse the same adapter and do not register with the
        // event bus a second time.
        adapter = new PictureAdapter();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps the dialog from outliving the fragment that opened it.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the shared-element callback installed in onSetListener, so the activity stops
        // mapping the transition to this fragment's pager.
        if (getActivity() != null) {
            ActivityCompat.setEnterSharedElementCallback(getActivity(), null);
        }
        super.onDestroyView();
    }

    @Override
    public void onFindView(@NonNull View view) {
        dragLayout = view.findViewById(R.id.root);
        pointLayout = view.findViewById(R.id.layout_point);
        headerView = view.findViewById(R.id.navigation_header_container);
        titleView = view.findViewById(R.id.tv_title);
        viewPager = view.findViewById(R.id.view_pager);
        downButton = view.findViewById(R.id.ivb_down);
    }

    @Override
    public void onBindView(@NonNull View view) {

    }

    @Override
    public void onInitView(@NonNull View view) {
        // Editable mode shows the delete button and hides the download button; INVISIBLE keeps its
        // space in the header. Read-only mode hides the whole header.
        if (editable) {
            view.findViewById(R.id.ivb_delete).setVisibility(View.VISIBLE);
            downButton.setVisibility(View.INVISIBLE);
        } else {
            headerView.setVisibility(View.INVISIBLE);
        }

        viewPager.setAdapter(adapter);
        // Page 0 is already the pager's default, and passing false jumps straight to the start
        // page without a scroll animation.
        if (position > 0) {
            viewPager.setCurrentItem(position, false);
        }
        if (images != null) {
            // Dots are added in list order, so dot i always belongs to page i; with 3 pictures and
            // start position 1, only the second dot starts selected.
            for (int i = 0; i < images.size(); i++) {
                ImageView view1 = new ImageView(getContext());
                view1.setPadding(5, 0, 5, 0);
                view1.setImageResource(R.drawable.icon_page_indicator);
                if (position == i) {
                    view1.setSelected(true);
                }
                pointLayout.addView(view1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedEvent(ImEvent event) {
        // Only status 294 is handled, and its object is read as a URL string.
        if (event.status == 294) {
            imgUrl = (String) event.object;
            HealthLog.error("bigpic--", "imgUrl  " + imgUrl);
            HealthLog.error("bigpic--", "fileUrl  " + images.get(viewPager.getCurrentItem()).getSource());
            // The dialog appears only when the event's URL is the source of the page shown now;
            // any other page is checked again on the next page change.
            if (imgUrl.equals(images.get(viewPager.getCurrentItem()).getSource())) {
                showDeleteDialog();
            }
        }
    }

    @Override
    public void onRequestData(boolean isFistLoad) {
        // Shows a 1-based counter, for example "2/5" on the second of five pages.
        updateCounter();
        // The bounds check gates a prefetch of the small variant of every picture, not only the
        // current one. It runs on the ThreadOffice pool and skips pictures without a small URL,
        // local paths, and a detached fragment.
        if (images != null && position > -1 && position < images.size()) {
            disposables.add(
                    Observable.fromIterable(images)
                            .subscribeOn(Schedulers.from(ThreadOffice.getDefault()))
                            .subscribe(imageBean -> {
                                if (imageBean.getImage() == null || imageBean.getImage().getS() == null) {
                                    return;
                                }
                                String url = imageBean.getImage().getS();
                                // 非网络图片，不需要加载
                                if (!url.startsWith("http")) {
                                    return;
                                }

                                if (getContext() == null) {
                                    return;
                                }
                                ImageRequest request = ImageRequest.fromUri(url);
                                // Filling only the disk cache lets the low-res request set in
                                // instantiateItem load from disk without decoding pictures that
                                // may never be shown.
                                Fresco.getImagePipeline().prefetchToDiskCache(request, getActivity().getApplicationContext());
                            }, Throwable::printStackTrace));
        }
    }

    @Override
    public void onSetListener(@NonNull View view) {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Starts at the start position, so the first page change deselects the dot that
            // onInitView selected.
            public int currentPosition = position;

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                updateCounter();
                // The null checks cover an index with no dot, such as an index left behind after a
                // delete shifted the dots.
                View v = pointLayout.getChildAt(currentPosition);
                if (v != null)
                    v.setSelected(false);
                v = pointLayout.getChildAt(position);
                if (v != null)
                    v.setSelected(true);
                currentPosition = position;

                // Shows the dialog when the new page's source matches the event URL, and otherwise
                // closes a dialog left open from an earlier page.
                if (imgUrl.equals(images.get(position).getSource())) {
                    showDeleteDialog();
                } else {
                    if (deleteDialog != null && deleteDialog.isShowing()) {
                        deleteDialog.dismiss();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

        });

        // The header fades only in editable mode, because in read-only mode onInitView has already
        // hidden it.
        dragLayout.setOnEventListener(new DragClosePictureFrameLayout.DragClosePictureListener() {

            @Override
            public void onDragStart() {
                if (editable) {
                    fadeOutHeader();
                }
            }

            @Override
            public void onCancel() {
                if (editable) {
                    fadeInHeader();
                }
            }

            @Override
            public void onClose() {
                // After a delete, the pager's pages no longer match the caller's views, so the
                // activity finishes without the shared-element transition.
                if (changed) {
                    finishActivity();
                } else {
                    finishActivityWithTransition();
                }
            }
        });

        // Asks for confirmation first; deleteCurrentImage runs only from the positive button,
        // after the alert is dismissed.
        view.findViewById(R.id.ivb_delete).setOnClickListener(v -> {
            UIAlert.Builder builder = new UIAlert.Builder(getActivity());
            builder.setContent(new AlertText("确定要删除这张照片吗？", false, 18, Color.BLACK));
            builder.setNegativeButton(new AlertText("取消"));
            builder.setPositiveButton(new AlertText("删除", false, Color.RED), (dialog, which) -> {
                dialog.dismiss();
                deleteCurrentImage();
            });
            UIAlert alert = builder.build();
            alert.show();
        });

        if (getActivity() != null) {
            // 在 Activity 间共享元素
            ActivityCompat.setEnterSharedElementCallback(getActivity(), new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    // Whatever names the transition asks for, it is mapped to the whole pager
                    // under "images", so the return animation targets the pager on any page.
                    sharedElements.clear();
                    sharedElements.put("images", viewPager);
                }
            });
        }

        downButton.setOnClickListener(v -> {
            // 保存
            saveCurrentImage();
        });
    }


    /**
     * On API 23 and above, if either storage permission is missing, both are requested and the
     * method returns without saving anything.
     */
    private void saveCurrentImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, 0);
                return;
            }
        }

        // Only a picture with a non-empty source is downloaded, and the download starts from the
        // main thread through the Observable.
        AppraisalImageBean imageBean = images.get(viewPager.getCurrentItem());
        if (imageBean != null && !TextUtils.isEmpty(imageBean.getSource())) {
            disposables.add(
                    Observable.just(imageBean)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::downloadImage)
            );
        }
    }

    @Override
    public boolean isChanged() {
        return changed;
    }

    private void fadeInHeader() {
        // The header is made visible when the animation starts, so the fade from alpha 0 to 1 can
        // be seen.
        ObjectAnimator animator = AnimUtil.alpha(headerView, 300, new float[]{0, 1});
        animator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                headerView.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    private void fadeOutHeader() {
        // The header stays visible until the fade to alpha 0 ends, and only then is hidden.
        ObjectAnimator animator = AnimUtil.alpha(headerView, 300, new float[]{1, 0});
        animator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                headerView.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    /**
     * 删除当前图片
     */
    private void deleteCurrentImage() {
        if (images == null) {
            UIToast.show(getActivity(), "系统错误了");
            return;
        }
        // The picture and its dot are removed at the same index, which keeps dot i matched to page
        // i. With POSITION_NONE, notifyDataSetChanged rebuilds every page. Deleting index 2 of 3
        // leaves 2 pictures; the pager then shows index 1 and its dot is selected.
        int position = viewPager.getCurrentItem();
        if (position >= 0 && position < images.size()) {
            images.remove(position);
            pointLayout.removeViewAt(position);
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(viewPager.getCurrentItem());
            View point = pointLayout.getChildAt(viewPager.getCurrentItem());
            if (point != null) {
                point.setSelected(true);
            }
            // Marks the screen changed so that closing uses a plain finish and the result intent
            // carries the shortened list.
            changed = true;

            // 删除完了，退出
            if (images.size() == 0) {
                // No picture is left to show, so the activity finishes at once without a
                // transition.
                finishActivity();
                return;
            }

            // 延迟刷新
            disposables.add(
                    Observable.timer(500, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> updateCounter(), Throwable::printStackTrace)
            );
            return;
        }
        // Reached only when the pager's current index lies outside the list.
        UIToast.show(getActivity(), "系统故障");
    }

    private void updateCounter() {
        int position = viewPager.getCurrentItem();
        // The total falls back to 0 when there is no list, giving for example "1/0".
        titleView.setText(String.format(Locale.CHINA, "%d/%d", position + 1, images != null ? images.size() : 0));
    }

    private void showDeleteDialog() {
        // Opened on the activity that ActivityTaskManager reports as on top. Its right button
        // closes it and, when the fragment's activity is a MediaDetailsActivity, runs that
        // activity's back handling.
        deleteDialog = DialogHelper.show(ActivityTaskManager.Companion.getInstance().getTopActivity(),
                R.layout.dialog_notitle_layout,
                (view, dialog1) -> {
                    View deleteButton = view.findViewById(R.id.btn_right);
                    deleteButton.setOnClickListener(v -> {
                        dialog1.dismiss();
                        if (activity instanceof MediaDetailsActivity) {
                            //执行返回
                            ((MediaDetailsActivity) activity).onBackPressed();
                        }
                        // Clearing the field means onDestroy and page changes find no dialog left
                        // to dismiss.
                        deleteDialog = null;
                    });
                }, false, false);
        deleteDialog.show();
    }

    /**
     * 下载图片
     */
    private void downloadImage(AppraisalImageBean imageBean) {
        String url = imageBean.getSource();
        // The file name is the text after the last '/', so ".../a/photo.jpg" gives "photo.jpg",
        // saved in a folder under the external storage root.
        int index = url.lastIndexOf('/');
        String imageName = url.substring(index + 1);
        File dir = new File(Environment.getExternalStorageDirectory(), "小约定");
        File file = new File(dir, imageName);

        OssDownloadTask downloadTask = new OssDownloadTask(url, file);

        // The download runs on the io scheduler, and the listener moves each progress callback to
        // the main thread before it touches the dialog.
        disposables.add(HttpTool.just(Schedulers.io(), downloadTask, new OnProgressListener() {

            @Override
            public void onStart(long totalSize) {
                // The total is stored before any progress arrives, because each percentage is
                // computed against it; the progress dialog itself is created on the main thread.
                this.totalSize = totalSize;
                disposables.add(Observable.just(totalSize)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            progressDialog = new MyProgressDialog(getActivity());
                            progressDialog.show();
                        }));
            }

            public long totalSize;

            public long downloadedSize;

            @Override
            public void onProgressChanged(long progress) {
                disposables.add(Observable.just(progress).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    if (progressDialog != null) {
                        // Each callback value is added to a running sum; 250000 downloaded of
                        // 1000000 gives 250000 / 1000000 × 100 = 25 percent.
                        downloadedSize += aLong;
                        float sub = downloadedSize / (float) this.totalSize * 100f;
                        progressDialog.setProgress((int) sub);
                    }
                }));
            }

        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileResponseBeanResult -> {
                    // A result of 1 counts as success; the scanner broadcast for the saved file
                    // lets the gallery list it.
                    if (fileResponseBeanResult.data().getResult() == 1) {
                        UIToast.show(getContext(), "保存到相册");
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
                    } else {
                        UIToast.show(getContext(), "下载失败");
                    }

                    // The progress dialog is closed on both the success and the failure path.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                }, throwable -> {
                    throwable.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    UIToast.show(getContext(), "下载失败");
                }));
    }

    @Override
    public Intent buildResultIntent() {
        // The current page is always returned; the change flag and the edited list are added only
        // after a delete.
        Intent intent = new Intent();
        intent.putExtra(KEY_POSITION, viewPager.getCurrentItem());
        if (changed) {
            intent.putExtra("is_changed", true);
            intent.putExtra(KEY_IMAGES, images);
        }
        return intent;
    }

    /**
     * 生成本页面的实例方法
     *
     * @param editable 可编辑
     * @param images   数据源
     * @param position 开始位置
     * @return fragment
     */
    public static BigPictureFragment newInstance(boolean editable, ArrayList<AppraisalImageBean> images, int position) {
        // Packs the three values under the keys that onCreate reads back.
        BigPictureFragment fragment = new BigPictureFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(KEY_EDITABLE, editable);
        arguments.putParcelableArrayList(KEY_IMAGES, images);
        arguments.putInt(KEY_POSITION, position);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * 图片适配器
     */
    public class PictureAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged, which a delete needs because later indices shift down by one.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PhotoDraweeView photoDraweeView = new PhotoDraweeView(container.getContext());

            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();

            // Uses the big variant when image details exist and the source otherwise; a value
            // starting with "http" is loaded as a network URI, and anything else as a local file
            // path.
            AppraisalImageBean imageBean = images.get(position);
            if (imageBean.getImage() != null) {
                String url = imageBean.getImage().getB();

                // 网络图片
                if (url.startsWith("http")) {
                    builder.setUri(Uri.parse(url));
                } else {
                    builder.setUri(Uri.fromFile(new File(url)));
                }
            } else {
                if (imageBean.getSource().startsWith("http")) {
                    builder.setUri(Uri.parse(imageBean.getSource()));
                } else {
                    builder.setUri(Uri.fromFile(new File(imageBean.getSource())));
                }
            }

            builder.setOldController(photoDraweeView.getController());
            builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);

                    if (imageInfo == null) {
                        return;
                    }

                    // Passes the decoded width and height to the zoom view so that its scaling
                    // fits the real image size.
                    photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            });
            if (imageBean.getImage() != null) {
                // The small variant, the one prefetched in onRequestData, is shown until the big
                // variant loads.
                builder.setLowResImageRequest(ImageRequest.fromUri(imageBean.getImage().getS()));
            }

            photoDraweeView.setController(builder.build());

            // A zero fade duration makes the image appear at once instead of cross-fading over the
            // low-res version.
            photoDraweeView.getHierarchy().setFadeDuration(0);
            photoDraweeView.setOnViewTapListener((view, x, y) -> {
                // 单击退出界面
                if (!editable) {
                    finishActivityWithTransition();
                    return;
                }

                if (headerView.getVisibility() == View.VISIBLE) {
                    fadeOutHeader();
                } else {
                    fadeInHeader();
                }
            });

            try {
                // viewpager 需要捕获下异常
                container.addView(photoDraweeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return photoDraweeView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its view, so identity comparison matches them.
            return view == object;
        }
    }
}
