/*
 * Lets the user upload photos of the front and back of an ID card, then submit both links. Each
 * card click sets mTempType and opens a camera-or-gallery dialog, after a camera and storage
 * permission check. The chosen local path comes back through onActivityResult and goes into
 * upLoadFile. upLoadFile sends the file, stores the returned link in mHeaderUrl or mBackUrl, and
 * calls setViewShow, which switches each side between its default, loading, uploaded and failed
 * layouts. Commit sends both links through ApplyViewModel; a true result posts an EventBus event
 * and closes the screen.
 */
package com.zendemex.health.ui.applyconsult

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalUploadTask
import com.ixrorel.basic.http.internal.ResultSubscribe
import com.ixrorel.basic.http.oss.OssBean
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.ui.applyconsult.camera.TakePhotoIdCardActivity
import com.zendemex.health.ui.me.BigPicActivity
import com.zendemex.ws.bean.BottomBean
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.utils.MediaStoreCompat
import app.health.util.HealthLog
import dialog.helper.DialogHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * 上传身份证
 */
class UpLoadIdCardActivity : IActivity() {

    /**
     * Assigned in initView and used by the commit click and by the observer set up in
     * initViewModelAction.
     */
    private lateinit var mViewModel: ApplyViewModel

    /**
     * Remote link of the front image, taken from the headUrl extra or from an upload. While it is
     * null, tapping the front card opens the photo dialog instead of the preview. The commit click
     * requires it to be non-blank.
     */
    private var mHeaderUrl: String? = null
    /**
     * Plays the same role as mHeaderUrl for the back side, filled from the backUrl extra or from a
     * back upload.
     */
    private var mBackUrl: String? = null

    /**
     * Names the side that the next picked or captured image belongs to. It is set by each card
     * click before the dialog opens. An upload keeps the value it had when it started, so the
     * callback updates that side even if it changes meanwhile.
     */
    private var mTempType: String = FRONT_CARD_LABEL
    private lateinit var mediaStoreCompat: MediaStoreCompat

    /**
     * REQUEST_CAMERA_PERMISSION is matched in onRequestPermissionsResult and REQUEST_MATISSE_PICK
     * in onActivityResult. The two labels also serve as side keys: code compares mTempType against
     * FRONT_CARD_LABEL, and treats any other value as the back side.
     */
    companion object {
        const val FRONT_CARD_LABEL = "身份证正面(头像)"
        const val BACK_CARD_LABEL = "身份证背面"

        // 照相权限
        const val REQUEST_CAMERA_PERMISSION = 5
        // 获取图像，start for result keys
        const val REQUEST_MATISSE_PICK = 35

        /**
         * Puts each URL into the intent only when it is non-null, so initView finds no extra for
         * an absent side and leaves that field null.
         */
        fun start(activity: Activity, headUrl: String? = null, backUrl: String? = null) {
            val intent = Intent(activity, UpLoadIdCardActivity::class.java)
            headUrl?.apply {
                intent.putExtra("headUrl", this)
            }
            backUrl?.apply {
                intent.putExtra("backUrl", this)
            }
            activity.startActivity(intent)
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_upload_idcard
    }

    override fun initView() {
        mViewModel = ViewModelProvider(this)[ApplyViewModel::class.java]

        if (intent.getStringExtra("headUrl") != null) {
            mHeaderUrl = intent.getStringExtra("headUrl")
        }
        if (intent.getStringExtra("backUrl") != null) {
            mBackUrl = intent.getStringExtra("backUrl")
        }
        // With no URLs, status 0 first resets the front, since mTempType starts as
        // FRONT_CARD_LABEL, and then resets the back. Otherwise status 4 renders both sides from
        // the fields without reading mTempType, so the second call repeats the first. Either way
        // mTempType ends as BACK_CARD_LABEL, and each click sets it again before any dialog opens.
        if (mHeaderUrl == null && mBackUrl == null) {
            setViewShow(0)
            mTempType = BACK_CARD_LABEL
            setViewShow(0)
        } else {
            setViewShow(4)
            mTempType = BACK_CARD_LABEL
            setViewShow(4)
        }
        // Once a front link exists, tapping the card previews it rather than uploading again; only
        // tv_re_upload1 replaces it. A link that is empty or the text "null" makes the tap do
        // nothing.
        findViewById<View>(R.id.rl_card1).setOnClickListener {//身份证正面
            mTempType = FRONT_CARD_LABEL
            if (mHeaderUrl != null) {
                if (!mHeaderUrl.isNullOrEmpty() && mHeaderUrl != "null") {
                    BigPicActivity.LAUNCHER.start2(mActivity, mHeaderUrl!!, false)
                }
            } else {
                showPhotoDialog()
            }
        }
        findViewById<View>(R.id.tv_re_upload1).setOnClickListener {
            mTempType = FRONT_CARD_LABEL
            showPhotoDialog()
        }
        // Mirrors the front card for the back side, using mBackUrl, with tv_re_upload2 as the way
        // to replace it.
        findViewById<View>(R.id.rl_card2).setOnClickListener {//身份证反面
            mTempType = BACK_CARD_LABEL
            if (mBackUrl != null) {
                if (!mBackUrl.isNullOrEmpty() && mBackUrl != "null") {
                    BigPicActivity.LAUNCHER.start2(mActivity, mBackUrl!!, false)
                }
            } else {
                showPhotoDialog()
            }
        }
        findViewById<View>(R.id.tv_re_upload2).setOnClickListener {
            mTempType = BACK_CARD_LABEL
            showPhotoDialog()
        }
        // Checks the front before the back, so with both missing only the front toast shows. The
        // map carries exactly two entries, the front link and the back link, to commitIdCard.
        findViewById<View>(R.id.btn_commit).setOnClickListener {
            if (mHeaderUrl.isNullOrBlank()) {
                UIToast.show(this, "请上传身份证正面")
                return@setOnClickListener
            }
            if (mBackUrl.isNullOrBlank()) {
                UIToast.show(this, "请上传身份证反面")
                return@setOnClickListener
            }
            val map = mutableMapOf<String, String>()
            map["identityCardPortrait"] = mHeaderUrl!!
            map["identityCardNationalEmblem"] = mBackUrl!!
            mViewModel.commitIdCard(map)
        }
    }

    override fun onRequestData() {

    }

    /**
     * Each call rebuilds mediaStoreCompat with the same file-provider authority that selectPic
     * uses. On API 23 and up, if either the camera or the storage permission is missing, both are
     * requested and the method returns without a dialog. onRequestPermissionsResult then shows the
     * same dialog once both are granted.
     */
    private fun showPhotoDialog() {
        mediaStoreCompat = MediaStoreCompat(mActivity)
        mediaStoreCompat.setCaptureStrategy(CaptureStrategy(false, getPackageName() + ".file.provider"))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), REQUEST_CAMERA_PERMISSION
                )
                return
            }
        }
        val list = listOf(BottomBean("拍摄身份证", 0), BottomBean("从手机相册中选择", 1))
        // Position 0 opens the ID-card camera with the current side label; any other position
        // opens the gallery picker.
        DialogHelper.showBottomSelectDialog(this, "身份证", list) { position, _ ->
            if (position == 0) {
                TakePhotoIdCardActivity.start(this, mTempType)
            } else { //打开相册
                selectPic()
            }
        }
    }

    /**
     * 从本地相册选择
     * */
    private fun selectPic() {
        // Configures a picker that allows one JPEG or PNG image and has its own capture button
        // turned off. The result arrives in onActivityResult under REQUEST_MATISSE_PICK.
        Matisse.from(mActivity)
            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
            .showSingleMediaType(true)
            .countable(false)
            .maxSelectable(1)
            .capture(false)
            .captureStrategy(CaptureStrategy(false, packageName + ".file.provider")) // 拍照的图片路径
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f)
            .theme(R.style.Matisse_White)
            .forResult(REQUEST_MATISSE_PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the first selected path is uploaded; a null or empty result shows a retry toast
        // instead.
        if (requestCode == REQUEST_MATISSE_PICK && resultCode == Activity.RESULT_OK) {
            val pathResult = Matisse.obtainPathResult(data)
            Matisse.obtainResult(data)
            if (pathResult.isNullOrEmpty()) {
                UIToast.show(this, "请重新选择照片")
            } else {
                upLoadFile(pathResult[0])
            }
        } else if (requestCode == 49 && resultCode == 50) { // 拍摄身份证返回
            // The 49/50 request and result codes are matched as written. The local path is read
            // from the "path" extra, and a missing or empty path shows the same retry toast.
            val path = data?.getStringExtra("path")
            if (path.isNullOrEmpty()) {
                UIToast.show(this, "请重新选择照片")
            } else {
                upLoadFile(path)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reopens the dialog only when there are exactly two results and both permissions are
        // granted. A denial, or an interrupted request whose results array is empty, shows the
        // authorize toast instead.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.size == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    val list = listOf(
                        BottomBean("拍摄身份证", 0),
                        BottomBean("从手机相册中选择", 1)
                    )
                    DialogHelper.showBottomSelectDialog(this, "身份证", list) { position, _ ->
                        if (position == 0) {
                            TakePhotoIdCardActivity.start(this, mTempType)
                        } else { //打开相册
                            selectPic()
                        }
                    }
                } else {
                    UIToast.show(this, "请授权")
                }
            } else {
                UIToast.show(this, "请授权")
            }
        }
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        // Only a true commit result does anything: it posts EventBusBean(10026) and then finishes
        // the activity. A false result is ignored here.
        mViewModel.commitResult().observe(this, Observer<Boolean> {
            if (it) {
                EventBus.getDefault().post(EventBusBean(10026))
                finish()
            }
        })
    }

//====================上传图片====================start=================================================

    /**
     * 上传图片
     *
     * @param path 本地图片Path
     */
    private fun upLoadFile(path: String?) {
        // A null or empty path is ignored and the UI does not change.
        if (!path.isNullOrEmpty()) {
            // Captures the side now, because another click can change mTempType before the upload
            // finishes.
            val uploadType = mTempType
            // Status 1 shows the loading views for the captured side, since mTempType still equals
            // uploadType at this point.
            setViewShow(1)
            val internalUploadTask = InternalUploadTask(
                "40001",
                File(path)
            )
            // The subscription is kept in disposables. Results are observed on the main thread
            // because the callbacks change views. ErrorLogger is passed as the error consumer, so
            // any stream error that reaches it is only printed.
            disposables.add(
                HttpTool.just(null, internalUploadTask, null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ResultSubscribe(object : Response<OssBean?> {
                        override fun onSuccess(bean: OssBean?) {
                            HealthLog.error("upLoadImage--", "img linkUrl ${bean?.linkUrl}")
                            // A null bean stores a null link, which returns that side to the
                            // no-image state for both taps and the commit check.
                            if (uploadType == FRONT_CARD_LABEL) {
                                mHeaderUrl = bean?.linkUrl
                            } else {
                                mBackUrl = bean?.linkUrl
                            }
                            // setViewShow reads mTempType, so it is switched to uploadType for the
                            // render and restored afterwards. Example: while the front upload
                            // runs, the user taps tv_re_upload2 and mTempType becomes
                            // BACK_CARD_LABEL. On success mHeaderUrl is set and the front renders
                            // as uploaded. mTempType then returns to BACK_CARD_LABEL for the
                            // pending back pick.
                            val currentType = mTempType
                            mTempType = uploadType
                            setViewShow(2)
                            mTempType = currentType
                        }

                        override fun onFailure(code: Int, msg: String) {
                            // Uses the same switch as onSuccess. Status 3 puts the failed side
                            // back in its default layout and leaves its stored link as it was.
                            val currentType = mTempType
                            mTempType = uploadType
                            setViewShow(3)
                            mTempType = currentType
                            HealthLog.error("upLoadImage--", "img linkUrl error $msg")
                        }
                    }), ErrorLogger)
            )
        }
    }

    /**
     * 设置页面状态 0：默认，1：选择图片完成，上传中，2：上传成功 3：上传失败 4：再次进入页面已有图片url
     */
    fun setViewShow(loadStatus: Int) {
        // Every status except 4 changes only the side named by mTempType: FRONT_CARD_LABEL means
        // the front, any other value the back. Status 4 draws both sides. Values not listed change
        // nothing.
        when (loadStatus) {
            // Statuses 0 and 3 share the default layout: placeholder text and icon are shown,
            // while the image, tip, loader and re-upload button are hidden.
            0, 3 -> {
                if (mTempType == FRONT_CARD_LABEL) {
                    //正面
                    findViewById<AppCompatTextView>(R.id.tv_card_default1).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_card_default1).visibility =
                        View.VISIBLE
                    findViewById<SimpleDraweeView>(R.id.iv_after_card1).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.iv_after_tip1).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.iv_loading1).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tv_re_upload1).visibility = View.GONE
                } else {
                    //反面
                    findViewById<AppCompatTextView>(R.id.tv_card_default2).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_card_default2).visibility =
                        View.VISIBLE
                    findViewById<SimpleDraweeView>(R.id.iv_after_card2).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.iv_after_tip2).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.iv_loading2).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tv_re_upload2).visibility = View.GONE
                }
            }
            // Loading layout: the placeholder is hidden, the image area, tip and loader are shown,
            // and the re-upload button stays hidden.
            1 -> {
                if (mTempType == FRONT_CARD_LABEL) {
                    //正面
                    findViewById<AppCompatTextView>(R.id.tv_card_default1).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.iv_card_default1).visibility = View.GONE
                    findViewById<SimpleDraweeView>(R.id.iv_after_card1).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_after_tip1).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_loading1).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tv_re_upload1).visibility = View.GONE
                } else {
                    //反面
                    findViewById<AppCompatTextView>(R.id.tv_card_default2).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.iv_card_default2).visibility = View.GONE
                    findViewById<SimpleDraweeView>(R.id.iv_after_card2).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_after_tip2).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_loading2).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tv_re_upload2).visibility = View.GONE
                }
            }
            // Uploaded layout: loads the side's stored link into its SimpleDraweeView, hides the
            // loader and placeholder, and shows the re-upload button.
            2 -> {
                if (mTempType == FRONT_CARD_LABEL) {
                    //正面
                    findViewById<SimpleDraweeView>(R.id.iv_after_card1).setImageURI(mHeaderUrl)
                    findViewById<AppCompatTextView>(R.id.tv_card_default1).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.iv_card_default1).visibility = View.GONE
                    findViewById<SimpleDraweeView>(R.id.iv_after_card1).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_after_tip1).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_loading1).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tv_re_upload1).visibility = View.VISIBLE
                } else {
                    //反面
                    findViewById<SimpleDraweeView>(R.id.iv_after_card2).setImageURI(mBackUrl)
                    findViewById<AppCompatTextView>(R.id.tv_card_default2).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.iv_card_default2).visibility = View.GONE
                    findViewById<SimpleDraweeView>(R.id.iv_after_card2).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_after_tip2).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.iv_loading2).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tv_re_upload2).visibility = View.VISIBLE
                }
            }
            // Used on entry when at least one URL was passed. Both sides get the uploaded layout
            // from whatever mHeaderUrl and mBackUrl hold, including a null one.
            4 -> {
                //正面
                findViewById<SimpleDraweeView>(R.id.iv_after_card1).setImageURI(mHeaderUrl)
                findViewById<AppCompatTextView>(R.id.tv_card_default1).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_card_default1).visibility = View.GONE
                findViewById<SimpleDraweeView>(R.id.iv_after_card1).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_after_tip1).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_loading1).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_re_upload1).visibility = View.VISIBLE
                //反面
                findViewById<SimpleDraweeView>(R.id.iv_after_card2).setImageURI(mBackUrl)
                findViewById<AppCompatTextView>(R.id.tv_card_default2).visibility = View.GONE
                findViewById<AppCompatImageView>(R.id.iv_card_default2).visibility = View.GONE
                findViewById<SimpleDraweeView>(R.id.iv_after_card2).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_after_tip2).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.iv_loading2).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_re_upload2).visibility = View.VISIBLE
            }
        }
    }
}
