/*
 * Fetches the followed-author list and parses the reply into responseBean as a ResponseBean of
 * ResponseDataBean of UniversityAuthorBean. It adds no parameters and does no post-processing.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.UniversityAuthorBean;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class FollowAuthorListRequest extends BaseTask<ResponseDataBean<UniversityAuthorBean>> {

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // The nested TypeToken spells out all three generic levels, so Gson can fill the inner
        // author beans rather than generic maps.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<UniversityAuthorBean>>>() {
        }.getType();

        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/cms/app/getFollowAuthorList";
    }
}
