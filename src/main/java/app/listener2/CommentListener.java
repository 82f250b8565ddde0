/*
 * Two callbacks: one passes a chosen GroupNewsBean, the other a comment count with its
 * CommentBean.
 */
package app.listener2;

import com.zendemex.health.bean.CommentBean;
import com.zendemex.health.bean.GroupNewsBean;

/**
 * 评论的监听器，发出评论，检测到点击评论，添加评论
 */
public interface CommentListener {

    void onNewsSelected(GroupNewsBean newsBean);

    void onCommentUpdated(int commentCount, CommentBean commentBean);

}
