/*
 * Runs a combined search and stores the reply in responseBean. It parses with a Gson that decodes
 * feed lists through FeedTypeAdapter. When a successful reply has no data, or every result
 * category is empty, it then rewrites the result code to 404. Callers can therefore tell an empty
 * search from other outcomes by the result code alone.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.utils.ArrayUtil;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.ComplexSearchBean;
import com.zendemex.health.bean.UniversityFeedBean;

import app.home.function.FeedTypeAdapter;
import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class SearchListRequest extends BaseTask<ComplexSearchBean> {


    @Override
    public void onRequestResult(Reader reader) throws Exception {

        // The body is parsed from the string that print returns, not from the reader directly.
        String string = print(reader);
        Type type = new TypeToken<ResponseBean<ComplexSearchBean>>() {
        }.getType();
        responseBean = GsonUtil.builder().registerTypeAdapter(new TypeToken<List<UniversityFeedBean>>() {
        }.getType(), new FeedTypeAdapter()).create().fromJson(string, type);
        if (responseBean == null || responseBean.getResult() != 1) {
            return;
        }

        ComplexSearchBean complexSearchBean = responseBean.getData();
        if (complexSearchBean == null) {
            // Missing data on an otherwise successful reply is mapped to 404 as well, the same as
            // the all-empty case; for example, a reply with two teachers and nothing else keeps
            // result 1.
            responseBean.setResult(404);
            return;
        }
        // no results in any category is reported as 404
        if (ArrayUtil.size(complexSearchBean.getArticles()) == 0 &&
                ArrayUtil.size(complexSearchBean.getChildren()) == 0 &&
                ArrayUtil.size(complexSearchBean.getHobby()) == 0 &&
                ArrayUtil.size(complexSearchBean.getTasks()) == 0 &&
                ArrayUtil.size(complexSearchBean.getTeachers()) == 0) {
            responseBean.setResult(404);
        }

    }

    @Override
    public String getPath() {
        return "/group/app/searchList";
    }
}
