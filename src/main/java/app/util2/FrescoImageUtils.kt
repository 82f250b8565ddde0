/*
 * Loads images into Fresco SimpleDraweeView instances and picks cover URLs from CoversBean and
 * CoverBean data. The URL helpers choose the first usable address and pass it through
 * createWebpUrl, which adds a "!webp" suffix. The setImage overloads use those helpers and fall
 * back to a local resource. The controller builders configure resizing, blur or view resizing on
 * load.
 */
package app.util2

import android.content.Context
import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.zendemex.base.bean.CoverBean
import com.zendemex.health.bean.CoversBean
import app.listener2.ImageLoadLogger
import app.util3.ScreenUtils2

object FrescoImageUtils{
    /**
     * 返回加载图片的控制器
     * @param context 上下文
     * @param url 图片地址
     * @param needLog 是否需要日志
     */
    fun createController(context: Context, url: String, width:Int, height:Int, needLog: Boolean = false): DraweeController{
        // Width and height are dp values converted to pixels, so the decoded bitmap is sized for
        // the target view rather than at full resolution.
        val imageRequest = ImageRequestBuilder
            .newBuilderWithSource(Uri.parse(url))
            .setResizeOptions(
                ResizeOptions(
                    ScreenUtils2.dp2px(width.toFloat()),
                    ScreenUtils2.dp2px(height.toFloat())
                )
            )
            .build()
        // The controller is only returned, not attached; the caller must set it on a view. A
        // failed reload keeps the previous image visible, and animated images start automatically.
        return Fresco.newDraweeControllerBuilder().setControllerListener(ImageLoadLogger(needLog)).setImageRequest(imageRequest).setRetainImageOnFailure(true).setAutoPlayAnimations(true).build()
    }

    /**
     * 生成Fresco能识别的WEBP图片地址
     * @param url 图片地址
     */
    fun createWebpUrl(url: String?): String?{
        // Null or empty input is returned as it is, so callers can pass an unresolved cover
        // straight through.
        if(url.isNullOrEmpty()){
            return url
        }
        // Any "!" marks a URL that already has a suffix. "a.jpg" becomes "a.jpg!webp", but
        // "a.jpg!small" is unchanged, so the suffix is never added twice.
        return if (!url.contains("!")) "$url!webp" else url
    }

    /**
     * 获取(s,b,m)中第一个不为空的url
     */
    fun getFirstNonEmptyStr(bean: CoverBean?): String? {
        if(bean == null){
            return null
        }
        var result: String? = null
        // Priority is s, then b, then m; if all three are null or empty the result stays null.
        when {
            !bean.s.isNullOrEmpty() -> {
                result = bean.s
            }
            !bean.b.isNullOrEmpty() -> {
                result = bean.b
            }
            !bean.m.isNullOrEmpty() -> {
                result = bean.m
            }
        }
        return result;
    }

    /**
     * 获取第一个不为空的url,并生成webp地址
     */
    fun getFirstNonEmptyStrAndCreateWebp(covers: List<CoversBean>?): String? {
        if(covers.isNullOrEmpty() ){
            return null
        }
        // Only the first cover in the list is ever considered.
        val coversBean = covers[0]
        // An empty image field means the cover holds nested images. The s/b/m choice may be null,
        // which createWebpUrl passes through unchanged.
        return if (coversBean.image.isNullOrEmpty()) {
            //含有子cover
            createWebpUrl(getFirstNonEmptyStr(coversBean.images))
        } else {
            createWebpUrl(coversBean.image)
        }
    }

    /**
     * 加载封面,默认封面为当前资源图片
     * @param view 加载的view
     * @param covers 封面list
     * @param defaultResInt 默认封面id
     */
    fun setImage(view: SimpleDraweeView, url: String?, defaultResInt: Int) {
        // The literal text "null" is treated like a missing URL and shows the default resource.
        if (url.isNullOrEmpty() || url == "null") view.setActualImageResource(defaultResInt)
        else view.setImageURI(createWebpUrl(url))
    }

    fun setImage(view: SimpleDraweeView, covers: List<CoversBean>?, defaultResInt: Int) {
        if(covers.isNullOrEmpty()){
            view.setActualImageResource(defaultResInt)
            return
        }
        val coversBean = covers[0]
        if (coversBean.image.isNullOrEmpty()) {
            val url = getFirstNonEmptyStr(coversBean.images)
            // These two conditions are exact opposites, so exactly one of the URL load or the
            // default resource is applied.
            if (!url.isNullOrEmpty() && url != "null") {
                view.setImageURI(createWebpUrl(url))
            }
            if (url.isNullOrEmpty() || url == "null") {
                view.setActualImageResource(defaultResInt)
            }
        } else {
            // A non-empty image field is used as is, without the "null" text check applied to
            // nested images.
            view.setImageURI(createWebpUrl(coversBean.image))
        }

    }

    /**
     * 加载模糊处理后的图片
     * @param imageView 目标view
     * @param url 图片地址
     * @param blurRadius 模糊半径
     * @param context 上下文
     */
    fun showBlurImage(imageView: SimpleDraweeView, url: String, blurRadius: Int, context: Context) {
        //生成请求地址,做模糊处理
        val imageRequest: ImageRequest? = ImageRequestBuilder
            .newBuilderWithSource(Uri.parse(url))
            .setPostprocessor(BlurPostProcessor(blurRadius, context, 1))
            .build()
        //指定请求地址
        val  controller: DraweeController? = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(imageView.controller).build()

        // Passing the view's old controller to the builder lets Fresco reuse it instead of
        // creating a fresh one each time.
        imageView.controller = controller

    }

    /**
     * 加载图片
     * @param margin 距离屏幕两侧的距离
     * @param imageView 目标view
     * @param uri 需要加载的地址
     * @param placeHolderImage 占位图
     * @param failureImage 失败时显示图片
     */
    fun setImageView(mContext: Context, imageView: SimpleDraweeView, uri: String?, margin: Int=12, placeHolderImage: Int? = null, failureImage: Int? = null ) {
        // ResizeImageListener resizes the view once the final image arrives, so the view's size
        // follows the image's aspect ratio. The URI is used without createWebpUrl.
        val controller = Fresco.newDraweeControllerBuilder().setControllerListener(ResizeImageListener(imageView, mContext, margin)).setOldController(imageView.controller).setAutoPlayAnimations(true).setUri(
            uri
        ).build()
        // The hierarchy is only changed for images actually supplied; an omitted placeholder or
        // failure image keeps whatever the view already had.
        if (placeHolderImage != null || failureImage != null) {
            val hierarchy: GenericDraweeHierarchy = imageView.hierarchy
            if (placeHolderImage != null) {
                hierarchy.setPlaceholderImage(placeHolderImage)
            }
            if (failureImage != null) {
                hierarchy.setFailureImage(failureImage)
            }
        }
        // The new controller is attached after the hierarchy changes, so the placeholder is
        // already set when loading starts.
        imageView.controller = controller;
    }
}
