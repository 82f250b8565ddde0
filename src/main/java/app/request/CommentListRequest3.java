/*
 * Fetches comments for one content item. setParams sets the content id and a fixed page size.
 * onRequestResult parses the JSON reply into responseBean and, when the reply succeeded, clears
 * the toAuthor field of every comment in the returned list.
 */
package app.request;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.internal.InternalTask;
import com.google.gson.reflect.TypeToken;
import com.zendemex.health.bean.CommentBean;

import app.http.task.BaseTask;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.List;

public class CommentListRequest3 extends BaseTask<ResponseDataBean<CommentBean>> {


    /**
     *
     * @param contentId 选项（文章）id
     */
    public void setParams(String contentId) {

        addParams("contentId", contentId);
        // The page size is fixed at 20, and setParams gives callers no way to change it.
        addParams("limit", "20");
    }


    @Override
    public void onRequestResult(Reader reader) throws Exception {

        Type type = new TypeToken<ResponseBean<ResponseDataBean<CommentBean>>>() {
        }.getType();

        responseBean = InternalTask.gson.fromJson(reader, type);

        // Only a reply with result 1 and non-null data goes on to the post-processing below; a
        // null parse or any other result code is left exactly as parsed.
        if (responseBean == null || responseBean.getResult() != 1 || responseBean.getData() == null) {
            return;
        }
        ResponseDataBean<CommentBean> courseListItemBeanResponseDataBean = responseBean.getData();
        if (courseListItemBeanResponseDataBean == null) {
            responseBean.setResult(0);
            responseBean.setMsg("服务器错误！");
            return;
        }
        List<CommentBean> list = courseListItemBeanResponseDataBean.getList();
        for (CommentBean commentBean : list) {
            commentBean.setToAuthor(null);
        }

    }


    @Override
    public String getPath() {
        return "/interaction/comment/getCommentList";
    }
}
