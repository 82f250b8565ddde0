/*
 * Double-click callback whose default body does nothing, so overriding is optional.
 */
package com.zendemex.health.listener;

import android.view.View;

public interface OnDoubleClickListener {
    default void onDoubleClick(View v) {

    }
}
