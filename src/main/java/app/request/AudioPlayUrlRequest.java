/*
 * Requests an audio play URL from the CMS album endpoint and parses the JSON reply into a
 * ResponseBean wrapping a CourseAudioBean, stored in the inherited responseBean field.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.CourseAudioBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class AudioPlayUrlRequest extends BaseTask<CourseAudioBean> {

    @Override
    public String getPath() {
        return "/cms/album/getAudioPlayUrl";
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // The anonymous TypeToken subclass keeps the full generic type, which erasure would
        // otherwise drop, so Gson builds the nested CourseAudioBean and not a plain map.
        Type type = new TypeToken<ResponseBean<CourseAudioBean>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

}
