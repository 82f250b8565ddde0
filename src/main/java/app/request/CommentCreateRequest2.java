/*
 * Creates a comment: callers fill the parameters through setCommentParams, then the reply is
 * parsed into a ResponseBean holding the CommentBean.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.CommentBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class CommentCreateRequest2 extends BaseTask<CommentBean> {
    /**
     * Call this before the request is sent so the parameters go out with it; momentId is sent
     * under the key contentId.
     */
    public void setCommentParams(String momentId, String momentBid, String content) {
        addParams("contentId", momentId);
        addParams("content", content);
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<CommentBean>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/interaction/comment/create";
    }


}
