/*
 * Raw BiFunction adapter for the zip in uploadVoice: it casts the voice bean and the uploaded
 * link, then withVoiceUrl stores the link as the bean's play URL.
 */
package app.upload;

import com.zendemex.health.bean.VoiceBean;

import io.reactivex.rxjava3.functions.BiFunction;

public final class VoiceUrlCombiner implements BiFunction {
    public static final VoiceUrlCombiner INSTANCE = new VoiceUrlCombiner();

    private VoiceUrlCombiner() {}

    @Override
    public final Object apply(Object bean, Object url) throws Throwable {
        return UploadManager.withVoiceUrl((VoiceBean)bean, (String)url);
    }
}
