package com.zendemex.health.ui.common.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.zendemex.base.base.BaseRecycleViewHolder;

/**
 * The holder of a consultation sheet row (CommonNormalAdapter's TYPE_CONSULT).
 */
public class ConsultItemViewHolder extends BaseRecycleViewHolder {

    public ConsultItemViewHolder(@NonNull View itemView, Context context) {
        super(itemView, context);
    }
}
