/*
 * Posts a reply to a comment. setParams supplies the content, parent, target user and text. The
 * reply's data is parsed into responseBean as a CommentBean.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.CommentBean;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;

public class ReplyCommentRequest extends BaseTask<CommentBean> {


    /**
     * 创建参数
     * @param contentId 内容id
     * @param parentId 父节点id
     * @param toUserId 回复的用户ID
     * @param content 评论内容
     */
    public void setParams(String contentId, String parentId, String toUserId, String content) {
        // Each of the four values goes in as a separate parameter, and parentId ties the reply to
        // the comment it answers.
        addParams("contentId", contentId);
        addParams("parentId", parentId);
        addParams("toUserId", toUserId);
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
        return "/interaction/comment/replay";
    }
}
