/*
 * Raw Function3 adapter for the zip in uploadVideo: it casts the video bean, cover link and video
 * link and delegates to withVideoUrls, which returns that same bean.
 */
package app.upload;

import com.zendemex.health.bean.AppraisalVideoBean;

import io.reactivex.rxjava3.functions.Function3;

public final class VideoUrlCombiner implements Function3 {
    public static final VideoUrlCombiner INSTANCE = new VideoUrlCombiner();

    private VideoUrlCombiner() {}

    @Override
    public final Object apply(Object bean, Object coverUrl, Object videoUrl) throws Throwable {
        return UploadManager.withVideoUrls((AppraisalVideoBean)bean, (String)coverUrl, (String)videoUrl);
    }
}
