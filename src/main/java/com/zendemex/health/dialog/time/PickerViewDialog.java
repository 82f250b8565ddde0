/*
 * Bottom picker dialog with a fixed outer frame layout, into which the caller's layout is inflated
 * through a ViewStub.
 */
package com.zendemex.health.dialog.time;

import android.content.Context;
import android.view.ViewStub;

import androidx.annotation.LayoutRes;

import com.zendemex.health.R;

public class PickerViewDialog extends BottomFullWidthDialog {

    public PickerViewDialog(Context context) {
        // A percentage of 0 means wrap-content height; calling super.setContentView sets the frame
        // and sizing and bypasses the override below.
        super(context, 0.f);
        super.setContentView(R.layout.top_defaults_view_pickerview_dialog);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        ViewStub stub = findViewById(R.id.content);
        stub.setLayoutResource(layoutResID);
        // Inflating replaces the stub in the hierarchy, so a second call would find no stub.
        stub.inflate();
    }

}
