package app.upload;

import com.zendemex.health.bean.AppraisalVideoBean;

import g.a.a.g.h_2;

/**
 * Arguments arrive as bean, cover URL, video URL; uploadVideo passes its sources in that same
 * order.
 */
public final class VideoUrlCombiner implements h_2 {
    public static final VideoUrlCombiner INSTANCE = new VideoUrlCombiner();

    private VideoUrlCombiner() {}

    @Override
    public final Object a(Object bean, Object coverUrl, Object videoUrl) throws Throwable {
        return UploadManager.withVideoUrls((AppraisalVideoBean)bean, (String)coverUrl, (String)videoUrl);
    }
}
