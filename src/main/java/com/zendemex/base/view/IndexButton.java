/*
 * Button that swaps its top compound drawable between two resources whenever its selected state
 * changes.
 */
package com.zendemex.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;

public class IndexButton extends Button {

    public int unselectedImageRes;
    public int selectedImageRes;

    public IndexButton(Context context) {
        super(context);
    }

    public IndexButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the ids; the drawable changes on the next setSelected call.
     */
    public void setImage(@DrawableRes int normal, @DrawableRes int select) {
        unselectedImageRes = normal;
        selectedImageRes = select;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            // Resource 0, the value before setImage, shows no top drawable.
            setCompoundDrawablesWithIntrinsicBounds(0, selectedImageRes, 0, 0);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(0, unselectedImageRes, 0, 0);
        }
    }
}
