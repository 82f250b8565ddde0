package com.zendemex.health.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.zendemex.base.base.BaseRecycleViewHolder;

/**
 * The loading footer row of a list (view_item_loading).
 */
public class FootViewHolder extends BaseRecycleViewHolder {

    public FootViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
    }
}
