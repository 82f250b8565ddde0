/*
 * Creates a comment. addCommentParams must run before the task is sent so the form carries the
 * content id, recipient and text, and the reply is parsed into one LiveCommentBean.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.LiveCommentBean;

import java.io.Reader;
import java.lang.reflect.Type;

import app.http.task.BaseTask;

/**
 * 创建评论
 */
public class CommentCreateRequest extends BaseTask<LiveCommentBean> {
    public void addCommentParams(String contentId, String toUserId, String content) {

        addParams("contentId", contentId);
        addParams("toUserId", toUserId);
        addParams("content", content);
        // parentId and businessType are hard-coded to 0 and 1, so every comment made through this
        // method goes out with the same pair.
        addParams("parentId", String.valueOf(0));
        addParams("businessType", String.valueOf(1));
    }

    @Override
    public void onRequestResult(Reader reader) throws Exception {
        Type type = new TypeToken<ResponseBean<LiveCommentBean>>() {
        }.getType();
        responseBean = InternalTask.gson.fromJson(reader, type);
    }

    @Override
    public String getPath() {
        return "/interaction/comment/create";
    }
}
