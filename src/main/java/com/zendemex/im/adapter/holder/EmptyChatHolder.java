/*
 * Chat row holder with no views of its own beyond those the base looks up.
 */
package com.zendemex.im.adapter.holder;

import android.view.View;

import androidx.annotation.NonNull;

public class EmptyChatHolder extends BaseChatHolder {
    public EmptyChatHolder(@NonNull View itemView) {
        super(itemView);
    }
}
