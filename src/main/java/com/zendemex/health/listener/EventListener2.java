/*
 * Two callbacks: one passes an updated GroupNewsBean, the other a comment with its list position.
 */
package com.zendemex.health.listener;

import com.zendemex.health.bean.CommentBean;
import com.zendemex.health.bean.GroupNewsBean;

/**
 * 评论点击事件
 */
public interface EventListener2 {
    void onDataUpdate(GroupNewsBean newsBean);
    void submitComment(int position, CommentBean commentBean);

}
