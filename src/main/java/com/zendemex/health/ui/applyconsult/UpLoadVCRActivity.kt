/*
 * Lets the user pick an introduction video and a cover image, upload each file, and then submit
 * both resulting links. A tap on either area sets mTempType, showPhotoDialog checks permissions
 * and shows a bottom dialog, and selectPic opens the Matisse picker under a request code.
 * onActivityResult then hands the chosen path to upLoadFile, whose callback stores the returned
 * link in mImageUrl or mVideoUrl and redraws the matching half through setViewShowFor. mTempType
 * is shared state: it decides which half setViewShow redraws, which picker opens and which field
 * receives a link. Commit sends both links through ApplyViewModel, and its observer posts an event
 * and closes the screen.
 */
package com.zendemex.health.ui.applyconsult

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalUploadTask
import com.ixrorel.basic.http.internal.ResultSubscribe
import com.ixrorel.basic.http.oss.OssBean
import com.ixrorel.basic.view.UIToast
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.ui.me.BigPicActivity
import com.zendemex.health.video.activity.VideoPlayActivity
import com.zendemex.ws.bean.BottomBean
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.utils.MediaStoreCompat

import app.util2.FileUtil2
import app.health.util.HealthLog

import dialog.helper.DialogHelper

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

import kotlinx.android.synthetic.main.activity_upload_vcr.*

import java.io.File
import java.util.LinkedHashMap

import org.greenrobot.eventbus.EventBus

class UpLoadVCRActivity : IActivity() {
    companion object {
        /**
         * TYPE_VIDEO and TYPE_IMAGE are only ever compared with mTempType or a captured copy of
         * it, so just their distinctness matters.
         */
        const val TYPE_VIDEO = "视频"
        const val TYPE_IMAGE = "图片"
        /**
         * REQUEST_PERMISSIONS is matched in onRequestPermissionsResult, and the two pick codes
         * tell onActivityResult whether a cover or a video came back.
         */
        const val REQUEST_PERMISSIONS = 5
        const val REQUEST_PICK_COVER = 19
        const val REQUEST_PICK_VIDEO = 20

        /**
         * Extras are added only for non-null arguments, so initView reads null for a missing one,
         * and the two nulls together select initial status 0 instead of 4.
         */
        fun start(activity: Activity, vcrUri: String? = null, coverUri: String? = null) {
            val intent = Intent(activity, UpLoadVCRActivity::class.java)
            vcrUri?.run {
                intent.putExtra("videoUrl", vcrUri)
            }
            coverUri?.run {
                intent.putExtra("imageUrl", coverUri)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Set only from the video picker result and checked for null before that video is uploaded.
     */
    private var mResourceVcrUri: Uri? = null //介绍短片
    /**
     * Filled from the launch extra or from a successful upload's linkUrl; while non-null, a tap on
     * the cover area previews it instead of picking.
     */
    private var mImageUrl: String? = null //封面连接
    /**
     * Same role as mImageUrl for the video; commit refuses to send while either field is null or
     * blank.
     */
    private var mVideoUrl: String? = null //视频连接
    private lateinit var mediaStoreCompat: MediaStoreCompat
    /**
     * Starts as image, but initView switches it to video after drawing the cover half.
     */
    private var mTempType: String = TYPE_IMAGE //媒体类型  图片 或 视频


    override fun initLayout(): Int = R.layout.activity_upload_vcr
    /**
     * Assigned in initView; lateinit throws if initViewModelAction's observer setup reads it
     * before that assignment.
     */
    private lateinit var mViewModel: ApplyViewModel


    override fun initViewModelAction() {
        super.initViewModelAction()
        // Only a true result posts the event and finishes; a false result leaves the page open
        // with no message.
        mViewModel.commitIntroductionResult().observe(this, Observer {
            if (it) {
                //上传成功
                EventBus.getDefault().post(EventBusBean(10026))
                finish()
            }
        })
    }

    override fun onRequestData() {
    }

    /**
     * Statuses 0 to 3 redraw only the half selected by mTempType, status 4 redraws both halves,
     * and any other value changes nothing.
     */
    private fun setViewShow(loadStatus: Int) {
        when (loadStatus) {
            /**
             * 初始状态或上传失败
             */
            0, 3 -> {
                if (mTempType == TYPE_IMAGE) {
                    iv_default_cover.visibility = View.VISIBLE
                    tv_default_txt.visibility = View.VISIBLE
                    iv_after_cover.visibility = View.GONE
                    iv_loading_cover.visibility = View.GONE
                    tv_cover_re_upload.visibility = View.GONE
                } else {
                    // The video icon's image is not reset here, so after a failed upload it keeps
                    // the image set while uploading.
                    iv_vrc_default.visibility = View.VISIBLE
                    tv_vrc_default.visibility = View.VISIBLE
                    iv_loading_vcr.visibility = View.GONE
                    tv_vrc_re_upload.visibility = View.GONE
                }
            }
            /**
             * 已选文件，上传中
             */
            1 -> {
                //上传封面
                if (mTempType == TYPE_IMAGE) {
                    iv_default_cover.visibility = View.GONE
                    tv_default_txt.visibility = View.GONE
                    iv_after_cover.visibility = View.VISIBLE
                    iv_loading_cover.visibility = View.VISIBLE
                    tv_cover_re_upload.visibility = View.GONE
                } else {
                    iv_vrc_default.visibility = View.VISIBLE
                    tv_vrc_default.visibility = View.GONE
                    iv_vrc_default.setImageResource(R.drawable.icon_vcr_after_video)
                    iv_loading_vcr.visibility = View.VISIBLE
                    tv_vrc_re_upload.visibility = View.GONE
                }
            }
            /**
             *  视频或封面上传成功
             */
            2 -> {
                if (mTempType == TYPE_IMAGE)  {
                    iv_after_cover.setImageURI(mImageUrl)
                    iv_default_cover.visibility = View.GONE
                    tv_default_txt.visibility = View.GONE
                    iv_after_cover.visibility = View.VISIBLE
                    iv_loading_cover.visibility = View.GONE
                    tv_cover_re_upload.visibility = View.VISIBLE
                }
                else {
                    iv_vrc_default.setImageResource(R.drawable.icon_vcr_after_video)
                    iv_vrc_default.visibility = View.VISIBLE
                    tv_vrc_default.visibility = View.VISIBLE
                    tv_vrc_default.text = "已上传"
                    tv_vrc_re_upload.visibility = View.VISIBLE
                    iv_loading_vcr.visibility = View.GONE
                }
            }
            /**
             *  已有视频或封面，进入重新上传页面。
             */
            4 -> {
                iv_after_cover.setImageURI(mImageUrl)
                iv_default_cover.visibility = View.GONE
                tv_default_txt.visibility = View.GONE
                iv_after_cover.visibility = View.VISIBLE
                iv_loading_cover.visibility = View.GONE
                tv_cover_re_upload.visibility = View.VISIBLE

                // The video label changes only when a video link exists; the cover half is drawn
                // as uploaded either way.
                if (!mVideoUrl.isNullOrEmpty()) {
                    iv_vrc_default.setImageResource(R.drawable.icon_vcr_after_video)
                    tv_vrc_default.text = "已上传"
                }

                iv_vrc_default.visibility = View.VISIBLE
                tv_vrc_default.visibility = View.VISIBLE
                iv_loading_vcr.visibility = View.GONE

                tv_vrc_re_upload.visibility = View.VISIBLE
            }
        }
    }

    override fun initView() {
        mViewModel = ViewModelProvider(this).get(ApplyViewModel::class.java)

        intent?.getStringExtra("videoUrl")?.run {
            mVideoUrl = intent?.getStringExtra("videoUrl")
        }
        intent?.getStringExtra("imageUrl")?.run {
            mImageUrl = intent?.getStringExtra("imageUrl")
        }
        // The first call uses the default image type for the cover half, then the type flips to
        // video so the second call reaches the video half; status 4 ignores the type and simply
        // repeats.
        setViewShow(if (mVideoUrl == null && mImageUrl == null) 0 else 4)
        mTempType = TYPE_VIDEO
        setViewShow(if (mVideoUrl == null && mImageUrl == null) 0 else 4)
        // An existing link is played unless it is empty or the literal text "null", in which case
        // the tap does nothing; only a null link opens the picker.
        rl_vcr.setOnClickListener {
            mTempType = TYPE_VIDEO
            if (mVideoUrl != null) {
                mVideoUrl?.let {
                    if (it.isNotEmpty() && it != "null") {
                        VideoPlayActivity.start(this, it, 0, 1)
                    }
                }
            } else {
                showPhotoDialog()
            }
        }
        // Re-upload always opens the picker, whether or not a link already exists.
        tv_vrc_re_upload.setOnClickListener {
            mTempType = TYPE_VIDEO
            showPhotoDialog()
        }
        // Mirrors the video area: a usable link opens a full-size preview, and a null link opens
        // the picker.
        rl_cover.setOnClickListener {
            mTempType = TYPE_IMAGE
            if (mImageUrl != null) {
                mImageUrl?.let {
                    if (it.isNotEmpty() && it != "null") {
                        BigPicActivity.LAUNCHER.start2(mActivity, it, false)
                    }
                }
            } else {
                showPhotoDialog()
            }
        }
        tv_cover_re_upload.setOnClickListener {
            mTempType = TYPE_IMAGE
            showPhotoDialog()
        }

        ll_commit.setOnClickListener {
            // The video is checked first, so with both links missing only the video message
            // appears.
            if (mVideoUrl.isNullOrBlank()) {
                UIToast.show(this, "请上传介绍短片")
                return@setOnClickListener
            }
            if (mImageUrl.isNullOrBlank()) {
                UIToast.show(this, "请上传介绍短片封面")
                return@setOnClickListener
            }
            run {
                val hashMap = LinkedHashMap<String, String>()
                // These non-null assertions hold because the blank checks above returned early.
                hashMap["introductionVideo"] = mVideoUrl!!
                hashMap["introductionImage"] = mImageUrl!!
                mViewModel.commitIntroduction(hashMap)
            }


        }

    }


    /**
     * The two picker setups differ only in allowed MIME types and request code; both allow one
     * item with camera capture off.
     */
    private fun selectPic() {
        if (mTempType == TYPE_IMAGE)
            Matisse.from(mActivity)
                .choose(
                    MimeType.of(
                        MimeType.JPEG,
                        MimeType.PNG
                    )
                )
                .showSingleMediaType(true)
                .countable(false)
                .maxSelectable(1)
                .capture(false)
                .captureStrategy(CaptureStrategy(false, "$packageName.file.provider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_White)
                .forResult(REQUEST_PICK_COVER)
        else Matisse.from(mActivity)
            .choose(
                MimeType.of(
                    MimeType.MPEG,
                    MimeType.MP4
                )
            )
            .showSingleMediaType(true)
            .countable(false)
            .maxSelectable(1)
            .capture(false)
            .captureStrategy(CaptureStrategy(false, "$packageName.file.provider"))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f)
            .theme(R.style.Matisse_White)
            .forResult(REQUEST_PICK_VIDEO)
    }

    private fun showPhotoDialog() {
        // A new MediaStoreCompat is built on every call, before the permission check.
        mediaStoreCompat = MediaStoreCompat(mActivity)
        mediaStoreCompat.setCaptureStrategy(
            CaptureStrategy(
                false,
                "$packageName.file.provider"
            )
        )
        // On Android M and above, one missing permission is enough to request both and return; the
        // dialog then opens from onRequestPermissionsResult once both are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        ) {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE),
                REQUEST_PERMISSIONS
            )
            return
        }
        val bottomLists =
            listOf(
                BottomBean(
                    "从手机相册中选择",
                    1
                )
            )


        // The click handler ignores which entry was chosen and always opens the picker for the
        // current mTempType.
        DialogHelper.showBottomSelectDialog(
            this,
            "video",
            bottomLists
        ) { _, _ ->
            selectPic()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks match neither branch, so nothing on screen changes.
        if (requestCode == REQUEST_PICK_COVER && resultCode == RESULT_OK) {
            val path = Matisse.obtainPathResult(data)
            if (path.isNullOrEmpty()) {
                UIToast.show(this, "请重新选择封面")
            } else {
                upLoadFile(path[0])

            }
        } else if (requestCode == REQUEST_PICK_VIDEO && resultCode == RESULT_OK) {
            val path = Matisse.obtainPathResult(data)
            val uri = Matisse.obtainResult(data)
            if (!path.isNullOrEmpty()) {
                // The size is read in the unit chosen by argument 3 and rejected at 150 or above,
                // so 149.9 goes on to upload while 150.0 shows the toast.
                val videoSize: Double = FileUtil2.getSizeInUnit(path[0], 3)
                if (videoSize >= 150) {
                    UIToast.show(this, "介绍短片不能超过150M")
                    return
                }
                // This assumes the URI list is at least as long as the non-empty path list; an
                // empty path list ends the branch silently.
                mResourceVcrUri = uri[0]
                if (mResourceVcrUri == null) {
                    UIToast.show(this, "请重新上传介绍短片")
                } else {
                    upLoadFile(path[0])

                }
            }
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSIONS) {
            // Any result count other than two, such as an empty array from a cancelled request, is
            // treated as a refusal.
            if (grantResults.size != 2) {
                UIToast.show(this, "请授权")
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Builds the same one-entry dialog that showPhotoDialog shows when permissions are
                // already held.
                val bottomLists = listOf(
                    BottomBean(
                        "从手机相册中选择",
                        1
                    )
                )

                DialogHelper.showBottomSelectDialog(
                    this,
                    "video",
                    bottomLists
                ) { _, _ ->
                    selectPic()
                }
            } else {
                UIToast.show(this, "请授权")
            }
        }
    }

    /**
     * 上传 图片 视频到 oss
     */
    private fun upLoadFile(path: String?) {
        // An empty path returns before any status change, so the view keeps its current layout.
        if (path.isNullOrEmpty())
            return
        setViewShow(1)
        // mTempType can change while the upload runs if the user taps the other area, so the
        // callbacks read this copy.
        val type = mTempType
        // Only the task code and the file differ between image and video uploads.
        val task: InternalUploadTask = if (mTempType == TYPE_IMAGE)
            InternalUploadTask("40001", File(path))
        else
            InternalUploadTask("50002", File(path))
        // The subscription is kept in disposables, and observeOn moves the callbacks to the main
        // thread, where they redraw views.
        disposables.add(
            HttpTool.just(null, task, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResultSubscribe(
                    object : Response<OssBean> {
                        override fun onSuccess(`object`: OssBean?) {
                            HealthLog.e("upLoadImage--", "img linkUrl ${`object`?.linkUrl}")

                            // Uses the media type as it was when the upload started.
                            if (type == TYPE_IMAGE)
                                // A null linkUrl writes null into the field, so the area offers
                                // the picker again and commit is refused.
                                mImageUrl = `object`?.linkUrl
                            else mVideoUrl = `object`?.linkUrl
                            setViewShowFor(type, 2)
                        }

                        override fun onFailure(code: Int, msg: String) {
                            // Failure leaves the stored link untouched, so an earlier link
                            // survives a failed re-upload while the half shows its initial layout.
                            setViewShowFor(type, 3)
                            HealthLog.e("upLoadImage--", "img linkUrl error $msg")
                        }

                    }

                ), Consumer<Throwable> {
                    // Stream errors are printed and then shown as a failed upload of the captured
                    // type.
                    ThrowableConsumer.accept(it)
                    setViewShowFor(type, 3)
                })
        )
    }

    /**
     * The type is swapped in only for one redraw and then restored; with the current type video
     * and a cover upload finishing, mTempType becomes image, the cover half is redrawn, and video
     * returns.
     */
    private fun setViewShowFor(type: String, loadStatus: Int) {
        val current = mTempType
        mTempType = type
        setViewShow(loadStatus)
        mTempType = current
    }

    /**
     * Only prints the stack trace; the caller handles any view update itself.
     */
    object ThrowableConsumer : Consumer<Throwable> {
        override fun accept(obj: Throwable) {
            obj.printStackTrace()
        }
    }
}
