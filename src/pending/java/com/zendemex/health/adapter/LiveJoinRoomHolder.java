/*
 * Renders the notice shown when someone joins a live room. The text color is set once when the
 * holder is made. bind then writes the author's nickname followed by the join text, or an
 * anonymous join message when the comment has no author.
 */
package com.zendemex.health.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zendemex.base.bean.UserBean;
import com.zendemex.health.bean.LiveCommentBean;

import java.util.Locale;

/**
 * 加入
 */
public class LiveJoinRoomHolder extends LiveBaseHolder {

    public LiveJoinRoomHolder(@NonNull TextView contentView) {
        super(contentView);
        // Set once here, so every later bind of this recycled view keeps the same color.
        contentView.setTextColor(0xFFFFDB84);
    }

    @Override
    public void bind(LiveCommentBean commentBean) {
        UserBean userBean = commentBean.getAuthor();
        if (userBean == null) {
            contentView.setText("匿名用户来了");
            return;
        }
        contentView.setText(String.format(Locale.CHINA, "%s来了", userBean.getNickName()));
    }
}
