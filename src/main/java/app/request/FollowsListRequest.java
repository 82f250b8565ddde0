/*
 * Fetches the follows list from /zendemex/follows/getFollows and parses the reply into
 * responseBean, a ResponseBean wrapping a ResponseDataBean of UniversityAuthorBean, using the
 * shared InternalTask Gson.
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

public class FollowsListRequest extends BaseTask<ResponseDataBean<UniversityAuthorBean>> {


    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<UniversityAuthorBean>>>() {
        }.getType();

        // No result check is made here, so a failed or empty reply is left in responseBean just as
        // Gson produced it, which may be null.
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/zendemex/follows/getFollows";
    }
}
