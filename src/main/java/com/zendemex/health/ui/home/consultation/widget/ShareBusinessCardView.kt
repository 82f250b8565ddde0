/*
 * Fills a consultant business card from a ConsultantHomeBean, draws a QR code for a share link,
 * and lets the user save the card as an image, copy the link, or share the card picture to WeChat,
 * WeChat moments, QQ or Weibo. setData must run first: it fills the views, picks the link, sets
 * fileName and wires every click listener, including the platform buttons that setBottomOperate
 * shows only for platforms named in the share info. Each share path renders cl_wrapper to a bitmap
 * through loadBitmapFromView and stores it with FileUtils.saveBitmapToAppCache under fileName. It
 * then looks for a .jpg file, then a .jpeg file, at the returned path before handing the picture
 * to the platform wrapper. Tapping cancel or the root frame hides the whole view rather than
 * removing it.
 */
package com.zendemex.health.ui.home.consultation.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.core.base.qrcode.QRCodeUtils
import app.util3.ResourceUtils
import app.util3.ScreenUtils2 as ScreenUtils
import app.util2.ClickProxy
import app.consult.level.ConsultLevelResources
import com.aliyun.player.alivcplayerexpand.util.FileUtils
import com.ixrorel.basic.view.UIToast
import com.ixrorel.module.share.wrapper.ShareQQ
import com.ixrorel.module.share.wrapper.ShareWeChat
import com.ixrorel.module.share.wrapper.ShareWeibo
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zendemex.base.bean.ShareInfoBean
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultantHomeBean
import com.zendemex.ws.bean.TagParser
import java.io.File

/**
 * Inflating in init attaches the card layout as children of this frame, so every findViewById call
 * below searches that inflated tree.
 */
class ShareBusinessCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Taken once when the view is built, so every save and share from this instance reuses one
     * timestamp; calling setData again changes only the doctorId prefix.
     */
    private var currentMillis = System.currentTimeMillis()
    /**
     * Empty until setData runs; the listeners that read it are only attached inside setData.
     */
    private var fileName: String = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_consult_business_card_share, this)
    }

    @SuppressLint("SetTextI18n")
    fun setData(bean: ConsultantHomeBean, doctorId: String) {
        // Example: doctorId "12" with currentMillis 1700000000000 gives "12-1700000000000", which
        // later gets a .jpg or .jpeg suffix.
        fileName = "$doctorId-$currentMillis"
        var url = ""
        if(!bean.shareInfo.isNullOrEmpty()){
          // The loop variable shadows the bean parameter, and each non-empty linurl overwrites
          // url, so the last matching entry wins: linurls "x", "", "y" leave url as "y".
          for(bean in bean.shareInfo){
              if (!bean.linurl.isNullOrEmpty()){
                  url = bean.linurl
              }
          }
            // Outside the loop, bean again means the parameter, so all share entries are passed
            // on, not only the one that supplied the link.
            setBottomOperate(bean.shareInfo)
        }
        // Fall back to the share URL when no share info carries a link
        if (url.isNullOrEmpty() || url == "null") {
            if(!bean.shareUrl.isNullOrEmpty() && bean.shareUrl != "null"){
                url = bean.shareUrl
            }

        }
        // A null resource means the intention has no icon, and the type image is hidden instead of
        // keeping an old drawable.
        val iconRes = ConsultLevelResources.getConsultIconRes(bean.intention)
        iconRes?.let {
            findViewById<AppCompatImageView>(R.id.iv_type).setImageDrawable(ResourceUtils.instance.getDrawable(it))
            findViewById<AppCompatImageView>(R.id.iv_type).isVisible = true
        }
        if(iconRes == null){
            findViewById<AppCompatImageView>(R.id.iv_type).isVisible = false
        }
        // Only the first cover is used; if it is missing, the header keeps whatever the layout
        // supplies.
        if (!bean.consultantVo.covers.isNullOrEmpty()) {
            if (!bean.consultantVo.covers[0].image.isNullOrEmpty() && bean.consultantVo.covers[0].image != "null") {
                findViewById<SimpleDraweeView>(R.id.sdv_header).setImageURI(bean.consultantVo.covers[0].image)
            }
        }
        if (!bean.consultantVo.realName.isNullOrEmpty() && bean.consultantVo.realName != "null") {
            findViewById<AppCompatTextView>(R.id.tv_name).text = bean.consultantVo.realName
        }
        // Only index 0 is ever acted on, so just the first certificate's name reaches tv_level.
        bean.certificates?.forEachIndexed { index, it ->
            if (index == 0) {
                if(!it.name.isNullOrEmpty()&& it.name != "null"){
                    findViewById<AppCompatTextView>(R.id.tv_level).text = it.name
                }

            }
        }
        var serviceStr = bean.serviceStr
        if (!serviceStr.isNullOrEmpty() && serviceStr != "null") {
            // Only one trailing slash is removed: "A/B/" becomes "A/B", but "A//" becomes "A/".
            if (serviceStr.endsWith("/"))
                serviceStr = serviceStr.substring(0, serviceStr.length - 1)
            findViewById<AppCompatTextView>(R.id.tv_service).text = serviceStr
        }
        if (!bean.cityName.isNullOrEmpty() && bean.cityName != "null") {
            findViewById<AppCompatTextView>(R.id.tv_location).text = bean.cityName
        }
        findViewById<AppCompatTextView>(R.id.tv_hour).text = bean.consultTime.toString() + "+小时经验"
        findViewById<AppCompatTextView>(R.id.tv_year).text = "从业" + bean.consultantVo.workingYears + "年"
        setTrouble(bean.areasTags, bean.crowdTags)
        if (!bean.consultationMessage.isNullOrEmpty() && bean.consultationMessage != "null") {
            findViewById<AppCompatTextView>(R.id.tv_introduce).text = bean.consultationMessage
        }

        // Hiding keeps the view attached, so the same instance can be shown again without calling
        // setData.
        findViewById<AppCompatTextView>(R.id.tv_cancel).setOnClickListener {
            this.isVisible = false
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // INVISIBLE keeps the badge's space in the card, so the layout does not shift when
        // yearCheck is 0.
        if(bean.yearCheck == 0){
            findViewById<AppCompatImageView>(R.id.tv_throw_year).visibility = View.INVISIBLE
        }else{
            findViewById<AppCompatImageView>(R.id.tv_throw_year).visibility = View.VISIBLE
        }

        // Builds a 50dp square code; if creation returns null, the image view keeps its current
        // content.
        val qR = QRCodeUtils.createQRCode(url, ScreenUtils.dp2px(50f), ScreenUtils.dp2px(50f))
        if (qR != null) {
            findViewById<AppCompatImageView>(R.id.iv_qr_code).setImageBitmap(qR)
        }
        findViewById<LinearLayout>(R.id.ll_download).setOnClickListener(ClickProxy(
            View.OnClickListener {
                // The same cl_wrapper is rendered here and by every share path, so the saved image
                // matches what is shared.
                val clWrapper = findViewById<ConstraintLayout>(R.id.cl_wrapper)
                val bitmap = loadBitmapFromView(clWrapper)
                // Unlike the share paths, this uses saveBitmap with a context; a null or empty
                // path shows no toast.
                val path: String? = FileUtils.saveBitmap(bitmap, fileName, context)
                if (!path.isNullOrEmpty()) {
                    UIToast.show(context, "图片已保存至$path")
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }))

        findViewById<LinearLayout>(R.id.ll_copy).setOnClickListener(ClickProxy(View.OnClickListener {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the same url that the QR code encodes, even when it is empty.
            val clip = ClipData.newPlainText("Label", url)
            clipboard.setPrimaryClip(clip)
            UIToast.show(context, "复制成功")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }))
        findViewById<FrameLayout>(R.id.fl_root).setOnClickListener {
            this.isVisible = false
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Only the four listed platform strings reveal a button; other values are ignored and no
     * button is ever hidden here. A duplicate entry just replaces the same listener.
     */
    private fun setBottomOperate(shareInfo: List<ShareInfoBean>) {
        shareInfo.forEach {
            when (it.platform) {
                "weixin" -> {
                    findViewById<LinearLayout>(R.id.ll_weChat).isVisible = true
                    findViewById<LinearLayout>(R.id.ll_weChat).setOnClickListener {
                        shareWeChat()
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
                "weixin_moment" -> {
                    findViewById<LinearLayout>(R.id.ll_friend).isVisible = true
                    findViewById<LinearLayout>(R.id.ll_friend).setOnClickListener {
                        shareFriend()
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
                "qq" -> {
                    findViewById<LinearLayout>(R.id.ll_qq).isVisible = true
                    findViewById<LinearLayout>(R.id.ll_qq).setOnClickListener {
                        shareQQ()
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
                "weibo" -> {
                    findViewById<LinearLayout>(R.id.ll_we).isVisible = true

                    findViewById<LinearLayout>(R.id.ll_we).setOnClickListener {
                        shareWeiBo()
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                    }
            }
        }

    }

    /**
     * Same flow as shareWeChat except for the int argument passed to sharePicture, 1 instead of 0.
     */
    private fun shareFriend() {
        if (!isWeChatAvailable(context)) {
            UIToast.show(context, "微信没有安装～")
            return
        }
        val clWrapper = findViewById<ConstraintLayout>(R.id.cl_wrapper)
        val bitmap = loadBitmapFromView(clWrapper)
        val path: String? = FileUtils.saveBitmapToAppCache(bitmap, fileName)
        if (!path.isNullOrEmpty() && path != "null") {
            // The returned path is joined straight to fileName, so it must already end with a
            // separator. When neither the .jpg nor the .jpeg file exists, nothing is shared and no
            // message is shown.
            var file = File("$path$fileName.jpg")
            if (file.exists()) {
                ShareWeChat().sharePicture(context, 1, bitmap, file.absolutePath)
            } else {
                file = File("$path$fileName.jpeg")
                if (file.exists())
                    ShareWeChat().sharePicture(context, 1, bitmap, file.absolutePath)
            }
        }
    }

    /**
     * Checks that the Weibo app is installed before rendering anything, and returns after a toast
     * if it is not.
     */
    private fun shareWeiBo() {
        if (!isWBClientAvailable(context)) {
            UIToast.show(context, "微博没有安装～")
            return
        }
        val clWrapper = findViewById<ConstraintLayout>(R.id.cl_wrapper)
        val bitmap = loadBitmapFromView(clWrapper)
        val path: String? = FileUtils.saveBitmapToAppCache(bitmap, fileName)
        if (!path.isNullOrEmpty() && path != "null") {
            var file = File("$path$fileName.jpg")
            val shareWeibo=ShareWeibo()
            // init runs before shareImage on the same wrapper instance.
            shareWeibo.init(context)
            if (file.exists()) {
                // The cast requires this view to be inflated with an Activity context; any other
                // context throws ClassCastException here.
                shareWeibo.shareImage(context as Activity,bitmap, file.absolutePath)
            } else {
                file = File("$path$fileName.jpeg")
                if (file.exists()) {
                    shareWeibo.shareImage(context as Activity,bitmap, file.absolutePath)
                }

            }
        }
    }

    /**
     * Unlike the WeChat and Weibo paths, ShareQQ receives only the file path, not the bitmap.
     */
    private fun shareQQ() {
        val isQQInstalled = isQQClientAvailable(context)
        if (!isQQInstalled) {
            UIToast.show(context, "qq没有安装～")
            return
        }
        val clWrapper = findViewById<ConstraintLayout>(R.id.cl_wrapper)
        val bitmap = loadBitmapFromView(clWrapper)
        val path: String? = FileUtils.saveBitmapToAppCache(bitmap, fileName)
        if (!path.isNullOrEmpty() && path != "null") {
            var file = File("$path$fileName.jpg")
            if (file.exists()) {

                ShareQQ().sharePicture(context, 2, file.absolutePath)
            } else {
                file = File("$path$fileName.jpeg")
                if (file.exists())
                    ShareQQ().sharePicture(context, 2, file.absolutePath)
            }
        }
    }

    /**
     * Checks that WeChat is installed before rendering, then shares through ShareWeChat with the
     * int argument 0.
     */
    private fun shareWeChat() {
        if (!isWeChatAvailable(context)) {
            UIToast.show(context, "微信没有安装～")
            return
        }
        val clWrapper = findViewById<ConstraintLayout>(R.id.cl_wrapper)
        val bitmap = loadBitmapFromView(clWrapper)
        val path: String? = FileUtils.saveBitmapToAppCache(bitmap, fileName)
        if (!path.isNullOrEmpty() && path != "null") {
            var file = File("$path$fileName.jpg")
            if (file.exists()) {
                ShareWeChat().sharePicture(context, 0, bitmap, file.absolutePath)
            } else {
                file = File("$path$fileName.jpeg")
                if (file.exists())
                    ShareWeChat().sharePicture(context, 0, bitmap, file.absolutePath)
            }
        }
    }

    /**
     * The view must already be laid out with a non-zero size, because Bitmap.createBitmap throws
     * for a zero width or height. Re-laying it out at its current bounds and drawing into an
     * ARGB_8888 canvas produces a new full-color copy on each call.
     */
    private fun loadBitmapFromView(v: View): Bitmap {
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        v.layout(v.left, v.top, v.right, v.bottom)

        v.draw(canvas)
        return bitmap
    }

    /**
     * Scans the whole installed-package list and returns true at the first exact package-name
     * match, false if none matches.
     */
    private fun isWeChatAvailable(context: Context): Boolean {
        val packageManager = context.packageManager
        val packageInfoList: List<PackageInfo> = packageManager.getInstalledPackages(0)
        for (i in packageInfoList.indices) {
            val packageName: String = packageInfoList[i].packageName
            if (packageName == "com.tencent.mm") {
                return true
            }
        }
        return false
    }

    /**
     * Same linear scan as isWeChatAvailable, matching the Weibo package name.
     */
    private fun isWBClientAvailable(context: Context): Boolean {
        val packageManager = context.packageManager
        val packageInfoList: List<PackageInfo> = packageManager.getInstalledPackages(0)
        for (i in packageInfoList.indices) {
            val packageName: String = packageInfoList[i].packageName
            if (packageName == "com.sina.weibo") {
                return true
            }
        }
        return false
    }

    /**
     * Same linear scan, matching the QQ package name.
     */
    private fun isQQClientAvailable(context: Context): Boolean {
        val packageManager = context.packageManager
        val packageInfoList: List<PackageInfo> = packageManager.getInstalledPackages(0)
        for (i in packageInfoList.indices) {
            val packageName: String = packageInfoList[i].packageName
            if (packageName == "com.tencent.mobileqq") {
                return true
            }
        }
        return false
    }

    /**
     * Joins at most the first three tag names with " | " and adds no trailing separator: [a,b,c,d]
     * gives "a | b | c" and [a,b] gives "a | b". An empty or null list leaves the text empty.
     */
    private fun setTrouble(trouble: List<TagParser>?, people: List<TagParser>?) {
        try {
            val stringBuilder = StringBuilder()
            if (!trouble.isNullOrEmpty())
                trouble.forEachIndexed { index, tagParser ->
                    if (index < 3) {
                        stringBuilder.append(tagParser.name)
                        // The separator is skipped after the last element and after index 2, the
                        // third and final shown name.
                        if (index != trouble.size - 1 && index != 2) {
                            stringBuilder.append(" | ")
                        }
                    }
                }
            findViewById<AppCompatTextView>(R.id.tv_trouble).text = stringBuilder.toString()
            val stringBuilderAudiencePeople = StringBuilder()
            if (!people.isNullOrEmpty()) {
                people.forEachIndexed { index, tagParser ->
                    if (index <= 2) {
                        stringBuilderAudiencePeople.append(tagParser.name)
                        if (index != people.size - 1 && index != 2) {
                            stringBuilderAudiencePeople.append(" | ")
                        }
                    }
                }
            }
            // If the people part throws, tv_trouble has already been set and only this line is
            // skipped.
            findViewById<AppCompatTextView>(R.id.tv_people).text = stringBuilderAudiencePeople.toString()
        } catch (throwable: Throwable) {
            // Tag display is best-effort; failures are ignored
        }
    }
}
