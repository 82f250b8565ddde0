/*
 * Holder for system messages. It keeps a second reference to the tv_name view and an edit view
 * whose long press is reported through onItemClick with position 0.
 */
package com.zendemex.im.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zendemex.health.R;

/**
 * 系统消息
 */
public class SystemMsgHolder extends BaseChatHolder {

    public TextView nameText2;
    public TextView editText;

    public SystemMsgHolder(@NonNull View itemView) {
        super(itemView);
        nameText2 = itemView.findViewById(R.id.tv_name);
        editText = itemView.findViewById(com.zendemex.base.R.id.tv_edit);
        // Returning true consumes the long press.
        editText.setOnLongClickListener((v) -> {
            listener.onItemClick(0, SystemMsgHolder.this, editText);
            return true;
        });
    }

}
