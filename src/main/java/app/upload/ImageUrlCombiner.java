/*
 * Raw BiFunction used as the zip combiner in uploadImage: it casts the image bean and the uploaded
 * link and hands both to withImageSource, which returns the same bean.
 */
package app.upload;

import com.zendemex.health.bean.AppraisalImageBean;

import io.reactivex.rxjava3.functions.BiFunction;

public final class ImageUrlCombiner implements BiFunction {
    public static final ImageUrlCombiner INSTANCE = new ImageUrlCombiner();

    private ImageUrlCombiner() {}

    @Override
    public final Object apply(Object bean, Object url) throws Throwable {
        return UploadManager.withImageSource((AppraisalImageBean)bean, (String)url);
    }
}
