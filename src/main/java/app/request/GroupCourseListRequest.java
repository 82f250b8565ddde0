/*
 * Fetches a group's course list by teacher. It parses the reply with a Gson built for the call
 * that routes every List<UniversityFeedBean> in the reply through FeedTypeAdapter. Feed lists
 * inside the data wrapper are therefore decoded by that adapter instead of by default reflection.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.UniversityFeedBean;

import app.home.function.FeedTypeAdapter;
import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class GroupCourseListRequest extends BaseTask<ResponseDataBean<UniversityFeedBean>> {
    public GroupCourseListRequest(boolean login) {


    }


    @Override
    public void onRequestResult(Reader reader) throws Exception {

        Type type = new TypeToken<ResponseBean<ResponseDataBean<UniversityFeedBean>>>() {
        }.getType();
        // A new Gson is built on every response, and the adapter is registered for the list type,
        // not for single beans.
        responseBean = GsonUtil.builder().registerTypeAdapter(new TypeToken<List<UniversityFeedBean>>() {
        }.getType(), new FeedTypeAdapter()).create().fromJson(reader, type);
    }


    @Override
    public String getPath() {
        return "/group/courseContent/getGroupCourseListByTeacher";
    }
}
