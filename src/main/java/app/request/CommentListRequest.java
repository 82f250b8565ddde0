/*
 * Fetches the comments for one piece of content. addListParams sets the content id and a page
 * size, and the reply is parsed into a ResponseDataBean of LiveCommentBean items.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.LiveCommentBean;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

/**
 * 获取评论列表
 */
public class CommentListRequest extends BaseTask<ResponseDataBean<LiveCommentBean>> {

    public void addListParams(String contentId) {
        addParams("contentId", contentId);
        // The limit is fixed at 20 per call, and this method adds no offset or cursor.
        addParams("limit", "20");
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<ResponseDataBean<LiveCommentBean>>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/interaction/comment/getCommentList";
    }
}
