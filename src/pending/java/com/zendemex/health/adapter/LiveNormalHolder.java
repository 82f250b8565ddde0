/*
 * Binds one chat message into the holder's TextView as "name：content", with the name and the
 * separator drawn in a gold tint.
 */
package com.zendemex.health.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zendemex.base.bean.UserBean;
import com.zendemex.health.bean.LiveCommentBean;

import java.util.Locale;

/**
 * 普通评论Holder
 */
public class LiveNormalHolder extends LiveBaseHolder {

    public LiveNormalHolder(@NonNull TextView itemView) {
        super(itemView);
    }

    @Override
    public void bind(LiveCommentBean item) {
        UserBean userBean = item.getAuthor();
        // A missing author falls back to a fixed anonymous label. The + "" turns a null nickname
        // or null content into the text "null" instead of throwing.
        String name = (userBean == null ? "匿名" : userBean.getNickName());
        contentView.setText(buildCommentText(name + "", item.getContent() + ""));
    }

    private SpannableString buildCommentText(String name, String comment) {
        String firstColorText = String.format(Locale.CHINA, "%s：%s", name, comment + "");
        SpannableString spannableString = new SpannableString(firstColorText);
        // The span covers name.length() + 1 characters, which is the name plus the full-width
        // colon. For the name "Amy" it colors indices 0 to 3, giving "Amy：".
        spannableString.setSpan(new ForegroundColorSpan(0xffffdb84), 0, 1 + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
