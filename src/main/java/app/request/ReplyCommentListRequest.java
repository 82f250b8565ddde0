/*
 * Requests the replies under a comment. It parses the reply into a ResponseBean wrapping a
 * ResponseDataBean of CommentBean items, kept in responseBean.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.CommentBean;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

public class ReplyCommentListRequest extends BaseTask<ResponseDataBean<CommentBean>> {
    /**
     * The index argument is sent as commentId alongside contentId. The limit parameter is fixed at
     * 20 for every request.
     */
    public void setQuery(String id, String index) {
        addParams("contentId", id);
        addParams("commentId", index);
        addParams("limit", "20");
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type mType = new TypeToken<ResponseBean<ResponseDataBean<CommentBean>>>() {
        }.getType();
        // The reply is read straight from the Reader with the shared InternalTask.gson.
        responseBean = InternalTask.gson.fromJson(reader, mType);
    }

    @Override
    public String getPath() {
        return "/interaction/comment/getReplayCommentList";
    }

}
