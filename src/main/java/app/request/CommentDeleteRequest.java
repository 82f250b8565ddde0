/*
 * Deletes a comment by content id and comment id, parses the reply into a CommentBean response,
 * then holds the handling thread briefly before returning.
 */
package app.request;

import app.http.task.BaseTask;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.CommentBean;

import java.io.Reader;
import java.lang.reflect.Type;

public class CommentDeleteRequest extends BaseTask<CommentBean> {
    /**
     * momentId is sent as contentId and delBussinessId as commentId; call this before the request
     * is sent.
     */
    public void setCommentDeleteParams(String momentId, String delBussinessId) {
        addParams("contentId", momentId);
        addParams("commentId", delBussinessId);
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<CommentBean>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
        // Blocks the thread running onRequestResult for 500 ms after parsing, so whatever runs
        // after this method sees the result half a second later; an interrupt here throws
        // InterruptedException out of the method.
        Thread.sleep(500);
    }

    @Override
    public String getPath() {
        return "/interaction/comment/delete";
    }

}
