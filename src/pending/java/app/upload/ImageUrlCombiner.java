package app.upload;

import com.zendemex.health.bean.AppraisalImageBean;

import g.a.a.g.c_2;

/**
 * Stateless singleton that uploadImage uses to replace the image's local source with the uploaded
 * link.
 */
public final class ImageUrlCombiner implements c_2 {
    public static final ImageUrlCombiner INSTANCE = new ImageUrlCombiner();

    private ImageUrlCombiner() {}

    @Override
    public final Object apply(Object bean, Object url) throws Throwable {
        return UploadManager.withImageSource((AppraisalImageBean)bean, (String)url);
    }
}
