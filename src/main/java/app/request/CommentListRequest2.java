/*
 * Loads all comments for one content item as a ResponseDataBean of CommentBean;
 * setCommentListParams supplies the content id and a fixed limit.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.CommentBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class CommentListRequest2 extends BaseTask<ResponseDataBean<CommentBean>> {


    public void setCommentListParams(String momentId) {
        addParams("contentId", momentId);
        // The limit is fixed at 20 and sent as text; this method adds no offset or page key.
        addParams("limit", "20");
    }


    @Override
    public void onRequestResult(Reader reader) throws Exception {
        // Two levels of generics, ResponseBean around ResponseDataBean around CommentBean, are
        // captured by the TypeToken, so Gson builds the inner objects as CommentBean rather than
        // maps.
        Type type = new TypeToken<ResponseBean<ResponseDataBean<CommentBean>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/interaction/comment/getAllCommentList";
    }


}
